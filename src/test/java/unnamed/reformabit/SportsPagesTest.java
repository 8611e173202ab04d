package unnamed.reformabit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.dralevan.SecondStage.MainActivity;
import com.dralevan.view.video.grouped.GroupVideoItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppRun;
import unnamed.GroupedVideoFragment;
import unnamed.ProductListFragment;
import unnamed.StaffListFragment;
import unnamed.VideoListFragment2;
import unnamed.manager.MainScreenTest;

/** The sports app's own pages: its product list, and in its drawer layout the grouped videos and the staff. */
@RunWith(RobolectricTestRunner.class)
public class SportsPagesTest {
    public AppRun app;

    @Before
    public void setUp() throws Exception {
        app = new AppRun();
    }

    @After
    public void tearDown() {
        app.server.stop();
    }

    @Test
    public void productTabListsTheShop() throws Exception {
        MainActivity main = (MainActivity) app.start();
        main.pager.setCurrentItem(1, false);
        app.idle(2500);
        String products = AppRun.text(MainScreenTest.page(main, ProductListFragment.class).getView());
        assertTrue(products, products.contains("Coffee beans 250g") && products.contains("HKD 450"));
    }

    @Test
    public void drawerOpensAGroupsVideoAndTheStaff() throws Exception {
        app.server.appLayouts.put("com.zenbetix.sports.reformabit", "0");
        MainActivity main = (MainActivity) app.start();
        main.drawer.setSelection(4, true);
        app.idle(2500);
        GroupedVideoFragment grouped = MainScreenTest.page(main, GroupedVideoFragment.class);
        ViewGroup groups = (ViewGroup) ((ViewGroup) ((ViewGroup) grouped.getView()).getChildAt(0)).getChildAt(0);
        assertEquals("Advanced", AppRun.text(groups.getChildAt(1)).trim());
        groups.getChildAt(1).performClick();
        app.idle(2500);
        VideoListFragment2 list = (VideoListFragment2) grouped.getChildFragmentManager().getFragments().get(0);
        assertEquals(1, list.position);
        list.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        app.idle(2500);
        assertTrue(app.current instanceof GroupVideoItemView);
        assertTrue(app.screenText(), app.screenText().contains("Our team"));
        main.drawer.setSelection(5, true);
        app.idle(2500);
        String staff = AppRun.text(MainScreenTest.page(main, StaffListFragment.class).getView());
        assertTrue(staff, staff.contains("Ana Lee") && staff.contains("Head coach"));
    }
}
