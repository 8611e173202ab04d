/*
 * Shows one coupon offer taken from a news item (image, text, counts left and taken) and runs a
 * two-step redeem-then-use flow against a web API. setData or saved state supplies the item and
 * coupon store. onCreate loads preferences, onCreateView inflates the layout and hides the
 * content, and onActivityCreated fills it from the item's expiry and coupon status. The redeem
 * button starts RedeemCouponTask, which either asks the server to redeem or opens a code-entry
 * dialog. That dialog's confirmation starts UseCouponTask with the typed code. Both tasks write
 * the shared fields mode and status and pass the fragment to couponRequester.refresh, and onResult
 * then reloads newsItem and coupon and acts on those two fields.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.zenbetix.como.library.App;

import info.hoang8f.widget.FButton;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResultListener so the tasks can hand this fragment to couponRequester.refresh. The
 * fields are public and shared by the lifecycle methods, the two tasks and onResult, so their
 * values depend on which of these ran last.
 */
public class RedeemCouponFragment extends BaseFragment implements ResultListener {

    public View rootView;
    public ImageView offerStatus, feedImage;
    public TextView feedText, useLabel, remainLabel, remainNum, useNum;
    public FButton moreButton, redeemButton;
    public View buttonShadow;
    public View line;
    public FragmentHost fragmentHost;
    public LoadingDialog loadingDialog;
    /**
     * Latest redeem task, kept so onDestroyView can cancel it.
     */
    public RedeemCouponTask redeemTask;
    public EditText codeInput;
    public Dialog dialog;
    public AlertDialog alertDialog;
    public AlertDialog.Builder dialogBuilder;
    public SharedPreferences preferences;
    /**
     * Current step of the flow. The redeem button sets it to "active". A task or the confirmation
     * button then sets "ready to use", "redeemed" or "used", and a failed request sets null.
     * onPostExecute and onResult branch on this text.
     */
    public String status;
    public UseCouponTask useTask;
    /**
     * Per-post coupon state. getStatus(postId) yields text such as "ACTIVE", "USED" or "null", and
     * onResult replaces the store after each refresh.
     */
    public CouponStore coupon;
    public String requestUrl;
    public CouponRequester couponRequester;
    /**
     * mode is "redeem" or "use", written by whichever task ran last so onResult knows which flow a
     * refresh belongs to. appId and baseUrl are copied from App in onActivityCreated and used to
     * build every request URL.
     */
    public String mode, appId, baseUrl, useUrl;
    public NewsData.NewsItem newsItem;
    public LocalizedStrings translator;
    public ThemeConfig styles;

    /**
     * Builds the confirmation alert opened from the code-entry dialog's redeem button. Only the
     * positive button does work: it reads codeInput, which the code-entry dialog must already have
     * bound, and starts a UseCouponTask. setCancelable(false) means back or an outside tap cannot
     * close the alert, so one of its two buttons must be chosen.
     */
    public final AlertDialog.Builder buildRedeemDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        // set title
        dialogBuilder.setTitle(translator.translate(AppUtils.getLanguage(preferences), "@redeempage_popup"))
                .setCancelable(false)
                .setPositiveButton(translator.translate(AppUtils.getLanguage(preferences), "@redeempage_popup_ok"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Set before the task runs. If the server later answers "used": false,
                        // status stays "ready to use", and onResult in "use" mode reports that as
                        // a failure.
                        status = "ready to use";

                        useUrl = baseUrl + "?action=useCoupon&appId=:app_id&uuid=:device_uuid&postId=:post_id&redeemCode=:redeem";
                        // Placeholders are swapped with literal String.replace. Only the typed
                        // code is encoded: a code "AB 12" becomes "AB%2012" so the space cannot
                        // break the query. The post id, device id and app id go in unchanged.
                        useUrl = useUrl.replace(":post_id", newsItem.getId())
                                .replace(":device_uuid", AppUtils.getAndroidId(getActivity()))
                                .replace(":app_id", appId)
                                .replace(":redeem", Uri.encode(codeInput.getText().toString()));
                        // A new task is made for each tap because an AsyncTask can be executed
                        // only once; the field lets onDestroyView cancel it.
                        useTask = new UseCouponTask(useUrl);
                        useTask.execute(null, null);
                    }
                })
                .setNegativeButton(translator.translate(AppUtils.getLanguage(preferences), "@redeempage_popup_cancel"), new DialogInterface.OnClickListener() {
                    // Does nothing beyond the alert closing, so status and the code-entry dialog
                    // stay as they were.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        return dialogBuilder;
    }

    /**
     * Inflates the one-icon menu and gives the talk item the share drawable scaled to 60% in both
     * directions. A tap on that item calls shareNews.
     */
    public final void setupToolbar(View v, String title) {
        Toolbar toolbar = (Toolbar) v.findViewById(ViewIds.toolbar);
        toolbar.inflateMenu(MenuIds.main_single_icon);
        final Menu menu = toolbar.getMenu();
        menu.findItem(ViewIds.talk).setIcon(AppUtils.scaledDrawableFromResource(getActivity().getResources(), DrawableIds.share, 0.6f, 0.6f));
        toolbar.setOnMenuItemClickListener(
                new Toolbar.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case ViewIds.talk:
                                shareNews();
                                break;
                        }
                        // Returns true for every item id, so any tap counts as handled, not only
                        // the talk item.
                        return true;
                    }

                });
    }

    /**
     * On a fresh start this must be called before onActivityCreated, which reads newsItem and
     * coupon without null checks. The host stored here is later overwritten by the more button's
     * handler.
     */
    public void setData(NewsData.NewsItem mNews, CouponStore c, CouponRequester r, FragmentHost f) {
        newsItem = mNews;
        coupon = c;
        couponRequester = r;
        fragmentHost = f;
    }

    /**
     * Builds plain text from the message, the app name inside << >> and, if present, the link
     * after three line breaks. It is sent with ACTION_SEND as text/plain, without a chooser.
     */
    public final void shareNews() {
        String share = "";
        // Messages of 2000 characters or more keep only the first 2000 and get "...". A
        // 2500-character message is cut to 2000, and one of exactly 2000 is kept whole but still
        // gets "...".
        if (newsItem.getMessage().length() >= 2000) {
            if (newsItem.getLink() != null) {
                share = newsItem.getMessage().substring(0, 2000) + "...\n<< " + getActivity().getResources().getString(StringRes.app_name) + " >>" + "\n\n\n" + newsItem.getLink();
            } else {
                share = newsItem.getMessage().substring(0, 2000) + "...\n<< " + getActivity().getResources().getString(StringRes.app_name) + " >>";
            }
        } else {
            if (newsItem.getLink() != null) {
                share = newsItem.getMessage() + "\n<< " + getActivity().getResources().getString(StringRes.app_name) + " >>" + "\n\n\n" + newsItem.getLink();
            } else {
                share = newsItem.getMessage() + "\n<< " + getActivity().getResources().getString(StringRes.app_name) + " >>";
            }
        }
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, share);
        sharingIntent.setType("text/plain");
        getActivity().startActivity(sharingIntent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the inherited position and title together with the news item and coupon store;
        // onActivityCreated reads all four back.
        outState.putInt("mPos", this.position);
        outState.putString("fragmentTitle", this.fragmentTitle);
        outState.putSerializable("mNews", newsItem);
        outState.putSerializable("coupon", coupon);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            this.position = savedInstanceState.getInt("mPos");
            this.fragmentTitle = savedInstanceState.getString("fragmentTitle");
            newsItem = (NewsData.NewsItem) savedInstanceState.getSerializable("mNews");
            // The saved coupon entry is read back as a HashMap and wrapped in a new CouponStore.
            coupon = new CouponStore((HashMap) savedInstanceState.getSerializable("coupon"));
            // After restoring, the fragment asks its activity to go back, then still runs the rest
            // of this method with the restored item.
            getActivity().onBackPressed();
        }
        // Global config from App. It must be set before the first translate or getColor call
        // below.
        appId = App.appId;
        baseUrl = App.apiUrl;
        styles = App.theme;
        translator = App.labels;
        applyTheme(rootView, styles, fragmentTitle);
        setupToolbar(rootView, fragmentTitle);
        // the offer counts as ended unless it is marked as not expired
        boolean ended = !"false".equals(newsItem.getExpired());
        if (!ended) {
            // getStatus must not return a null reference, since a switch on a null String throws
            // NullPointerException; a missing status arrives as the text "null". Any other status
            // keeps the layout's default button text and status image.
            switch (coupon.getStatus(newsItem.getId())) {
                case "USED":
                    redeemButton.setText(translator.translate(AppUtils.getLanguage(preferences), "@offer_button_used"));
                    offerStatus.setImageResource(DrawableIds.offer_used);
                    break;
                case "null":
                    //CASE nothing has been sent in
                    //"AVA" case if quantity > 0
                    if (!"0".equals(newsItem.getCouponRemaining())) {
                        redeemButton.setText(translator.translate(AppUtils.getLanguage(preferences), "@offer_button_ava"));
                        offerStatus.setImageResource(DrawableIds.offer_ava);
                    } else {
                        // With no status and remaining exactly "0", the offer becomes ended here.
                        // The block below then gives it the end label and secondary colours even
                        // though it is not expired. Any other text, such as "00", counts as
                        // available.
                        ended = true;
                    }
                    break;
                case "ACTIVE":
                    redeemButton.setText(translator.translate(AppUtils.getLanguage(preferences), "@offer_button_redeem"));
                    offerStatus.setImageResource(DrawableIds.offer_redeemnow);
                    break;
                default:
                    break;
            }
        }
        // Ended offers have no status image set here, so offerStatus keeps the layout's default.
        if (ended) {
            redeemButton.setText(translator.translate(AppUtils.getLanguage(preferences), "@offer_button_end"));
            redeemButton.setTextColor(styles.getColor("Button_Sec_Font"));
            redeemButton.setButtonColor(styles.getColor("Button_Sec"));
            redeemButton.setShadowColor(styles.getColor("Button_Sdw"));
        }
        // Counts are shown as the raw strings from the item, without parsing.
        remainNum.setText(newsItem.getCouponRemaining());
        useNum.setText(newsItem.getCouponUsed());
        feedText.setText(newsItem.getMessage() + "\n\n\n");
        remainNum.setTextColor(styles.getColor("Offer_Left"));
        useNum.setTextColor(styles.getColor("Offer_Taken"));
        remainLabel.setText(translator.translate(AppUtils.getLanguage(preferences), "@offer_left"));
        useLabel.setText(translator.translate(AppUtils.getLanguage(preferences), "@offer_taken"));
        remainLabel.setTypeface(App.typeface);
        useLabel.setTypeface(App.typeface);
        feedText.setTypeface(App.typeface);
        feedText.setTextColor(styles.getColor("Font_main"));
        // Offers that have not ended get the primary colours.
        if (!ended) {
            redeemButton.setTextColor(styles.getColor("Button_Pri_Font"));
            redeemButton.setButtonColor(styles.getColor("Button_Pri"));
        }
        // Shadow colour, height 4 and radius 12 apply in every state; only the text and button
        // colours differ between ended and open offers.
        redeemButton.setShadowColor(styles.getColor("Button_Sdw"));
        redeemButton.setShadowEnabled(true);
        redeemButton.setShadowHeight(4);
        redeemButton.setCornerRadius(12);
        // Every tap starts a new RedeemCouponTask, even on an ended or used offer. status is reset
        // to "active" first, so a redemption the server does not confirm ends in the "active"
        // branch of onPostExecute and onResult.
        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "active";
                redeemTask = new RedeemCouponTask();
                redeemTask.execute(null, null);
            }
        });
        // Without a link, the more button and its shadow stay invisible from onCreateView and get
        // no listener.
        if (newsItem.getLink() != null) {
            buttonShadow.setBackgroundColor(styles.getColor("Location_Bg"));
            moreButton.setText(translator.translate(AppUtils.getLanguage(preferences), "@news_btn_more"));
            moreButton.setTextColor(styles.getColor("Button_Pri_Font"));
            moreButton.setButtonColor(styles.getColor("Button_Pri"));
            moreButton.setShadowColor(styles.getColor("Button_Sdw"));
            moreButton.setShadowEnabled(true);
            moreButton.setShadowHeight(4);
            moreButton.setCornerRadius(12);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host activity must implement FragmentHost, or this cast throws
                    // ClassCastException. A null activity skips opening the page.
                    fragmentHost = (FragmentHost) getActivity();
                    if (fragmentHost != null) {
                        FragmentPage f = FragmentPage.newInstance(newsItem.getLink(), styles.getColor("Header_Font"), styles.getColor("Header"));
                        fragmentHost.showFragment(true, f, 0);
                    }
                }
            });
            moreButton.setVisibility(View.VISIBLE);
            buttonShadow.setVisibility(View.VISIBLE);
        }
        // Both callbacks reveal the views hidden in onCreateView, so the content appears once the
        // image has either loaded or failed. On error the loading drawable stays in place.
        App.imageLoader
                .load(newsItem.getFullPicture())
                .placeholder(DrawableIds.loading)
                .error(DrawableIds.loading)
                .into(feedImage, new ImageLoadCallback() {
                    @Override
                    public void onError(Exception e) {
                        feedText.setVisibility(View.VISIBLE);
                        offerStatus.setVisibility(View.VISIBLE);
                        redeemButton.setVisibility(View.VISIBLE);
                        remainLabel.setVisibility(View.VISIBLE);
                        useLabel.setVisibility(View.VISIBLE);
                        remainNum.setVisibility(View.VISIBLE);
                        useNum.setVisibility(View.VISIBLE);
                        line.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess() {
                        feedText.setVisibility(View.VISIBLE);
                        offerStatus.setVisibility(View.VISIBLE);
                        redeemButton.setVisibility(View.VISIBLE);
                        remainLabel.setVisibility(View.VISIBLE);
                        useLabel.setVisibility(View.VISIBLE);
                        remainNum.setVisibility(View.VISIBLE);
                        useNum.setVisibility(View.VISIBLE);
                        line.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These preferences only supply the language for translate. onCreate runs before
        // onCreateView and onActivityCreated, so they are ready for both.
        preferences = getActivity().getSharedPreferences(getActivity().getString(StringRes.KEY), getActivity().MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.news_feed_item_q, container, false);
        rootView.setBackgroundColor(ContextCompat.getColor(getActivity(), ColorIds.white));

        offerStatus = (ImageView) rootView.findViewById(ViewIds.offerStatus);
        redeemButton = (FButton) rootView.findViewById(ViewIds.get_redeem_use_Fbutton);
        feedImage = (ImageView) rootView.findViewById(ViewIds.feedImage);
        feedText = (TextView) rootView.findViewById(ViewIds.feedText);
        feedText.setMovementMethod(LinkMovementMethod.getInstance());
        remainLabel = (TextView) rootView.findViewById(ViewIds.qRemainText);
        useLabel = (TextView) rootView.findViewById(ViewIds.qUseText);
        remainNum = (TextView) rootView.findViewById(ViewIds.qRemainNum);
        useNum = (TextView) rootView.findViewById(ViewIds.qUseNum);
        moreButton = (FButton) rootView.findViewById(ViewIds.moreButton);
        // The more button and its shadow are INVISIBLE and keep their space. The content views
        // below are GONE until an image callback shows them.
        moreButton.setVisibility(View.INVISIBLE);
        buttonShadow = rootView.findViewById(ViewIds.buttonShadow);
        buttonShadow.setVisibility(View.INVISIBLE);
        line = rootView.findViewById(ViewIds.line);
        //loading animation
        feedText.setVisibility(View.GONE);
        offerStatus.setVisibility(View.GONE);
        redeemButton.setVisibility(View.GONE);
        remainLabel.setVisibility(View.GONE);
        useLabel.setVisibility(View.GONE);
        remainNum.setVisibility(View.GONE);
        useNum.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both tasks are cancelled with interruption, so AsyncTask calls onCancelled instead of
        // their onPostExecute, which touches this fragment's views and dialogs. The loading dialog
        // is closed as well.
        if (redeemTask != null) {
            redeemTask.cancel(true);
            redeemTask = null;
        }
        if (useTask != null) {
            useTask.cancel(true);
            useTask = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    @Override
    public void onResult(Object data) {
        // Runs after couponRequester.refresh with the reloaded NewsData. loadingDialog and mode
        // are set only by a task, so a task must have run first. This first line is outside the
        // try; any later exception is caught and printed at the end.
        if (loadingDialog.isShowing()) loadingDialog.cancel();
        try {
            NewsData o = ((NewsData) data);
            // Nothing changes unless App.initDataManager() returns true and the data is non-null.
            // Then the item at the inherited position and the status map replace newsItem and
            // coupon.
            if (App.initDataManager() && o != null) {
                newsItem = o.get(position);
                coupon = o.getStatusMap();
                if (mode.equals("redeem")) {
                    if (status != null) {
                        int b = -1;
                        // Maps the step to an index: "ready to use" 0, "redeemed" 1, "active" 2,
                        // "used" 3. Anything else gives -1, which does nothing.
                        switch (status) {

                            case "ready to use":
                                b = 0;
                                break;
                            case "redeemed":
                                b = 1;
                                break;
                            case "active":
                                b = 2;
                                break;
                            case "used":
                                b = 3;
                                break;
                            default:
                                b = -1;

                        }
                        switch (b) {
                            case 0:
                                // Builds the same code-entry dialog as
                                // RedeemCouponTask.onPostExecute, so changes must be made in both
                                // copies. Its redeem button opens the alert from
                                // buildRedeemDialog, whose positive button reads the codeInput
                                // bound here.
                                dialog = new Dialog(getActivity());
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(LayoutIds.dialog_redeem);
                                TextView title = (TextView) dialog.findViewById(ViewIds.dialogTitleText);
                                TextView subTitle = (TextView) dialog.findViewById(ViewIds.dialogSubTitleText);
                                TextView enterText = (TextView) dialog.findViewById(ViewIds.dialogEnterTextView);
                                TextView text = (TextView) dialog.findViewById(ViewIds.dialogText);
                                codeInput = (EditText) dialog.findViewById(ViewIds.dialogEnterEditText);
                                FButton redeem = (FButton) dialog.findViewById(ViewIds.dialogRedeemButton);
                                FButton cancel = (FButton) dialog.findViewById(ViewIds.dialogCancelButton);

                                title.setText(translator.translate(AppUtils.getLanguage(preferences), "@redeempage_title"));
                                subTitle.setText(translator.translate(AppUtils.getLanguage(preferences), "@redeempage_subtitle"));
                                enterText.setText(translator.translate(AppUtils.getLanguage(preferences), "@redeempage_enter_code"));
                                // Literal backslash-n pairs in the terms text become real line
                                // breaks.
                                text.setText(translator.translate(AppUtils.getLanguage(preferences), "@redeempage_tnc").replace("\\n", "\n") + "\n\n");
                                redeem.setText(translator.translate(AppUtils.getLanguage(preferences), "@redeempage_redeembtn"));
                                cancel.setText(translator.translate(AppUtils.getLanguage(preferences), "@redeempage_cancel"));

                                redeem.setTextColor(styles.getColor("Button_Pri_Font"));
                                redeem.setButtonColor(styles.getColor("Button_Pri"));
                                redeem.setShadowColor(styles.getColor("Button_Sdw"));
                                redeem.setShadowEnabled(true);
                                redeem.setShadowHeight(2);
                                redeem.setCornerRadius(12);
                                cancel.setTextColor(styles.getColor("Button_Sec_Font"));
                                cancel.setButtonColor(styles.getColor("Button_Sec"));
                                cancel.setShadowColor(styles.getColor("Button_Sdw"));
                                cancel.setShadowEnabled(true);
                                cancel.setShadowHeight(2);
                                cancel.setCornerRadius(12);

                                redeem.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogBuilder = buildRedeemDialog();
                                        alertDialog = dialogBuilder.create();
                                        alertDialog.show();
                                    }
                                });
                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                                dialog.show();
                                // Called after show; the window then fills the screen width and
                                // wraps its content in height.
                                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                break;
                            case 1:
                                // After the server sent "redeemed": true, the counts come from the
                                // refreshed item and the button moves to the redeem step.
                                remainNum.setText(newsItem.getCouponRemaining());
                                useNum.setText(newsItem.getCouponUsed());
                                redeemButton.setText(translator.translate(AppUtils.getLanguage(preferences), "@offer_button_redeem"));
                                offerStatus.setImageResource(DrawableIds.offer_redeemnow);
                                Toast.makeText(getActivity(), "Coupon Redeemed", Toast.LENGTH_LONG).show();
                                break;
                            case 2:
                                // Reached when the server did not confirm the redemption and
                                // status stayed "active". The refreshed item's expiry picks the
                                // message, and only the exact text "true" counts as expired.
                                if (("true".equals(newsItem.getExpired())))
                                    Toast.makeText(getActivity(), "Coupon Expired", Toast.LENGTH_LONG).show();
                                else
                                    Toast.makeText(getActivity(), "Please retry", Toast.LENGTH_LONG).show();
                                break;
                            case 3:
                                Toast.makeText(getActivity(), "Offer Used", Toast.LENGTH_LONG).show();
                                break;
                            default:
                                break;
                        }
                    }
                    // Logged after every redeem-mode result, whatever the status.
                    AppUtils.logWebAction("redeem end", "redeem end");
                } else if (mode.equals("use")) {
                    // Only "used", set when the server answered "used": true, marks the offer used
                    // and closes the code-entry dialog held in dialog. Any other non-null status,
                    // such as "ready to use", shows "Use Fail". A null status skips both, and
                    // UseCouponTask.onPostExecute reports it instead.
                    if (status != null) {
                        try {
                            if ("used".equals(status)) {
                                redeemButton.setText(translator.translate(AppUtils.getLanguage(preferences), "@offer_button_used"));
                                offerStatus.setImageResource(DrawableIds.offer_used);
                                dialog.dismiss();
                            } else {
                                Toast.makeText(getActivity(), "Use Fail", Toast.LENGTH_LONG).show();
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the redeem step. For "ACTIVE" and "USED" it only sets status, without contacting the
     * server or refreshing. For "null" it asks the server to redeem and then refreshes, so only
     * that branch leads on to onResult.
     */
    public class RedeemCouponTask extends AsyncTask<Void, Void, Void> {
        public RedeemCouponTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Each run replaces loadingDialog with a new instance; the isShowing check runs
            // against that new dialog.
            loadingDialog = new LoadingDialog(getActivity(), "webview", styles);
            if (!loadingDialog.isShowing())
                loadingDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Set on the worker thread before any refresh, so onResult sees "redeem".
            mode = "redeem";
            boolean r;
            // Uses the same status strings as onActivityCreated. Any other value leaves status at
            // "active" from the tap, and onPostExecute then shows the expired or retry message.
            switch (coupon.getStatus(newsItem.getId())) {
                case "ACTIVE":
                    AppUtils.logWebAction("ACTIVE", "ACTIVE");
                    status = "ready to use";
                    break;
                case "USED":
                    AppUtils.logWebAction("USED", "USED");
                    status = "used";
                    break;
                case "null":
                    // The three values are inserted without encoding.
                    requestUrl = baseUrl + "?action=redeemCoupon&appId=:app_id&uuid=:device_uuid&postId=:post_id";
                    requestUrl = requestUrl.replace(":post_id", newsItem.getId())
                            .replace(":device_uuid", AppUtils.getAndroidId(getActivity()))
                            .replace(":app_id", appId);
                    try {
                        // Three outcomes: "redeemed": true sets "redeemed" and refreshes. false
                        // leaves "active" and still refreshes. IOException or JSONException,
                        // including a reply without that key, sets null and skips the refresh.
                        JSONObject json = JsonFetcher.fetch(requestUrl);
                        r = json.getBoolean("redeemed");
                        if (r) {
                            status = "redeemed";
                        }
                        couponRequester.refresh(RedeemCouponFragment.this);
                    } catch (IOException e) {
                        e.printStackTrace();
                        status = null;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        status = null;
                    }
                    break;
                default:
                    break;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Skips all UI once the fragment has no activity, since every branch needs one.
            if (getActivity() != null) {
                // The loading dialog is closed here and again in onResult, each time only if it is
                // showing.
                if (loadingDialog.isShowing()) loadingDialog.cancel();
                if (status != null) {
                    // status is non-null here, so appending "" leaves it unchanged. "redeemed" has
                    // no case here and is left to onResult.
                    switch (status + "") {
                        case "active":
                            if (("true".equals(newsItem.getExpired())))
                                Toast.makeText(getActivity(), "Coupon Expired", Toast.LENGTH_LONG).show();
                            else
                                Toast.makeText(getActivity(), "Please retry", Toast.LENGTH_LONG).show();
                            break;
                        case "used":
                            Toast.makeText(getActivity(), "Offer Used", Toast.LENGTH_LONG).show();
                            break;
                        case "ready to use":
                            // Reached for an "ACTIVE" coupon: the code-entry dialog opens
                            // directly, without a refresh.
                            dialog = new Dialog(getActivity());
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(LayoutIds.dialog_redeem);
                            TextView title = (TextView) dialog.findViewById(ViewIds.dialogTitleText);
                            TextView subTitle = (TextView) dialog.findViewById(ViewIds.dialogSubTitleText);
                            TextView enterText = (TextView) dialog.findViewById(ViewIds.dialogEnterTextView);
                            TextView text = (TextView) dialog.findViewById(ViewIds.dialogText);
                            codeInput = (EditText) dialog.findViewById(ViewIds.dialogEnterEditText);
                            FButton redeem = (FButton) dialog.findViewById(ViewIds.dialogRedeemButton);
                            FButton cancel = (FButton) dialog.findViewById(ViewIds.dialogCancelButton);

                            title.setText(translator.translate(AppUtils.getLanguage(preferences), "@redeempage_title"));
                            subTitle.setText(translator.translate(AppUtils.getLanguage(preferences), "@redeempage_subtitle"));
                            enterText.setText(translator.translate(AppUtils.getLanguage(preferences), "@redeempage_enter_code"));
                            text.setText(translator.translate(AppUtils.getLanguage(preferences), "@redeempage_tnc").replace("\\n", "\n") + "\n\n");
                            redeem.setText(translator.translate(AppUtils.getLanguage(preferences), "@redeempage_redeembtn"));
                            cancel.setText(translator.translate(AppUtils.getLanguage(preferences), "@redeempage_cancel"));

                            redeem.setTextColor(styles.getColor("Button_Pri_Font"));
                            redeem.setButtonColor(styles.getColor("Button_Pri"));
                            redeem.setShadowColor(styles.getColor("Button_Sdw"));
                            redeem.setShadowEnabled(true);
                            redeem.setShadowHeight(2);
                            redeem.setCornerRadius(12);
                            cancel.setTextColor(styles.getColor("Button_Sec_Font"));
                            cancel.setButtonColor(styles.getColor("Button_Sec"));
                            cancel.setShadowColor(styles.getColor("Button_Sdw"));
                            cancel.setShadowEnabled(true);
                            cancel.setShadowHeight(2);
                            cancel.setCornerRadius(12);

                            redeem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogBuilder = buildRedeemDialog();
                                    alertDialog = dialogBuilder.create();
                                    alertDialog.show();
                                }
                            });
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            dialog.show();
                            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Sends the filled-in use URL. Success is reported only through onResult after the refresh;
     * onPostExecute reports a failed request.
     */
    public class UseCouponTask extends AsyncTask<Void, Void, Void> {
        /**
         * The use URL, already filled in by buildRedeemDialog, including the encoded code.
         */
        public String url;

        public UseCouponTask(String u) {
            url = u;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Replaces loadingDialog, which onResult, this task's onPostExecute and onDestroyView
            // cancel.
            loadingDialog = new LoadingDialog(getActivity(), "webview", styles);
            if (!loadingDialog.isShowing())
                loadingDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {

            // Set before the refresh so onResult takes the "use" branch.
            mode = "use";
            JSONObject json;
            boolean r;
            try {
                // "used": true sets "used" and refreshes. false leaves "ready to use" and still
                // refreshes. IOException or JSONException, including a missing key, sets null and
                // skips the refresh.
                json = JsonFetcher.fetch(url);
                r = json.getBoolean("used");
                if (r) {
                    status = "used";
                }
                couponRequester.refresh(RedeemCouponFragment.this);
            } catch (IOException e) {
                e.printStackTrace();
                status = null;
            } catch (JSONException e) {
                e.printStackTrace();
                status = null;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A failed request never reaches onResult, so its dialog is closed here.
            if (status == null) {
                // This is the only place the dialog is closed when the request failed.
                loadingDialog.cancel();
                Toast.makeText(getActivity(), "Use Fail", Toast.LENGTH_LONG).show();
            }
        }
    }

}
