package unnamed;

/** A pool of reusable instances. */
public interface InstancePool<T> {
    T acquire();

    /**
     * Whether the pool took the instance back.
     */
    boolean release(T instance);

    /**
     * Releases the first size entries of the array.
     */
    void releaseAll(T[] instances, int size);
}
