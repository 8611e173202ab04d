/*
 * A ViewPager that, while mDisableScroll is true, watches touches to tell an OnSwipeOutListener
 * when the user drags outward past the first or last page. A press in the outer 30% of the screen
 * width on either side stores its X in mStartDragX. Any other press stores -1, and the moves of
 * that drag are not intercepted. The screen width comes from the shared preferences named by
 * StringRes.KEY, and paging is still left to the superclass.
 */
package com.dralevan.SecondStage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import unnamed.AppUtils;
import unnamed.StringRes;

public class CustomViewPager extends ViewPager {

    public String layout;

    public OnSwipeOutListener swipeOutListener;

    public float mStartDragX;

    public boolean mDisableScroll = false;

    /**
     * Notified when the user drags past the first or the last page.
     */
    public interface OnSwipeOutListener {
        void onSwipeOutAtEnd();
        void onSwipeOutAtStart();
    }

    public void setOnSwipeOutListener(OnSwipeOutListener listener) {
        swipeOutListener = listener;
    }

    public final void onSwipeOutEnd() {
        if (swipeOutListener != null) {
            swipeOutListener.onSwipeOutAtEnd();
        }
    }

    public final void onSwipeOutStart() {
        if (swipeOutListener != null) {
            swipeOutListener.onSwipeOutAtStart();
        }
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisableScroll(boolean disable) {
        mDisableScroll = disable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(getContext().getString(
                StringRes.KEY), Context.MODE_PRIVATE);
        if(mDisableScroll) {

            float x = ev.getX();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    AppUtils.logWebAction("onInterceptTouchEvent", "ACTION_DOWN");
                    // With the default width of 720, the edge zones are x < 216 and x > 504, so a
                    // press at x = 600 is kept and a press at x = 300 stores -1.
                    if (x < sharedPreferences.getInt("screenWidth", 720) * 0.3 || x > sharedPreferences.getInt("screenWidth", 720) * 0.7) {
                        // We're near the edge.
                        mStartDragX = x;
                    } else
                        mStartDragX = -1;
                    AppUtils.logWebAction("mStartDragX", "" + mStartDragX);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Returns before reaching the superclass, so the pager never intercepts the
                    // moves of a drag that began mid-screen.
                    if (mStartDragX == -1) return false;
                    // Runs on every move event, so a single drag can notify the listener many
                    // times. An adapter must be set before the last-page check runs.
                    if (mStartDragX < x && getCurrentItem() == 0)
                        onSwipeOutStart();
                    else if (mStartDragX > x && getCurrentItem() == getAdapter().getCount() - 1)
                        onSwipeOutEnd();
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
