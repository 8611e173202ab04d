package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.RequestCreator;

/** One image load: its placeholder, error image and size, then where it goes (Picasso's request). */
public class ImageRequest {
    /**
     * Every setter changes this Picasso request in place, so one ImageRequest stands for one load.
     */
    public final RequestCreator request;
    /**
     * sized is set by fit and resize, so into() adds fit only to a centre crop that has no size
     * yet.
     */
    public boolean centerCrop, sized;

    public ImageRequest(RequestCreator request) {
        this.request = request;
    }

    public ImageRequest placeholder(int drawableId) {
        request.placeholder(drawableId);
        return this;
    }

    public ImageRequest placeholder(Drawable drawable) {
        request.placeholder(drawable);
        return this;
    }

    public ImageRequest error(int drawableId) {
        request.error(drawableId);
        return this;
    }

    /** Scales the image to the ImageView's size. */
    public ImageRequest fit() {
        request.fit();
        sized = true;
        return this;
    }

    public ImageRequest centerCrop() {
        request.centerCrop();
        centerCrop = true;
        return this;
    }

    public ImageRequest resize(int width, int height) {
        request.resize(width, height);
        sized = true;
        return this;
    }

    /** Neither reads the memory cache nor keeps the image in it. */
    public ImageRequest noCache() {
        request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
        return this;
    }

    /** Fades the image in over the placeholder, which Picasso does unless told not to. */
    public ImageRequest crossFade() {
        return this;
    }

    /** Leaves the target without a placeholder while it loads. */
    public ImageRequest prepare() {
        request.noPlaceholder();
        return this;
    }

    public void into(ImageView view) {
        into(view, null);
    }

    /** A centre crop without a size crops to the view's size. */
    public void into(ImageView view, ImageLoadCallback callback) {
        if (centerCrop && !sized) {
            // Picasso refuses a centre crop with neither fit nor resize; fit takes the size from
            // the view once it is laid out.
            fit();
        }
        request.into(view, callback);
    }

    /** Picasso keeps the target weakly: the caller holds it (as a view's tag) until it is called. */
    public void into(ImageTarget target) {
        request.into(target);
    }
}
