package unnamed;

/**
 * Callback for a finished Task carrying a result of type TResult.
 */
public interface TaskCompleteListener<TResult> {

    /**
     * Called when the given task has completed.
     *
     * @param task the completed task
     */
    void onComplete(Task<TResult> task);
}
