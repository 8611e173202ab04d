/*
 * Moves a view by offsets measured from the position where layout last placed it. onViewLayout
 * must run after each layout to record that position. applyOffsets then shifts the view by the
 * wanted offset minus its current displacement, so repeated calls do not accumulate.
 */
package unnamed;

import androidx.core.view.ViewCompat;
import android.view.View;

public class ViewOffsetHelper {

    public final View view;

    public int layoutTop;
    public int layoutLeft;
    public int topAndBottomOffset;
    public int leftAndRightOffset;

    public boolean topAndBottomEnabled = true;
    public boolean leftAndRightEnabled = true;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    public void onViewLayout() {
        // Now grab the intended top
        layoutTop = view.getTop();
        layoutLeft = view.getLeft();
    }

    public void applyOffsets() {
        // Example: with layout top 100, current top 110 and a wanted offset of 30, the view moves
        // by 30 - 10 = 20 and ends at top 130.
        ViewCompat.offsetTopAndBottom(view, topAndBottomOffset - (view.getTop() - layoutTop));
        ViewCompat.offsetLeftAndRight(view, leftAndRightOffset - (view.getLeft() - layoutLeft));
    }

    public boolean setTopAndBottomOffset(int offset) {
        // Returns false without moving the view when the axis is disabled or the offset is
        // unchanged.
        if (topAndBottomEnabled && topAndBottomOffset != offset) {
            topAndBottomOffset = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    public boolean setLeftAndRightOffset(int offset) {
        if (leftAndRightEnabled && leftAndRightOffset != offset) {
            leftAndRightOffset = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    public int getTopAndBottomOffset() {
        return topAndBottomOffset;
    }
}
