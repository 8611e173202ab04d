package unnamed;

import java.lang.reflect.Array;

/**
 * Helper for dealing with Java arrays.
 */
public final class ArrayUtils {

    /**
     * Append value to array.
     *
     * @param array Source array.
     * @param currentSize Number of elements currently used in the array.
     * @param element The element to be appended to the array.
     * @return A new array with element added, or the same array if its size is adequate.
     */
    public static int[] appendInt(final int[] array, final int currentSize, final int element) {
        // currentSize must not exceed array.length, or arraycopy throws. Callers must keep the
        // returned array, since growth returns a new one.
        if (currentSize + 1 > array.length) {
            final int newSize = calculateGrowSize(currentSize);
            final int[] newArray = new int[newSize];
            System.arraycopy(array, 0, newArray, 0, currentSize);
            // The grown array always fits one more element, so this recursion ends after one step.
            return appendInt(newArray, currentSize, element);
        }

        array[currentSize] = element;
        return array;
    }

    /**
     * Append value to array.
     *
     * @param array Source array.
     * @param element The element to be appended to the array.
     * @param currentSize Number of elements currently used in the array.
     * @return A new array with element added, or the same array if its size is adequate.
     */
    public static <T> T[] appendElement(final T[] array, final int currentSize, final T element) {
        if (currentSize + 1 > array.length) {
            final int newSize = calculateGrowSize(currentSize);
            @SuppressWarnings("unchecked")
            final T[] newArray = (T[]) Array.newInstance(array.getClass().getComponentType(), newSize);
            System.arraycopy(array, 0, newArray, 0, currentSize);
            return appendElement(newArray, currentSize, element);
        }

        array[currentSize] = element;
        return array;
    }

    /**
     * Calculate the grow size of an array (with a minimum array size of 8).
     *
     * @param currentSize The current size of the array.
     * @return The grow size of the array.
     */
    public static int calculateGrowSize(int currentSize) {
        // Sizes up to 4 grow to 8 and larger ones double: 4 gives 8, 8 gives 16. From 2^30 up the
        // doubling overflows int and array creation throws NegativeArraySizeException.
        return currentSize <= 4 ? 8 : currentSize * 2;
    }

}
