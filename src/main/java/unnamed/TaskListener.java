package unnamed;

/** Told of a task's failure. */
public interface TaskListener {
    /**
     * Called with the exception that the task failed with.
     */
    void onFailure(Exception exception);
}
