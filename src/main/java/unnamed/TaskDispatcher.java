package unnamed;

import java.util.concurrent.Executor;

/**
 * Hands a finished task to the listener on the given executor. Once the listener is cleared,
 * nothing more is dispatched.
 */
public final class TaskDispatcher<TResult> implements CompletionCallback<TResult> {

    public final Executor executor;

    public TaskCompleteListener<TResult> listener;

    /** Mutex used to synchronize access to mutable state. */
    public final Object lock = new Object();

    /**
     * Creates a new instance with the given {@link Executor}.
     *
     * @param executor the executor to use when running the continuation.
     * @param listener the listener to notify on completion.
     */
    public TaskDispatcher(Executor executor, TaskCompleteListener<TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    // Accessors used by the dispatched runnable.
    public static Object getLock(TaskDispatcher dispatcher) {
        return dispatcher.lock;
    }

    public static TaskCompleteListener getListener(TaskDispatcher dispatcher) {
        return dispatcher.listener;
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        // Nothing to dispatch once the listener has been cleared.
        synchronized (lock) {
            if (listener == null) {
                return;
            }
        }

        executor.execute(new CompleteRunnable(this, task));
    }

}
