package unnamed;

/** The theme attributes that the code reads. */
public final class AttrIds {
    /**
     * The attribute ids of R.attr, gathered where the code reads them.
     */
    public static final int checkboxStyle = R.attr.checkboxStyle;
    public static final int colorControlActivated = R.attr.colorControlActivated;
    public static final int colorSurface = R.attr.colorSurface;
    public static final int colorOnSurface = R.attr.colorOnSurface;
}
