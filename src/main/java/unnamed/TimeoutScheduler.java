/*
 * Both methods are gated by feature flags. scheduleTimeout keeps the posted task, so cancelTimeout
 * can remove it. Cancelling may also reset the stored active flag under a separate flag.
 */
package unnamed;

/**
 * Posts a delayed task on the host's handler and removes it again when cancelled.
 */
public final class TimeoutScheduler {
    public final ServiceHost host;
    public DelayedTask timeoutTask;

    public TimeoutScheduler(ServiceHost host) {
        this.host = host;
    }

    public final void cancelTimeout() {
        host.checkThread();
        if (host.getConfig().isEnabled(FeatureFlags.DELAYED_TIMEOUT)) {
            if (timeoutTask != null) {
                ServiceHost.getHandler(host).removeCallbacks(timeoutTask);
            }
        }
        if (host.getConfig().isEnabled(FeatureFlags.RESET_ON_CANCEL)) {
            host.getPreferences().activeFlag.set(false);
        }
    }

    public final void scheduleTimeout(long elapsedRealtimeAtCreation) {
        if (host.getConfig().isEnabled(FeatureFlags.DELAYED_TIMEOUT)) {
            timeoutTask = new DelayedTask(this, host.getClock().elapsedRealtime(), elapsedRealtimeAtCreation);
            // The task runs 2 * 1000 ms, that is 2 seconds, after posting.
            ServiceHost.getHandler(host).postDelayed(timeoutTask, 2 * 1000L);
        }
    }
}
