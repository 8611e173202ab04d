/*
 * Holds the state shared by service connection records, read through static accessors; its
 * ConnectionTracker wraps Context.bindService and unbindService. By the code, getContext returns
 * the tracker and getBaseIntent returns the context.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps what the service connection records share: the context they bind from, the handler their
 * binding timeouts (message 1) are posted to, the timeout and the lock.
 */
public final class ConnectionManager {
    public final Context context;
    public final Handler handler;
    public final long timeoutMs;
    public final Object lock = new Object();
    public final ConnectionTracker tracker = new ConnectionTracker();

    public ConnectionManager(Context context, Looper looper, long timeoutMs) {
        this.context = context;
        // The handler runs on the given looper, so timeout messages are handled on that looper's
        // thread, not the caller's.
        this.handler = new Handler(looper);
        this.timeoutMs = timeoutMs;
    }

    public static ConnectionTracker getContext(ConnectionManager manager) {
        return manager.tracker;
    }

    public static Context getBaseIntent(ConnectionManager manager) {
        return manager.context;
    }

    public static Handler getHandler(ConnectionManager manager) {
        return manager.handler;
    }

    public static long getTimeout(ConnectionManager manager) {
        return manager.timeoutMs;
    }

    public static Object getLock(ConnectionManager manager) {
        return manager.lock;
    }

    /** Binds and unbinds the services. */
    public static final class ConnectionTracker {
        public boolean bind(Context context, String tag, Intent intent, ServiceConnection connection, int flags) {
            // Returns bindService's answer, which is false when the service can't be bound.
            return context.bindService(intent, connection, flags);
        }

        public void unbind(Context context, ServiceConnection connection) {
            context.unbindService(connection);
        }
    }
}
