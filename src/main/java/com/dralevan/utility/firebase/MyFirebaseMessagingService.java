/*
 * Handles Firebase Cloud Messaging for the app. It saves each new push token, registers it with
 * the app's API on a background thread, and turns incoming notification messages into system
 * notifications that open FirstSplashActivity. State is kept in the shared preferences named by
 * StringRes.KEY: "registration_id" holds the token, "FM_register" records whether the server
 * accepted it, "apiUrlInUse" overrides the API base, and "notification" is the user's on/off
 * switch. registerDevice resends a saved token only while FM_register is false, and
 * scheduleUpdateJob clears that flag so the next registerDevice call sends again.
 */
package com.dralevan.utility.firebase;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dralevan.FirstStage.FirstSplashActivity;

import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.BadgeUtils;
import unnamed.DrawableIds;
import unnamed.JsonFetcher;
import unnamed.StringRes;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static String logTag = "MyFMService";

    /**
     * Serves as the notification id, the pending-intent request code and the badge number of each
     * shown notification, and is incremented after each one. Because it is static, it restarts at
     * 0 with a new process or after resetNotificationCounters. Ids are then reused, and a
     * notification still on screen with the same id is replaced.
     */
    public static int notificationId = 0;

    /**
     * Resets the launcher badge, this id counter and NotificationReceiver's count together, so
     * that all three restart from zero.
     */
    public static void resetNotificationCounters(Context context) {
        BadgeUtils.reset(context);
        notificationId = 0;
        NotificationReceiver.notificationCount = 0;
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        AppUtils.logWebAction(logTag, "FCM Token: " + token);

        // The token is stored before sending. If the send fails, FM_register becomes false and
        // registerDevice can retry later with the stored token.
        saveRegistrationId(token);
        sendRegistrationToServer(getApplication(), token);
    }

    public final void saveRegistrationId(String id) {
        SharedPreferences sharedPreferences = getSharedPreferences(
                getString(StringRes.KEY), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("registration_id", id);
        // commit writes synchronously, unlike apply, so the token is on disk when this method
        // returns.
        editor.commit();
    }

    public static void saveRegistrationState(Application application, Boolean value) {
        SharedPreferences sharedPreferences = application.getSharedPreferences(
                application.getString(StringRes.KEY), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("FM_register", value);
        editor.commit();
    }

    public static void updateRegistrationState(Application application, Boolean value) {
        saveRegistrationState(application, value);
    }

    /**
     * Returns at once. The network call runs on a new thread because Android forbids network
     * access on the main thread. The outcome shows only in FM_register and in a
     * "sendRegistrationToServer" analytics event.
     */
    public static void sendRegistrationToServer(final Application application, final String token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url;

                JSONObject jsonObject;
                try {

                    SharedPreferences sharedPreferences = application.getSharedPreferences(application.getString(StringRes.KEY)
                            , Context.MODE_PRIVATE);
                    final String apiUrlInUse = sharedPreferences.getString("apiUrlInUse", null);
                    // Falls back to AppUtils.apiUrl when no API URL has been saved.
                    url = apiUrlInUse == null ? AppUtils.apiUrl : apiUrlInUse;

                    url += "?action=regFCM&appId=:app_id&uuid=:device_uuid&token=:device_token";

                    String device_id = Settings.Secure.getString(application.getContentResolver(), Settings
                            .Secure.ANDROID_ID);
                    // Fills the placeholders with the app id, the device's ANDROID_ID and the
                    // token. A null token or device id makes replace throw, and the catch block
                    // then records a failure.
                    url = url.replace(":app_id", AppUtils.getAppIdFromApplication(application))
                            .replace(":device_uuid", device_id)
                            .replace(":device_token", token);

                    AppUtils.logWebAction("regFireBaseServer", url);

                    jsonObject = JsonFetcher.fetch(url);

                    // Only a status of "1" counts as success. A response without a status leaves
                    // FM_register unchanged and logs no event.
                    if (!jsonObject.isNull("status")) {
                        if (jsonObject.getString("status").equals("1")) {
                            AppUtils.logWebAction("sendRegistrationToServer", "done");
                            updateRegistrationState(application, true);
                            if (token != null) {
                                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(application);
                                Bundle bundle = new Bundle();
                                bundle.putString("statue", "true");
                                firebaseAnalytics.logEvent("sendRegistrationToServer", bundle);
                            }
                        } else {
                            AppUtils.logWebAction("sendRegistrationToServer", "Fail");
                            updateRegistrationState(application, false);
                            if (token != null) {
                                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(application);
                                Bundle bundle = new Bundle();
                                bundle.putString("statue", "false");
                                firebaseAnalytics.logEvent("sendRegistrationToServer", bundle);
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.getMessage();
                    updateRegistrationState(application, false);
                    if (token != null) {
                        String uuid = Settings.Secure.getString(application.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(application);
                        Bundle bundle = new Bundle();
                        bundle.putString("statue", "false");
                        firebaseAnalytics.logEvent("sendRegistrationToServer", bundle);
                    }
                }

            }
        }).start();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        AppUtils.logWebAction(logTag, "FCM Message Id: " + remoteMessage.getMessageId());
        AppUtils.logWebAction(logTag, "FCM Notification Message: " +
                remoteMessage.getNotification());
        AppUtils.logWebAction(logTag, "FCM Data Message: " + remoteMessage.getData());
        String uuid = Settings.Secure.getString(getApplication()
                .getContentResolver(), Settings.Secure.ANDROID_ID);

        SharedPreferences sharedPreferences = getSharedPreferences(getString(StringRes.KEY),
                Context.MODE_PRIVATE);

        Intent intent = new Intent(NotificationReceiver.broadcastAction);
        // LocalBroadcastManager delivers the intent only within this app's process, to receivers
        // registered with it for broadcastAction.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        if (sharedPreferences.getBoolean("notification", true)) {
            AppUtils.logWebAction("notification_on", "true");
            // A data-only message has no notification part to show.
            if (remoteMessage.getNotification() != null) {
                showNotification(remoteMessage);
            }
            if (sharedPreferences.getString("registration_id", null) != null) {
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getApplication());
                Bundle bundle1 = new Bundle();
                bundle1.putString("message_id", remoteMessage.getMessageId());
                bundle1.putString("notification_on", "true");
                firebaseAnalytics.logEvent("receive_notification", bundle1);
            }
        } else {
            AppUtils.logWebAction("notification_off", "true");
            if (sharedPreferences.getString("registration_id", null) != null) {
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getApplication());
                Bundle bundle2 = new Bundle();
                bundle2.putString("message_id", remoteMessage.getMessageId());
                bundle2.putString("notification_on", "false");
                firebaseAnalytics.logEvent("receive_notification", bundle2);
            }
        }

    }

    /**
     * Requires remoteMessage.getNotification() to be non-null. onMessageReceived checks this
     * before calling.
     */
    public final void showNotification(RemoteMessage remoteMessage) {
        Intent intent = new Intent(this, FirstSplashActivity.class);
        // If the splash screen is already in the task, the activities above it are cleared instead
        // of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Each notification gets its own one-shot pending intent, keyed by its id.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId /*Request code*/,
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        // The app name serves as both the channel id and the channel's visible name.
        String notiChannelId = getString(StringRes.app_name);
        NotificationManager notificationManager;
        // Channels exist only from Android O onward. Creating a channel whose id already exists
        // does not change its importance, so repeating this for each message leaves the channel as
        // it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Creating an extra channel for notification
            CharSequence name = getString(StringRes.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(notiChannelId, name, importance);
            notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }

        // Before Android O the builder takes no channel id.
        NotificationCompat.Builder notificationBuilder =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                        new NotificationCompat.Builder(this, notiChannelId) : new NotificationCompat.Builder(this);

        // getNotification() is non-null here, as data-only messages are not shown. When the title
        // is missing, the body is used as the title.
        notificationBuilder
                .setSmallIcon(getNotificationIcon())
                .setContentTitle(remoteMessage.getNotification().getTitle() == null ? remoteMessage.getNotification().getBody() : remoteMessage.getNotification().getTitle())
                .setContentText(remoteMessage.getNotification().getBody())
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_HIGH).setNumber(notificationId);

        // The large icon is set only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), DrawableIds.icon));

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        notificationManagerCompat.notify(notificationId, notificationBuilder.build());
        // Incremented only after notify. The first notification gets id, request code and number
        // 0, and the next one gets 1.
        notificationId++;
    }

    /**
     * Picks the small notification icon for the running Android version.
     * */
    public final int getNotificationIcon() {
        // From Lollipop onward the status bar draws small icons from their alpha channel alone, so
        // a transparent icon is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return (DrawableIds.icon_transparent);
        return (DrawableIds.icon_default_firebase);
    }

    /**
     * Removes every notification this app has posted. The counters are left as they are, so
     * resetNotificationCounters has to be called separately.
     */
    public static void cancelAllNotifications(Context context){
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager!=null)notificationManager.cancelAll();
    }

    public static void subscribeToAdminTopic(String appId) {
        FirebaseMessaging.getInstance().subscribeToTopic(adminTopic(appId));
    }

    /**
     * For appId "abc" the topic is "/topics/abc.admin".
     */
    public static String adminTopic(String appId) {
        return "/topics/" + appId + ".admin";
    }

    /** Subscribes to the messages that the app sends to all its users. */
    public static void subscribeToApp(String appKey) {
        // For appKey "abc" the topic is "/topics/abc".
        FirebaseMessaging.getInstance().subscribeToTopic("/topics/" + appKey);
    }

    /** Marks this device's push token as not yet sent to the API now in use. */
    public static void scheduleUpdateJob(Context context) {
        // Sends nothing by itself. The resend happens at the next registerDevice call. The
        // application context must be an Application for the cast to succeed.
        saveRegistrationState((Application) context.getApplicationContext(), false);
    }

    /** Sends this device's push token to the server, unless it has already been sent. */
    public static void registerDevice(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(activity.getString(StringRes.KEY), Context.MODE_PRIVATE);
        String token = prefs.getString("registration_id", null);
        // With no saved token, which means onNewToken has not run yet, nothing is sent.
        if (token != null && !prefs.getBoolean("FM_register", false)) {
            sendRegistrationToServer(activity.getApplication(), token);
        }
    }
}
