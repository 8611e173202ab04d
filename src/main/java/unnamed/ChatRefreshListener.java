package unnamed;

/** A chat view whose message was sent: it clears its input and reloads the history. */
public interface ChatRefreshListener {
    /**
     * Called after the message went out; implementers clear their input and reload.
     */
    void onMessageSent();
}
