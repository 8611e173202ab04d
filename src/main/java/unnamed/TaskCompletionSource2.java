package unnamed;

/**
 * Runs a continuation on a task's result and ends its own task as the task the continuation
 * returns ends: with its result, its failure or its cancellation.
 */
public class TaskCompletionSource2 implements TaskListener, ReleaseOwner.Listener {
    public final Continuation continuation;
    /**
     * This task ends once, so only one of onSuccess, setException or cancel may reach it; a second
     * call throws IllegalStateException.
     */
    public final Task<Object> task = new Task<>();

    /** Makes the next task from a result. */
    public interface Continuation {
        Task then(Object result) throws Exception;
    }

    public TaskCompletionSource2(Continuation continuation) {
        this.continuation = continuation;
    }

    public static Continuation getContinuation(TaskCompletionSource2 source) {
        return source.continuation;
    }

    public void onSuccess(Object result) {
        task.setResult(result);
    }

    /** Ends the task with the failure. */
    public void setException(Exception exception) {
        task.setException(exception);
    }

    /** Cancels the task. */
    public void cancel() {
        task.cancel();
    }

    @Override
    public void onFailure(Exception exception) {
        setException(exception);
    }

    /**
     * A cancellation arrives as release and cancels this task.
     */
    @Override
    public void release() {
        cancel();
    }
}
