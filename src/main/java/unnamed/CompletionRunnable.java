/*
 * Runnable that reports a failed task's exception to the failure listener held by an
 * ExecutorCompletionListener.
 */
package unnamed;

/** Tells a failure listener of its task's exception, unless it was removed. */
public final class CompletionRunnable implements Runnable {
    public final ExecutorCompletionListener<?> owner;
    public final Task<?> task;

    public CompletionRunnable(ExecutorCompletionListener<?> owner, Task<?> task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        // The check and the call run under the owner's lock, so a listener cleared under that lock
        // between them is not called.
        synchronized (ExecutorCompletionListener.getLock(owner)) {
            if (ExecutorCompletionListener.getListener(owner) != null) {
                ExecutorCompletionListener.getListener(owner).onFailure(task.exception);
            }
        }
    }
}
