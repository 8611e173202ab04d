package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;

/** One image load: its URL, placeholder, error image and size, then where it goes. */
public class ImageRequest {
    public final ImageLoader loader;
    public final String url;
    public int placeholderId;
    public Drawable placeholder;
    public int errorId;
    public boolean fit, centerCrop, noCache, fade, usePlaceholder = true;
    public int targetWidth, targetHeight;

    public ImageRequest(ImageLoader loader, String url) {
        this.loader = loader;
        this.url = url;
    }

    public ImageRequest placeholder(int drawableId) {
        placeholderId = drawableId;
        return this;
    }

    public ImageRequest placeholder(Drawable drawable) {
        placeholder = drawable;
        return this;
    }

    public ImageRequest error(int drawableId) {
        errorId = drawableId;
        return this;
    }

    /** Scales the image to the ImageView's size. */
    public ImageRequest fit() {
        fit = true;
        return this;
    }

    public ImageRequest centerCrop() {
        centerCrop = true;
        return this;
    }

    public ImageRequest resize(int width, int height) {
        targetWidth = width;
        targetHeight = height;
        return this;
    }

    /** Neither reads the memory cache nor keeps the image in it. */
    public ImageRequest noCache() {
        noCache = true;
        return this;
    }

    /** Fades the image in over the placeholder. */
    public ImageRequest crossFade() {
        fade = true;
        return this;
    }

    /** Leaves the target without a placeholder while it loads. */
    public ImageRequest prepare() {
        usePlaceholder = false;
        return this;
    }

    public void into(ImageView view) {
        into(view, null);
    }

    public void into(final ImageView view, final ImageLoadCallback callback) {
        if (centerCrop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (fit && targetWidth == 0) {
            targetWidth = view.getWidth();
            targetHeight = view.getHeight();
        }
        Drawable placeholderDrawable = placeholderDrawable();
        if (placeholderDrawable != null) {
            view.setImageDrawable(placeholderDrawable);
        }
        load(new Result() {
            @Override
            public void loaded(Bitmap bitmap, ImageLoader.LoadedFrom from) {
                view.setImageBitmap(bitmap);
                if (fade) {
                    view.setAlpha(0f);
                    view.animate().alpha(1f).setDuration(300).start();
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void failed(Exception e) {
                if (errorId != 0) {
                    view.setImageResource(errorId);
                }
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    public void into(final ImageTarget target) {
        target.onPrepareLoad(placeholderDrawable());
        load(new Result() {
            @Override
            public void loaded(Bitmap bitmap, ImageLoader.LoadedFrom from) {
                target.onBitmapLoaded(bitmap, from);
            }

            @Override
            public void failed(Exception e) {
                target.onBitmapFailed(e, errorId != 0 ? loader.context.getResources().getDrawable(errorId) : null);
            }
        });
    }

    public Drawable placeholderDrawable() {
        if (!usePlaceholder) {
            return null;
        }
        if (placeholder != null) {
            return placeholder;
        }
        return placeholderId != 0 ? loader.context.getResources().getDrawable(placeholderId) : null;
    }

    public String cacheKey() {
        return url + "@" + targetWidth + "x" + targetHeight + (centerCrop ? "c" : "");
    }

    public void load(final Result result) {
        if (url == null || url.isEmpty()) {
            result.failed(new IOException("No image URL"));
            return;
        }
        Bitmap cached = noCache ? null : loader.cache.get(cacheKey());
        if (cached != null) {
            result.loaded(cached, ImageLoader.LoadedFrom.MEMORY);
            return;
        }
        loader.executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception error = null;
                try {
                    bitmap = decode();
                } catch (IOException | RuntimeException e) {
                    error = e;
                }
                final Bitmap loaded = bitmap;
                final Exception failure = error;
                loader.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded == null) {
                            result.failed(failure);
                            return;
                        }
                        if (!noCache) {
                            loader.cache.put(cacheKey(), loaded);
                        }
                        result.loaded(loaded, ImageLoader.LoadedFrom.NETWORK);
                    }
                });
            }
        });
    }

    public Bitmap decode() throws IOException {
        InputStream stream;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            Response response = loader.client.newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            stream = response.body().byteStream();
        } else {
            stream = loader.context.getContentResolver().openInputStream(android.net.Uri.parse(url));
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = loader.bitmapConfig;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(stream, null, options);
        } finally {
            stream.close();
        }
        if (bitmap == null) {
            throw new IOException("Not an image: " + url);
        }
        if (targetWidth > 0 && targetHeight > 0) {
            bitmap = scale(bitmap);
        }
        return bitmap;
    }

    /** Scales to the target size; with centerCrop the middle of the image fills it. */
    public Bitmap scale(Bitmap bitmap) {
        if (!centerCrop) {
            return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
        }
        float scale = Math.max((float) targetWidth / bitmap.getWidth(), (float) targetHeight / bitmap.getHeight());
        int width = Math.min(bitmap.getWidth(), Math.round(targetWidth / scale));
        int height = Math.min(bitmap.getHeight(), Math.round(targetHeight / scale));
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                (bitmap.getHeight() - height) / 2, width, height);
        return Bitmap.createScaledBitmap(cropped, targetWidth, targetHeight, true);
    }

    public interface Result {
        void loaded(Bitmap bitmap, ImageLoader.LoadedFrom from);

        void failed(Exception e);
    }
}
