package unnamed;

/** Told of each video frame about to be shown. */
public interface VideoFrameListener {
}
