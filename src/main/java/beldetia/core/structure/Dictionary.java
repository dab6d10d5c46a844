package beldetia.core.structure;

/**
 * Maps an additional structure to an object.
 */
public interface Dictionary<K, R> {

    /**
     * Returns the structure associated with keyObject.
     */
    R getStructure(K keyObject);

    /**
     * Associates structure with keyObject; what happens on a repeated key depends on the
     * implementation.
     */
    void add(K keyObject, R structure);

}
