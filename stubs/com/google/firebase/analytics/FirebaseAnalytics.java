/* Stand-in for Firebase Analytics, which can't be had here: it keeps the events it is sent. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAnalytics {
    public static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public final List<String> events = new CopyOnWriteArrayList<>();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Keeps any name, unlike Firebase, which drops events whose name is not a valid event name.
     */
    public void logEvent(String name, Bundle params) {
        events.add(name + " " + params);
    }

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }
}
