/*
 * Creates one SchedulerImpl lazily behind a synchronized getter and returns that same provider on
 * each later call.
 */
package unnamed;

import java.util.concurrent.ScheduledExecutorService;

public class SchedulerHolder {
    
    public static ScheduledExecutorProvider instance;
    
    public static synchronized ScheduledExecutorProvider getInstance() {
        if (instance == null) instance = new SchedulerImpl();
        return instance;
    }
    
    public interface ScheduledExecutorProvider {
        ScheduledExecutorService getScheduledExecutor();
    }
}
