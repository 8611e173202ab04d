/*
 * Places widgets directly from their anchors, without a general solver, when the container's
 * optimization flags allow it. measureContainer clears all group state, then grows connected
 * widget groups through tryAddWidget and addWidgetToGroup, which follow each anchor to its
 * target's owner. Any case this shortcut can't handle marks the group unresolved. When the
 * container wraps its content, that case aborts to a single fallback group. Surviving groups are
 * measured per axis by computeChainSize, which walks resolution-anchor dependents. Wrap-content
 * axes of the container are then fixed to the measured size, and applyGroups places each widget
 * still marked inGroup.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Constraint solver logic
 */
public class ConstraintSolver {
    /**
     * Adds widget to searchGroup, then recursively adds every widget reachable through anchor
     * targets other than the parent. Returns false, which aborts the whole search, only when
     * doOptimize is set and an unsupported case is met; otherwise it returns true. A widget that
     * already sits in another group causes that group to be merged into searchGroup.
     */
    public static boolean addWidgetToGroup(Widget widget, WidgetGroup searchGroup, List<WidgetGroup> groups,
                                           boolean doOptimize) {
        // A null list item or owner ends that branch of the recursion without failing.
        if (widget == null) {
            return true;
        }
        widget.visiting = false;
        // Assumes the parent is a LayoutContainer; the cast throws otherwise.
        LayoutContainer container = (LayoutContainer) widget.getParent();
        if (widget.group == null) {
            // The widget does not belong to any group yet
            widget.inGroup = true;
            searchGroup.widgets.add(widget);
            widget.group = searchGroup;

            // A widget with no connections can't be placed from anchors, so it is excluded from
            // direct placement.
            if (widget.top.target == null &&
                    widget.bottom.target == null &&
                    widget.left.target == null &&
                    widget.right.target == null &&
                    widget.baseline.target == null &&
                    widget.centerAnchor.target == null) {
                markUnresolved(container, widget, searchGroup);
                if (doOptimize) {
                    return false;
                }
            }
            // Both horizontal anchors set: under doOptimize this aborts. Otherwise the widget
            // stays in the group only when both targets belong to the parent, e.g. a widget
            // centered between the parent's sides.
            if (widget.left.target != null && widget.right.target != null) {
                // the size mode is read here but not used
                container.getVerticalSizeMode();
                if (doOptimize) {
                    markUnresolved(container, widget, searchGroup);
                    return false;
                }
                if (widget.left.target.owner != widget.getParent() ||
                        widget.right.target.owner != widget.getParent()) {
                    markUnresolved(container, widget, searchGroup);
                }
            }

            // Same rule for the top and bottom pair.
            if (widget.top.target != null && widget.bottom.target != null) {
                // the size mode is read here but not used
                container.getHorizontalSizeMode();
                if (doOptimize) {
                    markUnresolved(container, widget, searchGroup);
                    return false;
                }
                if (widget.top.target.owner != widget.getParent() ||
                        widget.bottom.target.owner != widget.getParent()) {
                    markUnresolved(container, widget, searchGroup);
                }
            }

            // The XOR is true only when exactly one axis is MATCH_CONSTRAINT. With a ratio, that
            // axis can be sized from the other one at once. Both axes matching, or one matching
            // without a ratio, can't be handled here.
            if ((widget.getHorizontalSizeMode() == Widget.SizeMode.MATCH_CONSTRAINT ^
                    widget.getVerticalSizeMode() == Widget.SizeMode.MATCH_CONSTRAINT) && widget.dimensionRatio != 0) {
                applyMatchConstraint(widget);
            } else if ((widget.getHorizontalSizeMode() == Widget.SizeMode.MATCH_CONSTRAINT ||
                    widget.getVerticalSizeMode() == Widget.SizeMode.MATCH_CONSTRAINT)) {
                markUnresolved(container, widget, searchGroup);
                if (doOptimize) {
                    return false;
                }
            }
            // An axis counts as plain when none of its set anchors targets a sibling: both unset,
            // one set to the parent, or both set to the parent.
            boolean plainVerticalChain = false;
            if ((widget.top.target == null && widget.bottom.target == null) ||
                    (widget.top.target != null && widget.top.target.owner == widget.parent &&
                            widget.bottom.target == null) ||
                    (widget.bottom.target != null && widget.bottom.target.owner == widget.parent &&
                            widget.top.target == null) ||
                    (widget.top.target != null && widget.top.target.owner == widget.parent &&
                            widget.bottom.target != null && widget.bottom.target.owner == widget.parent)) {
                plainVerticalChain = true;
            }

            // Same test for left and right.
            boolean plainHorizontalChain = false;
            if ((widget.left.target == null && widget.right.target == null) ||
                    (widget.left.target != null && widget.left.target.owner == widget.parent &&
                            widget.right.target == null) ||
                    (widget.right.target != null && widget.right.target.owner == widget.parent &&
                            widget.left.target == null) ||
                    (widget.left.target != null && widget.left.target.owner == widget.parent &&
                            widget.right.target != null && widget.right.target.owner == widget.parent)) {
                plainHorizontalChain = true;
            }

            // Centered widgets, guides and lists are kept out of both lists. The vertical list
            // also excludes baseline-attached widgets, which are measured from their baseline.
            if (plainVerticalChain && widget.centerAnchor.target == null && widget.baseline.target == null
                    && !(widget instanceof GuideWidget) && !(widget instanceof WidgetList)) {
                searchGroup.verticalWidgets.add(widget);
            }

            if (plainHorizontalChain &&
                    widget.centerAnchor.target == null && !(widget instanceof GuideWidget)
                    && !(widget instanceof WidgetList)) {
                searchGroup.horizontalWidgets.add(widget);
            }

            // A list is always marked unresolved. Without doOptimize its items are still pulled
            // into this group.
            if (widget instanceof WidgetList) {
                markUnresolved(container, widget, searchGroup);
                if (doOptimize) {
                    return false;
                }

                WidgetList list = (WidgetList) widget;
                for (int listIdx = 0; listIdx < list.size; listIdx++) {
                    if (!addWidgetToGroup(list.items[listIdx], searchGroup, groups, doOptimize)) {
                        return false;
                    }
                }

            }

            // Anchors that are unset or point to the parent are skipped; every other anchor links
            // its target's owner into this group.
            int anchorCount = widget.anchors.length;
            for (int anchorIdx = 0; anchorIdx < anchorCount; anchorIdx++) {
                WidgetAnchor anchor = widget.anchors[anchorIdx];
                if (anchor.target == null || anchor.target.owner == widget.getParent()) {
                    continue;
                }

                // Center anchors to a sibling are unsupported. Other kinds register this anchor as
                // a dependent of its target, so computeChainSize can walk from the target to this
                // widget.
                if (anchor.type == WidgetAnchor.AnchorType.CENTER) {
                    markUnresolved(container, widget, searchGroup);
                    if (doOptimize) {
                        return false;
                    }
                } else {
                    addDependent(anchor);
                }

                // Cycles end because a widget already in searchGroup matches neither branch above
                // and just returns true.
                if (!addWidgetToGroup(anchor.target.owner, searchGroup, groups, doOptimize)) {
                    return false;
                }
            }
        } else if (widget.group != searchGroup) {
            searchGroup.widgets.addAll(widget.group.widgets);
            searchGroup.verticalWidgets.addAll(widget.group.verticalWidgets);
            searchGroup.horizontalWidgets.addAll(widget.group.horizontalWidgets);
            WidgetGroup itsGroup = widget.group;
            if (!itsGroup.valid) {
                searchGroup.valid = false;
            }
            groups.remove(widget.group);
            for (Widget itsWidget : widget.group.widgets) {
                itsWidget.group = searchGroup;
            }
        }
        return true;
    }


    /**
     * Runs direct resolution only when value 32 is set in the optimization flags; otherwise it
     * installs one group built from all widgets. Wrap-content on either axis turns on doOptimize,
     * so any unsupported widget aborts to that fallback. A fixed-size container keeps going, with
     * unresolvable widgets left out of placement.
     */
    public static void measureContainer(LayoutContainer container) {
        if ((container.getOptimizationFlags() & 32) == 32) {
            container.resolving = true;
            container.sizeFixed = false;
            container.horizontalFixed = false;
            container.verticalFixed = false;

            List<Widget> widgets = container.widgets;
            List<WidgetGroup> widgetGroups = container.widgetGroups;
            boolean doOptimizeHorizontal = container.getHorizontalSizeMode() == Widget.SizeMode.WRAP_CONTENT;
            boolean doOptimizeVertical = container.getVerticalSizeMode() == Widget.SizeMode.WRAP_CONTENT;
            boolean doOptimize = doOptimizeHorizontal || doOptimizeVertical;

            // Clears groups and per-widget resolution state first, so groups from a previous pass
            // don't leak in.
            widgetGroups.clear();
            for (Widget widget : widgets) {
                widget.group = null;
                widget.resolved = false;
                widget.resetSolverState();
            }
            // find widget groups (system of connections)
            for (Widget widget : widgets) {
                // Widgets already pulled in through an earlier widget's anchors are skipped, so
                // each connected set is grouped once.
                if (widget.group == null) {
                    if (!tryAddWidget(widget, widgetGroups, doOptimize)) {
                        resetGroups(container);
                        container.resolving = false;
                        return;
                    }
                }
            }

            int measuredHorizontal = 0;
            int measuredVertical = 0;

            // The container needs the largest extent over all groups, e.g. groups measuring 120
            // and 80 wide give 120.
            for (WidgetGroup widgetGroup : widgetGroups) {
                measuredHorizontal = Math.max(measuredHorizontal, measureGroup(widgetGroup, 0));
                measuredVertical = Math.max(measuredVertical, measureGroup(widgetGroup, 1));
            }

            // Only wrap-content axes are rewritten to a fixed measured size; fixed axes keep their
            // current size, which applyGroups then uses.
            if (doOptimizeHorizontal) {
                container.setHorizontalSizeMode(Widget.SizeMode.FIXED);
                container.setWidth(measuredHorizontal);
                container.sizeFixed = true;
                container.horizontalFixed = true;
                container.measuredWidth = measuredHorizontal;
            }

            if (doOptimizeVertical) {
                container.setVerticalSizeMode(Widget.SizeMode.FIXED);
                container.setHeight(measuredVertical);
                container.sizeFixed = true;
                container.verticalFixed = true;
                container.measuredHeight = measuredVertical;
            }

            // Positioning runs after sizing because applyWidgetPosition derives end-aligned
            // positions from the container size.
            applyGroups(widgetGroups, 0, container.getWidth());
            applyGroups(widgetGroups, 1, container.getHeight());
        } else {
            resetGroups(container);
        }
    }

    /**
     * Places the widgets of every group along one axis, skipping those marked unresolved.
     * optimizedDimension is the container's size on that axis.
     */
    public static void applyGroups(List<WidgetGroup> widgetGroups, int dimension, int optimizedDimension) {
        int widgetGroupCount = widgetGroups.size();
        for (int widgetIdx = 0; widgetIdx < widgetGroupCount; widgetIdx++) {
            WidgetGroup widgetGroup = widgetGroups.get(widgetIdx);
            List<Widget> widgets = widgetGroup.getOrientedWidgets(dimension);
            for (Widget widget : widgets) {
                if (!widget.inGroup) {
                    continue;
                }
                applyWidgetPosition(widget, dimension, optimizedDimension);
            }
        }
    }

    /**
     * Fallback: discards computed groups and installs one group built from the container's widget
     * list.
     */
    public static void resetGroups(LayoutContainer container) {
        container.widgetGroups.clear();
        WidgetGroup group = new WidgetGroup(container.widgets);
        container.widgetGroups.add(0, group);
    }

    /**
     * Returns the group's extent on one axis as the largest chain size started from any of its
     * widgets, and stores it in group.sizes. A widget is measured from its start side when it has
     * no end anchor or has both; with only an end anchor it is measured from its end.
     */
    public static int measureGroup(WidgetGroup group, int dimension) {
        int dimensionIdx = dimension * 2;
        int offset = 0;
        List<Widget> widgets = group.getWidgets(dimension);
        int widgetCount = widgets.size();
        for (int widgetIdx = 0; widgetIdx < widgetCount; widgetIdx++) {
            Widget widget = widgets.get(widgetIdx);
            boolean determinable = widget.anchors[dimensionIdx + 1].target == null ||
                    (widget.anchors[dimensionIdx].target != null &&
                            widget.anchors[dimensionIdx + 1].target != null);
            int chainSize = computeChainSize(widget, dimension, determinable, 0);
            offset = Math.max(offset, chainSize);
        }

        group.sizes[dimension] = offset;
        return offset;
    }

    /**
     * Recursively measures how far a chain reaches from parentSize along one axis. It starts at
     * widget and follows dependents of its start and end anchors, and of its baseline on the
     * vertical axis. Each widget's bounds are resolved on the way. Unresolved widgets contribute
     * 0. The result is the furthest reach of the widget or any dependent, plus its leading offset.
     */
    public static int computeChainSize(Widget widget, int dimension, boolean determinedStart, int parentSize) {
        if (!widget.inGroup) {
            return 0;
        }
        int computedPosition = 0;

        // Becomes -1 when the chain runs backwards from the end anchor, so margins and sizes are
        // subtracted.
        int widgetMirror = 1;

        // Baseline alignment applies only on the vertical axis.
        boolean baselineAnchored = (widget.baseline.target != null &&
                dimension == 1);

        int startSize = 0;
        int endSize = 0;
        int startAnchor = 0;
        int endAnchor = 0;
        // determinedStart picks which anchor of the axis leads; startSize and endSize split the
        // height at the leading size and are swapped when measuring from the end.
        if (determinedStart) {
            startAnchor = dimension * 2;
            endAnchor = startAnchor + 1;
            startSize = widget.getLeadingSize();
            endSize = widget.getHeight() - widget.getLeadingSize();
        } else {
            endAnchor = dimension * 2;
            startAnchor = endAnchor + 1;
            startSize = widget.getHeight() - widget.getLeadingSize();
            endSize = widget.getLeadingSize();
        }

        // With only the end anchor set, the roles swap and the direction flips, e.g. a widget held
        // only by its right side grows leftwards.
        if (widget.anchors[endAnchor].target != null &&
                widget.anchors[startAnchor].target == null) {
            widgetMirror = -1;
            int temp = startAnchor;
            startAnchor = endAnchor;
            endAnchor = temp;
        }

        int startPosition = parentSize;

        // A baseline-anchored widget starts above the parent position by startSize, so its
        // baseline lands on that position.
        if (baselineAnchored) {
            startPosition -= startSize;
        }

        int centerOffset = computeCenterOffset(widget, dimension);
        // Start margin in chain direction plus any bias offset, e.g. margin 8 while mirrored gives
        // -8.
        int leadingOffset = widget.anchors[startAnchor].getMargin() * widgetMirror + centerOffset;
        startPosition += leadingOffset;

        // Signed size, negative when mirrored.
        int widgetSize = widgetMirror *
                (dimension == 0 ? widget.getWidth() : widget.getHeight());

        int childOffset = 0;
        // Dependents of the start anchor begin at this widget's start; dependents of the end
        // anchor begin past it, at startPosition + widgetSize.
        for (ResolutionNode node : widget.anchors[startAnchor].getResolutionAnchor().dependents) {
            ResolutionAnchor anchor = (ResolutionAnchor) node;
            childOffset = Math.max(childOffset, computeChainSize(anchor.anchor.owner, dimension,
                    determinedStart, startPosition));
        }

        int opposingChildOffset = 0;
        for (ResolutionNode node : widget.anchors[endAnchor].getResolutionAnchor().dependents) {
            ResolutionAnchor anchor = (ResolutionAnchor) node;
            opposingChildOffset = Math.max(opposingChildOffset, computeChainSize(anchor.anchor.owner, dimension,
                    determinedStart, startPosition + widgetSize));
        }

        // With a baseline, start-side reach shrinks by startSize and end-side reach grows by
        // endSize; otherwise the end side gains the full widget size.
        if (baselineAnchored) {
            childOffset -= startSize;
            opposingChildOffset += endSize;
        } else {
            opposingChildOffset += widgetSize;
        }

        // Widgets aligned to this widget's baseline start at the baseline: startSize past the
        // start, or endSize back when mirrored.
        if (dimension == 1) {
            int baselineChildOffset = 0;
            for (ResolutionNode node : widget.baseline.getResolutionAnchor().dependents) {
                ResolutionAnchor anchor = (ResolutionAnchor) node;
                if (widgetMirror == 1) {
                    baselineChildOffset = Math.max(baselineChildOffset, computeChainSize(anchor.anchor.owner, dimension,
                            determinedStart, startPosition + startSize));
                } else {
                    baselineChildOffset = Math.max(baselineChildOffset, computeChainSize(anchor.anchor.owner, dimension,
                            determinedStart, startPosition + endSize * widgetMirror));
                }
            }

            // Adds this widget's own part up to the baseline when something hangs from it and the
            // widget isn't itself baseline-anchored.
            if (widget.baseline.getResolutionAnchor().dependents.size() > 0 && !baselineAnchored) {
                if (widgetMirror == 1) {
                    baselineChildOffset += startSize;
                } else {
                    baselineChildOffset -= endSize;
                }
            }

            computedPosition = baselineChildOffset;
        }

        // Largest reach of the three sides, e.g. child 40, opposing 100 and baseline 0 with
        // leadingOffset 8 returns 108.
        int dependentsMaxSize = Math.max(childOffset, Math.max(opposingChildOffset, computedPosition));

        dependentsMaxSize += leadingOffset;

        int dimensionEnd = startPosition + widgetSize;
        int resolvedEnd = dimensionEnd;
        int resolvedStart = startPosition;

        // Mirrored widgets get start and end swapped, so bounds come out in ascending order.
        if (widgetMirror == -1) {
            int tempStart = resolvedStart;
            resolvedStart = resolvedEnd;
            resolvedEnd = tempStart;
        }

        // From a determined start the widget is resolved and bounded directly; otherwise only its
        // offset is set and the group resolves the axis.
        if (determinedStart) {
            ResolutionUtils.resolve(widget, dimension, resolvedStart);
            widget.setBounds(resolvedStart, resolvedEnd, dimension);
        } else {
            widget.group.resolveAxis(widget, dimension);
            widget.setAxisOffset(resolvedStart, dimension);

        }

        // Ratio-sized widgets, and widgets held between two parent anchors, also have the axis
        // resolved by their group.
        if (widget.getDimensionBehaviour(dimension) == Widget.SizeMode.MATCH_CONSTRAINT &&
                widget.dimensionRatio != 0) {
            widget.group.resolveAxis(widget, dimension);
        }

        if (widget.anchors[startAnchor].target != null && widget.anchors[endAnchor].target != null) {
            Widget parent = widget.getParent();
            if (widget.anchors[startAnchor].target.owner == parent &&
                    widget.anchors[endAnchor].target.owner == parent) {
                widget.group.resolveAxis(widget, dimension);
            }
        }

        return dependentsMaxSize;
    }

    /**
     * Offset given by the bias when both anchors of the dimension are attached to the parent.
     */
    public static int computeCenterOffset(Widget widget, int dimension) {
        int startAnchorIdx = dimension * 2;
        int endAnchorIdx = startAnchorIdx + 1;

        WidgetAnchor startAnchor = widget.anchors[startAnchorIdx];
        WidgetAnchor endAnchor = widget.anchors[endAnchorIdx];

        // Both anchors must target the parent; anything else gives 0.
        if (startAnchor.target == null || startAnchor.target.owner != widget.parent) {
            return 0;
        }
        if (endAnchor.target == null || endAnchor.target.owner != widget.parent) {
            return 0;
        }
        int parentSize = widget.parent.getSize(dimension);

        int startMargin = startAnchor.getMargin();
        int endMargin = endAnchor.getMargin();

        float bias = dimension == 0 ? widget.horizontalBias : widget.verticalBias;
        int throwSize = widget.getSize(dimension);

        // Free space times bias, truncated: parent 300, margins 10 and 10, size 100 and bias 0.5
        // give 90.
        return (int) ((parentSize - startMargin - endMargin - throwSize) * bias);
    }

    /**
     * Seeds a new group with widget. The group is added to the list first, so merges inside
     * addWidgetToGroup can remove other groups from that same list.
     */
    public static boolean tryAddWidget(Widget widget, List<WidgetGroup> widgetGroups, boolean doOptimize) {
        WidgetGroup group = new WidgetGroup(new ArrayList<Widget>(), true);
        widgetGroups.add(group);
        return addWidgetToGroup(widget, group, widgetGroups, doOptimize);
    }

    /**
     * Mark widget group unresolved
     */
    public static void markUnresolved(LayoutContainer container, Widget widget, WidgetGroup group) {
        // Three effects: the group becomes invalid, the container stops resolving, and the widget
        // is skipped by applyGroups and computeChainSize through inGroup.
        group.valid = false;
        container.resolving = false;
        widget.inGroup = false;
    }

    /**
     * Match widget constraints and return the size to be applied.
     */
    public static int applyMatchConstraint(Widget widget) {
        // Stays -1 when neither axis is MATCH_CONSTRAINT. Width from height with ratio 2 and
        // height 50 gives 100 when ratioSide is 0, and 25 otherwise. Height from width follows the
        // same rule, multiplying when ratioSide is 1.
        int sizeToApply = -1;
        if (widget.getHorizontalSizeMode() == Widget.SizeMode.MATCH_CONSTRAINT) {
            sizeToApply = (int) ((widget.dimensionRatioSide == 0) ? (widget.getHeight() * widget.dimensionRatio) : (widget.getHeight() / widget.dimensionRatio));
            widget.setWidth(sizeToApply);
        } else if (widget.getVerticalSizeMode() == Widget.SizeMode.MATCH_CONSTRAINT) {
            sizeToApply = (int) ((widget.dimensionRatioSide == 1) ? (widget.getWidth() * widget.dimensionRatio) : (widget.getWidth() / widget.dimensionRatio));
            widget.setHeight(sizeToApply);
        }
        return sizeToApply;
    }

    /**
     * Add <code>anchor</code> to its target's dependents, unless the target points back to it.
     */
    public static void addDependent(WidgetAnchor anchor) {
        ResolutionAnchor anchorRootResolution = anchor.getResolutionAnchor();
        if (anchor.target != null) {
            // Skips a pair of anchors pointing at each other, so neither becomes the other's
            // dependent.
            if (anchor.target.target != anchor) {
                WidgetAnchor anchorTargetRootResolution = anchor.target;
                anchorTargetRootResolution.getResolutionAnchor().addDependent(anchorRootResolution);
            }
        }
    }

    /**
     * Final placement of one widget on one axis, in one of three ways. A widget with both anchors
     * set is offset by bias plus start margin. A ratio-sized widget is sized relative to its
     * start. Any other widget is placed back from the container's end.
     */
    public static void applyWidgetPosition(Widget widget, int dimension, int optimizedDimension) {
        int startAnchorIdx = dimension * 2;
        int endAnchorIdx = startAnchorIdx + 1;

        WidgetAnchor startAnchor = widget.anchors[startAnchorIdx];
        WidgetAnchor endAnchor = widget.anchors[endAnchorIdx];

        boolean bothTargetsNotNull = (startAnchor.target != null && endAnchor.target != null);

        // With both anchors set, the position is the bias offset plus the start margin, e.g. 90 +
        // 10 = 100.
        if (bothTargetsNotNull) {
            int offset = computeCenterOffset(widget, dimension);
            ResolutionUtils.resolve(widget, dimension, offset + startAnchor.getMargin());
            return;
        }

        // The end resolution anchor is tied to the start with an offset equal to the ratio size,
        // and its state is set to 1.
        if (widget.dimensionRatio != 0 &&
                (widget.getDimensionBehaviour(dimension) == Widget.SizeMode.MATCH_CONSTRAINT)) {
            int size = applyMatchConstraint(widget);
            int offset = (int) widget.anchors[startAnchorIdx].getResolutionAnchor().offset;
            endAnchor.getResolutionAnchor().target = startAnchor.getResolutionAnchor();
            endAnchor.getResolutionAnchor().offset = size;
            endAnchor.getResolutionAnchor().state = 1;
            widget.setBounds(offset, offset + size, dimension);
            return;
        }

        // Counts from the container end: size 300, offset 20 and widget size 100 give bounds 180
        // to 280.
        int endPos = optimizedDimension - widget.getOffset(dimension);
        int startPos = endPos - widget.getSize(dimension);
        widget.setBounds(startPos, endPos, dimension);

        ResolutionUtils.resolve(widget, dimension, startPos);
    }
}
