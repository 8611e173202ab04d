/*
 * Stand-in for LeakCanary, which can't be had here (its analyzer is not served): it installs a
 * small watcher of objects that should be garbage soon (RefWatcher). Its analyzer would run in a
 * process of its own; this one runs in the app's.
 */
package com.squareup.leakcanary;

import android.app.Application;

public final class LeakCanary {

    public static boolean isInAnalyzerProcess(Application application) {
        return false;
    }

    public static RefWatcher install(Application application) {
        return new RefWatcher();
    }
}
