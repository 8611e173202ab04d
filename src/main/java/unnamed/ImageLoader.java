package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from the network (or a content or file URI) off the main thread, decodes them,
 * keeps them in a memory cache and hands them to ImageViews or ImageTargets on the main thread.
 */
public class ImageLoader {
    public enum LoadedFrom { MEMORY, NETWORK }

    public static ImageLoader singleton;

    public final Context context;
    public final Bitmap.Config bitmapConfig;
    public final MemoryCachePolicy cache;
    public final OkHttpClient client = new OkHttpClient();
    public final ExecutorService executor = Executors.newFixedThreadPool(3);
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context, Bitmap.Config bitmapConfig, MemoryCachePolicy cache) {
        this.context = context;
        this.bitmapConfig = bitmapConfig;
        this.cache = cache;
    }

    public static void setSingletonInstance(ImageLoader loader) {
        if (singleton != null) {
            throw new IllegalStateException("An image loader is already installed.");
        }
        singleton = loader;
    }

    public ImageRequest load(String url) {
        return new ImageRequest(this, url);
    }

    public ImageRequest load(Uri uri) {
        return new ImageRequest(this, uri == null ? null : uri.toString());
    }

    public static class ImageLoaderBuilder {
        public final Context context;
        public Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        public MemoryCachePolicy cache;

        public ImageLoaderBuilder(Context context) {
            this.context = context.getApplicationContext();
        }

        public ImageLoaderBuilder bitmapConfig(Bitmap.Config config) {
            bitmapConfig = config;
            return this;
        }

        public ImageLoaderBuilder memoryCache(MemoryCachePolicy cache) {
            this.cache = cache;
            return this;
        }

        /** The loader draws no debug indicators, so this only keeps the builder chain. */
        public ImageLoaderBuilder indicatorsEnabled(boolean enabled) {
            return this;
        }

        public ImageLoader build() {
            return new ImageLoader(context, bitmapConfig,
                    cache != null ? cache : new MemoryCachePolicy(8 * 1024 * 1024));
        }
    }
}
