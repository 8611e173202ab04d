package unnamed;

/** Renders decoded video frames. */
public interface VideoOutputRenderer {
}
