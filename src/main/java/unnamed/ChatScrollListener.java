package unnamed;

/** A chat view whose history changed: it shows the new list and scrolls to its end. */
public interface ChatScrollListener {
    /**
     * Called when the history changed, to show the list ending on its latest entry.
     */
    void scrollToBottom();
}
