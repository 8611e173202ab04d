package unnamed;

/** Runs once the requested permissions are granted. */
public interface PermissionCallback {
    /**
     * PermissionRequester calls it only when no permission had to be requested.
     */
    void onGranted();
}
