package unnamed;

import android.graphics.drawable.Drawable;

import androidx.appcompat.app.ActionBar;

/** The support action bar under the names the code calls. */
public final class ActionBarHelper {
    public final ActionBar bar;

    public ActionBarHelper(ActionBar bar) {
        this.bar = bar;
    }

    public void setHomeIcon(Drawable icon) {
        bar.setHomeAsUpIndicator(icon);
    }

    public void z(Drawable icon) {
        setHomeIcon(icon);
    }

    public void setDisplayTitle(boolean show) {
        bar.setDisplayShowTitleEnabled(show);
    }

    public void x(boolean show) {
        setDisplayTitle(show);
    }

    public void setDisplayHome(boolean showAsUp) {
        bar.setDisplayHomeAsUpEnabled(showAsUp);
    }

    public void v(boolean showAsUp) {
        setDisplayHome(showAsUp);
    }

    public void setHomeEnabled(boolean show) {
        bar.setDisplayShowHomeEnabled(show);
    }

    public void A(boolean show) {
        setHomeEnabled(show);
    }

    public int getHeight() {
        return bar.getHeight();
    }
}
