/*
 * Settings page built in code: one radio button per configured language, with the stored language
 * checked, and a switch for push notifications. Choosing a different language writes it to the
 * shared prefs under "language" and restarts the activity. The switch writes "notification" on
 * every change.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.zenbetix.como.library.App;

/**
 * The app's settings: its language, one of the configuration's languages (the app starts again in
 * it), and whether push notifications are shown.
 */
public class SettingsFragment extends BaseFragment {
    /**
     * Opened in onCreateView and used by both change listeners.
     */
    public SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prefs = getActivity().getSharedPreferences(getString(StringRes.KEY), Context.MODE_PRIVATE);
        String lang = AppUtils.getLanguage(prefs);
        LinearLayout root = pageRoot(inflater.getContext());

        RadioGroup languages = new RadioGroup(inflater.getContext());
        for (int i = 0; i < App.languages.size(); i++) {
            RadioButton language = new RadioButton(inflater.getContext());
            // Generated ids let check() and findViewById locate each button inside the group.
            language.setId(View.generateViewId());
            language.setText(App.languages.getValue(i));
            // The tag holds the language name that is compared with the stored language, while the
            // text shows that language's display value.
            language.setTag(App.languages.getName(i));
            language.setTextColor(App.theme.getColor("Font_main"));
            languages.addView(language);
            // The current language is checked before the listener is attached below, so this first
            // check neither writes nor restarts.
            if (App.languages.getName(i).equals(lang)) {
                languages.check(language.getId());
            }
        }
        languages.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String chosen = (String) group.findViewById(checkedId).getTag();
                // Choosing the language that is already stored does nothing. Only a different one
                // is saved and causes a restart.
                if (!chosen.equals(AppUtils.getLanguage(prefs))) {
                    // commit writes synchronously, so the restarted activity reads the new
                    // language.
                    prefs.edit().putString("language", chosen).commit();
                    AppUtils.restartActivity(getActivity());
                }
            }
        });
        root.addView(languages);

        Switch notifications = new Switch(inflater.getContext());
        notifications.setText(App.labels.translate(lang, "@setting_notification"));
        notifications.setTextColor(App.theme.getColor("Font_main"));
        // Notifications count as on when nothing has been stored yet.
        notifications.setChecked(prefs.getBoolean("notification", true));
        notifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                prefs.edit().putBoolean("notification", checked).commit();
            }
        });
        root.addView(notifications);
        return root;
    }
}
