/*
 * Drives a guest purchase in the demo app under Robolectric. setUp starts the app rule, opens the
 * first demo, selects drawer item 3 and taps the first product, which leaves a PaymentActivity in
 * payment. Tests then read the totals on that screen and fill the buyer form on the HostFragment
 * page. They submit to the rule's local server and steer the hosted payment page by calling its
 * WebViewClient directly. The server's order map is the state each test checks, and submitOrder
 * needs the payment screen that setUp opens.
 */
package unnamed.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dralevan.SecondStage.MainActivity;
import com.dralevan.view.product.PaymentActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppRun;
import unnamed.HostFragment;
import unnamed.JsonFetcher;
import unnamed.LoadingDialog2;
import unnamed.MessageDialog;
import unnamed.ProductFragment;
import unnamed.ResultCodes;
import unnamed.ViewIds;
import unnamed.WebPaymentFragment;

/** Buying a product of the drawer app's shop as a guest. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * The rule owns the emulated app and its local server, and a new one is built for each test,
     * so the server's orders start empty.
     */
    @Rule
    public final AppRun app = new AppRun();
    public MainActivity main;
    /**
     * Holds the payment screen opened last. openProduct replaces it, and the old value is the one
     * its wait skips.
     */
    public PaymentActivity payment;

    @Before
    public void setUp() throws Exception {
        app.start();
        main = app.openDemo(0);
        // Selecting drawer position 3 with true fires the selection callback that shows the
        // product page, and the idle gives its list time to load from the server.
        main.drawer.setSelection(3, true);
        app.idle(2500);
        openProduct(0);
    }

    public void openProduct(int position) throws Exception {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // line fails unless the list has loaded first.
        AppRun.page(main, ProductFragment.class).list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Waits up to 10000 ms for a PaymentActivity other than the one already held, so a second
        // call does not return the earlier, finished screen.
        payment = (PaymentActivity) app.runUntil(a -> a instanceof PaymentActivity && a != payment, 10000);
    }

    public <T extends Fragment> T fragment(Class<T> type) {
        return AppRun.page(payment, type);
    }

    /** Fills in the buyer's details and submits the order to the server. */
    public JSONObject submitOrder() throws Exception {
        // Opens the personal details page, and the idle lets that fragment commit before it is
        // looked up.
        payment.findViewById(ViewIds.payer_personal_field).performClick();
        app.idle(500);
        HostFragment details = fragment(HostFragment.class);
        details.firstNameEdit.setText("Ana");
        details.surnameEdit.setText("Lee");
        details.phoneEdit.setText("91234567");
        details.address1Edit.setText("1 Harbour Road");
        details.address2Edit.setText("Wan Chai");
        details.emailEdit.setText("ana@example.org");
        // The form must accept all six fields before the order button is pressed, and false means
        // it rejected the data.
        assertTrue(details.submitPaymentInfo());
        payment.findViewById(ViewIds.submitButton).performClick();
        app.idle(3000);
        // Exactly one order must reach the server, so the iterator returns that order. It is the
        // server's own object, so later status changes show in it.
        assertEquals(1, app.server.orders.size());
        return app.server.orders.values().iterator().next();
    }

    @Test
    public void checkoutAddsShippingUntilTheFreeShippingThreshold() throws Exception {
        // With one unit the total reads 128, which includes shipping, as the test name states.
        assertEquals("128", ((TextView) payment.findViewById(ViewIds.total_amount_price)).getText().toString());
        for (int i = 0; i < 3; i++) {
            payment.findViewById(ViewIds.add_button).performClick();
        }
        // Three add clicks raise the quantity from 1 to 4, and the total becomes 392.
        assertEquals("4", ((TextView) payment.findViewById(ViewIds.product_quantity)).getText().toString());
        assertEquals("392", ((TextView) payment.findViewById(ViewIds.total_amount_price)).getText().toString());
        payment.finish();
        // The second openProduct works only because runUntil skips the held, finished activity.
        openProduct(2);
        assertEquals("350", ((TextView) payment.findViewById(ViewIds.total_amount_price)).getText().toString());
        // The third product's total of 350 has a transport price of 0, which is the free side of
        // the threshold.
        assertEquals("0", ((TextView) payment.findViewById(ViewIds.transport_price)).getText().toString());
    }

    @Test
    public void payingNeedsTheBuyersDetailsThenPaysOnTheHostedPage() throws Exception {
        // Submitting before any buyer details are given shows a LoadingDialog2 and creates no
        // order.
        payment.findViewById(ViewIds.submitButton).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog2);
        assertEquals(0, app.server.orders.size());

        JSONObject order = submitOrder();
        assertEquals("Lee", order.getJSONObject("cart").getJSONObject("customerInfo").getString("lastName"));

        WebPaymentFragment page = fragment(WebPaymentFragment.class);
        // The order is approved on the server before the hosted page's /pay request, and then the
        // finish of the payment URL is reported to the client as a real page load would report it.
        app.server.approve(order.getString("orderId"));
        JsonFetcher.fetch(shadowOf(page.webView).getLastLoadedUrl() + "/pay");
        String paid = app.server.url() + "?action=doExpressCheckoutPayment&orderId=" + order.getString("orderId");
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, paid);
        assertEquals("PAID", order.getString("status"));
        MessageDialog thanks = (MessageDialog) ShadowDialog.getLatestDialog();
        // Dismissing the thank-you dialog finishes the screen with PAYMENT_RESULT as its result
        // code.
        thanks.button.performClick();
        assertTrue(payment.isFinishing());
        assertEquals(ResultCodes.PAYMENT_RESULT, shadowOf(payment).getResultCode());
    }

    @Test
    public void cancellingOnTheHostedPageCancelsTheOrder() throws Exception {
        JSONObject order = submitOrder();
        WebPaymentFragment page = fragment(WebPaymentFragment.class);
        String cancel = app.server.url() + "?action=cancel&orderId=" + order.getString("orderId");
        // The cancel URL is fetched first so the server marks the order, and only then is the page
        // finish reported to the client.
        JsonFetcher.fetch(cancel);
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, cancel);
        assertEquals("CANCELLED", order.getString("status"));
        assertEquals("Payment Canceled", ((LoadingDialog2) ShadowDialog.getLatestDialog()).getContentText());
        // Unlike a payment, a cancellation leaves the payment screen open.
        assertTrue(!payment.isFinishing());
        String link = app.server.fileUrl("page_en.html");
        // For a link to a served page the client returns true and loads the link itself, with an
        // extra query parameter appended.
        assertTrue(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, link));
        assertEquals(link + "?zenbetixWeb=1", shadowOf(page.webView).getLastLoadedUrl());
    }
}
