/*
 * Fills a RecyclerView with album rows, each showing a cover image, a title and a photo count.
 * Tapping a row loads that album's photos in the background and then asks the hosting activity to
 * show a detail page. Each tap creates an AlbumLoadTask and stores it in loadTask, which
 * cancelLoading can stop. The task shows a loading dialog and takes the photos from the app data
 * manager's cache when present; otherwise it fetches them from the API when online. It then caches
 * the result and opens the detail fragment at position 0.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbetix.como.library.App;

import java.io.IOException;

import org.json.JSONException;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    private Activity activity;
    private FragmentHost callbackHost;
    private String apiUrl, appId;
    public AlbumLoadTask loadTask;
    private LocalizedStrings labels;
    private String fragmentTitle;

    private AlbumList albums;
    private ThemeConfig theme;
    private AlbumFragment albumCallback;

    public AlbumAdapter(Activity activity, AlbumFragment albumCallback, String apiUrl, String appId, AlbumList albums, ThemeConfig theme, LocalizedStrings labels, String fragmentTitle) {
        this.activity = activity;
        this.albumCallback = albumCallback;
        this.apiUrl = apiUrl;
        this.appId = appId;
        this.albums = albums;
        this.theme = theme;
        this.labels = labels;
        this.fragmentTitle = fragmentTitle;

        // The activity must implement FragmentHost, because this cast throws ClassCastException
        // otherwise.
        this.callbackHost = (FragmentHost) activity;
    }

    /**
     * Loads a single album. result keeps the cached or fetched photos so that onPostExecute can
     * write them back to the cache.
     */
    public class AlbumLoadTask extends AsyncTask<Object, Object, Object> {
        public AlbumPhotos result;
        public LoadingDialog dialog;
        public AlbumList.Item album;

        public AlbumLoadTask(AlbumList.Item album) {
            this.album = album;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (activity != null) {
                dialog = new LoadingDialog(activity, "album", theme);
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        }

        /**
         * Checks the cache first and the network second. If the album id is cached, that entry is
         * returned. If nothing is cached and the device is offline, result stays null and null is
         * returned. A fetch or JSON error also returns null, and so does a null activity.
         */
        @Override
        public Object doInBackground(Object[] objects) {
            if (activity != null) {
                if (App.initDataManager() && App.dataManager.getCachedAlbum(album.getId()) != null) {
                    result = App.dataManager.getCachedAlbum(album.getId());
                } else if (AppUtils.isOnline(activity)) {
                    try {
                        // The :album_id and :app_id placeholders are filled by plain string
                        // replacement; for example album 42 and app 7 give
                        // ...?action=getAlbumPhoto&appId=7&albumId=42&fullList=true.
                        result = new AlbumPhotos(JsonFetcher.fetch((apiUrl + "?action=getAlbumPhoto&appId=:app_id&albumId=:album_id&fullList=true").replace(":album_id", album.getId()).replace(":app_id", appId)));
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }
            return result;
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            if (dialog != null) {
                dialog.cancel();
            }
        }

        /**
         * Does anything only while the dialog is still showing. A null result, or going offline
         * after the load, closes the dialog without navigating. Navigation also needs
         * initDataManager to succeed, since the cache write and showFragment share that branch.
         */
        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (activity != null && dialog.isShowing()) {
                dialog.cancel();
                if (o != null && AppUtils.isOnline(activity)) {
                    AlbumDetailPage modelAlbum = new AlbumDetailPage();
                    modelAlbum.setPosition(0);
                    modelAlbum.setTitle(album.getTitle());
                    modelAlbum.setId(album.getId());
                    if (App.initDataManager()) {
                        App.dataManager.cacheAlbum(album.getId(), result);
                        if (callbackHost != null) {
                            callbackHost.showFragment(true, modelAlbum, 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the list without notifying the adapter, so the RecyclerView is not refreshed by
     * this call alone.
     */
    public void setAlbums(AlbumList albums) {
        this.albums = albums;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.album_row, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AlbumViewHolder holder, int position) {
        // The URL is normalised before loading. The loading drawable is shown both while loading
        // and on error, and a successful load flips the icon in around the X axis from 90 to 0
        // degrees over 300 ms.
        App.imageLoader.load(AppUtils.normalizeUrl(albums.get(position).getImageUrl()))
                .placeholder(DrawableIds.loading)
                .error(DrawableIds.loading)
                .into(holder.icon, new ImageLoadCallback() {
                    @Override
                    public void onSuccess() {
                        ObjectAnimator anim = ObjectAnimator.ofFloat(holder.icon, "rotationX", 90, 0);
                        anim.setDuration(300);
                        anim.setInterpolator(new AccelerateDecelerateInterpolator());
                        anim.start();
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });

        holder.title.setText(albums.get(position).getTitle());
        holder.title.setTextColor(theme.getColor("Font_main"));
        holder.title.setTypeface(App.typeface);
        holder.count.setText("(" + albums.get(position).getPhotoCount() + ")");
        holder.count.setTextColor(Color.parseColor("#6b6b6b"));
        holder.count.setTypeface(App.typeface);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the holder's adapter position at click time rather than the position it
                // was bound with, so the tap maps to the album currently in that row.
                loadTask = new AlbumLoadTask(albums.get(holder.getAdapterPosition()));
                loadTask.execute(null, null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    /**
     * Cancels with interruption allowed, which makes AsyncTask call onCancelled to close the
     * dialog instead of onPostExecute. Clearing the reference makes a second call do nothing.
     */
    public void cancelLoading() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public ImageView icon;
        public TextView title, count;

        public AlbumViewHolder(View view) {
            super(view);
            container = (LinearLayout) view.findViewById(ViewIds.LinearLayout);
            icon = (ImageView) view.findViewById(ViewIds.row_icon);
            title = (TextView) view.findViewById(ViewIds.row_title);
            count = (TextView) view.findViewById(ViewIds.row_count);
        }
    }
}
