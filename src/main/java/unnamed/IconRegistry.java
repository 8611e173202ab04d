package unnamed;

/** The app's IconProvider, through which the navigation drawer shows images from URIs. */
public final class IconRegistry {
    public static IconProvider provider;

    /** The kinds of drawer image that get their own placeholder. */
    public enum IconKey { PROFILE, ACCOUNT_HEADER }

    public static void init(IconProvider iconProvider) {
        provider = iconProvider;
    }
}
