/*
 * Declares a binder interface with two calls, one returning a details object and one returning a
 * version number, plus the Stub and Proxy pair that carries them between processes. A caller gets
 * an implementation through Stub.asInterface. Stub.handleTransaction on the serving side and Proxy
 * on the calling side must agree on the transaction codes, 1 for details and 2 for version, and on
 * the order of the reply: the no-exception header first, then the payload.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AccountInfoService extends IInterface {
    int getVersion() throws RemoteException;

    ObjectWrapper getDetails() throws RemoteException;

    /** Answers the two calls over a binder: 1 the details, 2 the version. */
    abstract class Stub extends BinderStub implements AccountInfoService {
        public static final String DESCRIPTOR = "unnamed.AccountInfoService";

        public Stub() {
            super(DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. If the binder has a local object registered under
         * DESCRIPTOR, that object is returned directly; otherwise the binder is wrapped in a new
         * Proxy on every call.
         */
        public static AccountInfoService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof AccountInfoService ? (AccountInfoService) local : new Proxy(binder);
        }

        /**
         * Codes 1 and 2 must match what Proxy sends: 1 replies with the details as a strong binder
         * and 2 with an int. Any other code returns false, reporting the transaction as not
         * handled.
         */
        @Override
        public boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                ObjectWrapper details = getDetails();
                reply.writeNoException();
                ParcelHelper.writeStrongInterface(reply, details);
                return true;
            }
            if (code == 2) {
                int version = getVersion();
                reply.writeNoException();
                reply.writeInt(version);
                return true;
            }
            return false;
        }

        static final class Proxy extends ProxyBase implements AccountInfoService {
            Proxy(IBinder binder) {
                super(binder, DESCRIPTOR);
            }

            @Override
            public ObjectWrapper getDetails() throws RemoteException {
                // The value has to be read out of the reply before the parcel is recycled, so
                // these two steps cannot be swapped.
                Parcel reply = transact(1, obtainParcel());
                ObjectWrapper details = ObjectWrapper.Stub.asInterface(reply.readStrongBinder());
                reply.recycle();
                return details;
            }

            @Override
            public int getVersion() throws RemoteException {
                Parcel reply = transact(2, obtainParcel());
                int version = reply.readInt();
                reply.recycle();
                return version;
            }
        }
    }
}
