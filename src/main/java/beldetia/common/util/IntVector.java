package beldetia.common.util;

import java.util.Arrays;

/**
 * A growable list of primitive ints.
 */
public class IntVector {

    private int[] data;

    private int count;

    /**
     * Creates an empty vector.
     */
    public IntVector() {
        this(10);
    }

    /**
     * Creates an empty vector with the given initial capacity.
     */
    public IntVector(int capacity) {
        data = new int[capacity];
    }

    /**
     * Appends a value.
     */
    public void add(int i) {
        if (count == data.length) {
            data = Arrays.copyOf(data, count * 2 + 1);
        }
        data[count++] = i;
    }

    /**
     * Tells whether the vector holds the given value.
     */
    public boolean contains(int i) {
        for (int k = 0; k < count; ++k) {
            if (data[k] == i) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the value at the given index.
     *
     * @throws ArrayIndexOutOfBoundsException if the index is not below the size
     */
    public int get(int i) {
        if (i >= count) {
            throw new ArrayIndexOutOfBoundsException(i);
        }
        return data[i];
    }

    /**
     * Returns the number of values.
     */
    public int size() {
        return count;
    }

    /**
     * Sorts the values in ascending order.
     */
    public void sort() {
        Arrays.sort(data, 0, count);
    }
}
