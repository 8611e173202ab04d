/*
 * Keeps the rows as views in a vertical list inside a scroll view, rebuilding them each time the
 * selection changes. A click on a selectable row, or setSelection, goes through select: it records
 * the row's identifier, redraws the list, and then offers the click to the listener. attach,
 * called once by the builder when a toolbar is given, moves the activity's content into a drawer
 * layout; without attach, the open and close calls do nothing.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.List;

/**
 * The navigation drawer: a list of rows (pages, headings, lines). Built with a toolbar, it slides
 * in from the side of the activity and the toolbar's button opens it; built without, its list is a
 * view to place anywhere.
 */
public class NavDrawer {
    public static final String SELECTION_KEY = "navdrawer_selection";

    public final Activity activity;
    public final List<NavDrawerItem> items;
    public final LinearLayout list;
    public final ScrollView slider;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public OnItemClickListener itemClickListener;
    /**
     * The identifier of the selected row; -1 until a row is selected or a saved selection is
     * restored.
     */
    public long selection = -1;

    public interface OnDrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    public interface OnItemClickListener {
        /** Returns true when the click is handled; otherwise the drawer closes. */
        boolean onItemClick(View view, int position, NavDrawerItem drawerItem);
    }

    public NavDrawer(Activity activity, List<NavDrawerItem> items, int backgroundColor) {
        this.activity = activity;
        this.items = items;
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        slider = new ScrollView(activity);
        slider.setBackgroundColor(backgroundColor);
        slider.addView(list);
        // Filled in straight away, so the list already has one row per item before attach or
        // setSelection runs.
        showItems();
    }

    /** Puts the activity's content into a drawer layout with the list at its start edge. */
    public void attach(Toolbar toolbar, int widthPx, boolean animateToggle, final OnDrawerListener listener) {
        // Works only after the activity has set its content view, and moves just the first child
        // of the content frame; any other children stay outside the drawer layout.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View main = content.getChildAt(0);
        content.removeView(main);
        drawerLayout = new DrawerLayout(activity);
        drawerLayout.addView(main, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        DrawerLayout.LayoutParams sliderParams = new DrawerLayout.LayoutParams(widthPx, ViewGroup.LayoutParams.MATCH_PARENT);
        sliderParams.gravity = Gravity.START;
        drawerLayout.addView(slider, sliderParams);
        content.addView(drawerLayout);
        // The two string ids serve as the toggle's accessibility descriptions for opening and
        // closing.
        drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar, android.R.string.ok, android.R.string.cancel) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                if (listener != null) {
                    listener.onDrawerSlide(drawerView, slideOffset);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (listener != null) {
                    listener.onDrawerOpened(drawerView);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (listener != null) {
                    listener.onDrawerClosed(drawerView);
                }
            }
        };
        drawerToggle.setDrawerSlideAnimationEnabled(animateToggle);
        drawerLayout.addDrawerListener(drawerToggle);
        // Makes the toolbar button show the drawer's current open or closed state at once, without
        // waiting for the first slide.
        drawerToggle.syncState();
    }

    public void showItems() {
        list.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final NavDrawerItem item = items.get(i);
            final int position = i;
            // A row is drawn as selected only when it can be selected and its identifier equals
            // the stored selection.
            View row = item.createView(activity, item.isSelectable() && item.getIdentifier() == selection);
            if (item.isSelectable()) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        select(view, position, item, true);
                    }
                });
            }
            list.addView(row);
        }
    }

    public void select(View view, int position, NavDrawerItem item, boolean fire) {
        selection = item.getIdentifier();
        showItems();
        // The listener is asked only when fire is set. If it returns false, or there is no
        // listener, the drawer closes; with fire unset the drawer stays as it is.
        boolean handled = fire && itemClickListener != null && itemClickListener.onItemClick(view, position, item);
        if (fire && !handled) {
            closeDrawer();
        }
    }

    /** Selects the row with the identifier, telling the click listener only when fire is set. */
    public void setSelection(long identifier, boolean fire) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelectable() && items.get(i).getIdentifier() == identifier) {
                // Skipped when the row is already selected and fire is off, which avoids a
                // needless redraw. The loop stops at the first match, and an identifier that no
                // selectable row has changes nothing.
                if (selection != identifier || fire) {
                    // Child i is item i's row, because showItems adds exactly one row per item in
                    // list order.
                    select(list.getChildAt(i), i, items.get(i), fire);
                }
                return;
            }
        }
    }

    public boolean isDrawerOpen() {
        // False whenever attach has not run.
        return drawerLayout != null && drawerLayout.isDrawerOpen(slider);
    }

    public void open() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(slider);
        }
    }

    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(slider);
        }
    }

    public ActionBarDrawerToggle getDrawerToggle() {
        return drawerToggle;
    }

    public View getView() {
        return slider;
    }

    public Bundle saveInstanceState(Bundle outState) {
        // Stores only the selection, under the key that NavDrawerBuilder.build reads back.
        outState.putLong(SELECTION_KEY, selection);
        return outState;
    }
}
