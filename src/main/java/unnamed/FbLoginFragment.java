/*
 * Runs a Facebook login inside a fragment and hands the resulting token to FacebookLoginTask.
 * onCreate loads the shared preferences and, when the SDK is initialized, starts a logout tracker;
 * onCreateView inflates either the login layout or a blocked-service page depending on whether the
 * SDK is initialized; onActivityCreated then picks the path. If the stored FB_Login value marks a
 * saved profile and Fb_plus_Member_login is false, the task runs at once with the current token;
 * otherwise the login button is wired and shown, and its result comes back through
 * onActivityResult. onDestroy stops the tracker, drops the callback manager and cancels any task.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.zenbetix.como.library.App;
import com.facebook.login.widget.LoginButton;

import java.util.Arrays;

public class FbLoginFragment extends Fragment {
    public String TAG = FbLoginFragment.class.getSimpleName();
    public CallbackManager callbackManager;
    public LoginButton loginButton;
    public int position;
    public View rootView;
    /**
     * Holds whichever login task was started last so onDestroy can cancel it; null when none has
     * started.
     */
    public FacebookLoginTask loginTask = null;
    public LogoutListener logoutListener;
    public String apiUrl;
    public String appId;
    public String name;
    public SharedPreferences prefs;
    public ThemeConfig config;
    public LocalizedStrings strings;


    public FbLoginFragment() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under mPos and read back under the same key in onCreateView.
        outState.putInt("mPos", position);
    }

    /**
     * onActivityCreated later overwrites config, strings, apiUrl and appId from App, so after it only
     * position and name keep the values given here.
     */
    public void init(int position, ThemeConfig config, LocalizedStrings strings, String apiUrl, String appId, String name) {
        this.position = position;
        this.config = config;
        this.strings = strings;
        this.apiUrl = apiUrl;
        this.appId = appId;
        this.name = name;

    }

    /**
     * Acts only when the current token becomes null. It then clears the stored login and restarts
     * the activity. Tracking starts in onCreate and stops in onDestroy.
     */
    public class LogoutListener extends AccessTokenTracker {
        public FbLoginFragment fragment;

        public LogoutListener(FbLoginFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
            if (currentAccessToken == null) {
                //User logged out
                AppUtils.logWebAction("FbLoginFragment", "onLogout catched");
                // Uses the fragment's prefs, which onCreate assigns.
                AppUtils.clearFacebookLogin(prefs.edit());
                // Because this is an inner class, getActivity() resolves to the enclosing
                // fragment; the fragment field is not consulted.
                AppUtils.restartActivity(getActivity());
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        config = App.theme;
        strings = App.labels;
        apiUrl = App.apiUrl;
        appId = App.appId;

        // Without an initialized SDK nothing is wired, matching the blocked-service layout chosen
        // in onCreateView.
        if (FacebookSdk.isInitialized()) {
            // A missing FB_Login key reads as App.noTokenKey. Both conditions must hold for the
            // silent path; if either fails, the button branch runs.
            if( prefs.getString("FB_Login", App.noTokenKey).equals(App.haveProfileKey) && !prefs.getBoolean("Fb_plus_Member_login", false) ) {
                if( AppUtils.isOnline(getActivity()) )  {
                    // Silent path: the token cached by the SDK is passed, not one from a fresh
                    // login.
                    loginTask = new FacebookLoginTask(getActivity(), AccessToken.getCurrentAccessToken(), config);
                    loginTask.execute();
                }
                else  {
                    AppUtils.showNoNetworkDialog(getActivity());
                }
            } else {
                // Attaching the fragment makes the login flow start from it, so the result comes
                // back through this fragment's onActivityResult.
                loginButton.setFragment(this);
                // Only read permissions are requested: profile, email and birthday.
                loginButton.setReadPermissions(Arrays.asList("public_profile", "email", "user_birthday"));

                // Callback registration
                callbackManager = CallbackManager.Factory.create();
                loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("FB_Login", App.haveTokenKey);
                        // commit() writes synchronously, so the new state is stored before the
                        // task starts.
                        editor.commit();

                        if ( AppUtils.isOnline(getActivity()) )  {
                            // Here the token from the login result is used rather than the SDK's
                            // current one.
                            loginTask = new FacebookLoginTask(getActivity(), loginResult.getAccessToken(), config);
                            loginTask.execute();
                        }
                        else  {
                            AppUtils.showNoNetworkDialog(getActivity());
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Only a short toast is shown; the button stays visible for another try.
                        Toast.makeText(getActivity(), "Canceled", Toast.LENGTH_SHORT).show();
                        SharedPreferences.Editor editor = prefs.edit();
                        // Both cancel and error reset the stored state, so the next
                        // onActivityCreated shows the button again.
                        editor.putString("FB_Login", App.noTokenKey);
                        editor.commit();

                    }

                    @Override
                    public void onError(FacebookException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Please Retry.", Toast.LENGTH_SHORT).show();
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("FB_Login", App.noTokenKey);
                        editor.commit();
                    }
                });

                loginButton.setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // callbackManager is created only in the button branch of onActivityCreated and is set to
        // null in onDestroy.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (FacebookSdk.isInitialized()) {
            // The tracker is made only when the SDK is ready, which is why onDestroy checks it for
            // null.
            logoutListener = new LogoutListener(this);
            logoutListener.startTracking();
        }
        // onActivityCreated and LogoutListener both read prefs through this field.
        prefs = getActivity().getSharedPreferences(getActivity().getString(StringRes.KEY), Context.MODE_PRIVATE);

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        if (FacebookSdk.isInitialized()) {

            // The button starts hidden. onActivityCreated shows it only when it takes the button
            // branch.
            rootView = inflater.inflate(LayoutIds.fb_login, container, false);

            loginButton = (LoginButton) rootView.findViewById(ViewIds.login_button);
            loginButton.setVisibility(View.GONE);

            // position is restored only in the SDK branch; the blocked-service page keeps the
            // default 0 or the value from init.
            if (savedInstanceState != null) {
                position = savedInstanceState.getInt("mPos");
            }
        } else {
            rootView = inflater.inflate(LayoutIds.service_block_page, container, false);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (logoutListener != null) {
            logoutListener.stopTracking();
            logoutListener = null;
        }

        callbackManager = null;

        // The last started task is cancelled with true passed, and its reference is cleared.
        if (loginTask != null) {
            loginTask.cancel(true);
            loginTask = null;
        }
    }
}
