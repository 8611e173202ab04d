/*
 * Wraps any object in a Binder so it can be passed as an IBinder inside one process. Stub holds
 * the object and registers itself under DESCRIPTOR. asInterface turns a received binder back into
 * that Stub when it is local; otherwise it returns a bare wrapper that only hands back the binder
 * and carries no object.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** An object handed over a binder within one process. */
public interface ObjectWrapper extends IInterface {
    String DESCRIPTOR = "unnamed.ObjectWrapper";

    /** The binder that carries the object. */
    class Stub extends Binder implements ObjectWrapper {
        public final Object object;

        public Stub(Object object) {
            this.object = object;
            // Without this, queryLocalInterface(DESCRIPTOR) on this binder would not return the
            // Stub, and asInterface could not recover the object.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static ObjectWrapper asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ObjectWrapper) {
                return (ObjectWrapper) local;
            }
            return new ObjectWrapper() {
                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
