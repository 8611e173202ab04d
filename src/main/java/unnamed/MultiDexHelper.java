package unnamed;

import android.content.Context;

import androidx.multidex.MultiDex;

/** Loads the app's secondary dex files where the platform does not. */
public final class MultiDexHelper {

    public static void install(Context context) {
        // Call from attachBaseContext, before any class from a secondary dex is loaded.
        MultiDex.install(context);
    }
}
