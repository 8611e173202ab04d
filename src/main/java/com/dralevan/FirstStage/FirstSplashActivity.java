package com.dralevan.FirstStage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.DemoList;
import unnamed.JsonFetcher;
import unnamed.LayoutIds;
import unnamed.SplashCallback;
import unnamed.SplashTask;
import unnamed.StringRes;
import unnamed.ViewIds;

import com.zenbetix.como.library.App;

/**
 * The launcher. It records the screen size, then either fetches the list of apps for a builder
 * app id and opens the manager list, or loads this app's own configuration through SplashTask and
 * shows its splash until SplashTask opens the main screen.
 */
public class FirstSplashActivity extends Activity implements SplashCallback {
    public SharedPreferences prefs;
    public String apiUrl;
    public ImageView splashImage;
    public SplashTask splashTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.splashscreen);
        splashImage = (ImageView) findViewById(ViewIds.splashscreen);
        prefs = getSharedPreferences(getString(StringRes.KEY), MODE_PRIVATE);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Writes the screen size before either path starts, so later screens can read it. commit()
        // writes synchronously, unlike apply().
        prefs.edit().putInt("screenWidth", metrics.widthPixels).putInt("screenHeight", metrics.heightPixels).commit();

        // A configuration already downloaded names the API it came from; it wins over the built-in one.
        apiUrl = prefs.getString("apiUrlInUse", AppUtils.apiUrl);

        // The builder manager and demo app ids fetch the list of apps. Any other id loads its own
        // configuration through SplashTask.
        switch (AppUtils.getAppIdFromContext(this)) {
            case "com.zenbetix.appbuilder.manager":
            case "com.appone.mobilebuilder.manager":
            case "com.zenbetix.demo.appbuilder":
                new DemoListTask().execute();
                break;
            default:
                // This activity is passed twice: once as the context and once as the callback that
                // receives onResult.
                splashTask = new SplashTask(this, apiUrl, getString(StringRes.APPID), this, SplashTask.MODE_PROMOTE_CHECK);
                splashTask.execute();
                break;
        }
    }

    /** Shows the splash image, if there is one, for two seconds, then lets SplashTask go on. */
    @Override
    public void onResult(final SplashCallback task, String splashUrl, String splashOverride) {
        // An override URL wins over the configuration's splash URL.
        String splash = splashOverride != null ? splashOverride : splashUrl;
        // APP_SPLASH loads no image but still waits the two seconds. Only a null splash goes on at
        // once.
        if (splash != null && !splash.equals("APP_SPLASH")) {
            App.imageLoader.load(splash).fit().centerCrop().into(splashImage);
        }
        // The Handler posts to the looper of the thread that calls onResult, so onSplashDone runs
        // there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                task.onSplashDone();
            }
        }, splash == null ? 0 : 2000L);
    }

    @Override
    public void onSplashDone() {
    }

    /** Fetches the builder's list of apps and opens the manager list with it. */
    public class DemoListTask extends AsyncTask<Void, Void, DemoList> {
        @Override
        public DemoList doInBackground(Void... voids) {
            try {
                JSONObject json = JsonFetcher.fetch(apiUrl + "?action=getDemoList&uuid="
                        + AppUtils.getAndroidId(FirstSplashActivity.this));
                // A false or missing "status" gives null, which is handled the same as a failed
                // fetch.
                return json.optBoolean("status") ? new DemoList(json) : null;
            } catch (Exception e) {
                AppUtils.logWebAction("getDemoList", String.valueOf(e));
                return null;
            }
        }

        @Override
        public void onPostExecute(DemoList demoList) {
            // The user may have left while the fetch ran. In that case no dialog and no new screen
            // are shown.
            if (isFinishing()) {
                return;
            }
            if (demoList == null) {
                // Any failure to get the list shows error code "001".
                AppUtils.showErrorDialog(FirstSplashActivity.this, "001", null);
                return;
            }
            Intent intent = new Intent(FirstSplashActivity.this, ManagerActivity.class);
            intent.putExtra("DemoListObject", demoList);
            intent.putExtra("apiUrl", apiUrl);
            startActivity(intent);
            // Finishing means Back from the manager list leaves the app instead of returning to
            // the splash.
            finish();
        }
    }
}
