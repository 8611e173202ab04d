package unnamed;

import androidx.constraintlayout.solver.SolverVariable;

/** One side of a widget, connected to a side of another widget at a margin. */
public class WidgetAnchor {
    public enum AnchorType { LEFT, RIGHT, TOP, BOTTOM, BASELINE, CENTER }

    public final Widget owner;
    public final AnchorType type;
    /**
     * Each anchor has one resolution anchor for its whole life; it is reset, never replaced.
     */
    public final ResolutionAnchor resolution = new ResolutionAnchor(this);
    /**
     * Null while this side is not connected.
     */
    public WidgetAnchor target;
    public int margin;
    public SolverVariable variable;

    public WidgetAnchor(Widget owner, AnchorType type) {
        this.owner = owner;
        this.type = type;
    }

    public int getMargin() {
        return margin;
    }

    public ResolutionAnchor getResolutionAnchor() {
        return resolution;
    }
}
