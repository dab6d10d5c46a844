package beldetia.core.util.differ;

/**
 * Makes a configured {@link Differ}.
 */
public interface DifferBuilder {

    /**
     * Creates a differ with the settings of this builder.
     * @return the differ
     */
    Differ createDiffer();
}
