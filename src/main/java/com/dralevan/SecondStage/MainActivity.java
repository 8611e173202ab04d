/*
 * Runs the app's main screen from a JSON config. onCreate parses the config into an AppConfig,
 * copies its theme, labels, contents, navigation list, actions and icons into static App fields,
 * then builds either a navigation drawer (layout "0") or a bottom tab bar (layout "1") over one
 * CustomViewPager. Four parallel lists (action type, action value, content, title) gathered from
 * the navigation items go to the pager adapter, so list position equals page position. Tab clicks,
 * drawer clicks, page changes and back presses keep the toolbar title, the tab highlighting,
 * pendingTabIndex and the toolbar menu in step. A navigation item with the camera action marks the
 * talk page: onCreateOptionsMenu then starts a ChatHistoryTask whose onResult builds
 * App.chatAdapter and App.talkDialog for openTalkFragment, and a local broadcast receiver, active
 * between onStart and onStop, reloads chat history when a notification arrives.
 */
package com.dralevan.SecondStage;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.AccessToken;
import com.zenbetix.como.library.App;
import com.google.android.gms.maps.SupportMapFragment;
import com.dralevan.utility.firebase.MyFirebaseMessagingService;
import com.dralevan.utility.firebase.NotificationReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.ChatHistoryTask;
import unnamed.ColorIds;
import unnamed.DrawableIds;
import unnamed.DrawerDividerItem;
import unnamed.DrawerHeader;
import unnamed.DrawerTitleItem;
import unnamed.FragmentHost;
import unnamed.FragmentPage;
import unnamed.FragmentSwitcher;
import unnamed.HistoryAdapter;
import unnamed.HistoryAdapter2;
import unnamed.LayoutIds;
import unnamed.LoadingDialog;
import unnamed.LoadingDialog2;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.LocationFragment;
import unnamed.MainPagerAdapter;
import unnamed.MediaStore2;
import unnamed.MenuIds;
import unnamed.NavDrawer;
import unnamed.NavDrawerBuilder;
import unnamed.NavDrawerItem;
import unnamed.PrimaryNavDrawerItem;
import unnamed.RegisterFragment;
import unnamed.ResultListener;
import unnamed.SplashTask;
import unnamed.StringRes;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import unnamed.TabPagerAdapter;
import unnamed.TalkFragment;
import unnamed.TalkViewDialog;
import unnamed.ViewIds;
import unnamed.WebViewFragment;

public class MainActivity extends AppCompatActivity implements TabHost.TabContentFactory, CustomViewPager.OnSwipeOutListener, FragmentHost, FragmentSwitcher, ResultListener
{
    /**
     * Simple class name ("MainActivity"), passed as the tag to AppUtils.logWebAction at the main
     * onCreate steps.
     */
    public String logTag = this.getClass().getSimpleName();


    public TextView titleView;
    /**
     * Layout codes compared with appConfig.getAppLayout(). These three are final compile-time
     * constants, which lets them serve as case labels in the switch statements below. onCreate has
     * top-level cases only for "0" (drawer) and "1" (tabs), and any other code builds no pager
     * adapter.
     */
    public final String layoutModeDrawer = "0", layoutModeTabs = "1", layoutModeScroll = "3";
    public String layoutModeGrid = "2";
    /**
     * Built only in drawer layout, so it stays null with tabs; every use outside the drawer setup
     * first checks it for null.
     */
    public NavDrawer drawer;
    public NavDrawerBuilder drawerBuilder;
    /**
     * Found in the layout in onCreate. Its adapter is a MainPagerAdapter in drawer layout and a
     * TabPagerAdapter in tabs layout, and code casts pager.getAdapter() to the type that matches
     * the layout it runs under.
     */
    public CustomViewPager pager;
    public MainPagerAdapter pagerAdapter;
    public TabPagerAdapter tabPagerAdapter;
    // TABS
    public TabHost tabHost;
    /**
     * Scroll view around the tab strip; scrollTabHost checks it for null both when posting and
     * again when the delayed scroll runs.
     */
    public HorizontalScrollView tabScroll;
    /**
     * Horizontal offset computed by scrollTabHost and read only when its delayed Runnable runs. If
     * two calls fall within the 100 ms delay, both Runnables scroll to the later target.
     */
    public int scrollTarget;
    /**
     * Wraps tabItems' values in insertion order, so adapter position i holds the TabInfo for tab
     * and page i; selectTab and onPageSelected read icons from it by tab index.
     */
    public ArrayAdapter tabAdapter;


    // news, ann, qr, tran, more, shop, contact, lang, login
    public static int[] tabIconsAll = {
            DrawableIds.hkshop_news,
            DrawableIds.hkshop_ann,
            DrawableIds.hkshop_qr,
            DrawableIds.hkshop_tran,
            DrawableIds.hkshop_more,
            DrawableIds.hkshop_shop,
            DrawableIds.hkshop_contact,
            DrawableIds.hkshop_lang,
            DrawableIds.hkshop_login
    };
    // news, ann, shop, contact, more, lang, login
    public static int[] tabIconsBar = {
            DrawableIds.hkshop_news,
            DrawableIds.hkshop_ann,
            DrawableIds.hkshop_shop,
            DrawableIds.hkshop_contact,
            DrawableIds.hkshop_more,
            DrawableIds.hkshop_lang,
            DrawableIds.hkshop_login
    };

    /**
     * Drawer icons for the sports app id, indexed by navigation item position and used when the
     * user is not logged in. With eight entries, the before-login item list must not exceed eight
     * items, or drawerIcons[index] throws ArrayIndexOutOfBoundsException.
     */
    public int[] drawerIconsGuest = {DrawableIds.menu_news, DrawableIds.menu_abouttutor, DrawableIds.menu_aboutrf, DrawableIds.menu_video, DrawableIds.myvideo, DrawableIds.menu_course, DrawableIds.menu_login, DrawableIds.ic_settings_black_48dp};
    /**
     * Drawer icons for logged-in users of the sports app id; its ten entries bound the after-login
     * item list to ten items in the same way.
     */
    public int[] drawerIconsMember = {DrawableIds.menu_news, DrawableIds.menu_abouttutor, DrawableIds.menu_aboutrf, DrawableIds.menu_video, DrawableIds.menu_myinfo, DrawableIds.myvideo, DrawableIds.menu_course, DrawableIds.menu_questionnaire, DrawableIds.menu_logout, DrawableIds.ic_settings_black_48dp};

    //通知广播接收器
    public static BroadcastReceiver notificationReceiver;
    /**
     * Talk item icon, decoded from base64 and tinted with the Header_Font colour in onCreate;
     * onCreateOptionsMenu shows it at 1.8 scale whenever the info icon is not chosen.
     */
    public Bitmap talkIconBitmap;

    /**
     * Base64 icon data of the talk navigation item. Null means no item has the camera action, and
     * onCreateOptionsMenu then hides the talk menu item and starts no chat history task.
     */
    public String talkIconData = null;
    /**
     * Navigation index of a page opened over the "more" tab, or -1 when there is none.
     * showFragment with newStack false sets it to its tag, and onPageSelected sets it to the page
     * position except for page 4. Back presses and tab-triggered pops reset it.
     * onCreateOptionsMenu reads it to choose the talk icon.
     */
    public int pendingTabIndex = -1;

    /**
     * Always this activity, set in onCreate; handed to TabPagerAdapter and used by the drawer
     * click handler to open fragments through showFragment.
     */
    public FragmentHost hostListener;
    /**
     * Set to this in onCreate; onPageSelected checks its focused view before hiding the soft
     * keyboard.
     */
    public Activity currentActivity;
    /**
     * Private preferences file named by StringRes.KEY. It is read for login flags, screen width
     * and height, and language, and written with the APP_Have_Talk flag.
     */
    public SharedPreferences prefs;

    /**
     * Created at the end of onCreate's valid-config path, with the theme.
     */
    public LoadingDialog loadingDialog;

    /**
     * Selected-state tab icons for a logged-in user of the retail shop app, indexed by tab
     * position 0–4.
     */
    public int[] tabIconsMember = {
            DrawableIds.hkshop_news_sel,
            DrawableIds.hkshop_ann_sel,
            DrawableIds.hkshop_qr_sel,
            DrawableIds.hkshop_tran_sel,
            DrawableIds.hkshop_more_sel,
            DrawableIds.hkshop_shop,
            DrawableIds.hkshop_contact,
            DrawableIds.hkshop_lang,
            DrawableIds.hkshop_login};

    /**
     * Selected-state tab icons for a guest of the retail shop app, indexed by tab position 0–4.
     */
    public int[] tabIconsGuest = {
            DrawableIds.hkshop_news_sel,
            DrawableIds.hkshop_ann_sel,
            DrawableIds.hkshop_shop_sel,
            DrawableIds.hkshop_contact_sel,
            DrawableIds.hkshop_more_sel,
            DrawableIds.hkshop_lang,
            DrawableIds.hkshop_login};

    /**
     * Parsed config, set in onCreate before anything reads it; supplies the app name and layout
     * code throughout.
     */
    public AppConfig appConfig;
    public DrawerHeader drawerHeader;
    /**
     * Maps the tab index as a string ("0", "1", …) to its TabInfo. LinkedHashMap keeps insertion
     * order, so iterating it adds tabs to the TabHost in page order and tab index equals pager
     * position.
     */
    public HashMap<String, TabInfo> tabItems;
    /**
     * Elapsed-realtime milliseconds of the last accepted talk tap; it starts at 0.
     */
    public long lastTalkClickTime;
    /**
     * When false, onCreate puts a touch listener on the tab scroll view that consumes every touch
     * and turns each ACTION_UP into a click, so the strip cannot be dragged.
     */
    public boolean tabClickEnabled = true;

    /**
     * Only delegates to the superclass; no fragment is tracked here.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    /**
     * Chat history task held by the activity. onCreateOptionsMenu starts one with this activity as
     * its result listener, the notification receiver replaces it with one that reports to the talk
     * listeners, and onDestroy cancels it.
     */
    public ChatHistoryTask talkTask;

    /**
     * Builds App.videoChatAdapter only when a Facebook access token exists, passing its user id
     * and token. The width argument is 48% of the saved screenWidth, e.g. (int)(0.48 × 720) = 345
     * with the default. Without a token, App.videoChatAdapter is left unchanged. onCreate calls
     * this only for the sports app id, and any exception it throws reaches onCreate's catch, which
     * finishes the activity.
     */
    public void initTalkSession(boolean noMessage) throws InterruptedException {
        AccessToken profile = AccessToken.getCurrentAccessToken();
        if (profile != null) {
            AppUtils.logWebAction("ClubGetTalkHistoryAdapter", "ClubGetTalkHistoryAdapter");
            App.videoChatAdapter = new HistoryAdapter(this, App.apiUrl, App.appId, profile.getUserId(), profile.getToken(), (int) (0.48 * (double) prefs.getInt("screenWidth", 720)), noMessage);
        }
    }

    // Opens the talk dialog; repeated clicks within one second are ignored
    public void openTalkFragment() {
        // elapsedRealtime counts from boot and ignores wall-clock changes. A rejected tap does not
        // move lastTalkClickTime, so the window runs from the last accepted tap: of taps at 5000,
        // 5600 and 6000 ms, the first is accepted, the second dropped (600 < 1000) and the third
        // accepted (1000 is not below 1000).
        if (SystemClock.elapsedRealtime() - lastTalkClickTime < 1000) {
            return;
        }
        lastTalkClickTime = SystemClock.elapsedRealtime();
        // Talk needs both App.chatHistory and App.chatAdapter to be ready. App.chatAdapter is set in
        // onResult once the chat history has loaded. The first accepted tap only creates the
        // dialog; a later tap shows it.
        if (App.chatHistory != null && App.chatAdapter != null) {
            if (App.talkDialog == null) {
                App.talkDialog = new TalkViewDialog();
            } else if (!App.talkDialog.isAdded()) {
                App.talkDialog.show(getSupportFragmentManager(), "talk");
            }
        } else {
            // Shown whenever chat history or its adapter is not yet ready, for example before the
            // ChatHistoryTask started in onCreateOptionsMenu has reported back.
            Toast.makeText(this, "Message Loading...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * TabHost needs a content view for each tab. Page content lives in the pager, so each tab gets
     * an empty View and the TabHost serves only as the tab strip.
     */
    @Override
    public View createTabContent(String tag) {
        return new View(MainActivity.this);
    }


    /**
     * Required by CustomViewPager.OnSwipeOutListener; swiping past the first page does nothing.
     */
    @Override
    public void onSwipeOutAtStart() {

    }

    /**
     * Jumps to the page without animation. getItem is used only to test the page's type; loadPage
     * is called on the instance returned by instantiateItem, which is the fragment the adapter
     * holds for that position. Pages that are not a WebViewFragment are only shown.
     */
    @Override
    public void changeFragment(final int position) {
        AppUtils.logWebAction("changeFragment", String.valueOf(position));
        pager.setCurrentItem(position, false);
        if (((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()) instanceof WebViewFragment) {
            ((WebViewFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).loadPage();
        }
    }

    /**
     * Pushes newFragment onto the back stack under its simple class name, which onBackPressed and
     * the tab and drawer handlers compare with RegisterFragment and LocationFragment. With
     * newStack true it fills fragment_container. With false it fills bottom_fragment_container and
     * also sets the title and pendingTabIndex from tag. A null fragment does nothing, and an
     * IllegalStateException (for example from a commit after the state is saved) is printed and
     * the change dropped.
     */
    @Override
    public void showFragment(boolean newStack, Fragment newFragment, int tag) {
        if (newFragment != null) {
            try {
                if (newStack) {
                    // Find and pop the current map fragment if exists
                    SupportMapFragment mf = (SupportMapFragment) getSupportFragmentManager().findFragmentById(ViewIds.map);
                    if (mf != null) {
                        getSupportFragmentManager().beginTransaction().remove(mf).commit();
                    }

                    FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                    trans.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                    trans.replace(ViewIds.fragment_container, newFragment);
                    trans.addToBackStack(newFragment.getClass().getSimpleName());
                    trans.commit();
                } else {
                    // Find and pop the current map fragment if exists
                    SupportMapFragment mf = (SupportMapFragment) getSupportFragmentManager().findFragmentById(ViewIds.map);
                    if (mf != null) {
                        getSupportFragmentManager().beginTransaction().remove(mf).commit();
                    }

                    FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                    trans.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                    trans.replace(ViewIds.bottom_fragment_container, newFragment);
                    trans.addToBackStack(newFragment.getClass().getSimpleName());
                    // The title becomes the translated name of navigation item tag, so tag must be
                    // a valid navigation index here.
                    titleView.setText(App.labels.translate(AppUtils.getLanguage(prefs), App.navigationList.getName(tag)));

                    // Set before invalidateOptionsMenu so the rebuilt menu sees the new tag. With
                    // the pager on page 4 and tag equal to App.talkPageIndex, the menu switches to
                    // the info icon.
                    pendingTabIndex = tag;
                    this.invalidateOptionsMenu(); // triggers onCreateOptionsMenu() to refresh the top actions
                    trans.commit();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public final void scrollTabHost(int prevTab, int newTab) {

        // Uses the TabHost's current tab view, not newTab's, so the offset is taken from whichever
        // tab is current at call time.
        View current = tabHost.getCurrentTabView();


        if (newTab > prevTab) {
            scrollTarget = current.getLeft() + tabHost.getCurrentTabView().getWidth() * 2;
        } else {
            scrollTarget = current.getLeft() - tabHost.getCurrentTabView().getWidth() * 2;
        }
        if (tabScroll != null)
            tabScroll.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (tabScroll != null) {
                        tabScroll.scrollTo(scrollTarget, 0);
                    }
                }

            }, 100);
    }

    @Override
    public void onSwipeOutAtEnd() {

    }

    /**
     * One tab: its pager index, translated title and icon bitmap. toString returns the title,
     * which is the text ArrayAdapter shows for each item.
     */
    public class TabInfo {
        public int index;
        public String title;
        public Bitmap icon;

        public TabInfo(int idx, String title, Bitmap drawable) {
            this.index = idx;
            this.title = title;
            this.icon = drawable;
        }

        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * Shows an "Info" alert with the text of navigation item index. The item's content id is
     * looked up in App.contents and translated into the language stored in the given activity's
     * preferences, read from the same StringRes.KEY file as prefs.
     */
    public void showInfoDialog(Activity activity, int index) {
        SharedPreferences sp = activity.getSharedPreferences(activity.getString(StringRes.KEY), Context.MODE_PRIVATE);
        String msg = App.contents.getText(App.navigationList.getContent(index));

        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle("Info")
                .setMessage(App.labels.translate(AppUtils.getLanguage(sp), msg)).show();
    }

    /**
     * Makes tabItem the current tab. It sets the title (page 0 shows the first navigation name in
     * the retail shop app and the app name elsewhere), moves the pager (animated when scrollView
     * is true), scrolls the strip when scrollTab is true, rebuilds the menu and restyles every
     * tab. When the page changes, setCurrentItem also fires onPageSelected, which repeats the
     * title and tab styling.
     */
    public final void selectTab(final TabInfo tabItem, final boolean scrollView, boolean scrollTab) {
        if (tabItem.index == 0) {
            switch (AppUtils.getAppIdFromContext(MainActivity.this)) {
                case "com.zenbetix.retailcompany.hkshopcom":
                    titleView.setText(App.labels.translate(AppUtils.getLanguage(prefs), App.navigationList.getName(0)));
                    break;
                default:
                    titleView.setText(App.labels.translate(AppUtils.getLanguage(prefs), appConfig.getAppName()));
                    break;
            }
        } else {
            titleView.setText(App.labels.translate(AppUtils.getLanguage(prefs), App.navigationList.getName(tabItem.index)));
        }

        // Read before the pager moves, so scrollTabHost gets the tab that was current before this
        // selection.
        int prevIndex = tabHost.getCurrentTab();
        pager.setCurrentItem(tabItem.index, scrollView);
        // Scroll the tab view
        if (scrollTab) {
            scrollTabHost(prevIndex, tabItem.index);
        }
        invalidateOptionsMenu();

        // Tab widget child i is tab i, because tabs were added in tabItems order.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            final TextView tv = tabHost.getTabWidget().getChildAt(i).findViewById(ViewIds.title);
            final ImageView iv = tabHost.getTabWidget().getChildAt(i).findViewById(ViewIds.icon);
            if (i == tabItem.index) {
                switch (AppUtils.getAppIdFromContext(MainActivity.this)) {
                    case "com.zenbetix.retailcompany.hkshopcom":
                        tv.setTextColor(App.theme.getColor("Button_Pri"));
                        // && binds tighter than ||, so the member icon is chosen when the Facebook
                        // profile flag and the plus-member flag are both set, or when the shop
                        // member flag alone is set.
                        iv.setImageResource(prefs.getString("FB_Login", App.noTokenKey).equals(App.haveProfileKey) && prefs.getBoolean("Fb_plus_Member_login", false) || prefs.getBoolean("HKShop_Member_login", false) ? tabIconsMember[i] : tabIconsGuest[i]);
                        break;

                    default:
                        tv.setTextColor(App.theme.getColor("Header"));
                        // In other apps the selected tab's stored TabInfo icon is tinted with
                        // Button_Pri and its label takes the Header colour.
                        iv.setImageBitmap(AppUtils.tintBitmap(((TabInfo) tabAdapter.getItem(i)).icon, Color.parseColor(App.theme.getColorString("Button_Pri"))));
                        break;
                }

                // Keeps the drawer, when one exists, pointing at the same index.
                if (drawer != null) drawer.setSelection(i, false);
            } else {
                tv.setTextColor(App.theme.getColor("Font_Navi_Name"));
                Bitmap icon;
                switch (AppUtils.getAppIdFromContext(MainActivity.this)) {
                    case "com.zenbetix.retailcompany.hkshopcom":
                        tv.setTextColor(App.theme.getColor("Font_Navi_Name"));
                        // Members get the untinted tabIconsAll resources; guests get tabIconsBar
                        // decoded and tinted with Font_Navi_List. The break inside the if leaves
                        // the switch early, with the same effect as the one after it.
                        if (prefs.getString("FB_Login", App.noTokenKey).equals(App.haveProfileKey) && prefs.getBoolean("Fb_plus_Member_login", false) || prefs.getBoolean("HKShop_Member_login", false)) {
                            iv.setImageResource(tabIconsAll[i]);
                            break;
                        } else {
                            icon = BitmapFactory.decodeResource(getResources(), tabIconsBar[i]);
                            iv.setImageBitmap(AppUtils.tintBitmap(icon, Color.parseColor(App.theme.getColorString("Font_Navi_List"))));
                        }
                        break;

                    default:
                        // Unselected tabs in other apps tint their stored TabInfo icon with
                        // Font_Navi_Name.
                        icon = ((TabInfo) tabAdapter.getItem(i)).icon;
                        iv.setImageBitmap(AppUtils.tintBitmap(icon, Color.parseColor(App.theme.getColorString("Font_Navi_Name"))));
                        AppUtils.logWebAction("Button Color", App.theme.getColorString("Font_Navi_Name"));
                        break;
                }


            }
        }
    }

    /**
     * Closes an open drawer first. With an empty back stack it asks before leaving. Otherwise it
     * pops one entry (or all of them under a LocationFragment), unless the oldest entry is a
     * RegisterFragment, in which case the press does nothing.
     */
    @Override
    public void onBackPressed() {
        if (drawer != null && drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {
            final FragmentManager fm = getSupportFragmentManager();
            if (fm.getBackStackEntryCount() == 0) {
                AppUtils.logWebAction("onBackPressed", "fm.getBackStackEntryCount() == 0");
                final LoadingDialog2 dialog = new LoadingDialog2(this, 3);
                String btnLabel = App.labels.translate(AppUtils.getLanguage(prefs), "@leave_app_message");
                // A null translation falls back to the built-in text. The @APPNAME@ placeholder is
                // then replaced by the translated app name, so "Exit @APPNAME@?" for an app named
                // Demo reads "Exit Demo?".
                if (btnLabel == null) {
                    btnLabel = "Exit @APPNAME@?";
                }
                btnLabel = btnLabel.replace("@APPNAME@", App.labels.translate(AppUtils.getLanguage(prefs), appConfig.getAppName()));

                dialog.setTitleText(btnLabel)
                        .setConfirmText("Yes")
                        .setConfirmClickListener(new LoadingDialog2.OnConfirmListener() {
                            @Override
                            public void onClick(LoadingDialog2 sweetAlertDialog) {
                                // On confirm, the dialog is cancelled, App state is cleared and
                                // the default back handling finishes the activity; Cancel leaves
                                // everything as it was.
                                sweetAlertDialog.cancel();
                                AppUtils.clearAppState();
                                MainActivity.super.onBackPressed();
                            }
                        })
                        .showCancelButton(true)
                        .setCancelText("Cancel")
                        .show();
                return;
            }

            AppUtils.logWebAction("onBackPressed", "popBackStack");
            // Entry 0 is the oldest on the stack. Its name is the simple class name given by
            // showFragment, and contains() matches it against RegisterFragment's name.
            String name = getSupportFragmentManager().getBackStackEntryAt(0).getName();
            AppUtils.logWebAction("fmfmfmfm", name);
            if (!RegisterFragment.class.getSimpleName().contains(name)) {
                // popBackStack only queues pops, so the count stays the same through the loop and
                // one pop is queued per entry. Together with the pop after this block, the stack
                // empties back to the pager; for example, three entries queue three pops here and
                // one more below.
                if (LocationFragment.class.getSimpleName().contains(name)) {
                    if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                        for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
                            getSupportFragmentManager().popBackStack();
                        }
                    }
                }

                fm.popBackStack();
                // No page remains opened over "more", so the rebuilt menu drops any info icon tied
                // to pendingTabIndex.
                pendingTabIndex = -1;
                this.invalidateOptionsMenu(); // triggers onCreateOptionsMenu() to refresh the top actions
                // Only the tabs layout restores the title here; the drawer layout leaves the title
                // unchanged.
                switch (appConfig.getAppLayout()) {
                    case layoutModeTabs:
                        if (pager.getCurrentItem() == 0) {
                            switch (AppUtils.getAppIdFromContext(MainActivity.this)) {
                                case "com.zenbetix.retailcompany.hkshopcom":
                                    titleView.setText(App.labels.translate(AppUtils.getLanguage(prefs), App.navigationList.getName(0)));
                                    break;
                                default:
                                    titleView.setText(App.labels.translate(AppUtils.getLanguage(prefs), appConfig.getAppName()));
                                    break;
                            }

                        } else {
                            // Page 4 is the "more" tab and takes the translated @bottom_tab_more
                            // label instead of a navigation name.
                            if (pager.getCurrentItem() == 4) {

                                titleView.setText(App.labels.translate(AppUtils.getLanguage(prefs), "@bottom_tab_more"));
                            } else {
                                titleView.setText(App.labels.translate(AppUtils.getLanguage(prefs), App.navigationList.getName(pager.getCurrentItem())));
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Builds the whole screen once. Any exception inside the try is printed and the activity
     * finishes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enables remote WebView debugging, but only in debuggable builds on API 19 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if ((0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        currentActivity = this;

        // Its return value is ignored here; onResult calls it again and acts on the result.
        App.initDataManager();

        hostListener = this;
        prefs = getSharedPreferences(getString(StringRes.KEY), MODE_PRIVATE);

        try {
            setContentView(LayoutIds.activity_sample);

            // The launching intent must carry extras: without them intentExtra.getInt throws and
            // the catch below finishes the activity. A missing adminMode key reads as 0.
            JSONObject configString = SplashTask.readConfigFile(this);
            final Bundle intentExtra = getIntent().getExtras();
            AppConfig newConfig = new AppConfig(configString, this, intentExtra.getInt("adminMode"));
            appConfig = newConfig;
            // The parsed config parts are copied into static App fields, which the methods below
            // and the notification receiver read, so they must be set before any of those run.
            App.theme = appConfig.getStyle();
            App.labels = appConfig.getLabel();
            App.contents = appConfig.getContent();
            App.navigationList = appConfig.getNavigationList();
            App.actions = appConfig.getAction();
            App.icons = appConfig.getIcon();
            App.apiUrl = appConfig.getApiUrl();
            App.appId = appConfig.getAppId();
            App.appName = appConfig.getAppName();
            App.languages = appConfig.getLanguage();
            App.adminMode = appConfig.getAdminMode();
            App.promote = appConfig.promote;
            App.typeface = AppUtils.loadFont(this, App.theme.getFontFamily("Content_Font_Family"));

            // Only the receiver object is created here. It is registered in onStart and
            // unregistered in onStop and onDestroy.
            MyFirebaseMessagingService.scheduleUpdateJob(getApplicationContext());
            MyFirebaseMessagingService.registerDevice(this);
            //初始化通知广播接收器以监听通知
            notificationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    //收到推送：当前需更新 Chat History
                    String tag = "Receive notification";
                    AppUtils.logWebAction(tag, "NORMAL");

                    String action = intent.getAction();

                    if (NotificationReceiver.broadcastAction.equals(action)) {
                        switch (AppUtils.getAppIdFromContext(context)) {
                            case "com.zenbetix.demo.appbuilder":
                                break;

                            case "com.zenbetix.appbuilder.manager":
                                break;

                            case "com.appone.mobilebuilder.manager":
                                //轮询聊天
                                if (App.videoChatAdapter != null)
                                    App.videoChatAdapter.refreshHistory(App.talkPageListener);
                                break;

                            default:
                                //轮询聊天 for 普通版
                                if (App.chatAdapter != null) {
                                    talkTask = new ChatHistoryTask(MainActivity.this, AppUtils.getAndroidId(MainActivity.this), App.talkName, App.talkPageListener, App.talkDialogListener);
                                    talkTask.execute();
                                }
                                break;
                        }

                    }
                }
            };

            // Only the sports app id opens the Facebook-based talk session at startup.
            switch (AppUtils.getAppIdFromContext(MainActivity.this)) {
                case "com.zenbetix.sports.reformabit":
                    initTalkSession(false);
                    break;
            }
            // Parallel per-page lists: entry i of each describes pager page i, so every branch
            // below must add to all four in the same order. They are passed to the pager adapter.
            final List<String> actionList = new ArrayList<>();
            final List<String> categoryList = new ArrayList<>();
            List<String> valueList = new ArrayList<>();
            List<String> titleList = new ArrayList<>();
            // Everything from the toolbar to the loading dialog is built only for a valid config;
            // otherwise the activity keeps the bare layout with no title view and no pager
            // adapter.
            if (appConfig != null && appConfig.valid) {
                Toolbar toolbar = findViewById(ViewIds.toolbar);

                titleView = toolbar.findViewById(ViewIds.toolbar_title);


                setSupportActionBar(toolbar);
                titleView.setTextColor(App.theme.getColor("Header_Font"));
                titleView.setTypeface(App.typeface);
                // The builder and manager app ids, and the default, show the translated app name;
                // the retail shop app shows the first navigation item's name.
                switch (AppUtils.getAppIdFromContext(MainActivity.this)) {
                    case "com.zenbetix.demo.appbuilder":
                    case "com.zenbetix.appbuilder.manager":
                    case "com.appone.mobilebuilder.manager":
                        titleView.setText(App.labels.translate(AppUtils.getLanguage(prefs), appConfig.getAppName()));
                        break;
                    case "com.zenbetix.retailcompany.hkshopcom":
                        titleView.setText(App.labels.translate(AppUtils.getLanguage(prefs), App.navigationList.getName(0)));
                        break;
                    default:
                        titleView.setText(App.labels.translate(AppUtils.getLanguage(prefs), appConfig.getAppName()));
                        break;
                }

                toolbar.setBackgroundColor(App.theme.getColor("Header"));

                // The toolbar's own title is hidden, so only the custom titleView shows.
                getSupportActionBar().setDisplayShowTitleEnabled(false);

                pager = findViewById(ViewIds.pager);
                pager.setOnSwipeOutListener(this);

                AppUtils.logWebAction("App Layout", "" + appConfig.getAppLayout());
                switch (appConfig.getAppLayout()) {
                    // Drawer layout: adds the drawer title, one item per navigation entry, and the
                    // four per-page lists, then the click listener, then builds the drawer itself.
                    case layoutModeDrawer:
                        AppUtils.logWebAction("LEFT_DRAWER_MODE", "Start");
                        drawerBuilder = new NavDrawerBuilder()
                                .withActivity(this)
                                .withToolbar(toolbar)
                                .withTranslucentStatusBar(true)
                                .withDrawerToggleAnimated(true)
                                .withDrawerWidthDp(150)
                                .withSliderBackgroundColor(App.theme.getColor("Navi_Bg"))
                                .withOnDrawerListener(new NavDrawer.OnDrawerListener() {
                                    @Override
                                    public void onDrawerSlide(View drawerView, float slideOffset) {
                                        // keep the drawer selection in step with the current page
                                        drawer.setSelection(pager.getCurrentItem(), false);
                                    }

                                    @Override
                                    public void onDrawerOpened(View drawerView) {

                                    }

                                    @Override
                                    public void onDrawerClosed(View drawerView) {

                                    }
                                });
                        // header font colour with alpha 0x80, used as the selected item colour
                        String headerFontColor = App.theme.getColorString("Header_Font");
                        // Inserts "80" after the leading '#', so "#336699" becomes "#80336699"
                        // (about 50% alpha). The theme colour must be a six-digit "#RRGGBB"
                        // string: an eight-digit one would give ten digits, Color.parseColor would
                        // throw, and onCreate would end through the catch.
                        int selectedColor = Color.parseColor(new StringBuilder(headerFontColor).insert(1, "80").toString());
                        AppUtils.logWebAction("LEFT_DRAWER_MODE", "header");
                        // The sports app id adds a title without a divider, coloured from an app
                        // resource. Other apps add the title in Nav_Font_Family and
                        // Font_Navi_List, followed by a divider.
                        switch (AppUtils.getAppIdFromContext(MainActivity.this)) {
                            case "com.zenbetix.sports.reformabit":
                                drawerBuilder.addDrawerItems(new DrawerTitleItem()
                                        .withDivider(false)
                                        .withName(App.labels.translate(AppUtils.getLanguage(prefs), appConfig.getAppName()))
                                        .withTypeface(App.typeface)
                                        .withTextColor(ContextCompat.getColor(this, ColorIds.reformabit_title_colour)));
                                break;
                            default:
                                drawerBuilder.addDrawerItems(new DrawerTitleItem()
                                        .withDivider(false)
                                        .withName(App.labels.translate(AppUtils.getLanguage(prefs), appConfig.getAppName()))
                                        .withTypeface(AppUtils.loadFont(this, App.theme.getFontFamily("Nav_Font_Family")))
                                        .withTextColor(App.theme.getColor("Font_Navi_List")));
                                drawerBuilder.addDrawerItems(new DrawerDividerItem().withColor(App.theme.getColor("Navi_Line")));
                                break;
                        }

                        AppUtils.logWebAction("LEFT_DRAWER_MODE", "body");
                        switch (AppUtils.getAppIdFromContext(MainActivity.this)) {
                            case "com.zenbetix.sports.reformabit":
                                AppUtils.logWebAction("sharedPrefs.getString(\"FB_Login\", App.FB_NoToken)", prefs.getString("FB_Login", App.noTokenKey));
                                AppUtils.logWebAction("sharedPrefs.getBoolean(\"Fb_plus_Member_login\", false)", "" + prefs.getBoolean("Fb_plus_Member_login", false));
                                int[] drawerIcons;
                                // For the sports app id a user counts as logged in only with both
                                // the Facebook profile flag and the plus-member flag; the shop
                                // member flag is not consulted. The chosen list replaces the
                                // navigation items, so all later index-based lookups, including
                                // the talk page scan, follow it.
                                if (prefs.getString("FB_Login", App.noTokenKey).equals(App.haveProfileKey) && prefs.getBoolean("Fb_plus_Member_login", false)) {
                                    AppUtils.logWebAction("MainActivity", "AfterLogin");
                                    App.navigationList.setSortOrder(MediaStore2.AFTER_LABEL);
                                    App.navigationList.setItems(App.navigationList.getAfterLoginItems());
                                    drawerIcons = drawerIconsMember;
                                } else {
                                    AppUtils.logWebAction("MainActivity", "BeforeLogin");
                                    App.navigationList.setSortOrder(MediaStore2.BEFORE_LABEL);
                                    App.navigationList.setItems(App.navigationList.getBeforeLoginItems());
                                    drawerIcons = drawerIconsGuest;
                                }
                                AppUtils.logWebAction("APPNAVIGATION.getlength()", "" + App.navigationList.getItemCount());
                                drawerBuilder.addDrawerItems(new DrawerDividerItem().withColor(App.theme.getColor("Navi_Line")));
                                // group follows the section numbers and adds one divider per
                                // change. Sections must rise by one at a time: sections 0,0,1,1
                                // give one divider before item 2. Sections 0,0,2,2 give a divider
                                // before both item 2 and item 3, because group advances by only
                                // one per item.
                                int group = 0;
                                for (int index = 0; index < App.navigationList.getItemCount(); index++) {
                                    // each new group is separated by a divider
                                    if (App.navigationList.getSection(index) != group) {
                                        group++;
                                        drawerBuilder.addDrawerItems(new DrawerDividerItem().withColor(App.theme.getColor("Navi_Line")));
                                    }
                                    App.navigationList.getIcon(index);
                                    String title = App.navigationList.getName(index);
                                    String name = App.labels.translate(AppUtils.getLanguage(prefs), title);
                                    AppUtils.logWebAction("name_matcted", name);
                                    // The identifier equals the item index, which the click
                                    // listener uses as the pager position.
                                    drawerBuilder.addDrawerItems(new PrimaryNavDrawerItem()
                                            .withName(name)
                                            .withTypeface(App.typeface)
                                            .withTextColor(App.theme.getColor("Font_Navi_List"))
                                            .withSelectedTextColor(App.theme.getColor("Header"))
                                            .withIconRes(drawerIcons[index])
                                            .withIconColor(ContextCompat.getColor(this, ColorIds.reformabit_title_colour))
                                            .withSelectedIconColor(ContextCompat.getColor(this, ColorIds.reformabit_title_colour))
                                            .withIconTintingEnabled(true)
                                            .withSelectedColor(selectedColor)
                                            .withIdentifier(index));

                                    String id = App.navigationList.getAction(index);
                                    actionList.add(App.actions.getTypeOf(id));
                                    categoryList.add(App.actions.getValueOf(id));
                                    valueList.add(App.navigationList.getContent(index));
                                    titleList.add(App.navigationList.getName(index));
                                    // The productView item records its title and content in App.
                                    // productTabIndex is always set to 0, and a later productView
                                    // item overwrites an earlier one. titleList.get(index) is
                                    // valid because each pass adds exactly one entry.
                                    if (App.actions.getValueOf(id).equals("productView")) {
                                        App.productTabIndex = 0;
                                        App.productTitle = titleList.get(index);
                                        App.productValue = valueList.get(index);
                                    }
                                }
                                break;
                            default:
                                // With hasVisibleItems the list is narrowed by login state;
                                // otherwise the navigation list is used as it stands.
                                if (App.navigationList.hasVisibleItems) {
                                    ArrayList<MediaStore2.ContentItem> displayItems;
                                    // Here login means the Facebook profile flag plus the
                                    // plus-member flag; the shop member flag is not consulted.
                                    if (prefs.getString("FB_Login", App.noTokenKey).equals(App.haveProfileKey) && prefs.getBoolean("Fb_plus_Member_login", false)) {
                                        AppUtils.logWebAction("MainActivity", "AfterLogin");
                                        App.navigationList.setSortOrder(MediaStore2.AFTER_LABEL);
                                        displayItems = App.navigationList.getAfterLoginItems();
                                    } else {
                                        AppUtils.logWebAction("MainActivity", "BeforeLogin");
                                        App.navigationList.setSortOrder(MediaStore2.BEFORE_LABEL);
                                        displayItems = App.navigationList.getBeforeLoginItems();
                                    }
                                    App.navigationList.setItems(displayItems);
                                    for (int index = 0; index < App.navigationList.getItemCount(); index++) {
                                        String _cu = App.navigationList.getIcon(index);
                                        String title = App.navigationList.getName(index);
                                        // Icons come from the config as base64 text, looked up by
                                        // the item's icon key.
                                        byte[] decodedString = Base64.decode(App.icons.getIconData(_cu), Base64.DEFAULT);
                                        // In this branch the selected text and icon colours equal
                                        // the normal Font_Navi_List ones, while the branch below
                                        // uses Header for the selected state.
                                        drawerBuilder.addDrawerItems(new PrimaryNavDrawerItem()
                                                .withName(App.labels.translate(AppUtils.getLanguage(prefs), title))
                                                .withTypeface(App.typeface)
                                                .withTextColor(App.theme.getColor("Font_Navi_List"))
                                                .withSelectedTextColor(App.theme.getColor("Font_Navi_List"))
                                                .withIcon(new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length)))
                                                .withIconColor(App.theme.getColor("Font_Navi_List"))
                                                .withSelectedIconColor(App.theme.getColor("Font_Navi_List"))
                                                .withIconTintingEnabled(true)
                                                .withSelectedColor(selectedColor)
                                                .withIdentifier(index));

                                        String id = App.navigationList.getAction(index);
                                        actionList.add(App.actions.getTypeOf(id));
                                        categoryList.add(App.actions.getValueOf(id));
                                        valueList.add(App.navigationList.getContent(index));
                                        titleList.add(App.navigationList.getName(index));
                                    }
                                } else {
                                    for (int index = 0; index < App.navigationList.getItemCount(); index++) {
                                        String _cu = App.navigationList.getIcon(index);
                                        String title = App.navigationList.getName(index);
                                        byte[] decodedString = Base64.decode(App.icons.getIconData(_cu), Base64.DEFAULT);
                                        drawerBuilder.addDrawerItems(new PrimaryNavDrawerItem()
                                                .withName(App.labels.translate(AppUtils.getLanguage(prefs), title))
                                                .withTypeface(App.typeface)
                                                .withTextColor(App.theme.getColor("Font_Navi_List"))
                                                .withSelectedTextColor(App.theme.getColor("Header"))
                                                .withIcon(new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length)))
                                                .withIconColor(App.theme.getColor("Font_Navi_List"))
                                                .withSelectedIconColor(App.theme.getColor("Header"))
                                                .withIconTintingEnabled(true)
                                                .withSelectedColor(selectedColor)
                                                .withIdentifier(index));

                                        String id = App.navigationList.getAction(index);
                                        actionList.add(App.actions.getTypeOf(id));
                                        categoryList.add(App.actions.getValueOf(id));
                                        valueList.add(App.navigationList.getContent(index));
                                        titleList.add(App.navigationList.getName(index));
                                    }
                                }
                                break;
                        }

                        AppUtils.logWebAction("LEFT_DRAWER_MODE", "onClick");
                        // For identifier 999, opens a web page in a new full-screen fragment. Any
                        // other identifier first clears the back stack, unless its oldest entry is
                        // a RegisterFragment, which blocks the click entirely. It then shows that
                        // page, or reloads it instead when it is the current WebViewFragment.
                        drawerBuilder.withOnDrawerItemClickListener(new NavDrawer.OnItemClickListener() {
                            @Override
                            public boolean onItemClick(View view, int position, NavDrawerItem drawerItem) {
                                if (drawerItem != null) {
                                    // identifier 999 opens the embedded web page
                                    if (drawerItem.getIdentifier() == 999L) {
                                        // Opened through hostListener with newStack true, so it
                                        // goes to fragment_container and leaves the title and
                                        // pendingTabIndex alone.
                                        FragmentPage page = FragmentPage.newInstance("https://www.appbuilder.example/hk/", App.theme.getColor("Header_Font"), App.theme.getColor("Header"));
                                        if (hostListener != null) {
                                            hostListener.showFragment(true, page, 0);
                                        }
                                    } else {
                                        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                                            String name = getSupportFragmentManager().getBackStackEntryAt(0).getName();
                                            AppUtils.logWebAction("fmfmfmfm", name);
                                            if (RegisterFragment.class.getSimpleName().contains(name)) {
                                                return false;
                                            }
                                            // popBackStack only queues pops, so the count stays
                                            // fixed through the loop and one pop is queued per
                                            // entry.
                                            for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
                                                getSupportFragmentManager().popBackStack();
                                            }
                                        }
                                        // getItem here only tells the page's type; loadPage runs
                                        // on the instance from instantiateItem, the one the pager
                                        // holds.
                                        Fragment fragment = ((MainPagerAdapter) pager.getAdapter()).getItem((int) drawerItem.getIdentifier());
                                        AppUtils.logWebAction("nextFragment", fragment.getClass().getSimpleName());
                                        if ((int) drawerItem.getIdentifier() == pager.getCurrentItem()
                                                && fragment.getClass().getSimpleName().equals(WebViewFragment.class.getSimpleName())) {
                                            ((WebViewFragment) pager.getAdapter().instantiateItem(pager, (int) drawerItem.getIdentifier())).loadPage();
                                        } else {
                                            pager.setCurrentItem((int) drawerItem.getIdentifier(), false);
                                        }
                                    }
                                }
                                // The handler returns false for every click, including the blocked
                                // one.
                                return false;
                            }
                        });

                        AppUtils.logWebAction("LEFT_DRAWER_MODE", "refine");
                        // Lets the drawer restore its own state after recreation. The initial
                        // selection 0 is applied only on a fresh start, so a restored selection is
                        // not overwritten.
                        drawerBuilder.withSavedInstance(savedInstanceState);
                        drawer = drawerBuilder.build();
                        if (savedInstanceState == null) {
                            drawer.setSelection(0L, false);
                        }
                        // The home button shows a menu icon scaled to 60%, with a different
                        // resource for the sports app id.
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        switch (AppUtils.getAppIdFromContext(MainActivity.this)) {
                            case "com.zenbetix.sports.reformabit":
                                getSupportActionBar().setHomeAsUpIndicator(AppUtils.scaledDrawableFromResource(getResources(), DrawableIds.stat_menu, 0.6f, 0.6f));
                                break;
                            default:
                                getSupportActionBar().setHomeAsUpIndicator(AppUtils.scaledDrawableFromResource(getResources(), DrawableIds.menu_icon, 0.6f, 0.6f));
                                break;
                        }
                        drawer.getDrawerToggle().setDrawerIndicatorEnabled(true);
                        break;
                    // Tabs layout: fills tabItems and the four per-page lists, sets up the
                    // TabHost, sizes and wires each tab, then selects the first tab or the saved
                    // one.
                    case layoutModeTabs:
                        tabItems = new LinkedHashMap<>();
                        switch (appConfig.getAppLayout()) {
                            case layoutModeScroll:
                                // Scroll layout code: one tab per navigation item, each with its
                                // decoded config icon and no "more" tab.
                                for (int index = 0; index < App.navigationList.getItemCount(); index++) {
                                    String _cu = App.navigationList.getIcon(index);
                                    String title = App.navigationList.getName(index);
                                    String icon_data = App.icons.getIconData(_cu);

                                    byte[] decodedString = Base64.decode(icon_data, Base64.DEFAULT);
                                    Bitmap icon = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                                    tabItems.put("" + index,
                                            new TabInfo(index, App.labels.translate(AppUtils.getLanguage(prefs), title), icon));

                                    String id = App.navigationList.getAction(index);
                                    actionList.add(App.actions.getTypeOf(id));
                                    categoryList.add(App.actions.getValueOf(id));
                                    valueList.add(App.navigationList.getContent(index));
                                    titleList.add(App.navigationList.getName(index));
                                }
                                break;
                            case layoutModeTabs:
                                // As in the drawer, the navigation list may be narrowed by login
                                // state; here the shop member flag alone also counts as logged in.
                                if (App.navigationList.hasVisibleItems) {
                                    ArrayList<MediaStore2.ContentItem> displayItems;
                                    if (prefs.getString("FB_Login", App.noTokenKey).equals(App.haveProfileKey) && prefs.getBoolean("Fb_plus_Member_login", false) || prefs.getBoolean("HKShop_Member_login", false)) {
                                        AppUtils.logWebAction("MainActivity", "AfterLogin");
                                        App.navigationList.setSortOrder(MediaStore2.AFTER_LABEL);
                                        displayItems = App.navigationList.getAfterLoginItems();
                                    } else {
                                        AppUtils.logWebAction("MainActivity", "BeforeLogin");
                                        App.navigationList.setSortOrder(MediaStore2.BEFORE_LABEL);
                                        displayItems = App.navigationList.getBeforeLoginItems();
                                    }
                                    App.navigationList.setItems(displayItems);
                                }
                                switch (AppUtils.getAppIdFromContext(MainActivity.this)) {
                                    case "com.zenbetix.retailcompany.hkshopcom":
                                        // The retail shop app uses bundled drawables. Items 0–3
                                        // take their name and action from the navigation list and
                                        // get tabIconsAll for members, or tabIconsBar tinted with
                                        // Font_Navi_List for guests. Tab 4 is "more", and its
                                        // translated label fills all four per-page lists.
                                        for (int index = 0; index < 5; index++) {
                                            App.navigationList.getIcon(index);
                                            String title = App.navigationList.getName(index);

                                            if (index != 4) {
                                                String id = App.navigationList.getAction(index);
                                                actionList.add(App.actions.getTypeOf(id));
                                                categoryList.add(App.actions.getValueOf(id));
                                                valueList.add(App.navigationList.getContent(index));
                                                titleList.add(App.navigationList.getName(index));

                                                if (prefs.getString("FB_Login", App.noTokenKey).equals(App.haveProfileKey) && prefs.getBoolean("Fb_plus_Member_login", false) || prefs.getBoolean("HKShop_Member_login", false)) {
                                                    tabItems.put("" + index,
                                                            new TabInfo(index, App.labels.translate(AppUtils.getLanguage(prefs), title), BitmapFactory.decodeResource(getResources(), tabIconsAll[index])));
                                                } else {
                                                    tabItems.put("" + index,
                                                            new TabInfo(index, App.labels.translate(AppUtils.getLanguage(prefs), title), AppUtils.tintBitmap(BitmapFactory.decodeResource(getResources(), tabIconsBar[index]), Color.parseColor(App.theme.getColorString("Font_Navi_List")))));
                                                }
                                            } else {
                                                tabItems.put("" + index,
                                                        new TabInfo(index, App.labels.translate(AppUtils.getLanguage(prefs), "@bottom_tab_more"), BitmapFactory.decodeResource(getResources(), DrawableIds.hkshop_more)));
                                                actionList.add(App.labels.translate(AppUtils.getLanguage(prefs), "@bottom_tab_more"));
                                                categoryList.add(App.labels.translate(AppUtils.getLanguage(prefs), "@bottom_tab_more"));
                                                valueList.add(App.labels.translate(AppUtils.getLanguage(prefs), "@bottom_tab_more"));
                                                titleList.add(App.labels.translate(AppUtils.getLanguage(prefs), "@bottom_tab_more"));
                                            }
                                        }
                                        break;
                                    default:
                                        // Other apps take icons for tabs 0–3 from the config's
                                        // base64 data and give the "more" tab a bundled icon. The
                                        // lookups at the top of the loop also run for index 4, so
                                        // the navigation list is read at indices 0 through 4.
                                        for (int index = 0; index < 5; index++) {
                                            String _cu = App.navigationList.getIcon(index);
                                            String title = App.navigationList.getName(index);
                                            String icon_data = App.icons.getIconData(_cu);
                                            byte[] decodedString = Base64.decode(icon_data, Base64.DEFAULT);

                                            if (index != 4) {
                                                String id = App.navigationList.getAction(index);
                                                actionList.add(App.actions.getTypeOf(id));
                                                categoryList.add(App.actions.getValueOf(id));
                                                valueList.add(App.navigationList.getContent(index));
                                                titleList.add(App.navigationList.getName(index));

                                                Bitmap icon = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                                                tabItems.put("" + index,
                                                        new TabInfo(index, App.labels.translate(AppUtils.getLanguage(prefs), title), icon));

                                            } else {
                                                tabItems.put("" + index,
                                                        new TabInfo(index, App.labels.translate(AppUtils.getLanguage(prefs), "@bottom_tab_more"), BitmapFactory.decodeResource(getResources(), DrawableIds.ic_apps_black_48dp)));
                                                actionList.add(App.labels.translate(AppUtils.getLanguage(prefs), "@bottom_tab_more"));
                                                categoryList.add(App.labels.translate(AppUtils.getLanguage(prefs), "@bottom_tab_more"));
                                                valueList.add(App.labels.translate(AppUtils.getLanguage(prefs), "@bottom_tab_more"));
                                                titleList.add(App.labels.translate(AppUtils.getLanguage(prefs), "@bottom_tab_more"));
                                            }
                                        }
                                        break;
                                }

                                break;
                        }

                        // The ArrayAdapter holds the TabInfo objects in tabItems order; its
                        // positions serve as tab indexes.
                        tabAdapter = new ArrayAdapter<>(this,
                                android.R.layout.simple_list_item_1, tabItems.values().toArray(new TabInfo[0]));


                        tabScroll = findViewById(ViewIds.hscroll_tab_host);
                        tabHost = findViewById(android.R.id.tabhost);
                        tabHost.setVisibility(View.VISIBLE);
                        // setup() is needed before adding tabs to a TabHost found by id. The
                        // divider between tabs is removed.
                        tabHost.setup();
                        tabHost.setBackgroundColor(App.theme.getColor("Navi_Bg"));
                        tabHost.getTabWidget().setDividerDrawable(null);

                        // Each tab gets an inflated indicator with its title and icon, the
                        // Font_Navi_Name colour, text size 8 in the retail shop app and 12
                        // otherwise, and this activity as its content factory.
                        for (String cu : tabItems.keySet()) {

                            TabInfo info = tabItems.get(cu);

                            TabHost.TabSpec spec = tabHost.newTabSpec(cu);

                            View indicator = LayoutInflater.from(this).inflate(
                                    LayoutIds.tab_indicator,
                                    tabHost,
                                    false);

                            TextView labelView = indicator
                                    .findViewById(ViewIds.title);
                            labelView.setText(info.title);
                            labelView.setTextColor(App.theme.getColor("Font_Navi_Name"));
                            switch (AppUtils.getAppIdFromContext(MainActivity.this)) {
                                case "com.zenbetix.retailcompany.hkshopcom":
                                    labelView.setTextSize(8.0f);
                                    break;
                                default:
                                    labelView.setTextSize(12.0f);
                                    break;
                            }


                            ImageView imageView = indicator
                                    .findViewById(ViewIds.icon);
                            imageView.setImageBitmap(info.icon);

                            spec.setIndicator(indicator);
                            spec.setContent(this);
                            tabHost.addTab(spec);
                        }

                        // Each tab is 9% of the saved screen height tall and 20% of the saved
                        // screen width wide, so five tabs span the width; with the defaults 1280
                        // and 720 that is 115 by 144 pixels.
                        for (int index = 0; index < tabHost.getTabWidget().getChildCount(); index++) {
                            tabHost.getTabWidget().getChildAt(index).getLayoutParams().height = (int) (0.09 * (double) prefs.getInt("screenHeight", 1280));
                            tabHost.getTabWidget().getChildAt(index).getLayoutParams().width = (int) (0.2 * (double) prefs.getInt("screenWidth", 720));

                            // Replaces the TabHost's own click handling. A tap clears the back
                            // stack unless its oldest entry is a RegisterFragment; unlike in the
                            // drawer, a blocked clear still lets the tab change. Tapping the
                            // current tab reloads a WebViewFragment page, and any other tab is
                            // made current. selectTab then moves the pager with animation and
                            // scrolls the strip.
                            final int finalIndex = index;
                            tabHost.getTabWidget().getChildAt(index)
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                                                String name = getSupportFragmentManager().getBackStackEntryAt(0).getName();
                                                AppUtils.logWebAction("fmfmfmfm", name);
                                                if (!RegisterFragment.class.getSimpleName().contains(name)) {
                                                    for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
                                                        getSupportFragmentManager().popBackStack();
                                                        // While on the "more" page, each queued pop also
                                                        // restores the "more" title and clears
                                                        // pendingTabIndex, so the menu drops the info icon.
                                                        if (pager.getCurrentItem() == 4) {

                                                            titleView.setText(App.labels.translate(AppUtils.getLanguage(prefs), "@bottom_tab_more"));
                                                            pendingTabIndex = -1;
                                                            invalidateOptionsMenu();
                                                        }
                                                    }
                                                }
                                            }
                                            if (pager.getCurrentItem() == finalIndex) {
                                                if (((TabPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()) instanceof WebViewFragment) {
                                                    ((WebViewFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).loadPage();
                                                }
                                            } else {
                                                tabHost.setCurrentTab(finalIndex);
                                            }

                                            TabInfo tabItem = tabItems.get("" + finalIndex);
                                            selectTab(tabItem, true, true);
                                        }
                                    });
                        }

                        if (!tabClickEnabled) {
                            tabScroll.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    if (event.getAction() == MotionEvent.ACTION_UP) {
                                        v.performClick();
                                    }
                                    return true;
                                }
                            });
                        }
                        // restore the saved tab if there is one, otherwise select the first tab

                        if (savedInstanceState == null) {
                            // A fresh start selects tab 0 without scrolling the strip. A restore
                            // reads the "Tab" index saved by onSaveInstanceState, which getInt
                            // returns as 0 when absent.
                            selectTab((TabInfo) tabAdapter.getItem(0), true, false);
                        } else {
                            int currentTab = savedInstanceState.getInt("Tab");
                            TabInfo tabItem = (TabInfo) tabAdapter.getItem(currentTab);
                            selectTab(tabItem, true, false);
                        }

                        getSupportActionBar().setDisplayShowHomeEnabled(false);
                        break;
                }

                // The talk scan starts from a clean state: no talk icon, App.talkPageIndex -1, and
                // APP_Have_Talk false, committed synchronously before the scan may set it to true.
                talkIconData = null;
                App.talkPageIndex = -1;
                int listSize = App.navigationList.getItemCount();
                SharedPreferences.Editor edit;
                edit = prefs.edit();
                edit.putBoolean("APP_Have_Talk", false);
                edit.commit();
                // Scans the current navigation list, which the branches above may have replaced
                // with the login-filtered list, so App.talkPageIndex counts in that list's order.
                // If several items have the camera action, the last one wins.
                for (int index = 0; index < listSize; index++) {
                    String cu = App.navigationList.getIcon(index);
                    String title = App.navigationList.getName(index);
                    String id = App.navigationList.getAction(index);
                    String action = App.actions.getTypeOf(id);
                    String category = App.actions.getValueOf(id);

                    // the camera action marks the talk page and provides its icon
                    if (action.equals("openCamera") && category.equals("cameraView")) {
                        talkIconData = App.icons.getIconData(cu);
                        App.talkPageIndex = index;
                        byte[] decodedString = Base64.decode(talkIconData, Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        // Tinted with Header_Font so the icon matches the toolbar text.
                        talkIconBitmap = AppUtils.tintBitmap(decodedByte, Color.parseColor(App.theme.getColorString("Header_Font")));
                        App.talkTitle = App.labels.translate(AppUtils.getLanguage(prefs), title);
                        // This test is always true here, because App.talkPageIndex was set to a loop
                        // index just above.
                        if (App.talkPageIndex != -1) {
                            App.talkName = App.navigationList.getName(App.talkPageIndex);

                            //Save talk page availability to the SharedPreference
                            edit = prefs.edit();
                            edit.putBoolean("APP_Have_Talk", true);
                            edit.commit();
                        }
                    }
                }

                AppUtils.logWebAction(this.logTag, "MainViewPagerAdapter");

                // Chooses the pager adapter by layout: the drawer gets a MainPagerAdapter and tabs
                // get a TabPagerAdapter, each with the four per-page lists and the App config
                // parts. Other layout codes leave the pager without an adapter.
                switch (appConfig.getAppLayout()) {
                    case layoutModeDrawer:
                        pagerAdapter = new MainPagerAdapter(this,
                                prefs, AppUtils.getAppIdFromContext(MainActivity.this),
                                getSupportFragmentManager(),
                                actionList,
                                categoryList,
                                valueList,
                                titleList, App.theme,
                                App.labels,
                                App.contents,
                                App.navigationList,
                                App.languages,
                                App.actions,
                                App.adminMode,
                                appConfig.getApiUrl(),
                                appConfig.getAppId()
                        );

                        pager.setAdapter(pagerAdapter);
                        break;
                    case layoutModeTabs:
                        tabPagerAdapter = new TabPagerAdapter(hostListener,
                                prefs, AppUtils.getAppIdFromContext(MainActivity.this),
                                getSupportFragmentManager(),
                                actionList,
                                categoryList,
                                valueList,
                                titleList, App.theme,
                                App.labels,
                                App.contents,
                                App.navigationList,
                                App.languages,
                                App.actions,
                                App.adminMode,
                                appConfig.getApiUrl(),
                                appConfig.getAppId()
                        );

                        pager.setAdapter(tabPagerAdapter);

                        switch (AppUtils.getAppIdFromContext(MainActivity.this)) {
                            default:
                                // An offscreen limit of 4 keeps up to four pages alive on each
                                // side of the current one, so all five tab pages stay created.
                                pager.setOffscreenPageLimit(4);
                                break;
                        }
                        break;
                }

                pager.setLayout(appConfig.getAppLayout());

                pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }

                    // On every page change this updates the title and allows or blocks swiping. In
                    // tabs layout it also restyles and scrolls the tab strip and records
                    // pendingTabIndex. It then rebuilds the menu and hides the soft keyboard.
                    @Override
                    public void onPageSelected(int position) {
                        AppUtils.logWebAction("position", "" + position);
                        switch (appConfig.getAppLayout()) {
                            case layoutModeTabs:
                                // With no tabHost, the tabs-layout title and styling are skipped.
                                if (tabHost != null) {
                                    if (position == 0) {
                                        switch (AppUtils.getAppIdFromContext(MainActivity.this)) {
                                            case "com.zenbetix.retailcompany.hkshopcom":
                                                titleView.setText(App.labels.translate(AppUtils.getLanguage(prefs), App.navigationList.getName(0)));
                                                break;
                                            default:
                                                titleView.setText(App.labels.translate(AppUtils.getLanguage(prefs), appConfig.getAppName()));
                                                break;
                                        }
                                    } else {
                                        if (position == 4) {
                                            titleView.setText(App.labels.translate(AppUtils.getLanguage(prefs), "@bottom_tab_more"));
                                        } else {
                                            titleView.setText(App.labels.translate(AppUtils.getLanguage(prefs), App.navigationList.getName(position)));
                                        }
                                    }

                                    // A WebViewFragment page disables swiping between pages,
                                    // except for the sports app id; any other page enables it
                                    // again.
                                    if (((TabPagerAdapter) pager.getAdapter()).getItem(position) instanceof WebViewFragment) {
                                        switch (AppUtils.getAppIdFromContext(MainActivity.this)) {
                                            case "com.zenbetix.sports.reformabit":
                                                pager.setDisableScroll(false);
                                                break;
                                            default:
                                                pager.setDisableScroll(true);
                                                break;

                                        }
                                    } else {
                                        pager.setDisableScroll(false);
                                    }

                                    // prevIndex here is the TabHost's current tab, which may
                                    // already equal position when a tab click started the change.
                                    int prevIndex = tabHost.getCurrentTab();
                                    scrollTabHost(prevIndex, position);

                                    switch (AppUtils.getAppIdFromContext(MainActivity.this)) {
                                        case "com.zenbetix.retailcompany.hkshopcom":
                                            for (int index = 0; index < tabHost.getTabWidget().getChildCount(); index++) {
                                                final TextView tv = tabHost.getTabWidget().getChildAt(index).findViewById(ViewIds.title);
                                                final ImageView iv = tabHost.getTabWidget().getChildAt(index).findViewById(ViewIds.icon);
                                                if (index == position) {
                                                    // Same member rule and icon choice as selectTab uses
                                                    // for the retail shop app.
                                                    tv.setTextColor(App.theme.getColor("Button_Pri"));
                                                    iv.setImageResource(prefs.getString("FB_Login", App.noTokenKey).equals(App.haveProfileKey) && prefs.getBoolean("Fb_plus_Member_login", false) || prefs.getBoolean("HKShop_Member_login", false) ? tabIconsMember[index] : tabIconsGuest[index]);

                                                    if (drawer != null) drawer.setSelection(index, false);
                                                } else {
                                                    tv.setTextColor(App.theme.getColor("Font_Navi_Name"));
                                                    Bitmap icon;
                                                    if (prefs.getString("FB_Login", App.noTokenKey).equals(App.haveProfileKey) && prefs.getBoolean("Fb_plus_Member_login", false) || prefs.getBoolean("HKShop_Member_login", false)) {
                                                        iv.setImageResource(tabIconsAll[index]);
                                                    } else {
                                                        icon = BitmapFactory.decodeResource(getResources(), tabIconsBar[index]);
                                                        iv.setImageBitmap(AppUtils.tintBitmap(icon, Color.parseColor(App.theme.getColorString("Font_Navi_List"))));
                                                    }
                                                }
                                            }

                                            break;
                                        default:
                                            for (int index = 0; index < tabHost.getTabWidget().getChildCount(); index++) {
                                                final TextView tv = tabHost.getTabWidget().getChildAt(index).findViewById(ViewIds.title);
                                                final ImageView iv = tabHost.getTabWidget().getChildAt(index).findViewById(ViewIds.icon);
                                                if (index == position) {
                                                    // In other apps the selected tab's icon is tinted
                                                    // with Header here, whereas selectTab tints it with
                                                    // Button_Pri.
                                                    tv.setTextColor(App.theme.getColor("Header"));
                                                    iv.setImageBitmap(AppUtils.tintBitmap(((TabInfo) tabAdapter.getItem(index)).icon, Color.parseColor(App.theme.getColorString("Header"))));
                                                    if (drawer != null) drawer.setSelection(index, false);
                                                } else {
                                                    tv.setTextColor(App.theme.getColor("Font_Navi_Name"));
                                                    iv.setImageBitmap(AppUtils.tintBitmap(((TabInfo) tabAdapter.getItem(index)).icon, Color.parseColor(App.theme.getColorString("Font_Navi_Name"))));
                                                }
                                            }
                                            break;
                                    }
                                    // Page 4 is "more" itself, so reaching it by paging clears
                                    // pendingTabIndex; any other page records its own index, which
                                    // onCreateOptionsMenu compares with App.talkPageIndex.
                                    if (position == 4) {
                                        pendingTabIndex = -1;
                                    } else {
                                        pendingTabIndex = position;
                                    }
                                }
                                break;
                            case layoutModeDrawer:
                                // Drawer layout uses the same title rule for page 0 as the tabs
                                // layout, but has no "more" case.
                                if (position == 0) {
                                    switch (AppUtils.getAppIdFromContext(MainActivity.this)) {
                                        case "com.zenbetix.retailcompany.hkshopcom":
                                            titleView.setText(App.labels.translate(AppUtils.getLanguage(prefs), App.navigationList.getName(0)));
                                            break;
                                        default:
                                            titleView.setText(App.labels.translate(AppUtils.getLanguage(prefs), appConfig.getAppName()));
                                            break;
                                    }
                                } else {
                                    titleView.setText(App.labels.translate(AppUtils.getLanguage(prefs), App.navigationList.getName(position)));
                                }

                                if (((MainPagerAdapter) pager.getAdapter()).getItem(position) instanceof WebViewFragment) {
                                    switch (AppUtils.getAppIdFromContext(MainActivity.this)) {
                                        case "com.zenbetix.sports.reformabit":
                                            pager.setDisableScroll(false);
                                            break;
                                        default:
                                            pager.setDisableScroll(true);
                                            break;

                                    }
                                } else {
                                    pager.setDisableScroll(false);
                                }
                                break;
                        }

                        // Rebuilding the menu lets onCreateOptionsMenu switch the talk item
                        // between the talk icon and the info icon for the new page.
                        invalidateOptionsMenu();

                        // The keyboard is hidden only when a focused view with a window token
                        // exists; HIDE_NOT_ALWAYS leaves a keyboard that was forced open.
                        if (currentActivity != null && currentActivity.getCurrentFocus() != null && currentActivity.getCurrentFocus().getWindowToken() != null) {
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }

                });

                AppUtils.logWebAction(this.logTag, "StatusBarColor");

                // On API 21 and later the status bar takes a darkened Header colour; below that, a
                // drawer builder, if any, is told not to use a translucent status bar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    final int primaryColor = Color.parseColor(App.theme.getColorString("Header"));
                    getWindow().setStatusBarColor(AppUtils.darkenColor(primaryColor));
                } else {
                    if(drawerBuilder != null) drawerBuilder.withTranslucentStatusBar(false);
                }


                loadingDialog = new LoadingDialog(this, "main", App.theme);
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

        AppUtils.logWebAction(this.logTag, "onCreate End");
    }

    /**
     * Rebuilt whenever invalidateOptionsMenu runs. With no talk page, the talk item is hidden.
     * Otherwise it may start loading chat history, shows the item, and picks its icon and click
     * action: the info icon opens an info dialog when the talk page is current, and the talk icon
     * opens the talk dialog through openTalkFragment.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Get the menu from XML
        getMenuInflater().inflate(MenuIds.main_single_icon, menu);
        AppUtils.logWebAction("onCreateOptionsMenu", "onCreateOptionsMenu");

        if (talkIconData == null) {
            MenuItem share_item = menu.findItem(ViewIds.talk);
            share_item.setVisible(false);
        } else {
            // History loads only while App.chatHistory is null and the device is online; the task
            // reports to onResult.
            if (App.chatHistory == null && AppUtils.isOnline(this)) {
                // A new task is started unless one is still pending or running.
                if (talkTask == null || talkTask.getStatus() == AsyncTask.Status.FINISHED) {
                    talkTask = new ChatHistoryTask(this, this, AppUtils.getAndroidId(this), App.talkName);
                    talkTask.execute();
                }
            }
            MenuItem talk = menu.findItem(ViewIds.talk);
            talk.setVisible(true);

            switch (appConfig.getAppLayout()) {
                case layoutModeDrawer:
                    // In drawer layout the info icon appears only on the talk page itself.
                    if (App.talkPageIndex != -1 && pager.getCurrentItem() == App.talkPageIndex) {
                        menu.findItem(ViewIds.talk).setIcon(AppUtils.scaledDrawableFromResource(getResources(), DrawableIds.info, 0.6f, 0.6f));
                        menu.findItem(ViewIds.talk).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                AppUtils.logWebAction("menu talk", "clicked");
                                // The page is checked again at click time. The adapter's item is
                                // cast to TalkFragment, so the talk page must be a TalkFragment.
                                if (pager.getCurrentItem() == App.talkPageIndex)
                                    ((TalkFragment) ((MainPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem())).showInfoDialog(MainActivity.this, App.talkPageIndex);

                                return true;
                            }
                        });
                    } else {
                        menu.findItem(ViewIds.talk).setIcon(AppUtils.scaledDrawableFromBitmap(getResources(), talkIconBitmap, 1.8f, 1.8f));
                        menu.findItem(ViewIds.talk).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                AppUtils.logWebAction("menu talk", "clicked");
                                openTalkFragment();

                                return true;
                            }
                        });
                    }
                    break;
                case layoutModeTabs:
                    AppUtils.logWebAction("App.talkIcon_UniNum, position", App.talkPageIndex + " " + pendingTabIndex);
                    // Shows the info icon either when the pager is on the talk page, or when the
                    // "more" page (index 4) is showing with the talk page opened inside it, which
                    // showFragment records in pendingTabIndex.
                    if ((App.talkPageIndex != -1 && pager.getCurrentItem() == App.talkPageIndex && pager.getCurrentItem() != 4) || (App.talkPageIndex != -1 && pendingTabIndex == App.talkPageIndex && pager.getCurrentItem() == 4)) {
                        menu.findItem(ViewIds.talk).setIcon(AppUtils.scaledDrawableFromResource(getResources(), DrawableIds.info, 0.6f, 0.6f));
                        menu.findItem(ViewIds.talk).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                AppUtils.logWebAction("menu talk", "clicked");
                                // Talk pages from index 4 on, past the four page tabs, are only reachable
                                // through "more". For those, the activity's own info dialog is
                                // shown instead of the tab fragment's dialog.
                                if (App.talkPageIndex >= 4) {
                                    AppUtils.logWebAction("position", "" + pendingTabIndex);
                                    AppUtils.logWebAction("check", "true");
                                    showInfoDialog(MainActivity.this, App.talkPageIndex);
                                } else {
                                    ((TalkFragment) tabPagerAdapter.getItem(App.talkPageIndex)).showInfoDialog(MainActivity.this, App.talkPageIndex);
                                }
                                return true;
                            }
                        });
                    } else {
                        menu.findItem(ViewIds.talk).setIcon(AppUtils.scaledDrawableFromBitmap(getResources(), talkIconBitmap, 1.8f, 1.8f));
                        menu.findItem(ViewIds.talk).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                AppUtils.logWebAction("menu talk", "clicked");
                                openTalkFragment();

                                return true;
                            }
                        });
                    }
                    break;
            }
        }

        // Returning true displays the menu.
        return true;
    }


    /**
     * Clears App state, stops listening for notifications and cancels any chat history task, with
     * interruption. onStop may already have unregistered the receiver; LocalBroadcastManager
     * ignores an unregister for a receiver it does not hold.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        AppUtils.logWebAction(logTag, "onDestroy");
        AppUtils.clearAppState();

        if (notificationReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
        }
        if (talkTask != null) {
            talkTask.cancel(true);
            talkTask = null;
        }

        // Only a hint to the runtime; a collection is not guaranteed.
        System.gc();
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Saves the drawer's state when there is a drawer, and the current tab index under "Tab",
     * which onCreate reads back. super is called last so these values go into the saved bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        //add the values which need to be saved from the drawer to the bundle
        if (drawer != null) {
            outState = drawer.saveInstanceState(outState);
        }

        if (drawerHeader != null) {
            throw null;
        }

        if (tabHost != null) {
            outState.putInt("Tab", tabHost.getCurrentTab());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        // Registers the static receiver for NotificationReceiver.broadcastAction through
        // LocalBroadcastManager, so only in-process broadcasts arrive, and only between onStart
        // and onStop.
        super.onStart();
        //注册广播
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, new IntentFilter(NotificationReceiver.broadcastAction));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so no chat refresh runs while the activity is
        // stopped.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
    }

    /**
     * Receives the result of the ChatHistoryTask started from the menu. When App data is available
     * and the result is non-null, it builds App.chatAdapter from the translated content text of
     * the talk page (passed as a URL) and 48% of the saved screen width, plus a fresh
     * TalkViewDialog, which satisfies one of openTalkFragment's two conditions. A null result
     * leaves both as they were.
     */
    @Override
    public void onResult(Object object) {

        // App.talkPageIndex must be a valid index here. It stays -1 when no talk page was found, but in
        // that case no chat history task is started from the menu.
        if (App.initDataManager() && object != null) {
            AppUtils.logWebAction("App.talkIcon_UniNum", App.talkPageIndex + " " + App.navigationList.getContent(App.talkPageIndex) + " " + App.contents.getText(App.navigationList.getContent(App.talkPageIndex)));
            String url = App.labels.translate(AppUtils.getLanguage(prefs), App.contents.getText(App.navigationList.getContent(App.talkPageIndex)));
            App.chatAdapter = new HistoryAdapter2(this, App.apiUrl, App.appId, url,
                    (int) (0.48 * (double) prefs.getInt("screenWidth", 720)));
            App.talkDialog = new TalkViewDialog();
        }
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return super.onRetainCustomNonConfigurationInstance();
    }
}
