package unnamed;

import java.util.concurrent.Executor;

/**
 * Hands a task to the listener's runnable on the given executor when neither of the
 * task's n() and l() flags is set. Does nothing once the listener has been cleared.
 */
public final class ExecutorCompletionListener<TResult> implements CompletionCallback<TResult> {

  public final Executor executor;
  public final Object lock = new Object();
  public TaskListener listener;

  public ExecutorCompletionListener(final Executor executor, final TaskListener listener) {
    this.executor = executor;
    this.listener = listener;
  }

  public static Object getLock(ExecutorCompletionListener w) {
    return w.lock;
  }

  public static TaskListener getListener(ExecutorCompletionListener w) {
    return w.listener;
  }

  @Override
  public final void onComplete(final Task<TResult> task) {
    if (!task.isSuccessful() && !task.isCanceled()) {
      // The lock covers only the read of listener; execute runs outside it, so the listener can
      // still be cleared before the runnable runs. A task with either flag set is dropped.
      synchronized (lock) {
        if (listener == null) {
          return;
        }
      }
      executor.execute(new CompletionRunnable(this, task));
    }
  }
}
