package unnamed;

/** A stream of media samples that a renderer reads. */
public interface SampleStream {
    /** Throws the stream's error, if it has one. */
    void maybeThrowError() throws Session.SessionException, ParsingException;

    /**
     * Reads the next format or sample: -5 when a format was read into the holder, -4 when a
     * sample was read into the buffer, -3 when nothing was read.
     */
    int readData(SessionHolder formatHolder, DecoderInputBuffer buffer, boolean formatRequired);

    /** Skips samples up to the position and returns how many were skipped. */
    int skipData(long positionUs);

    /** Whether data is ready to be read. */
    boolean isReady();
}
