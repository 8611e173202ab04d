package unnamed;

/**
 * Renders one track of media read from a sample stream. Its state is 0 (disabled), 1 (enabled)
 * or 2 (started).
 */
public interface Renderer {
    /** The track type. */
    int i();

    /** The capabilities of this renderer. */
    RendererCapabilities x();

    /** Sets the renderer's index among the player's renderers. */
    void j(int index);

    /** Handles a message sent to the renderer. */
    void o(int messageType, Object message) throws PlayerException;

    /** The clock of the renderer if it has one, else null. */
    MediaClock w();

    int getState();

    /** Enables the renderer to read the stream from a position. */
    void l(RendererConfiguration configuration, Callbacks[] formats, SampleStream stream, long positionUs,
            boolean joining, boolean mayRenderStartOfStream, long startPositionUs, long offsetUs)
            throws PlayerException;

    void start();

    /** Replaces the stream that the renderer reads. */
    void q(Callbacks[] formats, SampleStream stream, long startPositionUs, long offsetUs);

    /** The stream being read. */
    SampleStream g();

    /** Whether the stream has been read to its end. */
    boolean k();

    /** The time of the last sample read. */
    long t();

    /** Resets the position after a seek. */
    void u(long positionUs) throws PlayerException;

    /** Marks the current stream as the last one. */
    void r();

    /** Whether the current stream is the last one. */
    boolean v();

    /** Throws the stream's error, if it has one. */
    void s() throws Session.SessionException, ParsingException;

    void stop();

    /** Disables the renderer. */
    void f();

    /** Resets a disabled renderer. */
    void a();
}
