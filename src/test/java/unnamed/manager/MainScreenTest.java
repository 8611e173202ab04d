/*
 * Walks the launcher's manager list and the two demo apps it opens, checking what the screen
 * shows, what the server recorded, and the intents, dialogs and preferences each action leaves
 * behind. Every test starts with AppRun.start(), which ends on the manager list, and most then
 * call openDemo with position 0 for the drawer app or 1 for the tab app. Server fields such as
 * statuses, damaged and adminDevices are set before launch or read afterwards. findList is a
 * helper that finds the first ListView in a dialog's view tree.
 */
package unnamed.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.FirstStage.ManagerActivity;
import com.dralevan.SecondStage.MainActivity;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppRun;
import unnamed.LeftDrawerFragment;
import unnamed.LoadingDialog2;
import unnamed.R;
import unnamed.LocationFragment;
import unnamed.SettingsFragment;
import unnamed.StringRes;
import unnamed.TalkDialogFragment;
import unnamed.TalkFragment;
import unnamed.ViewIds;
import unnamed.WebViewFragment;

/** From the launcher through the manager list to a demo app's main screen and its pages. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * As a rule it starts the server before each test and stops it after, so statuses and damaged
     * set by one test do not reach another.
     */
    @Rule
    public final AppRun app = new AppRun();

    @Test
    public void managerListsTheDemoAppsRegistersThisDeviceAsTheirAdminAndSwitchesTheirMessages() throws Exception {
        app.start();
        // The failure message carries the activity and its screen text.
        assertTrue(app.current + app.screenText(), app.current instanceof ManagerActivity);
        String text = app.screenText();
        // Each list row shows an app's name with its mode on the next line.
        assertTrue(text, text.contains("Harbour Cafe\n(Preview Mode)") && text.contains("Violet Gym\n(Admin Mode)"));
        // The server recorded DEVICE_ID, which AppRun.before writes as the device's ANDROID_ID, as
        // an admin device of both demo apps.
        assertTrue(app.server.adminDevices.get("demoDrawer").contains(AppRun.DEVICE_ID));
        assertTrue(app.server.adminDevices.get("demoTabs").contains(AppRun.DEVICE_ID));

        // The menu item is built from the id alone and handed to the handler directly, with no
        // toolbar.
        app.current.onOptionsItemSelected(new RoboMenuItem(ViewIds.talk));
        app.idle(500);
        TalkDialogFragment messages = (TalkDialogFragment) ((ManagerActivity) app.current).talkDialog;
        // The first row's text before the tap, containing (Off).
        String off = messages.rows.getItem(0);
        // The dialog's list is found by walking its window's decor view.
        ListView rows = findList(messages.getDialog().getWindow().getDecorView());
        // Tapping row 0 flips (Off) to (On) in the adapter's item.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals(off.replace("(Off)", "(On)"), messages.rows.getItem(0));

        // A second start builds a fresh launcher; its new dialog still reads (On), so the switch
        // outlasts the activity.
        app.start().onOptionsItemSelected(new RoboMenuItem(ViewIds.talk));
        app.idle(500);
        assertEquals(off.replace("(Off)", "(On)"), ((TalkDialogFragment) ((ManagerActivity) app.current).talkDialog).rows.getItem(0));
    }

    @Test
    public void splashOfASuspendedOrDamagedAppStopsAndOfAnAppInTestingAsksFirst() throws Exception {
        // Statuses are set per app key before launch; below, row 1, tapped first, gets S and the
        // suspended dialog, and row 0 gets P and the testing dialog.
        app.server.statuses.put("demoDrawer", "P");
        app.server.statuses.put("demoTabs", "S");
        Activity manager = app.start();
        ((RecyclerView) manager.findViewById(ViewIds.list_view)).findViewHolderForAdapterPosition(1).itemView.performClick();
        app.idle(3000);
        AlertDialog suspended = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Service suspended", shadowOf(suspended).getTitle());
        // The suspended dialog has no visible positive button, so it offers no way on.
        assertTrue(suspended.getButton(DialogInterface.BUTTON_POSITIVE) == null || suspended.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() != View.VISIBLE);
        app.server.statuses.remove("demoTabs");
        // The app moves from a status to the damaged set, so its next launch takes the other path.
        app.server.damaged.add("demoTabs");
        // app.current is pointed back at the manager before each tap, since the previous tap's
        // waits may have launched a splash.
        app.current = manager;
        ((RecyclerView) manager.findViewById(ViewIds.list_view)).findViewHolderForAdapterPosition(1).itemView.performClick();
        app.idle(3000);
        AlertDialog damaged = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The exact message, code included.
        assertEquals("Please check your network connection.(Code :MD5_ERR)", shadowOf(damaged).getMessage().toString());
        assertTrue(!(app.current instanceof MainActivity));
        app.current = manager;
        ((RecyclerView) manager.findViewById(ViewIds.list_view)).findViewHolderForAdapterPosition(0).itemView.performClick();
        app.idle(3000);
        assertTrue(!(app.current instanceof MainActivity));
        AlertDialog testing = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Testing in progress", shadowOf(testing).getTitle());
        testing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the testing dialog leads to the main screen within twenty seconds.
        assertTrue(app.runUntil(a -> a instanceof MainActivity, 20000) instanceof MainActivity);
    }

    /**
     * Depth-first in child order; returns null when no ListView is found, and the loop condition
     * stops at views that are not ViewGroups.
     */
    public static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void drawerAppOpensOnItsNewsAndSwitchesPagesFromTheDrawer() throws Exception {
        app.start();
        MainActivity main = app.openDemo(0);
        // The drawer app opens with a drawer and its news on screen.
        assertTrue(main.drawer != null && app.screenText().contains("Free coffee coupon"));
        // Drawer position 7 selects pager page 7, whose text shows the address.
        main.drawer.setSelection(7, true);
        app.idle(2500);
        assertEquals(7, main.pager.getCurrentItem());
        assertTrue(app.screenText(), app.screenText().contains("1 Harbour Road"));
    }

    @Test
    public void drawerAppShowsItsPlaceToCallAndItsWebPageWithItsBridge() throws Exception {
        app.start();
        MainActivity main = app.openDemo(0);
        // Drawer position 6 shows the place page, whose first map marker's longitude is checked.
        main.drawer.setSelection(6, true);
        app.idle(2500);
        assertTrue(app.screenText(), app.screenText().contains("Harbour Studio"));
        LocationFragment place = AppRun.page(main, LocationFragment.class);
        assertEquals(114.1577, place.googleMap.markers.get(0).position.longitude, 1e-6);
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+85200000000"));
        // A handler is registered for this exact dial intent so that it resolves in the test's
        // package manager.
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(dial, dialer);
        place.callButton.performClick();
        // The started intent is compared by its tel: data only.
        assertEquals(dial.getData(), shadowOf(main).getNextStartedActivity().getData());
        main.drawer.setSelection(5, true);
        app.idle(1500);
        WebViewFragment web = AppRun.page(main, WebViewFragment.class);
        // Drawer position 5 loads the English page served by the server.
        assertEquals(app.server.fileUrl("page_en.html"), shadowOf(web.webView).getLastLoadedUrl());
        // The bridge is the JavaScript interface registered under the name Android.
        WebViewFragment.JsBridge bridge = (WebViewFragment.JsBridge) shadowOf(web.webView).getJavascriptInterface("Android");
        bridge.showToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        bridge.choosePhoto();
        // choosePhoto starts an ACTION_PICK for a result.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://gallery/photos/7");
        // The cursor for the photo URI answers column 0 for any name and one fixed path.
        shadowOf(main.getContentResolver()).setCursor(photo, new BaseCursor() {
            public int getColumnIndexOrThrow(String column) { return 0; }
            public boolean moveToFirst() { return true; }
            public String getString(int column) { return "/sdcard/DCIM/photo7.png"; }
            public void close() { }
        });
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // The result reaches the page as a setFilePath call whose slashes are escaped as \/.
        assertEquals("javascript:setFilePath(\"\\/sdcard\\/DCIM\\/photo7.png\")", shadowOf(web.webView).getLastLoadedUrl());
        // The served page defines both functions the app calls back.
        String page = new String(new URL(app.server.fileUrl("page_en.html")).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("function setFileUri(uri)") && page.contains("function setFilePath(path)"));
        String link = app.server.fileUrl("page_zh.html");
        // A link to the other page is overridden and reloaded with zenbetixWeb=1 appended as its
        // query.
        assertTrue(shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, link));
        assertEquals(link + "?zenbetixWeb=1", shadowOf(web.webView).getLastLoadedUrl());
        // A one-element array, so the lambda can store what the callback receives.
        Uri[][] chosen = {null};
        shadowOf(web.webView).getWebChromeClient().onShowFileChooser(web.webView, files -> chosen[0] = files, null);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Item 1 of the chooser's list answers with an empty array.
        assertEquals(0, chosen[0].length);
    }

    @Test
    public void backAsksBeforeLeavingTheApp() throws Exception {
        app.start();
        MainActivity main = app.openDemo(0);
        main.onBackPressed();
        // Back shows a LoadingDialog2 titled with the app's name.
        LoadingDialog2 ask = (LoadingDialog2) ShadowDialog.getLatestDialog();
        assertEquals("Leave Harbour Cafe?", ask.getTitleText());
        ask.findViewById(R.id.cancel_button).performClick();
        app.idle(1000);
        // Cancel keeps the activity and closes the dialog.
        assertTrue(!main.isFinishing() && !ask.isShowing());
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // Back again and confirm finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsTurnNotificationsOffAndSwitchTheLanguageTheAppRestartsIn() throws Exception {
        app.start();
        MainActivity main = app.openDemo(0);
        // Drawer position 8 opens the settings page.
        main.drawer.setSelection(8, true);
        app.idle(1500);
        ViewGroup settings = (ViewGroup) AppRun.page(main, SettingsFragment.class).getView();
        ((Switch) settings.getChildAt(1)).setChecked(false);
        // Turning the switch off writes notification false at once, with no wait.
        assertEquals(false, main.getSharedPreferences(main.getString(StringRes.KEY), Context.MODE_PRIVATE).getBoolean("notification", true));
        // The language group is the settings page's first child; choosing its second button
        // restarts the app.
        RadioGroup languages = (RadioGroup) settings.getChildAt(0);
        ((RadioButton) languages.getChildAt(1)).setChecked(true);
        // The restarted MainActivity arrives within fifteen seconds.
        MainActivity again = (MainActivity) app.runUntil(a -> a != main, 15000);
        assertEquals("zh", again.getSharedPreferences(again.getString(StringRes.KEY), Context.MODE_PRIVATE).getString("language", null));
        String drawer = AppRun.text(again.drawer.list);
        // The stored language is zh and the new drawer's labels are in Chinese.
        assertTrue(drawer, drawer.contains("最新消息") && drawer.contains("設定"));
    }

    @Test
    public void tabAppListsItsOtherPagesOnMoreWhoseTalkPageShowsItsInfo() throws Exception {
        app.start();
        MainActivity main = app.openDemo(1);
        // The tab app has five tabs.
        assertTrue(main.tabHost != null && main.tabHost.getTabWidget().getTabCount() == 5);
        main.tabHost.getTabWidget().getChildTabViewAt(4).performClick();
        app.idle(2000);
        // The More tab's list holds Talk to us and Contact but not Shop.
        String more = AppRun.text(AppRun.page(main, LeftDrawerFragment.class).getView());
        assertTrue(more, more.contains("Talk to us") && more.contains("Contact") && !more.contains("Shop"));
        AppRun.page(main, LeftDrawerFragment.class).adapter.setSelection(4, true);
        app.idle(2000);
        // page throws if no TalkFragment is shown, so the call itself is the check.
        AppRun.page(main, TalkFragment.class);
        main.invalidateOptionsMenu();
        app.idle(500);
        ((Toolbar) main.findViewById(ViewIds.toolbar)).getMenu().performIdentifierAction(ViewIds.talk, 0);
        // After the menu is rebuilt, the talk action shows the Info alert.
        assertEquals("Info", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle());
    }
}
