package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.squareup.picasso.Picasso;

/** The app's image loader: Picasso, built with the app's bitmap config and memory cache. */
public class ImageLoader {
    /** Where a loaded image came from, as Picasso tells it. */
    public enum LoadedFrom { MEMORY, DISK, NETWORK }

    public final Picasso picasso;

    public ImageLoader(Picasso picasso) {
        this.picasso = picasso;
    }

    /** Throws IllegalStateException when a loader is already installed. */
    public static void setSingletonInstance(ImageLoader loader) {
        Picasso.setSingletonInstance(loader.picasso);
    }

    public ImageRequest load(String url) {
        return new ImageRequest(picasso.load(url));
    }

    public ImageRequest load(Uri uri) {
        return new ImageRequest(picasso.load(uri));
    }

    public static class ImageLoaderBuilder {
        public final Picasso.Builder builder;

        public ImageLoaderBuilder(Context context) {
            builder = new Picasso.Builder(context);
        }

        public ImageLoaderBuilder bitmapConfig(Bitmap.Config config) {
            builder.defaultBitmapConfig(config);
            return this;
        }

        public ImageLoaderBuilder memoryCache(MemoryCachePolicy cache) {
            builder.memoryCache(cache.cache);
            return this;
        }

        public ImageLoaderBuilder indicatorsEnabled(boolean enabled) {
            builder.indicatorsEnabled(enabled);
            return this;
        }

        public ImageLoader build() {
            return new ImageLoader(builder.build());
        }
    }
}
