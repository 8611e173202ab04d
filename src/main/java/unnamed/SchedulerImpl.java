/*
 * Creates one single-thread scheduled executor on the first request and returns that same executor
 * to every later caller.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/** Hands out one shared single-thread scheduled executor. */
public class SchedulerImpl implements SchedulerHolder.ScheduledExecutorProvider {
    public ScheduledExecutorService executor;

    /**
     * synchronized keeps two first calls from each creating an executor.
     */
    @Override
    public synchronized ScheduledExecutorService getScheduledExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        return executor;
    }
}
