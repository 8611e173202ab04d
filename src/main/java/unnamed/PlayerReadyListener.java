package unnamed;

/** Runs when the video player is ready to play. */
public interface PlayerReadyListener {
    void onReady();
}
