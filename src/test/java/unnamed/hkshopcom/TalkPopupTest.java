/*
 * Tests the main screen's toolbar talk action: with a reply registered on the server for this app
 * and device, the action opens a dialog fragment tagged "talk" whose text is read back, and a push
 * handled by the messaging service later shows the server's newer reply in that same popup. The
 * other tests check that after opening a news item, moving the pager and going back the action
 * shows an Info alert, and that the popup's photo button requests the camera permission. Each test
 * starts from the launcher through AppRun, which here ends on MainActivity directly.
 */
package unnamed.hkshopcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import android.view.Menu;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.SecondStage.MainActivity;
import com.dralevan.utility.firebase.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AppRun;
import unnamed.NewsFragment;
import unnamed.TalkViewDialog;
import unnamed.ViewIds;

/** The chat popup that the toolbar's talk icon opens, and a push message refreshing it. */
@RunWith(RobolectricTestRunner.class)
public class TalkPopupTest {
    /**
     * The package name the server keys its replies on, together with the device's uuid.
     */
    public static final String APP = "com.zenbetix.retailcompany.hkshopcom";
    @Rule
    public final AppRun app = new AppRun();

    @Test
    public void talkIconOpensTheChatPopupThatAPushRefreshes() throws Exception {
        // Registered before start so it is in place whenever the popup first loads; AppRun.before
        // writes DEVICE_ID as the device's ANDROID_ID, which the key repeats.
        app.server.reply(APP, "uuid:" + AppRun.DEVICE_ID, "@nav_talk", "Welcome in");
        MainActivity main = (MainActivity) app.start();
        // Rebuilds the options menu so the toolbar holds the talk item before it is triggered by
        // id.
        main.invalidateOptionsMenu();
        app.idle(2500);
        Menu menu = ((Toolbar) main.findViewById(ViewIds.toolbar)).getMenu();
        menu.performIdentifierAction(ViewIds.talk, 0);
        app.idle(1500);
        // The popup is found by its fragment tag, not by type.
        TalkViewDialog popup = (TalkViewDialog) main.getSupportFragmentManager().findFragmentByTag("talk");
        assertTrue(AppRun.text(popup.getView()).contains("Welcome in"));
        // The server's reply and the push's notification body carry the same new line; the push
        // has no data entries.
        app.server.reply(APP, "uuid:" + AppRun.DEVICE_ID, "@nav_talk", "The terrace is open");
        // The service goes through Robolectric's create step and its handler is called directly,
        // with no delivery involved.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("m2", new RemoteMessage.Notification(null, "The terrace is open"), new HashMap<String, String>()));
        app.idle(2500);
        // popup is the instance held from before, so the check is that the open popup updated in
        // place.
        assertTrue(AppRun.text(popup.getView()), AppRun.text(popup.getView()).contains("The terrace is open"));
    }

    @Test
    public void onTheTalkTabAfterBackTheIconShowsTheTalkInfo() throws Exception {
        MainActivity main = (MainActivity) app.start();
        ((RecyclerView) AppRun.page(main, NewsFragment.class).getView()).findViewHolderForAdapterPosition(0).itemView.performClick();
        app.idle(1500);
        // Page 3 is selected on the pager directly, then back is pressed from it.
        main.pager.setCurrentItem(3);
        app.idle(500);
        main.onBackPressed();
        app.idle(1500);
        ((Toolbar) main.findViewById(ViewIds.toolbar)).getMenu().performIdentifierAction(ViewIds.talk, 0);
        app.idle(500);
        // getLatestAlertDialog reads the last platform alert shown, here titled Info instead of
        // the popup.
        assertEquals("Info", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void photoWithoutCameraPermissionAsksForIt() throws Exception {
        // The package manager reports a camera before the app starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        MainActivity main = (MainActivity) app.start();
        main.invalidateOptionsMenu();
        app.idle(2500);
        ((Toolbar) main.findViewById(ViewIds.toolbar)).getMenu().performIdentifierAction(ViewIds.talk, 0);
        app.idle(1500);
        // Whatever was requested while opening the popup, possibly null, is kept so the next check
        // proves the tap made a new request.
        Object asked = shadowOf(main).getLastRequestedPermission();
        ((TalkViewDialog) main.getSupportFragmentManager().findFragmentByTag("talk")).photoButton.performClick();
        assertNotSame(asked, shadowOf(main).getLastRequestedPermission());
        // The new request includes the camera permission.
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
    }
}
