package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/** Loads the navigation drawer's images from URIs, with a placeholder per kind of image. */
public abstract class IconProvider {

    /** The placeholder for a kind of image (an IconRegistry.IconKey name); none by default. */
    public Drawable placeholder(Context context, String name) {
        return null;
    }

    public abstract void set(ImageView imageView, Uri uri, Drawable placeholder);
}
