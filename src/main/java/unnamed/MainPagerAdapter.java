/*
 * Supplies the main screen's pager with one fragment per tab, built from four parallel lists
 * (action type, view type, content and name) that share one index per tab. getItem forwards to
 * createFragment. createFragment first checks for the translated "more" tab, then maps the app id
 * to a branch number and walks nested string switches on action type and view type to build and
 * set up the matching fragment. The stores, theme, strings, API url and admin mode given to the
 * constructor are passed on to the fragments that need them. Combinations that match no case give
 * null.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zenbetix.como.library.App;

import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {
    /**
     * The host activity; it is also restarted when the retail build logs a member out.
     */
    public Activity activity;
    /**
     * Same object as activity, cast in the constructor; it is passed to the "more" tab fragment so
     * that fragment can call back into the host.
     */
    public FragmentHost listener;
    /**
     * Read for the current language when translating the "more" tab label, and edited to clear the
     * member login on retail logout.
     */
    public SharedPreferences prefs;
    public FragmentManager fragmentManager;
    /**
     * Parallel per-tab lists where entry i of each describes tab i; only actionTypes sets the tab
     * count, so the other three need at least as many entries or createFragment throws
     * IndexOutOfBoundsException.
     */
    public List<String> actionTypes, viewTypes, contents, names;
    /**
     * Passed unchanged to web view tabs together with their navigation action.
     */
    public int adminMode;
    /**
     * Handed to the login, album and action list fragments through their init and data setters.
     */
    public String apiUrl, configAppId;
    public ThemeConfig themeConfig;
    public LocalizedStrings localizedStrings;
    public AccountStore accountStore;
    /**
     * Looked up by tab position to get the action key for video and web view tabs and the group
     * for grouped video tabs.
     */
    public MediaStore2 mediaStore;
    public JsonPairList jsonPairList;
    /**
     * Maps an action key taken from mediaStore to the view data given to action list tabs.
     */
    public SettingsStore settingsStore;
    /**
     * Build identifier that createFragment compares against known ids to choose its branch.
     */
    public String appId;
    /**
     * Holds the last "more" tab fragment built; each build of that tab replaces it.
     */
    public LeftDrawerFragment tabFragment;

    public MainPagerAdapter(Activity act, SharedPreferences sp, String appId, FragmentManager fm,
                            List<String> list, List<String> views, List<String> contents, List<String> names,
                            ThemeConfig themeConfig, LocalizedStrings ls, AccountStore accountStore, MediaStore2 mediaStore,
                            JsonPairList jsonPairList, SettingsStore settingsStore, int adminMode, String apiUrl, String configAppId) {
        super(fm);
        activity = act;
        // The activity must implement FragmentHost, otherwise this cast throws ClassCastException
        // and the adapter is never built.
        listener = (FragmentHost) act;
        prefs = sp;
        this.appId = appId;
        fragmentManager = fm;
        actionTypes = list;
        viewTypes = views;
        this.contents = contents;
        this.names = names;
        this.themeConfig = themeConfig;
        localizedStrings = ls;
        this.accountStore = accountStore;
        this.mediaStore = mediaStore;
        this.jsonPairList = jsonPairList;
        this.settingsStore = settingsStore;
        this.adminMode = adminMode;
        this.apiUrl = apiUrl;
        this.configAppId = configAppId;
    }

    @Override
    public int getCount() {
        // The tab count comes from actionTypes alone; an empty list gives a pager with no pages.
        return actionTypes.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Logs the requested position before building; the pager calls getItem only when it needs
        // a page it has not yet created.
        AppUtils.logWebAction("position", "" + position);
        return createFragment(position);
    }

    /**
     * Builds the fragment for one tab from that position's action type, view type, content and
     * name. Example: at position 2, action type "serverRequest", view type "newsView" and name
     * "News", with an unknown app id, fall to the default branch and return a NewsFragment
     * initialised with (2, "News").
     */
    public Fragment createFragment(int position) {
        String actionType = actionTypes.get(position);
        String viewType = viewTypes.get(position);
        String content = contents.get(position);
        String name = names.get(position);
        AppUtils.logWebAction("action_type", actionType);
        AppUtils.logWebAction("view_type", viewType);
        AppUtils.logWebAction("content", content);
        AppUtils.logWebAction("name", name);

        // Stays -1 when appId matches none of the known ids, and the branch switch below sends -1
        // to its default case.
        int realAppId = -1;

        // The "more" tab is found by comparing the action type with the label translated into the
        // saved language, so it is checked before the app id and its branches.
        if (actionType.equals(App.labels.translate(AppUtils.getLanguage(prefs), "@bottom_tab_more"))) {
            tabFragment = LeftDrawerFragment.newInstance(App.labels.translate(AppUtils.getLanguage(prefs), "@bottom_tab_more"));
            // The host listener is attached before returning so the drawer can reach the activity.
            tabFragment.setListener(listener);
            return tabFragment;
        }

        // Pick the tab layout variant for this app build; unknown ids use the generic layout
        String id = appId;
        // A string switch calls hashCode on appId, so a null appId throws NullPointerException
        // here.
        switch (id) {
            case "com.zenbetix.sports.reformabit":
                realAppId = 0;
                break;
            case "com.zenbetix.retailcompany.hkshopcom":
                realAppId = 1;
                break;
            case "com.zenbetix.demo.appbuilder":
                realAppId = 2;
                break;
            case "com.zenbetix.appbuilder.manager":
                realAppId = 3;
                break;
            case "com.appone.mobilebuilder.manager":
                realAppId = 4;
                break;
        }

        Fragment f;

        // Branches 2, 3 and the default offer the same pages. Branch 1 adds a QR page and its own
        // login handling, and branch 0 adds staff, personal video, grouped video and product list
        // pages.
        switch (realAppId) {
            case 2:
                switch (actionType) {
                    case "openCamera":
                        // Under openCamera only the cameraView view type builds a page; any other
                        // view type returns null.
                        switch (viewType) {
                            case "cameraView":
                                f = new TalkFragment();
                                ((TalkFragment) f).setPosition(position);
                                return f;
                        }
                        return null;
                    case "appController":
                        switch (viewType) {
                            case "settingView":
                                f = new SettingsFragment();
                                ((SettingsFragment) f).setPosition(position);
                                return f;
                            case "locationView":
                                f = new LocationFragment();
                                ((LocationFragment) f).setPosition(position);
                                ((LocationFragment) f).setName(name);
                                return f;
                            case "loginAccountView":
                            case "logoutAccountView":
                            case "registerAccountView":
                                // Login, logout and register tabs share one fragment; init
                                // receives the position, theme, strings, API url, config app id
                                // and tab name.
                                f = new FbLoginFragment();
                                ((FbLoginFragment) f).init(position, themeConfig, localizedStrings, apiUrl, configAppId, name);
                                return f;
                            case "myInfoView":
                                f = new MyInfoFragment();
                                ((MyInfoFragment) f).setNavPosition(position);
                                return f;
                            case "contactUsView":
                                f = new ContactUsFragment();
                                ((ContactUsFragment) f).setPosition(position);
                                return f;
                        }
                        return null;
                    case "serverRequest":
                        switch (viewType) {
                            case "albumView":
                                f = new AlbumFragment();
                                ((AlbumFragment) f).init(position, themeConfig, localizedStrings, apiUrl, configAppId, name);
                                return f;
                            case "productView":
                                f = new ProductFragment();
                                ((ProductFragment) f).setPosition(position);
                                return f;
                            case "videoView":
                                f = new ActionListFragment();
                                ((ActionListFragment) f).setNavPos(position);
                                // Video tab data takes two lookups: the action key stored for this
                                // position in mediaStore, then the view that settingsStore keeps
                                // for that key.
                                String key = mediaStore.getAction(position);
                                ((ActionListFragment) f).setActionData(settingsStore.getViewOf(key), themeConfig, name, apiUrl, configAppId);
                                return f;
                            case "newsView":
                                f = new NewsFragment();
                                ((NewsFragment) f).init(position, name);
                                return f;
                        }
                        return null;
                    case "webView":
                        f = new WebViewFragment();
                        ((WebViewFragment) f).setPosition(position);
                        ((WebViewFragment) f).setNavigation(mediaStore.getAction(position), adminMode);
                        return f;
                }
            case 1:
                switch (actionType) {
                    case "openCamera":
                        switch (viewType) {
                            case "cameraView":
                                f = new TalkFragment();
                                ((TalkFragment) f).setPosition(position);
                                return f;
                        }
                        return null;
                    case "appController":
                        switch (viewType) {
                            // The QR page exists only in this branch; its creation is logged
                            // before it is built.
                            case "qrView": {
                                AppUtils.logWebAction("qrView", "ready");
                                f = new QrFragment();
                                ((QrFragment) f).setPosition(position);
                                return f;
                            }
                            case "settingView":
                                f = new SettingsFragment();
                                ((SettingsFragment) f).setPosition(position);
                                return f;
                            case "locationView":
                                f = new LocationFragment();
                                ((LocationFragment) f).setPosition(position);
                                ((LocationFragment) f).setName(name);
                                return f;
                            case "loginAccountView": {
                                AppUtils.logWebAction("realAppId", appId);
                                // The retail build gets its own login page; any other id gets the
                                // shared login fragment.
                                switch (appId) {
                                    default:
                                        f = new FbLoginFragment();
                                        ((FbLoginFragment) f).init(position, themeConfig, localizedStrings, apiUrl, configAppId, name);
                                        return f;
                                    case "com.zenbetix.retailcompany.hkshopcom":
                                        f = new RetailLoginFragment();
                                        ((RetailLoginFragment) f).setPosition(position);
                                        return f;
                                }
                            }
                            case "logoutAccountView": {
                                AppUtils.logWebAction("realAppId", appId);
                                switch (appId) {
                                    default:
                                        f = new FbLoginFragment();
                                        ((FbLoginFragment) f).init(position, themeConfig, localizedStrings, apiUrl, configAppId, name);
                                        return f;
                                    case "com.zenbetix.retailcompany.hkshopcom":
                                        // In the retail build, logout builds no page: it clears
                                        // the saved member login, restarts the activity and
                                        // returns null in place of a fragment.
                                        AppUtils.clearMemberLogin(prefs.edit());
                                        AppUtils.restartActivity(activity);
                                        return null;
                                }
                            }
                            case "myInfoView":
                                f = new MyInfoFragment();
                                ((MyInfoFragment) f).setNavPosition(position);
                                return f;
                            case "contactUsView":
                                f = new ContactUsFragment();
                                ((ContactUsFragment) f).setPosition(position);
                                return f;
                        }
                        // registerAccountView has no case in this branch, so it returns null here.
                        return null;
                    case "serverRequest":
                        switch (viewType) {
                            case "albumView":
                                f = new AlbumFragment();
                                ((AlbumFragment) f).init(position, themeConfig, localizedStrings, apiUrl, configAppId, name);
                                return f;
                            case "productView":
                                f = new ProductFragment();
                                ((ProductFragment) f).setPosition(position);
                                return f;
                            case "videoView":
                                f = new ActionListFragment();
                                ((ActionListFragment) f).setNavPos(position);
                                String key = mediaStore.getAction(position);
                                ((ActionListFragment) f).setActionData(settingsStore.getViewOf(key), themeConfig, name, apiUrl, configAppId);
                                return f;
                            case "newsView":
                                f = new NewsFragment();
                                ((NewsFragment) f).init(position, name);
                                return f;
                        }
                        return null;
                    case "webView":
                        f = new WebViewFragment();
                        ((WebViewFragment) f).setPosition(position);
                        ((WebViewFragment) f).setNavigation(mediaStore.getAction(position), adminMode);
                        return f;
                }
            case 0:
                switch (actionType) {
                    case "openCamera":
                        switch (viewType) {
                            case "cameraView":
                                f = new TalkFragment();
                                ((TalkFragment) f).setPosition(position);
                                return f;
                        }
                        return null;
                    case "appController":
                        switch (viewType) {
                            case "settingView":
                                f = new SettingsFragment();
                                ((SettingsFragment) f).setPosition(position);
                                return f;
                            case "locationView":
                                f = new LocationFragment();
                                ((LocationFragment) f).setPosition(position);
                                ((LocationFragment) f).setName(name);
                                return f;
                            case "loginAccountView":
                            case "logoutAccountView":
                            case "registerAccountView":
                                f = new FbLoginFragment();
                                ((FbLoginFragment) f).init(position, themeConfig, localizedStrings, apiUrl, configAppId, name);
                                return f;
                            case "staffListView":
                                // The staff list receives the tab's raw content string along with
                                // its name.
                                f = new StaffListFragment();
                                ((StaffListFragment) f).setNavPos(0);
                                ((StaffListFragment) f).setName(name);
                                ((StaffListFragment) f).setContent(content);
                                return f;
                            case "myInfoView":
                                f = new MyInfoFragment();
                                ((MyInfoFragment) f).setNavPosition(position);
                                return f;
                            case "contactUsView":
                                f = new ContactUsFragment();
                                ((ContactUsFragment) f).setPosition(position);
                                return f;
                        }
                        return null;
                    case "serverRequest":
                        switch (viewType) {
                            case "myVideoView":
                                // The myVideoView and groupedVideoView view types are handled only
                                // in this branch.
                                f = new FeedLoginFragment();
                                ((FeedLoginFragment) f).setNavPosition(position);
                                ((FeedLoginFragment) f).setName(name);
                                return f;
                            case "productView":
                                // Product tabs in this branch use the list fragment, fed with the
                                // tab's content string, not ProductFragment.
                                f = new ProductListFragment();
                                ((ProductListFragment) f).setNavPos(0);
                                ((ProductListFragment) f).setName(name);
                                ((ProductListFragment) f).setContent(content);
                                return f;
                            case "groupedVideoView":
                                f = new GroupedVideoFragment();
                                ((GroupedVideoFragment) f).setPosition(position);
                                ((GroupedVideoFragment) f).setGroup(mediaStore.getContent(position));
                                return f;
                            case "albumView":
                                f = new AlbumFragment();
                                ((AlbumFragment) f).init(position, themeConfig, localizedStrings, apiUrl, configAppId, name);
                                return f;
                            case "videoView":
                                f = new ActionListFragment();
                                ((ActionListFragment) f).setNavPos(position);
                                String key = mediaStore.getAction(position);
                                ((ActionListFragment) f).setActionData(settingsStore.getViewOf(key), themeConfig, name, apiUrl, configAppId);
                                return f;
                            case "newsView":
                                f = new NewsFragment();
                                ((NewsFragment) f).init(position, name);
                                return f;
                        }
                        return null;
                    case "webView":
                        f = new WebViewFragment();
                        ((WebViewFragment) f).setPosition(position);
                        ((WebViewFragment) f).setNavigation(mediaStore.getAction(position), adminMode);
                        return f;
                }
            case 3:
                switch (actionType) {
                    case "openCamera":
                        switch (viewType) {
                            case "cameraView":
                                f = new TalkFragment();
                                ((TalkFragment) f).setPosition(position);
                                return f;
                        }
                        return null;
                    case "appController":
                        switch (viewType) {
                            case "settingView":
                                f = new SettingsFragment();
                                ((SettingsFragment) f).setPosition(position);
                                return f;
                            case "locationView":
                                f = new LocationFragment();
                                ((LocationFragment) f).setPosition(position);
                                ((LocationFragment) f).setName(name);
                                return f;
                            case "loginAccountView":
                            case "logoutAccountView":
                            case "registerAccountView":
                                f = new FbLoginFragment();
                                ((FbLoginFragment) f).init(position, themeConfig, localizedStrings, apiUrl, configAppId, name);
                                return f;
                            case "myInfoView":
                                f = new MyInfoFragment();
                                ((MyInfoFragment) f).setNavPosition(position);
                                return f;
                            case "contactUsView":
                                f = new ContactUsFragment();
                                ((ContactUsFragment) f).setPosition(position);
                                return f;
                        }
                        return null;
                    case "serverRequest":
                        switch (viewType) {
                            case "albumView":
                                f = new AlbumFragment();
                                ((AlbumFragment) f).init(position, themeConfig, localizedStrings, apiUrl, configAppId, name);
                                return f;
                            case "productView":
                                f = new ProductFragment();
                                ((ProductFragment) f).setPosition(position);
                                return f;
                            case "videoView":
                                f = new ActionListFragment();
                                ((ActionListFragment) f).setNavPos(position);
                                String key = mediaStore.getAction(position);
                                ((ActionListFragment) f).setActionData(settingsStore.getViewOf(key), themeConfig, name, apiUrl, configAppId);
                                return f;
                            case "newsView":
                                f = new NewsFragment();
                                ((NewsFragment) f).init(position, name);
                                return f;
                        }
                        return null;
                    case "webView":
                        f = new WebViewFragment();
                        ((WebViewFragment) f).setPosition(position);
                        ((WebViewFragment) f).setNavigation(mediaStore.getAction(position), adminMode);
                        return f;
                }
            // Covers branch 4 and realAppId -1 (unknown ids), with the same pages as branches 2
            // and 3.
            case 4:
            default:
                switch (actionType) {
                    case "openCamera":
                        switch (viewType) {
                            case "cameraView":
                                f = new TalkFragment();
                                ((TalkFragment) f).setPosition(position);
                                return f;
                        }
                        return null;
                    case "appController":
                        switch (viewType) {
                            case "settingView":
                                f = new SettingsFragment();
                                ((SettingsFragment) f).setPosition(position);
                                return f;
                            case "locationView":
                                f = new LocationFragment();
                                ((LocationFragment) f).setPosition(position);
                                ((LocationFragment) f).setName(name);
                                return f;
                            case "loginAccountView":
                            case "logoutAccountView":
                            case "registerAccountView":
                                f = new FbLoginFragment();
                                ((FbLoginFragment) f).init(position, themeConfig, localizedStrings, apiUrl, configAppId, name);
                                return f;
                            case "myInfoView":
                                f = new MyInfoFragment();
                                ((MyInfoFragment) f).setNavPosition(position);
                                return f;
                            case "contactUsView":
                                f = new ContactUsFragment();
                                ((ContactUsFragment) f).setPosition(position);
                                return f;
                        }
                        return null;
                    case "serverRequest":
                        switch (viewType) {
                            case "albumView":
                                f = new AlbumFragment();
                                ((AlbumFragment) f).init(position, themeConfig, localizedStrings, apiUrl, configAppId, name);
                                return f;
                            case "productView":
                                f = new ProductFragment();
                                ((ProductFragment) f).setPosition(position);
                                return f;
                            case "videoView":
                                f = new ActionListFragment();
                                ((ActionListFragment) f).setNavPos(position);
                                String key = mediaStore.getAction(position);
                                ((ActionListFragment) f).setActionData(settingsStore.getViewOf(key), themeConfig, name, apiUrl, configAppId);
                                return f;
                            case "newsView":
                                f = new NewsFragment();
                                ((NewsFragment) f).init(position, name);
                                return f;
                        }
                        return null;
                    case "webView":
                        f = new WebViewFragment();
                        ((WebViewFragment) f).setPosition(position);
                        ((WebViewFragment) f).setNavigation(mediaStore.getAction(position), adminMode);
                        return f;
                }
        }
        // Reached when the action type matches none of the cases tried; the pager then gets null
        // for this position.
        return null;
    }
}
