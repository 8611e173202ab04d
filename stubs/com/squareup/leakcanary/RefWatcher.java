/*
 * Stand-in for LeakCanary's reference watcher (see LeakCanary): an object that is watched
 * should be garbage a few seconds later; one that is not is logged as a likely leak.
 */
package com.squareup.leakcanary;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;

public class RefWatcher {
    public static final long CHECK_DELAY_MS = 5000;

    public void watch(Object watched) {
        final WeakReference<Object> reference = new WeakReference<>(watched);
        final String name = watched.getClass().getName();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Runtime.getRuntime().gc();
                if (reference.get() != null) {
                    Log.w("RefWatcher", "Still reachable after it was let go: " + name);
                }
            }
        }, CHECK_DELAY_MS);
    }
}
