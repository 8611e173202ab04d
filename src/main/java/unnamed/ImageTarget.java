package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/** Receives an image request's bitmap instead of an ImageView. */
public interface ImageTarget {
    void onPrepareLoad(Drawable placeHolderDrawable);

    void onBitmapFailed(Exception e, Drawable errorDrawable);

    void onBitmapLoaded(Bitmap bitmap, ImageLoader.LoadedFrom from);
}
