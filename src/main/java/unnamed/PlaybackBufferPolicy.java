/*
 * Contract for a player's buffering policy: lifecycle callbacks, notice of selected tracks, the
 * allocator to load into, and the decisions on whether to keep loading, start playback and keep a
 * back buffer.
 */
package unnamed;

public interface PlaybackBufferPolicy {

    void onReleased();

    void onPrepared();

    void onStopped();

    void onTracksSelected(Renderer[] renderers,
                          TrackGroupArray trackGroups,
                          TrackSelectionArray trackSelections);

    Allocator getAllocator();

    boolean shouldContinueLoading(long playbackPositionUs, long bufferedDurationUs, float playbackSpeed);

    boolean shouldStartPlayback(long bufferedDurationUs, float playbackSpeed, boolean rebuffering);

    long getBackBufferDurationUs();

    boolean retainBackBuffer();
}
