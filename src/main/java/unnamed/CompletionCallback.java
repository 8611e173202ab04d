package unnamed;

/** Told when a task ends. */
public interface CompletionCallback<TResult> {
    /**
     * Receives the ended task itself; its result or exception is read from it.
     */
    void onComplete(Task<TResult> task);
}
