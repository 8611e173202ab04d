/*
 * Turns vertical touch drags and flings on a CoordinatorLayout child into offset changes, and
 * leaves the limits and the offset update itself to subclasses. onInterceptTouchEvent decides on
 * ACTION_DOWN whether a drag starts, and it takes over later moves that go past the touch slop.
 * onTouchEvent then passes each move to dragBy and, on release, hands the measured velocity to
 * fling. The drag flag, active pointer, last Y, velocity tracker and scroller are shared by both
 * touch callbacks and the fling. A fling runs as a FlingRunnable, reposted each animation frame
 * until the OverScroller finishes, and then onFlingFinished is called.
 */
package unnamed;

import androidx.core.view.ViewCompat;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class BaseFlingBehavior<V extends View> extends OffsetBehavior<V> {
    /**
     * Set by an accepted ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL; both touch
     * callbacks read it to decide whether to consume events.
     */
    public boolean isBeingDragged;
    /**
     * -1 means no pointer is tracked.
     */
    public int activePointerId = -1;
    /**
     * -1 until the first intercept call reads the scaled slop from ViewConfiguration.
     */
    public int touchSlop = -1;
    public int lastMotionY;
    /**
     * Created by the first fling and reused; a new ACTION_DOWN aborts it if it is still running.
     */
    public OverScroller mScroller;
    /**
     * Kept so that a new fling can remove the previous frame callback first.
     */
    public Runnable mFlingRunnable;
    public VelocityTracker mVelocityTracker;

    public BaseFlingBehavior() {}

    public BaseFlingBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout coordinatorLayout, V v, MotionEvent motionEvent) {
        // Set to 1 only when a release starts a fling.
        int handled;
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                if (this.mVelocityTracker != null) {
                    // The release point is added before the velocity is computed, so the last
                    // movement counts.
                    this.mVelocityTracker.addMovement(motionEvent);
                    // 1000 gives the velocity in pixels per second, the unit OverScroller.fling
                    // takes.
                    this.mVelocityTracker.computeCurrentVelocity(1000);
                    float yVelocity = this.mVelocityTracker.getYVelocity(this.activePointerId);
                    // The fling range runs from -getMaxOffset(v) to 0; for example, a max offset
                    // of 300 gives -300 to 0.
                    fling(coordinatorLayout, v, -getMaxOffset(v), 0, yVelocity);
                    handled = 1;
                } else {
                    handled = 0;
                }
                this.isBeingDragged = false;
                this.activePointerId = -1;
                if (this.mVelocityTracker != null) {
                    this.mVelocityTracker.recycle();
                    this.mVelocityTracker = null;
                    // The tracker is nulled here, so the addMovement after the switch is skipped
                    // for this event.
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int findPointerIndex = motionEvent.findPointerIndex(this.activePointerId);
                if (findPointerIndex == -1) {
                    return false;
                }
                int y = (int) motionEvent.getY(findPointerIndex);
                // Moving the finger up gives a positive dy: going from a last Y of 500 to 480
                // gives dy 20.
                int dy = this.lastMotionY - y;
                this.lastMotionY = y;
                dragBy(coordinatorLayout, v, dy, getMinOffset(v), 0);
                handled = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                handled = 0;
                this.isBeingDragged = false;
                this.activePointerId = -1;
                if (this.mVelocityTracker != null) {
                    this.mVelocityTracker.recycle();
                    this.mVelocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // another pointer takes over when the first one goes up
                int newIndex = motionEvent.getActionIndex() == 0 ? 1 : 0;
                this.activePointerId = motionEvent.getPointerId(newIndex);
                // Adding 0.5 before the cast rounds a non-negative Y to the nearest pixel.
                this.lastMotionY = (int) (motionEvent.getY(newIndex) + 0.5f);
                handled = 0;
                break;
            default:
                handled = 0;
                break;
        }
        if (this.mVelocityTracker != null) {
            this.mVelocityTracker.addMovement(motionEvent);
        }
        return (this.isBeingDragged || handled != 0);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout coordinatorLayout, V v, MotionEvent motionEvent) {
        int y;
        int pointerId;
        if (this.touchSlop < 0) {
            this.touchSlop = ViewConfiguration.get(coordinatorLayout.getContext()).getScaledTouchSlop();
        }
        // During a drag, a move farther than the slop from the last Y is intercepted; smaller
        // moves are not.
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_MOVE && this.isBeingDragged) {
            if (this.activePointerId == -1) {
                return false;
            }
            pointerId = motionEvent.findPointerIndex(this.activePointerId);
            if (pointerId == -1) {
                return false;
            }
            y = (int) motionEvent.getY(pointerId);
            if (Math.abs(y - this.lastMotionY) > this.touchSlop) {
                this.lastMotionY = y;
                return true;
            }
        }
        // A new gesture clears the old pointer; a drag starts only if the subclass allows it and
        // the touch lands inside the child.
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            this.activePointerId = -1;
            int x = (int) motionEvent.getX();
            y = (int) motionEvent.getY();
            this.isBeingDragged = canDragView(v) && coordinatorLayout.isPointInChildBounds(v, x, y);
            if (this.isBeingDragged) {
                this.lastMotionY = y;
                this.activePointerId = motionEvent.getPointerId(0);
                if (this.mVelocityTracker == null) {
                    this.mVelocityTracker = VelocityTracker.obtain();
                }
                // A touch during a running fling stops it and is intercepted at once.
                if (!(this.mScroller == null || this.mScroller.isFinished())) {
                    this.mScroller.abortAnimation();
                    return true;
                }
            }
        }
        if (this.mVelocityTracker != null) {
            this.mVelocityTracker.addMovement(motionEvent);
        }
        return false;
    }

    /**
     * Removes any pending fling frame and starts the scroller from the current top offset, with Y
     * bounded by minOffset and maxOffset and X fixed at 0. If the first computeScrollOffset
     * already reports completion, onFlingFinished runs at once and false is returned.
     */
    public final boolean fling(CoordinatorLayout coordinatorLayout, V v, int minOffset, int maxOffset, float velocityY) {
        if (this.mFlingRunnable != null) {
            v.removeCallbacks(this.mFlingRunnable);
            this.mFlingRunnable = null;
        }
        if (this.mScroller == null) {
            this.mScroller = new OverScroller(v.getContext());
        }
        this.mScroller.fling(0, getTopOffset(), 0, Math.round(velocityY), 0, 0, minOffset, maxOffset);
        if (this.mScroller.computeScrollOffset()) {
            FlingRunnable flingRunnable = new FlingRunnable(coordinatorLayout, v);
            this.mFlingRunnable = flingRunnable;
            ViewCompat.postOnAnimation(v, flingRunnable);
            return true;
        }
        onFlingFinished(coordinatorLayout, v);
        return false;
    }

    /**
     * Passes getScrollRange() minus dy as the new offset: a range of 100 and dy 20 give 80,
     * clamped to the bounds.
     */
    public final int dragBy(CoordinatorLayout coordinatorLayout, V v, int dy, int minOffset, int maxOffset) {
        return clampAndSetOffset(coordinatorLayout, v, getScrollRange() - dy, minOffset, maxOffset);
    }

    /**
     * Uses the widest int bounds; the fling frames call this with the scroller's Y.
     */
    public int scrollUnclamped(CoordinatorLayout coordinatorLayout, V v, int offset) {
        return clampAndSetOffset(coordinatorLayout, v, offset, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public abstract boolean canDragView(V v);

    public abstract int getMaxOffset(V v);

    public abstract int getMinOffset(V v);

    public abstract int getScrollRange();

    public abstract void onFlingFinished(CoordinatorLayout coordinatorLayout, V v);

    public abstract int clampAndSetOffset(CoordinatorLayout coordinatorLayout, V v, int offset, int minOffset, int maxOffset);

    /**
     * The same lazy creation as on ACTION_DOWN.
     */
    public final void initVelocityTracker() {
        if (this.mVelocityTracker == null) {
            this.mVelocityTracker = VelocityTracker.obtain();
        }
    }

    public class FlingRunnable implements Runnable {
        public final CoordinatorLayout mCoordinatorLayout;
        public final V mView;

        public FlingRunnable(CoordinatorLayout coordinatorLayout, V v) {
            this.mCoordinatorLayout = coordinatorLayout;
            this.mView = v;
        }

        @Override
        public void run() {
            // Each run advances the scroller, applies its current Y and reposts itself; once the
            // scroller is done it calls onFlingFinished and stops reposting.
            if (this.mView != null && BaseFlingBehavior.this.mScroller != null) {
                if (BaseFlingBehavior.this.mScroller.computeScrollOffset()) {
                    BaseFlingBehavior.this.scrollUnclamped(this.mCoordinatorLayout, this.mView, BaseFlingBehavior.this.mScroller.getCurrY());
                    ViewCompat.postOnAnimation(this.mView, this);
                    return;
                }
                BaseFlingBehavior.this.onFlingFinished(this.mCoordinatorLayout, this.mView);
            }
        }
    }
}
