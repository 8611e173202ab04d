package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/** A line between groups of the navigation drawer's rows. */
public class DrawerDividerItem extends NavDrawerItem {
    public int color = 0x1F000000;

    public DrawerDividerItem withColor(int color) {
        this.color = color;
        return this;
    }

    @Override
    public View createView(Context context, boolean selected) {
        View line = new View(context);
        line.setBackgroundColor(color);
        line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Math.max(1, (int) context.getResources().getDisplayMetrics().density)));
        return line;
    }
}
