package unnamed;

import android.os.Build;

/** Checks of the platform's API level. */
public final class ApiLevels {

    public static boolean isAtLeastO() {
        // True on API level 26 (Android 8.0) and later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
