package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Loads a video list page ({"data": [{"title", "description", "videoId"}]}) from the API action
 * its navigation item names, then hands it, or null on failure, to the page.
 */
public class ActionLoadTask extends AsyncTask<Void, Void, VideoResponse> {
    public final Context context;
    public final int navPos;
    public final SwipeRefreshLayout refreshLayout;
    public final String action, apiUrl, appId;
    public final ResultListener listener;

    public ActionLoadTask(Context context, int navPos, SwipeRefreshLayout refreshLayout, String action, String apiUrl,
                          String appId, ResultListener listener) {
        this.context = context;
        this.navPos = navPos;
        this.refreshLayout = refreshLayout;
        this.action = action;
        this.apiUrl = apiUrl;
        this.appId = appId;
        this.listener = listener;
    }

    public String url() {
        // appendQueryParameter encodes both values. For example, action getVideos with appId 42
        // adds "?action=getVideos&appId=42" to apiUrl.
        return Uri.parse(apiUrl).buildUpon().appendQueryParameter("action", action).appendQueryParameter("appId", appId)
                .build().toString();
    }

    /** The key the list is cached under. */
    public String key() {
        // The cache key is the URL itself, so there is one cached list per action and app id.
        return url();
    }

    @Override
    public VideoResponse doInBackground(Void... voids) {
        try {
            // A reply without a "data" array throws, and the task returns null.
            return new VideoResponse(key(), JsonFetcher.fetch(url()).getJSONArray("data"));
        } catch (Exception e) {
            AppUtils.logWebAction("videos", String.valueOf(e));
            return null;
        }
    }

    @Override
    public void onPostExecute(VideoResponse videos) {
        // The refresh spinner stops on success and on failure alike. The listener must handle a
        // null list.
        refreshLayout.setRefreshing(false);
        listener.onResult(videos);
    }
}
