package unnamed;

/** A clock that a renderer drives from the media it plays. */
public interface MediaClock {
    /**
     * The position in microseconds.
     */
    long getPositionUs();
}
