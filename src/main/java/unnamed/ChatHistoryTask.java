/*
 * Fetches one talk page's chat history off the main thread and, back on the main thread, stores it
 * in App.chatHistory. The two constructors pick the follow-up: the first gives a ResultListener
 * that receives the history, the second gives one or two chat views that are passed to
 * App.chatAdapter.onRefresh. doInBackground builds the getChat request from App.apiUrl and
 * App.appId, adding the signed-in member's id from the app's private preferences when one is
 * saved.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;

import com.zenbetix.como.library.App;

import org.json.JSONArray;

/**
 * Loads this device's talk history (or the signed-in member's) for one talk page into
 * App.chatHistory. Then it hands the history to its ResultListener, or refreshes the chat list
 * (App.chatAdapter) and scrolls the given chat views to the end.
 */
public class ChatHistoryTask extends AsyncTask<Void, Void, HistoryList> {
    public final Activity activity;
    public final String uuid, talkName;
    public ResultListener resultListener;
    public ChatScrollListener talkPageListener, talkDialogListener;

    public ChatHistoryTask(Activity activity, ResultListener resultListener, String uuid, String talkName) {
        this.activity = activity;
        this.resultListener = resultListener;
        this.uuid = uuid;
        this.talkName = talkName;
    }

    public ChatHistoryTask(Activity activity, String uuid, String talkName,
                           ChatScrollListener talkPageListener, ChatScrollListener talkDialogListener) {
        this.activity = activity;
        this.uuid = uuid;
        this.talkName = talkName;
        this.talkPageListener = talkPageListener;
        this.talkDialogListener = talkDialogListener;
    }

    @Override
    public HistoryList doInBackground(Void... voids) {
        // The preferences file is named by the KEY string resource; a saved Member_id adds
        // loginType and loginId to the request, and without it only the uuid and talk name are
        // sent.
        SharedPreferences prefs = activity.getSharedPreferences(activity.getString(StringRes.KEY), Context.MODE_PRIVATE);
        Uri.Builder url = Uri.parse(App.apiUrl).buildUpon()
                .appendQueryParameter("action", "getChat")
                .appendQueryParameter("appId", App.appId)
                .appendQueryParameter("uuid", uuid)
                .appendQueryParameter("videoId", talkName);
        String memberId = prefs.getString("Member_id", null);
        if (memberId != null) {
            url.appendQueryParameter("loginType", "FB").appendQueryParameter("loginId", memberId);
        }
        try {
            // Any failure is logged and turned into null: the network, bad JSON, a missing data
            // entry, or a data value that is not an array (ClassCastException).
            return new HistoryList((JSONArray) JsonFetcher.fetch(url.build().toString()).get("data"));
        } catch (Exception e) {
            AppUtils.logWebAction("ChatHistoryTask", String.valueOf(e));
            return null;
        }
    }

    @Override
    public void onPostExecute(HistoryList history) {
        // A null result or a finishing activity leaves App.chatHistory and every view untouched,
        // so a failed reload keeps the history shown before.
        if (history == null || activity.isFinishing()) {
            return;
        }
        App.chatHistory = history;
        if (resultListener != null) {
            resultListener.onResult(history);
        }
        if (App.chatAdapter != null) {
            // This runs even when the task was built with the first constructor, where
            // talkPageListener stays null; the dialog view is refreshed only when one was given.
            App.chatAdapter.onRefresh(talkPageListener);
            if (talkDialogListener != null) {
                App.chatAdapter.onRefresh(talkDialogListener);
            }
        }
    }
}
