package unnamed;

/** Told when a deferred result is ready. */
public interface CompletionListener {
    /**
     * Gets the result object itself, the type CallbackHolder holds work for.
     */
    void onComplete(CompletionResult result);
}
