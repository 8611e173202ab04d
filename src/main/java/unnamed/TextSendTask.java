/*
 * Posts one chat message in the background and reports the outcome on the UI thread.
 * doInBackground builds the parameters with params and posts them to the API's addChat action for
 * this app, and the success callback marks the message sent. onPostExecute then shows a translated
 * success or failure toast and, only on success, asks the listener to refresh the chat.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zenbetix.como.library.App;

import org.apache.http.Header;

/**
 * Sends a typed chat message to the talk page at navPos with addChat: as the signed-in member
 * (prefs Member_id) or as this device. The chat view is told when it went out.
 */
public class TextSendTask extends AsyncTask<Void, Void, Boolean> {
    public final Activity activity;
    public final ChatRefreshListener listener;
    public final SharedPreferences prefs;
    public final String text;
    public final int navPos;

    public TextSendTask(Activity activity, ChatRefreshListener listener, SharedPreferences prefs, String text, int navPos, String memberId) {
        this.activity = activity;
        this.listener = listener;
        this.prefs = prefs;
        this.text = text;
        this.navPos = navPos;
    }

    public RequestParams params() {
        RequestParams params = new RequestParams();
        String talkName = App.navigationList.getName(navPos);
        // With a stored Member_id the message goes out as that member, with the page name sent as
        // videoId. Without one it goes out by device, with the page name sent as NavigationName.
        // Both cases add the Android id and the text.
        String memberId = prefs.getString("Member_id", null);
        if (memberId != null) {
            params.put("loginType", "FB");
            params.put("loginId", memberId);
            params.put("videoId", talkName);
        } else {
            params.put("NavigationName", talkName);
        }
        params.put("uuid", AppUtils.getAndroidId(activity));
        params.put("MessageEditText", text);
        return params;
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        // A one-element array lets the anonymous handler set the flag. The task reports success
        // only if the success callback has run by the time post returns.
        final boolean[] sent = {false};
        new HttpRequestClient().post(App.apiUrl + "?action=addChat&appId=" + App.appId, params(), new ResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                sent[0] = true;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppUtils.logWebAction("addChat", String.valueOf(error));
            }
        });
        return sent[0];
    }

    @Override
    public void onPostExecute(Boolean sent) {
        String lang = AppUtils.getLanguage(prefs);
        if (sent) {
            Toast.makeText(activity, App.labels.translate(lang, "@cs_toast_success"), Toast.LENGTH_SHORT).show();
            listener.onMessageSent();
        } else {
            Toast.makeText(activity, App.labels.translate(lang, "@cs_toast_fail"), Toast.LENGTH_LONG).show();
        }
    }
}
