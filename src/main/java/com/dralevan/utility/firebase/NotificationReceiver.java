/*
 * Counts incoming notification broadcasts and shows the total as the launcher badge, and relays
 * each one as a local broadcast under broadcastAction. This happens only while the "notification"
 * preference, on by default, is set. When it is off, the broadcast is only logged.
 */
package com.dralevan.utility.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import unnamed.AppUtils;
import unnamed.BadgeUtils;
import unnamed.StringRes;

@SuppressWarnings("unused")
public class NotificationReceiver extends BroadcastReceiver {
    /**
     * Static, so the count lasts only as long as the process.
     * MyFirebaseMessagingService.resetNotificationCounters sets it back to 0.
     */
    public static int notificationCount = 0;
    public static String broadcastAction = "MyFMService";
    public boolean enabled = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtils.logWebAction("NotificationReceiver", "receiving");

        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(
                StringRes.KEY), Context.MODE_PRIVATE);

        if (sharedPreferences.getBoolean("notification", true)) {
            AppUtils.logWebAction("notification_on", "true");
            Bundle extras = intent.getBundleExtra("data");
            if (extras != null) {
                extras.toString();
            }
            Intent intent1 = new Intent(NotificationReceiver.broadcastAction);
            //send broadcast
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
            notificationCount++;
            BadgeUtils.reset(context);
            // The badge is cleared first and then set to the running total, so the third broadcast
            // since a reset shows 3.
            BadgeUtils.setCount(context, notificationCount);
        } else {
            AppUtils.logWebAction("notification_off", "true");
        }
    }
}
