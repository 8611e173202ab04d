/*
 * Shows and edits a profile (name, gender, birth date, height, weight, email) kept in a private
 * SharedPreferences file, and hands it to SaveProfileTask for saving. onCreate opens the
 * preferences, onCreateView inflates the rows and builds the birth date picker, and
 * onActivityCreated fills the rows from stored values and wires their tap handlers. Gender is
 * written to preferences at once on each choice. The other values are written only after the
 * toolbar save item passes validation and onResult reports success. The picker, the gender
 * handlers, validation and the write-back in onResult all share the fields birthYear, birthMonth,
 * birthDay and male.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.zenbetix.como.library.App;

import java.util.Calendar;

/**
 * Implements OnSaveListener, and its onResult is where the outcome of a save is handled and the
 * form is copied into preferences.
 */
public class AccountInfoFragment extends BaseFragment implements OnSaveListener {
    public String TAG = AccountInfoFragment.class.getSimpleName();

    public View                  rootView;
    public SharedPreferences     preferences;

    public PercentRelativeLayout nameLayout;
    public PercentRelativeLayout genderLayout;
    public PercentRelativeLayout birthLayout;
    public PercentRelativeLayout heightLayout;
    public PercentRelativeLayout weightLayout;
    public PercentRelativeLayout emailLayout;

    public DatePickerDialog      datePickerDialog;
    public Calendar              calendar;
    /**
     * Birth date parts with the month as 1-12. A 0 in any of them means no date has been chosen,
     * which both the placeholder text and save validation test for.
     */
    public int                   birthYear  = 0;
    public int                   birthMonth = 0;
    public int                   birthDay   = 0;
    /**
     * Despite the name, this holds which gender the next tap on the gender row will select, not
     * the current choice. It is flipped after each row tap and set directly by the male and female
     * labels.
     */
    public boolean               male       = true;

    public AccountInfoListener   listener;
    /**
     * Kept so onDestroy can cancel a save that is still held when the fragment is destroyed.
     */
    public SaveProfileTask       saveTask;

    public ThemeConfig theme;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ADJUST_PAN makes the window pan to keep the focused field visible when the keyboard
        // opens, instead of resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // 환경설정 Member 관련 값 불러오기
        preferences = getActivity().getSharedPreferences(getActivity().getString(StringRes.KEY), Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The rows are looked up once and kept in fields. Their child edit views are looked up
        // again by id wherever they are needed.
        this.rootView = inflater.inflate(LayoutIds.m_general_my_accountinfo_view, container, false);

        this.nameLayout = (PercentRelativeLayout) this.rootView.findViewById(ViewIds.user_name);
        this.genderLayout = (PercentRelativeLayout) this.rootView.findViewById(ViewIds.user_gender);
        this.birthLayout = (PercentRelativeLayout) this.rootView.findViewById(ViewIds.user_birth);
        this.heightLayout = (PercentRelativeLayout) this.rootView.findViewById(ViewIds.user_height);
        this.weightLayout = (PercentRelativeLayout) this.rootView.findViewById(ViewIds.user_weight);
        this.emailLayout = (PercentRelativeLayout) this.rootView.findViewById(ViewIds.user_email);

        // The picker starts on today's date, not on any stored birth date.
        calendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                birthYear = year;
                // DatePicker months run 0-11, so picking the third month gives 2 here and stores
                // 3. The rest of the class, including what onResult writes to preferences, uses
                // the 1-12 form.
                birthMonth = month + 1;
                birthDay = day;
                ((TextView) birthLayout.findViewById(ViewIds.user_birth_edit)).setText(birthYear + "年" + birthMonth + "月" + birthDay + "日");
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // The birth text and its whole row, wired in onActivityCreated, both open this same
        // dialog.
        this.birthLayout.findViewById(ViewIds.user_birth_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.show();
            }
        });

        return this.rootView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When recreated with saved state, the fragment backs out through the activity instead of
        // filling its rows, so nothing in the else branch runs in that case.
        if (savedInstanceState != null) {
            getActivity().onBackPressed();
        } else {
            theme = App.theme;
            // applyTheme runs before setupToolbar adds the save menu item to the same toolbar.
            applyTheme(rootView, theme, toolbarTitle);
            setupToolbar(rootView, toolbarTitle);

            // GET해서 값을 edittext에 넣음
            ((EditText) nameLayout.findViewById(ViewIds.user_name_edit)).setText(preferences.getString("Member_Name", ""));

            // Tapping anywhere on a text row focuses the row and forces the keyboard open. The
            // height, weight and email rows repeat this pattern.
            this.nameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nameLayout.requestFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                }
            });

            this.genderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hides any open keyboard first, since this row has no text to edit.
                    View currentFocus = getActivity().getCurrentFocus();
                    if (currentFocus != null) {
                        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        manager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    }

                    // male 값이 true 일때
                    if (male) {
                        ((TextView) genderLayout.findViewById(ViewIds.male_text)).setTextColor(ContextCompat.getColor(getActivity(), ColorIds.text_reformabit));
                        ((TextView) genderLayout.findViewById(ViewIds.male_text)).setTypeface(null, Typeface.BOLD);
                        ((TextView) genderLayout.findViewById(ViewIds.female_text)).setTextColor(ContextCompat.getColor(getActivity(), ColorIds.black));
                        ((TextView) genderLayout.findViewById(ViewIds.female_text)).setTypeface(null, Typeface.NORMAL);
                        // Gender is committed right away, separately from the save button, so it
                        // persists even if the rest of the form is never saved.
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("Member_Gender", "male");
                        editor.commit();

                        // male 값이 false 일때
                    } else {
                        ((TextView) genderLayout.findViewById(ViewIds.female_text)).setTextColor(ContextCompat.getColor(getActivity(), ColorIds.text_reformabit));
                        ((TextView) genderLayout.findViewById(ViewIds.female_text)).setTypeface(null, Typeface.BOLD);
                        ((TextView) genderLayout.findViewById(ViewIds.male_text)).setTextColor(ContextCompat.getColor(getActivity(), ColorIds.black));
                        ((TextView) genderLayout.findViewById(ViewIds.male_text)).setTypeface(null, Typeface.NORMAL);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("Member_Gender", "female");
                        // After either branch the flag flips, so repeated row taps alternate. For
                        // example, with male true a tap selects male and leaves male false, so the
                        // next tap selects female.
                        editor.commit();
                    }
                    // 임시 저장 (false -> true, true -> false로 계속 바꾸기 위해서)
                    male = !male;
                }
            });

            // Hides any keyboard, then opens the same picker as the birth text.
            this.birthLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View currentFocus = getActivity().getCurrentFocus();
                    if (currentFocus != null) {
                        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        manager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    }
                    datePickerDialog.show();
                }
            });

            this.heightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    heightLayout.requestFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                }
            });

            this.weightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    weightLayout.requestFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                }
            });

            this.emailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    emailLayout.requestFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                }
            });

            // 시작할 때 무슨 성별인지 비교해서 지정
            if (preferences.getString("Member_Gender", "").equals("male")) {
                ((TextView) genderLayout.findViewById(ViewIds.male_text)).setTextColor(ContextCompat.getColor(getActivity(), ColorIds.text_reformabit));
                ((TextView) genderLayout.findViewById(ViewIds.female_text)).setTextColor(ContextCompat.getColor(getActivity(), ColorIds.black));
                // The next tap on the row selects female.
                male = false;
            } else {
                ((TextView) genderLayout.findViewById(ViewIds.female_text)).setTextColor(ContextCompat.getColor(getActivity(), ColorIds.text_reformabit));
                ((TextView) genderLayout.findViewById(ViewIds.male_text)).setTextColor(ContextCompat.getColor(getActivity(), ColorIds.black));
            }
            // 시작할 때 event 등록도 해야함 (남->녀, 녀->남으로 바꿀 수 있도록)
            this.genderLayout.findViewById(ViewIds.male_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((TextView) genderLayout.findViewById(ViewIds.male_text)).setTextColor(ContextCompat.getColor(getActivity(), ColorIds.text_reformabit));
                    ((TextView) genderLayout.findViewById(ViewIds.male_text)).setTypeface(null, Typeface.BOLD);
                    ((TextView) genderLayout.findViewById(ViewIds.female_text)).setTextColor(ContextCompat.getColor(getActivity(), ColorIds.black));
                    ((TextView) genderLayout.findViewById(ViewIds.female_text)).setTypeface(null, Typeface.NORMAL);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("Member_Gender", "male");
                    editor.commit();
                    // Choosing male directly leaves the flag false, so a later row tap moves to
                    // female and the label and row handlers stay in step.
                    male = false;
                }
            });

            this.genderLayout.findViewById(ViewIds.female_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((TextView) genderLayout.findViewById(ViewIds.female_text)).setTextColor(ContextCompat.getColor(getActivity(), ColorIds.text_reformabit));
                    ((TextView) genderLayout.findViewById(ViewIds.female_text)).setTypeface(null, Typeface.BOLD);
                    ((TextView) genderLayout.findViewById(ViewIds.male_text)).setTextColor(ContextCompat.getColor(getActivity(), ColorIds.black));
                    ((TextView) genderLayout.findViewById(ViewIds.male_text)).setTypeface(null, Typeface.NORMAL);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("Member_Gender", "female");
                    editor.commit();
                    // Likewise, choosing female leaves the flag true, so the next row tap selects
                    // male.
                    male = true;
                }
            });

            // GET해서 값을 edittext에 넣음
            birthYear = Integer.parseInt(preferences.getString("Member_birth_year", "0"));
            // Stored parts are strings that default to "0", so a fresh profile yields zeros. A
            // stored value that is not numeric makes parseInt throw.
            birthMonth = Integer.parseInt(preferences.getString("Member_birth_month", "0"));
            birthDay = Integer.parseInt(preferences.getString("Member_birth_day", "0"));
            // If any part is zero, the empty year-month-day placeholder is shown instead of a
            // partial date.
            if (birthYear == 0 || birthMonth == 0 || birthDay == 0) {
                ((TextView) birthLayout.findViewById(ViewIds.user_birth_edit)).setText("    年  月  日");
            } else {
                ((TextView) birthLayout.findViewById(ViewIds.user_birth_edit)).setText(birthYear + "年" + birthMonth + "月" + birthDay + "日");
            }
            // GET해서 값을 edittext에 넣음
            ((EditText) heightLayout.findViewById(ViewIds.user_height_edit)).setText(preferences.getString("Member_Height", ""));
            ((EditText) weightLayout.findViewById(ViewIds.user_weight_edit)).setText(preferences.getString("Member_Weight", ""));
            ((EditText) emailLayout.findViewById(ViewIds.user_email_edit)).setText(preferences.getString("Member_Email", ""));
        }

    }


    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard if any view holds focus when the fragment stops. A keyboard shown
        // with SHOW_FORCED by the row taps stays up until it is hidden explicitly.
        View currentFocus = getActivity().getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    /**
     * Adds the single-icon menu to the toolbar found in rootview and turns its talk item into the
     * save action. It is called from onActivityCreated after the theme is applied.
     */
    public final void setupToolbar(View rootview, String title) {
        Toolbar toolbar = (Toolbar) rootview.findViewById(ViewIds.toolbar);

        toolbar.inflateMenu(MenuIds.main_single_icon);

        // The item with id talk is reused as the save button by giving it the platform save icon.
        toolbar.getMenu().findItem(ViewIds.talk).setIcon(android.R.drawable.ic_menu_save);

        // 저장 버튼 클릭 시 event
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int i = menuItem.getItemId();

                // Only the talk item starts a save. The listener returns true for every item, so
                // every click counts as handled.
                if (i == ViewIds.talk) {
                    // Name, height and weight must be non-empty, and all three birth parts must be
                    // non-zero. Email is not checked, so an empty email is passed on. Text is not
                    // trimmed, so a field holding only spaces passes.
                    if (((EditText) rootView.findViewById(ViewIds.user_name_edit)).getText().toString().isEmpty() || birthYear == 0 || birthMonth == 0 || birthDay == 0 || ((EditText) rootView.findViewById(ViewIds.user_height_edit)).getText().toString().isEmpty() || ((EditText) rootView.findViewById(ViewIds.user_weight_edit)).getText().toString().isEmpty()) {
                        Toast.makeText(getActivity(), "Please fill in all fields", Toast.LENGTH_LONG).show();
                    } else {
                        // Passes this fragment along with the form values. Stored values other
                        // than gender stay unchanged until onResult gets true, so an unsuccessful
                        // save leaves them as they were.
                        saveTask = new SaveProfileTask(
                                getActivity(),
                                AccountInfoFragment.this,
                                ((EditText) rootView.findViewById(ViewIds.user_name_edit)).getText().toString(),
                                // With none stored, the female shown as selected is sent.
                                preferences.getString("Member_Gender", "female"),
                                birthYear,
                                birthMonth,
                                birthDay,
                                ((EditText) rootView.findViewById(ViewIds.user_height_edit)).getText().toString(),
                                ((EditText) rootView.findViewById(ViewIds.user_weight_edit)).getText().toString(),
                                ((EditText) rootView.findViewById(ViewIds.user_email_edit)).getText().toString()
                        );
                        // Each valid tap creates a new task and replaces the saveTask reference,
                        // so only the latest one is cancelled in onDestroy.
                        saveTask.execute();
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels any task still referenced and drops the reference, so a stale task is not kept
        // past the fragment.
        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
        }
    }

    // Listener implementation
    public void setListener(AccountInfoListener listener) {
        // Must be set before a save succeeds, because onResult calls the listener without a null
        // check.
        this.listener = listener;
    }

    @Override
    public void onResult(Boolean result) {
        // Only a true result writes back. The values are read again from the EditTexts and birth
        // fields at this point, so edits made while the task ran are what get stored.
        if (result) {
            Toast.makeText(getActivity(), "Info saved", Toast.LENGTH_LONG).show();

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("Member_Name", ((EditText) rootView.findViewById(ViewIds.user_name_edit)).getText().toString());
            editor.putString("Member_birth_year", String.valueOf(birthYear));
            editor.putString("Member_birth_month", String.valueOf(birthMonth));
            editor.putString("Member_birth_day", String.valueOf(birthDay));
            editor.putString("Member_Height", ((EditText) rootView.findViewById(ViewIds.user_height_edit)).getText().toString());
            editor.putString("Member_Weight", ((EditText) rootView.findViewById(ViewIds.user_weight_edit)).getText().toString());
            editor.putString("Member_Email", ((EditText) rootView.findViewById(ViewIds.user_email_edit)).getText().toString());
            // commit writes synchronously, so the preferences hold the new values before
            // updateProfileView is called below.
            editor.commit();

            listener.updateProfileView();
        }
    }
}
