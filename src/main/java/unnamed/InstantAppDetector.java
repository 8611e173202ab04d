/*
 * Reports whether the app runs as an instant app and caches the answer in static fields keyed by
 * the application context. Where ApiLevels.isAtLeastO holds it asks PackageManager; otherwise it
 * tries to load a runtime class by name.
 */
package unnamed;

import android.content.Context;

public class InstantAppDetector {

    // The result is cached for the application context it was computed for.
    public static synchronized boolean isInstantApp2(final Context context) {
        final Context application = context.getApplicationContext();
        // Recomputes when no answer is cached or the application context differs from the one the
        // cached answer was computed for.
        if (InstantAppDetector.appContext == null || InstantAppDetector.appContext != application ||
                InstantAppDetector.cachedIsInstantApp == null) {
            InstantAppDetector.cachedIsInstantApp = null;
            if (ApiLevels.isAtLeastO()) {
                InstantAppDetector.cachedIsInstantApp = application.getPackageManager().isInstantApp();
            } else {
                try {
                    context.getClassLoader()
                            .loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                    InstantAppDetector.cachedIsInstantApp = true;
                } catch (final ClassNotFoundException e) {
                    InstantAppDetector.cachedIsInstantApp = false;
                }
            }
            InstantAppDetector.appContext = application;
        }
        return InstantAppDetector.cachedIsInstantApp;
    }

    public static Boolean cachedIsInstantApp;
    public static Context appContext;
}
