package unnamed;

/** The time sources of the player. */
public interface Clock {
    long elapsedRealtime();

    /**
     * Wall-clock time; the event store stamps new contexts' created_ms with it.
     */
    long currentTimeMillis();

    long nanoTime();
}
