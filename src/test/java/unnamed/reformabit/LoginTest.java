package unnamed.reformabit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.dralevan.SecondStage.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppRun;
import unnamed.FeedLoginFragment;
import unnamed.LoginManager;
import unnamed.RegisterFragment;
import unnamed.StringRes;
import unnamed.TermsDialog;
import unnamed.ViewIds;

/** The sports app's Facebook login, first registration as a member, and a cancelled login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    public AppRun app;
    public MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = new AppRun();
    }

    @After
    public void tearDown() {
        app.server.stop();
    }

    public FeedLoginFragment openMyVideos() throws Exception {
        main = (MainActivity) app.start();
        main.pager.setCurrentItem(2, false);
        app.idle(1500);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FeedLoginFragment) {
                return (FeedLoginFragment) fragment;
            }
        }
        throw new AssertionError("no member videos page");
    }

    public SharedPreferences prefs() {
        return main.getSharedPreferences(main.getString(StringRes.KEY), Context.MODE_PRIVATE);
    }

    @Test
    public void firstLoginRegistersTheMember() throws Exception {
        LoginManager.setAccount("1001", "Ana Lee", "ana@example.org");
        openMyVideos().loginButton.performClick();
        app.idle(3000);
        RegisterFragment register = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            register = fragment instanceof RegisterFragment ? (RegisterFragment) fragment : register;
        }
        assertEquals("ana@example.org", register.emailEdit.getText().toString());
        register.heightEdit.setText("168");
        register.weightEdit.setText("55");
        register.registerButton.performClick();
        TermsDialog terms = (TermsDialog) ShadowDialog.getLatestDialog();
        terms.agreeCheck.setChecked(true);
        terms.positiveButton.performClick();
        app.idle(3000);
        JSONObject member = app.server.members.get("FB:1001");
        assertEquals("Ana Lee", member.getJSONObject("info").getString("name"));
        assertTrue(prefs().getBoolean("Fb_plus_Member_login", false));
        assertEquals(member.getString("id"), prefs().getString("Member_id", null));
    }

    @Test
    public void loginWithNoAccountIsCancelled() throws Exception {
        openMyVideos().loginButton.performClick();
        app.idle(500);
        assertEquals("Canceled", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("Fb_plus_Member_login", false));
        assertTrue(app.server.members.isEmpty());
    }
}
