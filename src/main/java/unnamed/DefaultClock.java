/*
 * Supplies Clock readings from the platform through one shared instance: elapsed realtime since
 * boot from SystemClock, plus wall-clock millis and a nanosecond counter from System.
 */
package unnamed;

import android.os.SystemClock;

/** The standard implementation of {@link Clock}. */
public class DefaultClock implements Clock {

    public static final DefaultClock INSTANCE = new DefaultClock();

    public static Clock getInstance() {
        return INSTANCE;
    }

    @Override
    public long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public long nanoTime() {
        return System.nanoTime();
    }

}
