package unnamed;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/** androidx ActivityCompat (requestPermissions, ...), with its rationale check under a shorter name. */
public class PermissionRequester extends ActivityCompat {

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return shouldShowRequestPermissionRationale(activity, permission);
    }
}
