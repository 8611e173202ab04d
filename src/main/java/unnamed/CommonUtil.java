package unnamed;

/** Small helpers of the media code. */
public final class CommonUtil {
    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

    public static int clamp(int value, int min, int max) {
        // When min exceeds max the result is always min: clamp(5, 10, 3) gives 10.
        return Math.max(min, Math.min(value, max));
    }
}
