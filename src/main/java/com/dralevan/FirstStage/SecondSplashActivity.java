/*
 * Shows a splash screen for one DemoList entry, chosen by the AppIndex extra, then starts a
 * SplashTask for that app. setupSplash shows a progress dialog and, if the entry has a splash
 * image URL, loads that image first; a successful load, a failed load or no URL all lead to
 * startDemoTask. That method picks the task mode from the entry's demo value, saves the admin
 * token and subscribes to the app's messages. When onResult receives a splash URL, that image is
 * loaded after a delay into a SplashDrawableLoadTarget, which fades it in and signals onSplashDone
 * two seconds later.
 */
package com.dralevan.FirstStage;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.zenbetix.como.library.App;
import com.dralevan.utility.firebase.MyFirebaseMessagingService;

import unnamed.ViewIds;
import unnamed.ImageTarget;
import unnamed.LayoutIds;
import unnamed.AppUtils;
import unnamed.ImageLoadCallback;
import unnamed.StringRes;
import unnamed.SplashDialog;
import unnamed.SplashCallback;
import unnamed.DemoList;
import unnamed.SplashTask;
import unnamed.ImageLoader;
import unnamed.ColorIds;

public class SecondSplashActivity extends Activity implements SplashCallback
{
  public ImageView splashImage;
  public SharedPreferences prefs;

  /**
   * Image target for the splash loaded through onResult. On load or on failure it waits two
   * seconds and then calls the given callback's onSplashDone, so the caller is told the splash is
   * over either way.
   */
  public class SplashDrawableLoadTarget implements ImageTarget
  {
    private SplashCallback callback;
    
    public SplashDrawableLoadTarget(SplashCallback callback)
    {
      this.callback = callback;
    }


    @Override
    public void onPrepareLoad(Drawable drawable) {}


    @Override
    public void onBitmapFailed(Exception e, Drawable drawable)
    {
      loading();
    }
    


    @Override
    public void onBitmapLoaded(Bitmap loadedImage, ImageLoader.LoadedFrom loadedFrom)
    {
      AppUtils.logWebAction("loading image", "animation");
      // The fade-out and fade-in animators both start within this call, each lasting 800 ms, with
      // the new bitmap set between them.
      ObjectAnimator anim1 = ObjectAnimator.ofFloat(SecondSplashActivity.this.getSplashImage(), View.ALPHA, new float[] { 1.0F, 0.0F });
      anim1.setDuration(800L);
      anim1.start();
      
      SecondSplashActivity.this.getSplashImage().setImageBitmap(loadedImage);
      ObjectAnimator anim2 = ObjectAnimator.ofFloat(SecondSplashActivity.this.getSplashImage(), View.ALPHA, new float[] { 0.0F, 1.0F });
      anim2.setDuration(800L);
      anim2.start();
      
      loading();
    }
    
    private void loading() {
      AppUtils.logWebAction("loading()", "load");
      // A null callback turns the delayed run into a no-op.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          if (callback != null) {
            callback.onSplashDone();
          }
        }
      }, 2000L);
    }
  }
  
  public DemoList demoList;
  public String apiUrl;
  public int appIndex;
  public SplashDialog progressDialog;
  public SplashTask downloadTask = null;
  
  @Override
  public void onBackPressed() {
    // With no task, back works as usual; a pending or running task is cancelled before the screen
    // closes.
    if (!hasNoTask()) {
      if ((getTaskStatus() == AsyncTask.Status.PENDING) || (getTaskStatus() == AsyncTask.Status.RUNNING)) {
        cancelTask();
      }
      else {
        // A finished task keeps the screen open.
        return;
      }
    }
    


    super.onBackPressed();
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
  }
  

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    Bundle bundle = getIntent().getExtras();
    // demoList must be present, because setupSplash reads from it right away.
    this.demoList = ((DemoList)bundle.getParcelable("DemoListObject"));
    this.apiUrl = bundle.getString("apiUrl");
    // AppIndex defaults to 0 when the extra is absent, which picks the first entry.
    this.appIndex = bundle.getInt("AppIndex");
    
    this.prefs = getSharedPreferences(getString(StringRes.KEY), Context.MODE_PRIVATE);
    setupSplash();
  }
  
  @Override
  public void onDestroy() {
    // cancelTask does nothing if no task was started.
    cancelTask();
    super.onDestroy();
  }
  
  private ImageView getSplashImage() {
    return this.splashImage;
  }
  
  public final void setupSplash() {
    setContentView(LayoutIds.splashscreen);
    this.splashImage = ((ImageView)findViewById(ViewIds.splashscreen));
    this.splashImage.setBackgroundColor(ContextCompat.getColor(this, ColorIds.white));
    
    this.progressDialog = new SplashDialog(this, 
      ContextCompat.getColor(this, 
      ColorIds.gray_white));
    this.progressDialog.show();
    // Without a splash URL, the dialog is closed and the task starts at once. With one, both the
    // success and the error path close the dialog if it is still showing and then start the task.
    if (this.demoList.getSplashUrl(this.appIndex) == null) {
      this.progressDialog.cancel();
      startDemoTask();
    } else {
      App.imageLoader.load(this.demoList.getSplashUrl(this.appIndex)).fit().centerCrop().into(this.splashImage, 
        new ImageLoadCallback() {
        @Override
        public void onError(Exception e) {
          if (SecondSplashActivity.this.getProgressDialog().isShowing()) {
            SecondSplashActivity.this.getProgressDialog().cancel();
          }
          SecondSplashActivity.this.startDemoTask();
        }
        
        @Override
        public void onSuccess() {
          if (SecondSplashActivity.this.getProgressDialog().isShowing()) {
            SecondSplashActivity.this.getProgressDialog().cancel();
          }
          SecondSplashActivity.this.startDemoTask();
        }
      });
    }
  }
  


  private SplashDialog getProgressDialog()
  {
    return this.progressDialog;
  }
  
  public final void startDemoTask() {
    AppUtils.logWebAction("DemoListObject.getdemo", this.demoList.getApp(this.appIndex).getDemo());
    // Only "admin" stores the list's admin token; "demo" and any other value store an empty token,
    // so a token saved by an earlier admin session does not carry over.
    if (this.demoList.getApp(this.appIndex).getDemo().equals("admin")) {
      this.downloadTask = 
        new SplashTask(this, this.apiUrl, 
        this.demoList.getAppKey(this.appIndex), this, SplashTask.MODE_ADMIN);
      SharedPreferences.Editor dataEditor = this.prefs.edit();
      dataEditor.putString("admin_token", this.demoList.adminToken);
      dataEditor.commit();
    } else if (this.demoList.getApp(this.appIndex).getDemo().equals("demo")) {
      this.downloadTask = 
        new SplashTask(this, this.apiUrl, 
        this.demoList.getAppKey(this.appIndex), this, SplashTask.MODE_DEMO);
      SharedPreferences.Editor dataEditor = this.prefs.edit();
      dataEditor.putString("admin_token", "");
      dataEditor.commit();
    } else {
      this.downloadTask = 
        new SplashTask(this, this.apiUrl, 
        this.demoList.getAppKey(this.appIndex), this, SplashTask.MODE_PROMOTE);
      SharedPreferences.Editor dataEditor = this.prefs.edit();
      dataEditor.putString("admin_token", "");
      dataEditor.commit();
    }
    
    this.downloadTask.execute(new Void[0]);
    
    // Subscribes using the same app key the task was built with.
    MyFirebaseMessagingService.subscribeToApp(
      this.demoList.getAppKey(this.appIndex));
  }
  
  public final boolean hasNoTask() {
    if (this.downloadTask == null) {
      return true;
    }
    return false;
  }
  
  public final void cancelTask() {
    if (this.downloadTask != null) {
      this.downloadTask.cancel(true);
    }
  }
  
  /**
   * Dereferences downloadTask, so callers check hasNoTask first, as onBackPressed does.
   */
  public final AsyncTask.Status getTaskStatus() {
    return this.downloadTask.getStatus();
  }
  

  @Override
  public void onSplashDone() {}
  

  @Override
  public void onResult(SplashCallback callback, String splashUrl, String prefix)
  {
    // With a URL, the image loads after a 2000 ms delay, and onSplashDone follows 2000 ms after it
    // loads or fails: about four seconds plus load time. A null URL signals done at once.
    if (splashUrl != null) {
      AppUtils.logWebAction("splash", splashUrl);
      
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          ImageTarget target = new SplashDrawableLoadTarget(callback);
          // Storing the target as the view's tag keeps a reference to it from the view while the
          // load is pending.
          SecondSplashActivity.this.getSplashImage().
            setTag(target);
          // The image is resized to the screen's width and height and center-cropped, so it fills
          // the screen.
          App.imageLoader.load(splashUrl).resize((int)AppUtils.getScreenWidth(SecondSplashActivity.this), (int)AppUtils.getScreenHeight(SecondSplashActivity.this)).centerCrop().into(target);
        }

      }, 2000L);
    } else if (callback != null) {
      callback.onSplashDone();
    }
  }
}
