/*
 * Runnable that hands one finished task to a TaskDispatcher's listener. The listener is read and
 * called under the dispatcher's lock, so the null check and the call see the same listener.
 */
package unnamed;

/**
 * Passes the task to the dispatcher's listener, if one is set.
 */
public final class CompleteRunnable implements Runnable {
    public final TaskDispatcher listener;
    public final Task            task;

    public CompleteRunnable(TaskDispatcher ref, Task task) {
        this.listener = ref;
        this.task = task;
    }


    @Override
    public final void run() {
        synchronized (TaskDispatcher.getLock(this.listener)) {
            if (TaskDispatcher.getListener(this.listener) != null) {
                TaskDispatcher.getListener(this.listener).onComplete(this.task);
            }
        }
    }
}
