package unnamed;

public final class TimeConverter {

    // -1 marks an unset value and is passed through unchanged
    public static int toSeconds(int milliSeconds) {
        if (milliSeconds == -1) return -1;
        return milliSeconds / 1000;
    }
}
