package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Widgets connected to each other: the ones that start a chain along each dimension, and the ones
 * left to position along each dimension once the group is measured.
 */
public class WidgetGroup {
    public final List<Widget> widgets;
    public final List<Widget> horizontalWidgets = new ArrayList<>();
    public final List<Widget> verticalWidgets = new ArrayList<>();
    public final List<Widget> horizontalToSet = new ArrayList<>();
    public final List<Widget> verticalToSet = new ArrayList<>();
    public boolean valid;
    public final int[] sizes = new int[2];

    /**
     * Keeps the given list itself, so later changes the caller makes to it show here; valid starts
     * false.
     */
    public WidgetGroup(List<Widget> widgets) {
        this.widgets = widgets;
    }

    public WidgetGroup(List<Widget> widgets, boolean valid) {
        this.widgets = widgets;
        this.valid = valid;
    }

    /** The widgets that start a chain along the dimension. */
    public List<Widget> getWidgets(int dimension) {
        return dimension == 0 ? horizontalWidgets : verticalWidgets;
    }

    /** The widgets to position along the dimension. */
    public List<Widget> getOrientedWidgets(int dimension) {
        return dimension == 0 ? horizontalToSet : verticalToSet;
    }

    /**
     * Adds the widget at most once and keeps first-added order. The contains check is linear in
     * the list's size.
     */
    public void resolveAxis(Widget widget, int dimension) {
        List<Widget> toSet = getOrientedWidgets(dimension);
        if (!toSet.contains(widget)) {
            toSet.add(widget);
        }
    }
}
