/*
 * Binder-style interface whose calls may cross process boundaries and so may throw
 * RemoteException. Requests and looked-up results travel as ObjectWrapper values.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface ParcelableServiceApi extends IInterface {
    int getVersion() throws RemoteException;
    int isCallerAllowed(ObjectWrapper request, String name, boolean includeTests) throws RemoteException;
    int isPackageAllowed(ObjectWrapper request, String name, boolean includeTests) throws RemoteException;
    ObjectWrapper lookupInstance(ObjectWrapper request, String name, int flags) throws RemoteException;

    ObjectWrapper resolveInstance(ObjectWrapper request, String name, int flags) throws RemoteException;
}
