/*
 * Copies fourteen R.color resource ids into constants of the same names, so the code can refer to
 * the app's colors through this class.
 */
package unnamed;

/** The app's color resources that the code uses. */
public final class ColorIds {
    /**
     * Each value is a resource id, not a color; it must be resolved through a Context or Resources
     * before use.
     */
    public static final int black = R.color.black;
    public static final int fbutton_color_reformabit = R.color.fbutton_color_reformabit;
    public static final int fbutton_shadowcolor_reformabit = R.color.fbutton_shadowcolor_reformabit;
    public static final int gray = R.color.gray;
    public static final int gray_dark = R.color.gray_dark;
    public static final int gray_light = R.color.gray_light;
    public static final int gray_white = R.color.gray_white;
    public static final int md_red_500 = R.color.md_red_500;
    public static final int price_blue = R.color.price_blue;
    public static final int primary = R.color.primary;
    public static final int reformabit_title_colour = R.color.reformabit_title_colour;
    public static final int shop_blue = R.color.shop_blue;
    public static final int text_reformabit = R.color.text_reformabit;
    public static final int white = R.color.white;
}
