package unnamed;

/** A web page that can go back in its history. */
public interface WebViewCallbacks {
    /**
     * Called to step back one page in the web view's history.
     */
    void goBack();
}
