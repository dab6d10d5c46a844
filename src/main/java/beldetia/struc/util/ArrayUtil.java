package beldetia.struc.util;

public class ArrayUtil {

    /**
     * Swaps the elements on the specified positions in an array.
     *
     * @param array the array
     * @param i     the position of an element of the array
     * @param j     the position of another element of the array
     * @param <T>   the type of the elements
     */
    public static <T> void swap(T[] array, int i, int j) {
        // An out-of-range i or j throws ArrayIndexOutOfBoundsException before anything is written.
        // When i == j, the array is left unchanged.
        T tmp = array[i];
        array[i] = array[j];
        array[j] = tmp;
    }
}
