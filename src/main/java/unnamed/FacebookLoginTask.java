/*
 * Finishes a Facebook login off the main thread and records the outcome in the shared preferences
 * file named by StringRes.KEY. The background step first runs a blocking Graph "me" request for
 * id, name and email. If the app has a facebook_app_id string resource and a current, unexpired
 * token with a cached profile, it then calls the app API's getMemberProfile action and copies the
 * reply into preferences one field at a time. The Graph callback fills the name and email fields,
 * and the new-member branch later reads them. onPreExecute shows a loading dialog; onPostExecute
 * closes it and uses the stored Fb_plus_Member_login flag to either open a registration page or
 * restart the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.zenbetix.como.library.App;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Boolean result is false only when offline, when the facebook_app_id resource is missing,
 * when the Graph reply throws JSONException, or when the pause after SDK init is interrupted.
 * Failures of the member-profile call do not change it; they only set stored flags.
 */
public class FacebookLoginTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Also cast to FragmentHost in the constructor, so the activity passed in must implement that
     * interface or construction throws ClassCastException.
     */
    public Activity context;
    /**
     * Used only for the Graph request; the member-profile step reads
     * AccessToken.getCurrentAccessToken() into a local of the same name instead.
     */
    public AccessToken accessToken;
    /**
     * Written both by doInBackground and by the Graph callback. It starts true on each run and is
     * only ever cleared after that.
     */
    public boolean success;
    public FragmentHost listener;
    /**
     * Created in onPreExecute and cancelled in onPostExecute, so the task must be started through
     * execute for this to be non-null when it finishes.
     */
    public LoadingDialog2 dialog;
    public ThemeConfig theme;
    /**
     * name and email stay null when the Graph reply lacks the field or reports it as JSON null.
     */
    public String name;
    public String email;
    public FacebookLoginTask(Activity activity, AccessToken accessToken, ThemeConfig theme){
        context=activity;
        this.accessToken = accessToken;
        // The host is used later to push the registration page.
        listener = (FragmentHost) activity;
        this.theme = theme;
    }

    @Override
    public Boolean doInBackground(Void... params) {
        // Reset here so that a reused instance does not carry over an earlier failure.
        success = true;

        // When offline, nothing is requested or stored and the task reports failure.
        if (AppUtils.isOnline(context)) {
            // The callback below runs when the request completes. It writes FB_Login and fills the
            // email and name fields.
            GraphRequest request = GraphRequest.newMeRequest(
                    accessToken,
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphRequest.GraphResponse response) {
                            // A null object means the Graph call gave no usable JSON. That is
                            // recorded as App.noProfileKey, but success stays true.
                            if (object != null) {
                                // Every preference write in this task targets this same file, and
                                // onPostExecute reads it back.
                                SharedPreferences sp = context.getSharedPreferences(context.getString(StringRes.KEY), Context.MODE_PRIVATE);
                                android.content.SharedPreferences.Editor editor = sp.edit();
                                try {
                                    // getCurrentProfile can return null when the SDK has no cached
                                    // profile. FB_Login is then left unchanged on this path.
                                    Profile profile = Profile.getCurrentProfile();
                                    if (profile != null) {
                                        AppUtils.logWebAction("Profile_id", profile.getId());
                                        editor.putString("FB_Login", App.haveProfileKey);
                                        editor.commit();
                                    }
                                    // isNull is true both for a missing key and for an explicit
                                    // JSON null, so getString below does not throw for absent
                                    // fields.
                                    if (!object.isNull("id")) {
                                        // The Graph id is only logged, never stored.
                                        String graphId = object.getString("id");
                                        AppUtils.logWebAction("GraphAPI Id", graphId);
                                    }
                                    // The value is kept in the email field for the new-member
                                    // branch later in doInBackground.
                                    if (!object.isNull("email")) {
                                        email = object.getString("email");
                                        if (email != null) {
                                            AppUtils.logWebAction("FB_EMAIL", email);
                                        }
                                    }
                                    // The value is kept in the name field for the same later use
                                    // as email.
                                    if (!object.isNull("name")) {
                                        name = object.getString("name");
                                        if (name != null) {
                                            AppUtils.logWebAction("FB_NAME", name);
                                        }
                                    }
                                } catch (JSONException e) {
                                    // Any JSON error here marks the whole task as failed, though
                                    // the member-profile step below still runs.
                                    e.printStackTrace();
                                    success = false;
                                }
                            } else {
                                SharedPreferences sp = context.getSharedPreferences(context.getString(StringRes.KEY), Context.MODE_PRIVATE);
                                android.content.SharedPreferences.Editor editor = sp.edit();
                                // Records the missing-reply case so later code can tell it apart
                                // from a missing token (App.noTokenKey).
                                editor.putString("FB_Login", App.noProfileKey);
                                editor.commit();
                            }
                        }
                    });
            Bundle parameters = new Bundle();
            // The "fields" parameter limits the reply to id, name and email; the callback reads
            // only these.
            parameters.putString("fields", "id,name,email");
            request.setParameters(parameters);
            // executeAndWait blocks this background thread until the request completes.
            request.executeAndWait();

            // getIdentifier returns 0 when no string resource with this name exists in the app's
            // package.
            int fb_app_id = context.getResources().getIdentifier(
                    "facebook_app_id",
                    "string",
                    context.getPackageName()
            );

            // Without the resource the member-profile step is skipped and the task reports
            // failure.
            if (fb_app_id != 0) {
                AppUtils.logWebAction("facebook_app_id", "GetEmail: " + fb_app_id);
                // After init there is a short pause before the current token is read. An interrupt
                // clears success, restores the thread's interrupt flag, and lets the code carry
                // on.
                FacebookSdk.sdkInitialize(context);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    success = false;
                    Thread.currentThread().interrupt();
                }
                // This local shadows the accessToken field, so the rest of this block uses the
                // SDK's current token, not the one passed in.
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                SharedPreferences sp = context.getSharedPreferences(context.getString(StringRes.KEY), Context.MODE_PRIVATE);
                if (accessToken != null) {
                    // An expired token falls through without writing anything, and success stays
                    // true. onPostExecute then finds Fb_plus_Member_login unset and opens
                    // registration.
                    if(!accessToken.isExpired()) {
                        // Only the user id is logged; the token itself is never logged.
                        AppUtils.logWebAction("accessToken", "***   " + accessToken.getUserId());
                        Profile profile = Profile.getCurrentProfile();
                        // Without a cached profile, the else branch stores App.noProfileKey
                        // instead of calling the API.
                        if (profile != null) {
                            sp.edit();
                            AppUtils.logWebAction("FB_Login", App.haveProfileKey);

                            String loginId = accessToken.getUserId();

                            String atoken = accessToken.getToken();

                            // Both the id and the token are needed to fill the URL placeholders
                            // below.
                            if (loginId != null && atoken != null) {
                                AppUtils.logWebAction("getUserId", "" + loginId);
                                AppUtils.logWebAction("getToken", "***");

                                String url = "";
                                // Either branch builds a template with the :app_id, :loginType,
                                // :loginId and :accessToken placeholders. These are filled in by
                                // the plain text replacements that follow.
                                if (AppUtils.getAppIdFromContext(context).equals("com.zenbetix.sports.reformabit")){
                                    url = url
                                            + App.apiUrl
                                            + "?action=getMemberProfile&appId=:app_id&loginType=:loginType&loginId=:loginId&accessToken=:accessToken"
                                            + "";

                                }else{
                                    url = url
                                            + App.apiUrl
                                            + "?action=getMemberProfile&appId=:app_id&loginType=:loginType&loginId=:loginId&accessToken=:accessToken"
                                            + "";
                                }

                                // replace swaps every literal match. For example, ":loginType"
                                // becomes "FB", giving "...&loginType=FB&...".
                                url = url.replace(":app_id", AppUtils.getAppIdFromContext(context));
                                url = url.replace(":loginType", "FB");
                                url = url.replace(":loginId", loginId);
                                url = url.replace(":accessToken", atoken);

                                android.content.SharedPreferences.Editor editors = sp.edit();

                                // The logged URL has the token masked, so the real token never
                                // reaches the log.
                                AppUtils.logWebAction("url", url.replace(atoken, "***"));

                                JSONObject memberProfile;
                                try {
                                    // An IOException or JSONException from the fetch or from the
                                    // parsing below is caught at the end. It stores
                                    // Fb_plus_Member_login as false.
                                    memberProfile = JsonFetcher.fetch(url);

                                    // A reply with no status key stores nothing and leaves earlier
                                    // values in place.
                                    if (!memberProfile.isNull("status")) {
                                        AppUtils.logWebAction("!memberProfile.isNull(status)", "true");
                                        // A status of false goes to the else branch, which stores
                                        // Fb_plus_Member_login as false.
                                        if (memberProfile.getBoolean("status")) {
                                            AppUtils.logWebAction("status", "true");
                                            // A missing or null newMember key means an existing
                                            // member. A present key, true or false, goes to the
                                            // new-member branch.
                                            if (memberProfile.isNull("newMember")) {
                                                AppUtils.logWebAction("NOT NEW MEMBER", "true");
                                                if (!memberProfile.isNull("member")) {
                                                    AppUtils.logWebAction("Login Status", "GOT member");

                                                    JSONObject member = memberProfile.getJSONObject("member");
                                                    if (!member.isNull("id")) {
                                                        AppUtils.logWebAction("Login Status", "GOT ID");
                                                        AppUtils.logWebAction("member_id", member.getString("id"));
                                                        // The member id is kept as a string whatever its
                                                        // JSON type.
                                                        editors.putString("Member_id", member.getString("id"));
                                                        editors.commit();
                                                    }
                                                    // Member_status and the login flag are written only
                                                    // when status is present. The flag being true makes
                                                    // onPostExecute restart the activity instead of
                                                    // showing registration. The info fields are read
                                                    // only inside this branch.
                                                    if (!member.isNull("status")) {
                                                        editors.putString("Member_status", member.getString("status"));
                                                        editors.commit();
                                                        editors.putBoolean("Fb_plus_Member_login", true);
                                                        editors.commit();

                                                        // Each info field is copied on its own. A missing
                                                        // field leaves any value stored by an earlier login
                                                        // untouched.
                                                        if (!member.isNull("info")) {
                                                            JSONObject info = member.getJSONObject("info");
                                                            if (!info.isNull("name")) {
                                                                AppUtils.logWebAction("name", info.getString("name"));
                                                                // A fresh editor is used for each field, and commit
                                                                // writes it synchronously on this background thread.
                                                                editors = sp.edit();
                                                                editors.putString("Member_Name", info.getString("name"));
                                                                editors.commit();
                                                            }
                                                            if (!info.isNull("email")) {
                                                                AppUtils.logWebAction("email", info.getString("email"));
                                                                editors = sp.edit();
                                                                editors.putString("Member_Email", info.getString("email"));
                                                                editors.commit();
                                                            }
                                                            if (!info.isNull("gender")) {
                                                                AppUtils.logWebAction("gender", info.getString("gender"));
                                                                editors = sp.edit();
                                                                editors.putString("Member_Gender", info.getString("gender"));
                                                                editors.commit();
                                                            }
                                                            if (!info.isNull("height")) {
                                                                AppUtils.logWebAction("height", info.getString("height"));
                                                                editors = sp.edit();
                                                                editors.putString("Member_Height", info.getString("height"));
                                                                editors.commit();
                                                            }
                                                            if (!info.isNull("weight")) {
                                                                AppUtils.logWebAction("weight", info.getString("weight"));
                                                                editors = sp.edit();
                                                                editors.putString("Member_Weight", info.getString("weight"));
                                                                editors.commit();
                                                            }
                                                            // The birthday is stored as three separate strings,
                                                            // for year, month and day.
                                                            if (!info.isNull("birthday_year")) {
                                                                AppUtils.logWebAction("birthday", info.getString("birthday_year"));
                                                                editors = sp.edit();
                                                                editors.putString("Member_birth_year", info.getString("birthday_year"));
                                                                editors.commit();
                                                            }
                                                            if (!info.isNull("birthday_month")) {
                                                                AppUtils.logWebAction("birthday", info.getString("birthday_month"));
                                                                editors = sp.edit();
                                                                editors.putString("Member_birth_month", info.getString("birthday_month"));
                                                                editors.commit();
                                                            }
                                                            if (!info.isNull("birthday_day")) {
                                                                AppUtils.logWebAction("birthday", info.getString("birthday_day"));
                                                                editors = sp.edit();
                                                                editors.putString("Member_birth_day", info.getString("birthday_day"));
                                                                editors.commit();
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {
                                                AppUtils.logWebAction("is NEW MEMBER", "true");

                                                // getBoolean also accepts the strings "true" and
                                                // "false". Any other value throws JSONException,
                                                // which the catch turns into a false login flag.
                                                boolean newMember = memberProfile.getBoolean("newMember");
                                                // For a new member, the flag is set to false so
                                                // onPostExecute opens registration. The Graph name
                                                // and email, if any, are stored to prefill it. When
                                                // newMember is false, nothing is written.
                                                if (newMember) {
                                                    editors = sp.edit();
                                                    editors.putBoolean("Fb_plus_Member_login", false);
                                                    editors.commit();

                                                    sp = context.getSharedPreferences(context.getString(StringRes.KEY), Context.MODE_PRIVATE);
                                                    if (email != null) {
                                                        editors = sp.edit();
                                                        editors.putString("Member_Email", email);
                                                        editors.commit();
                                                    }
                                                    if(name != null){
                                                        editors = sp.edit();
                                                        editors.putString("Member_Name", name);
                                                        editors.commit();
                                                    }
                                                }
                                            }
                                        } else {
                                            // The server reported a false status, so the member is
                                            // treated as not logged in.
                                            AppUtils.logWebAction("ERROR", "true");
                                            editors = sp.edit();
                                            editors.putBoolean("Fb_plus_Member_login", false);
                                            editors.commit();
                                        }
                                    } else {
                                        AppUtils.logWebAction("!memberProfile.isNull(status)", "false");
                                    }
                                } catch (IOException | JSONException e) {
                                    // The flag is written as false so that onPostExecute shows
                                    // registration rather than restarting.
                                    e.printStackTrace();

                                    editors = sp.edit();
                                    editors.putBoolean("Fb_plus_Member_login", false);
                                    editors.commit();
                                }

                                AppUtils.logWebAction("getMemberProfile end", "getMemberProfile end");
                            }

                        } else {
                            // The token is valid but there is no cached profile. This is recorded
                            // as App.noProfileKey and the API is not called.
                            android.content.SharedPreferences.Editor editor = sp.edit();
                            editor.putString("FB_Login", App.noProfileKey);
                            editor.commit();
                            AppUtils.logWebAction("FB_Login", App.noProfileKey);
                        }
                    }
                } else {
                    // There is no current token, so App.noTokenKey is stored. success stays true,
                    // so onPostExecute still runs its flag check.
                    android.content.SharedPreferences.Editor editor = sp.edit();
                    editor.putString("FB_Login", App.noTokenKey);
                    editor.commit();
                    AppUtils.logWebAction("FB_Login", App.noTokenKey);
                }

            } else {
                // Reached when the facebook_app_id resource is missing.
                success = false;
            }

        } else {
            success = false;
        }

        return success;
    }

    @Override
    public void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        if (context != null) {
            // The dialog is closed whatever the result. The steps below run only on success and
            // only while still online.
            dialog.cancel();
            if (success != null) {
                if (success) {
                    SharedPreferences sp = context.getSharedPreferences(context.getString(StringRes.KEY), Context.MODE_PRIVATE);
                    if (AppUtils.isOnline(context)) {
                        // The default is false, so if the background step never wrote the flag
                        // (for example, with an expired token), the registration page is shown.
                        // Only a stored true value leads to a restart.
                        if (!sp.getBoolean("Fb_plus_Member_login", false)) {
                            RegisterFragment page = new RegisterFragment();
                            page.setTheme(theme);
                            page.setTitle("_\u6ce8\u518a\u65b0\u7528\u6236");
                            // listener is the activity cast in the constructor.
                            if (listener != null) {
                                listener.showFragment(true, page, 0);
                            }
                        } else {
                            // A member with a stored status is already logged in, so the activity
                            // is restarted.
                            AppUtils.restartActivity(context);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // The dialog is shown before doInBackground starts, and onPostExecute cancels it.
        dialog = new LoadingDialog2(context, 5)
                .setContentText("Loading");
        // This one app id gets its own message text colour; all others keep the dialog's default.
        if (AppUtils.getAppIdFromContext(context).equals("com.zenbetix.sports.reformabit")){
            dialog
                    .getMessageView()
                    .setTextColor(ContextCompat.getColor(context, ColorIds.text_reformabit));
        }
        dialog.show();
        // The user cannot dismiss the dialog, so it stays up until onPostExecute cancels it.
        dialog.setCancelable(false);
    }
}
