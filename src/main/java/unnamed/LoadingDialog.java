package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * A spinner over the screen while a page loads, in the theme's header colour. The tag names the
 * page that shows it ("main", "splash", "album", ...); a splash has no theme yet.
 */
public class LoadingDialog extends Dialog {
    public final String tag;

    public LoadingDialog(Context context, String tag, ThemeConfig theme) {
        super(context);
        this.tag = tag;
        ProgressBar spinner = new ProgressBar(context);
        // With no theme, or no Header colour, the spinner keeps the platform's default tint.
        if (theme != null && theme.getColorString("Header") != null) {
            spinner.setIndeterminateTintList(ColorStateList.valueOf(theme.getColor("Header")));
        }
        setContentView(spinner);
        // Back and outside taps do not close it, so the page that shows it must dismiss it.
        setCancelable(false);
        // Transparent window background, so only the spinner shows and no dialog frame appears.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
