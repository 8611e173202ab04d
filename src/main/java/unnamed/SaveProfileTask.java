/*
 * Background task that sends a member's profile fields as one JSON string to updateMemberProfile.
 * The member is identified by the "Member_id" kept in the shared prefs. The constructor builds the
 * JSON, doInBackground posts it, and onPostExecute passes the server's "status" flag to the
 * listener on the main thread.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.zenbetix.como.library.App;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/** Saves the signed-in member's profile on the server (updateMemberProfile) and reports whether it was saved. */
public class SaveProfileTask extends AsyncTask<Void, Void, Boolean> {
    public final Activity activity;
    public final OnSaveListener listener;
    /**
     * Filled once in the constructor. Its keys are the server's field names, with the birthday
     * split into three integers.
     */
    public final JSONObject info = new JSONObject();

    public SaveProfileTask(Activity activity, OnSaveListener listener, String name, String gender, int year, int month,
                           int day, String height, String weight, String email) {
        this.activity = activity;
        this.listener = listener;
        try {
            info.put("name", name).put("gender", gender).put("birthday_year", year).put("birthday_month", month)
                    .put("birthday_day", day).put("height", height).put("weight", weight).put("email", email);
        } catch (JSONException e) {
            // All keys are fixed literals, so no error is expected here. The exception is rethrown
            // unchecked so the constructor needs no throws clause.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        RequestParams params = new RequestParams();
        params.put("appId", App.appId);
        params.put("loginType", "FB");
        // When no id is stored, an empty string is sent as loginId.
        params.put("loginId", activity.getSharedPreferences(activity.getString(StringRes.KEY), Context.MODE_PRIVATE)
                .getString("Member_id", ""));
        params.put("memberInfo", info.toString());
        // Starts false, so a failed request or an unreadable reply reports the profile as not
        // saved.
        final boolean[] saved = {false};
        new HttpRequestClient().post(App.apiUrl + "?action=updateMemberProfile", params, new ResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // optBoolean gives false when "status" is missing or cannot be read as a
                    // boolean.
                    saved[0] = new JSONObject(new String(responseBody)).optBoolean("status");
                } catch (JSONException e) {
                    AppUtils.logWebAction("updateMemberProfile", String.valueOf(e));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppUtils.logWebAction("updateMemberProfile", String.valueOf(error));
            }
        });
        return saved[0];
    }

    @Override
    public void onPostExecute(Boolean saved) {
        // The listener is called on every outcome and receives false for any failure.
        listener.onResult(saved);
    }
}
