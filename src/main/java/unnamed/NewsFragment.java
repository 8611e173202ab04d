/*
 * Builds a list page in code. The page's action is looked up from its navigation position, and a
 * CouponRequester is made for the resulting API address. Posts load on a background task and fill
 * the list through PostAdapter once they arrive. Each row's click asks pageFor to choose a detail
 * page, which the hosting activity then shows.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbetix.como.library.App;

/**
 * The news page: the app's posts with this device's coupon statuses (NewsData). A tap opens the
 * post's page: a coupon post its coupon, a live video (an .m3u8 stream) its player page, a video
 * its video page, any other post its picture page.
 */
public class NewsFragment extends BaseFragment {
    public RecyclerView list;
    public CouponRequester requester;

    /**
     * Must be called before the page is shown, because onCreateView reads the position to find the
     * page's action.
     */
    public void init(int position, String name) {
        this.position = position;
        fragmentTitle = name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After a restore, the saved values override whatever init set, using the same keys that
        // onSaveInstanceState writes.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("mPos");
            fragmentTitle = savedInstanceState.getString("fragmentTitle");
        }
        String newsAction = App.actions.getViewOf(App.navigationList.getAction(position));
        // The request address is the API URL with two query parameters appended, action and appId,
        // in that order; for an action "news" it ends in ?action=news&appId= followed by the app
        // id. The device's Android id is passed separately.
        requester = new CouponRequester(Uri.parse(App.apiUrl).buildUpon().appendQueryParameter("action", newsAction)
                .appendQueryParameter("appId", App.appId).build().toString(), App.appId, App.apiUrl,
                AppUtils.getAndroidId(getActivity()));
        list = new RecyclerView(inflater.getContext());
        list.setBackgroundColor(0xFFFFFFFF);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // requester.load runs off the main thread. A null result leaves the list empty, and
        // isAdded keeps the adapter from being set on a page that has already left its activity.
        new AsyncTask<Void, Void, NewsData>() {
            @Override
            public NewsData doInBackground(Void... voids) {
                return requester.load();
            }

            @Override
            public void onPostExecute(NewsData news) {
                if (news != null && isAdded()) {
                    list.setAdapter(new PostAdapter(news));
                }
            }
        }.execute();
        return list;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("mPos", position);
        outState.putString("fragmentTitle", fragmentTitle);
    }

    /** The page that shows the post at index, ready to be pushed. */
    public BaseFragment pageFor(NewsData news, int index) {
        NewsData.NewsItem post = news.get(index);
        FragmentHost host = (FragmentHost) getActivity();
        BaseFragment page;
        // The checks run in order, so a post with an issued coupon opens as a coupon even if it
        // also has a video. An .m3u8 video is caught before the app-id test, which therefore only
        // sees other videos.
        if (post.getCouponIssued() != null) {
            RedeemCouponFragment coupon = new RedeemCouponFragment();
            coupon.setData(post, news.getStatusMap(), requester, host);
            page = coupon;
        } else if (post.getVideoUrl() != null && post.getVideoUrl().endsWith(".m3u8")) {
            VliveNewsFragment live = new VliveNewsFragment();
            live.setNews(post, host);
            page = live;
        } else if (post.getVideoUrl() != null && AppUtils.getAppIdFromContext(getActivity()).equals("com.zenbetix.sports.reformabit")) {
            NewsVideoFragment video = new NewsVideoFragment();
            video.bindNews(post);
            page = video;
        } else if (post.getVideoUrl() != null) {
            VideoNewsFragment video = new VideoNewsFragment();
            video.setNewsData(post, host);
            page = video;
        } else {
            NewsFeedItemFragment picture = new NewsFeedItemFragment();
            picture.setNewsItem(post);
            page = picture;
        }
        // The new page gets the post's index as its position. Its title is this page's title
        // passed through the labels: text that is not a label key comes back unchanged, and a
        // label without the current language gives null.
        page.setPosition(index);
        page.fragmentTitle = App.labels.translate(AppUtils.getLanguage(getActivity().getSharedPreferences(getActivity().getString(StringRes.KEY), Context.MODE_PRIVATE)), fragmentTitle);
        return page;
    }

    public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final NewsData news;

        public PostAdapter(NewsData news) {
            this.news = news;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row is the same picture row: the adapter treats child 0 as the image and child
            // 1 as the text, so there is a single view type.
            return new RecyclerView.ViewHolder(pictureRow(parent.getContext(), 72)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final NewsData.NewsItem post = news.get(position);
            // The image loads from the post's full picture, with the loading drawable shown both
            // while it loads and if the load fails.
            LinearLayout row = (LinearLayout) holder.itemView;
            App.imageLoader.load(post.getFullPicture()).placeholder(DrawableIds.loading).error(DrawableIds.loading)
                    .into((ImageView) row.getChildAt(0));
            ((TextView) row.getChildAt(1)).setText(post.getName() + "\n" + post.getCreatedTime());
            // The click uses the adapter position captured when the row was bound, so it opens the
            // post that was on screen at bind time.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((FragmentHost) getActivity()).showFragment(true, pageFor(news, position), 0);
                }
            });
        }

        @Override
        public int getItemCount() {
            // One row per post in the loaded data.
            return news.size();
        }
    }
}
