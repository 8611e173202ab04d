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
            // The outcome of the original task is passed through e(...) and a(...); any exception
            // thrown on the way fails the completer instead of escaping run().
            continuationResult = TaskCompletionSource2.e(this.completer).a(this.continuation.j());
        } catch (ContinuationException e) {
            if (e.getCause() instanceof Exception) {
                this.completer.c((Exception) e.getCause());
            } else {
                this.completer.c(e);
            }
            return;
        } catch (CancellationException e) {
            this.completer.b();
            return;
        } catch (Exception e) {
            this.completer.c(e);
            return;
        }
        if (continuationResult != null) {
            // Forward the outcome of the returned task to the completer
            Executor executor = TaskExecutors.b;
            // The same completer is registered three times on one executor, so it is notified
            // whichever way the returned task settles.
            continuationResult.e(executor, this.completer);
            continuationResult.d(executor, this.completer);
            continuationResult.a(executor, this.completer);
        } else {
            // A null returned task is turned into a failure here, so the completer never stays
            // pending.
            this.completer.c(new NullPointerException("Continuation returned null"));
        }
    }
}
