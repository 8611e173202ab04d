package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Loads a news page's posts and this device's coupon statuses again (NewsData), off the main
 * thread, and hands them to a listener on the main thread.
 */
public class CouponRequester {
    public final String newsUrl, appKey, baseUrl, deviceId;

    public CouponRequester(String newsUrl, String appKey, String baseUrl, String deviceId) {
        this.newsUrl = newsUrl;
        this.appKey = appKey;
        this.baseUrl = baseUrl;
        this.deviceId = deviceId;
    }

    /** Fetches on the calling thread, which must not be the main one; null on failure. */
    public NewsData load() {
        try {
            return new NewsData(JsonFetcher.fetch(newsUrl).getJSONArray("data"), appKey, baseUrl, deviceId);
        } catch (Exception e) {
            AppUtils.logWebAction("news", String.valueOf(e));
            return null;
        }
    }

    /**
     * Fetches on the calling thread, so call it off the main thread. The listener then runs on the
     * main thread, with null on failure.
     */
    public void refresh(final ResultListener listener) {
        final NewsData news = load();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(news);
            }
        });
    }
}
