package unnamed;

import androidx.fragment.app.Fragment;

/** The main screen, which shows a page in its content frame. */
public interface FragmentHost {
    void showFragment(boolean newStack, Fragment fragment, int tag);
}
