/*
 * Shows the checkout screen for a single product from the Intent extras: unit price, quantity,
 * subtotal, transport fee, total, payment method, card entry and contact details. The init methods
 * called from onCreate fill the layout, and the quantity buttons recompute the subtotal, the
 * transport fee and the total in place. Pay checks the network, the card and the contact details,
 * then runs OrderTask, which posts the order JSON from buildOrderJson. On success it opens the
 * returned checkout URL in a web fragment over the screen. showInFrame2 and showInFrame3 stack
 * overlay frames below the toolbar, and onBackPressed closes them before leaving the screen.
 */
package com.dralevan.view.product;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.zenbetix.como.library.App;
import com.devmarvel.creditcardentry.library.CreditCardForm;

import info.hoang8f.widget.FButton;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CreditCardFragment;
import unnamed.HostFragment;
import unnamed.DrawableIds;
import unnamed.ViewIds;
import unnamed.LayoutIds;
import unnamed.AppUtils;
import unnamed.WebPaymentFragment;
import unnamed.StringRes;
import unnamed.PriceUtils;
import androidx.fragment.app.FragmentTransaction;
import unnamed.LoadingDialog2;
import unnamed.RequestParams;
import unnamed.HttpRequestClient;
import unnamed.LocalizedStrings;
import unnamed.HttpClient;
import unnamed.ThemeConfig;
import unnamed.ResponseHandler;
import unnamed.ColorIds;
import unnamed.ProductModel;

public class PaymentActivity extends AppCompatActivity {

    /**
     * Product being bought, read from the Intent extras in onCreate. Its type picks getPriceType1
     * or getPriceType2 as the unit price everywhere prices are shown.
     */
    private ProductModel.Item product;
    private ThemeConfig themeObject;
    private LocalizedStrings labelObject;

    /**
     * Preferences file named by StringRes.KEY. It supplies the UI language and, through Member_id,
     * Member_Name and Member_Email, the logged-in member that switches the contact and login
     * handling.
     */
    private SharedPreferences prefs;
    private LinearLayout payerInfoLayout;

    private TextView totalAmountPrice;

    /**
     * Set only when the first payment method needs a card; the pay button checks card validity
     * only when this is non-null.
     */
    private CreditCardFragment creditCardDialog;
    private ImageView paymentMethodButton, creditCardButton, personalInfoButton;
    /**
     * Contact form created in initPayerInfo; the pay button, onBackPressed and buildOrderJson all
     * read it, so initPayerInfo must run before any of them.
     */
    private HostFragment personalInfoFragment;

    private TextView subTotalPrice, transportPrice, productQuantity, toolbarTitle;
    private Context context;
    private Activity activity;
    /**
     * Kept so onPause can cancel a running order request.
     */
    private OrderTask orderTask;
    /**
     * Mirror the check icons of the contact and payment rows; onBackPressed scrolls to the pay
     * button only when both are true.
     */
    private Boolean personalInfoChecked = false, paymentMethodChecked = false;
    private Handler handler = new Handler();
    private int quantityLimit = 50;
    private String appId, apiUrl;
    /**
     * Built from the product in onCreate before initPayerInfo, which reads it to decide the
     * payment row and whether a card row appears.
     */
    private PaymentMethods paymentMethods;

    private ScrollView scrollView;

    private TextView personalNameField, personalNumField, personalAddressField, personalEmailField;

    /**
     * Fills the whole screen from the Intent extras and wires the terms link and the pay button.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;

        // getExtras is dereferenced directly, so the Intent must carry product, ThemeObject,
        // LabelObject, appId and apiUrl.
        Bundle bundle = getIntent().getExtras();
        product = bundle.getParcelable("product");
        themeObject = bundle.getParcelable("ThemeObject");
        labelObject = bundle.getParcelable("LabelObject");
        appId = bundle.getString("appId");
        apiUrl = bundle.getString("apiUrl");

        paymentMethods = new PaymentMethods(product.getPaymentMethods());

        AppUtils.logWebAction("current_product_item", product.getId() + "   " + product.getName());
        // prefs must be set before the init calls below, since each one translates its labels with
        // the language stored there.
        prefs = getHostActivity().getSharedPreferences(getHostActivity().getString(StringRes.KEY), Context.MODE_PRIVATE);

        creditCardDialog = null;
        personalInfoFragment = null;

        // initToolbar must come first because it calls setContentView; every findViewById in the
        // later init methods depends on that layout.
        initToolbar();
        initProductDetail();
        initQuantityControls();
        initPayerInfo();
        initSubTotal();

        scrollView = (ScrollView) findViewById(ViewIds.scrollView1);

        TextView terms = (TextView) findViewById(ViewIds.terms);
        terms.setClickable(true);
        terms.setText(labelObject.translate(AppUtils.getLanguage(prefs), "@payment_t_and_c"));
        // Tapping the terms text opens a dialog whose message is the product description, with a
        // single Close button.
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
                builder.setTitle(labelObject.translate(AppUtils.getLanguage(prefs), "@payment_t_and_c"));
                builder.setMessage(product.getDescription());
                builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        LinearLayout subTotalLayout = (LinearLayout) findViewById(ViewIds.subTotalLayout);

        TextView totalAmount = (TextView) subTotalLayout.findViewById(ViewIds.total_amount);
        totalAmount.setText(labelObject.translate(AppUtils.getLanguage(prefs), "@payment_total"));

        TextView currency2 = (TextView) subTotalLayout.findViewById(ViewIds.total_amount_currency);
        currency2.setText(product.getCurrency());

        totalAmountPrice = (TextView) subTotalLayout.findViewById(ViewIds.total_amount_price);
        // The first total is a quantity of 1 with its transport fee, waived from the threshold on.
        if (product.getType() == product.TYPE_FIXED) {
            // Example: a unit price of 20, a transport price of 5 and a threshold of 50 give 20 +
            // 5 = 25 here; with a threshold of 15 the fee is 0 and the total is 20.
            totalAmountPrice.setText(AppUtils.formatDecimal(PriceUtils.calculatePrice(product.getPriceType1(), "+", transportFee(product.getPriceType1()))));
        } else if (product.getType() == product.TYPE_VARIABLE) {
            totalAmountPrice.setText(AppUtils.formatDecimal(PriceUtils.calculatePrice(product.getPriceType2(), "+", transportFee(product.getPriceType2()))));
        }

        View shadowView = (View) findViewById(ViewIds.buttonShadow);
        shadowView.setBackgroundColor(Color.parseColor("#f2f2f2"));

        // Pay button styled from the theme colours; its listener is the only path to starting
        // OrderTask.
        FButton button1 = (FButton) findViewById(ViewIds.submitButton);
        button1.setText(labelObject.translate(AppUtils.getLanguage(prefs), "@payment_btn_pay"));
        button1.setTypeface(App.typeface);
        button1.setTextColor(themeObject.getColor("Button_Pri_Font"));
        button1.setButtonColor(themeObject.getColor("Button_Pri"));
        button1.setShadowColor(themeObject.getColor("Button_Sdw"));
        button1.setShadowEnabled(true);
        button1.setShadowHeight(2);
        button1.setCornerRadius(12);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When offline, no validation runs; only a network warning appears.
                if (AppUtils.isOnline(getHostActivity())) {
                    // Only valid personal info allows the order to be submitted
                    Boolean flag = false;
                    if (creditCardDialog != null) {
                        if (!creditCardDialog.isCardValid()) {
                            new LoadingDialog2(activity, 3)
                                    .setTitleText(labelObject.translate(AppUtils.getLanguage(prefs), "@payment_warning_creditInfo"))
                                    .show();
                            // An invalid card stops the order here.
                            return;
                        }
                    }
                    // Contact details are required: flag becomes true only when the fragment
                    // reports them valid, otherwise a warning appears and nothing is sent.
                    if (personalInfoFragment != null) {
                        if (personalInfoFragment.getValid()) {
                            flag = true;
                        } else {
                            new LoadingDialog2(activity, 3)
                                    .setTitleText(labelObject.translate(AppUtils.getLanguage(prefs), "@payment_warning_personalInfo"))
                                    .show();
                        }
                    }
                    if (flag) {
                        submit();
                    }
                } else {
                    new LoadingDialog2(activity, 3)
                            .setTitleText(labelObject.translate(AppUtils.getLanguage(prefs), "@payment_warning_network")).show();
                }
            }

            // Each tap that passes validation replaces orderTask with a fresh task, since an
            // AsyncTask instance can be executed only once.
            private void submit() {
                startOrder();
            }

            private void startOrder() {
                orderTask = new OrderTask();
                orderTask.execute();
            }
        });
    }

    /**
     * Handles the toolbar home arrow so it behaves like hardware back and closes overlays first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Hides the soft keyboard of the focused view before navigating, so it does not stay open
        // over the previous layer.
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the content view and styles the toolbar from the theme; onCreate calls it before any
     * other init method.
     */
    private void initToolbar() {
        setContentView(LayoutIds.payment);
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(ViewIds.toolbar_title);
        setSupportActionBar(toolbar);
        toolbarTitle.setText(product.getTitle());
        toolbarTitle.setTextColor(themeObject.getColor("Header_Font"));
        toolbarTitle.setTypeface(App.typeface);
        toolbar.setBackgroundColor(themeObject.getColor("Header"));

        ActionBar bar = getSupportActionBar();
        Resources res = getResources();
        int back_button;
        // One specific application id gets a different back icon drawable; all other apps use the
        // left arrow.
        switch (AppUtils.getAppIdFromContext(this)) {
            case "com.zenbetix.sports.reformabit":
                back_button = DrawableIds.stat_back;
                break;
            default:
                back_button = DrawableIds.left;
                break;
        }

        // The home indicator is the chosen drawable scaled to 60% in both directions.
        bar.setHomeAsUpIndicator(AppUtils.scaledDrawableFromResource(res, back_button, 0.6f, 0.6f));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        // Window.setStatusBarColor exists only from API 21, so older devices keep the default
        // status bar; newer ones get a darkened header colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarColor = Color.parseColor(themeObject.getColorString("Header"));
            getWindow().setStatusBarColor(AppUtils.darkenColor(statusBarColor));
        }
    }

    /**
     * Sets up the payment method, credit card and contact rows from paymentMethods, the product's
     * requirements and whether a member is logged in.
     */
    private void initPayerInfo() {
        //Init Payment Method
        payerInfoLayout = (LinearLayout) findViewById(ViewIds.payer_info);
        LinearLayout paymentMethodField = (LinearLayout) payerInfoLayout.findViewById(ViewIds.payment_method_field);
        paymentMethodButton = (ImageView) payerInfoLayout.findViewById(ViewIds.payment_method);
        TextView paymentMethodText = (TextView) payerInfoLayout.findViewById(ViewIds.payment_method_text);
        paymentMethodText.setText(labelObject.translate(AppUtils.getLanguage(prefs), "@payment_method"));
        // With exactly one method there is nothing to choose, so the row starts checked and taps
        // do nothing; otherwise it starts unchecked.
        if (paymentMethods.isSingleMethod()) {
            setPaymentMethodChecked();
            paymentMethodField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        } else {
            setPaymentMethodUnchecked();
            paymentMethodField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With several methods a tap only logs how many there are; the order still
                    // sends the first method from getSelectedMethod.
                    AppUtils.logWebAction("Number of Payment Method", "" + paymentMethods.getMethodCount());
                }
            });
        }

        //Init Credit Card
        RelativeLayout creditCardField = (RelativeLayout) payerInfoLayout.findViewById(ViewIds.payer_credit_card_field);
        // The card row is shown only when the first method is not "paypal"; in that case
        // creditCardDialog is created here and the pay button checks it.
        if (paymentMethods.isCardRequired()) {
            creditCardField.setVisibility(View.VISIBLE);

            creditCardDialog = new CreditCardFragment();
            creditCardButton = (ImageView) payerInfoLayout.findViewById(ViewIds.payer_credit_card);
            creditCardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the card dialog only when it is not already added, so repeated taps do
                    // not stack dialogs.
                    if (getSupportFragmentManager().findFragmentByTag("creditdialog") == null && !creditCardDialog.isAdded()) {
                        creditCardDialog.show(getSupportFragmentManager(), "credit_dialog");
                    }
                }
            });
        } else {
            creditCardField.setVisibility(View.GONE);
        }

        //Init Personal Info Section
        LinearLayout personalInfoField = (LinearLayout) payerInfoLayout.findViewById(ViewIds.payer_personal_field);
        personalInfoField.setVisibility(View.VISIBLE);
        // The contact form is created on every path, so personalInfoFragment is never null after
        // this method.
        personalInfoFragment = HostFragment.newInstance(product, labelObject);
        TextView payer_detail_text = (TextView) payerInfoLayout.findViewById(ViewIds.Payer_detail_text);

        String str = labelObject.translate(AppUtils.getLanguage(prefs), "@payment_contact");

        payer_detail_text.setText(str);

        personalInfoButton = (ImageView) payerInfoLayout.findViewById(ViewIds.payer_personal_info);

        LinearLayout pesonal_preview = (LinearLayout) payerInfoLayout.findViewById(ViewIds.pesonal_preview);
        personalNameField = (TextView) pesonal_preview.findViewById(ViewIds.personal_name_field);
        personalNumField = (TextView) pesonal_preview.findViewById(ViewIds.personal_num_field);
        personalAddressField = (TextView) pesonal_preview.findViewById(ViewIds.personal_address_field);
        personalEmailField = (TextView) pesonal_preview.findViewById(ViewIds.personal_email_field);

        // A logged-in member needs no name or email entry: the preview shows both from prefs, and
        // phone and address are hidden.
        if (prefs.getString("Member_id", null) != null) {
            pesonal_preview.setVisibility(View.VISIBLE);
            personalNameField.setVisibility(View.VISIBLE);
            personalNumField.setVisibility(View.GONE);
            personalAddressField.setVisibility(View.GONE);
            personalEmailField.setVisibility(View.VISIBLE);
            personalEmailField.setText(prefs.getString("Member_Email", ""));

            if (prefs.getString("Member_id", null) != null) {
                personalNameField.setText(prefs.getString("Member_Name", ""));
            }

            // Without a required phone the member's stored details are enough, so the contact row
            // starts checked and valid with no listener. Otherwise the form must still be opened
            // to enter a phone number.
            if (!product.isPhoneRequired()) {
                personalInfoFragment.setValid(true);
                personalInfoButton.setImageResource(DrawableIds.checked_icon);
                personalInfoChecked = true;
            } else {
                personalInfoFragment.setValid(false);
                personalInfoButton.setImageResource(DrawableIds.add);
                personalInfoChecked = false;

                personalInfoField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        View frame = findViewById(ViewIds.content_frame2);
                        toolbarTitle.setText(labelObject.translate(AppUtils.getLanguage(prefs), "@payment_contact"));

                        // After the first opening the frame stays in the window hidden
                        // (onBackPressed sets it GONE), so later taps only make it visible again
                        // and keep the entered values.
                        if ((frame != null)) {
                            frame.setVisibility(View.VISIBLE);
                        } else {
                            showInFrame2(personalInfoFragment);
                        }
                    }
                });
            }
        } else {
            // Guests always fill the form. The row keeps whatever check state the layout and
            // fragment start with until the form reports back.
            personalInfoField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    View frame = findViewById(ViewIds.content_frame2);
                    toolbarTitle.setText(labelObject.translate(AppUtils.getLanguage(prefs), "@payment_contact"));

                    if ((frame != null)) {
                        frame.setVisibility(View.VISIBLE);
                    } else {
                        showInFrame2(personalInfoFragment);
                    }
                }
            });
        }
    }


    /**
     * Fills the subtotal and transport rows for a quantity of 1; the quantity buttons update the
     * same TextViews later.
     */
    private void initSubTotal() {
        LinearLayout paymentLayout = (LinearLayout) findViewById(ViewIds.payment);

        TextView subTotal = (TextView) paymentLayout.findViewById(ViewIds.subTotal);
        subTotal.setText(labelObject.translate(AppUtils.getLanguage(prefs), "@payment_subtotal"));

        subTotalPrice = (TextView) paymentLayout.findViewById(ViewIds.subTotal_price);
        if (product.getType() == product.TYPE_FIXED) {
            subTotalPrice.setText(AppUtils.formatDecimal(BigDecimal.valueOf(product.getPriceType1())));
        } else if (product.getType() == product.TYPE_VARIABLE) {
            subTotalPrice.setText(AppUtils.formatDecimal(BigDecimal.valueOf(product.getPriceType2())));
        }

        RelativeLayout transport_layout = (RelativeLayout) paymentLayout.findViewById(ViewIds.transport_layout);
        // The transport row is hidden when the product has no transport, but its price is still
        // computed below and read by buildOrderJson.
        if (product.hasTransport()) {
            transport_layout.setVisibility(View.VISIBLE);
        } else {
            transport_layout.setVisibility(View.GONE);
        }

        TextView transport_text = (TextView) paymentLayout.findViewById(ViewIds.transport);
        transport_text.setText(labelObject.translate(AppUtils.getLanguage(prefs), "@payment_transport_fee"));

        transportPrice = (TextView) paymentLayout.findViewById(ViewIds.transport_price);
        // Example: a variable product priced 30, a transport price of 5 and a threshold of 25
        // shows 0, since 30 reaches the threshold.
        transportPrice.setText(AppUtils.formatDecimal(BigDecimal.valueOf(transportFee(product.getType() == product.TYPE_VARIABLE ? product.getPriceType2() : product.getPriceType1()))));

        TextView currency1 = (TextView) paymentLayout.findViewById(ViewIds.subTotal_currency);
        currency1.setText(String.valueOf(product.getCurrency()));
        TextView currency2 = (TextView) paymentLayout.findViewById(ViewIds.transport_currency);
        currency2.setText(String.valueOf(product.getCurrency()));

    }

    /** The transport fee of a subtotal: none from the free-shipping threshold on, as the quantity buttons reckon it. */
    private double transportFee(double subTotal) {
        // Example: threshold 50 and transport price 5 give 5 for a subtotal of 49.99 and 0 for
        // exactly 50, because the comparison is inclusive.
        return subTotal >= product.getFreeShippingThreshold() ? 0 : product.getTransportPrice();
    }

    /**
     * Wires the minus and plus buttons. Each recomputes quantity × unit price, the transport fee
     * against the threshold and the total, and writes all three TextViews.
     */
    private void initQuantityControls() {

        RelativeLayout productUnitModifyLayout = (RelativeLayout) findViewById(ViewIds.payment_product_unit_modify);
        productQuantity = (TextView) productUnitModifyLayout.findViewById(ViewIds.product_quantity);
        // The quantity lives only in this TextView; the buttons and buildOrderJson all parse or
        // read its text.
        productQuantity.setText("1");
        ImageView minusButton = (ImageView) productUnitModifyLayout.findViewById(ViewIds.minus_button);
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int quantity = Integer.parseInt(productQuantity.getText().toString());
                // The quantity never drops below 1, so a tap at 1 changes nothing.
                if (quantity > 1) {
                    BigDecimal subTotal = null;
                    int newQuantity = quantity - 1;
                    productQuantity.setText(String.valueOf(newQuantity));
                    if (product.getType() == product.TYPE_FIXED) {
                        subTotal = PriceUtils.calculatePrice((double) newQuantity, "x", product.getPriceType1());
                    } else if (product.getType() == product.TYPE_VARIABLE) {
                        subTotal = PriceUtils.calculatePrice((double) newQuantity, "x", product.getPriceType2());
                    }
                    AppUtils.logWebAction("subTotal", String.valueOf(subTotal));
                    subTotalPrice.setText(String.valueOf(subTotal));

                    BigDecimal transportPrice = BigDecimal.valueOf(product.getTransportPrice());
                    // Same inclusive threshold rule as transportFee. Example: unit 20, threshold
                    // 50: quantity 2 gives 40, so the fee applies; quantity 3 gives 60, so the fee
                    // becomes 0.
                    if (subTotal.compareTo(BigDecimal.valueOf(product.getFreeShippingThreshold())) >= 0) {
                        transportPrice = BigDecimal.ZERO;
                    }
                    PaymentActivity.this.transportPrice.setText(AppUtils.formatDecimal(transportPrice));
                    // Total = subtotal + transport. With unit 20 and transport 5: quantity 2 shows
                    // 45, and quantity 3 shows 60 because the fee is waived.
                    totalAmountPrice.setText(AppUtils.formatDecimal(PriceUtils.combineAmounts(subTotal, "+", transportPrice)));

                }
            }
        });

        ImageView plusButton = (ImageView) productUnitModifyLayout.findViewById(ViewIds.add_button);
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BigDecimal subTotal = null;
                // Each tap adds one to the displayed quantity, and the price rows are rebuilt with
                // the same rules as the minus button.
                int newQuantity = Integer.parseInt(productQuantity.getText().toString()) + 1;
                productQuantity.setText(String.valueOf(newQuantity));
                if (product.getType() == product.TYPE_FIXED) {
                    subTotal = PriceUtils.calculatePrice((double) newQuantity, "x", product.getPriceType1());
                } else if (product.getType() == product.TYPE_VARIABLE) {
                    subTotal = PriceUtils.calculatePrice((double) newQuantity, "x", product.getPriceType2());
                }
                subTotalPrice.setText(String.valueOf(subTotal));

                BigDecimal transportPrice = BigDecimal.valueOf(product.getTransportPrice());
                if (subTotal.compareTo(BigDecimal.valueOf(product.getFreeShippingThreshold())) >= 0) {
                    transportPrice = BigDecimal.ZERO;
                }
                PaymentActivity.this.transportPrice.setText(AppUtils.formatDecimal(transportPrice));
                totalAmountPrice.setText(AppUtils.formatDecimal(PriceUtils.combineAmounts(subTotal, "+", transportPrice)));
            }
        });

    }

    /**
     * Shows the product thumbnail, name, currency and unit price at the top of the screen.
     */
    private void initProductDetail() {
        RelativeLayout productUnitDetailLayout = (RelativeLayout) findViewById(ViewIds.payment_product_unit_detail);
        ImageView thumbView = (ImageView) productUnitDetailLayout.findViewById(ViewIds.product_thumb);
        // The thumbnail is a square 30% of the stored screen width. With no stored width the
        // default 720 gives (int)(720 × 0.3) = 216 pixels per side.
        thumbView.getLayoutParams().height = (int) ((prefs.getInt("screenWidth", 720)) * 0.3);
        thumbView.getLayoutParams().width = (int) ((prefs.getInt("screenWidth", 720)) * 0.3);
        thumbView.requestLayout();

        // Loads the first image URL into the thumbnail, so getImageUrls must hold at least one
        // entry; the loading drawable shows while loading and on error.
        App.imageLoader.load(product.getImageUrls().get(0)).placeholder(DrawableIds.loading).error(DrawableIds.loading).fit().noCache().into(thumbView);

        TextView nameView = (TextView) productUnitDetailLayout.findViewById(ViewIds.product_name);
        nameView.setText(product.getName());

        TextView currencyView = (TextView) productUnitDetailLayout.findViewById(ViewIds.unit_prefix);
        currencyView.setText(product.getCurrency());

        TextView priceView = (TextView) productUnitDetailLayout.findViewById(ViewIds.unit_price);

        if (product.getType() == product.TYPE_FIXED) {
            priceView.setText(AppUtils.formatDecimal(BigDecimal.valueOf(product.getPriceType1())));
        } else if (product.getType() == product.TYPE_VARIABLE) {
            priceView.setText(AppUtils.formatDecimal(BigDecimal.valueOf(product.getPriceType2())));
        }
    }

    /**
     * Shows a fragment in the content_frame2 overlay, which covers the window below the action
     * bar.
     */
    private void showInFrame2(Fragment fragment) {

        int actionbarHeight = getSupportActionBar().getHeight();

        View showTheContent;
        FragmentTransaction beginTransaction;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.BOTTOM;
        // The top margin equal to the action bar height keeps the overlay from covering the
        // toolbar, so its title and home arrow stay usable.
        params.setMargins(0, actionbarHeight, 0, 0);


        // First use: the frame layout is inflated and added to the window, then the fragment
        // replaces its content; the commit at the end applies it.
        if (findViewById(ViewIds.content_frame2) == null) {
            showTheContent = getLayoutInflater().inflate(LayoutIds.content_frame2, null);
            getWindow().addContentView(showTheContent, params);
            beginTransaction = getSupportFragmentManager().beginTransaction();
            beginTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
            beginTransaction.replace(ViewIds.content_frame2, fragment, fragment.getClass().getSimpleName());
        } else {
            // A hidden frame is reused: the fragment is swapped in, committed and the frame shown,
            // with no back-stack entry.
            if (findViewById(ViewIds.content_frame2).getVisibility() == View.INVISIBLE || findViewById(ViewIds.content_frame2).getVisibility() == View.GONE) {
                showTheContent = findViewById(ViewIds.content_frame2);
                beginTransaction = getSupportFragmentManager().beginTransaction();
                beginTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                beginTransaction.replace(ViewIds.content_frame2, fragment, fragment.getClass().getSimpleName());
                beginTransaction.commit();
                showTheContent.setVisibility(View.VISIBLE);
                return;
            } else {
                // A frame already visible gets the fragment added on top and pushed on the back
                // stack under its class name.
                beginTransaction = getSupportFragmentManager().beginTransaction();
                beginTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                beginTransaction.add(ViewIds.content_frame2, fragment, fragment.getClass().getSimpleName());
                beginTransaction.addToBackStack(fragment.getClass().getSimpleName());
            }
        }

        beginTransaction.commit();
    }

    /**
     * Same three cases as showInFrame2 for content_frame3, which carries the web payment page.
     * onBackPressed removes that frame from the window, so each later call inflates it anew.
     */
    private void showInFrame3(Fragment fragment) {

        int actionbarHeight = getSupportActionBar().getHeight();

        View showTheContent;
        FragmentTransaction beginTransaction;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.BOTTOM;
        params.setMargins(0, actionbarHeight, 0, 0);


        if (findViewById(ViewIds.content_frame3) == null) {
            showTheContent = getLayoutInflater().inflate(LayoutIds.content_frame3, null);
            getWindow().addContentView(showTheContent, params);
            beginTransaction = getSupportFragmentManager().beginTransaction();
            beginTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
            beginTransaction.replace(ViewIds.content_frame3, fragment, fragment.getClass().getSimpleName());
        } else {
            if (findViewById(ViewIds.content_frame3).getVisibility() == View.INVISIBLE || findViewById(ViewIds.content_frame3).getVisibility() == View.GONE) {
                showTheContent = findViewById(ViewIds.content_frame3);
                beginTransaction = getSupportFragmentManager().beginTransaction();
                beginTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                beginTransaction.replace(ViewIds.content_frame3, fragment, fragment.getClass().getSimpleName());
                beginTransaction.commit();
                showTheContent.setVisibility(View.VISIBLE);
                return;
            } else {
                beginTransaction = getSupportFragmentManager().beginTransaction();
                beginTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                beginTransaction.add(ViewIds.content_frame3, fragment, fragment.getClass().getSimpleName());
                beginTransaction.addToBackStack(fragment.getClass().getSimpleName());
            }
        }

        beginTransaction.commit();
    }

    /**
     * Closes layers in order: the web payment frame first, then the contact form; the Activity
     * finishes only when neither is showing.
     */
    @Override
    public void onBackPressed() {
        final View frame3 = findViewById(ViewIds.content_frame3);

        if (frame3 != null) {
            // frame3 is removed from its parent instead of hidden, so the next showInFrame3 starts
            // from a fresh frame.
            ViewGroup vg = (ViewGroup) (frame3.getParent());
            vg.removeView(frame3);
        } else {
            final View frame2 = findViewById(ViewIds.content_frame2);
            // While frame2 is showing, back never leaves the screen; if the contact form is not
            // the visible fragment, the press changes nothing.
            if ((frame2 != null) && frame2.getVisibility() != View.GONE) {
                if (personalInfoFragment.isVisible()) {
                    // Closing the form hands its values back through submitPaymentInfo, restores
                    // the product title and hides the frame so it can be reopened later.
                    personalInfoFragment.submitPaymentInfo();
                    toolbarTitle.setText(product.getTitle());
                    frame2.setVisibility(View.GONE);
                    if (personalInfoChecked && paymentMethodChecked) {
                        Handler handler = new Handler();
                        // The 500 ms delay lets the layout settle after the frame hides before
                        // scrolling down to the pay button; it runs only when both contact and
                        // payment rows are checked.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                    }
                                });
                            }
                        }, 500);
                    }
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Cancels any running order when the screen pauses and drops the reference, so a later pay tap
     * starts a new task.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (orderTask != null) {
            orderTask.cancel(true);
            orderTask = null;
        }
    }

    /**
     * Creates the order on the server and fetches a checkout URL, then opens that URL in the web
     * payment overlay. The fields below carry results from the response handlers to onPostExecute.
     */
    class OrderTask extends AsyncTask<Object, Object, Boolean> {

        private LoadingDialog2 dialog;
        private Boolean success;
        private String link;
        private String orderId, customerId;
        private String paypalUrl;
        private JSONObject data;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog stays up for the whole request and onPostExecute dismisses it;
            // one app id gets a different progress bar colour.
            dialog = new LoadingDialog2(activity, 5).setTitleText("Loading");

            if (AppUtils.getAppIdFromContext(getHostActivity()).equals("com.zenbetix.sports.reformabit")) {
                dialog.getProgressHelper().setBarColor(ContextCompat.getColor(activity, ColorIds.text_reformabit));
            }

            dialog.show();

            // Results are cleared before each run, so onPostExecute never sees values from an
            // earlier order.
            orderId = null;
            customerId = null;
            paypalUrl = null;
            success = false;
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            // Offline at run time, the task returns false without building or sending anything.
            if (AppUtils.isOnline(getHostActivity())) {
                JSONObject main = buildOrderJson();
                RequestParams requestParams = new RequestParams();
                requestParams.put("appId", appId);
                requestParams.put("cartJson", main.toString());

                // Members are identified by loginType "FB", plus the Facebook SDK's current user
                // id and token when a token exists. Guests send loginType "uuid" with the device's
                // Android id.
                if (prefs.getString("Member_id", null) != null) {
                    requestParams.put("loginType", "FB");

                    if (AccessToken.getCurrentAccessToken() != null) {
                        requestParams.put("loginId", AccessToken.getCurrentAccessToken().getUserId());
                        requestParams.put("accessToken", AccessToken.getCurrentAccessToken().getToken());
                    }
                } else {
                    requestParams.put("loginType", "uuid");
                    requestParams.put("uuid", AppUtils.getAndroidId(getHostActivity()));
                }

                AppUtils.logWebAction("URLEncoder.encode(main.toString())!!!!!!", main.toString());
                // The order is posted to the API URL from the extras with action=createOrder, with
                // the order JSON as text in the cartJson field.
                link = apiUrl + "?action=createOrder";
                AppUtils.logWebAction("link!!!!!!", link);

                HttpRequestClient client = new HttpRequestClient();
                client.post(link, requestParams, new ResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String str = new String(responseBody);
                        AppUtils.logWebAction("str", str);
                        try {
                            JSONObject obj = new JSONObject(str);
                            AppUtils.logWebAction("obj", obj.toString());

                            // The chain succeeds only when the response has a true status and a
                            // data object with no error entry; any other case or parse failure
                            // sets success to false.
                            if (!obj.isNull("status")) {
                                success = obj.getBoolean("status");
                                if (success) {
                                    data = obj.getJSONObject("data");

                                    // getString throws JSONException when customerId or orderId is
                                    // missing, which the outer catch turns into a failure.
                                    if (data.isNull("error")) {
                                        customerId = data.getString("customerId");
                                        orderId = data.getString("orderId");

                                        AppUtils.logWebAction("orderId", orderId);

                                        if (customerId != null && orderId != null) {
                                            // Placeholders are filled by plain replace. Example:
                                            // appId "a1" and orderId "42" give apiUrl +
                                            // "?action=setExpressCheckout&appId=a1&orderId=42".
                                            String checkoutLink = apiUrl + "?action=setExpressCheckout&appId=:app_id&orderId=:orderId";
                                            checkoutLink = checkoutLink.replace(":app_id", appId);
                                            checkoutLink = checkoutLink.replace(":orderId", orderId);

                                            AppUtils.logWebAction("link", checkoutLink);
                                            HttpClient client = new HttpRequestClient();
                                            // The checkout request gets a 60000 ms (one minute)
                                            // timeout; a failure or timeout sets success to false
                                            // and leaves paypalUrl null.
                                            client.setTimeout(60000);
                                            client.get(checkoutLink, new ResponseHandler() {
                                                @Override
                                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                                    try {
                                                        String str2 = new String(responseBody);
                                                        AppUtils.logWebAction("str", str2);
                                                        JSONObject jsonObj = new JSONObject(str2);

                                                        // Only a true status in the checkout response reads
                                                        // the url field, which onPostExecute needs before it
                                                        // opens anything.
                                                        if (!jsonObj.isNull("status")) {
                                                            success = jsonObj.getBoolean("status");
                                                            if(success){
                                                                paypalUrl = jsonObj.getString("url");
                                                            }
                                                        } else {
                                                            success = false;
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                        success = false;
                                                    }
                                                }

                                                @Override
                                                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                                    success = false;
                                                }
                                            });

                                            AppUtils.logWebAction("endUser_paypal_LINK", checkoutLink);

                                        } else {
                                            success = false;
                                        }
                                    } else {
                                        // A server error is shown as a toast with the first entry
                                        // of data.error. Toasts must be made on the main thread,
                                        // hence runOnUiThread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    Toast.makeText(getHostActivity(), data.getJSONArray("error").getString(0), Toast.LENGTH_SHORT).show();
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    success = false;
                                                }
                                            }
                                        });

                                        success = false;
                                    }
                                } else {
                                    success = false;
                                }
                            }
                            else {
                                success = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            success = false;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        success = false;
                    }
                });


                // Returns the success field, which onPreExecute reset to false and the response
                // handlers above write.
                return success;
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Dismisses the loading dialog; the web page opens only when the result is true and a
            // checkout URL was received.
            if (getHostActivity() != null) {

                if (dialog.isShowing()) {
                    dialog.cancel();
                }

                if (result) {
                    if (paypalUrl != null) {
                        // The network is checked again before loading the checkout page, since the
                        // page needs a connection.
                        if (AppUtils.isOnline(getHostActivity())) {

                            if (customerId != null && orderId != null) {
                                String checkoutLink = apiUrl + "?action=setExpressCheckout&appId=:app_id&orderId=:orderId";
                                AppUtils.logWebAction("endUser_paypal_LINK", checkoutLink.replace(":order_id", orderId));
                                // The checkout URL from the server is shown in the content_frame3
                                // overlay, above the rest of the screen.
                                WebPaymentFragment webFragment = WebPaymentFragment.newInstance(paypalUrl);

                                showInFrame3(webFragment);

                            } else {
                                new LoadingDialog2(activity, 1).setTitleText("Oops...")
                                        .setContentText("Something went wrong! Please try again.")
                                        .show();

                            }

                        } else {


                            // When offline, the task's own dialog is switched to an alert with a
                            // network message and an OK button.
                            dialog.changeAlertType(1);
                            dialog.setTitleText("Oops...!").setContentText("Please check your network.").setConfirmText("OK");
                        }
                    }
                }


            }

        }
    }

    /**
     * Wraps the product's method names. The first entry is both the selected method and the one
     * that decides whether a card is needed.
     */
    public class PaymentMethods {
        private ArrayList<String> methods;
        boolean cardRequired = false;
        private String selectedMethod;

        /**
         * The list must be non-null with at least one entry, since get(0) is called at once.
         */
        public PaymentMethods(ArrayList<String> paymentMethods) {
            methods = paymentMethods;
            selectedMethod = methods.get(0);

            // Only "paypal" skips card entry; any other first method, whatever its name, makes the
            // card row appear.
            switch (methods.get(0)) {
                case "paypal":
                    cardRequired = false;
                    break;
                default:
                    cardRequired = true;
                    break;
            }
        }

        public String getSelectedMethod() {
            return selectedMethod;
        }

        public int getMethodCount() {
            return methods.size();
        }

        public boolean isCardRequired() {
            return cardRequired;
        }

        /**
         * True for exactly one method, which lets initPayerInfo mark the payment row as already
         * chosen.
         */
        public boolean isSingleMethod() {
            return methods.size() == 1 ? true : false;
        }
    }

    /**
     * Returns the Activity saved in onCreate; it is this screen itself.
     */
    private Activity getHostActivity() {
        return activity;
    }

    /**
     * Writes the name line of the contact preview.
     */
    public void setNameText(String name) {
        personalNameField.setText(name);
    }

    public void setNumberText(String number) {
        personalNumField.setText(number);
    }

    /**
     * The city and postal code share one field on two lines; for example "Town" and "1000" show as
     * Town above 1000.
     */
    public void setAddressText(String city, String postalCode) {
        personalAddressField.setText(city + "\n" + postalCode);
    }

    public void setEmailText(String email) {
        personalEmailField.setText(email);
    }

    /**
     * Sets the card row icon; creditCardButton is set only when a card is required, so these two
     * setters expect that case.
     */
    public void setCreditCardChecked() {
        creditCardButton.setImageResource(DrawableIds.checked_icon);
    }

    public void setCreditCardUnchecked() {
        creditCardButton.setImageResource(DrawableIds.add);
    }

    /**
     * A one-digit month from 1 to 9 is padded to two digits in expMonth, e.g. "7" becomes "07". A
     * non-numeric one-digit month throws NumberFormatException from parseInt.
     */
    public void formatExpiry(CreditCardForm form, String expMonth, String expYear, String expDay) {
        int secondDigit;

        if (expMonth.length() == 1) {
            secondDigit = Integer.parseInt(expMonth);

            if (secondDigit > 0 && secondDigit < 10) {
                expMonth = "0" + secondDigit;
            }
        }
    }


    /**
     * Keeps the icon and paymentMethodChecked in step; onBackPressed reads the flag.
     */
    private void setPaymentMethodChecked() {
        paymentMethodButton.setImageResource(DrawableIds.checked_icon);
        paymentMethodChecked = true;
    }

    private void setPaymentMethodUnchecked() {
        paymentMethodButton.setImageResource(DrawableIds.add);
        paymentMethodChecked = false;
    }

    /**
     * Marks the contact row done; together with paymentMethodChecked this lets onBackPressed
     * scroll to the pay button after the form closes.
     */
    public void setPersonalInfoChecked() {
        personalInfoButton.setImageResource(DrawableIds.checked_icon);
        personalInfoChecked = true;
    }

    /**
     * The unchecked state draws the add icon tinted red, built from the given Activity's
     * resources, and clears personalInfoChecked.
     */
    public void setPersonalInfoUnchecked(Activity activity) {

        Bitmap source = BitmapFactory.decodeResource(activity.getResources(), DrawableIds.add);
        Bitmap result = AppUtils.tintBitmap(source, Color.RED);

        personalInfoButton.setImageBitmap(result);
        personalInfoChecked = false;
    }

    /**
     * Shows the preview block, with name, phone and address rows each visible only when the
     * product requires that field; the email row is left as it is.
     */
    public void showPersonalPreviewFields() {
        LinearLayout pesonal_preview = (LinearLayout) payerInfoLayout.findViewById(ViewIds.pesonal_preview);
        pesonal_preview.setVisibility(View.VISIBLE);

        if (product.isNameRequired()) {
            personalNameField.setVisibility(View.VISIBLE);
        } else {
            personalNameField.setVisibility(View.GONE);
        }

        if (product.isPhoneRequired()) {
            personalNumField.setVisibility(View.VISIBLE);
        } else {
            personalNumField.setVisibility(View.GONE);
        }

        if (product.isAddressRequired()) {
            personalAddressField.setVisibility(View.VISIBLE);
        } else {
            personalAddressField.setVisibility(View.GONE);
        }
    }

    /**
     * Members see only the email row of the preview; for guests the whole preview block is hidden.
     */
    public void refreshPersonalPreview() {
        LinearLayout pesonal_preview = (LinearLayout) payerInfoLayout.findViewById(ViewIds.pesonal_preview);

        if (prefs.getString("Member_id", null) != null) {
            pesonal_preview.setVisibility(View.VISIBLE);
            personalNameField.setVisibility(View.GONE);
            personalNumField.setVisibility(View.GONE);
            personalAddressField.setVisibility(View.GONE);
            personalEmailField.setVisibility(View.VISIBLE);
        } else {
            pesonal_preview.setVisibility(View.GONE);
        }
    }

    ////BUILD ORDER///////
    private JSONObject buildOrderJson() {
        // Builds the order sent as cartJson: one cart item with product id and quantity, optional
        // shipping, customer info, currency, selected method and language. A JSONException is
        // printed and the partly filled object is still returned.
        JSONObject order = new JSONObject();
        try {
            JSONArray cartItemArray = new JSONArray();
            JSONObject cartItem = new JSONObject();
            cartItem.put("productId", product.getId());
            // The quantity is sent as the displayed text, e.g. "3", not as a number.
            cartItem.put("quantity", productQuantity.getText().toString());

            cartItemArray.put(cartItem);

            order.put("cart", cartItemArray);

            if (product.isAddressRequired()) {
                JSONObject shipping = new JSONObject();

                // The shipping amount is the formatted text of the transport row, so it matches
                // what the user saw, including 0 once the threshold is reached.
                shipping.put("shippingAmount", transportPrice.getText().toString());
                shipping.put("shippingAddress1", personalInfoFragment.getAddress1());
                shipping.put("shippingAddress2", personalInfoFragment.getAddress2());

                order.put("shipping", shipping);
            }

            JSONObject customerInfo = new JSONObject();

            // Members send their stored name as firstName and an empty lastName; guests send both
            // names from the form only when the product requires a name.
            if (prefs.getString("Member_id", null) != null) {
                customerInfo.put("firstName", prefs.getString("Member_Name", ""));
                customerInfo.put("lastName", "");
            } else {
                if (product.isNameRequired()) {
                    customerInfo.put("firstName", personalInfoFragment.getFirstName());
                    customerInfo.put("lastName", personalInfoFragment.getSurname());
                }
            }

            // Email comes from prefs for members and from the form for guests; phone is added only
            // when the product requires it.
            customerInfo.put("email", prefs.getString("Member_id", null) != null ? prefs.getString("Member_Email", "") : personalInfoFragment.getEmail());
            if (product.isPhoneRequired()) {
                customerInfo.put("phone", personalInfoFragment.getPhoneNumber());
            }

            order.put("customerInfo", customerInfo);
            order.put("currency", product.getCurrency());
            order.put("paymentMethod", paymentMethods.getSelectedMethod());
            // The language is read from the same preferences file as prefs, through the host
            // Activity.
            order.put("language", AppUtils.getLanguage(getHostActivity().getSharedPreferences(getHostActivity().getString(StringRes.KEY), Context.MODE_PRIVATE)));


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return order;
    }
}
