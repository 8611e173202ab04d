/*
 * Stores and reads an IBinder in a Bundle under a string key. On API 18 (JELLY_BEAN_MR2) and later
 * it uses the Bundle's own getBinder/putBinder. On older releases it calls Bundle methods named
 * getIBinder and putIBinder through reflection. Each reflective Method is looked up at most once
 * and cached in a static field, and a flag records that the lookup was tried.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class BundleBinderHelper {

    public static IBinder getBinder(Bundle b, String key) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return b.getBinder(key);
        }
        return BinderAccess.getBinder(b, key);
    }

    public static void putBinder(Bundle b, String key, IBinder binder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            b.putBinder(key, binder);
        } else {
            BinderAccess.putBinder(b, key, binder);
        }
    }

    // Reflection fallback for platforms without the public binder accessors
    public static class BinderAccess {
        public static Method getIBinderMethod;
        /**
         * Set after the first lookup attempt whether or not it found the method, so a missing
         * method is searched for only once and getIBinderMethod then stays null.
         */
        public static boolean getIBinderFetched;
        public static Method putIBinderMethod;
        public static boolean putIBinderFetched;

        public static IBinder getBinder(Bundle b, String key) {
            if (!getIBinderFetched) {
                try {
                    getIBinderMethod = Bundle.class.getMethod(
                        "getIBinder",
                        String.class
                    );
                    getIBinderMethod.setAccessible(true);
                } catch(NoSuchMethodException e) {
                    // fall through
                }
                getIBinderFetched = true;
            }
            if (getIBinderMethod != null) {
                try {
                    return (IBinder) getIBinderMethod.invoke(b, key);
                } catch (InvocationTargetException e) {
                    // fall through
                } catch (IllegalAccessException e) {
                    // fall through
                } catch (IllegalArgumentException e) {
                    // fall through
                }
                // Any invocation failure clears the cached method while the fetched flag stays
                // true, so this call and every later one return null without trying reflection
                // again.
                getIBinderMethod = null;
            }
            return null;
        }

        public static void putBinder(Bundle b, String key, IBinder binder) {
            if (!putIBinderFetched) {
                try {
                    putIBinderMethod = Bundle.class.getMethod(
                        "putIBinder",
                        String.class,
                        IBinder.class
                    );
                    putIBinderMethod.setAccessible(true);
                } catch(NoSuchMethodException e) {
                    // fall through
                }
                putIBinderFetched = true;
            }
            if (putIBinderMethod != null) {
                try {
                    putIBinderMethod.invoke(b, key, binder);
                    return;
                } catch (InvocationTargetException e) {
                    // fall through
                } catch (IllegalAccessException e) {
                    // fall through
                } catch (IllegalArgumentException e) {
                    // fall through
                }
                // As in getBinder, a failed invoke turns off the reflective path for good, and
                // later puts store nothing.
                putIBinderMethod = null;
            }
        }
    }
}
