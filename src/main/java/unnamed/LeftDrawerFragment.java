/*
 * Builds a side navigation drawer from App.navigationList and adds its view to this fragment's
 * layout. onCreateView creates the preferences handle and four parallel lists. onActivityCreated,
 * which runs later, fills those lists and adds one drawer item for each navigation entry from
 * index 4 on. The first four slots are blank padding, so list position and drawer identifier both
 * equal the navigation index. The lists go to MainPagerAdapter, and a click turns the item
 * identifier back into an index to create the fragment to show. Drawer state is saved through the
 * built adapter.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;


import com.zenbetix.como.library.App;
import com.dralevan.SecondStage.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class LeftDrawerFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the title argument.
     */
    public static String TITLE_ARG = "title";

    public FragmentHost listener;
    public View rootView;

    public List<String> titles;
    public List<String> subtitles;
    public List<String> iconNames;
    /**
     * The four lists run in parallel: entry i of each describes navigation item i, and entries 0
     * to 3 are empty strings.
     */
    public List<String> ids;

    public SharedPreferences settings;

    public NavDrawer adapter;
    public MainPagerAdapter navigationAdapter;

    public LeftDrawerFragment() {
        // Required empty public constructor
    }

    /**
     * Passing the title through setArguments keeps it when the framework recreates the fragment
     * through the empty constructor.
     */
    public static LeftDrawerFragment newInstance(String title) {
        LeftDrawerFragment fragment = new LeftDrawerFragment();
        Bundle args = new Bundle();
        args.putString(TITLE_ARG, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // adapter exists only after onActivityCreated has built the drawer. The drawer adds its
        // own state to the bundle before the superclass saves it.
        super.onSaveInstanceState(adapter.saveInstanceState(outState));
    }

    public void setListener(FragmentHost listener) {
        this.listener = listener;
    }

    /**
     * Relies on settings and the four lists having been created in onCreateView, which runs earlier.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The slider background comes from the theme's "Navi_Bg" colour. The per-item colours are
        // set below.
        NavDrawerBuilder builder = new NavDrawerBuilder()
                .withActivity(getActivity())
                .withTranslucentStatusBar(false)
                .withSliderBackgroundColor(App.theme.getColor("Navi_Bg"))
                ;
        String headerTextColor = App.theme.getColorString("Header_Font");
        // Inserting "80" after the leading '#' turns "#RRGGBB" into "#80RRGGBB", which is the same
        // colour at alpha 0x80 (128/255). For example, "#112233" becomes "#80112233". parseColor
        // throws IllegalArgumentException if the result is not a valid colour string.
        headerTextColor = new StringBuilder(headerTextColor).insert(1, "80").toString();
        int selectedTextColorInt = Color.parseColor(headerTextColor);
        AppUtils.logWebAction("LEFT_DRAWER_MODE", "body");

        // For one application id nothing is added, so the drawer is built with no items and the
        // lists stay empty.
        switch (AppUtils.getAppIdFromContext(getActivity())) {
            case "com.zenbetix.sports.reformabit":
                break;
            default:
                // When some items are visible, the shown set depends on login state. Otherwise the
                // navigation list is used as it stands.
                if (App.navigationList.hasVisibleItems) {
                    switch (AppUtils.getAppIdFromContext(getActivity())) {
                        case "com.zenbetix.retailcompany.hkshopcom":
                            int[] tabIconsTemp;
                            // && binds tighter than ||, so this means (Facebook profile stored AND
                            // Fb_plus member login) OR a shop member login.
                            if (settings.getString("FB_Login", App.noTokenKey).equals(App.haveProfileKey) && settings.getBoolean("Fb_plus_Member_login", false) || settings.getBoolean("HKShop_Member_login", false)) {
                                AppUtils.logWebAction("MainActivity", "AfterLogin");
                                // The sort order is set before the items are replaced with the
                                // after-login subset, and getItemCount below counts that subset.
                                App.navigationList.setSortOrder(MediaStore2.AFTER_LABEL);
                                App.navigationList.setItems(App.navigationList.getAfterLoginItems());
                                tabIconsTemp = MainActivity.tabIconsAll;
                            } else {
                                AppUtils.logWebAction("MainActivity", "BeforeLogin");
                                App.navigationList.setSortOrder(MediaStore2.BEFORE_LABEL);
                                App.navigationList.setItems(App.navigationList.getBeforeLoginItems());
                                tabIconsTemp = MainActivity.tabIconsBar;
                            }

                            // Padding slots 0 to 3 keep list position equal to navigation index i
                            // for the items added below.
                            for (int i = 0; i < 4; i++) {
                                titles.add("");
                                subtitles.add("");
                                ids.add("");
                                iconNames.add("");
                            }

                            // For this package icons come from bundled resources at tabIconsTemp[i
                            // + 1], past the More tab's own icon at 4, so the array holds
                            // getItemCount() + 1 entries.
                            for (int i = 4; i < App.navigationList.getItemCount(); i++) {
                                App.navigationList.getIcon(i);
                                String iconName = App.navigationList.getName(i);
                                // The identifier is the navigation index i. The click handler
                                // casts it back to int for createFragment and showFragment.
                                builder.addDrawerItems(new PrimaryNavDrawerItem()
                                        .withName(App.labels.translate(AppUtils.getLanguage(settings), iconName))
                                        .withTypeface(App.typeface)
                                        .withTextColor(App.theme.getColor("Font_Navi_List"))
                                        .withSelectedTextColor(App.theme.getColor("Font_Navi_List"))
                                        .withIcon(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), tabIconsTemp[(i + 1)])))
                                        .withIconColor(App.theme.getColor("Font_Navi_List"))
                                        .withSelectedIconColor(App.theme.getColor("Font_Navi_List"))
                                        .withIconTintingEnabled(true)
                                        .withSelectedColor(App.theme.getColor("Navi_Bg"))
                                        .withIdentifier((long) i)
                                );

                                // The item's action key is resolved to a type and a value, which
                                // are stored as title and subtitle at position i.
                                String titleKey = App.navigationList.getAction(i);
                                titles.add(App.actions.getTypeOf(titleKey));
                                subtitles.add(App.actions.getValueOf(titleKey));
                                ids.add(App.navigationList.getContent(i));
                                iconNames.add(App.navigationList.getName(i));
                            }
                            break;
                        default:
                            // Same login-based choice as above, but icons are decoded from base64
                            // strings in App.icons, looked up by the item's icon URL.
                            if (settings.getString("FB_Login", App.noTokenKey).equals(App.haveProfileKey) && settings.getBoolean("Fb_plus_Member_login", false) || settings.getBoolean("HKShop_Member_login", false)) {
                                AppUtils.logWebAction("MainActivity", "AfterLogin");
                                App.navigationList.setSortOrder(MediaStore2.AFTER_LABEL);
                                App.navigationList.setItems(App.navigationList.getAfterLoginItems());
                            } else {
                                AppUtils.logWebAction("MainActivity", "BeforeLogin");
                                App.navigationList.setSortOrder(MediaStore2.BEFORE_LABEL);
                                App.navigationList.setItems(App.navigationList.getBeforeLoginItems());
                            }

                            for (int i = 0; i < 4; i++) {
                                titles.add("");
                                subtitles.add("");
                                ids.add("");
                                iconNames.add("");
                            }

                            for (int i = 4; i < App.navigationList.getItemCount(); i++) {
                                String imageUrl = App.navigationList.getIcon(i);
                                String iconName = App.navigationList.getName(i);
                                // Flag 0 selects Base64.DEFAULT. decodeByteArray returns null if
                                // the bytes are not a decodable image.
                                byte[] imageAsBytes = Base64.decode(App.icons.get(imageUrl), 0);
                                builder.addDrawerItems(new PrimaryNavDrawerItem()
                                        .withName(App.labels.translate(AppUtils.getLanguage(settings), iconName))
                                        .withTypeface(App.typeface)
                                        .withTextColor(App.theme.getColor("Font_Navi_List"))
                                        .withSelectedTextColor(App.theme.getColor("Font_Navi_List"))
                                        .withIcon(new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length)))
                                        .withIconColor(App.theme.getColor("Font_Navi_List"))
                                        .withSelectedIconColor(App.theme.getColor("Font_Navi_List"))
                                        .withIconTintingEnabled(true)
                                        .withSelectedColor(App.theme.getColor("Navi_Bg"))
                                        .withIdentifier((long) i)
                                );

                                String titleKey = App.navigationList.getAction(i);
                                titles.add(App.actions.getTypeOf(titleKey));
                                subtitles.add(App.actions.getValueOf(titleKey));
                                ids.add(App.navigationList.getContent(i));
                                iconNames.add(App.navigationList.getName(i));
                            }
                            break;
                    }
                } else {
                    // No login filtering happens on this path. Only the four padding slots are
                    // added before the item loop.
                    for (int i = 0; i < 4; i++) {
                        titles.add("");
                        subtitles.add("");
                        ids.add("");
                        iconNames.add("");
                    }

                    switch (AppUtils.getAppIdFromContext(getActivity())) {
                        case "com.zenbetix.retailcompany.hkshopcom":
                            for (int i = 4; i < App.navigationList.getItemCount(); i++) {
                                App.navigationList.getIcon(i);
                                String iconName = App.navigationList.getName(i);
                                // On this path the bundled icon is taken at tabIconsAll[i], with
                                // no +1 offset.
                                builder.addDrawerItems(new PrimaryNavDrawerItem()
                                        .withName(App.labels.translate(AppUtils.getLanguage(settings), iconName))

                                        .withTypeface(App.typeface)
                                        .withTextColor(App.theme.getColor("Font_Navi_List"))
                                        .withSelectedTextColor(App.theme.getColor("Font_Navi_List"))
                                        .withIcon(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), MainActivity.tabIconsAll[i])))
                                        .withIconColor(App.theme.getColor("Font_Navi_List"))
                                        .withSelectedIconColor(App.theme.getColor("Font_Navi_List"))
                                        .withIconTintingEnabled(true)
                                        .withSelectedColor(App.theme.getColor("Navi_Bg"))
                                        .withIdentifier((long) i)
                                );

                                String title = App.navigationList.getAction(i);
                                titles.add(App.actions.getTypeOf(title));
                                subtitles.add(App.actions.getValueOf(title));
                                ids.add(App.navigationList.getContent(i));
                                iconNames.add(App.navigationList.getName(i));
                            }
                            break;
                        default:
                            for (int i = 4; i < App.navigationList.getItemCount(); i++) {
                                String imageUrl = App.navigationList.getIcon(i);
                                String iconName = App.navigationList.getName(i);
                                byte[] imageAsBytes = Base64.decode(App.icons.get(imageUrl), 0);
                                builder.addDrawerItems(new PrimaryNavDrawerItem()
                                        .withName(App.labels.translate(AppUtils.getLanguage(settings), iconName))

                                        .withTypeface(App.typeface)
                                        .withTextColor(App.theme.getColor("Font_Navi_List"))
                                        .withSelectedTextColor(App.theme.getColor("Font_Navi_List"))
                                        .withIcon(new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length)))
                                        .withIconColor(App.theme.getColor("Font_Navi_List"))
                                        .withSelectedIconColor(App.theme.getColor("Font_Navi_List"))
                                        .withIconTintingEnabled(true)
                                        .withSelectedColor(App.theme.getColor("Navi_Bg"))
                                        .withIdentifier((long) i)
                                );

                                String title = App.navigationList.getAction(i);
                                titles.add(App.actions.getTypeOf(title));
                                subtitles.add(App.actions.getValueOf(title));
                                ids.add(App.navigationList.getContent(i));
                                iconNames.add(App.navigationList.getName(i));
                            }
                            break;
                    }
                }
                break;
        }

        // Built only after the lists are filled, so it receives every padded and added entry.
        navigationAdapter = new MainPagerAdapter(getActivity(), settings, AppUtils.getAppIdFromContext(getActivity()), getActivity().getSupportFragmentManager(), titles, subtitles, ids, iconNames, App.theme, App.labels, App.contents, App.navigationList, App.languages, App.actions, App.adminMode, App.apiUrl, App.appId);

        AppUtils.logWebAction("LEFT_DRAWER_MODE", "onClick");

        builder.withOnDrawerItemClickListener(new NavDrawer.OnItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, NavDrawerItem drawerItem) {

                // The listener is taken from the hosting activity on every click, replacing any
                // value given through setListener. The cast throws ClassCastException if the
                // activity is not a FragmentHost.
                listener = (FragmentHost) getActivity();
                if (drawerItem != null) {

                    // Identifier 999 is routed to a web page fragment coloured with the header
                    // colours, instead of to the pager adapter.
                    if (drawerItem.getIdentifier() == 999) {
                        FragmentPage fragment = FragmentPage.newInstance("https://www.vendor.example/hk/", App.theme.getColor("Header_Font"), App.theme.getColor("Header"));
                        if (listener != null)
                            listener.showFragment(true, fragment, 0);
                    } else {
                        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                            // Index 0 is the bottom entry of the back stack, that is, the first
                            // fragment pushed.
                            String currentFragment = getActivity().getSupportFragmentManager().getBackStackEntryAt(0).getName();
                            AppUtils.logWebAction("fmfmfmfm", currentFragment);

                            // When the bottom entry's name is a substring of RegisterFragment's
                            // simple name, the click is ignored and the back stack is left as it
                            // is.
                            if (RegisterFragment.class.getSimpleName().contains(currentFragment)) {
                                return false;
                            }

                            // popBackStack only queues an asynchronous pop, so the count stays the
                            // same during the loop and one pop is queued for each entry.
                            for (int i = 0; i < getActivity().getSupportFragmentManager().getBackStackEntryCount(); i++) {
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        }

                        if (listener != null)
                            listener.showFragment(false, navigationAdapter.createFragment((int) drawerItem.getIdentifier()), (int) drawerItem.getIdentifier());
                    }
                }
                return false;
            }
        });

        // Hands the saved bundle to the builder so drawer state written in onSaveInstanceState can
        // be restored.
        builder.withSavedInstance(savedInstanceState);

        adapter = builder.build();
        // The drawer opens as soon as it is built, and its view is placed in the layout's rootView
        // container.
        adapter.open();

        ((ViewGroup) rootView.findViewById(ViewIds.rootView)).addView(adapter.getView());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // settings and the four lists must exist before onActivityCreated, which reads and fills
        // them.
        settings = getActivity().getSharedPreferences(getString(StringRes.KEY), Context.MODE_PRIVATE);
        rootView = inflater.inflate(LayoutIds.fragment_simple_sample, container, false);

        titles = new ArrayList<>();
        subtitles = new ArrayList<>();
        ids = new ArrayList<>();
        iconNames = new ArrayList<>();

        return rootView;
    }

}
