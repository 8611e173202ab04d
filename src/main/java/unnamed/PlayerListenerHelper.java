/*
 * Static adapters that turn player events into calls on a Player.EventListener. Only
 * onTimelineUpdated and onPlayWhenReadyChanged call the listener; each of the other methods has an
 * empty body and returns without using its arguments.
 */
package unnamed;

public final class PlayerListenerHelper {

    /**
     * Reads the window count once and, for a single-window timeline, fills a fresh Timeline.Window
     * for window 0, so no window object is shared between calls.
     */
    public static void onTimelineUpdated(Player.EventListener listener,
                                         Timeline timeline, int reason) {
        // The second argument comes from window 0 only when timeline.getWindowCount() returns 1;
        // for any other value null is passed. The reason is forwarded unchanged.
        listener.onTimelineChanged(timeline, timeline.getWindowCount() == 1
                ? timeline.getWindow(0, new Timeline.Window()).manifest : null, reason);
    }

    public static void onTracksUpdated(Player.EventListener listener,
                                       TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}

    public static void onIsPlayingChanged(Player.EventListener listener,
                                          boolean isPlaying) {}

    @Deprecated
    public static void onTimelineChangedLegacy(Player.EventListener listener,
                                               boolean timelineChanged, int reason) {}

    public static void onSeekProcessed(Player.EventListener listener, int value) {}

    public static void onTrackSelectionChanged(Player.EventListener listener, int value) {}

    @Deprecated
    public static void onTracksChangedLegacy(Player.EventListener listener) {}

    public static void onPlaybackParametersChanged(Player.EventListener listener,
                                                   boolean flag, int value) {}

    public static void onPlayerException(Player.EventListener listener, PlayerException exception) {}

    public static void onAudioSessionIdChanged(Player.EventListener listener, int audioSessionId) {}

    public static void onPlayerErrorChanged(Player.EventListener listener, PlaybackError error) {}

    /**
     * Takes the manifest as a separate argument, whereas onTimelineUpdated takes it from the
     * timeline itself.
     */
    @Deprecated
    public static void onTimelineRefreshed(Player.EventListener listener,
                                           Timeline timeline, Object manifest, int updateReason) {}

    public static void onPositionDiscontinuity(Player.EventListener listener,
                                               TrackInfo trackInfo, int reason) {}

    /**
     * Passes playWhenReady unchanged to the listener's g method.
     */
    public static void onPlayWhenReadyChanged(Player.EventListener listener,
                                              boolean playWhenReady) {
        listener.g(playWhenReady);
    }

    public static void onShuffleModeChanged(Player.EventListener listener, boolean shuffleMode) {}

    @Deprecated
    public static void onLoadingChanged(Player.EventListener listener,
                                        boolean isLoading) {}

    public static void onRepeatModeChanged(Player.EventListener listener, boolean enabled) {}
}
