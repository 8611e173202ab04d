/*
 * Check box that takes Material Components theming. The constructor wraps its context in the theme
 * overlay, applies an explicit buttonTint from XML and reads the useMaterialThemeColors flag. When
 * the flag is on and no tint was set, attaching to a window installs a tint list built from the
 * theme's activated, surface and on-surface colors, and setUseMaterialThemeColors switches that
 * tint on or off at any time.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public class MaterialThemedCheckBox extends AppCompatCheckBox {
	public static final int DEF_STYLE_RES = StyleIds.Widget_MaterialComponents_CompoundButton_CheckBox;

	public boolean useMaterialThemeColors;

	public ColorStateList materialTintList;

	public MaterialThemedCheckBox(Context context, AttributeSet attrs) {
		this(context, attrs, AttrIds.checkboxStyle);
	}

	public MaterialThemedCheckBox(Context context, AttributeSet attrs,
			int defStyleAttr) {
		// The overlay-wrapped context goes to super, so getContext() below returns it and the
		// attributes resolve against the overlay theme.
		super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr,
			DEF_STYLE_RES), attrs, defStyleAttr);

		Context context2 = getContext();

		TypedArray a =
			ThemeEnforcement.obtainStyledAttributes(context2, attrs, StyleableIds.MaterialCheckBox,
				defStyleAttr, DEF_STYLE_RES);

		int buttonTintIndex = StyleableIds.MaterialCheckBox_buttonTint;
		if (a.hasValue(buttonTintIndex)) {
			CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(context2,
				a, buttonTintIndex));
		}

		useMaterialThemeColors =
			a.getBoolean(StyleableIds.MaterialCheckBox_useMaterialThemeColors,
				false);

		// The TypedArray goes back to its pool here, so every attribute read must come before this
		// line.
		a.recycle();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (useMaterialThemeColors) {
			// A tint set in XML or code takes precedence; theme colors are applied only when no
			// tint list is present.
			if (CompoundButtonCompat.getButtonTintList(this) == null) {
				setUseMaterialThemeColors(true);
			}
		}
	}

	public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
		this.useMaterialThemeColors = useMaterialThemeColors;
		CompoundButtonCompat.setButtonTintList(this,
			useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
	}

	private ColorStateList getMaterialThemeColorsTintList() {
		// Built once and cached, so the theme colors are read only on the first call.
		if (materialTintList == null) {

			int[][] states = ENABLED_CHECKED_STATES;
			int[] colors = new int[states.length];

			int controlActivatedColor =
				MaterialColors.getColor(this, AttrIds.colorControlActivated);
			int backgroundColor = MaterialColors.getColor(this, AttrIds.colorSurface);
			int contentColor = MaterialColors.getColor(this, AttrIds.colorOnSurface);

			// Enabled and checked state
			colors[0] =
				MaterialColors.layer(backgroundColor, controlActivatedColor, 1.0F);

			// Enabled and unchecked state
			colors[1] =
				MaterialColors.layer(backgroundColor, contentColor, 0.54F);

			// Disabled and checked state
			colors[2] =
				MaterialColors.layer(backgroundColor, contentColor, 0.38F);

			// Disabled and unchecked state
			colors[3] =
				MaterialColors.layer(backgroundColor, contentColor, 0.38F);

			// Colors pair up by index with the ENABLED_CHECKED_STATES rows; each is a theme color
			// laid over the surface at an alpha: 1.0 for enabled checked, 0.54 of on-surface for
			// enabled unchecked, 0.38 for both disabled states.
			materialTintList = new ColorStateList(states, colors);
		}
		return materialTintList;
	}

	/**
	 * A minus sign means the state must be absent; ColorStateList uses the first row that matches,
	 * so the rows must stay in the colors array's order.
	 */
	public static final int[][] ENABLED_CHECKED_STATES = new int[][] {
		new int[] { android.R.attr.state_enabled, android.R.attr.state_checked },
		new int[] { android.R.attr.state_enabled, -android.R.attr.state_checked },
		new int[] { -android.R.attr.state_enabled, android.R.attr.state_checked },
		new int[] { -android.R.attr.state_enabled, -android.R.attr.state_checked }
	};
}
