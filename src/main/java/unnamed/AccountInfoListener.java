package unnamed;

/** Shows the member's profile again after it was saved. */
public interface AccountInfoListener {
    /**
     * Called once the profile has been saved, to redraw it.
     */
    void updateProfileView();
}
