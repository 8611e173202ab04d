package unnamed;

import com.squareup.picasso.Callback;

/** Told whether an image request into an ImageView loaded. */
public interface ImageLoadCallback extends Callback {
}
