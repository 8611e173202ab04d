package unnamed;

/** An error of playback, such as one thrown by a renderer. */
public class PlayerException extends Exception {
    public final String rendererName;
    public final int rendererIndex;
    public final Callbacks rendererFormat;
    /**
     * How far the renderer supports the format it was reading.
     */
    public final int rendererFormatSupport;

    public PlayerException(Exception cause, String rendererName, int rendererIndex, Callbacks rendererFormat,
            int rendererFormatSupport) {
        // The given exception becomes the cause; the renderer fields say where it happened.
        super(cause);
        this.rendererName = rendererName;
        this.rendererIndex = rendererIndex;
        this.rendererFormat = rendererFormat;
        this.rendererFormatSupport = rendererFormatSupport;
    }

    /** An error of a renderer, with the format it was reading and how far it supports it. */
    public static PlayerException createForRenderer(Exception cause, String rendererName, int rendererIndex, Callbacks format,
            int formatSupport) {
        return new PlayerException(cause, rendererName, rendererIndex, format, formatSupport);
    }
}
