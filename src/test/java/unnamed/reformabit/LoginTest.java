/*
 * Drives the app's login flows under Robolectric, using the AppRun rule to start MainActivity,
 * wait between steps and reach the server's members, orders, chats and uploads.
 * LoginManager.setAccount chooses which Facebook account signs in, and a login with no account set
 * is cancelled. The tests share two steps. openMyVideos opens drawer entry 4 and returns its login
 * page. loginAsMember first seeds a paid order and an existing member, so the login finds that
 * member rather than registering one. Each test then checks server records, shared preferences and
 * toasts.
 */
package unnamed.reformabit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.Manifest;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.dralevan.SecondStage.MainActivity;
import com.dralevan.view.video.myVideo.MyVideoItemView;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AccountInfoFragment;
import unnamed.AppRun;
import unnamed.FbLoginFragment;
import unnamed.FeedLoginFragment;
import unnamed.MyInfoFragment;
import unnamed.PurchaseRecordFragment;
import unnamed.RegisterFragment;
import unnamed.StringRes;
import unnamed.TermsDialog;
import unnamed.ViewIds;
import unnamed.VoiceTalkFragment;
import unnamed.WebViewFragment;

/** The sports app's Facebook login: first registration, a cancelled login, the member's pages, videos and logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * JUnit builds a new AppRun for each test method, so its server data starts afresh for every
     * test.
     */
    @Rule
    public final AppRun app = new AppRun();
    /**
     * Set by openMyVideos, then replaced in loginAsMember, because logging in leaves a different
     * activity current.
     */
    public MainActivity main;

    public FeedLoginFragment openMyVideos() throws Exception {
        main = (MainActivity) app.start();
        // Before login, drawer position 4 leads to the FeedLoginFragment that holds the login
        // button.
        main.drawer.setSelection(4, true);
        app.idle(1500);
        return AppRun.page(main, FeedLoginFragment.class);
    }

    public SharedPreferences prefs() {
        // Reads the private preferences file the app writes, named by the string resource
        // StringRes.KEY.
        return main.getSharedPreferences(main.getString(StringRes.KEY), Context.MODE_PRIVATE);
    }

    @Test
    public void firstLoginRegistersTheMember() throws Exception {
        // The server has no member keyed FB:1001 yet, so a successful login leads on to the
        // registration page.
        LoginManager.setAccount("1001", "Ana Lee", "ana@example.org");
        openMyVideos().loginButton.performClick();
        app.idle(3000);
        RegisterFragment register = AppRun.page(main, RegisterFragment.class);
        // The e-mail field comes pre-filled from the Facebook account.
        assertEquals("ana@example.org", register.emailEdit.getText().toString());
        register.heightEdit.setText("168");
        register.weightEdit.setText("55");
        register.registerButton.performClick();
        // Registering brings up a terms dialog, which is accepted by checking agree and then
        // pressing the positive button.
        TermsDialog terms = (TermsDialog) ShadowDialog.getLatestDialog();
        terms.agreeCheck.setChecked(true);
        terms.positiveButton.performClick();
        app.idle(3000);
        // Members are keyed by "FB:" plus the Facebook id, and the stored name comes from the
        // Facebook profile.
        JSONObject member = app.server.members.get("FB:1001");
        assertEquals("Ana Lee", member.getJSONObject("info").getString("name"));
        assertTrue(prefs().getBoolean("Fb_plus_Member_login", false));
        // The login flag and the member id the server assigned both end up in preferences.
        assertEquals(member.getString("id"), prefs().getString("Member_id", null));
    }

    @Test
    public void loginWithNoAccountIsCancelled() throws Exception {
        // No account is set in this test, so the login is cancelled: only a toast appears, and no
        // flag or member is stored.
        openMyVideos().loginButton.performClick();
        app.idle(500);
        assertEquals("Canceled", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("Fb_plus_Member_login", false));
        assertTrue(app.server.members.isEmpty());
    }

    /** Logs the registered member M7, who paid for the Barista class, in and opens the member page. */
    public MyInfoFragment loginAsMember() throws Exception {
        // The order is for product pr2, whose name is what the purchase record later shows for it.
        JSONObject cart = new JSONObject().put("cart", new org.json.JSONArray().put(new JSONObject().put("productId", "pr2")));
        app.server.orders.put("O1001", new JSONObject().put("orderId", "O1001").put("cart", cart).put("customer", "FB:1001")
                .put("status", "PAID").put("buyDate", "2026-12-01"));
        // An existing member with id M7, so this login finds the member instead of registering
        // one.
        app.server.members.put("FB:1001", new JSONObject().put("id", "M7").put("status", "A")
                .put("info", new JSONObject().put("name", "Ana Lee").put("email", "ana@example.org")));
        LoginManager.setAccount("1001", "Ana Lee", "ana@example.org");
        openMyVideos().loginButton.performClick();
        app.idle(4000);
        // Logging in replaces the current activity, so main is re-read from app.current before the
        // drawer is used again.
        main = (MainActivity) app.current;
        // Once the member is logged in, the same position 4 opens the member page instead of the
        // login page.
        main.drawer.setSelection(4, true);
        app.idle(2500);
        return AppRun.page(main, MyInfoFragment.class);
    }

    @Test
    public void secondLoginFindsTheMemberWhosePageLeadsToRecordsAndLogout() throws Exception {
        MyInfoFragment info = loginAsMember();
        assertEquals("M7", prefs().getString("Member_id", null));
        // There is still only one member: the second login did not register again.
        assertEquals(1, app.server.members.size());
        assertTrue(AppRun.text(info.getView()).contains("M7"));
        // This order is added after login, so the records page must fetch orders when it opens.
        JSONObject twoClasses = new JSONObject().put("cart", new JSONArray().put(new JSONObject().put("productId", "pr2").put("quantity", "2")));
        app.server.orders.put("O1002", new JSONObject().put("orderId", "O1002").put("cart", twoClasses).put("customer", "FB:1001")
                .put("status", "PAID").put("buyDate", "2027-01-10").put("usedClass", "3"));
        info.getView().findViewById(ViewIds.purchase_record).performClick();
        app.idle(1500);
        String records = AppRun.text(AppRun.page(main, PurchaseRecordFragment.class).getView());
        // Each record reads: order id, buy date, product name, end date, used classes, then total
        // classes. End dates fall three months after the buy dates. The total is 4 per unit, so
        // quantity 1 gives 4 and quantity 2 gives 8. The used count is 0 for the order that has no
        // usedClass.
        assertTrue(records, records.contains("O1001\n2026-12-01\nBarista class\n2027-03-01\n0\n / \n4")
                && records.contains("O1002\n2027-01-10\nBarista class\n2027-04-10\n3\n / \n8"));
        main.onBackPressed();
        // After backing out of the records, drawer position 7 shows a web page that loads the
        // questionnaire file from the server.
        main.drawer.setSelection(7, true);
        app.idle(1500);
        assertEquals(app.server.fileUrl("questionnaire_en.html"), shadowOf(AppRun.page(main, WebViewFragment.class).webView).getLastLoadedUrl());

        // Logging out from the member page moves the pager to page 8, the Facebook login page.
        info.logoutButton.performClick();
        app.idle(1500);
        assertEquals(8, main.pager.getCurrentItem());
        // This button logs out while a token is current, after which the flag is cleared and
        // another activity is current.
        AppRun.page(main, FbLoginFragment.class).loginButton.performClick();
        app.idle(3000);
        assertFalse(prefs().getBoolean("Fb_plus_Member_login", false));
        assertTrue(app.current != main && AccessToken.getCurrentAccessToken() == null);
    }

    @Test
    public void profileSavesOnlyWithEveryFieldFilled() throws Exception {
        // account_data opens the account page, whose toolbar talk item acts as its save action.
        loginAsMember().getView().findViewById(ViewIds.account_data).performClick();
        app.idle(1500);
        AccountInfoFragment account = AppRun.page(main, AccountInfoFragment.class);
        Toolbar toolbar = account.getView().findViewById(ViewIds.toolbar);
        // Saving with the fields still empty is refused with a toast.
        toolbar.getMenu().performIdentifierAction(ViewIds.talk, 0);
        assertEquals("Please fill in all fields", ShadowToast.getTextOfLatestToast());
        // DatePicker months are zero-based, so month 2 is March, which is stored in preferences as
        // "3".
        account.datePickerDialog.updateDate(1990, 2, 14);
        // Calling onClick with the positive button copies the picked date into the form, as
        // confirming the dialog would.
        account.datePickerDialog.onClick(account.datePickerDialog, DialogInterface.BUTTON_POSITIVE);
        ((EditText) account.getView().findViewById(ViewIds.user_height_edit)).setText("168");
        ((EditText) account.getView().findViewById(ViewIds.user_weight_edit)).setText("55");
        toolbar.getMenu().performIdentifierAction(ViewIds.talk, 0);
        app.idle(2500);
        assertEquals("Info saved", ShadowToast.getTextOfLatestToast());
        assertEquals("168", app.server.members.get("FB:1001").getJSONObject("info").getString("height"));
        // The test never sets gender, so the saved value comes from what the form already held.
        assertEquals("female", app.server.members.get("FB:1001").getJSONObject("info").getString("gender"));
        assertEquals("3", prefs().getString("Member_birth_month", null));
    }

    @Test
    public void boughtCourseVideoOpensWithItsVoiceChat() throws Exception {
        loginAsMember();
        // With a member logged in, drawer position 5 lists the videos of the bought course.
        main.drawer.setSelection(5, true);
        app.idle(2500);
        FeedLoginFragment videos = AppRun.page(main, FeedLoginFragment.class);
        assertTrue(AppRun.text(videos.getView()).contains("Milk texture"));
        videos.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        app.idle(2500);
        MyVideoItemView video = (MyVideoItemView) app.current;
        // Page 1 of the video's pager holds the voice chat.
        video.viewPager.setCurrentItem(1, false);
        app.idle(1000);
        VoiceTalkFragment talk = AppRun.page(video, VoiceTalkFragment.class);
        // Recording needs the RECORD_AUDIO permission, which is granted through the application's
        // Robolectric shadow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        talk.recordButton.performClick();
        byte[] voice = {0x49, 0x44, 0x33, 4, 0, 0, 7};
        // The bytes are written to audioPath after recording starts, so the send uploads exactly
        // these bytes.
        Files.write(Paths.get(VoiceTalkFragment.audioPath), voice);
        talk.sendButton.performClick();
        app.idle(2500);
        assertEquals("SENT_VOICE", ShadowToast.getTextOfLatestToast());
        JSONObject sent = app.server.chats.get(0);
        assertEquals("FB:1001", sent.getString("chatter"));
        String audio = sent.getString("audioUrl");
        // The upload is found by the last path segment of the chat's audio address and must match
        // byte for byte.
        assertArrayEquals(voice, app.server.uploads.get(audio.substring(audio.lastIndexOf('/') + 1)));

        LoginManager.getInstance().logOut();
        talk.messageInput.setText("Still there?");
        talk.sendButton.performClick();
        app.idle(500);
        // After logout, sending a text must not leave the loading dialog showing.
        assertFalse(talk.loadingDialog.isShowing());
    }
}
