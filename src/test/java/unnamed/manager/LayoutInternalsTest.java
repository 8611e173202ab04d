/*
 * Exercises layout internals directly, without inflating views: a LayoutContainer with hand-set
 * widget widths and anchor targets is measured, a Barrier over two 40-wide children is resolved
 * first through resolution anchors and then through an EquationSystem, a DependencyGraph of
 * strings is sorted, and a BaseFlingBehavior subclass moves a real View inside a
 * CoordinatorLayout. The static helpers child and barrierOverTwo build the fixtures, and each test
 * builds its own container, so nothing is shared between tests.
 */
package unnamed.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import unnamed.BaseFlingBehavior;
import unnamed.Barrier;
import unnamed.ConstraintSolver;
import unnamed.DependencyGraph;
import unnamed.EquationSystem;
import unnamed.LayoutContainer;
import unnamed.ResolutionUtils;
import unnamed.Widget;

/** The layout solver, the dependency graph and the coordinator behaviours. */
@RunWith(RobolectricTestRunner.class)
public class LayoutInternalsTest {

    /**
     * Only the width is set; position, height and anchors keep their defaults, so each test
     * connects anchors itself.
     */
    static Widget child(LayoutContainer container, int width) {
        Widget widget = new Widget();
        widget.parent = container;
        widget.width = width;
        container.widgets.add(widget);
        return widget;
    }

    /**
     * Both children are added to the container before the barrier, so they sit at index 0 and 1 of
     * container.widgets, which the tests read back; the barrier itself is not added to that list.
     */
    static Barrier barrierOverTwo(LayoutContainer container, int type) {
        Barrier barrier = new Barrier();
        barrier.parent = container;
        barrier.add(child(container, 40));
        barrier.add(child(container, 40));
        barrier.setBarrierType(type);
        return barrier;
    }

    @Test
    public void wrappingContainerIsMeasuredAlongItsChainOfWidgets() {
        LayoutContainer container = new LayoutContainer();
        container.optimizationFlags = 32;
        container.horizontalSizeMode = Widget.SizeMode.WRAP_CONTENT;
        Widget first = child(container, 100);
        Widget second = child(container, 50);
        // The chain is container.left, then first at margin 8, then second's left against first's
        // right at margin 10; nothing constrains second's right.
        first.left.target = container.left;
        first.left.margin = 8;
        second.left.target = first.right;
        second.left.margin = 10;

        ConstraintSolver.measureContainer(container);

        // 168 is 8 + 100 + 10 + 50: the left margin, first's width, the gap and second's width.
        assertEquals(168, container.getWidth());
        // Measuring settles the wrap-content width, and the mode reads FIXED afterwards.
        assertEquals(Widget.SizeMode.FIXED, container.getHorizontalSizeMode());
        // second starts at 8 + 100 + 10 = 118.
        assertEquals(118, second.x);
        // Both widgets are connected through anchors, so they form a single group.
        assertEquals(1, container.widgetGroups.size());
    }

    @Test
    public void barrierResolvesAtItsNearestWidgetOnceAllAreResolved() {
        LayoutContainer container = new LayoutContainer();
        container.optimizationFlags = 2;
        Barrier barrier = barrierOverTwo(container, 0);
        Widget a = container.widgets.get(0);
        Widget b = container.widgets.get(1);
        // Set up before either widget is resolved, so the barrier sees each resolution in turn.
        barrier.resolveBarrier(0);

        // With b still unresolved the barrier's state stays 0.
        ResolutionUtils.resolve(a, 0, 30);
        assertEquals(0, barrier.left.getResolutionAnchor().state);
        ResolutionUtils.resolve(b, 0, 10);
        // Once b resolves at 10 the state becomes 1 and both barrier sides take 10, the lower of
        // 30 and 10, for type 0.
        assertEquals(1, barrier.left.getResolutionAnchor().state);
        assertEquals(10f, barrier.left.getResolutionAnchor().offset, 0);
        assertEquals(10f, barrier.right.getResolutionAnchor().offset, 0);
    }

    @Test
    public void barrierInTheLinearSystemSitsBeyondEveryWidget() throws Exception {
        LayoutContainer container = new LayoutContainer();
        Barrier barrier = barrierOverTwo(container, 1);
        Widget a = container.widgets.get(0);
        Widget b = container.widgets.get(1);
        EquationSystem system = new EquationSystem();
        // The container's anchors get variables first, so container.left.variable exists for the
        // equality.
        container.addToSolver(system);
        system.addEquality(container.left.variable, 0);
        // createObjectVariable is called for a.right and b.right here because a and b were never
        // added with addToSolver; their right edges are fixed at 100 and 150.
        system.addEquality(system.createObjectVariable(a.right), 100);
        system.addEquality(system.createObjectVariable(b.right), 150);

        // The barrier joins after its widgets' right edges already have fixed rows.
        barrier.addToSolver(system);
        system.minimize();

        // For type 1 the barrier ends at 150, the larger right edge; the 0.5 tolerance allows for
        // the float result.
        assertEquals(150f, barrier.right.variable.computedValue, 0.5f);
    }

    @Test
    public void graphSortsParentsFirstAndRefusesACycle() {
        DependencyGraph<String> graph = new DependencyGraph<>();
        for (String node : new String[] {"toolbar", "list", "button"}) {
            graph.addNode(node);
        }
        graph.addEdge("toolbar", "list");
        graph.addEdge("list", "button");
        // addEdge(from, to) makes from a predecessor of to, so list's only predecessor is toolbar.
        assertEquals(Arrays.asList("toolbar"), graph.getPredecessors("list"));
        assertTrue(graph.hasPredecessors("list") && !graph.hasPredecessors("toolbar"));
        // Sorted positions are compared by indexOf in the list's string form: button before list
        // before toolbar, the reverse of the edges.
        String order = graph.topologicalSort().toString();
        assertTrue(order, order.indexOf("button") < order.indexOf("list") && order.indexOf("list") < order.indexOf("toolbar"));

        // This edge closes the cycle toolbar, list, button; any RuntimeException from the sort
        // passes.
        graph.addEdge("button", "toolbar");
        try {
            graph.topologicalSort();
            fail("a cycle was sorted");
        } catch (RuntimeException expected) {
        }
    }

    /** A header that can be dragged and flung up to 100 px above its place. */
    static class HeaderBehavior extends BaseFlingBehavior<View> {
        /**
         * Set by onFlingFinished, so the test can tell the fling ran to its end.
         */
        boolean finished;

        @Override
        public boolean canDragView(View v) {
            return true;
        }

        @Override
        public int getMaxOffset(View v) {
            return 100;
        }

        @Override
        public int getMinOffset(View v) {
            return -100;
        }

        @Override
        public int getScrollRange() {
            // The scroll range follows the current top offset.
            return getTopOffset();
        }

        @Override
        public void onFlingFinished(CoordinatorLayout coordinatorLayout, View v) {
            finished = true;
        }

        @Override
        public int clampAndSetOffset(CoordinatorLayout coordinatorLayout, View v, int offset, int min, int max) {
            // Clamps into [min, max] before storing; an offset of -130 with min -100 stores and
            // returns -100.
            setTopOffset(Math.max(min, Math.min(max, offset)));
            return getTopOffset();
        }
    }

    static MotionEvent touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time equals event time, x is fixed at 20 and meta state is 0.
        return MotionEvent.obtain(now, now, action, 20, y, 0);
    }

    @Test
    public void headerFollowsADragThenFlingsToItsEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoordinatorLayout layout = new CoordinatorLayout(activity);
        View header = new View(activity);
        HeaderBehavior behavior = new HeaderBehavior();
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(200, 80);
        params.setBehavior(behavior);
        layout.addView(header, params);
        activity.setContentView(layout);
        // Idling lets the layout run so the header is placed before any touch.
        ShadowLooper.idleMainLooper();

        // The down at y 50 starts a drag, since canDragView accepts any view.
        behavior.onInterceptTouchEvent(layout, header, touch(MotionEvent.ACTION_DOWN, 50));
        assertTrue(behavior.isBeingDragged);
        behavior.onTouchEvent(layout, header, touch(MotionEvent.ACTION_MOVE, 20));
        // Moving from y 50 to 20 is 30 px up, so the header's top becomes -30.
        assertEquals(-30, header.getTop());

        // Flung upward at -3000 px/s within min -100 and max 0.
        behavior.fling(layout, header, -100, 0, -3000f);
        // Two seconds of looper time let the fling animation run out.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The fling stops at the minimum offset, -100.
        assertEquals(-100, header.getTop());
        assertTrue(behavior.finished);
    }
}
