/*
 * End-to-end UI tests that start the drawer app through the AppRun rule against its test server,
 * then drive the real activities and fragments by clicking views and idling for fixed times. They
 * cover the news list's picture, video and live posts, the coupon redeem and use flow, the video
 * list and its player, and the photo albums. The checks are the screens reached, the URLs loaded
 * and the coupon state held by the server. setUp runs before each test, so every test begins on
 * the activity returned by openDemo(0).
 */
package unnamed.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.SecondStage.MainActivity;
import com.dralevan.view.news.PlayerActivity;
import com.dralevan.view.video.VideoItemView;
import com.zenbetix.como.library.App;

import uk.co.senab.photoview.PhotoView;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ActionListFragment;
import unnamed.AlbumDetailPage;
import unnamed.AlbumFragment;
import unnamed.AppRun;
import unnamed.DrawableIds;
import unnamed.FragmentPage;
import unnamed.NewsFeedItemFragment;
import unnamed.NewsFragment;
import unnamed.RedeemCouponFragment;
import unnamed.VideoNewsFragment;
import unnamed.ViewIds;
import unnamed.VliveNewsFragment;

/** The drawer app's news with its posts and coupon, its video list and its albums. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * The rule owns the app run and its server, whose fileUrl and coupons map the tests check
     * against.
     */
    @Rule
    public final AppRun app = new AppRun();
    public MainActivity main;

    @Before
    public void setUp() throws Exception {
        app.start();
        main = app.openDemo(0);
    }

    /**
     * Finds the fragment of the given type currently shown in the main activity.
     */
    public <T extends Fragment> T page(Class<T> type) {
        return AppRun.page(main, type);
    }

    /**
     * Clicks the row's item view, then idles 2500 ms so the page it opens has loaded before the
     * test looks at it. The row must already be laid out, or findViewHolderForAdapterPosition
     * returns null.
     */
    public void tapRow(RecyclerView list, int row) throws Exception {
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        app.idle(2500);
    }

    @Test
    public void picturePostOpensItsMorePageVideoPostSharesAndLivePostPlays() throws Exception {
        // Row 0 is a picture post. Its page shows the News title, and its more button opens a web
        // page that loads page_en.html from the server.
        tapRow((RecyclerView) page(NewsFragment.class).getView(), 0);
        assertEquals("News", ((TextView) page(NewsFeedItemFragment.class).getView().findViewById(ViewIds.toolbar_title)).getText().toString());
        page(NewsFeedItemFragment.class).moreButton.performClick();
        app.idle(1500);
        assertEquals(app.server.fileUrl("page_en.html"), shadowOf(page(FragmentPage.class).webView).getLastLoadedUrl());
        // Two back presses leave the web page and then the post, returning to the news list.
        main.onBackPressed();
        main.onBackPressed();
        app.idle(500);
        // Row 2 is a video post. Its fullscreen button shows the fullscreen picture, compared by
        // bitmap width, and its talk menu item starts a send intent whose text begins with the
        // post's text.
        tapRow((RecyclerView) page(NewsFragment.class).getView(), 2);
        VideoNewsFragment video = page(VideoNewsFragment.class);
        assertEquals(BitmapFactory.decodeResource(main.getResources(), DrawableIds.fullscreen).getWidth(),
                ((BitmapDrawable) video.fullscreenButton.getDrawable()).getBitmap().getWidth());
        assertEquals("News", ((TextView) video.getView().findViewById(ViewIds.toolbar_title)).getText().toString());
        ((Toolbar) video.getView().findViewById(ViewIds.toolbar)).getMenu().performIdentifierAction(ViewIds.talk, 0);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Watch how our baristas pour a tulip.\n<< "));
        main.onBackPressed();
        app.idle(500);
        // Row 3 is a live post. Tapping its picture opens PlayerActivity on the live.m3u8 stream.
        tapRow((RecyclerView) page(NewsFragment.class).getView(), 3);
        page(VliveNewsFragment.class).videoImage.performClick();
        app.idle(1500);
        assertEquals(app.server.fileUrl("live.m3u8"), shadowOf(((PlayerActivity) app.current).videoView).getVideoURIString());
    }

    @Test
    public void videoPostWhosePictureFailsClosesItsLoadingDialog() throws Exception {
        // The picture is removed from the image loader's memory and disk caches and the server is
        // stopped, so the picture load must fail. The failure must still close the loading dialog.
        App.imageLoader.picasso.invalidate(app.server.fileUrl("photo3.png"));
        for (File cached : new File(main.getCacheDir(), "picasso-cache").listFiles()) {
            cached.delete();
        }
        app.server.stop();
        tapRow((RecyclerView) page(NewsFragment.class).getView(), 2);
        assertFalse(page(VideoNewsFragment.class).loadingDialog.isShowing());
    }

    @Test
    public void couponIsRedeemedThenUsedWithTheShopsCodeOnly() throws Exception {
        // Row 1 is the coupon post, which starts with 10 left.
        tapRow((RecyclerView) page(NewsFragment.class).getView(), 1);
        RedeemCouponFragment coupon = page(RedeemCouponFragment.class);
        assertEquals("10", coupon.remainNum.getText().toString());
        // The first click redeems: the server records coupon p2 as ACTIVE for this device and the
        // count drops to 9.
        coupon.redeemButton.performClick();
        app.idle(2500);
        assertEquals("ACTIVE", app.server.coupons.get(AppRun.DEVICE_ID).get("p2"));
        assertEquals("9", coupon.remainNum.getText().toString());

        // Each later click opens the code entry dialog. After the code is entered and the
        // confirmation accepted, WRONG leaves p2 ACTIVE and only CAFE2027 makes it USED.
        for (String code : new String[] {"WRONG", "CAFE2027"}) {
            coupon.redeemButton.performClick();
            app.idle(2500);
            Dialog entry = ShadowDialog.getLatestDialog();
            ((EditText) entry.findViewById(ViewIds.dialogEnterEditText)).setText(code);
            entry.findViewById(ViewIds.dialogRedeemButton).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            app.idle(2500);
            assertEquals(code.equals("WRONG") ? "ACTIVE" : "USED", app.server.coupons.get(AppRun.DEVICE_ID).get("p2"));
        }
    }

    @Test
    public void videoOfTheListOpensItsPlayerThatGoesFullScreenAndBack() throws Exception {
        // Drawer entry 1 is the video list. Its row 1 opens VideoItemView for video team002.
        main.drawer.setSelection(1, true);
        app.idle(2500);
        ActionListFragment videos = page(ActionListFragment.class);
        tapRow(videos.recyclerView, 1);
        assertTrue(app.current instanceof VideoItemView);
        assertTrue(app.screenText().contains("Our team"));
        VideoItemView player = (VideoItemView) app.current;
        assertEquals("team002", player.videoId);
        // One click on the player view switches to landscape and hides the action bar. A second
        // click shows the action bar again, and the home item finishes the activity.
        player.youTubePlayerView.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        assertTrue(!player.getSupportActionBar().isShowing());
        player.youTubePlayerView.performClick();
        assertTrue(player.getSupportActionBar().isShowing());
        player.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(player.isFinishing());
    }

    @Test
    public void couponUseThatFailsClosesItsDialogAndSaysSo() throws Exception {
        tapRow((RecyclerView) page(NewsFragment.class).getView(), 1);
        RedeemCouponFragment coupon = page(RedeemCouponFragment.class);
        coupon.redeemButton.performClick();
        app.idle(2500);
        // The coupon is redeemed first, then the use dialog is opened and the right code entered.
        // The server is stopped before confirming, so the use request fails.
        coupon.redeemButton.performClick();
        app.idle(2500);
        Dialog entry = ShadowDialog.getLatestDialog();
        ((EditText) entry.findViewById(ViewIds.dialogEnterEditText)).setText("CAFE2027");
        entry.findViewById(ViewIds.dialogRedeemButton).performClick();
        app.server.stop();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle(2500);
        // The failed use closes the loading dialog and shows a Use Fail toast.
        assertFalse(coupon.loadingDialog.isShowing());
        assertEquals("Use Fail", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoListShowsItsRowsAgainWhenItsPageComesBack() throws Exception {
        // Going from the video list to drawer entry 8 and back must leave the list with an adapter
        // again.
        main.drawer.setSelection(1, true);
        app.idle(2500);
        main.drawer.setSelection(8, true);
        app.idle(1500);
        main.drawer.setSelection(1, true);
        app.idle(2500);
        assertTrue(page(ActionListFragment.class).recyclerView.getAdapter() != null);
    }

    @Test
    public void albumOpensItsPhotosAndZoomsOne() throws Exception {
        // Drawer entry 2 lists albums. The first album opens a page of three photos, and tapping
        // the second photo shows a zoom dialog holding its bitmap.
        main.drawer.setSelection(2, true);
        app.idle(2500);
        tapRow((RecyclerView) page(AlbumFragment.class).getView(), 0);
        RecyclerView photos = (RecyclerView) page(AlbumDetailPage.class).getView();
        assertEquals(3, photos.getAdapter().getItemCount());
        tapRow(photos, 1);
        Dialog zoom = ShadowDialog.getLatestDialog();
        PhotoView photo = zoom.findViewById(ViewIds.imageView);
        assertTrue(zoom.isShowing() && photo.getDrawable() instanceof BitmapDrawable);
        // The zoom view accepts a scale of 2, read back within 0.01.
        photo.setScale(2f);
        assertEquals(2f, photo.getScale(), 0.01f);
    }
}
