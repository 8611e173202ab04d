package unnamed;

/** The font-family styleables that FontParser reads, with their attribute indices. */
public final class FontStyleable {
    public static final int[] FontFamily = R.styleable.FontFamily;
    public static final int[] FontFamilyFont = R.styleable.FontFamilyFont;
    public static final int FontFamilyFont_android_font = R.styleable.FontFamilyFont_android_font;
    public static final int FontFamilyFont_android_fontStyle = R.styleable.FontFamilyFont_android_fontStyle;
    public static final int FontFamilyFont_android_fontVariationSettings = R.styleable.FontFamilyFont_android_fontVariationSettings;
    public static final int FontFamilyFont_android_fontWeight = R.styleable.FontFamilyFont_android_fontWeight;
    public static final int FontFamilyFont_android_ttcIndex = R.styleable.FontFamilyFont_android_ttcIndex;
    public static final int FontFamilyFont_font = R.styleable.FontFamilyFont_font;
    public static final int FontFamilyFont_fontStyle = R.styleable.FontFamilyFont_fontStyle;
    public static final int FontFamilyFont_fontVariationSettings = R.styleable.FontFamilyFont_fontVariationSettings;
    public static final int FontFamilyFont_fontWeight = R.styleable.FontFamilyFont_fontWeight;
    public static final int FontFamilyFont_ttcIndex = R.styleable.FontFamilyFont_ttcIndex;
    public static final int FontFamily_fontProviderAuthority = R.styleable.FontFamily_fontProviderAuthority;
    public static final int FontFamily_fontProviderCerts = R.styleable.FontFamily_fontProviderCerts;
    public static final int FontFamily_fontProviderFetchStrategy = R.styleable.FontFamily_fontProviderFetchStrategy;
    public static final int FontFamily_fontProviderFetchTimeout = R.styleable.FontFamily_fontProviderFetchTimeout;
    public static final int FontFamily_fontProviderPackage = R.styleable.FontFamily_fontProviderPackage;
    public static final int FontFamily_fontProviderQuery = R.styleable.FontFamily_fontProviderQuery;
}
