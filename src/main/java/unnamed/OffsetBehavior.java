/*
 * Lets a CoordinatorLayout child be shifted after layout. onLayoutChild lays the child out through
 * the parent and binds a ViewOffsetHelper to it on the first pass. It then reapplies the helper's
 * offsets and applies any offset that was requested before the helper existed.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class OffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
   public ViewOffsetHelper offsetHelper;
   public int pendingTopOffset = 0;
   public int pendingLeftOffset = 0;

   public OffsetBehavior() {
   }

   public OffsetBehavior(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public int getTopOffset() {
      return this.offsetHelper != null?this.offsetHelper.getTopAndBottomOffset():0;
   }

   public void layoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
      parent.onLayoutChild(child, layoutDirection);
   }

   /**
    * Before the first layout there is no helper, so the offset is stored and false is returned.
    * getTopOffset still reports 0 until that layout applies it.
    */
   public boolean setTopOffset(int offset) {
      if(this.offsetHelper != null) {
         return this.offsetHelper.setTopAndBottomOffset(offset);
      } else {
         // Applied on the next layout pass
         this.pendingTopOffset = offset;
         return false;
      }
   }

   @Override
   public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
      this.layoutChild(parent, child, layoutDirection);
      if(this.offsetHelper == null) {
         this.offsetHelper = new ViewOffsetHelper(child);
      }

      this.offsetHelper.onViewLayout();
      this.offsetHelper.applyOffsets();
      // A pending value of 0 counts as nothing pending. Each pending value is cleared once used,
      // so later layouts do not apply it again.
      if(this.pendingTopOffset != 0) {
         this.offsetHelper.setTopAndBottomOffset(this.pendingTopOffset);
         this.pendingTopOffset = 0;
      }

      if(this.pendingLeftOffset != 0) {
         this.offsetHelper.setLeftAndRightOffset(this.pendingLeftOffset);
         this.pendingLeftOffset = 0;
      }

      return true;
   }
}
