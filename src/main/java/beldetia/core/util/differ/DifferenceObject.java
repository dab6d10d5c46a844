package beldetia.core.util.differ;

/**
 * One difference found by a {@link Differ}. Its <code>toString()</code> describes the difference.
 */
public interface DifferenceObject {

    /**
     * Returns the two differing items.
     * @return a two-slot array: the item from the first structure, then the item from the second;
     *         either may be null
     */
    Object[] getDifference();
}
