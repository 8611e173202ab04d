package unnamed;

/**
 * A widget of a constraint layout: its frame, its six anchors (left, right, top, bottom, baseline,
 * centre, so anchors 2d and 2d+1 are the start and end of dimension d), how each dimension is
 * sized, and the state of the grouping pass.
 */
public class Widget {
    public enum SizeMode { FIXED, WRAP_CONTENT, MATCH_CONSTRAINT }

    public final WidgetAnchor left = new WidgetAnchor(this, WidgetAnchor.AnchorType.LEFT);
    public final WidgetAnchor right = new WidgetAnchor(this, WidgetAnchor.AnchorType.RIGHT);
    public final WidgetAnchor top = new WidgetAnchor(this, WidgetAnchor.AnchorType.TOP);
    public final WidgetAnchor bottom = new WidgetAnchor(this, WidgetAnchor.AnchorType.BOTTOM);
    public final WidgetAnchor baseline = new WidgetAnchor(this, WidgetAnchor.AnchorType.BASELINE);
    public final WidgetAnchor centerAnchor = new WidgetAnchor(this, WidgetAnchor.AnchorType.CENTER);
    /**
     * Keep this order in step with AnchorType, so that anchors 2d and 2d+1 stay the start and end
     * of dimension d.
     */
    public WidgetAnchor[] anchors = {left, right, top, bottom, baseline, centerAnchor};

    public Widget parent;
    public WidgetGroup group;
    public boolean visiting, inGroup = true, resolved, gone;
    public SizeMode horizontalSizeMode = SizeMode.FIXED, verticalSizeMode = SizeMode.FIXED;
    public float dimensionRatio;
    /** Which side the ratio divides: 0 width from height, 1 height from width. */
    public int dimensionRatioSide;
    public float horizontalBias = 0.5f, verticalBias = 0.5f;
    public int x, y, width, height, baselineDistance, relativeX, relativeY;

    public Widget getParent() {
        return parent;
    }

    public SizeMode getHorizontalSizeMode() {
        return horizontalSizeMode;
    }

    public SizeMode getVerticalSizeMode() {
        return verticalSizeMode;
    }

    public void setHorizontalSizeMode(SizeMode mode) {
        horizontalSizeMode = mode;
    }

    public void setVerticalSizeMode(SizeMode mode) {
        verticalSizeMode = mode;
    }

    /**
     * Dimension 0 is horizontal. Any other value counts as vertical, here and in the other
     * per-dimension accessors.
     */
    public SizeMode getDimensionBehaviour(int dimension) {
        return dimension == 0 ? horizontalSizeMode : verticalSizeMode;
    }

    /**
     * Clears each anchor's resolution but keeps its target and margin, unlike reset.
     */
    public void resetSolverState() {
        for (WidgetAnchor anchor : anchors) {
            anchor.getResolutionAnchor().reset();
        }
    }

    /** The distance from the top to the baseline. */
    public int getLeadingSize() {
        return baselineDistance;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getSize(int dimension) {
        return dimension == 0 ? width : height;
    }

    /** The position recorded along a dimension whose start could not be determined. */
    public int getOffset(int dimension) {
        return dimension == 0 ? relativeX : relativeY;
    }

    public void setAxisOffset(int offset, int dimension) {
        if (dimension == 0) {
            relativeX = offset;
        } else {
            relativeY = offset;
        }
    }

    /**
     * The size is end minus start, and nothing checks the order. For example, start 8 and end 108
     * give x 8 and width 100; an end before the start gives a negative size.
     */
    public void setBounds(int start, int end, int dimension) {
        if (dimension == 0) {
            x = start;
            width = end - start;
        } else {
            y = start;
            height = end - start;
        }
    }

    /** Drops the widget's connections and resolution. */
    public void reset() {
        // Sizes, size modes, bias and group are left as they are.
        parent = null;
        for (WidgetAnchor anchor : anchors) {
            anchor.target = null;
            anchor.getResolutionAnchor().reset();
        }
    }

    /** A gone widget needs no resolution. */
    public boolean isResolutionNeeded() {
        return !gone;
    }

    /** Gives each anchor a variable of the system. */
    public void addToSolver(EquationSystem system) {
        for (WidgetAnchor anchor : anchors) {
            // Replaces any variable the anchor held from an earlier system.
            anchor.variable = system.createObjectVariable(anchor);
        }
    }

    /** Helpers that depend on other widgets resolve here; a plain widget has nothing to do. */
    public void resolveBarrier(int width) {
    }

    /** Helpers update here once the widgets they depend on are resolved. */
    public void updateSolverBarrier() {
    }
}
