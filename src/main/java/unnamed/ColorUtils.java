package unnamed;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** androidx ContextCompat (getColor, checkSelfPermission, ...), with d as getColor's short name. */
public class ColorUtils extends ContextCompat {

    public static int d(Context context, int colorId) {
        return getColor(context, colorId);
    }
}
