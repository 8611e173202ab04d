package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 *
 * class DynamiteLoaderProxy
 *     extends ProxyBase
 *     implements ParcelableServiceApi
 *
 * {
 *     public final int isPackageAllowed(ObjectWrapper wrapper, String name, boolean b) throws RemoteException;
 *     public final int getVersion() throws RemoteException;
 *     public final int isCallerAllowed(ObjectWrapper wrapper, String name, boolean b) throws RemoteException;
 *     public final ObjectWrapper resolveInstance(ObjectWrapper wrapper, String name, int i) throws RemoteException;
 *     public final ObjectWrapper lookupInstance(ObjectWrapper wrapper, String name, int i) throws RemoteException;
 * }
 *
 */
public final class DynamiteLoaderProxy extends ProxyBase implements ParcelableServiceApi {

    public DynamiteLoaderProxy(IBinder binder) {

        // The descriptor must match the remote interface, or the calls are rejected.
        super(binder, "com.google.android.gms.dynamite.IDynamiteLoader");
    }

    @Override
    public final int isPackageAllowed(ObjectWrapper wrapper, String name, boolean b) throws RemoteException {
        // Arguments are written as wrapper, name and flag. The remote side reads them in this
        // order.
        Parcel parcel = obtainParcel();
        ParcelHelper.writeStrongInterface(parcel, wrapper);
        parcel.writeString(name);
        ParcelHelper.writeBoolean(parcel, b);
        // Each transaction code selects one remote method, so changing a code calls a different
        // method.
        Parcel result = transact(5, parcel);
        int ret = result.readInt();
        // The result is read before the reply parcel is recycled. Reading after recycle is not
        // valid.
        result.recycle();
        return ret;
    }


    @Override
    public final int getVersion() throws RemoteException {
        // No arguments are written beyond what obtainParcel puts in.
        Parcel parcel = transact(6, obtainParcel());
        int ret = parcel.readInt();
        parcel.recycle();
        return ret;
    }


    @Override
    public final int isCallerAllowed(ObjectWrapper wrapper, String name, boolean b) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelHelper.writeStrongInterface(parcel, wrapper);
        parcel.writeString(name);
        ParcelHelper.writeBoolean(parcel, b);
        Parcel result = transact(3, parcel);
        int ret = result.readInt();
        result.recycle();
        return ret;
    }


    @Override
    public final ObjectWrapper resolveInstance(ObjectWrapper wrapper, String name, int i) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelHelper.writeStrongInterface(parcel, wrapper);
        parcel.writeString(name);
        parcel.writeInt(i);
        Parcel result = transact(4, parcel);
        // The returned binder is wrapped as an ObjectWrapper before the reply is recycled.
        ObjectWrapper instance = ObjectWrapper.Stub.asInterface(result.readStrongBinder());
        result.recycle();
        return instance;
    }


    @Override
    public final ObjectWrapper lookupInstance(ObjectWrapper wrapper, String name, int i) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelHelper.writeStrongInterface(parcel, wrapper);
        parcel.writeString(name);
        parcel.writeInt(i);
        Parcel result = transact(2, parcel);
        ObjectWrapper instance = ObjectWrapper.Stub.asInterface(result.readStrongBinder());
        result.recycle();
        return instance;
    }
}
