/*
 * Exposes a drawable's alpha as an android.util.Property. From KitKat on it reads the alpha from
 * the drawable itself; below that, set values are remembered in alphaCache, and get falls back to
 * 255 (fully opaque) for a drawable never set.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Property;

import java.util.WeakHashMap;

public class DrawableAlphaProperty extends Property<Drawable, Integer> {
	public static final Property<Drawable, Integer> DRAWABLE_ALPHA = new DrawableAlphaProperty();

	/**
	 * Weak keys let a drawable be garbage-collected even while it has a cached alpha.
	 */
	public final WeakHashMap<Drawable, Integer> alphaCache = new WeakHashMap();

	public DrawableAlphaProperty() {
		super(Integer.class, "drawableAlphaCompat");
	}

	public Integer get(Drawable drawable) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return drawable.getAlpha();
		}
		if (this.alphaCache.containsKey(drawable)) {
			return this.alphaCache.get(drawable);
		}
		return 255;
	}

	public void set(Drawable drawable, Integer value) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			this.alphaCache.put(drawable, value);
		}
		drawable.setAlpha(value);
	}
}
