/*
 * Keeps the app's process-wide state in public static fields that other code reads and assigns,
 * and runs one-time startup in onCreate. Startup skips everything in the LeakCanary analyzer
 * process. Otherwise it installs the leak watcher, tries to update the TLS provider, picks a cache
 * directory, builds the shared image loader, and registers an icon provider whose images load
 * through that loader. Of the static fields, onCreate assigns only imageLoader.
 */
package com.zenbetix.como.library;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import unnamed.AppUtils;
import unnamed.ChatScrollListener;
import unnamed.ColorIds;
import unnamed.CacheStore;
import unnamed.DataManager;
import unnamed.DrawerItemBuilder;
import unnamed.HistoryAdapter;
import unnamed.HistoryAdapter2;
import unnamed.HistoryList;
import unnamed.IconProvider;
import unnamed.IconRegistry;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.JsonPairList;
import unnamed.LocalizedStrings;
import unnamed.MediaStore2;
import unnamed.MemoryCachePolicy;
import unnamed.MultiDexHelper;
import unnamed.ProfileIconFactory;
import unnamed.SettingsStore;
import unnamed.AccountStore;
import unnamed.TalkViewDialog;
import unnamed.ThemeConfig;

public class App extends Application {

    /**
     * Other code reads and writes these fields directly, and each stays null, 0 or false until
     * that code assigns it.
     */
    public static AccountStore contents;
    public static HistoryAdapter2 chatAdapter;
    public static JsonPairList languages;

    public static LocalizedStrings labels;
    public static SettingsStore actions;
    public static ThemeConfig theme;

    public static HistoryList chatHistory;
    public static TalkViewDialog talkDialog;
    public static ImageLoader imageLoader;

    public static HistoryAdapter videoChatAdapter;

    public static CacheStore icons;
    public static MediaStore2 navigationList;

    public static ChatScrollListener talkDialogListener, talkPageListener;

    public static int adminMode, talkPageIndex;

    public static String appId;
    public static String apiUrl, talkTitle, talkName, userId, userToken, appName;

    public static DataManager dataManager;
    public static Typeface typeface;
    public static int versionCode;

    public static String haveTokenKey = "FB_HaveToken";
    public static String noProfileKey = "FB_NoProfile";
    public static String haveProfileKey = "FB_HaveProfile";
    public static String noTokenKey = "FB_NoToken";

    public static boolean promote;

    /** The drawer's product page: its position, title and content key. */
    public static int productTabIndex;
    public static String productTitle, productValue;

    public static String getUserToken() {
        return userToken;
    }

    /**
     * Returns userId, since there is no separate name field.
     */
    public static String getUserName() {
        return userId;
    }

    public RefWatcher refWatcher;

    public static int getVersionCode() {
        return versionCode;
    }

    /**
     * This casts the application context to App, so it works only for contexts of this
     * application. It returns null in the analyzer process because onCreate returns before
     * refWatcher is assigned.
     */
    public static RefWatcher getRefWatcher(Context context) {
        return ((App) context.getApplicationContext()).refWatcher;
    }

    /**
     * Creates the DataManager once and reuses it on later calls. It returns false only when
     * construction throws; dataManager then stays null, so the next call tries again.
     */
    public static boolean initDataManager() {
        try {
            if (dataManager == null) {
                dataManager = new DataManager();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static void setTalkDialogListener(ChatScrollListener listener) {
        talkDialogListener = listener;
    }

    /**
     * Throws NullPointerException if videoChatAdapter has not been assigned yet.
     */
    public static void releaseVideoChatPlayer() {
        videoChatAdapter.releaseMediaPlayer();
    }

    public static void setTalkPageListener(ChatScrollListener listener) {
        talkPageListener = listener;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so this install is done before any startup code
        // below.
        MultiDexHelper.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AppUtils.logWebAction("App", "onCreate");
        // Nothing else to set up in a secondary process
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }

        // Kept on the instance so that getRefWatcher can hand it to other components.
        refWatcher = LeakCanary.install(this);

        try {
            // Updates the security provider through Google Play services, then checks that a
            // TLSv1.2 context can be built with default keys and trust. Each caught failure is
            // only printed, and startup goes on with the device's current provider.
            ProviderInstaller.installIfNeeded(this.getApplicationContext());
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // This is the per-app heap limit in megabytes; it is only logged and does not size the
        // caches.
        int largeRamClass = activityManager.getMemoryClass();

        AppUtils.logWebAction("RAM", "" + largeRamClass);
        AppUtils.logWebAction(getPackageName(), getPackageName());

        final File extCache = getExternalCacheDir();

        final File cacheDir;
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache directory is used instead.
        if (extCache != null) {
            cacheDir = extCache;
        } else {
            cacheDir = getCacheDir();
        }

        final Context context = getApplicationContext();

        ImageLoader.ImageLoaderBuilder imageLoaderBuilder = new ImageLoader.ImageLoaderBuilder(context);
        OkHttpClient cachedHttpClient = new OkHttpClient();
        // 104857600 bytes is 100 × 1024 × 1024, a 100 MiB disk cache under cacheDir.
        Cache cache = new com.squareup.okhttp.Cache(cacheDir, 104857600L);
        cachedHttpClient.setCache(cache);

        // RGB_565 uses 2 bytes per pixel and drops alpha, which halves bitmap memory compared with
        // ARGB_8888.
        ImageLoader loader = imageLoaderBuilder.bitmapConfig(Bitmap.Config.RGB_565).memoryCache(new MemoryCachePolicy(20971520)).indicatorsEnabled(false).build();
        // Assigned before the singleton call, so App.imageLoader holds this loader even if that
        // call throws.
        App.imageLoader = loader;

        try {
            // An IllegalStateException from this call is swallowed, and startup continues.
            ImageLoader.setSingletonInstance(loader);
        } catch (IllegalStateException e) {
        }

        // Called a second time after refWatcher was already set; its result is discarded.
        LeakCanary.install(this);

        // Registered after App.imageLoader is assigned, because set() loads every image through
        // it.
        IconRegistry.init(new IconProvider() {
            @Override
            public Drawable placeholder(Context context, String name) {
                // Names are matched as strings against the IconKey names. PROFILE and
                // ACCOUNT_HEADER get generated drawables, and "customUrlItem" gets a red 56 dp
                // square with blank text.
                if (IconRegistry.IconKey.PROFILE.name().equals(name)) {
                    return ProfileIconFactory.create(context);

                } else if (IconRegistry.IconKey.ACCOUNT_HEADER.name().equals(name)) {
                    return new DrawerItemBuilder(context).text(" ").backgroundColor(ColorIds.primary).sizeDp(56);

                } else if ("customUrlItem".equals(name)) {
                    return new DrawerItemBuilder(context).text(" ").backgroundColor(ColorIds.md_red_500).sizeDp(56);
                }

                // Any other name falls back to the base provider's placeholder.
                return super.placeholder(context, name);
            }

            @Override
            public void set(ImageView imageView, Uri uri, Drawable placeholder) {
                // App.imageLoader is read on every call, so each request uses whichever loader the
                // field holds at that moment.
                ImageRequest enqueuer = App.imageLoader.load(uri);
                enqueuer.placeholder(placeholder).into(imageView);
            }
        });
    }
}
