package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The measurement service as its parts see it: its thread (the looper it was made on), its
 * configuration, clock and preferences, a handler for delayed work and a scheduler for work on
 * its worker.
 */
public class ServiceHost {
    public final FeatureConfig config = new FeatureConfig();
    public final Preferences preferences = new Preferences();
    public final Handler handler;
    /**
     * This is a second Handler on the same looper, so its work also runs on the service thread.
     * Removing callbacks from one handler does not touch the other's.
     */
    public final Handler scheduler;
    public final Clock clock;

    /** The service's stored state: whether a session is active. */
    public static class Preferences {
        /**
         * Atomic so it can be read and set from any thread.
         */
        public final AtomicBoolean activeFlag = new AtomicBoolean();
    }

    public ServiceHost(Looper looper, Clock clock) {
        handler = new Handler(looper);
        scheduler = new Handler(looper);
        this.clock = clock;
    }

    /** Throws unless called on the service's thread. */
    public void checkThread() {
        // A thread with no looper has a null myLooper, so it fails this check too.
        if (Looper.myLooper() != handler.getLooper()) {
            throw new IllegalStateException("Called off the service thread");
        }
    }

    public FeatureConfig getConfig() {
        return config;
    }

    public static Handler getHandler(ServiceHost host) {
        return host.handler;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public Clock getClock() {
        return clock;
    }

    public Handler getScheduler() {
        return scheduler;
    }
}
