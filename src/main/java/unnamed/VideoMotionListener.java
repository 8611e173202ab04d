package unnamed;

/** Told of the camera motion of a 360 video. */
public interface VideoMotionListener {
}
