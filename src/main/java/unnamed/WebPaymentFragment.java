/*
 * Shows a payment page in a WebView with pull-to-refresh and reacts to the URLs it finishes
 * loading. newInstance stores the start URL in the arguments; onCreateView reads it back, sets up
 * the WebView and its clients, then loads it. The WebViewClient drives the refresh spinner and
 * routes each clicked link through AppUtils. On a checkout or cancel URL it removes a content
 * frame from the activity and shows a dialog. Confirming a checkout dialog sets the activity's
 * payment result code and finishes the activity. While the WebView has history, the back key
 * becomes a message to a PaymentHandler.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class WebPaymentFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, WebViewCallbacks {
    public WebView webView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Created in onCreateView; the back-key listener sends it message 1.
     */
    public Handler handler;

    /**
     * The URL is stored under "link", the key that onCreateView reads back.
     */
    public static WebPaymentFragment newInstance(String link) {

        WebPaymentFragment fragment = new WebPaymentFragment();
        Bundle args = new Bundle();
        args.putString("link", link);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onRefresh() {
       // Offline, the reload is skipped and the spinner that the swipe started is stopped at once.
       // Online, the reload drives the spinner through onPageStarted and onPageFinished.
       if(AppUtils.isOnline(getActivity())){
           webView.reload();
       }else{
           refreshLayout.setRefreshing(false);
       }
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Holds the start URL from newInstance; it is loaded only at the end of this method, after
        // every client and listener is set.
        final String id = getArguments().getString("link");
        View root = inflater.inflate(LayoutIds.webviewpayment, container, false);
        refreshLayout = root.findViewById(ViewIds.mPullRefreshView);
        refreshLayout.setOnRefreshListener(this);
        webView = root.findViewById(ViewIds.webview);

        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // Uses a hardware layer on API 21 and up and a software layer below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        else{
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                getActivity();
            }
        });

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        webView.getSettings().setDomStorageEnabled(true);
        // Passing true also deletes cached disk files, so each fragment starts without cached
        // pages.
        webView.clearCache(true);

        webView.setWebViewClient(new WebViewClient(){

            public MessageDialog courseDialog;
            public MessageDialog paymentDialog;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every load, including reloads and the tagged loads below, shows the spinner.
                refreshLayout.setRefreshing(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                refreshLayout.setRefreshing(false);

                AppUtils.logWebAction("url", url);
                // A page that finishes after the user left has no screen to show its result on.
                if (getActivity() == null) {
                    return;
                }
                // A plain substring test on the whole URL, so the marker may appear anywhere in
                // it.
                if (url.contains("action=doExpressCheckoutPayment")) {

                    // The frame is looked up in the activity, not in this fragment's layout, and
                    // is removed from its parent only if it exists.
                    View contentFrame = getActivity().findViewById(ViewIds.content_frame3);
                    if (contentFrame != null) {
                         ((ViewGroup) contentFrame.getParent()).removeView(contentFrame);
                    }
                   String appId = AppUtils.getAppIdFromContext(getActivity());
                    // One app id gets its own course dialog; every other app picks one of two
                    // messages depending on whether a member id is saved.
                    switch (appId) {
                        case "com.example.sports.coursestore":{
                            courseDialog = new MessageDialog(getActivity(), android.R.style.Theme_Black);
                            // Not cancelable, so the dialog closes only through its button, which
                            // cancels it, sets the activity result and finishes the activity.
                            courseDialog.setCancelable(false);
                            courseDialog.setTitle("感謝購買課程!");
                            courseDialog.setMessage("感謝購買課程感謝購買課程感謝購買課程感謝購買課程感謝購買課程感謝購買課程");
                            courseDialog.setButton("填寫健康問卷");
                            courseDialog.setButtonListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    courseDialog.cancel();
                                    getActivity().setResult(ResultCodes.PAYMENT_RESULT);
                                    getActivity().finish();
                                }
                            });
                            courseDialog.show();
                            break;
                        }
                        default:
                            // The preference file name comes from a string resource; a missing
                            // "Member_id" key gives null and selects the second message.
                            SharedPreferences prefs = getActivity().getSharedPreferences(
                                    getActivity().getString(StringRes.KEY), Context.MODE_PRIVATE);
                            String member_id = prefs.getString("Member_id", null);
                            if (member_id != null) {
                                paymentDialog = new MessageDialog(getActivity(), android.R.style.Theme_Black);
                                paymentDialog.setCancelable(false);
                                paymentDialog.setTitle("感謝購買!");
                                paymentDialog.setMessage("會員中心已加入購買詳情");
                                paymentDialog.setButton("完成");
                                paymentDialog.setButtonListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        paymentDialog.cancel();
                                        getActivity().setResult(ResultCodes.PAYMENT_RESULT);
                                        getActivity().finish();
                                    }
                                });
                                paymentDialog.show();
                            }else{
                                paymentDialog = new MessageDialog(getActivity(), android.R.style.Theme_Black);
                                paymentDialog.setCancelable(false);
                                paymentDialog.setTitle("感謝購買!");
                                paymentDialog.setMessage("購買詳情已郵寄至閣下的電郵地址");
                                paymentDialog.setButton("完成");
                                paymentDialog.setButtonListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        paymentDialog.cancel();
                                        getActivity().setResult(ResultCodes.PAYMENT_RESULT);
                                        getActivity().finish();
                                    }
                                });
                                paymentDialog.show();
                            }
                            break;
                    }

                }else if(url.contains("action=cancel")){
                    // On a cancel URL the same frame is removed, but the dialog's button only
                    // dismisses it; no result is set and the activity stays open.
                    View contentFrame = getActivity().findViewById(ViewIds.content_frame3);
                    if (contentFrame != null) {
                         ((ViewGroup)contentFrame.getParent()).removeView(contentFrame);
                    }

                    (new LoadingDialog2(getActivity(),3)
                                    .setTitleText("Payment_Status")
                                    .setContentText("Payment Canceled")
                                    .setConfirmClickListener(new LoadingDialog2.OnConfirmListener() {
                                        @Override
                                        public void onClick(LoadingDialog2 dialog) {
                                            dialog.dismiss();
                                        }
                                    })

                    ).show();

                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                // The helper is asked first; a false return means it did not take the link.
                boolean urlIntercept = AppUtils.handleUrlLoading(urlNewString, view.getContext(), getWebView(WebPaymentFragment.this));
                AppUtils.logWebAction("shouldOverrideUrlLoading", String.valueOf(urlIntercept));

                if (!urlIntercept) {
                    // Tags the URL before loading it here: a URL with no "?" gets "?" plus the
                    // marker, and one that already has a query gets "&". For example, a URL ending
                    // in "/pay" becomes "/pay?" followed by the marker set to 1.
                    if(!urlNewString.contains("?")) {
                        urlNewString += "?zenbetixWeb=1";
                    }else{
                        urlNewString += "&zenbetixWeb=1";
                    }
                    getWebView(WebPaymentFragment.this).loadUrl(urlNewString);
                }

                // Either the helper or the tagged load above has handled the link.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Stops the spinner and shows a short toast, the toast only while attached to an
                // activity.
                refreshLayout.setRefreshing(false);
                if(getActivity() != null){
                    Toast.makeText(getActivity(), "Opss!", Toast.LENGTH_SHORT).show();
                }
            }

        });

        // Created before the key listener below, which reads it through getHandler.
        handler = new PaymentHandler(this);

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only when the WebView has history is the key consumed and message 1 sent;
                // otherwise returning false lets the back key go on to the activity.
                if (keyCode == KeyEvent.KEYCODE_BACK && getWebView(WebPaymentFragment.this).canGoBack()) {
                    if (getHandler(WebPaymentFragment.this) != null)
                        getHandler(WebPaymentFragment.this).sendEmptyMessage(1);
                    return true;
                }
                return false;
            }
        });

        webView.loadUrl(id);
        return root;
    }

    /**
     * Static accessors that the anonymous listeners use to reach the fragment's fields; they
     * return null before onCreateView has run.
     */
    public static WebView getWebView(WebPaymentFragment main){
        return main.webView;
    }

    public static SwipeRefreshLayout getRefreshLayout(WebPaymentFragment main){
        return main.refreshLayout;
    }

    public static Handler getHandler(WebPaymentFragment main){
        return main.handler;
    }


}
