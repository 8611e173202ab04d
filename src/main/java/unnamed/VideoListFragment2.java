/*
 * Fragment that shows a RecyclerView list with pull-to-refresh for one item of a content section.
 * onCreateView builds the views. onActivityCreated works out the URL to load from App globals and
 * the stored section and position, then shows a cached response or starts a CouponFetchTask. The
 * task reports back through onResult, which caches the response and fills or refreshes the
 * adapter. Exceptions in setup and result handling are printed and swallowed, leaving the list
 * empty.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenbetix.como.library.App;

public class VideoListFragment2 extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, ResultListener {
    public String TAG = VideoListFragment2.class.getSimpleName();
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public VideoResponse videoList;
    public String content;
    public View rootView;
    public ActionAdapter adapter;
    public String contentUrl;
    public String contentKey;
    /**
     * -1 until setPosition or saved state provides a value. With -1, onResult never creates the
     * adapter.
     */
    public int position = -1;
    public ThemeConfig theme;
    public AccountStore contents;
    public CouponFetchTask fetchTask;
    public String apiUrl;
    public String appId;
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match those read back in onActivityCreated, so a recreated fragment keeps its
        // section and position.
        outState.putInt("position", position);
        outState.putString("getcontent", content);

    }

    /**
     * setContent and setPosition must run before onActivityCreated on a first creation, since the
     * URL lookup reads both.
     */
    public void setContent(String content) {
        this.content = content;
    }
    public void setPosition(int position) {
        this.position = position;
    }

    public VideoListFragment2() {
    }

    /** loadData **/

    private void loadData() {
        // Offline, only the refresh spinner is stopped and no request is made. Online, the task is
        // kept in fetchTask so onDestroyView can cancel it.
        if (AppUtils.isOnline(getActivity())) {
            fetchTask = new CouponFetchTask(getActivity(), contentKey, contentUrl, swipeRefreshLayout, apiUrl, appId, this);
            fetchTask.execute();
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        AppUtils.logWebAction(TAG, "onActivityCreated");
        try {
            if (savedInstanceState != null) {
                position = savedInstanceState.getInt("position");
                content = savedInstanceState.getString("getcontent");

            }
            // Needs onCreateView to have run first, because swipeRefreshLayout is used below. The
            // vendor key comes from the item at position in the section's list for the current
            // language.
            theme = App.theme;
            contents = App.contents;
            apiUrl = App.apiUrl;
            appId = App.appId;
            SharedPreferences pref = getActivity().getSharedPreferences(getActivity().getString(StringRes.KEY), Context.MODE_PRIVATE);
            String vendorId = contents.getSection(content).getItems(AppUtils.getLanguage(pref)).get(position).getKey();
            contentUrl = contents.getSection(content).getUrlMap().get(vendorId);
            // The list is cached under the URL plus the vendor id.
            contentKey = contentUrl + vendorId;
            swipeRefreshLayout.setColorSchemeColors(theme.getColor("Header"));

            // initDataManager must return true before dataManager is read; otherwise the network
            // path is taken.
            if(App.initDataManager() && App.dataManager.getCached(contentKey) != null) {
                onResult(App.dataManager.getCached(contentKey));
            } else {
                onRefresh();
            }
        } catch (Exception e) {e.printStackTrace();}
    }

    @Override
    public void onResult(Object response) {
        try {
            // A response of another type throws ClassCastException, which the catch below
            // swallows.
            videoList = (VideoResponse) response;
            if (App.initDataManager() && videoList != null) {
                App.dataManager.put(videoList);
                // The adapter field is assigned only together with the RecyclerView's adapter, so
                // a non-null getAdapter means adapter is set and can take new data in place.
                if (recyclerView.getAdapter() != null) {
                    adapter.setData(videoList);
                    adapter.notifyDataSetChanged();
                } else if (position != -1) {
                    adapter = new ActionAdapter(getActivity(), videoList, theme, this.getClass().getSimpleName(),theme);
                    recyclerView.setAdapter(adapter);
                    AppUtils.logWebAction(TAG, "mRecyclerView.setAdapter(mVideoListAdapter);");
                }
            }
        } catch (Exception e) {e.printStackTrace();}

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.m_general_recycle_with_refresh_view, container, false);
        recyclerView = (RecyclerView)
                rootView.findViewById(ViewIds.recycler_view);
        recyclerView.setBackgroundColor(ContextCompat.getColor(getActivity(), ColorIds.white));
        RecyclerView.LayoutManager mLayoutManager;
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView
                .findViewById(ViewIds.mPullRefreshView);

        swipeRefreshLayout.setOnRefreshListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (rootView != null)
            rootView = null;
        // Cancels any pending fetch, passing true, and clears the field so a later loadData
        // creates a new task.
        if (fetchTask != null) {
            fetchTask.cancel(true);
            fetchTask = null;
        }
    }
}
