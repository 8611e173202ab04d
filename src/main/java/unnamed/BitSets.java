package unnamed;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/** Bit set conversions. */
public final class BitSets {

    /** The set's bits as longs, lowest bits first. */
    public static List<Long> toLongList(BitSet bits) {
        List<Long> longs = new ArrayList<>();
        // Bit 0 is the lowest bit of the first long. Trailing zero words are dropped, so an empty
        // set gives an empty list.
        for (long word : bits.toLongArray()) {
            longs.add(word);
        }
        return longs;
    }
}
