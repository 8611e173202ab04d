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
    public boolean isBeingDragged;
    public int activePointerId = -1;
    public int touchSlop = -1;
    public int lastMotionY;
    public OverScroller mScroller;
    public Runnable mFlingRunnable;
    public VelocityTracker mVelocityTracker;

    public BaseFlingBehavior() {}

    public BaseFlingBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout coordinatorLayout, V v, MotionEvent motionEvent) {
        int handled;
        switch (motionEvent.getActionMasked()) {
            case 1:
                if (this.mVelocityTracker != null) {
                    this.mVelocityTracker.addMovement(motionEvent);
                    this.mVelocityTracker.computeCurrentVelocity(1000);
                    float yVelocity = this.mVelocityTracker.getYVelocity(this.activePointerId);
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
                    break;
                }
                break;
            case 2:
                int findPointerIndex = motionEvent.findPointerIndex(this.activePointerId);
                if (findPointerIndex == -1) {
                    return false;
                }
                int y = (int) motionEvent.getY(findPointerIndex);
                int dy = this.lastMotionY - y;
                this.lastMotionY = y;
                dragBy(coordinatorLayout, v, dy, getMinOffset(v), 0);
                handled = 0;
                break;
            case 3:
                handled = 0;
                this.isBeingDragged = false;
                this.activePointerId = -1;
                if (this.mVelocityTracker != null) {
                    this.mVelocityTracker.recycle();
                    this.mVelocityTracker = null;
                }
                break;
            case 6:
                // another pointer takes over when the first one goes up
                int newIndex = motionEvent.getActionIndex() == 0 ? 1 : 0;
                this.activePointerId = motionEvent.getPointerId(newIndex);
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
        boolean z;
        int y;
        int pointerId;
        if (this.touchSlop < 0) {
            this.touchSlop = ViewConfiguration.get(coordinatorLayout.getContext()).getScaledTouchSlop();
        }
        if (motionEvent.getActionMasked() == 2 && this.isBeingDragged) {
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
        if (motionEvent.getActionMasked() == 0) {
            this.activePointerId = -1;
            pointerId = (int) motionEvent.getX();
            y = (int) motionEvent.getY();
            if (canDragView(v) && coordinatorLayout.isPointInChildBounds(v, pointerId, y)) {
                z = true;
            } else {
                z = false;
            }
            this.isBeingDragged = z;
            if (this.isBeingDragged) {
                this.lastMotionY = y;
                this.activePointerId = motionEvent.getPointerId(0);
                if (this.mVelocityTracker == null) {
                    this.mVelocityTracker = VelocityTracker.obtain();
                }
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

    public final boolean fling(CoordinatorLayout coordinatorLayout, V v, int i, int i2, float f) {
        if (this.mFlingRunnable != null) {
            v.removeCallbacks(this.mFlingRunnable);
            this.mFlingRunnable = null;
        }
        if (this.mScroller == null) {
            this.mScroller = new OverScroller(v.getContext());
        }
        this.mScroller.fling(0, getTopOffset(), 0, Math.round(f), 0, 0, i, i2);
        if (this.mScroller.computeScrollOffset()) {
            FlingRunnable flingRunnable = new FlingRunnable(coordinatorLayout, v);
            this.mFlingRunnable = flingRunnable;
            ViewCompat.postOnAnimation(v, flingRunnable);
            return true;
        }
        onFlingFinished(coordinatorLayout, v);
        return false;
    }

    public final int dragBy(CoordinatorLayout coordinatorLayout, V v, int i, int i2, int i3) {
        return clampAndSetOffset(coordinatorLayout, v, getScrollRange() - i, i2, i3);
    }

    public int scrollUnclamped(CoordinatorLayout coordinatorLayout, V v, int i) {
        return clampAndSetOffset(coordinatorLayout, v, i, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public abstract boolean canDragView(V v);

    public abstract int getMaxOffset(V v);

    public abstract int getMinOffset(V v);

    public abstract int getScrollRange();

    public abstract void onFlingFinished(CoordinatorLayout coordinatorLayout, V v);

    public abstract int clampAndSetOffset(CoordinatorLayout coordinatorLayout, V v, int i, int i2, int i3);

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
