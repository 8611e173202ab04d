package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

/** androidx ActivityCompat with a permission request that runs a callback once all are granted. */
public class PermissionRequester extends ActivityCompat {

    /**
     * Runs the callback when every permission is granted; otherwise asks for the missing ones, and
     * the user tries again once they are granted.
     */
    public static void requestPermissions(Activity activity, String[] permissions, String rationale, Object options,
                                          PermissionCallback callback) {
        for (String permission : permissions) {
            // One missing permission is enough to ask again for the whole list.
            if (checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // Request code 0. The callback is not run here, so the user has to try again after
                // granting.
                requestPermissions(activity, permissions, 0);
                return;
            }
        }
        callback.onGranted();
    }
}
