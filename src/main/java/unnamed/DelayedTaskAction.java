package unnamed;

/** Ends the session whose timeout fired: it is no longer active. */
public final class DelayedTaskAction implements Runnable {
    public final DelayedTask task;

    public DelayedTaskAction(DelayedTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Checks the host's thread before the session flag is cleared.
        task.owner.host.checkThread();
        task.owner.host.getPreferences().activeFlag.set(false);
    }
}
