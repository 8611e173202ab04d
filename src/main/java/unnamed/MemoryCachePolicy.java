package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

/** The image loader's memory cache, limited to a number of bytes of bitmaps. */
public class MemoryCachePolicy extends LruCache<String, Bitmap> {

    public MemoryCachePolicy(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
