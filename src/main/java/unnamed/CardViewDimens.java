/*
 * Holds the three card view dimension resource ids from R.dimen as constants under one class name.
 */
package unnamed;

public final class CardViewDimens {
    public static final int cardview_compat_inset_shadow = R.dimen.cardview_compat_inset_shadow;
    public static final int cardview_default_elevation = R.dimen.cardview_default_elevation;
    public static final int cardview_default_radius = R.dimen.cardview_default_radius;

    public CardViewDimens() {
    }
}
