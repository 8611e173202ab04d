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
  public boolean isActive() {
    // True only for a positive fast forward increment; onItemCollapsed seeks only then.
    return fastForwardMs > 0;
  }

  @Override
  public boolean onItemFocused(Player player) {
    if (hasPendingItems() && player.y()) {
      // hasPendingItems is true only for a positive rewind increment, so a zero or negative one
      // makes this a no-op.
      seekBy(player, -rewindMs);
    }
    return true;
  }

  @Override
  public boolean hasPendingItems() {
    return rewindMs > 0;
  }

  @Override
  public boolean onItemSelected(Player player) {
    Timeline timeline = player.O();
    // When either check holds nothing is sent to the player, but the event still reports handled.
    if (timeline.q() || player.j()) {
      return true;
    }
    int windowIndex = player.T();
    timeline.n(windowIndex, window);
    int previousWindowIndex = player.n();
    // -1 means there is no previous index; the current window then restarts at 0.
    if (previousWindowIndex != -1) {
      // At or below 3000 from Z() it goes to the previous window; above that only when window.k is
      // set and window.j is not, otherwise the current window restarts at 0.
      if (player.Z() <= 3000) {
        // -9223372036854775807L is Long.MIN_VALUE + 1, passed in place of a concrete position.
        player.m(previousWindowIndex, -9223372036854775807L);
      } else if (window.k && !window.j) {
        player.m(previousWindowIndex, -9223372036854775807L);
      } else {
        player.m(windowIndex, 0);
      }
    } else {
      player.m(windowIndex, 0);
    }
    return true;
  }

  @Override
  public boolean onItemCollapsed(Player player) {
    if (isActive() && player.y()) {
      seekBy(player, fastForwardMs);
    }
    return true;
  }

  @Override
  public boolean onItemClicked(Player player) {
    Timeline timeline = player.O();
    if (timeline.q() || player.j()) {
      return true;
    }
    int windowIndex = player.T();
    int nextWindowIndex = player.D();
    // With no next index the current window is targeted only when its l flag is set; otherwise
    // nothing happens.
    if (nextWindowIndex != -1) {
      player.m(nextWindowIndex, -9223372036854775807L);
    } else if (timeline.n(windowIndex, window).l) {
      player.m(windowIndex, -9223372036854775807L);
    }
    return true;
  }

  @Override
  public boolean onItemHovered(
      Player player, int receivedWindowCount, long totalTimeInMillis) {
    player.m(receivedWindowCount, totalTimeInMillis);
    return true;
  }

  @Override
  public boolean onItemLongPressed(Player player, boolean selected) {
    player.q(selected);
    return true;
  }

  @Override
  public boolean onItemExpanded(Player player, boolean currentState) {
    player.h(currentState);
    return true;
  }

  @Override
  public boolean onItemToggled(Player player, int repeatMode) {
    player.C(repeatMode);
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
    // Clamped to [0, duration]: Z() 2000 with offset -5000 gives 0, and Z() 8000 with offset 15000
    // on a 10000 duration gives 10000. A duration equal to the sentinel skips the upper bound.
    long positionMs = player.Z() + offsetMs;
    long durationMs = player.getDuration();
    if (durationMs != -9223372036854775807L) {
      positionMs = Math.min(positionMs, durationMs);
    }
    positionMs = Math.max(positionMs, 0);
    player.m(player.T(), positionMs);
  }

}
