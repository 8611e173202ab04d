package unnamed;

import android.content.Context;
import android.view.View;

/** A row of the navigation drawer; rows with an identifier can be selected. */
public abstract class NavDrawerItem {
    /**
     * -1 is also NavDrawer's value for no selection, so a selectable row needs some other
     * identifier.
     */
    public long identifier = -1;

    public long getIdentifier() {
        return identifier;
    }

    /**
     * A subclass that can be chosen overrides this to return true.
     */
    public boolean isSelectable() {
        return false;
    }

    /** The row's view, drawn as selected or not. */
    public abstract View createView(Context context, boolean selected);
}
