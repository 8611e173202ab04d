package unnamed;

/** The app's string resources that the code uses. */
public final class StringRes {
    /**
     * Each field holds the R id of the same name.
     */
    public static final int APPID = R.string.APPID;
    public static final int KEY = R.string.KEY;
    public static final int account_text = R.string.account_text;
    public static final int app_name = R.string.app_name;
}
