package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/** Work that ends once: with a result, a failure or a cancellation; callbacks hear the end. */
public class Task<TResult> {
    /**
     * All the state below is read and written under this lock.
     */
    public final Object lock = new Object();
    public final List<CompletionCallback<TResult>> callbacks = new ArrayList<>();
    /**
     * complete is set once. canceled or a non-null exception tells how the task ended, and either
     * means there is no result.
     */
    public boolean complete;
    public boolean canceled;
    public TResult result;
    public Exception exception;

    /** The result; throws the failure wrapped in a ContinuationException, or a cancellation. */
    public TResult getResult() {
        synchronized (lock) {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (canceled) {
                throw new CancellationException("Task is already canceled.");
            }
            if (exception != null) {
                throw new ContinuationException(exception);
            }
            return result;
        }
    }

    /** Whether the task ended with a result. */
    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && !canceled && exception == null;
        }
    }

    /** Whether the task was cancelled. */
    public boolean isCanceled() {
        synchronized (lock) {
            return canceled;
        }
    }

    /** The continuation hears the result, on the executor. */
    public Task<TResult> addOnSuccessListener(final Executor executor, final TaskCompletionSource2 listener) {
        return addCallback(new CompletionCallback<TResult>() {
            @Override
            public void onComplete(final Task<TResult> task) {
                // Only a successful end reaches the listener; failure and cancellation are ignored
                // here.
                if (task.isSuccessful()) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(task.result);
                        }
                    });
                }
            }
        });
    }

    /** The listener hears the failure, on the executor. */
    public Task<TResult> addOnFailureListener(Executor executor, TaskListener listener) {
        return addCallback(new ExecutorCompletionListener<TResult>(executor, listener));
    }

    /** The listener hears the cancellation, on the executor. */
    public Task<TResult> addOnCanceledListener(Executor executor, ReleaseOwner.Listener listener) {
        return addCallback(new ReleaseOwner<TResult>(executor, listener));
    }

    /** Adds a callback; one added after the end hears it at once. */
    public Task<TResult> addCallback(CompletionCallback<TResult> callback) {
        synchronized (lock) {
            if (!complete) {
                callbacks.add(callback);
                return this;
            }
        }
        // The task has already ended, so the callback runs at once, outside the lock, on the
        // calling thread.
        callback.onComplete(this);
        return this;
    }

    public void setResult(TResult result) {
        finish(result, null, false);
    }

    public void setException(Exception exception) {
        finish(null, exception, false);
    }

    public void cancel() {
        finish(null, null, true);
    }

    public void finish(TResult result, Exception exception, boolean canceled) {
        List<CompletionCallback<TResult>> told;
        synchronized (lock) {
            // A second end of any kind throws, so a task ends exactly once.
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            this.result = result;
            this.exception = exception;
            this.canceled = canceled;
            // The callbacks are copied and cleared under the lock and run after it is released, so
            // each is told once and none runs while the lock is held.
            told = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        for (CompletionCallback<TResult> callback : told) {
            callback.onComplete(this);
        }
    }
}
