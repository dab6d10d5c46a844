package beldetia.core.util.differ;

import beldetia.struc.MoleculeGraph;
import java.util.Collection;

/**
 * Compares two structures and reports how they differ.
 * The first structure is always the "+" side of a difference.
 */
public interface Differ {

    /**
     * Compares two structures.
     * @param m1 the first structure
     * @param m2 the second structure
     * @return the differences found, or null if there are none
     */
    Collection<DifferenceObject> diff(MoleculeGraph m1, MoleculeGraph m2);

    /**
     * Compares two structures and stops at the first difference.
     * @param m1 the first structure
     * @param m2 the second structure
     * @return the first difference, or null if there is none
     */
    DifferenceObject diffStopFirst(MoleculeGraph m1, MoleculeGraph m2);

    /**
     * Tells whether two structures are equal for this differ.
     * @param m1 the first structure
     * @param m2 the second structure
     * @return true if no difference is found
     */
    boolean equals(MoleculeGraph m1, MoleculeGraph m2);
}
