/*
 * Completion callback that acts only when a task ends cancelled. In that case it posts a
 * ReleaseTask built on this owner to the executor, but only while a listener is still set. The
 * lock guards reads of listener, and the static getters expose the lock and listener to code
 * outside the class.
 */
package unnamed;

import java.util.concurrent.Executor;

/** Tells its listener, on the executor, when the task was cancelled. */
public final class ReleaseOwner<TResult> implements CompletionCallback<TResult> {
    public final Executor executor;
    public final Object lock = new Object();
    public Listener listener;

    /** Told of a cancellation. */
    public interface Listener {
        void release();
    }

    public ReleaseOwner(Executor executor, Listener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public static Object getLock(ReleaseOwner<?> owner) {
        return owner.lock;
    }

    public static Listener getListener(ReleaseOwner<?> owner) {
        return owner.listener;
    }

    @Override
    public void onComplete(Task<TResult> task) {
        // A successful or failed completion does nothing here.
        if (task.isCanceled()) {
            // The listener is checked under the lock, and the lock is released before execute, so
            // the executor is never called while the lock is held.
            synchronized (lock) {
                if (listener == null) {
                    return;
                }
            }
            executor.execute(new ReleaseTask(this));
        }
    }
}
