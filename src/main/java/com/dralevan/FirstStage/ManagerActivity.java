/*
 * Shows an admin list screen. onCreate inflates the list layout, styles the toolbar by app id and
 * locale, and keeps the RecyclerView. onPostCreate then runs a background task that reads the
 * DemoList and API URL from the launching intent's extras. On the first run recorded in shared
 * preferences, that task calls updateAllDevices, which sends one blocking request per list entry
 * and marks each entry whose reply reports a true status as an admin device. The adapter built in
 * the background is attached on the UI thread, where the talk dialog is also created; the talk
 * menu item exists only for the two manager app ids.
 */
package com.dralevan.FirstStage;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

import org.json.JSONObject;

import unnamed.DrawableIds;
import unnamed.ViewIds;
import unnamed.LayoutIds;
import unnamed.AppUtils;
import unnamed.MenuIds;
import unnamed.JsonFetcher;
import unnamed.StringRes;
import unnamed.TalkDialogFragment;
import unnamed.DemoList;
import unnamed.DemoListAdapter;

public class ManagerActivity extends AppCompatActivity
{
  public static String statusOffLabel;
  
  public static String adminModeLabel;
  
  public static String adminModeLabelZh;
  
  public static String statusOffLabelZh;
  
  public static String previewModeLabel;
  
  public static String previewModeLabelZh;
  
  public static String cleanModeLabel;
  
  public static String cleanModeLabelZh;
  
  public static String statusOnLabel;
  
  public static String statusOnLabelZh;
  
  public static String adminTitle;
  
  public static String adminTitleZh;
  
  public static String messageHint;
  public static String messageHintZh;
  /**
   * Base API URL from the intent extra "apiUrl". It is set inside the background task, so it stays
   * null until that task runs; updateAdminDevice, the adapter and the talk dialog all build
   * requests from it.
   */
  public String appUrl;
  public RecyclerView recyclerView;
  public DemoListAdapter listAdapter;
  public DemoList demoList;
  public String logoutPreviewTextZh = "登出預覽模式";
  public String logoutAdminTextZh = "登出管理員模式";
  /**
   * Shared between updateAdminDevice and its worker thread. It is reset to false before each
   * request, so a failed request or a reply without "status" counts as false.
   */
  public Boolean statusFlag;
  /**
   * Encoded image bytes for the talk menu icon, decoded in onCreateOptionsMenu.
   */
  public String talkIconBase64 = "iVBORw0KGgoAAAANSUhEUgAAADgAAAA4CAYAAACohjseAAABuklEQVRo3u3aTyuEQRzA8e9KCYflNTiIk3BQrsrFWclLEEqNZKRfaRxMEuUdeAFKe6McRMmf4pUIsad12JHSavexjxnWby6/ZnqmZz47zzPzzMwWKpUKrZzaaPGkQAUqUIEKVOB/BrZnuVicnwEWgSGgI2I7X4FLYEesOcxSsdDop5o4vwfM/4JOcWLNWq5AcX4WOAjZe2AFOBFryuJ8U60Va+rduwOYALaAwVA8JdaU8nxE50K8A8bFmqdY3SXWlIGSOH8GXAADwBJQynOQGQ5xNSbuE/QBsCE7kvco+j6gnCZ+/45DLP7INCHWPKfUiTWPOg8qUIEKVKACFahABSpQgQpUoAIVmHlF73x30hW988WfApZDnEzcIe/3f8gbeBvipjjfk6j3eoHNkL1ptF6j+6L7wBjQD5yL88tUN35fIsA6qW78eqAvFG83Wj/L1v0usJCxfYUaZSPAVRPmDbFmPXdgQE5TPZ8YBrq+Afwu7pmPw5ejTL9ws/+T+eJsolID+Bk3ClzXO5v4K/NgTVyrTPTJcDGASXExgElxMd/BJLhYwGS4GMCkuFzmQV0PKlCBClSgAv9wegNiDnyhSoRLRAAAAABJRU5ErkJggg==";
  /**
   * Created in onPostExecute, so it stays null until the background load finishes, and taps on the
   * talk item do nothing before then.
   */
  public TalkDialogFragment talkDialog;
  
  static {
    // Each label comes as an English and a Chinese (Zh) pair; setupToolbar picks between
    // adminTitle and adminTitleZh by locale.
    adminModeLabel = "(Admin Mode)";
    adminModeLabelZh = "(管理模式)";
    
    previewModeLabel = "(Preview Mode)";
    previewModeLabelZh = "(預覽模式)";
    
    cleanModeLabel = "(Clean Mode)";
    cleanModeLabelZh = "(簡約模式)";
    
    statusOnLabel = "(On)";
    statusOnLabelZh = "(已開啟)";
    
    statusOffLabel = "(Off)";
    statusOffLabelZh = "(已關閉)";
    
    adminTitle = "Orbitly Admin";
    adminTitleZh = "Orbitly 管理員";
    
    messageHint = "Use this device to receive Customer Orbitly message from below App.";
    messageHintZh = "使用此裝置接收以下應用程式用戶的Orbitly訊息提示";
  }

  /**
   * Runs the requests one after another, because each updateAdminDevice call joins its thread
   * before returning; with n entries the caller waits for n round trips. It is called from
   * doInBackground, so the waiting happens off the UI thread.
   */
  public final void updateAllDevices() {
    for (int i = 0; i < this.demoList.size(); i++) {
      updateAdminDevice(i);
    }
  }
  
  public void refreshList() { this.listAdapter.refresh(); }
  
  @Override
  public void onBackPressed() {
    super.onBackPressed();
    System.gc();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    

    setContentView(LayoutIds.list_view);
    setupToolbar();
    
    this.recyclerView = ((RecyclerView)findViewById(ViewIds.list_view));
    this.recyclerView.setBackgroundResource(android.R.color.white);
  }
  
  /**
   * For the two manager app ids only, asks the server whether this device is an admin device for
   * the entry at index; any other app id returns without sending a request.
   */
  public final void updateAdminDevice(final int index) {
    if ((AppUtils.getAppIdFromContext(this).equals("com.zenbetix.appbuilder.manager")) || (AppUtils.getAppIdFromContext(this).equals("com.appone.mobilebuilder.manager"))) {
      this.statusFlag = false;
      
      Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
          String url = "";
          try {
            // The placeholders are filled by plain string replacement, :device_uuid with the
            // Android ID first and then :app_id with the entry's app id. Any matching text inside
            // appUrl itself would be replaced too.
            url = (ManagerActivity.this.appUrl + "?action=updateAdminDevice&appid=:app_id&uuid=:device_uuid").replace(":device_uuid", AppUtils.getAndroidId(ManagerActivity.this)).replace(":app_id", ManagerActivity.this.demoList.getAppId(index));
            AppUtils.logWebAction("updateAdminDevice", url);
            JSONObject json = JsonFetcher.fetch(url);
            // A missing or null "status" leaves statusFlag at false.
            if (!json.isNull("status")) {
              ManagerActivity.this.statusFlag = json.getBoolean("status");
            }
          } catch (Exception e) {
            e.getMessage();
          }
        }
      });
      thread.start();
      // Waits for the request to finish before reading the status.
      try {
        thread.join();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      // Only a true status changes the list; false never clears an entry that is already marked as
      // an admin device.
      if (this.statusFlag) {
        AppUtils.logWebAction("status", "true");
        this.demoList.setAdminDevice(index, true);
      } else {
        AppUtils.logWebAction("status", "false");
      }
    }
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Other app ids get no menu, since returning false keeps the options menu from being shown.
    if ((AppUtils.getAppIdFromContext(this).equals("com.zenbetix.appbuilder.manager")) || (AppUtils.getAppIdFromContext(this).equals("com.appone.mobilebuilder.manager")))
    {
      getMenuInflater().inflate(MenuIds.main_single_icon, menu);
    } else {
      return false;
    }
    
    // Decodes the embedded image, tints it white, and scales it by 1.8 in both directions before
    // setting it on the talk item.
    byte[] source = Base64.decode(this.talkIconBase64, 0);
    Bitmap btmap = AppUtils.tintBitmap(BitmapFactory.decodeByteArray(source, 0, source.length), Color.parseColor("#FFFFFF"));
    menu.findItem(ViewIds.talk).setVisible(true);
    menu.findItem(ViewIds.talk).setIcon(
      AppUtils.scaledDrawableFromBitmap(
      getResources(), btmap, 1.8F, 1.8F));
    
    return true;
  }
  
  public final void setupToolbar() {
    Toolbar toolbar = (Toolbar)findViewById(ViewIds.toolbar);
    TextView appTitle = (TextView)toolbar.findViewById(ViewIds.toolbar_title);
    
    setSupportActionBar(toolbar);
    // -1 is the ARGB int 0xFFFFFFFF, so the title text is white.
    appTitle.setTextColor(-1);
    switch (AppUtils.getAppIdFromContext(this)) {
    case "com.zenbetix.appbuilder.manager": 
      // The English title is used when the locale string contains "en" or lacks "zh"; only a
      // locale with "zh" and no "en" gets the Chinese title. For example, zh_TW gives Chinese,
      // while en_US and fr_FR give English.
      if ((Locale.getDefault().toString().contains("en")) || (!Locale.getDefault().toString().contains("zh"))) {
        appTitle.setText(adminTitle);
      } else {
        appTitle.setText(adminTitleZh);
      }
      break;
    case "com.zenbetix.demo.appbuilder": 
      if ((Locale.getDefault().toString().contains("en")) || (!Locale.getDefault().toString().contains("zh"))) {
        appTitle.setText(adminTitle);
      } else {
        appTitle.setText(adminTitleZh);
      }
      break;
    // This manager id gets its own title text instead of adminTitle, with the same locale rule.
    case "com.appone.mobilebuilder.manager": 
      if ((Locale.getDefault().toString().contains("en")) || (!Locale.getDefault().toString().contains("zh"))) {
        appTitle.setText("Nimbra Admin");
      } else {
        appTitle.setText("Nimbra 管理員");
      }
      
      break;
    default: 
      if ((Locale.getDefault().toString().contains("en")) || (!Locale.getDefault().toString().contains("zh"))) {
        appTitle.setText(adminTitle);
      } else {
        appTitle.setText(adminTitleZh);
      }
      break;
    }
    // Only the second manager id gets a different toolbar color; every other id, including unknown
    // ones, gets the default color.
    switch (AppUtils.getAppIdFromContext(this)) {
    case "com.zenbetix.appbuilder.manager": 
      toolbar.setBackgroundColor(Color.parseColor("#fde017"));
      break;
    case "com.zenbetix.demo.appbuilder": 
      toolbar.setBackgroundColor(Color.parseColor("#fde017"));
      break;
    case "com.appone.mobilebuilder.manager": 
      toolbar.setBackgroundColor(Color.parseColor("#457E9E"));
      break;
    default: 
      toolbar.setBackgroundColor(Color.parseColor("#fde017"));
    }
    
    
    // One app id gets the stat_back arrow and all others get the left arrow, both scaled to 0.6.
    switch (AppUtils.getAppIdFromContext(this)) {
    case "com.zenbetix.sports.reformabit": 
      getSupportActionBar().setHomeAsUpIndicator(
        AppUtils.scaledDrawableFromResource(
        getResources(), 
        DrawableIds.stat_back, 
        0.6F, 0.6F));
      break;
    default: 
      getSupportActionBar().setHomeAsUpIndicator(
        AppUtils.scaledDrawableFromResource(
        getResources(), 
        DrawableIds.left, 0.6F, 0.6F));
    }
    

    // The custom toolbar_title TextView carries the title, so the action bar's own title is
    // hidden.
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(false);
  }
  
  public void setDemoList(DemoList demoList) { this.demoList = demoList; }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    int itemId = item.getItemId();
    if (itemId == android.R.id.home) {
      onBackPressed();
      return true;
    }
    if (itemId == ViewIds.talk) {
      // The dialog opens only when it has been created in onPostExecute, no fragment is already
      // tagged "dialog", and the dialog is not added yet. This stops a second copy from opening on
      // repeated taps.
      if ((this.talkDialog != null) && (getSupportFragmentManager().findFragmentByTag("dialog") == null) && (!this.talkDialog.isAdded())) {
        this.talkDialog.show(getSupportFragmentManager(), "dialog");
      }
      
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    // Null when the screen closes before the background task reaches onPostExecute.
    if (this.talkDialog != null) {
      this.talkDialog.release();
    }
  }
  
  @Override
  public void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    
    // The intent extras are read in doInBackground, so demoList, appUrl and listAdapter remain
    // unset until this task runs. Code that reads them earlier, such as refreshList, sees null.
    new AsyncTask()
    {
      public LinearLayoutManager layoutManager;

      @Override
      public Object doInBackground(Object... params)
      {
        Bundle bundle = ManagerActivity.this.getIntent().getExtras();
        
        ManagerActivity.this.setDemoList((DemoList)bundle.getParcelable("DemoListObject"));
        
        ManagerActivity.this.appUrl = bundle.getString("apiUrl");
        
        SharedPreferences settings = ManagerActivity.this.getSharedPreferences(ManagerActivity.this.getString(StringRes.KEY), Context.MODE_PRIVATE);
        // The flag defaults to true and is committed as false before any update, so
        // updateAllDevices runs only on the first launch that reaches this point, even if its
        // requests fail.
        if (settings.getBoolean("DemofirstTimeOperation", true))
        {
          SharedPreferences.Editor dataEditor = settings.edit();
          dataEditor.putBoolean("DemofirstTimeOperation", false);
          dataEditor.commit();
          
          ManagerActivity.this.updateAllDevices();
        }
        
        // The layout manager and adapter are only built here; attaching them to the RecyclerView
        // waits for onPostExecute, which runs on the UI thread.
        this.layoutManager = new LinearLayoutManager(ManagerActivity.this);
        ManagerActivity.this.listAdapter = new DemoListAdapter(ManagerActivity.this.demoList, ManagerActivity.this, ManagerActivity.this.appUrl);
        
        return null;
      }
      
      @Override
      public void onPostExecute(Object result) {
        super.onPostExecute(result);
        ManagerActivity.this.recyclerView.setLayoutManager(this.layoutManager);
        ManagerActivity.this.recyclerView.setAdapter(ManagerActivity.this.listAdapter);
        ManagerActivity.this.talkDialog = TalkDialogFragment.newInstance(ManagerActivity.this.demoList, ManagerActivity.this.appUrl);
      }
    }
    
      .execute();
  }
}
