/*
 * Shows the member profile screen. onCreate restores the navigation position and opens the shared
 * preferences, and onCreateView inflates the layout and caches the logout button and profile id
 * view. onActivityCreated then fills in the Facebook profile picture, name and id, and attaches
 * click handlers for the account, purchase record, terms and logout actions. That wiring happens
 * only when the stored login flag matches, a second member flag is set and the Facebook SDK has a
 * current profile. The hosting activity acts as a FragmentHost that shows the child fragments, and
 * updateProfileView redraws the same profile fields on request.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.zenbetix.como.library.App;

import info.hoang8f.widget.FButton;

public class MyInfoFragment extends Fragment implements ResultListener, AccountInfoListener{
    public String tag;
    public MessageDialog dialog;
    public FragmentHost listener;
    public ThemeConfig theme;
    public SharedPreferences preferences;
    public View rootView;
    public FButton logoutButton;
    public TextView profileIdView;
    /**
     * -1 means no position is set; onCreate restores the saved value only while the field is still
     * -1, so a value passed to setNavPosition before onCreate takes precedence.
     */
    public int navPosition;

    public MyInfoFragment() {
        tag = MyInfoFragment.class.getSimpleName();
        navPosition = -1;
    }

    @Override
    public void onResult(Object o) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "navPos" so that onCreate can read it back when the fragment is recreated.
        outState.putInt("navPos", navPosition);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null && navPosition == -1){
            navPosition = savedInstanceState.getInt("navPos");
        }

        // preferences is first assigned here and is read by both updateProfileView and
        // onActivityCreated, so both rely on onCreate having run; the file name comes from a
        // string resource.
        preferences = getActivity().getSharedPreferences(getActivity().getString(StringRes.KEY), Context.MODE_PRIVATE);
    }

    public void setNavPosition(int navPosition) {
        this.navPosition = navPosition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        rootView = inflater.inflate(LayoutIds.m_general_myinfo_view, container, false);

        // Kept in fields because onActivityCreated and updateProfileView use these views after
        // onCreateView returns.
        logoutButton = (FButton) rootView.findViewById(ViewIds.logout_button);
        profileIdView = (TextView) rootView.findViewById(ViewIds.profile_id);

        return rootView;
    }

    /**
     * Repeats the profile part of onActivityCreated: it loads the current profile picture and
     * shows the stored member name and id, without attaching any click handlers.
     */
    @Override
    public void updateProfileView(){
        Profile profile = Profile.getCurrentProfile();
        // The picture is requested at 40% of the stored screen width by 30% of its height; with
        // the defaults 720 and 1280 that is 288 by 384 pixels.
        int width = preferences.getInt("screenWidth", 720);
        int height = preferences.getInt("screenHeight", 1280);
        ImageView imageView = (ImageView) rootView.findViewById(ViewIds.profile_image);
        if (profile.getProfilePictureUri((int)(width * 0.4), (int)(height * 0.3)) != null){
            // The same drawable serves as both placeholder and error image, so a failed load looks
            // the same as one still in progress.
            int drawableId = DrawableIds.loading;
            App.imageLoader.load(profile.getProfilePictureUri((int) (width * 0.4), (int) (height * 0.3))).placeholder(drawableId).error(drawableId).centerCrop().crossFade().into(imageView);
        }

        TextView nameView = (TextView) rootView.findViewById(ViewIds.profile_name);
        nameView.setText(preferences.getString("Member_Name", ""));
        // The id falls back to "0" when none is stored, and the name falls back to an empty
        // string.
        profileIdView.setText(preferences.getString("Member_id", "0"));

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The hosting activity must implement FragmentHost, or this cast throws
        // ClassCastException.
        listener = (FragmentHost) getActivity();

        theme = App.theme;

        // Only a logged-in Facebook member gets the profile view wired up
        if (preferences.getString("FB_Login", App.noTokenKey).equals(App.haveProfileKey)){

            // Both this flag and a current Facebook Profile are required; if either is missing,
            // none of the click handlers below are attached and the rows and logout button get no
            // handlers from this fragment.
            if(preferences.getBoolean("Fb_plus_Member_login", false)){
                if (Profile.getCurrentProfile() != null){
                    Profile profile = Profile.getCurrentProfile();
                    int width = preferences.getInt("screenWidth", 720);
                    int height = preferences.getInt("screenHeight", 1280);
                    ImageView imageView = (ImageView) rootView.findViewById(ViewIds.profile_image);
                    if (profile.getProfilePictureUri((int)(width * 0.4), (int)(height * 0.3)) != null){
                        int drawableId = DrawableIds.loading;
                        App.imageLoader.load(profile.getProfilePictureUri((int) (width * 0.4), (int) (height * 0.3))).placeholder(drawableId).error(drawableId).centerCrop().crossFade().into(imageView);
                    }

                    TextView nameView = (TextView) rootView.findViewById(ViewIds.profile_name);
                    nameView.setText(preferences.getString("Member_Name", ""));
                    profileIdView.setText(preferences.getString("Member_id", "0"));

                    LinearLayout accounntView = (LinearLayout) rootView.findViewById(ViewIds.account_data);
                    accounntView.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            AccountInfoFragment f = new AccountInfoFragment();
                            f.setTitle(getResources().getString(StringRes.account_text));
                            // This fragment implements AccountInfoListener, so the new
                            // AccountInfoFragment is handed this instance as its listener.
                            f.setListener(MyInfoFragment.this);
                            if (listener != null){
                                listener.showFragment(true, f, 0);
                            }
                        }
                    });

                    LinearLayout purchaseView = (LinearLayout) rootView.findViewById(ViewIds.purchase_record);
                    purchaseView.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            BaseFragment f = new PurchaseRecordFragment();
                            f.setTitle("購買記錄");
                            if (listener != null){
                                listener.showFragment(true, f, 0);
                            }
                        }
                    });

                    LinearLayout conditionView = (LinearLayout) rootView.findViewById(ViewIds.terms_and_condition);
                    conditionView.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            // A new dialog is built on every tap and stored in the dialog field,
                            // which the button handler below reads to cancel the dialog that was
                            // just shown.
                            dialog = new MessageDialog(getActivity(), android.R.style.Theme_Black);
                            dialog.setCancelable(true);
                            dialog.setTitle("服務條款!");
                            dialog.setMessage("\u670d\u52d9\u689d\u6b3e\u670d\u52d9\u689d\u6b3e\u670d\u52d9\u689d\u6b3e\u670d\u52d9\u689d\u6b3e\u670d\u52d9\u689d\u6b3e\u670d\u52d9\u689d\u6b3e\u670d\u52d9\u689d\u6b3e\u670d\u52d9\u689d\u6b3e\u670d\u52d9\u689d\u6b3e\u670d\u52d9\u689d\u6b3e\u670d\u52d9\u689d\u6b3e\u670d\u52d9\u689d\u6b3e\u670d\u52d9\u689d\u6b3e\u670d\u52d9\u689d\u6b3e\u670d\u52d9\u689d\u6b3e\u670d\u52d9\u689d\u6b3e\u670d\u52d9\u689d\u6b3e\u670d\u52d9\u689d\u6b3e\u670d\u52d9\u689d\u6b3e\u670d\u52d9\u689d\u6b3e\u670d\u52d9\u689d\u6b3e\u670d\u52d9\u689d\u6b3e\u670d\u52d9\u689d\u6b3e\u670d\u52d9\u689d\u6b3e\u670d\u52d9\u689d\u6b3e\u670d\u52d9\u689d\u6b3e\u670d\u52d9\u689d\u6b3e\u670d\u52d9\u689d\u6b3e\u670d\u52d9\u689d\u6b3e\u670d\u52d9\u689d\u6b3e\u670d\u52d9\u689d\u6b3e\u670d\u52d9\u689d\u6b3e\u670d\u52d9\u689d\u6b3e\u670d\u52d9\u689d\u6b3e\u670d\u52d9\u689d\u6b3e\u670d\u52d9\u689d\u6b3e\u670d\u52d9\u689d\u6b3e\u670d\u52d9\u689d\u6b3e\u670d\u52d9\u689d\u6b3e\u670d\u52d9\u689d\u6b3e");
                            dialog.setButton("確定");
                            dialog.setButtonListener(new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    dialog.cancel();
                                }
                            });
                            dialog.show();
                        }
                    });


                    // The button colours are set only on this logged-in path, together with its
                    // click handler.
                    logoutButton.setButtonColor(ContextCompat.getColor(getActivity(), ColorIds.fbutton_color_reformabit));
                    logoutButton.setShadowColor(ContextCompat.getColor(getActivity(), ColorIds.fbutton_shadowcolor_reformabit));
                    logoutButton.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            // The behaviour depends on the running app's id: one specific id
                            // switches pages through the host activity, and every other id asks
                            // for confirmation first.
                            switch(AppUtils.getAppIdFromContext(getActivity())){
                                case "com.zenbetix.sports.reformabit":
                                    // For this app a tap opens the logout page, page 8.
                                    FragmentSwitcher nav = (FragmentSwitcher) getActivity();
                                    nav.changeFragment(8);
                                    break;
                                default:
                                    LoadingDialog2 warningDialog = new LoadingDialog2(getActivity(), 2);
                                    warningDialog.setTitleText("Logout Account");
                                    warningDialog.setConfirmText("Yes");
                                    warningDialog.setConfirmClickListener(new LoadingDialog2.OnConfirmListener(){

                                        @Override
                                        public void onClick(LoadingDialog2 loadingDialog) {
                                            // On confirm the Facebook SDK session is logged out,
                                            // the action is logged, and the stored login is
                                            // cleared through an editor of the same preferences.
                                            // The dialog is then closed, and restarting the
                                            // activity comes last, after the stored login is gone.
                                            LoginManager.getInstance().logOut();
                                            AppUtils.logWebAction("FbLogin", "YES");
                                            AppUtils.clearFacebookLogin(preferences.edit());
                                            loadingDialog.cancel();
                                            AppUtils.restartActivity(getActivity());
                                        }
                                    });
                                    warningDialog.showCancelButton(true);
                                    warningDialog.setCancelText("Cancel");
                                    warningDialog.show();
                            }
                        }
                    });
                }

            }
        }
    }

    /**
     * Static accessors let code outside the fragment read its fields; setDialog also returns the
     * dialog it stores.
     */
    public static FragmentHost getListener(MyInfoFragment f) {
        return f.listener;
    }

    public static MessageDialog getDialog(MyInfoFragment f) {
        return f.dialog;
    }

    public static MessageDialog setDialog(MyInfoFragment f, MessageDialog d) {
        f.dialog = d;
        return d;
    }

    public static FButton getLogoutButton(MyInfoFragment f) {
        return f.logoutButton;
    }
}
