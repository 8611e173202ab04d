/*
 * Confirmation screen for a shop transaction that shows the shop name, customer name and id,
 * today's date and the amount beside translated labels. onCreate loads the shared preferences that
 * every later step reads, onCreateView inflates the layout, and onActivityCreated fills it and
 * wires the confirm and back buttons. setTransactionInfo supplies the customer and amount; if it
 * is not called, the confirm button does nothing. Confirming runs SubmitTransactionTask, which
 * shows a loading dialog the user cannot dismiss and posts the transaction. On a true result the
 * task opens TransactionSuccessFragment through the hosting FragmentHost.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.zenbetix.como.library.App;

import info.hoang8f.widget.FButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopConfirmFragment extends BaseFragment {

    /**
     * Loaded in onCreate from the preferences file named by StringRes.KEY, and read by
     * onActivityCreated for the language, vendor names, currency and member id.
     */
    public SharedPreferences prefs;
    public View rootView;
    /**
     * Set only by setTransactionInfo; the confirm button submits only when all three values are
     * non-null.
     */
    public String customerId;
    public String customerName;
    public String amount;

    public void setTransactionInfo(String customerId, String customerName, String amount){
        this.customerId = customerId;
        this.customerName = customerName;
        this.amount = amount;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the fragment is restored from saved state, it leaves through onBackPressed instead
        // of drawing the screen.
        if (savedInstanceState != null) {
            getActivity().onBackPressed();
        } else {
            if (App.theme != null) {
                applyTheme(rootView, App.theme, toolbarTitle);
            }
            ((TextView) rootView.findViewById(ViewIds.confirm)).setText(App.labels.translate(AppUtils.getLanguage(prefs), "@shop_confirmation_title"));
            ((TextView) rootView.findViewById(ViewIds.confirm_text)).setText(App.labels.translate(AppUtils.getLanguage(prefs), "@shop_confirmation_instruction"));
            ((TextView) rootView.findViewById(ViewIds.shop_name)).setText(App.labels.translate(AppUtils.getLanguage(prefs), "@shop_name"));
            TextView shopName = (TextView) rootView.findViewById(ViewIds.shop_name_field);
            // A language containing en selects vendorNameEN, one containing zh selects
            // vendorNameZH, and any other language falls back to vendorNameEN; My Shop is shown
            // when the chosen entry is not stored.
            if(AppUtils.getLanguage(prefs).contains("en")) shopName.setText(prefs.getString("vendorNameEN", "My Shop"));
            else if(AppUtils.getLanguage(prefs).contains("zh")){
                shopName.setText(prefs.getString("vendorNameZH", "My Shop"));
            }else shopName.setText(prefs.getString("vendorNameEN", "My Shop"));
            ((TextView) rootView.findViewById(ViewIds.customer_name)).setText(App.labels.translate(AppUtils.getLanguage(prefs), "@shop_customer_name"));
            ((TextView) rootView.findViewById(ViewIds.customer_name_field)).setText(customerName);
            ((TextView) rootView.findViewById(ViewIds.customer_id)).setText(App.labels.translate(AppUtils.getLanguage(prefs), "@shop_customer_id"));
            ((TextView) rootView.findViewById(ViewIds.customer_id_field)).setText(customerId);
            ((TextView) rootView.findViewById(ViewIds.transaction_date)).setText(App.labels.translate(AppUtils.getLanguage(prefs), "@shop_transaction_date"));
            ((TextView) rootView.findViewById(ViewIds.transaction_date_field)).setText(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()));
            ((TextView) rootView.findViewById(ViewIds.transcation_amount)).setText(App.labels.translate(AppUtils.getLanguage(prefs), "@shop_transaction_amount"));
            ((TextView) rootView.findViewById(ViewIds.transcation_amount_field)).setText(prefs.getString("currency", "HKD") + " " + amount);

            FButton transactionConfirmButton = (FButton) rootView.findViewById(ViewIds.transaction_confirm_button);
            transactionConfirmButton.setText(App.labels.translate(AppUtils.getLanguage(prefs), "@shop_confirmation_confirm_button"));
            transactionConfirmButton.setShadowEnabled(false);
            transactionConfirmButton.setButtonColor(ContextCompat.getColor(getActivity(), ColorIds.shop_blue));
            transactionConfirmButton.setCornerRadius(0);
            transactionConfirmButton.setTextColor(ContextCompat.getColor(getActivity(), ColorIds.white));
            transactionConfirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If any of the three values is null, the click does nothing.
                    if (customerId != null && customerName != null && amount != null){
                        // The member id defaults to an empty string and the currency to HKD when
                        // they are not stored in the preferences.
                        new SubmitTransactionTask(prefs.getString("memberID", ""), customerId, customerName, amount, prefs.getString("currency", "HKD")).execute();
                    }
                }
            });
            FButton buttomBackButton = (FButton) rootView.findViewById(ViewIds.transaction_back_button);
            buttomBackButton.setText(App.labels.translate(AppUtils.getLanguage(prefs), "@shop_confirmation_cancel_button"));
            buttomBackButton.setShadowEnabled(false);
            // Without a theme, the back button keeps the color the button had by default.
            if (App.theme != null) {
                buttomBackButton.setButtonColor(App.theme.getColor("Button_Sec"));
            }
            buttomBackButton.setCornerRadius(0);
            buttomBackButton.setTextColor(ContextCompat.getColor(getActivity(), ColorIds.white));
            buttomBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();

                }
            });
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode shifts the window instead of resizing it when the soft keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        prefs = this.getActivity().getSharedPreferences(this.getActivity().getString(StringRes.KEY), Context.MODE_PRIVATE);
    }

    public String tag = ShopConfirmFragment.class.getSimpleName();
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.hkshop_confirm_transaction, container, false);
        return rootView;
    }



    /**
     * Submits the transaction. onPreExecute shows the loading dialog, doInBackground performs the
     * post and returns the success flag, and onPostExecute closes the dialog and navigates when
     * the result is true. As an inner class it uses the fragment's getActivity throughout.
     */
    public class SubmitTransactionTask extends AsyncTask<Object, Object, Boolean> {

        public String tag = SubmitTransactionTask.class.getSimpleName();

        /**
         * Set to true at the start of doInBackground and cleared by the failure paths of the
         * response handler or by an interrupted join; the task returns its final value.
         */
        public boolean success;

        public LoadingDialog2 progressDialog;

        public String memberId;
        public String pcId;
        public String pcName;
        public String amount;
        public String currency;

        /**
         * Kept apart from the fragment's prefs; it is loaded in doInBackground and used by the
         * response handler and onPostExecute.
         */
        public SharedPreferences prefs;

        public SubmitTransactionTask(String memberId, String pcId, String pcName, String amount, String currency){
            this. memberId = memberId;
            this.pcId = pcId;
            this.pcName = pcName;
            this.amount = amount;
            this.currency = currency;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();


            progressDialog = new LoadingDialog2(getActivity(), 5);
            progressDialog.setTitleText("Loading");
            progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(getActivity(), ColorIds.shop_blue));
            progressDialog.show();
            // Since the dialog cannot be cancelled by the user, onPostExecute is the code that
            // closes it.
            progressDialog.setCancelable(false);


        }
        @Override
        public Boolean doInBackground(Object[] params) {
            success = true;
            prefs = getActivity().getSharedPreferences(getActivity().getString(StringRes.KEY), Context.MODE_PRIVATE);
            Thread  t = new Thread() {
                @Override
                public void run () {
                    if (memberId != null && pcId != null && pcName != null && amount != null && currency != null){
                        RequestParams requestParam = new RequestParams();
                        requestParam.put("memberID", memberId);
                        requestParam.put("pcID", pcId);
                        requestParam.put("pcName", pcName);
                        requestParam.put("amount", amount);
                        requestParam.put("currency", currency);
                        String restUrl = App.apiUrl + "?action=newTransaction";
                        // Posts member id, customer id, customer name, amount and currency to the
                        // API url with action newTransaction, and the handler sets the success
                        // flag from the reply.
                        new HttpRequestClient().post(restUrl, requestParam, new ResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                try {
                                    String postResult = new String(responseBody);
                                    AppUtils.logWebAction("newTransaction", postResult);
                                    JSONObject jsonResponse = new JSONObject(postResult);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    // A reply with a status field uses it as the result. For
                                    // example, a status of false shows the failure toast and
                                    // fails. A reply without a status, or one that is not valid
                                    // JSON, clears HKShop_Member_login and fails.
                                    if (!jsonResponse.isNull("status")){
                                        success = jsonResponse.getBoolean("status");
                                        if (success){
                                            AppUtils.logWebAction("newTransaction Status", "true");
                                        }else{
                                            Toast.makeText(getActivity(), App.labels.translate(AppUtils.getLanguage(prefs), "@shop_fail"), Toast.LENGTH_SHORT).show();
                                            success = false;
                                        }
                                    }else{
                                        AppUtils.logWebAction("!memberProfile.isNull(status)", "false");
                                        editor.putBoolean("HKShop_Member_login", false);
                                        // commit writes the flag synchronously before returning.
                                        editor.commit();
                                        success = false;
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putBoolean("HKShop_Member_login", false);
                                    editor.commit();
                                    success = false;
                                }
                                AppUtils.logWebAction("getMemberProfile end", "getMemberProfile end");
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                success = false;
                                // An HTTP or network failure fails the task and reports it through
                                // a toast.
                                AppUtils.showToastOnUiThread(getActivity(), "Please check your network.[member01]");
                            }
                        });
                    }
                }
            };
            t.run();
            try {
                t.join();
            } catch (InterruptedException e) {
                success = false;
                e.printStackTrace();
            }

            return success;        }
        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Returns when the fragment no longer has an activity, since the host lookup and
            // translations below need one.
            if (getActivity() == null) return;

            progressDialog.cancel();
            // On a false result only the dialog closes, and the user stays on this screen.
            if (result) {
                TransactionSuccessFragment fragment = new TransactionSuccessFragment();
                fragment.setTitle(App.labels.translate(AppUtils.getLanguage(prefs), "@shop_success_title_name"));
                // The success screen receives the amount, customer name and customer id, in that
                // order.
                fragment.setTransactionDetails(amount, pcName, pcId);
                FragmentHost host = (FragmentHost) getActivity();
                if (host != null) {
                    host.showFragment(true, fragment, 0);
                }
            }
        }
    }

}
