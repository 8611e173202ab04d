/*
 * Registers the user who is logged in through the login SDK with the app's backend, and stores the
 * resulting member state in shared preferences. onPreExecute shows a loading dialog the user
 * cannot cancel. doInBackground builds the request from the current access token, the current
 * profile and the stored name and email, then posts it with a response handler. onPostExecute
 * closes the dialog and either shows a confirmation dialog or restarts the activity. The success
 * handler writes Member_id, Member_status and the Fb_plus_Member_login flag, and onPostExecute
 * later reads that flag through the shared prefs field.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.zenbetix.como.library.App;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the raw AsyncTask type, so params and result are plain Objects. doInBackground returns
 * the boxed succeeded flag, which AsyncTask passes to onPostExecute as result.
 */
public class MemberRegisterTask extends AsyncTask{
	public Activity activity;
	/**
	 * Created and shown in onPreExecute and cancelled in onPostExecute, so onPostExecute relies on
	 * AsyncTask having run onPreExecute first.
	 */
	public LoadingDialog2 loadingDialog;
	/**
	 * Assigned in doInBackground and read by the response handler through getPrefs and by
	 * onPostExecute; it is null before doInBackground runs.
	 */
	public SharedPreferences prefs;
	/**
	 * Set to true when doInBackground starts. Only a JSONException while building or parsing, or
	 * an interrupted join, sets it to false.
	 */
	public boolean succeeded;
	/**
	 * Created only when registration leaves the login flag true; its button listener reads this
	 * field to cancel the dialog.
	 */
	public MessageDialog dialog1;
	/**
	 * Prepended to the URL log key, so that entry is logged as tag + "registerMember_url".
	 */
	public String tag = MemberRegisterTask.class.getSimpleName();

	public MemberRegisterTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	public Object doInBackground(Object[] params) {
		// Starts as true; only the error paths below set it to false. If the token, user id or
		// profile is missing, nothing is sent and the result stays true.
		succeeded = true;
		// Must be assigned before the runnable body executes, because the body and its response
		// handler read prefs through this field.
		prefs = this.activity.getSharedPreferences(this.activity.getString(StringRes.KEY), Context.MODE_PRIVATE);

		// The Thread is used only for its run body, which the direct run() call below executes on
		// the AsyncTask worker thread.
		Thread thread = new Thread() {
			@Override
			public void run() {
				// The current token is dereferenced without a null check, so a current access
				// token must exist when the task runs.
				AccessToken accessToken = AccessToken.getCurrentAccessToken();
				String memberId = accessToken.getUserId();
				String accesToken = accessToken.getToken();

				// The request is built only when both the user id and the token are non-null;
				// otherwise no prefs change.
				if ((memberId != null) && (accesToken != null)) {
					AppUtils.logWebAction("getUserId", ""+memberId);
					// The token is logged as a placeholder, never as its value.
					AppUtils.logWebAction("getToken", "[hidden]");

					Profile fProfile = Profile.getCurrentProfile();

					// With no current profile the whole request is skipped and succeeded stays
					// true.
					if (fProfile != null) {
						JSONObject memberInfo = new JSONObject();
                        try {
                            // JSON keys are case-sensitive, so "Name" from the profile and "name"
                            // from prefs are separate entries. The lowercase name and email are
                            // added only when the stored value is non-empty.
                            memberInfo.put("Name", fProfile.getName());
                            if (!prefs.getString("Member_Name", "").equals(""))
                                memberInfo.put("name",
                                        prefs.getString("Member_Name", ""));
                            if (!prefs.getString("Member_Email", "").equals(""))
                                memberInfo.put("email",
                                        prefs.getString("Member_Email", ""));

                            // memberInfo is sent as one serialized JSON string field beside the
                            // plain login fields.
                            RequestParams params = new RequestParams();
                            params.put("appId",
                                    AppUtils.getAppIdFromContext(activity));
                            params.put("uuid",
                                    AppUtils.getAndroidId(activity));
                            params.put("loginType", "FB");
                            params.put("loginId", memberId);
                            params.put("accessToken", accesToken);
                            params.put("memberInfo", memberInfo.toString());

                            // The request URL is App.apiUrl with the registerMember action
                            // appended as the query string.
                            String newsUrl = "";
                            switch (AppUtils.getAppIdFromContext(activity)) {
                                case "com.zenbetix.sports.reformabit":
                                    newsUrl = App.apiUrl
                                            + "?action=registerMember";
                                    break;
                                default:
                                    newsUrl = App.apiUrl
                                            + "?action=registerMember";
                                    break;
                            }
                            AppUtils.logWebAction(tag + "registerMember_url",
                                    newsUrl);

                            // Only the success handler changes the stored login flag; the
                            // failure handler shows a toast and leaves prefs and succeeded
                            // untouched.
                            HttpClient client = new HttpClient();
                            // Only the success handler parses the reply and writes member state; a
                            // network failure changes nothing stored.
                            client.post(
                                    newsUrl, params, new ResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode,
                                                      Header[] headers, byte[] rawResponse) {
                                            try {
                                                // new String(byte[]) decodes the reply with the
                                                // platform default charset.
                                                String response = new String(
                                                        rawResponse);
                                                AppUtils.logWebAction(
                                                        "memberProfile",
                                                        response);
                                                JSONObject memberProfile = new JSONObject(
                                                        response);

                                                // A reply with no status key, or a null status, only
                                                // logs and leaves every pref as it was.
                                                if (!memberProfile.isNull("status")) {
                                                    AppUtils.logWebAction(
                                                            "!memberProfile.isNull(status)",
                                                            "true");
                                                    // org.json getBoolean accepts a boolean or the
                                                    // strings "true"/"false"; any other value throws the
                                                    // JSONException caught below.
                                                    if (memberProfile.getBoolean("status")) {// login
                                                        // success
                                                        AppUtils.logWebAction(
                                                                "Login Status",
                                                                "true");
                                                        // This editor is committed only in the branch where
                                                        // the reply has no member object.
                                                        SharedPreferences.Editor editor3 = MemberRegisterTask.getPrefs(MemberRegisterTask.this)
                                                                .edit();

                                                        if (!memberProfile
                                                                .isNull("member")) {
                                                            AppUtils.logWebAction(
                                                                    "Login Status",
                                                                    "GOT member");
                                                            JSONObject mProfile = memberProfile
                                                                    .getJSONObject("member");

                                                            // Member_id is written only when the member has an
                                                            // id; getString turns a numeric id into its string
                                                            // form.
                                                            if (!mProfile
                                                                    .isNull("id")) {
                                                                AppUtils.logWebAction(
                                                                        "Login Status",
                                                                        "GOT ID");
                                                                AppUtils.logWebAction(
                                                                        "member_id",
                                                                        mProfile.getString("id"));
                                                                SharedPreferences.Editor editor33 = MemberRegisterTask.getPrefs(MemberRegisterTask.this)
                                                                        .edit();
                                                                editor33.putString(
                                                                        "Member_id",
                                                                        mProfile.getString("id"));
                                                                editor33.commit();
                                                            }

                                                            // The status is committed before the login flag is
                                                            // set, so Member_status persists whichever flag
                                                            // value follows.
                                                            if (!mProfile
                                                                    .isNull("status")) {
                                                                AppUtils.logWebAction(
                                                                        "Login member_status",
                                                                        "GOT status");
                                                                AppUtils.logWebAction(
                                                                        "member_status",
                                                                        mProfile.getString("status"));
                                                                SharedPreferences.Editor editor2 = MemberRegisterTask.getPrefs(MemberRegisterTask.this)
                                                                        .edit();
                                                                editor2.putString(
                                                                        "Member_status",
                                                                        mProfile.getString("status"));
                                                                editor2.commit();
                                                                // "A" is the only status that sets the login flag
                                                                // true; any other status stores false.
                                                                if (mProfile
                                                                        .getString(
                                                                                "status")
                                                                        .equals("A")) {
                                                                    editor2.putBoolean(
                                                                            "Fb_plus_Member_login",
                                                                            true);
                                                                    editor2.commit();
                                                                } else {
                                                                    editor2.putBoolean(
                                                                            "Fb_plus_Member_login",
                                                                            false);
                                                                    editor2.commit();
                                                                }
                                                            }
                                                        } else {
                                                            // A true status with no member object still counts
                                                            // as not logged in.
                                                            editor3.putBoolean(
                                                                    "Fb_plus_Member_login",
                                                                    false);
                                                            editor3.commit();
                                                        }
                                                    } else {// login fail
                                                        // A false status clears the login flag before the
                                                        // process is restarted below.
                                                        AppUtils.logWebAction(
                                                                "ERROR",
                                                                "true");
                                                        SharedPreferences.Editor editor3 = MemberRegisterTask.getPrefs(MemberRegisterTask.this)
                                                                .edit();
                                                        editor3.putBoolean(
                                                                "Fb_plus_Member_login",
                                                                false);
                                                        editor3.commit();

                                                        AppUtils.logWebAction(
                                                                "Login Error. Restart App",
                                                                "true");

                                                        // go restart activity
                                                        Intent mStartActivity = Intent
                                                                .makeRestartActivityTask(activity
                                                                        .getPackageManager()
                                                                        .getLaunchIntentForPackage(
                                                                                activity.getPackageName())
                                                                        .getComponent());

                                                        // makeRestartActivityTask builds an intent that
                                                        // clears the task and relaunches the package's
                                                        // launch activity. System.exit(0) then ends the
                                                        // process, so onPostExecute does not run on this
                                                        // path.
                                                        activity.startActivity(mStartActivity);
                                                        System.exit(0);

                                                    }
                                                } else {
                                                    AppUtils.logWebAction(
                                                            "!memberProfile.isNull(status)",
                                                            "false");
                                                }

                                            } catch (JSONException e) {
                                                // A malformed or mistyped reply clears the login
                                                // flag and marks the task as failed.
                                                e.printStackTrace();
                                                SharedPreferences.Editor editor3 = MemberRegisterTask.getPrefs(MemberRegisterTask.this)
                                                        .edit();
                                                editor3.putBoolean(
                                                        "Fb_plus_Member_login",
                                                        false);
                                                editor3.commit();
                                                setSucceeded(MemberRegisterTask.this, false);
                                            }

                                            // This is logged after both the parsed path and the
                                            // exception path, but not after the restart path,
                                            // which exits first.
                                            AppUtils.logWebAction(
                                                    "getMemberProfile end",
                                                    "getMemberProfile end");
                                        }

                                        @Override
                                        public void onFailure(int statusCode,
                                                      Header[] headers, byte[] responseBody,
                                                      Throwable error) {
                                            // Shown through the UI thread because the callback may
                                            // arrive off it; no pref or flag is changed here.
                                            AppUtils.showToastOnUiThread(activity, "Please check your network.[member01]");
                                        }
                                    });

						} catch (JSONException e1) {
							// A JSONException while building memberInfo clears the login flag and
							// marks the task as failed, and no request is posted.
							e1.printStackTrace();
							SharedPreferences.Editor editor3 = MemberRegisterTask.getPrefs(MemberRegisterTask.this).edit();
							editor3.putBoolean("Fb_plus_Member_login", false);
							editor3.commit();
							setSucceeded(MemberRegisterTask.this, false);
						}
					}
				}
			}
		};
		// run() executes the body synchronously on the current thread; no new thread is started.
		thread.run();

		try {
			thread.join();
		} catch (InterruptedException e) {
			// An interruption while waiting counts as failure.
			succeeded = false;
			e.printStackTrace();
		}
		// Boxed into a non-null Boolean, which becomes onPostExecute's result.
		return succeeded;
	}

	/**
	 * A static setter the anonymous callbacks use to update the flag; it returns the value it
	 * stored.
	 */
	public static boolean setSucceeded(MemberRegisterTask task, boolean value) {
		task.succeeded = value;

		return value;
	}

	@Override
	public void onPostExecute(Object result) {

		super.onPostExecute(result);
		if (activity != null) {
			// loadingDialog exists because onPreExecute runs before this method.
			loadingDialog.cancel();

			// result is the boxed flag and is never null, so this branch runs after every
			// completed doInBackground. The choice below depends only on the stored login flag.
			if (result != null) {
				if (prefs.getBoolean("Fb_plus_Member_login", false)) {
					dialog1 = new MessageDialog(activity, android.R.style.Theme_Black);
					// The dialog cannot be cancelled, so its button, which restarts the activity,
					// is the only way out.
					dialog1.setCancelable(false);
					dialog1.setMessage("\u6ce8\u518c\u6210\u529f!");
					dialog1.setButton("\u7e7c\u7e8c");
					dialog1.setButtonListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog1.cancel();
							AppUtils.restartActivity(activity);
						}

					});
					dialog1.show();
				} else {
					// When the flag is false or missing, the activity restarts at once, with no
					// message.
					AppUtils.restartActivity(activity);
				}
			}
		}
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		loadingDialog = new LoadingDialog2(activity, 5).setTitleText("Loading");
		// Only this app id gets a themed bar color; other ids keep the dialog default.
		if (AppUtils.getAppIdFromContext(activity).equals(
				"com.zenbetix.sports.reformabit")) {
			loadingDialog.getProgressHelper().setBarColor(
					ContextCompat.getColor(activity, ColorIds.text_reformabit));
		}
		loadingDialog.show();
		// The dialog cannot be cancelled, so it stays up until onPostExecute cancels it.
		loadingDialog.setCancelable(false);
	}

	/**
	 * Static accessors return the live fields: prefs is null before doInBackground, and dialog1 is
	 * null unless the success dialog was shown.
	 */
	public static SharedPreferences getPrefs(MemberRegisterTask f) {
		return f.prefs;
	}

	public static String getTag(MemberRegisterTask f) {
		return f.tag;
	}

	public static MessageDialog getDialog(MemberRegisterTask f) {
		return f.dialog1;
	}
}
