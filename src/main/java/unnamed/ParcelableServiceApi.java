package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface. Every call can throw RemoteException when the remote side fails or its process
 * dies.
 */
public interface ParcelableServiceApi extends IInterface {
    int getVersion() throws RemoteException;
    int isCallerAllowed(ParcelableRequest request, String name, boolean includeTests) throws RemoteException;
    int isPackageAllowed(ParcelableRequest request, String name, boolean includeTests) throws RemoteException;
    ParcelableRequest lookupInstance(ParcelableRequest request, String name, int flags) throws RemoteException;

    ParcelableRequest resolveInstance(ParcelableRequest request, String name, int flags) throws RemoteException;
}
