/*
 * Registration screen for a logged-in profile. It shows the user's picture, name and saved email,
 * and collects email, height and weight. Valid input is saved to shared preferences, then a terms
 * dialog opens whose confirm button starts a MemberRegisterTask. Without a current profile the
 * screen backs out at once.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.facebook.Profile;
import com.zenbetix.como.library.App;

import info.hoang8f.widget.FButton;

public class RegisterFragment extends BaseFragment {
    public String tag;
    public FButton registerButton;
    public EditText emailEdit;
    public EditText heightEdit;
    public EditText weightEdit;
    public MemberRegisterTask loginTask;
    public TermsDialog dialog;
    public View rootView;
    public SharedPreferences preferences;
    public ThemeConfig theme;


    public RegisterFragment() {
        this.tag = RegisterFragment.class.getSimpleName();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Inflates the single-icon menu into the root's toolbar and hides its talk item.
     */
    public final void setupToolbar(View root, String title) {
        Toolbar toolbar = root.findViewById(ViewIds.toolbar);
        toolbar.inflateMenu(MenuIds.main_single_icon);
        MenuItem mi = toolbar.getMenu().findItem(ViewIds.talk);
        mi.setVisible(false);
    }

    public void setTheme(ThemeConfig theme) {
        this.theme = theme;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (theme != null) {
            // Theme and toolbar are applied only if setTheme ran before the activity was
            // created.
            applyTheme(rootView, theme, toolbarTitle);
            setupToolbar(rootView, toolbarTitle);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // Pan mode shifts the window, instead of resizing it, to keep the focused field visible
        // when the keyboard opens.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        super.onCreateView(inflater, group, bundle);
        // Inflated without attaching, because the fragment container adds the view itself.
        rootView = inflater.inflate(LayoutIds.register, group, false);

        // Backs out when no profile is logged in, but still returns the inflated view so the
        // fragment has one.
        if (Profile.getCurrentProfile() == null) {
            getActivity().onBackPressed();
            return rootView;
        }

        Profile mUserProfile = Profile.getCurrentProfile();
        ImageView mUserProfileImage = rootView.findViewById(ViewIds.profile_image);
        preferences = getActivity().getSharedPreferences(getActivity().getString(StringRes.KEY), Context.MODE_PRIVATE);
        // Picture size is 45% of the stored screen width by 30% of the stored screen height; with
        // the defaults 720 and 1280 that is 324 by 384.
        if (null != mUserProfile.getProfilePictureUri((int) (preferences.getInt("screenWidth", 720) * 0.45),
                (int) (preferences.getInt("screenHeight", 1280) * 0.3))) {
            App.imageLoader.load(mUserProfile.getProfilePictureUri((int) (preferences.getInt("screenWidth", 720) * 0.45),
                    (int) (preferences.getInt("screenHeight", 1280) * 0.3)))
                    .placeholder(DrawableIds.loading)
                    .error(DrawableIds.loading)
                    .resize((int) (preferences.getInt("screenWidth", 720) * 0.45),
                            (int) (preferences.getInt("screenHeight", 1280) * 0.3))
                    .into(mUserProfileImage);
        }
        final TextView mUserProfileName = rootView.findViewById(ViewIds.user_name);
        // A saved member name wins; an empty one falls back to the profile name.
        String memberName = preferences.getString("Member_Name", "");
        if (!memberName.equals("")) {
            mUserProfileName.setText(memberName);
        } else {
            mUserProfileName.setText(mUserProfile.getName());
        }

        // The email is prefilled only when one was saved, e.g. by an earlier register tap.
        String memberEmail = preferences.getString("Member_Email", null);
        emailEdit = rootView.findViewById(ViewIds.user_email_edit);
        if (memberEmail != null) {
            emailEdit.setText(memberEmail);
        }

        heightEdit = rootView.findViewById(ViewIds.user_height_edit);

        weightEdit = rootView.findViewById(ViewIds.user_weight_edit);

        // The dialog can't be dismissed by back; its title, content and button texts are fixed
        // strings.
        dialog = new TermsDialog(getActivity(), android.R.style.Theme_Black);
        dialog.setCancelable(false);
        dialog.setTitle("條款及細則");
        dialog.setContent("條款及細則條款及細則條款及細則條款及細則條款及細則條款及細則條款及細則條款及細則條款及細則條款及細則條款及細則");
        dialog.setSubtitle("條款及細則條款及細則條款及細則條款及細則");
        dialog.setNegativeText("返回");
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.setPositiveText("同意並注冊");
        // Registration starts only when the agree box is checked and the Fb_plus_Member_login
        // preference is false; otherwise the tap does nothing.
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.agreeCheck.isChecked()) {
                    if (!preferences.getBoolean("Fb_plus_Member_login", false)) {
                        // Kept in a field so onDestroyView can cancel it.
                        loginTask = new MemberRegisterTask(getActivity());
                        loginTask.execute();
                    }
                }
            }
        });

        registerButton = rootView.findViewById(ViewIds.registerButton);

        registerButton.setButtonColor(AppUtils.getColorCompat(getActivity(), ColorIds.fbutton_color_reformabit));
        registerButton.setShadowColor(AppUtils.getColorCompat(getActivity(), ColorIds.fbutton_color_reformabit));
        registerButton.setCornerRadius(5);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.logWebAction("CLICK", "CLICK");
                // Checks empty fields first, then the email format; only input passing both is
                // saved and opens the dialog.
                if (emailEdit.getText().length() == 0
                        || heightEdit.getText().length() == 0
                        || weightEdit.getText().length() == 0) {
                    Toast.makeText(getActivity(), "Please fill all fields", Toast.LENGTH_SHORT).show();
                } else if (!AppUtils.isValidEmail(emailEdit.getText().toString())) {
                    Toast.makeText(getActivity(), "Please fill in a valid email address", Toast.LENGTH_SHORT).show();
                } else {

                    // Values are saved before the user agrees, so they persist even if the dialog
                    // is closed with the back button.
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences(getActivity().getString(StringRes.KEY), Context.MODE_PRIVATE).edit();
                    editor.putString("Member_Height", heightEdit.getText().toString());
                    editor.putString("Member_Weight", weightEdit.getText().toString());
                    editor.putString("Member_Email", emailEdit.getText().toString());
                    // commit writes synchronously on the UI thread.
                    editor.commit();

                    dialog.show();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels with interruption and clears the field, so a running registration is asked to
        // stop once the view is gone.
        if (null != loginTask) {
            loginTask.cancel(true);
            loginTask = null;
        }
    }
}
