package unnamed;

/** The styleables that the code reads, with their attribute indices. */
public final class StyleableIds {
    /**
     * The attribute array; the indices below point into it.
     */
    public static final int[] MaterialCheckBox = R.styleable.MaterialCheckBox;
    public static final int MaterialCheckBox_buttonTint = R.styleable.MaterialCheckBox_buttonTint;
    public static final int MaterialCheckBox_useMaterialThemeColors = R.styleable.MaterialCheckBox_useMaterialThemeColors;
}
