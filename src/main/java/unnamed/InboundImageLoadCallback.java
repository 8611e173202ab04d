/*
 * Fades an inbound row's picture in after it loads, then makes it tappable.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.view.View;

public class InboundImageLoadCallback
        implements ImageLoadCallback {
    public final HistoryAdapter adapter;
    public final int position;

    public InboundImageLoadCallback(HistoryAdapter HistoryAdapter2, int n) {
        this.adapter = HistoryAdapter2;
        this.position = n;
    }

    @Override
    public void onError(Exception exception) {
    }

    @Override
    public void onSuccess() {
        // Uses the adapter's inboundImageHolder as it stands when loading finishes, and fades it
        // from transparent to opaque over 800 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this.adapter.inboundImageHolder.imageView, View.ALPHA, new float[]{0.0f, 1.0f});
        objectAnimator.setDuration(800L);
        objectAnimator.start();
        this.adapter.inboundImageHolder.imageView.setOnClickListener(new ImageClickListener(this));
    }
}
