/*
 * Shows one place from a location data store: a map with a pin at its coordinates, translated
 * title, counts and text, an office-hours label, and a dial button when a phone number exists.
 * onCreateView loads preferences and the pin image, inflates the layout and hides the call
 * controls; onActivityCreated restores position and title from saved state, builds a store if none
 * was injected, and on a fresh start themes the page and calls setupViews. setupViews parses the
 * coordinates, requests the map asynchronously and fills the texts, and onMapReady then places the
 * marker from the latitude, longitude and scaled pin that setupViews stored. onDestroyView removes
 * the map fragment from the activity's manager.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zenbetix.como.library.App;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.dralevan.SecondStage.MainActivity;

import info.hoang8f.widget.FButton;

import unnamed.LocationData.LocationStore;

public class LocationFragment extends BaseFragment implements OnMapReadyCallback {
    public ThemeConfig colors;
    public LocalizedStrings strings;
    public GoogleMap googleMap;
    public RelativeLayout rootLayout;
    public View rootView, shadowView;
    public TextView titleText;
    public TextView remainNumText;

    public Bitmap pinBitmap;
    public Bitmap scaledPinBitmap;
    public TextView useNumText;
    public TextView remainText;
    public TextView officeHrText;
    public FButton callButton;
    public LocationStore dataStore;
    public double latitude;
    public double longitude;
    public SupportMapFragment mapFragment;
    public SharedPreferences prefs;

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Both keys are read back in onActivityCreated when the instance is restored.
        savedInstanceState.putInt("mPos", position);
        savedInstanceState.putString("fragmentTitle", fragmentTitle);
    }

    public final void setupViews() {

        dataStore.getValue(position, LocationData.TITLE);
        String latString = dataStore.getValue(position, LocationData.LATITUDE);

        // Double.parseDouble accepts strings such as "48.85" and throws NumberFormatException for
        // text that is not a number.
        latitude = Double.parseDouble(latString);
        String longString = dataStore.getValue(position, LocationData.LONGITUDE);

        longitude = Double.parseDouble(longString);

        FragmentManager fm = getActivity().getSupportFragmentManager();

        // The activity's manager is tried first; createMapFragment then looks again, in the
        // activity's or the child manager depending on API level.
        mapFragment = (SupportMapFragment) fm.findFragmentById(ViewIds.map);
        if (mapFragment == null) {
            mapFragment = createMapFragment();
        }
        mapFragment.getMapAsync(this);

        ViewGroup.LayoutParams layoutParams = rootView.findViewById(ViewIds.map).getLayoutParams();
        // The map takes 60% of the stored screen height, falling back to 1280, which gives 768
        // pixels; a stored 1920 gives 1152.
        layoutParams.height = (int) (0.6 * prefs.getInt("screenHeight", 1280));

        // Integer division halves each side, so a 97×130 pin becomes 48×65; filtering is off.
        scaledPinBitmap = Bitmap.createScaledBitmap(pinBitmap, pinBitmap.getWidth() / 2, pinBitmap.getHeight() / 2, false);

        rootLayout.setBackgroundColor(colors.getColor("Location_Bg"));

        String mapID_S = dataStore.getValue(position, LocationData.TITLE);

        // Each value from the store goes through translate with the language saved in prefs, and
        // the fixed "@location_…" keys are passed the same way.
        titleText.setText(strings.translate(AppUtils.getLanguage(prefs), mapID_S));
        titleText.setTypeface(App.typeface);
        titleText.setTextColor(colors.getColor("Location_Opac_Font"));

        String remainString = dataStore.getValue(position, LocationData.REMAIN_NUM);

        remainNumText.setText(strings.translate(AppUtils.getLanguage(prefs), remainString));
        remainNumText.setTypeface(App.typeface);
        remainNumText.setTextColor(colors.getColor("Location_Opac_Font"));

        String useString = dataStore.getValue(position, LocationData.USE_NUM);

        useNumText.setText(strings.translate(AppUtils.getLanguage(prefs), useString));
        useNumText.setTypeface(App.typeface);
        useNumText.setTextColor(colors.getColor("Location_Opac_Font"));

        officeHrText.setTextColor(colors.getColor("Location_Opac_Font"));
        officeHrText.setBackgroundColor(colors.getColor("Header"));
        officeHrText.setText(strings.translate(AppUtils.getLanguage(prefs), "@location_officehr"));

        String remainText_S = dataStore.getValue(position, LocationData.REMAIN_TEXT);

        remainText.setText(strings.translate(AppUtils.getLanguage(prefs), remainText_S));
        remainText.setTextColor(colors.getColor("Font_main"));
        remainText.setTypeface(App.typeface);

        final String photnTemp = dataStore.getValue(position, LocationData.PHONE);

        // The number and its length are joined for the log, so "12345" is logged as "123455";
        // length() here also decides whether the button appears.
        AppUtils.logWebAction("photnTemp", photnTemp + photnTemp.length());

        // The call button is only shown when a phone number is set
        if (photnTemp.length() != 0)
        {
            shadowView.setVisibility(View.VISIBLE);
            callButton.setVisibility(View.VISIBLE);

            shadowView.setBackgroundColor(colors.getColor("Location_Bg"));
            callButton.setText(strings.translate(AppUtils.getLanguage(prefs), "@location_btn_call"));
            callButton.setTextColor(colors.getColor("Button_Pri_Font"));
            callButton.setButtonColor(colors.getColor("Button_Pri"));
            callButton.setShadowColor(colors.getColor("Button_Sdw"));
            callButton.setShadowEnabled(true);
            callButton.setShadowHeight(2);
            callButton.setCornerRadius(12);
            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The number is read again from the store at click time rather than taken from
                    // photnTemp.
                    Uri number = Uri.parse("tel:" + dataStore.getValue(position, LocationData.PHONE));
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is needed.
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, number);

                    // Without a matching activity startActivity would throw
                    // ActivityNotFoundException, so the intent is only started when at least one
                    // handler exists.
                    if (getActivity().getPackageManager().queryIntentActivities(dialIntent, 0).size() > 0)
                        startActivity(dialIntent);
                }
            });
        }else
        {
            shadowView.setVisibility(View.GONE);
            callButton.setVisibility(View.GONE);
        }
    }

    @SuppressLint({"NewApi"})
    public final SupportMapFragment createMapFragment() {
        // Below Lollipop the lookup stays in the activity's manager, otherwise it uses this
        // fragment's child manager.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return (SupportMapFragment) getActivity().getSupportFragmentManager().findFragmentById(ViewIds.map);
        }
        return (SupportMapFragment) getChildFragmentManager().findFragmentById(ViewIds.map);
    }

    /** Inside the main screen, whose toolbar already shows the title, the page's own header goes. */
    public void setupNavigation(View root, MainActivity activity) {
        View header = root.findViewById(ViewIds.toolbar);
        if (header != null) {
            header.setVisibility(View.GONE);
        }
    }

    public void setName(String name) {
        // The title is what applyTheme receives and what onSaveInstanceState stores.
        fragmentTitle = name;
    }

    public void setDataStore(LocationStore dataStore) {
        // A store set here before onActivityCreated is kept; otherwise one is built from
        // App.contents and App.navigationList.
        this.dataStore = dataStore;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        this.googleMap = googleMap;

        MarkerOptions markerOptions = new MarkerOptions();
        // Anchoring at 0.5, 0.5 centres the pin image on the coordinate instead of at its
        // bottom-centre.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(scaledPinBitmap)).anchor(0.5f, 0.5f)
                .position(new LatLng(latitude, longitude));

        this.googleMap.addMarker(markerOptions);
        // The camera jumps to zoom 10 at once and then animates to zoom 15 over 500 ms with no
        // completion callback, giving a zoom-in effect.
        this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 10.0f));
        this.googleMap.animateCamera(CameraUpdateFactory.zoomTo(15), 500, null);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // The same "mPos" and "fragmentTitle" keys written in onSaveInstanceState.
            position = savedInstanceState.getInt("mPos");
            fragmentTitle = savedInstanceState.getString("fragmentTitle");
            // A restored instance leaves the screen instead of being rebuilt
            getActivity().onBackPressed();
        }

        // The place's details are the configuration's content for this navigation item.
        if (dataStore == null) {
            dataStore = new LocationStore(App.contents, App.navigationList);
        }

        // Theming and view setup run only on a fresh start, since a restored instance has already
        // asked to go back.
        if (savedInstanceState == null)
        {
            colors = App.theme;
            strings = App.labels;
            applyTheme(rootView, colors,  fragmentTitle);
            if(getActivity() instanceof MainActivity)
            {
                setupNavigation(rootView, (MainActivity) getActivity());
            }
            setupViews();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The map fragment lives under the map id in the activity's manager, so it is removed
        // there when this view goes away, before the layout can be inflated again.
        SupportMapFragment f = (SupportMapFragment) getActivity().getSupportFragmentManager().findFragmentById(ViewIds.map);

        if (f != null)
            getActivity().getSupportFragmentManager().beginTransaction().remove(f).commit();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The preferences file name comes from a string resource; it supplies the screen height
        // and the language used by setupViews.
        prefs = getActivity().getSharedPreferences(
                getActivity().getString(StringRes.KEY), Context.MODE_PRIVATE);

        pinBitmap = BitmapFactory.decodeResource(getResources(),
                DrawableIds.location_pin_y);

        // A rootView still set from an earlier view creation on this instance makes the fragment
        // press back before inflating anew.
        if (rootView != null) {
            getActivity().onBackPressed();
        }

        try
        {
            rootView = inflater.inflate(LayoutIds.location_map, container, false);
        } catch (InflateException e) {}

        rootView.setBackgroundColor(ContextCompat.getColor(getActivity(), ColorIds.white));
        rootLayout = (RelativeLayout) rootView
                .findViewById(ViewIds.RelativeLayoutdark);
        titleText = (TextView) rootView
                .findViewById(ViewIds.TitleText);
        remainNumText = (TextView) rootView
                .findViewById(ViewIds.qRemainNum);
        useNumText = (TextView) rootView
                .findViewById(ViewIds.qUseNum);
        remainText = (TextView) rootView
                .findViewById(ViewIds.qRemainText);
        officeHrText = (TextView) rootView
                .findViewById(ViewIds.textViewOH);
        shadowView = rootView
                .findViewById(ViewIds.buttonShadow);
        callButton = (FButton) rootView
                .findViewById(ViewIds.moreButton);

        // The call controls start hidden and setupViews shows them only when a phone number is
        // set.
        shadowView.setVisibility(View.GONE);
        callButton.setVisibility(View.GONE);

        AppUtils.logWebAction("LocationItem", "end");
        return rootView;
    }

}
