/*
 * Lists the app's albums. Each time the view is created, it fetches getAlbum on a background task
 * and, once that returns, sets an AlbumAdapter on the list. init supplies the theme, labels, API
 * address and app id. If init never ran, onCreateView uses the values on App instead.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbetix.como.library.App;

/** The app's photo albums (getAlbum); a tap loads the album's photos and opens them. */
public class AlbumFragment extends BaseFragment {
    public ThemeConfig theme;
    public LocalizedStrings strings;
    public String apiUrl, appId;
    public RecyclerView list;

    public void init(int position, ThemeConfig theme, LocalizedStrings strings, String apiUrl, String appId, String name) {
        this.position = position;
        this.theme = theme;
        this.strings = strings;
        this.apiUrl = apiUrl;
        this.appId = appId;
        fragmentTitle = name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // theme serves as the sign that init ran; the fallback keeps the current position and
        // title.
        if (theme == null) {
            init(position, App.theme, App.labels, App.apiUrl, App.appId, fragmentTitle);
        }
        list = new RecyclerView(inflater.getContext());
        list.setBackgroundColor(0xFFFFFFFF);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        new AsyncTask<Void, Void, AlbumList>() {
            @Override
            public AlbumList doInBackground(Void... voids) {
                try {
                    // The request URL is apiUrl with action=getAlbum and appId query parameters
                    // added; any failure, network or JSON, is logged and gives null.
                    return new AlbumList(JsonFetcher.fetch(Uri.parse(apiUrl).buildUpon().appendQueryParameter("action", "getAlbum")
                            .appendQueryParameter("appId", appId).build().toString()).getJSONArray("data"));
                } catch (Exception e) {
                    AppUtils.logWebAction("getAlbum", String.valueOf(e));
                    return null;
                }
            }

            @Override
            public void onPostExecute(AlbumList albums) {
                // On a null result the list stays empty with no adapter; isAdded skips the update
                // when the fragment was detached meanwhile.
                if (albums != null && isAdded()) {
                    list.setAdapter(new AlbumAdapter(getActivity(), AlbumFragment.this, apiUrl, appId, albums, theme, strings, fragmentTitle));
                }
            }
        }.execute();
        return list;
    }
}
