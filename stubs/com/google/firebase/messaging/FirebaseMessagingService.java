/*
 * Stand-in for Firebase Cloud Messaging's service, which can't be had here. The push system's part
 * is played by whoever creates the app's service and calls onNewToken or onMessageReceived on it.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
