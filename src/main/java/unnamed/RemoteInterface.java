package unnamed;

import android.os.IInterface;

/**
 * Remote binder interface.
 */
public interface RemoteInterface extends IInterface {
}
