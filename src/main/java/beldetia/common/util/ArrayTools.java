package beldetia.common.util;

import java.util.Arrays;

/**
 * Array helpers.
 */
public class ArrayTools {

    /**
     * Compares two int arrays element by element, in order. Two null arrays are equal; a null and
     * a non-null array are not.
     */
    public static boolean equalsArrays(int[] a, int[] b) {
        return Arrays.equals(a, b);
    }
}
