package unnamed;

import android.view.View;
import android.widget.TextView;

import com.zenbetix.como.library.App;

/**
 * The app's page base: its navigation position, its title, and the configuration's colours on the
 * toolbar of its layout.
 */
public class BaseFragment extends BaseFragment2 {
    public int position;
    public String fragmentTitle;
    public String toolbarTitle;

    public void setPosition(int position) {
        this.position = position;
    }

    public CompatActivity getHostActivity() {
        return v();
    }

    public void setTitle(String title) {
        toolbarTitle = title;
    }

    /** Colours the layout's toolbar and shows the title in it, if the layout has them. */
    public void applyTheme(View root, ThemeConfig theme, String title) {
        View toolbar = root.findViewById(ViewIds.toolbar);
        if (toolbar != null) {
            toolbar.setBackgroundColor(theme.getColor("Header"));
        }
        TextView titleView = (TextView) root.findViewById(ViewIds.toolbar_title);
        if (titleView != null) {
            titleView.setText(title);
            titleView.setTextColor(theme.getColor("Header_Font"));
            titleView.setTypeface(App.typeface);
        }
    }
}
