/*
 * Opens MainActivity's own drawer pages under Robolectric and checks what they show from the
 * AppRun server's data. It covers the product list, a chosen group's video list leading to a video
 * page, the staff list, and a news video post that goes full screen and comes back. Each test
 * starts the app, changes page with the drawer or a tap, and calls app.idle. It then reads text
 * from the page that AppRun.page finds.
 */
package unnamed.reformabit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.SecondStage.MainActivity;
import com.dralevan.view.video.FullScreen;
import com.dralevan.view.video.grouped.GroupVideoItemView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppRun;
import unnamed.GroupedVideoFragment;
import unnamed.NewsFragment;
import unnamed.NewsVideoFragment;
import unnamed.ProductListFragment;
import unnamed.StaffListFragment;
import unnamed.VideoListFragment2;

/** The sports app's own drawer pages: its product list, video post, grouped videos and staff. */
@RunWith(RobolectricTestRunner.class)
public class SportsPagesTest {
    @Rule
    public final AppRun app = new AppRun();

    @Test
    public void productPageListsTheShop() throws Exception {
        MainActivity main = (MainActivity) app.start();
        // Before login, position 5 shows the shop; in LoginTest the same position lists a member's
        // videos.
        main.drawer.setSelection(5, true);
        app.idle(2500);
        String products = AppRun.text(AppRun.page(main, ProductListFragment.class).getView());
        assertTrue(products, products.contains("Coffee beans 250g") && products.contains("HKD 450"));
    }

    @Test
    public void drawerOpensAGroupsVideoAndTheStaff() throws Exception {
        MainActivity main = (MainActivity) app.start();
        main.drawer.setSelection(3, true);
        app.idle(2500);
        GroupedVideoFragment grouped = AppRun.page(main, GroupedVideoFragment.class);
        // The group tabs sit two levels inside the fragment's root view, and child 1 is the second
        // group.
        ViewGroup groups = (ViewGroup) ((ViewGroup) ((ViewGroup) grouped.getView()).getChildAt(0)).getChildAt(0);
        assertEquals("Advanced", AppRun.text(groups.getChildAt(1)).trim());
        groups.getChildAt(1).performClick();
        app.idle(2500);
        VideoListFragment2 list = (VideoListFragment2) grouped.getChildFragmentManager().getFragments().get(0);
        // Choosing a group puts a VideoListFragment2 in the child fragment manager, with position
        // set to the chosen index, 1.
        assertEquals(1, list.position);
        assertEquals(1, list.recyclerView.getAdapter().getItemCount());
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        app.idle(2500);
        assertTrue(app.current instanceof GroupVideoItemView);
        // screenText is also the failure message, so a miss shows what was on screen.
        assertTrue(app.screenText(), app.screenText().contains("Our team"));
        main.drawer.setSelection(1, true);
        app.idle(2500);
        String staff = AppRun.text(AppRun.page(main, StaffListFragment.class).getView());
        assertTrue(staff, staff.contains("Ana Lee") && staff.contains("Head coach"));
    }

    @Test
    public void videoPostPlaysFullScreenAndGoesOnWhereThatStopped() throws Exception {
        MainActivity main = (MainActivity) app.start();
        ((RecyclerView) AppRun.page(main, NewsFragment.class).getView()).findViewHolderForAdapterPosition(2).itemView.performClick();
        app.idle(2500);
        NewsVideoFragment post = AppRun.page(main, NewsVideoFragment.class);
        post.videoView.seekTo(5000);
        post.fullscreenButton.performClick();
        app.idle(1500);
        FullScreen full = (FullScreen) app.current;
        assertEquals(app.server.fileUrl("clip.mp4"), full.getIntent().getStringExtra("Url"));
        // The post hands its current position to full screen in the currenttime extra, and the
        // clip's address in Url.
        assertEquals(5000, full.getIntent().getIntExtra("currenttime", 0));
        full.videoView.seekTo(9000);
        full.finish();
        // Robolectric does not deliver a finished activity's result by itself, so the test passes
        // FullScreen's result intent to main by hand. The post must then resume at 9000 ms, where
        // full screen stopped.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(full).getResultIntent());
        assertEquals(9000, post.videoView.getCurrentPosition());
    }
}
