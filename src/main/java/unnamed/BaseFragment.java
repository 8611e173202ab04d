package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenbetix.como.library.App;

/**
 * The app's page base: its navigation position, its title, and the configuration's colours on the
 * toolbar of its layout.
 */
public class BaseFragment extends Fragment {
    public int position;
    public String fragmentTitle;
    /**
     * Kept apart from fragmentTitle. setTitle changes only this field.
     */
    public String toolbarTitle;

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTitle(String title) {
        toolbarTitle = title;
    }

    /** Colours the layout's toolbar and shows the title in it, if the layout has them. */
    public void applyTheme(View root, ThemeConfig theme, String title) {
        // A layout without a toolbar or without a title view is skipped without error.
        View toolbar = root.findViewById(ViewIds.toolbar);
        if (toolbar != null) {
            toolbar.setBackgroundColor(theme.getColor("Header"));
        }
        // The toolbar_title view must be a TextView, or this cast throws.
        TextView titleView = (TextView) root.findViewById(ViewIds.toolbar_title);
        if (titleView != null) {
            titleView.setText(title);
            titleView.setTextColor(theme.getColor("Header_Font"));
            titleView.setTypeface(App.typeface);
        }
    }

    /** A page's or a dialog's root: a white column with a 16dp margin. */
    public static LinearLayout pageRoot(Context context) {
        // 16dp converted to pixels and truncated. A density of 2.0 gives 32 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(0xFFFFFFFF);
        return root;
    }

    /** A list row: a square picture of the given size in dp, then a text in the configuration's font. */
    public static LinearLayout pictureRow(Context context, int pictureDp) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding((int) (12 * density), (int) (8 * density), (int) (12 * density), (int) (8 * density));
        // pictureDp converted to pixels. For example, 48dp at density 3.0 gives a 144 px square.
        row.addView(new ImageView(context), new LinearLayout.LayoutParams((int) (pictureDp * density), (int) (pictureDp * density)));
        TextView text = new TextView(context);
        text.setPadding((int) (12 * density), 0, 0, 0);
        // Reads App.theme and App.typeface when the row is built, so both must be set by then.
        text.setTextColor(App.theme.getColor("Font_main"));
        text.setTypeface(App.typeface);
        row.addView(text);
        return row;
    }
}
