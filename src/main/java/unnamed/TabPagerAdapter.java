/*
 * Supplies one fragment per tab to a pager. Tab data comes from four parallel lists (tabKeys,
 * tabTypes, tabTitles and tabIcons) that share indices. createTab first checks for the translated
 * "more" key and returns a drawer fragment. Otherwise it branches on realAppId: one app id gets
 * its own set of screens and every other id gets the default set. Within each set, the tab key
 * picks a broad kind (camera, web view, server request or app controller), and the tab type picks
 * the concrete fragment. Fragments are configured from the shared theme, labels, navigation list
 * and API fields. Any combination that matches nothing yields null.
 */
package unnamed;

import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zenbetix.como.library.App;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
  /**
   * These lists are indexed by tab position. getCount uses only tabKeys, so the other three lists
   * must be at least as long or createTab throws IndexOutOfBoundsException.
   */
  public List<String> tabKeys, tabTypes, tabTitles, tabIcons;
  public FragmentHost host;
  public SharedPreferences prefs;
  public String realAppId, apiUrl, appId;
  public int adminMode;
  public FragmentManager fragmentManager;
  public ThemeConfig theme;
  public LocalizedStrings labels;
  public AccountStore contents;
  public MediaStore2 navigationList;
  public JsonPairList languages;
  public SettingsStore actions;
  /**
   * Holds the most recently created "more" drawer fragment; it is replaced each time such a tab is
   * built.
   */
  public LeftDrawerFragment moreFragment;

  public TabPagerAdapter(FragmentHost host,
                         SharedPreferences prefs,
                         final String realAppId,
                         FragmentManager fragmentManager,
                         List<String> tabKeys,
                         List<String> tabTypes,
                         List<String> tabTitles,
                         List<String> tabIcons,
                         ThemeConfig theme,
                         LocalizedStrings labels,
                         AccountStore contents,
                         MediaStore2 navigationList,
                         JsonPairList languages,
                         SettingsStore actions,
                         int adminMode,
                         String apiUrl,
                         String appId
  ) {
    super(fragmentManager);
    this.host = host;
    this.prefs = prefs;
    this.realAppId = realAppId;
    this.fragmentManager = fragmentManager;
    this.tabKeys = tabKeys;
    this.tabTypes = tabTypes;
    this.tabTitles = tabTitles;
    this.tabIcons = tabIcons;
    this.theme = theme;
    this.labels = labels;
    this.contents = contents;
    this.navigationList = navigationList;
    this.languages = languages;
    this.actions = actions;
    this.adminMode = adminMode;
    this.apiUrl = apiUrl;
    this.appId = appId;
  }

  /**
   * The pager calls this whenever it needs a tab, and a null from createTab is returned unchanged.
   */
  @Override
  public Fragment getItem(int i) {
    return createTab(i);
  }

  @Override
  public int getCount() {
    return tabKeys.size();
  }

  public Fragment createTab(final int tabIndex) {
    Fragment tab = null;
    final String tabKey = tabKeys.get(tabIndex);
    final String tabType = tabTypes.get(tabIndex);
    final String tabTitle = tabTitles.get(tabIndex);
    final String tabIcon = tabIcons.get(tabIndex);

    // More menu
    if (tabKey.equals(App.labels.translate(AppUtils.getLanguage(prefs), "@bottom_tab_more"))) {
      // The "more" label is translated for the language saved in prefs at build time, so the key
      // only matches the translation for that language. The host is set as the drawer's listener.
      moreFragment = LeftDrawerFragment.newInstance(App.labels.translate(AppUtils.getLanguage(prefs), "@bottom_tab_more"));
      moreFragment.setListener(host);
      return moreFragment;
    }

    // realAppId is compared as an exact string; any value other than the single case below takes
    // the default branch.
    switch (realAppId) {
      case "com.zenbetix.sports.reformabit":
        switch (tabKey) {
          // A camera tab needs both the openCamera key and the cameraView type; any other type
          // leaves tab null.
          case "openCamera":
            if (tabType.equals("cameraView")) {
              TalkFragment cameraFragment = new TalkFragment();
              cameraFragment.setPosition(tabIndex);
              tab = cameraFragment;
            }
            break;
          case "webView":
            WebViewFragment bfragment = new WebViewFragment();
            bfragment.setPosition(tabIndex);
            // The navigation action at the same index gives the web view its target, and adminMode
            // is passed with it.
            bfragment.setNavigation(navigationList.getAction(tabIndex), adminMode);
            tab = bfragment;
            break;
          case "serverRequest":
            switch (tabType) {
              // Across these cases tabIcon is what is passed as the fragment's name, and tabTitle
              // is what is passed as content.
              case "myVideoView":
                FeedLoginFragment myvideoFragment = new FeedLoginFragment();
                myvideoFragment.setNavPosition(tabIndex);
                myvideoFragment.setName(tabIcon);
                tab = myvideoFragment;
                break;
              case "productView":
                ProductListFragment productListFragment = new ProductListFragment();
                // Uses navigation position 0 instead of tabIndex, as staffListView does below.
                productListFragment.setNavPos(0);
                productListFragment.setName(tabIcon);
                productListFragment.setContent(tabTitle);
                tab = productListFragment;
                break;
              case "groupedVideoView":
                GroupedVideoFragment groupedFragment = new GroupedVideoFragment();
                groupedFragment.setPosition(tabIndex);
                // The group content comes from the navigation list at the same index as the tab.
                groupedFragment.setGroup(navigationList.getContent(tabIndex));
                tab = groupedFragment;
                break;
              case "albumView":
                AlbumFragment photoFragment = new AlbumFragment();
                photoFragment.init(
                    tabIndex,
                    theme,
                    labels,
                    apiUrl,
                    appId,
                    tabIcon);
                tab = photoFragment;
                break;
              case "videoView":
                ActionListFragment videoFragment = new ActionListFragment();
                videoFragment.setNavPos(tabIndex);
                // The navigation action for this index is the key used to look up the view in
                // actions.
                final String videoUrl = navigationList.getAction(tabIndex);
                videoFragment.setActionData(
                    actions.getViewOf(videoUrl),
                    theme, tabIcon, apiUrl, appId);
                tab = videoFragment;
                break;
              case "newsView":
                NewsFragment newsFragment = new NewsFragment();
                newsFragment.init(tabIndex, tabIcon);
                tab = newsFragment;
                break;
            }

            break;
          case "appController":
            switch (tabType) {
              case "loginAccountView":
              case "registerAccountView":
              case "logoutAccountView":
                // Here realAppId already equals the outer case's value, so the retail case does
                // not match and all three account types get an FbLoginFragment.
                switch (realAppId) {
                  case "com.zenbetix.retailcompany.hkshopcom":
                    RetailLoginFragment fragment = new RetailLoginFragment();
                    fragment.setPosition(tabIndex);
                    tab = fragment;
                    break;
                  default:
                    FbLoginFragment fragment2 = new FbLoginFragment();
                    fragment2.init(
                        tabIndex,
                        theme,
                        labels,
                        apiUrl,
                        appId,
                        tabIcon);
                    tab = fragment2;
                }
                break;
              case "staffListView":
                StaffListFragment staffListFragment = new StaffListFragment();
                staffListFragment.setNavPos(0);
                staffListFragment.setName(tabIcon);
                staffListFragment.setContent(tabTitle);
                tab = staffListFragment;
                break;
              case "settingView":
                SettingsFragment settingsFragment = new SettingsFragment();
                settingsFragment.setPosition(tabIndex);
                tab = settingsFragment;
                break;
              case "locationView":
                LocationFragment locationFragment = new LocationFragment();
                locationFragment.setPosition(tabIndex);
                locationFragment.setName(tabIcon);
                tab = locationFragment;
                break;
              case "myInfoView":
                MyInfoFragment myinfoFragment = new MyInfoFragment();
                myinfoFragment.setNavPosition(tabIndex);
                tab = myinfoFragment;
                break;
              case "contactUsView":
                ContactUsFragment contactFragment = new ContactUsFragment();
                contactFragment.setPosition(tabIndex);
                tab = contactFragment;
                break;
            }
            break;
        }

        break;

      // The default set reuses the same tab keys but offers a different range of types. For
      // example, productView builds ProductFragment here rather than ProductListFragment, and
      // myVideoView, groupedVideoView and staffListView have no case.
      default:
        switch (tabKey) {
          case "openCamera":
            if (tabType.equals("cameraView")) {
              TalkFragment cameraFragment = new TalkFragment();
              cameraFragment.setPosition(tabIndex);
              tab = cameraFragment;
            }
            break;
          case "webView":
            WebViewFragment bfragment = new WebViewFragment();
            bfragment.setPosition(tabIndex);
            bfragment.setNavigation(navigationList.getAction(tabIndex), adminMode);
            tab = bfragment;
            break;
          case "serverRequest":
            switch (tabType) {
              case "productView":
                ProductFragment productFragment = new ProductFragment();
                productFragment.setPosition(tabIndex);
                tab = productFragment;
                break;
              case "albumView":
                AlbumFragment photoFragment = new AlbumFragment();
                photoFragment.init(
                    tabIndex,
                    theme,
                    labels,
                    apiUrl,
                    appId,
                    tabIcon);
                tab = photoFragment;
                break;
              case "videoView":
                ActionListFragment videoFragment = new ActionListFragment();
                videoFragment.setNavPos(tabIndex);
                final String videoUrl = navigationList.getAction(tabIndex);
                videoFragment.setActionData(
                    actions.getViewOf(videoUrl),
                    theme, tabIcon, apiUrl, appId);
                tab = videoFragment;
                break;
              case "newsView":
                NewsFragment newsFragment = new NewsFragment();
                newsFragment.init(tabIndex, tabIcon);
                tab = newsFragment;
                break;
            }

            break;
          case "appController":
            switch (tabType) {
              case "loginAccountView":
                // Only the retail app id gets a fragment for loginAccountView; any other id leaves
                // tab null.
                switch (realAppId) {
                  case "com.zenbetix.retailcompany.hkshopcom":
                    RetailLoginFragment fragment = new RetailLoginFragment();
                    fragment.setPosition(tabIndex);
                    tab = fragment;
                    break;
                  default:
                    break;
                }
                break;
              case "qrView":
                // The saved HKShop_Member_login flag decides the screen: when it is absent or
                // false, the retail login fragment is shown; once it is true, the QR fragment is
                // shown.
                if (!prefs.getBoolean("HKShop_Member_login", false)) {
                  RetailLoginFragment fragment = new RetailLoginFragment();
                  fragment.setPosition(tabIndex);
                  tab = fragment;
                } else {
                  AppUtils.logWebAction("qrView", "ready");
                  QrFragment fragment = new QrFragment();
                  fragment.setPosition(tabIndex);
                  tab = fragment;
                }
                break;
              case "settingView":
                SettingsFragment settingsFragment = new SettingsFragment();
                settingsFragment.setPosition(tabIndex);
                tab = settingsFragment;
                break;
              case "locationView":
                LocationFragment locationFragment = new LocationFragment();
                locationFragment.setPosition(tabIndex);
                locationFragment.setName(tabIcon);
                tab = locationFragment;
                break;
              case "logoutAccountView":
                // Logs the app id before choosing. As with loginAccountView, only the retail id
                // produces a fragment.
                AppUtils.logWebAction("realAppId", realAppId);
                switch (realAppId) {
                  case "com.zenbetix.retailcompany.hkshopcom":
                    RetailLoginFragment fragment = new RetailLoginFragment();
                    fragment.setPosition(tabIndex);
                    tab = fragment;
                    break;
                  default:
                    break;
                }
                break;
              case "myInfoView":
                MyInfoFragment myinfoFragment = new MyInfoFragment();
                myinfoFragment.setNavPosition(tabIndex);
                tab = myinfoFragment;
                break;
              case "contactUsView":
                ContactUsFragment contactFragment = new ContactUsFragment();
                contactFragment.setPosition(tabIndex);
                tab = contactFragment;
                break;
            }

            break;
        }

        break;

    }
    // Null when nothing matched, for example an openCamera key with a type other than cameraView,
    // or a tab key that has no case.
    return tab;
  }
}
