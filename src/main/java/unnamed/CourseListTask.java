/*
 * Requests the member's courses from App.apiUrl with action getCourse and the member id as
 * loginId. It turns the data array into MenuSection objects, each course's items holding five
 * parallel string lists. Parsing runs in doInBackground; onPostExecute stops the refresh spinner
 * and passes the list, or null, to the listener.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenbetix.como.library.App;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the courses the member bought (getCourse): each a MenuSection whose items list the
 * course's videos in parallel lists (values: video ids, labels: titles, images: thumbnails,
 * hints: descriptions, links: expiry dates). Hands them, or null on failure, to its listener.
 */
public class CourseListTask extends AsyncTask<Void, Void, ArrayList<MenuSection>> {
    public final Activity activity;
    public final ResultListener listener;
    public final SwipeRefreshLayout refreshLayout;
    public final String userId;

    public CourseListTask(Activity activity, ResultListener listener, SwipeRefreshLayout refreshLayout, String userId) {
        this.activity = activity;
        this.listener = listener;
        this.refreshLayout = refreshLayout;
        this.userId = userId;
    }

    @Override
    public ArrayList<MenuSection> doInBackground(Void... voids) {
        try {
            // getJSONArray throws when data is missing or is not an array, so such a reply yields
            // null, not an empty list.
            JSONArray data = JsonFetcher.fetch(Uri.parse(App.apiUrl).buildUpon().appendQueryParameter("action", "getCourse")
                    .appendQueryParameter("appId", App.appId).appendQueryParameter("loginType", "FB")
                    .appendQueryParameter("loginId", userId).build().toString()).getJSONArray("data");
            ArrayList<MenuSection> courses = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject json = data.getJSONObject(i);
                MenuSection course = new MenuSection();
                course.setTitle(json.optString("title"));
                course.setSummary(json.optString("summary"));
                course.setKey(json.optString("key"));
                // Every loaded course is marked enabled; title, summary and key become empty
                // strings when absent.
                course.setEnabled(true);
                course.setItems(new ArrayList<MenuSection.MenuItem2>());
                // A course or item missing any of items, values, labels, images, hints or links
                // throws. The catch below then drops the whole result, not just that entry.
                JSONArray items = json.getJSONArray("items");
                for (int j = 0; j < items.length(); j++) {
                    JSONObject itemJson = items.getJSONObject(j);
                    MenuSection.MenuItem2 item = new MenuSection.MenuItem2();
                    item.setName(itemJson.optString("name"));
                    item.setLabel(itemJson.optString("label"));
                    item.setValues(strings(itemJson.getJSONArray("values")));
                    item.setLabels(strings(itemJson.getJSONArray("labels")));
                    item.setImages(strings(itemJson.getJSONArray("images")));
                    item.setHints(strings(itemJson.getJSONArray("hints")));
                    item.setLinks(strings(itemJson.getJSONArray("links")));
                    course.addItem(item);
                }
                courses.add(course);
            }
            return courses;
        } catch (Exception e) {
            AppUtils.logWebAction("getCourse", String.valueOf(e));
            return null;
        }
    }

    /**
     * Copies a JSON array into strings, keeping their order; an empty array gives an empty list.
     */
    public static ArrayList<String> strings(JSONArray array) throws org.json.JSONException {
        ArrayList<String> strings = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            strings.add(array.getString(i));
        }
        return strings;
    }

    @Override
    public void onPostExecute(ArrayList<MenuSection> courses) {
        // This runs on failure too, so the spinner stops either way; the listener must handle
        // null.
        refreshLayout.setRefreshing(false);
        listener.onResult(courses);
    }
}
