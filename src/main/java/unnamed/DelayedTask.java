/*
 * A Runnable that carries a mutable start and end time. When it runs, it posts a DelayedTaskAction
 * wrapping itself to the owner host's scheduler, so the follow-up work runs there and not on the
 * calling thread.
 */
package unnamed;

public final class DelayedTask implements Runnable {
    // TimeoutScheduler that this task is owned by
    public final TimeoutScheduler owner;
    public long startTime;
    public long endTime;

    public DelayedTask(TimeoutScheduler timeoutScheduler, long startTime, long endTime) {
        this.owner = timeoutScheduler;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public final void run() {
        this.owner.host.getScheduler().post(new DelayedTaskAction(this));
    }
}
