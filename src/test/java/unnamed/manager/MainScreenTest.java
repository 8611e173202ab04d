package unnamed.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralevan.FirstStage.ManagerActivity;
import com.dralevan.SecondStage.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppRun;

/** From the launcher through the manager list to a demo app's main screen and its pages. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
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
    public void managerListsTheDemoAppsAndRegistersThisDeviceAsTheirAdmin() throws Exception {
        app.start();
        assertTrue(app.current + app.screenText(), app.current instanceof ManagerActivity);
        String text = app.screenText();
        assertTrue(text, text.contains("Harbour Cafe\n(Preview Mode)") && text.contains("Violet Gym\n(Admin Mode)"));
        assertTrue(app.server.adminDevices.get("demoDrawer").contains(AppRun.DEVICE_ID));
        assertTrue(app.server.adminDevices.get("demoTabs").contains(AppRun.DEVICE_ID));
    }

    @Test
    public void drawerAppOpensOnItsNewsAndSwitchesPagesFromTheDrawer() throws Exception {
        app.start();
        MainActivity main = app.openDemo(0);
        assertTrue(main.drawer != null && app.screenText().contains("Free coffee coupon"));
        main.drawer.setSelection(7, true);
        app.idle(2500);
        assertEquals(7, main.pager.getCurrentItem());
        assertTrue(app.screenText(), app.screenText().contains("1 Harbour Road"));
    }
}
