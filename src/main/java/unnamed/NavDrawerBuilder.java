/*
 * Gathers the settings through chained setters, then build makes the drawer in a fixed order: it
 * creates the rows, attaches to the activity only when a toolbar is set, restores any saved
 * selection, and applies the status-bar setting.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Builds a NavDrawer: its rows, colours and listeners, and the activity and toolbar it opens from. */
public class NavDrawerBuilder {
    public Activity activity;
    public Toolbar toolbar;
    public boolean translucentStatusBar, toggleAnimated;
    /**
     * Converted to pixels in build by multiplying by the screen density and dropping the fraction;
     * for example, 280 dp at density 2.0 becomes 560 px.
     */
    public int widthDp = 280;
    /**
     * Opaque white in ARGB.
     */
    public int backgroundColor = 0xFFFFFFFF;
    public NavDrawer.OnDrawerListener drawerListener;
    public NavDrawer.OnItemClickListener itemClickListener;
    public final List<NavDrawerItem> items = new ArrayList<>();
    public Bundle savedInstance;

    public NavDrawerBuilder withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public NavDrawerBuilder withToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    /** Lets the drawer draw under a translucent status bar. */
    public NavDrawerBuilder withTranslucentStatusBar(boolean translucent) {
        translucentStatusBar = translucent;
        return this;
    }

    /** Animates the toolbar's button into an arrow as the drawer slides. */
    public NavDrawerBuilder withDrawerToggleAnimated(boolean animated) {
        toggleAnimated = animated;
        return this;
    }

    public NavDrawerBuilder withDrawerWidthDp(int widthDp) {
        this.widthDp = widthDp;
        return this;
    }

    public NavDrawerBuilder withSliderBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public NavDrawerBuilder withOnDrawerListener(NavDrawer.OnDrawerListener listener) {
        drawerListener = listener;
        return this;
    }

    public NavDrawerBuilder addDrawerItems(NavDrawerItem... drawerItems) {
        // Appends in the order given, and that order is the row order; a repeated item becomes a
        // second row.
        Collections.addAll(items, drawerItems);
        return this;
    }

    public NavDrawerBuilder withOnDrawerItemClickListener(NavDrawer.OnItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    /** The state saveInstanceState kept, whose selection the built drawer takes back. */
    public NavDrawerBuilder withSavedInstance(Bundle savedInstanceState) {
        savedInstance = savedInstanceState;
        return this;
    }

    public NavDrawer build() {
        // Needs the activity to be set first, since the drawer creates its views from it.
        NavDrawer drawer = new NavDrawer(activity, items, backgroundColor);
        drawer.itemClickListener = itemClickListener;
        if (toolbar != null) {
            drawer.attach(toolbar, (int) (widthDp * activity.getResources().getDisplayMetrics().density),
                    toggleAnimated, drawerListener);
        }
        // Restored with fire off, so the click listener is not called and the drawer is not closed
        // during setup.
        if (savedInstance != null && savedInstance.containsKey(NavDrawer.SELECTION_KEY)) {
            drawer.setSelection(savedInstance.getLong(NavDrawer.SELECTION_KEY), false);
        }
        // Has no effect without a toolbar, because the slider is then not placed in a drawer
        // layout.
        if (translucentStatusBar && toolbar != null) {
            drawer.slider.setFitsSystemWindows(true);
        }
        return drawer;
    }
}
