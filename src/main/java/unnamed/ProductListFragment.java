package unnamed;

/** The products of one category, the content of its navigation item. */
public class ProductListFragment extends ProductFragment {

    public void setNavPos(int position) {
        // position and fragmentTitle come from BaseFragment.
        this.position = position;
    }

    public void setName(String name) {
        fragmentTitle = name;
    }

    public void setContent(String content) {
        // The content is the category that productUrl sends to the server.
        category = content;
    }
}
