package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

public final class ContinuationRunnable implements Runnable {
    public final TaskCompletionSource2 completer;
    public final Task continuation;

    public ContinuationRunnable(TaskCompletionSource2 tcs, Task continuationTask) {
        this.completer = tcs;
        this.continuation = continuationTask;
    }

    @Override
    public final void run() {
        Task continuationResult;
        try {
            // The outcome of the original task is passed through the continuation's then(...); any
            // exception thrown on the way fails the completer instead of escaping run().
            continuationResult = TaskCompletionSource2.getContinuation(this.completer).then(this.continuation.getResult());
        } catch (ContinuationException e) {
            if (e.getCause() instanceof Exception) {
                this.completer.setException((Exception) e.getCause());
            } else {
                this.completer.setException(e);
            }
            return;
        } catch (CancellationException e) {
            this.completer.cancel();
            return;
        } catch (Exception e) {
            this.completer.setException(e);
            return;
        }
        if (continuationResult != null) {
            // Forward the outcome of the returned task to the completer
            Executor executor = TaskExecutors.IMMEDIATE;
            // The same completer is registered three times on one executor, so it is notified
            // whichever way the returned task settles.
            continuationResult.addOnSuccessListener(executor, this.completer);
            continuationResult.addOnFailureListener(executor, this.completer);
            continuationResult.addOnCanceledListener(executor, this.completer);
        } else {
            // A null returned task is turned into a failure here, so the completer never stays
            // pending.
            this.completer.setException(new NullPointerException("Continuation returned null"));
        }
    }
}
