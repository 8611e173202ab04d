package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The widget that holds the others, with the optimizations it allows and its measured size. */
public class LayoutContainer extends Widget {
    public final List<Widget> widgets = new ArrayList<>();
    public final List<WidgetGroup> widgetGroups = new ArrayList<>();
    public int optimizationFlags;
    public boolean resolving, sizeFixed, horizontalFixed, verticalFixed;
    public int measuredWidth, measuredHeight;

    public int getOptimizationFlags() {
        return optimizationFlags;
    }

    /**
     * True only when every bit of flag is set: flags 0b101 with flag 0b011 gives false, and a flag
     * of 0 always gives true.
     */
    public boolean hasOptimization(int flag) {
        return (optimizationFlags & flag) == flag;
    }
}
