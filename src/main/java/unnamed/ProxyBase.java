package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The client side of a binder interface: writes a call's parcel and hands back the reply. */
public class ProxyBase implements IInterface {
    public final IBinder remote;
    public final String descriptor;

    public ProxyBase(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /** A parcel for a call, starting with the interface token. */
    public final Parcel obtainParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /** Sends the call and returns the reply, past its exception header; the caller recycles it. */
    public final Parcel transact(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            // readException rethrows an exception that the remote side wrote into the reply, so a
            // reply that is returned has already been read past that header.
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            // A caller never receives the reply when this throws, so the reply is recycled here.
            reply.recycle();
            throw e;
        } finally {
            // The data parcel is always recycled, whether the call succeeds or fails, so callers
            // must not use it after this call.
            data.recycle();
        }
    }
}
