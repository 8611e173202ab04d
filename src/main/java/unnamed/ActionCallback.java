package unnamed;

/**
 * Item interaction callbacks. Each receives the Player concerned and returns a boolean to the
 * caller.
 */
public interface ActionCallback {
    public boolean isActive();

    public boolean hasPendingItems();

    public boolean onItemClicked(Player player);

    public boolean onItemLongPressed(Player player, boolean playWhenReady);

    public boolean onItemHovered(Player player, int windowIndex, long positionMs);

    public boolean onItemFocused(Player player);

    public boolean onItemToggled(Player player, int repeatMode);

    public boolean onItemSelected(Player player);

    public boolean onItemCollapsed(Player player);

    public boolean onItemExpanded(Player player, boolean emailPassword);
}
