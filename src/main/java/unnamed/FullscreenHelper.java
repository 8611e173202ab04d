package unnamed;

import android.app.Activity;
import android.view.View;

/** Hides and shows the system bars around a video played full screen. */
public class FullscreenHelper {
    public final Activity activity;

    public FullscreenHelper(Activity activity) {
        this.activity = activity;
    }

    public void enterFullScreen() {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public void exitFullScreen() {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
}
