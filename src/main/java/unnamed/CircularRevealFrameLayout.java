/*
 * A FrameLayout that declares the CircularRevealWidget interface. While circularRevealHelper is
 * null, draw and isOpaque fall through to the plain FrameLayout versions. actualDraw and
 * actualIsOpaque always reach those versions directly, whatever the helper holds.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import com.google.android.material.circularreveal.CircularRevealHelper;
import com.google.android.material.circularreveal.CircularRevealWidget;

public class CircularRevealFrameLayout extends FrameLayout implements CircularRevealWidget {


    /**
     * Null by default; draw and isOpaque test it before taking the plain FrameLayout path.
     */
    public CircularRevealHelper circularRevealHelper;

    @Override
    public void buildCircularRevealCache() {
        throw null;
    }

    @Override
    public void destroyCircularRevealCache() {
        throw null;
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void draw(Canvas canvas) {

        if (circularRevealHelper != null) {
            throw null;
        } else {
            super.draw(canvas);
        }
    }

    public Drawable getCircularRevealOverlayDrawable() {
        throw null;
    }

    @Override
    public int getCircularRevealScrimColor() {
        throw null;
    }

    @Override
    public RevealInfo getRevealInfo() {
        throw null;
    }

    @Override
    public boolean isOpaque() {

        if (circularRevealHelper != null) {
            throw null;
        } else {
            return super.isOpaque();
        }
    }

    @Override
    public void setCircularRevealOverlayDrawable(Drawable shader) {
        throw null;
    }

    @Override
    public void setCircularRevealScrimColor(int color) {
        throw null;
    }

    @Override
    public void setRevealInfo(RevealInfo revealInfo) {
        throw null;
    }

    @Override
    public void actualDraw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public boolean actualIsOpaque() {
        return super.isOpaque();
    }

    /**
     * Passes a null Context to FrameLayout. Because it is protected, only subclasses or this
     * package can call it.
     */
    protected CircularRevealFrameLayout() {
        super(null);
    }
}
