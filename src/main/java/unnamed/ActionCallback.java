/*
 * Defines player control hooks. Two queries report whether fast-forward and rewind are offered,
 * and each dispatch method applies one action to the given Player and returns a boolean to the
 * caller.
 */
package unnamed;

public interface ActionCallback {
    public boolean isFastForwardEnabled();

    public boolean isRewindEnabled();

    public boolean dispatchNext(Player player);

    public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady);

    public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs);

    public boolean dispatchRewind(Player player);

    public boolean dispatchSetRepeatMode(Player player, int repeatMode);

    public boolean dispatchPrevious(Player player);

    public boolean dispatchFastForward(Player player);

    public boolean dispatchSetShuffleModeEnabled(Player player, boolean shuffleModeEnabled);
}
