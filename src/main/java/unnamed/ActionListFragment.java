/*
 * Shows a list of actions in a RecyclerView inside a SwipeRefreshLayout. onCreateView builds the
 * views; onActivityCreated then reads the API URL, app id and theme from App, restores saved
 * fields, and either replays the response cached in App.dataManager or starts an ActionLoadTask
 * when online. Each load ends in onResult, which caches the response in App.dataManager and
 * creates or refreshes the adapter. onDestroyView cancels a running load and drops the adapter, so
 * the next view starts fresh.
 */
package unnamed;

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

/**
 * Shows the actions loaded from actionJsonUrl in a vertical list with pull-to-refresh. Each
 * finished load comes back through onResult.
 */
public class ActionListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ResultListener {

    public String actionJsonUrl;
    public String fragmentTitle;
    /**
     * -1 until setNavPos or a saved state supplies a position; it is passed to every
     * ActionLoadTask.
     */
    public int navPos = -1;

    public String tag = ActionListFragment.class.getSimpleName();

    public String apiUrl;
    public String appId;

    public ThemeConfig theme;

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;

    public VideoResponse pageData;

    public ActionAdapter adapter;
    public ActionLoadTask loadTask;

    public View rootView;

    public ActionListFragment() {

    }

    /**
     * Only navPos, the JSON URL and the title are saved; apiUrl, appId and theme are read again
     * from App in onActivityCreated. These keys must match the ones read there.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        outState.putInt("navPos", navPos);
        outState.putString("actionjsonurl_temp", actionJsonUrl);
        outState.putString("fragmentTitle", fragmentTitle);
    }

    /**
     * apiUrl, appId and theme given here are replaced by App's values in onActivityCreated.
     * actionJsonUrl and fragmentTitle are kept unless a saved state overrides them.
     */
    public void setActionData(String actionJsonUrl, ThemeConfig theme, String fragmentTitle, String apiUrl, String appId) {
        this.actionJsonUrl = actionJsonUrl;
        this.theme = theme;
        this.fragmentTitle = fragmentTitle;
        this.apiUrl = apiUrl;
        this.appId = appId;
    }

    public void setNavPos(int pos) {
        navPos = pos;
    }

    @Override
    public void onRefresh() {

        // When offline, the spinner that the swipe started is stopped at once. When online, a new
        // task replaces loadTask.
        if (AppUtils.isOnline(getContext())) {
            loadTask = new ActionLoadTask(getContext(), navPos, refreshLayout, actionJsonUrl, apiUrl, appId, this);
            loadTask.execute();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        apiUrl = App.apiUrl;
        appId = App.appId;
        theme = App.theme;

        if (savedInstanceState != null) {

            navPos = savedInstanceState.getInt("navPos");
            actionJsonUrl = savedInstanceState.getString("actionjsonurl_temp");
            fragmentTitle = savedInstanceState.getString("fragmentTitle");

            // refreshLayout is set in onCreateView, which runs before this callback, so it is
            // already assigned here.
            refreshLayout.setColorSchemeColors(theme.getColor("Header"));

            // A response cached by an earlier onResult is shown without a network call. Otherwise
            // it is fetched again, or the no-network dialog is shown.
            if (App.initDataManager() && App.dataManager.videoResponse != null) {

                onResult(App.dataManager.videoResponse);
            } else {
                if (AppUtils.isOnline(getContext())) {
                    loadTask = new ActionLoadTask(getContext(), navPos, refreshLayout, actionJsonUrl, apiUrl, appId, this);
                    loadTask.execute();
                } else {
                    AppUtils.showNoNetworkDialog(getContext());
                }
            }
        } else {

            if (AppUtils.isOnline(getContext())) {
                // On a fresh start the header colour is applied only when online.
                refreshLayout.setColorSchemeColors(theme.getColor("Header"));

                loadTask = new ActionLoadTask(getContext(), navPos, refreshLayout, actionJsonUrl, apiUrl, appId, this);
                loadTask.execute();
            } else {
                AppUtils.showNoNetworkDialog(getContext());
            }
        }
    }

    @Override
    public void onResult(Object object) {
        try {

            // A result that is not a VideoResponse throws ClassCastException, which the outer
            // catch logs, and the list stays unchanged. A null result changes nothing.
            pageData = ((VideoResponse) object);

            if (App.initDataManager() && pageData != null) {

                App.dataManager.videoResponse = pageData;

                // The first result after each new view creates the adapter. Later results replace
                // its data and redraw the whole list.
                if (adapter == null) {

                    try {
                        adapter = new ActionAdapter(getContext(), pageData, theme, getClass().getSimpleName(), theme);
                        recyclerView.setAdapter(adapter);

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else {

                    adapter.setData(pageData);

                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(LayoutIds.m_general_recycle_with_refresh_view, container, false);

        recyclerView = ((RecyclerView) rootView.findViewById(ViewIds.recycler_view));
        recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), ColorIds.white));

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(ViewIds.mPullRefreshView);
        refreshLayout.setOnRefreshListener(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (loadTask != null) {

            // Stops the spinner before cancelling, so a cancelled load doesn't leave it showing.
            refreshLayout.setRefreshing(false);

            loadTask.cancel(true);
            loadTask = null;
        }
        // The adapter belongs to this view's list; the next view gets a new one.
        adapter = null;
    }
}
