package unnamed;

/**
 * Item interaction callbacks. Each receives the Player concerned and returns a boolean to the
 * caller.
 */
public interface ActionCallback {
    public boolean isActive();

    public boolean hasPendingItems();

    public boolean onItemClicked(Player player, int index);

    public boolean onItemLongPressed(Player player, int actions, long requiresAdvertise);

    public boolean onItemHovered(Player player);

    public boolean onItemFocused(Player player);

    public boolean onItemToggled(Player player, boolean pressed);

    public boolean onItemSelected(Player player);

    public boolean onItemCollapsed(Player player);

    public boolean onItemExpanded(Player player, boolean emailPassword);
}
