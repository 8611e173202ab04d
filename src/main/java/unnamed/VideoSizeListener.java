package unnamed;

/** Told when the video size changes. */
public interface VideoSizeListener {
}
