/*
 * Shares one instance of each common interpolator as a constant and offers linear interpolation
 * between two values for float and int.
 */
package unnamed;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/** Static {@link TimeInterpolator} definitions. */
public class Interpolators {
    /** A linear interpolator. */
    public static final TimeInterpolator LINEAR = new LinearInterpolator();

    public static final TimeInterpolator FAST_OUT_SLOW_IN = new FastOutSlowInInterpolator();

    public static final TimeInterpolator LINEAR_OUT_SLOW_IN = new LinearOutSlowInInterpolator();

    public static final TimeInterpolator FAST_OUT_LINEAR_IN = new FastOutLinearInInterpolator();

    public static final TimeInterpolator DECELERATE = new DecelerateInterpolator();

    /**
     * Gives startValue at fraction 0 and endValue at 1, e.g. lerp(10, 20, 0.25) is 12.5; fractions
     * outside 0 to 1 extrapolate past either end.
     */
    public static float lerp(float startValue, float endValue, float fraction) {
        return startValue + (fraction * (endValue - startValue));
    }

    public static int lerpInt(int startValue, int endValue, float fraction) {
        // Math.round rounds halves up, so lerpInt(0, 5, 0.5) is 3.
        return startValue + Math.round(fraction * (endValue - startValue));
    }
}
