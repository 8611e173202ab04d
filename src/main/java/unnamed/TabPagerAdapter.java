package unnamed;

import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenbetix.como.library.App;

import java.util.List;

/**
 * Builds the fragment for each bottom tab from parallel lists indexed by tab position.
 */
public class TabPagerAdapter extends PagerFragmentAdapter {
  /**
   * The four lists must have equal length; only tabKeys sets the page count, so a shorter list
   * throws in createTab.
   */
  public List<String> tabKeys, tabTypes, tabTitles, tabIcons;
  public FragmentHost appSettings;
  public SharedPreferences prefs;
  public String realAppId, extraA, extraB;
  public int tabCount;
  public FragmentManager fragmentManager;
  public ThemeConfig resolver;
  public LocalizedStrings sessionData;
  public AccountStore cache;
  public MediaStore2 tabRouter;
  public JsonPairList pageRouter;
  public SettingsStore idMapper;
  public LeftDrawerFragment moreFragment;

  public TabPagerAdapter(FragmentHost appSettings,
                         SharedPreferences prefs,
                         final String realAppId,
                         FragmentManager fragmentManager,
                         List<String> tabKeys,
                         List<String> tabTypes,
                         List<String> tabTitles,
                         List<String> tabIcons,
                         ThemeConfig resolver,
                         LocalizedStrings sessionData,
                         AccountStore cache,
                         MediaStore2 tabRouter,
                         JsonPairList pageRouter,
                         SettingsStore idMapper,
                         int tabCount,
                         String extraA,
                         String extraB
  ) {
    super(fragmentManager);
    this.appSettings = appSettings;
    this.prefs = prefs;
    this.realAppId = realAppId;
    this.fragmentManager = fragmentManager;
    this.tabKeys = tabKeys;
    this.tabTypes = tabTypes;
    this.tabTitles = tabTitles;
    this.tabIcons = tabIcons;
    this.resolver = resolver;
    this.sessionData = sessionData;
    this.cache = cache;
    this.tabRouter = tabRouter;
    this.pageRouter = pageRouter;
    this.idMapper = idMapper;
    this.tabCount = tabCount;
    this.extraA = extraA;
    this.extraB = extraB;
  }

  @Override
  public Fragment s(int i) {
    return createTab(i);
  }

  @Override
  public int d() {
    return tabKeys.size();
  }

  /**
   * Returns null when no case matches the key and type, so an unknown tab gives the pager a null
   * fragment.
   */
  public Fragment createTab(final int tabIndex) {
    Fragment tab = null;
    final String tabKey = tabKeys.get(tabIndex);
    final String tabType = tabTypes.get(tabIndex);
    final String tabTitle = tabTitles.get(tabIndex);
    final String tabIcon = tabIcons.get(tabIndex);

    // More menu
    if (tabKey.equals(App.networkState.translate(AppUtils.getLanguage(prefs), "@bottom_tab_more"))) {
      // The fragment is kept in moreFragment so this adapter can reach it after creation.
      moreFragment = LeftDrawerFragment.newInstance(App.networkState.translate(AppUtils.getLanguage(prefs), "@bottom_tab_more"));
      moreFragment.setListener(appSettings);
      return moreFragment;
    }

    // One app id has its own set of tabs; every other app uses the default branch below.
    switch (realAppId) {
      case "com.zenbetix.sports.reformabit":
        switch (tabKey) {
          case "openCamera":
            if (tabType.equals("cameraView")) {
              CameraFragment cameraFragment = new CameraFragment();
              cameraFragment.setPosition(tabIndex);
              tab = cameraFragment;
            }
            break;
          case "webView":
            WebFragmentPlaceholder bfragment = new WebFragmentPlaceholder();
            bfragment.setPosition(tabIndex);
            bfragment.loadUrl(tabRouter.getAction(tabIndex), tabCount);
            tab = bfragment;
            break;
          case "serverRequest":
            switch (tabType) {
              case "myVideoView":
                FeedLoginFragment myvideoFragment = new FeedLoginFragment();
                myvideoFragment.setNavPos(tabIndex);
                myvideoFragment.setName(tabIcon);
                tab = myvideoFragment;
                break;
              case "productView":
                ProductListFragment productListFragment = new ProductListFragment();
                // This fragment gets position 0 rather than tabIndex, unlike most other tabs.
                productListFragment.setPosition(0);
                productListFragment.setImageUrl(tabIcon);
                productListFragment.setTitle(tabTitle);
                tab = productListFragment;
                break;
              case "groupedVideoView":
                GroupedVideoFragmentPlaceholder groupedFragment = new GroupedVideoFragmentPlaceholder();
                groupedFragment.setPosition(tabIndex);
                // Grouped videos take their child entries from the router at the same index.
                groupedFragment.setItems(tabRouter.getContent(tabIndex));
                tab = groupedFragment;
                break;
              case "albumView":
                AlbumFragmentPlaceholder photoFragment = new AlbumFragmentPlaceholder();
                photoFragment.setup(
                    tabIndex,
                    resolver,
                    sessionData,
                    extraA,
                    extraB,
                    tabIcon);
                tab = photoFragment;
                break;
              case "videoView":
                VideoFragmentPlaceholder videoFragment = new VideoFragmentPlaceholder();
                videoFragment.setPosition(tabIndex);
                final String videoUrl = tabRouter.getAction(tabIndex);
                videoFragment.setup(
                    idMapper.getViewOf(videoUrl),
                    resolver, tabIcon, extraA, extraB);
                tab = videoFragment;
                break;
              case "newsView":
                NewsFragmentPlaceholder newsFragment = new NewsFragmentPlaceholder();
                newsFragment.setup(tabIndex, tabIcon);
                tab = newsFragment;
                break;
            }

            break;
          case "appController":
            switch (tabType) {
              case "loginAccountView":
              // Login, register and logout all share one fragment here, and which one depends on
              // the app id.
              case "registerAccountView":
              case "logoutAccountView":
                // This inner switch sits inside a branch already chosen for a different app id, so
                // only its default case runs.
                switch (realAppId) {
                  case "com.zenbetix.retailcompany.hkshopcom":
                    LoginFragmentPlaceholder fragment = new LoginFragmentPlaceholder();
                    fragment.setPosition(tabIndex);
                    tab = fragment;
                    break;
                  default:
                    AccountFragmentPlaceholder fragment2 = new AccountFragmentPlaceholder();
                    fragment2.setup(
                        tabIndex,
                        resolver,
                        sessionData,
                        extraA,
                        extraB,
                        tabIcon);
                    tab = fragment2;
                }
                break;
              case "staffListView":
                StaffListFragmentPlaceholder staffListFragment = new StaffListFragmentPlaceholder();
                // Uses position 0 instead of tabIndex, in the same way as the product list.
                staffListFragment.setPosition(0);
                staffListFragment.setImageUrl(tabIcon);
                staffListFragment.setTitle(tabTitle);
                tab = staffListFragment;
                break;
              case "settingView":
                SettingsFragment settingsFragment = new SettingsFragment();
                settingsFragment.setPosition(tabIndex);
                tab = settingsFragment;
                break;
              case "locationView":
                LocationFragmentPlaceholder locationFragment = new LocationFragmentPlaceholder();
                locationFragment.setPosition(tabIndex);
                // The tab icon value is passed as the location title.
                locationFragment.setTitle(tabIcon);
                tab = locationFragment;
                break;
              case "myInfoView":
                MyInfoFragment myinfoFragment = new MyInfoFragment();
                myinfoFragment.setNavPosition(tabIndex);
                tab = myinfoFragment;
                break;
              case "contactUsView":
                ContactFragmentPlaceholder contactFragment = new ContactFragmentPlaceholder();
                contactFragment.setPosition(tabIndex);
                tab = contactFragment;
                break;
            }
            break;
        }

        break;

      default:
        switch (tabKey) {
          case "openCamera":
            if (tabType.equals("cameraView")) {
              CameraFragment cameraFragment = new CameraFragment();
              cameraFragment.setPosition(tabIndex);
              tab = cameraFragment;
            }
            break;
          case "webView":
            WebFragmentPlaceholder bfragment = new WebFragmentPlaceholder();
            bfragment.setPosition(tabIndex);
            bfragment.loadUrl(tabRouter.getAction(tabIndex), tabCount);
            tab = bfragment;
            break;
          case "serverRequest":
            switch (tabType) {
              case "productView":
                ProductFragmentPlaceholder productFragment = new ProductFragmentPlaceholder();
                productFragment.setPosition(tabIndex);
                tab = productFragment;
                break;
              case "albumView":
                AlbumFragmentPlaceholder photoFragment = new AlbumFragmentPlaceholder();
                photoFragment.setup(
                    tabIndex,
                    resolver,
                    sessionData,
                    extraA,
                    extraB,
                    tabIcon);
                tab = photoFragment;
                break;
              case "videoView":
                VideoFragmentPlaceholder videoFragment = new VideoFragmentPlaceholder();
                videoFragment.setPosition(tabIndex);
                final String videoUrl = tabRouter.getAction(tabIndex);
                videoFragment.setup(
                    idMapper.getViewOf(videoUrl),
                    resolver, tabIcon, extraA, extraB);
                tab = videoFragment;
                break;
              case "newsView":
                NewsFragmentPlaceholder newsFragment = new NewsFragmentPlaceholder();
                newsFragment.setup(tabIndex, tabIcon);
                tab = newsFragment;
                break;
            }

            break;
          case "appController":
            switch (tabType) {
              case "loginAccountView":
                switch (realAppId) {
                  case "com.zenbetix.retailcompany.hkshopcom":
                    LoginFragmentPlaceholder fragment = new LoginFragmentPlaceholder();
                    fragment.setPosition(tabIndex);
                    tab = fragment;
                    break;
                  // For other apps the login tab stays null.
                  default:
                    break;
                }
                break;
              case "qrView":
                // Until the member-login preference is true, the QR tab shows the login screen
                // instead of the QR view.
                if (!prefs.getBoolean("HKShop_Member_login", false)) {
                  LoginFragmentPlaceholder fragment = new LoginFragmentPlaceholder();
                  fragment.setPosition(tabIndex);
                  tab = fragment;
                } else {
                  AppUtils.logWebAction("qrView", "ready");
                  QrFragmentPlaceholder fragment = new QrFragmentPlaceholder();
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
                LocationFragmentPlaceholder locationFragment = new LocationFragmentPlaceholder();
                locationFragment.setPosition(tabIndex);
                locationFragment.setTitle(tabIcon);
                tab = locationFragment;
                break;
              case "logoutAccountView":
                // Logs the app id each time a logout tab is built.
                AppUtils.logWebAction("realAppId", realAppId);
                switch (realAppId) {
                  case "com.zenbetix.retailcompany.hkshopcom":
                    LoginFragmentPlaceholder fragment = new LoginFragmentPlaceholder();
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
                ContactFragmentPlaceholder contactFragment = new ContactFragmentPlaceholder();
                contactFragment.setPosition(tabIndex);
                tab = contactFragment;
                break;
            }

            break;
        }

        break;

    }
    return tab;
  }
}
