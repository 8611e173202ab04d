package unnamed.hkshopcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dralevan.SecondStage.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppRun;
import unnamed.QrFragment;
import unnamed.QrScanner;
import unnamed.RetailLoginFragment;
import unnamed.StringRes;
import unnamed.ViewIds;

/** The shop app's member login by e-mail and password, and a customer's QR transaction. */
@RunWith(RobolectricTestRunner.class)
public class ShopMemberTest {
    @Rule
    public final AppRun app = new AppRun();
    public MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = (MainActivity) app.start();
    }

    public <T extends Fragment> T page(int position, Class<T> type) throws Exception {
        main.drawer.setSelection(position, true);
        app.idle(2000);
        return AppRun.page(main, type);
    }

    @Test
    public void memberLogsInAndTheAppRestartsWithTheMembersPages() throws Exception {
        RetailLoginFragment login = page(6, RetailLoginFragment.class);
        login.emailEdit.setText("member@shop.example");
        login.passwordEdit.setText("wrong");
        ((android.view.ViewGroup) login.getView()).getChildAt(2).performClick();
        app.idle(1500);
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        login.passwordEdit.setText("secret");
        ((android.view.ViewGroup) login.getView()).getChildAt(2).performClick();
        MainActivity restarted = (MainActivity) app.runUntil(a -> a != main, 10000);
        assertNotSame(main, restarted);
        assertTrue(restarted.getSharedPreferences(restarted.getString(StringRes.KEY), Context.MODE_PRIVATE)
                .getBoolean("HKShop_Member_login", false));
        assertEquals("S1", restarted.getSharedPreferences(restarted.getString(StringRes.KEY), Context.MODE_PRIVATE).getString("memberID", null));
    }

    @Test
    public void scannedCustomerCodeIsConfirmedAsATransaction() throws Exception {
        QrFragment qr = page(3, QrFragment.class);
        ((android.view.ViewGroup) qr.getView()).getChildAt(1).performClick();
        assertEquals("No customer code found", ShadowToast.getTextOfLatestToast());

        QrScanner.show("C77|Ben Wong|120");
        ((android.view.ViewGroup) qr.getView()).getChildAt(1).performClick();
        app.idle(1000);
        assertTrue(app.screenText(), app.screenText().contains("Ben Wong"));
        main.findViewById(ViewIds.transaction_confirm_button).performClick();
        app.idle(2000);
        assertEquals(1, app.server.transactions.size());
        assertEquals("Ben Wong", app.server.transactions.get(0).getString("pcName"));
        assertTrue(app.screenText(), app.screenText().contains("Transaction done"));
    }
}
