package unnamed;

/** Told when the video player enters or leaves full screen. */
public interface FullScreenListener {
    void onEnterFullScreen();

    void onExitFullScreen();
}
