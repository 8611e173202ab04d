/*
 * Builds the personal details part of a payment form and checks it before payment. newInstance
 * packs the product and a label object into the fragment arguments, and onCreateView reads them
 * back, opens the app's shared preferences and shows only the name, phone and address sections
 * that the product requires. When a member id is stored, onCreateView prefills the name fields and
 * hides the email section; otherwise it shows the email section. submitPaymentInfo reads the
 * visible fields, sends accepted values and the checked state to the host PaymentActivity, and
 * returns the result. onCreateView must run before submitPaymentInfo or any getter, because it
 * assigns the fields, the preferences and the product they use.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dralevan.view.product.LockEditText;
import com.dralevan.view.product.PaymentActivity;

public class HostFragment extends Fragment {

    /**
     * Read from the "product" argument in onCreateView; its three required flags decide which
     * sections are built and which are checked.
     */
    public ProductModel.Item product;
    public LinearLayout personalLayout;
    public View rootView;
    /**
     * Each field is assigned only in onCreateView, and only when its section is shown, so the
     * field of a hidden section stays null and its getter below can be called only when the
     * product requires that section.
     */
    public LockEditText firstNameEdit, surnameEdit, phoneEdit, address1Edit, address2Edit, emailEdit;
    public LocalizedStrings labelProvider;
    /**
     * The presence of the "Member_id" string here decides whether the email section exists and
     * whether the name fields are prefilled.
     */
    public SharedPreferences preferences;
    /**
     * Holds the result of the last submitPaymentInfo or setValid call and starts as false, so
     * getValid reports false until one of them runs.
     */
    public Boolean valid = false;

    public HostFragment() {}

    /**
     * Used by the anonymous listeners in onCreateView to reach emailEdit; it is null until the
     * email section has been built.
     */
    public static LockEditText getEmailEdit(HostFragment fragment) {
        return fragment.emailEdit;
    }

    /**
     * The argument keys "product" and "LabelObject" must match the keys read back in onCreateView().
     */
    public static HostFragment newInstance(ProductModel.Item productRequirements, LocalizedStrings labelObject) {

        Bundle args = new Bundle();
        args.putParcelable("product", productRequirements);
        args.putParcelable("LabelObject", labelObject);

        HostFragment fragment = new HostFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Runs every section check without stopping at the first failure, so a section that passes
     * still sends its text to the host even when another fails. With name and phone both required,
     * a filled name and an empty phone give setNameText, then valid false, then a refreshed
     * preview and an unchecked section. The host activity must be a PaymentActivity for the casts
     * to succeed.
     */
    public Boolean submitPaymentInfo() {
        // Starts true, and each failing check can only clear it, so the method returns true only
        // when no checked section failed.
        valid = true;
        if (product.isNameRequired()) {
            if (TextUtils.isEmpty(firstNameEdit.getText().toString()) || TextUtils.isEmpty(surnameEdit.getText().toString())) {
                valid = false;
            } else {
                ((PaymentActivity) getActivity()).setNameText(firstNameEdit.getText() + " " + surnameEdit.getText());
            }
        }
        if (product.isPhoneRequired()) {
            if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                valid = false;
            } else {
                ((PaymentActivity) getActivity()).setNumberText(phoneEdit.getText().toString());
            }
        }
        if (product.isAddressRequired()) {
            // Both address lines must be non-empty; a single empty line fails the whole address
            // section.
            if (TextUtils.isEmpty(getAddress1()) || TextUtils.isEmpty(getAddress2())) {
                valid = false;
            } else {
                ((PaymentActivity) getActivity()).setAddressText(getAddress1(), getAddress2());
            }
        }
        // Email is checked only when no member id is stored, which is the same condition under
        // which onCreateView() creates emailEdit. Keep the two in step, or emailEdit is null here.
        if (preferences.getString("Member_id", null) == null) {

            // An empty email fails quietly; only a non-empty email that AppUtils.isValidEmail
            // rejects turns the text red and shows a toast.
            if (TextUtils.isEmpty(emailEdit.getText().toString())) {
                valid = false;
            } else if (!AppUtils.isValidEmail(emailEdit.getText().toString())) {
                this.emailEdit.setTextColor(Color.RED);
                Toast.makeText(getActivity(), "Please check Email field", Toast.LENGTH_SHORT).show();
                valid = false;
            } else {
                // Resets the colour to price_blue, which removes the red set by an earlier failed
                // check.
                this.emailEdit.setTextColor(ContextCompat.getColor(getActivity(), ColorIds.price_blue));
                ((PaymentActivity) getActivity()).setEmailText(emailEdit.getText().toString());
            }
        }
        // On success the host shows and checks the personal preview, and on failure it refreshes
        // the preview and unchecks it, so its state always follows the latest submission.
        if (valid) {
            ((PaymentActivity) getActivity()).showPersonalPreviewFields();
            ((PaymentActivity) getActivity()).setPersonalInfoChecked();
        } else {
            ((PaymentActivity) getActivity()).refreshPersonalPreview();
            ((PaymentActivity) getActivity()).setPersonalInfoUnchecked(getActivity());
        }
        return valid;
    }

    public String getAddress1() {
        return address1Edit.getText().toString();
    }

    public String getAddress2() {
        return address2Edit.getText().toString();
    }

    public String getFirstName() {
        return firstNameEdit.getText().toString();
    }

    public String getSurname() {
        return surnameEdit.getText().toString();
    }

    public String getPhoneNumber() {
        return phoneEdit.getText().toString();
    }

    /**
     * Unlike the other getters, this one works when the email section is hidden: it returns ""
     * both when emailEdit is null and when it is empty, and it logs "a" or "b" to show which case
     * happened.
     */
    public String getEmail() {

        if (emailEdit != null && !emailEdit.getText().toString().equals("")) {
            AppUtils.logWebAction("getemail_edit", "a");
            return emailEdit.getText().toString();
        }
        AppUtils.logWebAction("getemail_edit", "b");
        return "";
    }

    public Boolean getValid() {
        return valid;
    }

    public void setValid(boolean value) {
        valid = value;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // These keys are the ones newInstance sets, so the fragment has to be created through
        // newInstance for these reads to find a product and label object.
        product = getArguments().getParcelable("product");
        labelProvider = getArguments().getParcelable("LabelObject");
        // The preferences file name comes from the KEY string resource and is opened in private
        // mode; every Member_id and language lookup in this class reads this file.
        preferences = getActivity().getSharedPreferences(getActivity().getString(StringRes.KEY), Context.MODE_PRIVATE);

        rootView = inflater.inflate(LayoutIds.personal_paymentinfo, container, false);
        personalLayout = (LinearLayout) rootView.findViewById(ViewIds.personal_linear);
        // When the container itself takes focus, the soft keyboard is hidden using the window
        // token of whichever view currently holds focus in the activity.
        personalLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }
            }
        });
        LinearLayout layout_personalInfo = (LinearLayout) rootView.findViewById(ViewIds.personal_info);
        TextView pllabelName = (TextView) rootView.findViewById(ViewIds.personal_info_name);
        pllabelName.setText(labelProvider.translate(AppUtils.getLanguage(preferences), "@payment_info_personal"));

        LinearLayout layout_name_item = (LinearLayout) rootView.findViewById(ViewIds.personal_name_field);
        // The first and last name fields are looked up and given translated hints only inside this
        // branch, so they stay null for products that do not need a name.
        if ((product.isNameRequired())) {
            layout_personalInfo.setVisibility(View.VISIBLE);
            firstNameEdit = (LockEditText) rootView.findViewById(ViewIds.card_holder_name_edit);
            firstNameEdit.setHint(labelProvider.translate(AppUtils.getLanguage(preferences), "@payment_info_firstName"));
            firstNameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            surnameEdit = (LockEditText) rootView.findViewById(ViewIds.card_holder_surname_edit);
            surnameEdit.setHint(labelProvider.translate(AppUtils.getLanguage(preferences), "@payment_info_lastName"));
            surnameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // For "Ann Marie Lee" the parts are Ann, Marie and Lee: name becomes "Lee" and surname
            // becomes "Ann Marie", so the first name field shows "Ann Marie" and the surname field
            // "Lee".
            if (preferences.getString("Member_id", null) != null) {
                // Last word goes to the surname field, the words before it to the first name field
                String main_name = preferences.getString("Member_Name", "");
                String[] name_parts = main_name.split(" ");
                // With a one-word stored name such as "Lee", the first and last index are both 0,
                // so both fields receive "Lee"; an empty stored name splits to one empty part and
                // both fields stay empty.
                String name = name_parts[name_parts.length - 1];
                String surname = name_parts[0];
                if (name_parts.length > 2) {
                    for (int i = 1; i < name_parts.length - 1; i++) {
                        surname = surname + " " + name_parts[i];
                    }
                }
                firstNameEdit.setText(surname);
                surnameEdit.setText(name);
            }
        } else {
            layout_personalInfo.setVisibility(View.GONE);
        }

        LinearLayout layout_phoneInfo = (LinearLayout) rootView.findViewById(ViewIds.card_phone_number);
        TextView phonelabelName = (TextView) rootView.findViewById(ViewIds.card_phone_number_name);
        phonelabelName.setText(labelProvider.translate(AppUtils.getLanguage(preferences), "@payment_info_phone"));

        LinearLayout layout_phoneinfo_item = (LinearLayout) rootView.findViewById(ViewIds.card_phone_field);
        if ((product.isPhoneRequired())) {
            layout_phoneInfo.setVisibility(View.VISIBLE);
            phoneEdit = (LockEditText) rootView.findViewById(ViewIds.card_phone_number_edit);
            phoneEdit.setHint(labelProvider.translate(AppUtils.getLanguage(preferences), "@payment_info_must"));

            phoneEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        } else {
            layout_phoneInfo.setVisibility(View.GONE);
        }

        LinearLayout layout_addressInfo = (LinearLayout) rootView.findViewById(ViewIds.address);
        TextView addresslabelName = (TextView) rootView.findViewById(ViewIds.address_name);
        addresslabelName.setText(labelProvider.translate(AppUtils.getLanguage(preferences), "@payment_info_address"));

        LinearLayout layout_addressinfo_item = (LinearLayout) rootView.findViewById(ViewIds.address_field);
        // Both address lines are built together under this single flag, matching the check in
        // submitPaymentInfo, which needs both of them.
        if ((product.isAddressRequired())) {
            layout_addressInfo.setVisibility(View.VISIBLE);
            address1Edit = (LockEditText) rootView.findViewById(ViewIds.address_1);
            address1Edit.setHint(labelProvider.translate(AppUtils.getLanguage(preferences), "@payment_info_addr1_must"));
            address1Edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            address2Edit = (LockEditText) rootView.findViewById(ViewIds.address_2);
            address2Edit.setHint(labelProvider.translate(AppUtils.getLanguage(preferences), "@payment_info_addr2_must"));
            address2Edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } else {
            layout_addressInfo.setVisibility(View.GONE);
        }
        LinearLayout layout_email = (LinearLayout) rootView.findViewById(ViewIds.email);
        // For a stored member the email section is hidden and emailEdit is never assigned, which
        // is why submitPaymentInfo skips email under the same condition and getEmail returns "".
        if (preferences.getString("Member_id", null) != null) {
            layout_email.setVisibility(View.GONE);
        } else {
            layout_email.setVisibility(View.VISIBLE);
            TextView emaillabelName = (TextView) rootView.findViewById(ViewIds.email_name);
            emaillabelName.setText(labelProvider.translate(AppUtils.getLanguage(preferences), "@payment_info_email"));

            emailEdit = (LockEditText) rootView.findViewById(ViewIds.email_edit);
            emailEdit.setHint(labelProvider.translate(AppUtils.getLanguage(preferences), "@payment_info_must"));
            // Hands this fragment to the field so that LockEditText can refer back to it.
            emailEdit.setFragment(this);

            emailEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Gaining focus returns the text to price_blue, undoing the red that submitPaymentInfo
            // sets for a rejected email.
            emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        HostFragment.getEmailEdit(HostFragment.this).setTextColor(ContextCompat.getColor(getActivity(), ColorIds.price_blue));
                    }
                }
            });
            emailEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Pressing Done on the keyboard hides the keyboard, drops focus from the email
                    // field and then runs the same validation as a normal submission.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        AppUtils.hideKeyboard(getActivity());
                        HostFragment.getEmailEdit(HostFragment.this).clearFocus();
                        submitPaymentInfo();
                    }
                    // Returning false does not consume the action, so the default editor handling
                    // for it still runs after the validation.
                    return false;
                }
            });
        }
        // The root view repeats the container's behaviour and hides the soft keyboard whenever it
        // takes focus itself.
        rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }
            }
        });
        return rootView;
    }
}
