/*
 * Opens the image dialog for an outbound row on tap. It looks up the callback's saved position in
 * the adapter's current filtered list.
 */
package unnamed;

import android.view.View;

public class OutboundImageClickListener
        implements View.OnClickListener {
    public final OutboundImageLoadCallback loadCallback;

    public OutboundImageClickListener(OutboundImageLoadCallback OutboundImageLoadCallback2) {
        this.loadCallback = OutboundImageLoadCallback2;
    }

    @Override
    public void onClick(View view) {
        AppUtils.showImageDialog(this.loadCallback.adapter.activity, this.loadCallback.adapter.mHistoryObjectFiltered.get(this.loadCallback.position).getImageUrl());
    }
}
