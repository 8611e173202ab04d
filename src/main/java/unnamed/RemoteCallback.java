/*
 * Binder interface whose one method delivers a GmsCallbacks value together with a RemoteRequest.
 */
package unnamed;

import android.os.IInterface;

public interface RemoteCallback extends IInterface {
  void dispatchResult(GmsCallbacks status, RemoteRequest token);
}
