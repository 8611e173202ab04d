package unnamed;

import com.squareup.picasso.LruCache;

/** The image loader's memory cache: Picasso's, limited to a number of bytes of bitmaps. */
public class MemoryCachePolicy {
    public final LruCache cache;

    public MemoryCachePolicy(int maxBytes) {
        // Picasso's LruCache evicts the least recently used bitmaps once their total size passes
        // maxBytes.
        cache = new LruCache(maxBytes);
    }
}
