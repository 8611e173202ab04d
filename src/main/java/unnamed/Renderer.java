package unnamed;

/**
 * Renders one track of media read from a sample stream. Its state is 0 (disabled), 1 (enabled)
 * or 2 (started).
 */
public interface Renderer {
    /** The track type. */
    int getTrackType();

    /** The capabilities of this renderer. */
    RendererCapabilities getCapabilities();

    /** Sets the renderer's index among the player's renderers. */
    void setIndex(int index);

    /** Handles a message sent to the renderer. */
    void handleMessage(int messageType, Object message) throws PlayerException;

    /** The clock of the renderer if it has one, else null. */
    MediaClock getMediaClock();

    /**
     * One of 0, 1 or 2, as listed above.
     */
    int getState();

    /** Enables the renderer to read the stream from a position. */
    void enable(RendererConfiguration configuration, Callbacks[] formats, SampleStream stream, long positionUs,
            boolean joining, boolean mayRenderStartOfStream, long startPositionUs, long offsetUs)
            throws PlayerException;

    /**
     * Starts rendering. By the states above, this takes an enabled renderer to started.
     */
    void start();

    /** Replaces the stream that the renderer reads. */
    void replaceStream(Callbacks[] formats, SampleStream stream, long startPositionUs, long offsetUs);

    /** The stream being read. */
    SampleStream getStream();

    /** Whether the stream has been read to its end. */
    boolean hasReadStreamToEnd();

    /** The time of the last sample read. */
    long getReadingPositionUs();

    /** Resets the position after a seek. */
    void resetPosition(long positionUs) throws PlayerException;

    /** Marks the current stream as the last one. */
    void setCurrentStreamFinal();

    /** Whether the current stream is the last one. */
    boolean isCurrentStreamFinal();

    /** Throws the stream's error, if it has one. */
    void maybeThrowStreamError() throws Session.SessionException, ParsingException;

    /**
     * Stops rendering. By the states above, a started renderer returns to enabled.
     */
    void stop();

    /** Disables the renderer. */
    void disable();

    /** Resets a disabled renderer. */
    void reset();
}
