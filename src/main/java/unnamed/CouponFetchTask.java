package unnamed;

import android.content.Context;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** Loads the video list of one item of a grouped video section from its own URL, under its own key. */
public class CouponFetchTask extends ActionLoadTask {
    public final String key, contentUrl;

    public CouponFetchTask(Context context, String key, String contentUrl, SwipeRefreshLayout refreshLayout, String apiUrl,
                           String appId, ResultListener listener) {
        super(context, -1, refreshLayout, null, apiUrl, appId, listener);
        this.key = key;
        this.contentUrl = contentUrl;
    }

    /**
     * Loads from the item's own URL rather than the base task's.
     */
    @Override
    public String url() {
        return contentUrl;
    }

    /**
     * The result is stored under this key, so each item's list is kept apart.
     */
    @Override
    public String key() {
        return key;
    }
}
