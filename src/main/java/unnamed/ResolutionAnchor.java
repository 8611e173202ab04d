package unnamed;

/**
 * An anchor's place in the resolution graph: once resolved (state 1) it sits at offset from its
 * target. A node of type 5 belongs to a barrier, which is updated when a node it depends on
 * resolves.
 */
public class ResolutionAnchor extends ResolutionNode {
    public final WidgetAnchor anchor;
    public ResolutionAnchor target;
    public float offset;
    public int state;
    public int type;

    public ResolutionAnchor(WidgetAnchor anchor) {
        this.anchor = anchor;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void resolve(ResolutionAnchor target, float offset) {
        this.target = target;
        this.offset = offset;
        markResolved();
    }

    /**
     * The state is set before the barriers update, so a barrier updated below already sees this
     * anchor as resolved.
     */
    public void markResolved() {
        state = 1;
        for (ResolutionNode node : dependents) {
            // Every dependent must be a ResolutionAnchor; any other node makes this cast throw.
            ResolutionAnchor dependent = (ResolutionAnchor) node;
            if (dependent.type == 5) {
                dependent.anchor.owner.updateSolverBarrier();
            }
        }
    }

    /**
     * Returns the anchor to unresolved (state 0) and drops all its dependents. Its type is kept.
     */
    public void reset() {
        target = null;
        offset = 0;
        state = 0;
        dependents.clear();
    }
}
