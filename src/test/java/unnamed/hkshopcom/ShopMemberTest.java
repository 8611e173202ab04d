/*
 * Drives the shop demo app's member features through AppRun: each test starts the app from its
 * launcher, taps tabs and More items with open, and reads the tab bar back as text. login fills
 * the login page's two fields and taps its third child, then waits for a different MainActivity,
 * because a successful login shows up only as the activity being replaced. main is reassigned at
 * that point, so later steps act on the new screen. scanCustomer is a shared preamble, not a test,
 * and the two transaction tests after it inspect what the server recorded or the toast shown once
 * it is stopped.
 */
package unnamed.hkshopcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;

import com.dralevan.SecondStage.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppRun;
import unnamed.LeftDrawerFragment;
import unnamed.QrFragment;
import unnamed.QrScanner;
import unnamed.RetailLoginFragment;
import unnamed.StringRes;
import unnamed.ViewIds;

/** The shop app's member login by e-mail and password from its More tab, logout, and a customer's QR transaction. */
@RunWith(RobolectricTestRunner.class)
public class ShopMemberTest {
    /**
     * As a rule it starts the server before each test and stops it after, so no test sees
     * another's transactions or app state.
     */
    @Rule
    public final AppRun app = new AppRun();
    /**
     * The screen the helpers act on; it must be set from app.start() before open, tabs or login is
     * called, and login replaces it when the app restarts.
     */
    public MainActivity main;

    /** Taps tab index and, on the More tab, its item. */
    public void open(int tab, int moreItem) throws Exception {
        // tab is a child index of the TabWidget, so 4 is the fifth tab, labelled More in both tab
        // bars checked below.
        main.tabHost.getTabWidget().getChildAt(tab).performClick();
        app.idle(1500);
        if (moreItem >= 0) {
            // moreItem picks a row of the More page's list by position; a negative value, as in
            // open(2, -1), skips this step and only switches tab.
            AppRun.page(main, LeftDrawerFragment.class).adapter.setSelection(moreItem, true);
            app.idle(1500);
        }
    }

    public String tabs() {
        // Each visible tab label is followed by a newline, so the whole bar compares as one
        // string.
        return AppRun.text(main.tabHost.getTabWidget());
    }

    /** Logs in from More with the password given; true when the app restarted with the member's tabs. */
    public boolean login(String password) throws Exception {
        // Item 5 of More opens the login page here; the e-mail is the same in every call, so only
        // the password decides the outcome.
        open(4, 5);
        RetailLoginFragment login = AppRun.page(main, RetailLoginFragment.class);
        login.emailEdit.setText("member@shop.example");
        login.passwordEdit.setText(password);
        ((ViewGroup) login.getView()).getChildAt(2).performClick();
        // Kept as an effectively final copy for the lambda below, since main itself is reassigned.
        MainActivity before = main;
        // runUntil launches each activity the app starts; with no restart it runs the full six
        // seconds and returns the activity it already had.
        main = (MainActivity) app.runUntil(a -> a != before, 6000);
        // False for a wrong password, because no new activity was launched.
        return main != before;
    }

    @Test
    public void memberLogsInAndOutAndTheTabsFollow() throws Exception {
        main = (MainActivity) app.start();
        // Before any login the bar shows the guest tabs.
        assertEquals("News\nAlbums\nShop\nTalk to us\nMore\n", tabs());
        // A failed login leaves the same activity in place and reports itself only through the
        // toast.
        assertFalse(login("wrong"));
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(login("secret"));
        // The member bar swaps Shop and Talk to us for QR and Find us.
        assertEquals("News\nAlbums\nQR\nFind us\nMore\n", tabs());
        // The member's id is stored in the preferences file whose name is the string resource
        // StringRes.KEY.
        assertEquals("S1", main.getSharedPreferences(main.getString(StringRes.KEY), Context.MODE_PRIVATE).getString("memberID", null));
        // Item 7 of More logs out; main is then taken from app.current, because the waits inside
        // open launch any activity the app starts.
        open(4, 7);
        main = (MainActivity) app.current;
        assertEquals("News\nAlbums\nShop\nTalk to us\nMore\n", tabs());
        assertFalse(main.getSharedPreferences(main.getString(StringRes.KEY), Context.MODE_PRIVATE).getBoolean("HKShop_Member_login", false));
    }

    /** Logs in, opens the QR tab and scans a customer's code there, which opens its confirmation. */
    public void scanCustomer() throws Exception {
        main = (MainActivity) app.start();
        // The result is not checked here; the QR tab opened next exists only in the member bar.
        login("secret");
        open(2, -1);
        // page throws an AssertionError if the QR page is not among the fragments, which also
        // guards the login.
        QrFragment qr = AppRun.page(main, QrFragment.class);
        ((ViewGroup) qr.getView()).getChildAt(1).performClick();
        // Tapped before any code is given to QrScanner, so the page finds no customer.
        assertEquals("No customer code found", ShadowToast.getTextOfLatestToast());

        // AppRun.before resets QrScanner.shown to null, so a code given here does not leak into
        // other tests.
        QrScanner.show("C77|Ben Wong|120");
        ((ViewGroup) qr.getView()).getChildAt(1).performClick();
        app.idle(1000);
        // The screen text is the failure message, shown if the customer's name is missing.
        assertTrue(app.screenText(), app.screenText().contains("Ben Wong"));
    }

    @Test
    public void scannedCustomerCodeIsConfirmedAsATransaction() throws Exception {
        scanCustomer();
        main.findViewById(ViewIds.transaction_confirm_button).performClick();
        app.idle(2000);
        // Exactly one transaction reached the server, carrying the scanned customer's name and the
        // member id S1 stored at login.
        assertEquals(1, app.server.transactions.size());
        assertEquals("Ben Wong", app.server.transactions.get(0).getString("pcName"));
        assertEquals("S1", app.server.transactions.get(0).getString("memberID"));
        assertTrue(app.screenText(), app.screenText().contains("Transaction done"));
    }

    @Test
    public void confirmationWithTheServerDownSaysSoAndIsNotDone() throws Exception {
        scanCustomer();
        // Stopped only after the scan, so the confirm request is the one that fails.
        app.server.stop();
        main.findViewById(ViewIds.transaction_confirm_button).performClick();
        app.idle(2000);
        // The exact toast text, tag included.
        assertEquals("Please check your network.[member01]", ShadowToast.getTextOfLatestToast());
        assertFalse(app.screenText(), app.screenText().contains("Transaction done"));
    }
}
