/*
 * Performs app startup on a worker thread behind a splash dialog. It refreshes stored member login
 * state, may ask the server whether to promote the app, then fetches the app config descriptor,
 * verifies the config JSON against its MD5 and caches it in a private file. doInBackground leaves
 * a short code in status and returns true, false or null. onPostExecute turns that code into
 * proceed, an error dialog or an activity restart. proceed hands a splash choice to the
 * SplashCallback, and onSplashDone opens MainActivity. Results are shared through
 * SharedPreferences and the instance fields, with mode held statically.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.zenbetix.como.library.App;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dralevan.SecondStage.MainActivity;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashTask extends AsyncTask<Void, Void, Boolean> implements SplashCallback, ServiceCallback {

    /**
     * Mode codes compared against mode; MODE_PROMOTE_CHECK is the only one that triggers the
     * promote request, while MODE_ADMIN, MODE_DEMO and MODE_PROMOTE each add a mode parameter to
     * the config URL.
     */
    public static int MODE_ADMIN = 0;
    public static int MODE_PROMOTE_CHECK = 1;
    public static int MODE_DEMO = 2;
    public static int MODE_PROMOTE = 3;
    /**
     * Static, so each constructor overwrites it for every instance, and startMainAndFinish reads
     * whatever value the latest task set.
     */
    public static int mode;
    /**
     * Config version: the value sent in the request, replaced by the response's Version when
     * present, and stored under the version preference when the server status is A or P.
     */
    public String version;
    public JSONObject configJson;
    /**
     * Holds the text of the response's Json key; it is hashed, parsed and written to the config
     * file, so it carries the config body itself rather than an address.
     */
    public String jsonUrl;
    public String configMd5;
    /**
     * Result code read by onPostExecute: A and P come from the server, while S, R, MD5_ERR and 001
     * are set locally for errors, a changed API address, a checksum mismatch and lost
     * connectivity.
     */
    public String status;
    public String configUrl;
    public LoadingDialog splashDialog;
    /**
     * Splash sent by the promote check, passed to the callback only when promote is true; cleared
     * whenever the check fails or does not promote.
     */
    public String splashOverride;
    /**
     * Set only from the promote-check response handler; every other path leaves it false.
     */
    public boolean promote = false;
    /**
     * Same object as this; passed on to the splash callback and to the error dialogs.
     */
    public SplashTask self = this;
    public Activity activity;
    public String baseUrl;
    public SplashCallback callback;
    public AppConfig config;
    public SharedPreferences prefs;
    public String appId;
    public FirebaseAnalytics analytics;

    public SplashTask(Activity activity, String baseUrl, String appId, SplashCallback callback, int mode) {
        this.activity = activity;
        this.baseUrl = baseUrl;
        this.callback = callback;
        config = null;
        // Preferences file named by the StringRes.KEY string resource and private to the app;
        // doInBackground opens the same file again for the member fields.
        prefs = activity.getSharedPreferences(activity.getString(StringRes.KEY), Context.MODE_PRIVATE);
        this.appId = appId;
        this.mode = mode;
        analytics = FirebaseAnalytics.getInstance(activity);
    }

    /*Reads the json config from the local file.*/
    public static JSONObject readConfigFile(Context mContext) throws IOException, JSONException {
        //Read File Contents into a StringBuffer
        StringBuffer stringBuffer = new StringBuffer("");
        // Throws FileNotFoundException, an IOException, when the config was never written; the
        // caller turns any failure here into the S status.
        FileInputStream fis = mContext.openFileInput("APPCONFIGTXT");
        InputStreamReader isr = new InputStreamReader(fis);
        BufferedReader bufferedReader = new BufferedReader(isr);
        // Lines are joined without separators; this keeps valid JSON because writeConfigFile
        // stores the single-line output of JSONObject.toString.
        String line_temp = null;
        while ((line_temp = bufferedReader.readLine()) != null) {
            stringBuffer.append(line_temp);
        }
        // Closing the reader also closes the underlying file stream.
        isr.close();
        return new JSONObject(stringBuffer.toString());
    }

    /*Writes the json config to the local file.*/
    public static JSONObject writeConfigFile(Context mContext, String configFile) throws IOException, JSONException {
        // Parsing first means malformed text throws JSONException before the file is opened, so
        // the previously cached config stays in place.
        JSONObject configJson = new JSONObject(configFile);
        FileOutputStream fos = mContext.openFileOutput("APPCONFIGTXT", Context.MODE_PRIVATE);
        // Writes the re-serialized JSON in the default charset, UTF-8 on Android, rather than the
        // received text, so the file's bytes need not equal the text whose MD5 was checked.
        fos.write(configJson.toString().getBytes());
        fos.close();
        return configJson;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        try {
            // If construction throws, splashDialog stays null, which the later null checks allow
            // for; the exception is printed and the task still runs.
            splashDialog = new LoadingDialog(activity, "splash", null);
            if (activity != null && !activity.isFinishing() && !isCancelled()) {
                splashDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        // Returns null only when cancelled before starting, which onPostExecute treats as
        // do-nothing; false means no network or a failed fetch, and true means status holds a code
        // to act on.
        if (!isCancelled()) {
            if (AppUtils.isOnline(activity)) {
                // This editor is reused for FB_Login, the version and the shop login flag; later
                // branches may replace it with a fresh editor on the same file.
                SharedPreferences.Editor editor = prefs.edit();

                // The stored shop member session is rechecked only when the login flag, email and
                // saved password are all present, and only for the shop app id; other app ids go
                // on without a request.
                if (prefs.getBoolean("HKShop_Member_login", false) && prefs.getString("email", null) != null && prefs.getString("memberloginPw", null) != null) {
                    switch (AppUtils.getAppIdFromContext(activity)) {
                        case "com.zenbetix.retailcompany.hkshopcom":
                            RequestParams params = new RequestParams();
                            params.put("email", prefs.getString("email", ""));
                            params.put("password", prefs.getString("memberloginPw", ""));
                            String memberUrl = this.baseUrl + "?action=getMemberProfile&email=:email";
                            AppUtils.logWebAction("getHKMemberProfile", "getHKMemberProfile");

                            // The response is handled in the callback: status AVAILABLE sets the
                            // flag true, UNAVAILABLE or EXPIRED set it false, any other status
                            // leaves it unchanged, and a missing member or status or an unparsable
                            // body clears the member login.
                            new HttpClient().send(memberUrl, params, new ResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                    try {
                                        SharedPreferences sharedPreferences = getPrefs();
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        String jsonString = new String(responseBody);
                                        AppUtils.logWebAction("memberProfile", jsonString);
                                        JSONObject memberProfile = new JSONObject(jsonString);

                                        if (!memberProfile.isNull("member") && !memberProfile.getJSONObject("member").isNull("status")) {
                                            switch (memberProfile.getJSONObject("member").getString("status")) {
                                                case "AVAILABLE":
                                                    editor.putBoolean("HKShop_Member_login", true);
                                                    AppUtils.logWebAction("HKShop_Member_login", "true");
                                                    break;
                                                case "UNAVAILABLE":
                                                    editor.putBoolean("HKShop_Member_login", false);
                                                    AppUtils.logWebAction("HKShop_Member_login", "false");
                                                    break;
                                                case "EXPIRED":
                                                    editor.putBoolean("HKShop_Member_login", false);
                                                    AppUtils.logWebAction("HKShop_Member_login", "false");
                                                    break;
                                                default:
                                                    break;
                                            }
                                            editor.commit();
                                        } else {
                                            AppUtils.clearMemberLogin(editor);
                                        }
                                    } catch (JSONException ex) {
                                        ex.printStackTrace();
                                        AppUtils.clearMemberLogin(getPrefs().edit());
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                    // A failed request only shows a toast; the stored login flag
                                    // is left as it was.
                                    AppUtils.showToastOnUiThread(getActivity(), "Please check your network.[member01]");
                                }
                            });
                            break;

                        default:
                            break;
                    }
                } else {
                    // Queued on the editor created at the start of the method; it reaches storage
                    // only when a later commit runs on that same editor object.
                    editor.putBoolean("HKShop_Member_login", false);
                }

                if (AppUtils.isOnline(activity)) {
                    int FB = 0;
                    // getIdentifier returns 0 when no such string resource exists, so the Facebook
                    // steps run only in builds that define facebook_app_id.
                    FB = activity.getResources().getIdentifier("facebook_app_id", "string", activity.getPackageName());
                    if (FB != 0) {
                        AppUtils.logWebAction("facebook_app_id", "ReadConfig: " + FB);

                        // The SDK is initialized and given 100 ms before the current access token
                        // and profile are read.
                        FacebookSdk.sdkInitialize(activity);
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            // Restore interrupt state...
                            Thread.currentThread().interrupt();
                            // Return to stop execute.
                            return false;
                        }

                        AccessToken accessToken = AccessToken.getCurrentAccessToken();

                        // Same file and mode as prefs, so the member fields below land in the same
                        // store.
                        SharedPreferences sharedPreferences = activity.getSharedPreferences(
                                activity.getString(StringRes.KEY), Context.MODE_PRIVATE);
                        // FB_Login records which of three cases applies: no token, a valid token
                        // without a profile, or a valid token with a profile; an expired token
                        // leaves FB_Login and the member fields unchanged.
                        if (accessToken == null) {
                            editor.putString("FB_Login", App.noTokenKey);
                            editor.commit();
                            AppUtils.logWebAction("FB_Login", App.noTokenKey);
                        } else {
                            if (!accessToken.isExpired()) {
                                AppUtils.logWebAction("accessToken", "***   " + accessToken.getUserId());
                                if (Profile.getCurrentProfile() == null) {
                                    editor.putString("FB_Login", App.noProfileKey);
                                    editor.commit();
                                    AppUtils.logWebAction("FB_Login", App.noProfileKey);
                                } else {
                                    // haveProfileKey is stored only when the profile carries an
                                    // id.
                                    if (Profile.getCurrentProfile().getId() != null) {
                                        editor.putString("FB_Login", App.haveProfileKey);
                                    }
                                    editor.commit();
                                    AppUtils.logWebAction("FB_Login", App.haveProfileKey);

                                    String userId = accessToken.getUserId();
                                    String token = accessToken.getToken();

                                    // The server profile lookup runs only when both the user id
                                    // and the token are present.
                                    if (userId != null && token != null) {
                                        AppUtils.logWebAction("getUserId", "" + userId);
                                        AppUtils.logWebAction("getToken", "***");

                                        String memberUrl;
                                        // Every app id takes the same branch. Example: app id
                                        // com.a.b, user id 42 and token T give
                                        // ?action=getMemberProfile&appId=com.a.b&loginType=FB&loginId=42&accessToken=T
                                        // after the base URL.
                                        switch (AppUtils.getAppIdFromContext(activity)) {
                                            case "com.zenbetix.sports.reformabit":
                                            default:
                                                memberUrl = this.baseUrl + "?action=getMemberProfile&appId=:app_id&loginType=:loginType&loginId=:loginId&accessToken=:accessToken";
                                                memberUrl = memberUrl.replace(":app_id", AppUtils.getAppIdFromContext(activity)).replace(":loginType", "FB").replace(":loginId", userId).replace(":accessToken", token);
                                                break;

                                        }

                                        // The token is masked only in the log; the request URL
                                        // still carries it.
                                        AppUtils.logWebAction("url", memberUrl.replace("accessToken=" + token, "accessToken=***"));

                                        try {
                                            // Fetched synchronously on this worker thread. Status
                                            // true without newMember sets Fb_plus_Member_login
                                            // true and copies the member fields; newMember true
                                            // clears that flag; status false clears it and sets
                                            // FB_Login to noProfileKey; a missing status changes
                                            // nothing.
                                            JSONObject memberProfile = JsonFetcher.fetch(memberUrl);

                                            if (!memberProfile.isNull("status")) {
                                                AppUtils.logWebAction("!memberProfile.isNull(status)", "true");
                                                // A non-boolean status throws JSONException, handled
                                                // by the catch below in the same way as a network
                                                // failure.
                                                if (memberProfile.getBoolean("status")) {
                                                    AppUtils.logWebAction("status", "true");
                                                    if (memberProfile.isNull("newMember")) {
                                                        AppUtils.logWebAction("NOT NEW MEMBER", "true");

                                                        editor = sharedPreferences.edit();
                                                        editor.putBoolean("Fb_plus_Member_login", true);
                                                        editor.commit();

                                                        // Each member field is copied only when present, so
                                                        // fields absent from the response keep their
                                                        // previously stored values.
                                                        if (!memberProfile.isNull("member")) {
                                                            AppUtils.logWebAction("Login Status", "GOT member");
                                                            JSONObject memberMap = memberProfile.getJSONObject("member");

                                                            if (!memberMap.isNull("id")) {
                                                                AppUtils.logWebAction("Login Status", "GOT ID");
                                                                AppUtils.logWebAction("member_id", memberMap.getString("id"));
                                                                editor = sharedPreferences.edit();
                                                                editor.putString("Member_id", memberMap.getString("id"));
                                                                editor.commit();
                                                            }

                                                            if (!memberMap.isNull("status")) {
                                                                // Writes through whichever editor was created last
                                                                // above; every put is committed right away, so a
                                                                // later exception does not lose fields already
                                                                // stored.
                                                                editor.putString("Member_status", memberMap.getString("status"));
                                                                editor.commit();
                                                                editor.putBoolean("Fb_plus_Member_login", true);
                                                                editor.commit();

                                                                // info is read only when the member also has a
                                                                // status.
                                                                if (!memberMap.isNull("info")) {
                                                                    JSONObject memberInfo = memberMap.getJSONObject("info");

                                                                    if (!memberInfo.isNull("name")) {
                                                                        AppUtils.logWebAction("name", memberInfo.getString("name"));
                                                                        editor = sharedPreferences.edit();
                                                                        editor.putString("Member_Name", memberInfo.getString("name"));
                                                                        editor.commit();
                                                                    }

                                                                    if (!memberInfo.isNull("email")) {
                                                                        AppUtils.logWebAction("email", memberInfo.getString("email"));
                                                                        editor = sharedPreferences.edit();
                                                                        editor.putString("Member_Email", memberInfo.getString("email"));
                                                                        editor.commit();
                                                                    }

                                                                    if (!memberInfo.isNull("gender")) {
                                                                        AppUtils.logWebAction("gender", memberInfo.getString("gender"));
                                                                        editor = sharedPreferences.edit();
                                                                        editor.putString("Member_Gender", memberInfo.getString("gender"));
                                                                        editor.commit();
                                                                    }

                                                                    if (!memberInfo.isNull("height")) {
                                                                        AppUtils.logWebAction("height", memberInfo.getString("height"));
                                                                        editor = sharedPreferences.edit();
                                                                        editor.putString("Member_Height", memberInfo.getString("height"));
                                                                        editor.commit();
                                                                    }

                                                                    if (!memberInfo.isNull("weight")) {
                                                                        AppUtils.logWebAction("weight", memberInfo.getString("weight"));
                                                                        editor = sharedPreferences.edit();
                                                                        editor.putString("Member_Weight", memberInfo.getString("weight"));
                                                                        editor.commit();
                                                                    }

                                                                    if (!memberInfo.isNull("birthday_year")) {
                                                                        AppUtils.logWebAction("birthday", memberInfo.getString("birthday_year"));
                                                                        editor = sharedPreferences.edit();
                                                                        editor.putString("Member_birth_year", memberInfo.getString("birthday_year"));
                                                                        editor.commit();
                                                                    }

                                                                    if (!memberInfo.isNull("birthday_month")) {
                                                                        AppUtils.logWebAction("birthday", memberInfo.getString("birthday_month"));
                                                                        editor = sharedPreferences.edit();
                                                                        editor.putString("Member_birth_month", memberInfo.getString("birthday_month"));
                                                                        editor.commit();
                                                                    }

                                                                    if (!memberInfo.isNull("birthday_day")) {
                                                                        AppUtils.logWebAction("birthday", memberInfo.getString("birthday_day"));
                                                                        editor = sharedPreferences.edit();
                                                                        editor.putString("Member_birth_day", memberInfo.getString("birthday_day"));
                                                                        editor.commit();
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    } else {

                                                        AppUtils.logWebAction("is NEW MEMBER", "true");
                                                        // newMember false leaves Fb_plus_Member_login as it
                                                        // was.
                                                        if (memberProfile.getBoolean("newMember")) {
                                                            editor = sharedPreferences.edit();
                                                            editor.putBoolean("Fb_plus_Member_login", false);
                                                            editor.commit();
                                                        }
                                                    }
                                                } else {
                                                    AppUtils.logWebAction("ERROR", "true");
                                                    editor = sharedPreferences.edit();
                                                    editor.putBoolean("Fb_plus_Member_login", false);
                                                    editor.putString("FB_Login", App.noProfileKey);
                                                    editor.commit();
                                                }
                                            } else {
                                                AppUtils.logWebAction("!memberProfile.isNull(status)", "false");
                                            }

                                            AppUtils.logWebAction("getMemberProfile end", "getMemberProfile end");
                                        } catch (IOException | JSONException e) {
                                            e.printStackTrace();
                                            editor = sharedPreferences.edit();
                                            editor.putBoolean("Fb_plus_Member_login", false);
                                            editor.putString("FB_Login", App.noProfileKey);
                                            editor.commit();
                                            return false;
                                        }

                                    }
                                }

                            }

                        }
                    }
                } else {
                    // Losing the connection before the Facebook step ends the task with false.
                    AppUtils.logWebAction("no network", "no network");
                    return false;
                }

                if (AppUtils.isOnline(activity)) {
                    // The shop and builder app ids skip the promote step, keeping promote false
                    // and splashOverride null from initialization.
                    switch (AppUtils.getAppIdFromContext(activity)) {
                        case "com.zenbetix.retailcompany.hkshopcom":
                        case "com.zenbetix.demo.appbuilder":
                        case "com.zenbetix.appbuilder.manager":
                        case "com.appone.mobilebuilder.manager":
                            break;
                        default:
                            // Only MODE_PROMOTE_CHECK asks the server; the handler sets promote
                            // from the promote key and takes splash only when promoting, while a
                            // parse error or failed request resets both.
                            if (mode == MODE_PROMOTE_CHECK) {
                                //Check if the app should be promoted.
                                RequestParams params = new RequestParams();
                                params.put("appId", appId);
                                String promoteUrl = baseUrl + "?action=isPromoteApp";
                                AppUtils.logWebAction("isPromoteApp", "isPromoteApp");
                                new HttpClient().send(promoteUrl, params, new ResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                        try {
                                            String jsonString = new String(responseBody);
                                            AppUtils.logWebAction("isPromoteApp", jsonString);
                                            // A false or missing status leaves promote and
                                            // splashOverride unchanged; a missing promote key, or
                                            // a missing splash key while promoting, throws and
                                            // resets both.
                                            JSONObject promoteApi = new JSONObject(jsonString);
                                            if (!promoteApi.isNull("status") &&
                                                    promoteApi.getBoolean("status")) {
                                                setPromote(promoteApi.getBoolean("promote"));
                                                if (isPromote()) {
                                                    setSplash(promoteApi.getString("splash"));
                                                } else {
                                                    setSplash(null);
                                                }
                                            }
                                        } catch (JSONException ex) {
                                            ex.printStackTrace();
                                            setPromote(false);
                                            setSplash(null);
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                        setPromote(false);
                                        setSplash(null);
                                    }
                                });
                            } else {
                                // Every other mode ends with promote false and no splash override.
                                if (mode == MODE_PROMOTE) {
                                    promote = false;
                                } else if (mode == MODE_DEMO) {
                                    promote = false;
                                } else {
                                    promote = false;
                                }
                                splashOverride = null;
                            }
                            break;
                    }

                    switch (AppUtils.getAppIdFromContext(activity)) {
                        case "com.zenbetix.demo.appbuilder":
                        case "com.zenbetix.appbuilder.manager":
                        case "com.appone.mobilebuilder.manager":
                            //Builder apps always request version 0.
                            version = "0";
                            break;
                        default:
                            // Other apps send the last version saved by an earlier check, or 0
                            // when none was saved.
                            version = prefs.getString("version", "0");
                            break;
                    }

                    // Example: app id x, version 3 and MODE_DEMO yield
                    // ?action=getAppConfig&appId=x&version=3&mode=demo after the base URL,
                    // followed by the uuid and bundleVersion parameters; MODE_PROMOTE_CHECK adds
                    // no mode parameter.
                    configUrl = baseUrl + "?action=getAppConfig&appId=:app_id&version=:version";
                    configUrl = configUrl.replace(":app_id", appId).replace(":version", version);

                    if (mode == MODE_ADMIN) {
                        configUrl += "&mode=admin";
                    } else if (mode == MODE_DEMO) {
                        configUrl += "&mode=demo";
                    } else if (mode == MODE_PROMOTE) {
                        configUrl += "&mode=promote";
                    }

                    configUrl += "&uuid=" + AppUtils.getAndroidId(activity);

                    try {
                        // versionName 2.1 adds &bundleVersion=v2.1; this local version shadows the
                        // field, which keeps the config version. If the package lookup fails the
                        // URL is sent without bundleVersion.
                        PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                        String version = "v" + pInfo.versionName;
                        configUrl += "&bundleVersion=" + version;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    AppUtils.logWebAction("getAppConfig", configUrl);

                    // Being offline at this point is reported as status 001 with true, so
                    // onPostExecute shows the same no-connection code as a false result.
                    if (AppUtils.isOnline(activity)) {
                        try {
                            // A null or failed fetch ends with false. Each key is read only when
                            // present, so an absent Version keeps the requested version and absent
                            // Json, ConfigFileMD5 or Status leave those fields null.
                            configJson = JsonFetcher.fetch(configUrl);
                            if (configJson == null) {
                                return false;
                            } else {
                                if (!configJson.isNull("Version")) {
                                    version = configJson.getString("Version");
                                }

                                if (!configJson.isNull("Json")) {
                                    jsonUrl = configJson.getString("Json");
                                }

                                if (!configJson.isNull("ConfigFileMD5")) {
                                    configMd5 = configJson.getString("ConfigFileMD5");
                                }

                                if (!configJson.isNull("Status")) {
                                    status = configJson.getString("Status");
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            return false;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return false;
                        }

                        // Without both a status and a checksum nothing can be checked, so the task
                        // reports S.
                        if (status == null || configMd5 == null) {
                            status = "S"; // GO TO THE ERROR SCREEN WHEN CONNECT TO THE JSON FAIL
                            return true;
                        }


                        // Only A and P go on to load a config; any other server status becomes S.
                        switch (status) {
                            case "A":
                            case "P":
                                // The server's version is saved before the checksum is verified; a
                                // mismatch below resets it to 0, so the next run requests version
                                // 0.
                                editor.putString("version", version);
                                editor.commit();

                                if (jsonUrl == null) {
                                    //No config in the response. Read local config instead.
                                    AppUtils.logWebAction("FirstSplashActivity: ", "Read Local");
                                    // A missing or unparsable cached file is reported to analytics
                                    // and turned into S.
                                    try {
                                        config = new AppConfig(readConfigFile(activity), activity, mode);
                                        return true;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Exception details go to analytics as a SELECT_CONTENT
                                        // event with Action, Content set to the message, which may
                                        // be null, and Status false.
                                        Bundle params = new Bundle();
                                        params.putString("Action", "Exception");
                                        params.putString("Content", e.getMessage());
                                        params.putBoolean("Status", false);
                                        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                                        status = "S"; // GO TO THE ERROR SCREEN WHEN ERROR
                                        return true;
                                    }
                                } else if (AppUtils.md5Hex(jsonUrl).equals(configMd5)) {
                                    //Checksum matches, save and use the online config.
                                    AppUtils.logWebAction("FirstSplashActivity: ", "MD5 Match");
                                    AppUtils.logWebAction("FirstSplashActivity: ", "Read Online");
                                    try {
                                        config = new AppConfig(writeConfigFile(activity, jsonUrl), activity, mode);
                                        // apiUrlChanged is checked after the new config has
                                        // already been written to the file, so the recreated
                                        // activity reads the new config on its next run.
                                        if (config.apiUrlChanged) {
                                            // Builder apps ignore a changed API url; other apps start over.
                                            switch (AppUtils.getAppIdFromContext(activity)) {
                                                case "com.zenbetix.demo.appbuilder":
                                                case "com.zenbetix.appbuilder.manager":
                                                case "com.appone.mobilebuilder.manager":
                                                    break;
                                                default:
                                                    AppUtils.logWebAction("API Changed!", "Go back to FirstSplashActivity");
                                                    status = "R";
                                                    return true;
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Same analytics report as the local-read failure above.
                                        Bundle params = new Bundle();
                                        params.putString("Action", "Exception");
                                        params.putString("Content", e.getMessage());
                                        params.putBoolean("Status", false);
                                        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                                        status = "S"; // GO TO THE ERROR SCREEN WHEN ERROR
                                        return true;
                                    }
                                } else {
                                    //Something is wrong with our file or json. Error out.
                                    AppUtils.logWebAction("FirstSplashActivity: ", "MD5 Not Match");
                                    // Execution then reaches the final return true, so
                                    // onPostExecute shows the MD5_ERR dialog.
                                    status = "MD5_ERR"; // ERROR WHEN MD5 NOT MATCHING THE FILE

                                    //Set version back to 0, since file md5 does not match.
                                    editor.putString("version", "0");
                                    editor.commit();
                                }
                                break;

                            default:
                                status = "S";
                                break;
                        }
                    } else {
                        AppUtils.logWebAction("suspend", "suspend");
                        status = "001"; // NO INTERNET CONNECTION
                        return true;
                    }
                } else {
                    AppUtils.logWebAction("no network", "no network");
                    return false;
                }

            } else {
                AppUtils.logWebAction("no network", "no network");
                return false;
            }
        } else {
            AppUtils.logWebAction("cancelled", "cancelled");
            return null;
        }

        // Reached for A or P with a loaded config, including builder apps whose API address
        // changed, and for MD5_ERR.
        return true;
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Nothing is done without an activity or when the result is null, which marks a cancelled
        // task.
        if (activity == null) {
            return;
        }
        if (result == null) {
            return;
        }
        // A continues to the splash; P shows its own error dialog even when a config was loaded; R
        // restarts the activity; 001, S and MD5_ERR show their matching dialog; unknown codes show
        // S. A false result or a null status shows 001.
        if (result && status != null) {
            switch (status) {
                case "A":
                    // The splash dialog stays open on this path; onSplashDone closes it.
                    proceed();
                    break;
                case "P":
                    if (splashDialog != null && splashDialog.isShowing()) {
                        splashDialog.cancel();
                    }
                    AppUtils.showErrorDialog(activity, "P", self);
                    break;
                case "R":
                    if (splashDialog != null && splashDialog.isShowing()) {
                        splashDialog.cancel();
                    }
                    //Retry, start up the activity again as if it is first run.
                    activity.recreate();
                    break;
                case "001":
                case "S":
                case "MD5_ERR":
                    if (splashDialog != null && splashDialog.isShowing()) {
                        splashDialog.cancel();
                    }
                    AppUtils.showErrorDialog(activity, status, self);
                    break;
                default:
                    if (splashDialog != null && splashDialog.isShowing()) {
                        splashDialog.cancel();
                    }
                    AppUtils.showErrorDialog(activity, "S", self);
                    break;
            }
        } else {
            if (splashDialog != null && splashDialog.isShowing()) {
                splashDialog.cancel();
            }
            AppUtils.showErrorDialog(activity, "001", self);
            AppUtils.logWebAction("appStatus", "IS NULL");
        }
    }


    @Override
    public void proceed() {
        AppUtils.logWebAction("change splash screen", "checking");
        if (activity == null && callback == null && self == null && config == null && splashOverride == null)
            return;
        // When promoting, the callback gets the config's splash plus the server's override, and is
        // not called at all when config is null.
        if (isPromote()) {
            if (config != null) {
                // Promoting splash to the user.
                callback.onResult(self, config.getSplash(), splashOverride);
            }
        } else {
            // Without promotion the shop app always gets APP_SPLASH, demo mode gets no splash, and
            // other apps get the config's splash.
            switch (AppUtils.getAppIdFromContext(activity)) {
                case "com.zenbetix.retailcompany.hkshopcom":
                    callback.onResult(self, "APP_SPLASH", null);
                    break;
                default:
                    // config may be null here!
                    if (mode == MODE_DEMO) {
                        // Demo mode passes no splash.
                        callback.onResult(self, null, null);
                    } else {
                        callback.onResult(self, config.getSplash(), null);
                    }
                    break;
            }
        }
    }

    /**
     * Implements SplashCallback with an empty body; this task sends its results to the callback
     * field instead.
     */
    @Override
    public void onResult(SplashCallback splashTask, String splashValue, String splashOverride) {
        // Do not use
    }

    @Override
    public void onSplashDone() {
        // Closes the splash dialog that proceed left open, then moves on to MainActivity.
        if (splashDialog != null && splashDialog.isShowing()) {
            splashDialog.cancel();
        }
        startMainAndFinish(activity, config);
    }

    /**
     * Static so it can run without a task instance; it passes the static mode as the adminMode
     * extra and then finishes the calling activity for every app id, since all cases share one
     * branch.
     */
    public static void startMainAndFinish(Activity activity, AppConfig mConfig) {
        Intent mainIntent = new Intent(activity, MainActivity.class);
        mainIntent.putExtra("adminMode", mode);
        activity.startActivity(mainIntent);

        switch (AppUtils.getAppIdFromContext(activity)) {
            case "com.zenbetix.appbuilder.manager":
            case "com.zenbetix.demo.appbuilder":
            case "com.appone.mobilebuilder.manager":
            default:
                activity.finish();
                break;
        }
    }

    /**
     * These accessors let the anonymous response handlers reach this task's preferences and
     * activity.
     */
    private SharedPreferences getPrefs(){
        return prefs;
    }

    private Activity getActivity() {
        return activity;
    }

    private boolean isPromote() {
        return promote;
    }

    /**
     * Written from the promote response handler and read by proceed.
     */
    private void setPromote(boolean promote) {
        this.promote = promote;
    }

    /**
     * Stores the promoted splash, or null to clear it, in splashOverride.
     */
    private void setSplash(String splash) {
        this.splashOverride = splash;
    }
}
