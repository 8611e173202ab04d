package unnamed;

/** A sample read from a stream: its time in microseconds, or the end of the stream. */
public class DecoderInputBuffer {
    /** The sample time. */
    public long timeUs;
    /**
     * Set for the end of the stream instead of a sample.
     */
    public boolean endOfStream;

    public boolean isEndOfStream() {
        return endOfStream;
    }
}
