package unnamed;

/** Default implementation of {@link ActionCallback}. Dispatches operations to the player. */
public class DefaultPlaybackControl implements ActionCallback {

  /** The default fast forward increment, in milliseconds. */
  private static final long DEFAULT_FAST_FORWARD_MS = 15000;
  /** The default rewind increment, in milliseconds. */
  private static final long DEFAULT_REWIND_MS = 5000;

  public final Timeline.Window window;

  public long rewindMs;
  public long fastForwardMs;

  /** Creates a new instance with the default control increments. */
  public DefaultPlaybackControl() {
    // Arguments are fast forward first, then rewind: 15000 ms and 5000 ms.
    this(DEFAULT_FAST_FORWARD_MS, DEFAULT_REWIND_MS);
  }

  /**
   * Creates a new instance with the given increments.
   *
   * @param fastForwardMs The fast forward increment, in milliseconds.
   * @param rewindMs The rewind increment, in milliseconds. A zero or negative value will cause the
   *     method to be a no-op.
   */
  public DefaultPlaybackControl(long fastForwardMs, long rewindMs) {
    this.fastForwardMs = fastForwardMs;
    this.rewindMs = rewindMs;
    // One window instance is reused by every call instead of allocating one per event.
    window = new Timeline.Window();
  }

  @Override
  public boolean isFastForwardEnabled() {
    // True only for a positive fast forward increment; dispatchFastForward seeks only then.
    return fastForwardMs > 0;
  }

  @Override
  public boolean dispatchRewind(Player player) {
    if (isRewindEnabled() && player.isCurrentWindowSeekable()) {
      // isRewindEnabled is true only for a positive rewind increment, so a zero or negative one
      // makes this a no-op.
      seekBy(player, -rewindMs);
    }
    return true;
  }

  @Override
  public boolean isRewindEnabled() {
    return rewindMs > 0;
  }

  @Override
  public boolean dispatchPrevious(Player player) {
    Timeline timeline = player.getCurrentTimeline();
    // When either check holds nothing is sent to the player, but the event still reports handled.
    if (timeline.isEmpty() || player.isPlayingAd()) {
      return true;
    }
    int windowIndex = player.getCurrentWindowIndex();
    timeline.getWindow(windowIndex, window);
    int previousWindowIndex = player.getPreviousWindowIndex();
    // -1 means there is no previous index; the current window then restarts at 0.
    if (previousWindowIndex != -1) {
      // At or below 3000 from getCurrentPosition() it goes to the previous window; above that only
      // when window.isDynamic is set and window.isSeekable is not, otherwise the current window
      // restarts at 0.
      if (player.getCurrentPosition() <= 3000) {
        // -9223372036854775807L is Long.MIN_VALUE + 1, passed in place of a concrete position.
        player.seekTo(previousWindowIndex, -9223372036854775807L);
      } else if (window.isDynamic && !window.isSeekable) {
        player.seekTo(previousWindowIndex, -9223372036854775807L);
      } else {
        player.seekTo(windowIndex, 0);
      }
    } else {
      player.seekTo(windowIndex, 0);
    }
    return true;
  }

  @Override
  public boolean dispatchFastForward(Player player) {
    if (isFastForwardEnabled() && player.isCurrentWindowSeekable()) {
      seekBy(player, fastForwardMs);
    }
    return true;
  }

  @Override
  public boolean dispatchNext(Player player) {
    Timeline timeline = player.getCurrentTimeline();
    if (timeline.isEmpty() || player.isPlayingAd()) {
      return true;
    }
    int windowIndex = player.getCurrentWindowIndex();
    int nextWindowIndex = player.getNextWindowIndex();
    // With no next index the current window is targeted only when it is live; otherwise
    // nothing happens.
    if (nextWindowIndex != -1) {
      player.seekTo(nextWindowIndex, -9223372036854775807L);
    } else if (timeline.getWindow(windowIndex, window).isLive) {
      player.seekTo(windowIndex, -9223372036854775807L);
    }
    return true;
  }

  @Override
  public boolean dispatchSeekTo(
      Player player, int windowIndex, long positionMs) {
    player.seekTo(windowIndex, positionMs);
    return true;
  }

  @Override
  public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
    player.setPlayWhenReady(playWhenReady);
    return true;
  }

  @Override
  public boolean dispatchSetShuffleModeEnabled(Player player, boolean shuffleModeEnabled) {
    player.setShuffleModeEnabled(shuffleModeEnabled);
    return true;
  }

  @Override
  public boolean dispatchSetRepeatMode(Player player, int repeatMode) {
    player.setRepeatMode(repeatMode);
    return true;
  }

  /**
   * Returns the fast forward increment in milliseconds.
   */
  public long getFastForwardMs() {
    return fastForwardMs;
  }

  /**
   * Returns the rewind increment in milliseconds.
   */
  public long getRewindMs() {
    return rewindMs;
  }

  // Internal methods.

  public static void seekBy(Player player, long offsetMs) {
    // Clamped to [0, duration]: position 2000 with offset -5000 gives 0, and 8000 with offset 15000
    // on a 10000 duration gives 10000. A duration equal to the sentinel skips the upper bound.
    long positionMs = player.getCurrentPosition() + offsetMs;
    long durationMs = player.getDuration();
    if (durationMs != -9223372036854775807L) {
      positionMs = Math.min(positionMs, durationMs);
    }
    positionMs = Math.max(positionMs, 0);
    player.seekTo(player.getCurrentWindowIndex(), positionMs);
  }

}
