package unnamed;

import android.graphics.Bitmap;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/** Receives an image request's bitmap instead of an ImageView. */
public interface ImageTarget extends Target {
    void onBitmapLoaded(Bitmap bitmap, ImageLoader.LoadedFrom from);

    @Override
    default void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Converts by constant name, so a Picasso source with no LoadedFrom constant of the same
        // name makes valueOf throw.
        onBitmapLoaded(bitmap, ImageLoader.LoadedFrom.valueOf(from.name()));
    }
}
