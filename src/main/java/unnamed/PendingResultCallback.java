/*
 * Single-method callback that receives a BasePendingResult.
 */
package unnamed;

import com.google.android.gms.common.api.internal.BasePendingResult;

public interface PendingResultCallback {
    void onResult(BasePendingResult<?> pendingResult);
}
