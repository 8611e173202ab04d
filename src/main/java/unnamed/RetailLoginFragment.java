/*
 * Shop member login page with themed e-mail and password fields and a login button. A press with a
 * well-formed e-mail and a non-empty password starts LoginTask, which posts both to
 * getMemberProfile and reads the "member" object from the reply. Only a member whose status is
 * "AVAILABLE" is written to the shared prefs with its ids, names, branch and currency, after which
 * the activity restarts. Any other outcome shows "Login failed".
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenbetix.como.library.App;

import org.apache.http.Header;
import org.json.JSONObject;

import info.hoang8f.widget.FButton;

/**
 * The shop's member login by e-mail and password (getMemberProfile). An available member is kept
 * in the prefs that the splash re-checks and the shop pages read, and the app starts again with
 * the member's pages.
 */
public class RetailLoginFragment extends BaseFragment {
    /**
     * Opened in onCreateView and reused by onPostExecute to store the member.
     */
    public SharedPreferences prefs;
    public EditText emailEdit, passwordEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The language kept in this prefs file picks the translated hints and button label.
        prefs = getActivity().getSharedPreferences(getString(StringRes.KEY), Context.MODE_PRIVATE);
        String lang = AppUtils.getLanguage(prefs);
        LinearLayout root = pageRoot(inflater.getContext());
        emailEdit = new EditText(inflater.getContext());
        emailEdit.setHint(App.labels.translate(lang, "@login_email"));
        emailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        root.addView(emailEdit);
        passwordEdit = new EditText(inflater.getContext());
        passwordEdit.setHint(App.labels.translate(lang, "@login_password"));
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        root.addView(passwordEdit);
        FButton login = new FButton(inflater.getContext());
        login.setText(App.labels.translate(lang, "@nav_login"));
        login.setButtonColor(App.theme.getColor("Button_Pri"));
        login.setShadowColor(App.theme.getColor("Button_Sdw"));
        login.setTextColor(App.theme.getColor("Button_Pri_Font"));
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the e-mail is trimmed. The password is sent exactly as typed, spaces
                // included.
                String email = emailEdit.getText().toString().trim();
                // Both checks must pass. Otherwise only a toast is shown and no request is made.
                if (!AppUtils.isValidEmail(email) || passwordEdit.getText().length() == 0) {
                    Toast.makeText(getActivity(), "Please fill in a valid email address and password", Toast.LENGTH_SHORT).show();
                } else {
                    new LoginTask(email, passwordEdit.getText().toString()).execute();
                }
            }
        });
        root.addView(login);
        return root;
    }

    public class LoginTask extends AsyncTask<Void, Void, JSONObject> {
        /**
         * Captured when the button is pressed, so later edits to the fields do not change what is
         * sent or stored.
         */
        public final String email, password;

        public LoginTask(String email, String password) {
            this.email = email;
            this.password = password;
        }

        @Override
        public JSONObject doInBackground(Void... voids) {
            RequestParams params = new RequestParams();
            params.put("email", email);
            params.put("password", password);
            // A one-element array lets the anonymous handler store a value that this method
            // returns, since a captured local must be effectively final.
            final JSONObject[] member = {null};
            // The action and appId travel in the query string, while the e-mail and password go as
            // form fields of the post.
            new HttpRequestClient().post(App.apiUrl + "?action=getMemberProfile&appId=" + App.appId, params, new ResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // optJSONObject gives null when "member" is absent or is not an object,
                        // and onPostExecute reports that as a failed login. A reply that is not
                        // JSON is logged and also leaves null.
                        member[0] = new JSONObject(new String(responseBody)).optJSONObject("member");
                    } catch (org.json.JSONException e) {
                        AppUtils.logWebAction("getMemberProfile", String.valueOf(e));
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    AppUtils.logWebAction("getMemberProfile", String.valueOf(error));
                }
            });
            // This is null unless onSuccess stored a member before post returned.
            return member[0];
        }

        @Override
        public void onPostExecute(JSONObject member) {
            // When the fragment was detached while the request ran, nothing is shown or stored.
            if (!isAdded()) {
                return;
            }
            // Only the exact string "AVAILABLE" passes. Any other status, or a missing one, gives
            // "Login failed".
            if (member == null || !"AVAILABLE".equals(member.optString("status"))) {
                Toast.makeText(getActivity(), "Login failed", Toast.LENGTH_SHORT).show();
                return;
            }
            // optString gives "" for a missing key, so absent member fields are stored as empty
            // strings. commit writes synchronously, so the values are saved before the restart
            // below.
            prefs.edit().putBoolean("HKShop_Member_login", true).putString("email", email)
                    .putString("memberloginPw", password).putString("memberID", member.optString("id"))
                    .putString("vendorID", member.optString("vendorId")).putString("username", member.optString("username"))
                    .putString("branch", member.optString("branch")).putString("currency", member.optString("currency"))
                    .putString("vendorNameZH", member.optString("vendorNameZH")).putString("vendorNameEN", member.optString("vendorNameEN"))
                    .commit();
            // The restart rebuilds the pages for the member who just logged in.
            AppUtils.restartActivity(getActivity());
        }
    }
}
