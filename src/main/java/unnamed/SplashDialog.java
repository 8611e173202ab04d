/*
 * Builds a full-screen dialog whose only content is a frame in the given colour with a progress
 * spinner centred on it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** Covers the screen in one colour with a spinner while the splash image loads. */
public class SplashDialog extends Dialog {

    public SplashDialog(Context context, int backgroundColor) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(backgroundColor);
        root.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        // Back presses and outside touches cannot close it, so it stays until code calls dismiss.
        setCancelable(false);
    }
}
