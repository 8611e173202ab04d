/*
 * Builds a new oval GradientDrawable filled with ColorIds.gray_light, with an intrinsic size of 56
 * dp square, so at density 2.0 it reports 112 by 112 pixels.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;

/** The placeholder of a profile picture: a grey disc. */
public final class ProfileIconFactory {

    public static Drawable create(Context context) {
        GradientDrawable disc = new GradientDrawable();
        disc.setShape(GradientDrawable.OVAL);
        disc.setColor(ContextCompat.getColor(context, ColorIds.gray_light));
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        disc.setSize(size, size);
        return disc;
    }
}
