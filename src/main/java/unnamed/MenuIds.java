package unnamed;

/** The app's menu resources that the code uses. */
public final class MenuIds {
    public static final int main_single_icon = R.menu.main_single_icon;
}
