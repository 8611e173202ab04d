/*
 * Stand-in for LeakCanary, which can't be had here (its analyzer is not served): it installs a
 * small watcher of objects that should be garbage soon (AppComponent). Its analyzer would run in a
 * process of its own; this one runs in the app's.
 */
package unnamed;

import android.app.Application;

public final class ComponentProvider {

    public static boolean isSecondaryProcess(Application application) {
        return false;
    }

    public static AppComponent install(Application application) {
        return new AppComponent();
    }
}
