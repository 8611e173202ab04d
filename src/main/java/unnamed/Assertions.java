package unnamed;

/** State and argument checks of the media code. */
public final class Assertions {

    /** Checks a state. */
    public static void checkState(boolean expression) {
        if (!expression) {
            // Thrown with no message.
            throw new IllegalStateException();
        }
    }

    /** Checks that a reference is not null and returns it. */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        // Returns the argument, so the check can sit inside an expression.
        return reference;
    }
}
