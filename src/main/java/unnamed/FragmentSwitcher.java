package unnamed;

/** The main screen, which switches to the page at a position. */
public interface FragmentSwitcher {
    void changeFragment(int position);
}
