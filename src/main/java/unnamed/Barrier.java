/*
 * Implements a barrier helper for a constraint-layout solver: a line on one side of a group of
 * widgets that follows the outermost edge among them. barrierType picks the side (0 left, 1 right,
 * 2 top, 3 bottom), and the same index selects anchors inside the widgets' anchor arrays. There
 * are two paths. When the parent has optimization flag 2, resolveBarrier registers the barrier as
 * a dependent of each child's anchor on that side, and updateSolverBarrier later settles it
 * directly from the children's resolved offsets. Otherwise addToSolver expresses the barrier as
 * barrier and equality constraints in the equation system.
 */
package unnamed;

import androidx.constraintlayout.solver.SolverVariable;

import java.util.ArrayList;

/**
 * Helper widget that places a barrier on one side of the widgets it references.
 */
public class Barrier extends WidgetList {
    public int barrierType = 0;       // 0 left, 1 right, 2 top, 3 bottom
    /**
     * Filled by resolveBarrier with the children's anchors on the barrier side, and emptied by
     * reset.
     */
    public ArrayList<ResolutionAnchor> referencedAnchors = new ArrayList<ResolutionAnchor>(4);
    /**
     * When false, addToSolver and resolveBarrier skip each child whose isResolutionNeeded returns
     * false.
     */
    public boolean allowsGoneWidgets = true;

    /**
     * Indicate the Barrier should allow Gone Widgets to affect the barrier.
     * The default value is true.
     *
     * @param allowed whether a gone widget should be used
     */
    public void setAllowsGoneWidgets(boolean allowed) {
        allowsGoneWidgets = allowed;
    }

    public void setBarrierType(int barrierType) {
        this.barrierType = barrierType;
    }

    @Override
    public void reset() {
        super.reset();
        referencedAnchors.clear();
    }

    /**
     * Returns early until every referenced anchor has state 1, so it can be called repeatedly
     * while children resolve. Left and top barriers start at Float.MAX_VALUE and keep the smallest
     * offset; right and bottom barriers start at 0 and keep the largest. For example,
     * right-barrier offsets 10, 40 and 25 give margin 40 and the target of the anchor with offset
     * 40.
     */
    @Override
    public void updateSolverBarrier() {
        WidgetAnchor targetAnchor;
        float targetMargin = Float.MAX_VALUE;
        if (barrierType == 0) {
            targetAnchor = left;
        } else if (barrierType == 1) {
            targetAnchor = right;
            targetMargin = 0;
        } else if (barrierType == 2) {
            targetAnchor = top;
        } else if (barrierType == 3) {
            targetAnchor = bottom;
            targetMargin = 0;
        } else {
            return;
        }
        ResolutionAnchor barrier = targetAnchor.getResolutionAnchor();
        // With an empty list, a left or top barrier resolves to offset Float.MAX_VALUE and a null
        // target. A right or bottom barrier whose offsets are all at or below 0 also keeps a null
        // target.
        int size = referencedAnchors.size();
        float margin = targetMargin;
        ResolutionAnchor target = null;
        for (int i = 0; i < size; i++) {
            ResolutionAnchor anchor = referencedAnchors.get(i);
            // every referenced anchor has to be resolved already
            if (anchor.state != 1) {
                return;
            }
            if (barrierType == 0 || barrierType == 2) {
                if (anchor.offset < margin) {
                    margin = anchor.offset; // min
                    target = anchor.target;
                }
            } else {
                if (anchor.offset > margin) {
                    margin = anchor.offset; // max
                    target = anchor.target;
                }
            }
        }
        if (EquationSystem.getMetrics() != null) {
            EquationSystem.getMetrics().barrierConnectionResolved++;
        }
        barrier.target = target;
        barrier.offset = margin;
        barrier.markResolved();
        // The anchor opposite the barrier side is resolved to the same target and margin, so the
        // barrier has no extent across its direction.
        if (barrierType == 0) {
            right.getResolutionAnchor().resolve(target, margin);
        } else if (barrierType == 1) {
            left.getResolutionAnchor().resolve(target, margin);
        } else if (barrierType == 2) {
            bottom.getResolutionAnchor().resolve(target, margin);
        } else if (barrierType == 3) {
            top.getResolutionAnchor().resolve(target, margin);
        }
    }

    @Override
    public void addToSolver(EquationSystem system) {
        // Each anchor is stored at the index equal to its barrierType value, so
        // anchors[barrierType] below is the barrier's own side.
        anchors[0] = left;
        anchors[2] = top;
        anchors[1] = right;
        anchors[3] = bottom;
        for (int i = 0; i < anchors.length; i++) { // need to find Non-resolved value
            anchors[i].variable = system.createObjectVariable(anchors[i]);
        }
        if (barrierType >= 0 && barrierType < 4) {
            WidgetAnchor reference = anchors[barrierType];

            // Figure out to see if we should do a strong match to barrier.
            boolean hasMatchConstraintWidgets = false;
            // hasMatchConstraintWidgets becomes true when any counted child is MATCH_CONSTRAINT in
            // the barrier's direction. It is passed to every barrier constraint, and when it is
            // true the barrier is not tied to the parent edge further down.
            for (int i = 0; i < size; i++) {
                Widget widget = items[i];
                if (!allowsGoneWidgets && !widget.isResolutionNeeded()) {
                    continue;
                }
                if (((barrierType == 0 || barrierType == 1)
                        && widget.getHorizontalSizeMode() == Widget.SizeMode.MATCH_CONSTRAINT)
                        || ((barrierType == 2 || barrierType == 3)
                        && widget.getVerticalSizeMode() == Widget.SizeMode.MATCH_CONSTRAINT)) {
                    hasMatchConstraintWidgets = true;
                    break;
                }
            }
            // A parent that wraps its content in the barrier's direction forces the flag back to
            // false.
            if (((barrierType == 0 || barrierType == 1)
                    && getParent().getHorizontalSizeMode() == Widget.SizeMode.WRAP_CONTENT)
                    || ((barrierType == 2 || barrierType == 3)
                    && getParent().getVerticalSizeMode() == Widget.SizeMode.WRAP_CONTENT)) {
                hasMatchConstraintWidgets = false;
            }

            for (int i = 0; i < size; i++) {
                Widget widget = items[i];
                if (!allowsGoneWidgets && !widget.isResolutionNeeded()) {
                    continue;
                }
                // Every counted child gets a fresh variable on its anchor for the barrier side,
                // and that variable is linked to the barrier's reference variable.
                SolverVariable solverVariable = system.createObjectVariable(widget.anchors[barrierType]);
                widget.anchors[barrierType].variable = solverVariable;
                if (barrierType == 1 || barrierType == 3) {
                    system.addGreaterBarrier(reference.variable, solverVariable, hasMatchConstraintWidgets);
                } else {
                    system.addLowerBarrier(reference.variable, solverVariable, hasMatchConstraintWidgets);
                }
            }
            // The equality with 6 ties the opposite anchor to the barrier side. The equality with
            // 5 is added only when no child is MATCH_CONSTRAINT, and it pairs the barrier with the
            // parent's opposite edge: a left barrier with the parent's right, a right barrier's
            // left with the parent's left, a top barrier with the parent's bottom, and a bottom
            // barrier's top with the parent's top.
            if (barrierType == 0) {
                system.addEquality(right.variable, left.variable, 0, 6);
                if (hasMatchConstraintWidgets) {
                    return;
                }
                system.addEquality(left.variable, parent.right.variable, 0, 5);
                return;
            }
            if (barrierType == 1) {
                system.addEquality(left.variable, right.variable, 0, 6);
                if (hasMatchConstraintWidgets) {
                    return;
                }
                system.addEquality(left.variable, parent.left.variable, 0, 5);
                return;
            }
            if (barrierType == 2) {
                system.addEquality(bottom.variable, top.variable, 0, 6);
                if (hasMatchConstraintWidgets) {
                    return;
                }
                system.addEquality(top.variable, parent.bottom.variable, 0, 5);
                return;
            }
            if (barrierType == 3) {
                system.addEquality(top.variable, bottom.variable, 0, 6);
                if (hasMatchConstraintWidgets) {
                    return;
                }
                system.addEquality(top.variable, parent.top.variable, 0, 5);
            }
        }
    }

    /**
     * Always true, so a barrier listed as a child of another barrier is never skipped when
     * allowsGoneWidgets is false.
     */
    @Override
    public boolean isResolutionNeeded() {
        return true;
    }

    /**
     * Runs only when the parent exists and has optimization flag 2; the cast assumes the parent is
     * a LayoutContainer. It resolves the two cross-axis anchors at offset 0 with no target. It
     * then rebuilds referencedAnchors from the counted children, registering the barrier as a
     * dependent of each child anchor on the barrier side.
     */
    @Override
    public void resolveBarrier(int width) {
        Widget parent = this.parent;
        if (parent == null) {
            return;
        }
        if (!((LayoutContainer) parent).hasOptimization(2)) {
            return;
        }

        WidgetAnchor reference;
        if (barrierType == 0) {
            reference = left;
        } else if (barrierType == 1) {
            reference = right;
        } else if (barrierType == 2) {
            reference = top;
        } else if (barrierType == 3) {
            reference = bottom;
        } else {
            return;
        }
        ResolutionAnchor barrier = reference.getResolutionAnchor();
        barrier.setType(5);
        if (barrierType == 0 || barrierType == 1) {
            top.getResolutionAnchor().resolve(null, 0.0f);
            bottom.getResolutionAnchor().resolve(null, 0.0f);
        } else {
            left.getResolutionAnchor().resolve(null, 0.0f);
            right.getResolutionAnchor().resolve(null, 0.0f);
        }
        referencedAnchors.clear();
        for (int i = 0; i < size; i++) {
            ResolutionAnchor childAnchor;
            Widget child = items[i];
            if (!allowsGoneWidgets && !child.isResolutionNeeded()) {
                continue;
            }
            if (barrierType == 0) {
                childAnchor = child.left.getResolutionAnchor();
            } else if (barrierType == 1) {
                childAnchor = child.right.getResolutionAnchor();
            } else if (barrierType == 2) {
                childAnchor = child.top.getResolutionAnchor();
            } else if (barrierType == 3) {
                childAnchor = child.bottom.getResolutionAnchor();
            } else {
                childAnchor = null;
            }
            if (childAnchor != null) {
                referencedAnchors.add(childAnchor);
                childAnchor.addDependent(barrier);
            }
        }
    }
}
