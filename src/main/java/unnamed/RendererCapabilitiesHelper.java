package unnamed;

/** Reads a renderer's support flags. */
public final class RendererCapabilitiesHelper {

    /**
     * Keeps the lowest three bits. For example, flags 0b101100 give 0b100, which is 4.
     */
    public static int getFormatSupport(int supportFlags) {
        return supportFlags & 0b111;
    }
}
