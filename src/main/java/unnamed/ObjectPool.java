/*
 * Fixed-capacity last-in-first-out pool. release pushes onto the top and returns false when the
 * pool is full. acquire pops the newest instance and returns null when empty.
 */
package unnamed;

public class ObjectPool<T> implements InstancePool<T> {
    public int size;
    public final Object[] items;

    public ObjectPool(int maxPoolSize){
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        items = new Object[maxPoolSize];
    }

    @Override
    public boolean release(T instance) {

        if (size < items.length) {
            items[size] = instance;
            this.size++;

            return true;
        }

        return false;
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public T acquire() {
        if(size>0){
            final int lastPosition=size-1;
            T result = (T) items[lastPosition];
            // Clearing the slot stops the pool from holding a reference to an instance it has
            // handed out.
            items[lastPosition]=null;
            size--;
            return result;
        }
        return null;
    }

    @Override
    public void releaseAll(T[] instances, int size) {
        // size is clamped to the array length. Instances beyond free capacity are silently
        // dropped.
        if(size>instances.length){
            size=instances.length;
        }
        for(int arrayPos=0;arrayPos<size;++arrayPos){
            final T instance=instances[arrayPos];
            if(this.size<items.length) {
                items[this.size]=instance;
                ++this.size;
            }
        }
    }
}
