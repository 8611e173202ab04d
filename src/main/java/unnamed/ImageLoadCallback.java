package unnamed;

/** Told whether an image request into an ImageView loaded. */
public interface ImageLoadCallback {
    void onSuccess();

    void onError(Exception e);
}
