package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

/** A heading in the navigation drawer, optionally under a line. */
public class DrawerTitleItem extends NavDrawerItem {
    public boolean divider;
    public String name;
    public Typeface typeface;
    public int textColor;

    public DrawerTitleItem withDivider(boolean divider) {
        this.divider = divider;
        return this;
    }

    public DrawerTitleItem withName(String name) {
        this.name = name;
        return this;
    }

    public DrawerTitleItem withTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public DrawerTitleItem withTextColor(int color) {
        textColor = color;
        return this;
    }

    @Override
    public View createView(Context context, boolean selected) {
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        TextView title = new TextView(context);
        title.setText(name);
        title.setTypeface(typeface, Typeface.BOLD);
        title.setTextColor(textColor);
        title.setTextSize(18);
        title.setPadding(padding, divider ? padding * 2 : padding, padding, padding);
        return title;
    }
}
