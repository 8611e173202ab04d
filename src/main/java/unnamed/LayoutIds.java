package unnamed;

/** The app's layout resources that the code uses. */
public final class LayoutIds {
    public static final int imagedialog = R.layout.imagedialog;
    public static final int list_view = R.layout.list_view;
    public static final int splashscreen = R.layout.splashscreen;
}
