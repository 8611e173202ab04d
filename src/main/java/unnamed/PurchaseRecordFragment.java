/*
 * Builds the order history page in code: a white vertical column with a themed toolbar and a list
 * that fills the rest of the height, then starts a background fetch of the current Facebook user's
 * orders for this app. The fetch runs off the main thread, and its parsed list comes back on the
 * main thread, where it becomes the list's adapter. A failed fetch leaves the list empty.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.AccessToken;
import com.zenbetix.como.library.App;

/** The member's orders (getOrder), each opening its details. */
public class PurchaseRecordFragment extends BaseFragment {
    /**
     * Set in onCreateView before the task is started, so onPostExecute finds it assigned.
     */
    public RecyclerView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        // A clickable root takes the touches itself, so they do not reach a view lying underneath
        // this page.
        root.setClickable(true);
        Toolbar toolbar = new Toolbar(inflater.getContext());
        toolbar.setId(ViewIds.toolbar);
        TextView title = new TextView(inflater.getContext());
        title.setId(ViewIds.toolbar_title);
        title.setTextSize(20);
        toolbar.addView(title);
        root.addView(toolbar);
        list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // A height of 0 with weight 1 gives the list all the height left below the toolbar.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        applyTheme(root, App.theme, toolbarTitle);
        // Started only after the list exists, because onPostExecute writes the adapter into it.
        new OrderTask().execute();
        return root;
    }

    public class OrderTask extends AsyncTask<Void, Void, OrderList> {
        @Override
        public OrderList doInBackground(Void... voids) {
            try {
                return new OrderList(JsonFetcher.fetch(Uri.parse(App.apiUrl).buildUpon().appendQueryParameter("action", "getOrder")
                        .appendQueryParameter("appId", App.appId).appendQueryParameter("loginType", "FB")
                        .appendQueryParameter("loginId", AccessToken.getCurrentAccessToken().getUserId()).build().toString()).getJSONArray("data"));
            } catch (Exception e) {
                // Any failure in building the URL, fetching or reading the "data" array is logged
                // under the action name and becomes null, which onPostExecute treats as nothing to
                // show.
                AppUtils.logWebAction("getOrder", String.valueOf(e));
                return null;
            }
        }

        @Override
        public void onPostExecute(OrderList orders) {
            // isAdded skips the update when the fragment was detached while the fetch ran, since
            // getActivity would then give no activity for the adapter.
            if (orders != null && isAdded()) {
                list.setAdapter(new OrderAdapter(orders, App.theme, getActivity()));
            }
        }
    }
}
