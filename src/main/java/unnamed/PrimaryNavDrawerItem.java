/*
 * Describes one drawer entry through chained setters, each of which stores a value and returns
 * this. createView builds the row when asked: a 24 dp icon slot followed by the name. The selected
 * flag picks the background, the icon tint and the text colour. Any colour left unset stays 0,
 * which is fully transparent.
 */
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A page of the navigation drawer: an icon and a name, coloured apart when selected. */
public class PrimaryNavDrawerItem extends NavDrawerItem {
    public String name;
    public Typeface typeface;
    public int textColor, selectedTextColor, iconColor, selectedIconColor, selectedColor, iconRes;
    public Drawable icon;
    public boolean iconTinting;

    public PrimaryNavDrawerItem withName(String name) {
        this.name = name;
        return this;
    }

    public PrimaryNavDrawerItem withTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public PrimaryNavDrawerItem withTextColor(int color) {
        textColor = color;
        return this;
    }

    public PrimaryNavDrawerItem withSelectedTextColor(int color) {
        selectedTextColor = color;
        return this;
    }

    public PrimaryNavDrawerItem withIconRes(int drawableId) {
        iconRes = drawableId;
        return this;
    }

    public PrimaryNavDrawerItem withIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public PrimaryNavDrawerItem withIconColor(int color) {
        iconColor = color;
        return this;
    }

    public PrimaryNavDrawerItem withSelectedIconColor(int color) {
        selectedIconColor = color;
        return this;
    }

    public PrimaryNavDrawerItem withIconTintingEnabled(boolean tinting) {
        iconTinting = tinting;
        return this;
    }

    public PrimaryNavDrawerItem withSelectedColor(int color) {
        selectedColor = color;
        return this;
    }

    /**
     * identifier is inherited from NavDrawerItem.
     */
    public PrimaryNavDrawerItem withIdentifier(long identifier) {
        this.identifier = identifier;
        return this;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public View createView(Context context, boolean selected) {
        // Sizes below are dp scaled by density. At 3.0, the 12 dp padding is 36 px and the icon
        // slot is 72 px square.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding((int) (12 * density), (int) (10 * density), (int) (12 * density), (int) (10 * density));
        // When the item is not selected, no background is set, so the row shows whatever lies
        // behind it.
        if (selected) {
            row.setBackgroundColor(selectedColor);
        }
        ImageView iconView = new ImageView(context);
        // A Drawable given directly wins over a resource id. With neither set, the image view
        // stays empty but still takes its 24 dp, so names line up.
        Drawable drawable = icon != null ? icon : iconRes != 0 ? context.getResources().getDrawable(iconRes) : null;
        if (drawable != null) {
            // mutate gives this drawable its own state, so the colour filter does not tint other
            // users of the same resource.
            drawable = drawable.mutate();
            if (iconTinting) {
                // With tinting off, the drawable keeps its own colours and both icon colours are
                // ignored.
                drawable.setColorFilter(selected ? selectedIconColor : iconColor, PorterDuff.Mode.SRC_IN);
            }
            iconView.setImageDrawable(drawable);
        }
        row.addView(iconView, new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density)));
        TextView text = new TextView(context);
        text.setText(name);
        text.setTypeface(typeface);
        text.setTextColor(selected ? selectedTextColor : textColor);
        // Leaves a 12 dp gap between the icon and the name.
        text.setPadding((int) (12 * density), 0, 0, 0);
        row.addView(text);
        return row;
    }
}
