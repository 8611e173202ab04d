package unnamed;

/** The app's fragment base: a page with a toolbar title. */
public class BaseFragment extends BaseFragment2 {
    public String toolbarTitle;

    public void setTitle(String title) {
        toolbarTitle = title;
    }
}
