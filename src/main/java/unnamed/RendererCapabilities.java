package unnamed;

/** What a renderer supports. */
public interface RendererCapabilities {
    /**
     * The name of the renderer these capabilities describe.
     */
    String getName();

    /** The support flags for a format; the lowest three bits are the format support. */
    int supportsFormat(Callbacks format) throws PlayerException;

    /** The support for switching between formats of different types. */
    int supportsMixedMimeTypeAdaptation();
}
