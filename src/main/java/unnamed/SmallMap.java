package unnamed;

import androidx.collection.ArrayMap;

/** A map for a few entries. */
public class SmallMap<K, V> extends ArrayMap<K, V> {
}
