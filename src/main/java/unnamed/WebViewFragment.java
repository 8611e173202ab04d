/*
 * Shows one navigation page in a WebView with pull-to-refresh and passes file picks between the
 * page and Android. onCreateView builds and configures the web view. onActivityCreated then
 * restores saved state and loads a URL built from navAction, the saved language and, in admin
 * mode, an app id and stored token, so setNavigation must be called before the fragment is
 * created. File requests from the page go through a chooser dialog or the JsBridge, start another
 * activity, and come back through onActivityResult, which answers the stored callback by request
 * code.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenbetix.como.library.App;
import com.dralevan.utility.firebase.MyFirebaseMessagingService;
import com.dralevan.utility.firebase.NotificationReceiver;

import org.json.JSONObject;

import java.io.File;

public class WebViewFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, WebViewCallbacks {
   public WebView webView;
   public String currentUrl;
   public SwipeRefreshLayout swipeRefresh;
   public View rootView;
   public SharedPreferences prefs;
   public String appId;
   public ThemeConfig theme;
   public LocalizedStrings labels;
   public Handler handler;
   public SettingsStore actions;
   /**
    * Set through setPosition and carried across recreation by the saved state.
    */
   public int position = -1;
   public String[] chooserItems;
   public ValueCallback<Uri> filePathCallback;
   /**
    * Pending answer for the page's file chooser. Paths that end a request pass it a value, an
    * empty array when no file was chosen, and then set it to null.
    */
   public ValueCallback<Uri[]> filePathCallbackLollipop;
   /**
    * The four request codes must stay distinct. onActivityResult tells the JsBridge pick (100),
    * the single-URI callback (1), the image chooser (2) and the camera capture (4000) apart only
    * by this number.
    */
   public int fileChooserRequestCode = 100;
   public int thumbnailRequestCode = 4000;
   public int imageRequestCode;
   public int chooserRequestCode;
   public String tag;
   /**
    * Updated by setUserVisibleHint. Toasts from load errors and from the JsBridge appear only
    * while it is true.
    */
   public boolean visibleToUser;
   public String navAction;
   /**
    * Compared with SplashTask.MODE_ADMIN to decide whether the admin app id and token go into the
    * URL.
    */
   public int appAdminMode;

   public WebViewFragment() {
      this.imageRequestCode = 1;
      this.chooserRequestCode = 2;
      this.tag = "WebView";
      this.visibleToUser = false;
      // onClick matches a tapped item by its label text, so the two labels must differ.
      this.chooserItems = new String[]{"File Chooser 文件選擇器", "Take Picture 拍照"};
   }

   // Hides the admin token before a URL is logged.
   private static String redactToken(String url) {
      // Example: a URL ending token=abc&x=1 is logged as token=***&x=1, because the match stops at
      // the next &.
      return url != null ? url.replaceAll("token=[^&]*", "token=***") : null;
   }

   @Override
   public void setUserVisibleHint(boolean isVisibleToUser) {
      super.setUserVisibleHint(isVisibleToUser);
      this.visibleToUser = isVisibleToUser;
   }

   @Override
   public void onResume() {
      super.onResume();
      AppUtils.logWebAction(this.tag, "onResume");
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // These keys must match the ones read back in onActivityCreated.
      outState.putInt("mPos", this.position);
      outState.putInt("appadminmode", this.appAdminMode);
      outState.putString("navAction", this.navAction);
   }

   public final void launchCamera() {
      try {
         String[] permissions = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
         // onGranted starts the capture, and its result returns under thumbnailRequestCode.
         PermissionRequester.requestPermissions(this.getActivity(), permissions, null, null, new PermissionCallback() {
            @Override
            public void onGranted() {
               Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
               if(takePictureIntent.resolveActivity(WebViewFragment.this.getActivity().getPackageManager()) != null) {
                  // The photo goes to a temporary file exposed through the FileProvider whose
                  // authority is the package name plus .provider. Flag 1 grants read access to
                  // that URI.
                  Uri imageUri = FileProvider.getUriForFile(WebViewFragment.this.getActivity(), WebViewFragment.this.getActivity().getPackageName() + ".provider", AppUtils.createTempImageFile(WebViewFragment.this.getActivity()));
                  AppUtils.logWebAction("imageUri", imageUri + "");
                  takePictureIntent.putExtra("output", imageUri);
                  takePictureIntent.addFlags(1);
                  WebViewFragment.this.startActivityForResult(takePictureIntent, WebViewFragment.this.thumbnailRequestCode);
               } else {
                  // With no camera app to handle the intent, the page is told that no file was
                  // picked.
                  WebViewFragment.this.filePathCallbackLollipop.onReceiveValue(new Uri[0]);
                  WebViewFragment.this.filePathCallbackLollipop = null;
               }

            }
         });
         // Without the permissions nothing is taken this time, so the page gets no file.
         if(!AppUtils.hasStorageAndCameraPermissions(this.getActivity())) {
            this.filePathCallbackLollipop.onReceiveValue(new Uri[0]);
            this.filePathCallbackLollipop = null;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public final String getRealPathFromUri(Context context, Uri contentUri) {
      Cursor cursor = null;

      String path;
      try {
         String[] projection = new String[]{"_data"};
         // Reads the _data column of the first row. The finally block closes the cursor even when
         // the query or the read throws.
         cursor = context.getContentResolver().query(contentUri, projection, (String)null, (String[])null, (String)null);
         int column_index = cursor.getColumnIndexOrThrow("_data");
         cursor.moveToFirst();
         path = cursor.getString(column_index);
      } finally {
         if(cursor != null) {
            cursor.close();
         }

      }

      return path;
   }

   public void loadPage() {
      // labels.translate turns the view name for navAction into the text for the saved language,
      // and that text is used as the URL.
      String urlSegment = this.actions.getViewOf(this.navAction);
      String url = this.labels.translate(AppUtils.getLanguage(this.prefs), urlSegment);
      if(this.appAdminMode == SplashTask.MODE_ADMIN) {
         // Example: a URL p becomes p?appId=:app_id&token=:app_token, and the replacements then
         // give p?appId=A1&token=T9 for app id A1 and token T9.
         url = url + "?appId=:app_id&token=:app_token";
         String adminToken = this.prefs.getString("admin_token", (String)null);
         // With no stored token, the hosting activity is asked to finish.
         if(adminToken == null) {
            this.getActivity().finish();
         } else {
            url = url.replace(":app_id", this.appId).replace(":app_token", adminToken);
            if(url.contains("talkManager")) {
               MyFirebaseMessagingService.resetNotificationCounters(this.getActivity().getApplicationContext());
            }
         }
      }

      AppUtils.logWebAction("webURL", redactToken(url));
      String appPackage = AppUtils.getAppIdFromContext(this.getActivity());
      // One specific app package loads its pages by POST, with appId, vendorId and lang as form
      // data. Every other package loads them by GET.
      if(!appPackage.equals("com.zenbetix.retailcompany.hkshopcom")) {
         this.webView.loadUrl(url);
      } else {
         // This app loads its pages with a POST carrying the vendor
         String vendorID = this.prefs.getString("vendorID", "");
         if(url != null) {
            String postData = "appId=" + App.appId + "&vendorId=" + vendorID + "&lang=" + AppUtils.getLanguage(this.prefs);
            this.webView.postUrl(url, postData.getBytes());
         }
      }
   }

   public final void showFileChooser(final ValueCallback<Uri[]> filePathCallbackLollipop) {
      // Kept so that the dialog choice, the camera path or the cancel handler can answer it later.
      this.filePathCallbackLollipop = filePathCallbackLollipop;
      (new AlertDialog.Builder(this.getActivity())).setItems(this.chooserItems, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            // which indexes the label array. Item 0 is the gallery chooser and item 1 the camera.
            if(WebViewFragment.this.chooserItems[which].equals(WebViewFragment.this.chooserItems[0])) {
               Intent contentIntent = new Intent("android.intent.action.GET_CONTENT");
               contentIntent.addCategory("android.intent.category.OPENABLE");
               contentIntent.setType("image/*");
               Intent chooserIntent = new Intent("android.intent.action.CHOOSER");
               chooserIntent.putExtra("android.intent.extra.INTENT", contentIntent);
               chooserIntent.putExtra("android.intent.extra.TITLE", "Image Chooser");
               // The picked image comes back through onActivityResult under chooserRequestCode.
               WebViewFragment.this.startActivityForResult(chooserIntent, WebViewFragment.this.chooserRequestCode);
            } else if(WebViewFragment.this.chooserItems[which].equals(WebViewFragment.this.chooserItems[1])) {
               WebViewFragment.this.launchCamera();
            }

            dialog.dismiss();
         }
      }).setOnCancelListener(new DialogInterface.OnCancelListener() {
         @Override
         public void onCancel(DialogInterface dialog) {
            String TAG = WebViewFragment.this.tag + " # onCancel";
            // Cancelling the dialog still answers the page, with an empty array.
            WebViewFragment.this.filePathCallbackLollipop.onReceiveValue(new Uri[0]);
            WebViewFragment.this.filePathCallbackLollipop = null;
            dialog.dismiss();
         }
      }).show();
   }

   public void setNavigation(String navAction, int appAdminMode) {
      this.navAction = navAction;
      this.appAdminMode = appAdminMode;
   }

   public void setPosition(int position) {
      this.position = position;
   }

   @Override
   public void onRefresh() {
      // Offline, no load starts and onPageFinished would never stop the spinner, so it is stopped
      // here.
      if(AppUtils.isOnline(this.getActivity())) {
         String appPackage = AppUtils.getAppIdFromContext(this.getActivity());
         if(!appPackage.equals("com.zenbetix.retailcompany.hkshopcom")) {
            this.webView.reload();
         } else {
            String vendorID = this.prefs.getString("vendorID", "");
            if(this.currentUrl != null) {
               // The refresh POST carries appId and vendorId but, unlike the first load, no lang
               // field.
               String postData = "appId=" + App.appId + "&vendorId=" + vendorID;
               this.webView.postUrl(this.currentUrl, postData.getBytes());
            }
         }
      } else {
         this.swipeRefresh.setRefreshing(false);
      }

   }

   @Override
   public void goBack() {
      this.webView.goBack();
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      AppUtils.logWebAction("webURL", "onActivityCreated");
      // Saved state is read before the URL is built, because after recreation navAction and
      // appAdminMode come from it.
      if(savedInstanceState != null) {
         this.position = savedInstanceState.getInt("mPos");
         this.appAdminMode = savedInstanceState.getInt("appadminmode");
         this.navAction = savedInstanceState.getString("navAction");
      }

      // Theme, labels and actions come from the App statics, so those must be set before this
      // runs.
      this.appId = App.appId;
      this.theme = App.theme;
      this.labels = App.labels;
      this.actions = App.actions;
      this.swipeRefresh.setColorSchemeColors(new int[]{this.theme.getColor("Header")});
      String viewSegment = this.actions.getViewOf(this.navAction);
      this.currentUrl = this.labels.translate(AppUtils.getLanguage(this.prefs), viewSegment);
      AppUtils.logWebAction("prepare_webURL", this.currentUrl);
      if(this.appAdminMode == SplashTask.MODE_ADMIN) {
         this.currentUrl = this.currentUrl + "?appId=:app_id&token=:app_token";
         String adminToken = this.prefs.getString("admin_token", (String)null);
         if(adminToken == null) {
            this.getActivity().finish();
         } else {
            this.currentUrl = this.currentUrl.replace(":app_id", this.appId).replace(":app_token", adminToken);
            // Notifications are cleared only for a talkManager page, and only when a notification
            // id or count is nonzero.
            if(this.currentUrl.contains("talkManager") && (MyFirebaseMessagingService.notificationId != 0 || NotificationReceiver.notificationCount != 0)) {
               MyFirebaseMessagingService.resetNotificationCounters(this.getActivity().getApplicationContext());
               MyFirebaseMessagingService.cancelAllNotifications(this.getActivity());
            }
         }
      }

      String appPackage = AppUtils.getAppIdFromContext(this.getActivity());
      // That same app package POSTs only URLs containing app_file. Its other URLs fall through to
      // the GET below.
      if(appPackage.equals("com.zenbetix.retailcompany.hkshopcom")) {
         String vendorID = this.prefs.getString("vendorID", "");
         if(this.currentUrl != null && this.currentUrl.contains("app_file")) {
            String postData = "appId=" + App.appId + "&vendorId=" + vendorID + "&lang=" + AppUtils.getLanguage(this.prefs);
            AppUtils.logWebAction("webURL", redactToken(this.currentUrl));
            this.webView.postUrl(this.currentUrl, postData.getBytes());
            return;
         }
      }

      if(this.currentUrl == null) {
         return;
      }

      AppUtils.logWebAction("webURL", redactToken(this.currentUrl));
      this.webView.loadUrl(this.currentUrl);
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      try {
         // Results are routed by request code; -1 is Activity.RESULT_OK.
         String logMessage = this.tag + " # onActivityResult # requestCode=" + requestCode + " # resultCode=" + resultCode;
         Uri result;
         if(requestCode == this.fileChooserRequestCode) {
            if(resultCode != -1) {
               return;
            }

            result = data.getData();
            // JSONObject.quote wraps the text in double quotes and escapes it, so it forms a valid
            // JavaScript string argument.
            this.webView.loadUrl("javascript:setFileUri(" + JSONObject.quote(result.toString()) + ")");
            String filePath = this.getRealPathFromUri(this.getActivity(), result);
            // String.valueOf turns a null path into the text null.
            this.webView.loadUrl("javascript:setFilePath(" + JSONObject.quote(String.valueOf(filePath)) + ")");
         } else if(requestCode == this.imageRequestCode) {
            if(this.filePathCallback == null) {
               return;
            }

            result = null;
            if(data != null && resultCode == -1) {
               result = data.getData();
            }

            // A cancelled or empty result passes null to the single-URI callback.
            this.filePathCallback.onReceiveValue(result);
            this.filePathCallback = null;
         } else if(requestCode == this.chooserRequestCode) {
            if(this.filePathCallbackLollipop == null) {
               return;
            }

            result = null;
            if(data != null && resultCode == -1) {
               result = data.getData();
            }

            // A chosen image gives a one-element array and a cancel gives an empty array; this
            // branch never passes null.
            if(result != null) {
               String tempImagePath = this.tag + " # result.getPath()=" + result.getPath();
               this.filePathCallbackLollipop.onReceiveValue(new Uri[]{result});
            } else {
               this.filePathCallbackLollipop.onReceiveValue(new Uri[0]);
            }

            this.filePathCallbackLollipop = null;
         } else {
            if(requestCode != this.thumbnailRequestCode) {
               return;
            }

            AppUtils.logWebAction("WebView", "REQUEST_GET_THE_THUMBNAIL");
            if(resultCode != -1) {
               // Photo was not taken: report no file and remove the temporary image
               this.filePathCallbackLollipop.onReceiveValue(new Uri[0]);
               this.filePathCallback = null;
               this.filePathCallbackLollipop = null;
               // The temp file URI is rebuilt from AppUtils.createTempImageFile rather than kept
               // from launchCamera. It points at the captured file only if that call returns the
               // same file each time.
               Uri tempUri = FileProvider.getUriForFile(this.getActivity(), this.getActivity().getPackageName() + ".provider", AppUtils.createTempImageFile(this.getActivity()));
               File tempFile = new File(tempUri.getPath());
               String fileState = this.tag + " # file=" + tempFile.exists();
               if(tempFile.exists()) {
                  tempFile.delete();
               }

               return;
            }

            // On success the image URI is announced to the media scanner and then handed to the
            // page.
            Uri imageUri = FileProvider.getUriForFile(this.getActivity(), this.getActivity().getPackageName() + ".provider", AppUtils.createTempImageFile(this.getActivity()));
            AppUtils.logWebAction("imageUri", imageUri + "");
            File f = new File(imageUri.getPath());
            Uri contentUri = Uri.fromFile(f);
            Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", imageUri);
            this.getActivity().sendBroadcast(mediaScanIntent);
            Uri contentUri1 = Uri.fromFile(f);
            this.filePathCallbackLollipop.onReceiveValue(new Uri[]{imageUri});
            this.filePathCallbackLollipop = null;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   @SuppressLint({"SetJavaScriptEnabled"})
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      AppUtils.logWebAction(this.tag, "onCreateView");
      // 16 is SOFT_INPUT_ADJUST_RESIZE, so the window shrinks for the keyboard and page inputs
      // stay visible.
      this.getActivity().getWindow().setSoftInputMode(16);
      // prefs must be set here, before onActivityCreated and loadPage read the language, token and
      // vendor id from it.
      this.prefs = this.getActivity().getSharedPreferences(this.getActivity().getString(StringRes.KEY), Context.MODE_PRIVATE);
      this.rootView = inflater.inflate(LayoutIds.m_general_webview_with_refresh_no_toolbar, container, false);
      this.swipeRefresh = (SwipeRefreshLayout)this.rootView.findViewById(ViewIds.mPullRefreshView);
      this.swipeRefresh.setOnRefreshListener(this);
      this.webView = (WebView)this.rootView.findViewById(ViewIds.webview);
      this.webView.setVerticalScrollBarEnabled(true);
      this.webView.setHorizontalScrollBarEnabled(true);
      this.webView.getSettings().setDomStorageEnabled(true);
      this.webView.getSettings().setJavaScriptEnabled(true);
      this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
      this.webView.getSettings().setLoadWithOverviewMode(true);
      this.webView.getSettings().setUseWideViewPort(false);
      this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
      // 33554432 is SCROLLBARS_OUTSIDE_OVERLAY.
      this.webView.setScrollBarStyle(33554432);
      this.webView.setScrollbarFadingEnabled(true);
      this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
      this.webView.getSettings().setAllowFileAccess(true);
      // Page scripts reach the JsBridge methods through the global object named Android.
      this.webView.addJavascriptInterface(new WebViewFragment.JsBridge(this.getActivity()), "Android");
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         // Layer type 2 is a hardware layer, used from Lollipop on; older devices get 1, a
         // software layer.
         this.webView.setLayerType(2, null);
      } else {
         this.webView.setLayerType(1, null);
      }

      this.webView.getSettings().setDatabaseEnabled(true);
      this.webView.getSettings().setAppCacheEnabled(true);
      // Cache mode 2 is LOAD_NO_CACHE, so every load goes to the network.
      this.webView.getSettings().setCacheMode(2);
      this.webView.setWebChromeClient(new WebChromeClient() {
         @Override
         public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true claims the request, so the callback must later receive a value, which
            // showFileChooser arranges.
            WebViewFragment.this.showFileChooser(filePathCallback);
            return true;
         }

         @Override
         public void onProgressChanged(WebView view, int progress) {
         }
      });
      this.webView.setWebViewClient(new WebViewClient() {
         @Override
         public void onLoadResource(WebView view, String url) {
         }

         @Override
         public void onPageFinished(WebView view, String url) {
            // The spinner follows page loads: it turns on at onPageStarted and off at
            // onPageFinished or on an error.
            WebViewFragment.this.swipeRefresh.setRefreshing(false);
         }

         @Override
         public void onPageStarted(WebView view, String url, Bitmap favicon) {
            WebViewFragment.this.swipeRefresh.setRefreshing(true);
            AppUtils.logWebAction("onPageStarted", redactToken(url));
         }

         @Override
         public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            WebViewFragment.this.swipeRefresh.setRefreshing(false);
            // getActivity is checked because the error can arrive after the fragment is detached.
            if(WebViewFragment.this.getActivity() != null && WebViewFragment.this.visibleToUser) {
               Toast.makeText(WebViewFragment.this.getActivity(), "Opss!", Toast.LENGTH_SHORT).show();
            }

         }

         @Override
         public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
               AppUtils.logWebAction("onReceivedError", error.getErrorCode() + " - " + error.getDescription().toString());
            }

         }

         @Override
         public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
               AppUtils.logWebAction("onReceivedError", errorResponse.getStatusCode() + " - " + errorResponse.getReasonPhrase() + " - " + errorResponse.getResponseHeaders());
            }

         }

         @Override
         public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default handling cancels the load, so a page with a certificate error is not
            // shown. This override only adds logging.
            super.onReceivedSslError(view, handler, error);
            AppUtils.logWebAction("onReceivedError", error.getUrl() + " - " + error.getPrimaryError());
         }

         @Override
         public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            super.onUnhandledKeyEvent(view, event);
         }

         @Override
         public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
         }

         @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // If AppUtils.handleUrlLoading does not take the link, it is loaded in this web view
            // with a marker parameter added. The parameter is joined by & when the URL already has
            // a query and by ? otherwise.
            boolean urlHandled = AppUtils.handleUrlLoading(url, view.getContext(), WebViewFragment.this.webView);
            AppUtils.logWebAction("shouldOverrideUrlLoading", String.valueOf(urlHandled));
            if(!urlHandled) {
               url = url.contains("?")?url + "&zenbetixWeb=1":url + "?zenbetixWeb=1";
               WebViewFragment.this.webView.loadUrl(url);
            }

            AppUtils.logWebAction("shouldOverrideUrlLoading", url);
            // Either the helper or the tagged load above has handled the link.
            return true;
         }
      });
      // The key listener below passes back presses to this handler.
      this.handler = new PaymentHandler(this);
      this.webView.setOnKeyListener(new View.OnKeyListener() {
         @Override
         public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Back key navigates inside the web view history
            if(keyCode == 4 && event.getAction() == 0 && WebViewFragment.this.webView.canGoBack()) {
               // Only a key-down (action 0) is consumed, so the matching key-up does not act
               // again. With no history the listener returns false and the back press reaches the
               // activity.
               if(WebViewFragment.this.handler != null) {
                  WebViewFragment.this.handler.sendEmptyMessage(1);
               }

               return true;
            } else {
               return false;
            }
         }
      });
      AppUtils.logWebAction("WebViewfragment", "end");
      return this.rootView;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      AppUtils.logWebAction(this.tag, "onDestroyView_Done");
   }

   public class JsBridge {
      public Context context;

      public JsBridge(Context context) {
         this.context = context;
      }

      /**
       * Called from page script as Android.choosePhoto(). The picked image returns under
       * fileChooserRequestCode and reaches the page through setFileUri and setFilePath. The
       * returned string is fixed.
       */
      @JavascriptInterface
      public String choosePhoto() {
         AppUtils.logWebAction("choosePhoto", "choosePhoto");
         Intent intent = new Intent("android.intent.action.PICK");
         intent.setType("image/*");
         WebViewFragment.this.startActivityForResult(intent, WebViewFragment.this.fileChooserRequestCode);
         return "test";
      }

      @JavascriptInterface
      public void showToast(String message) {
         if(WebViewFragment.this.visibleToUser) {
            Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show();
         }

      }
   }
}
