package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface that reports a version number and a wrapped details object.
 */
public interface AccountInfoService extends IInterface {
    int getVersion() throws RemoteException;

    WrappedObject getDetails() throws RemoteException;
}
