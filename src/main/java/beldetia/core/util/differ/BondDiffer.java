package beldetia.core.util.differ;

import beldetia.struc.MolBond;

/**
 * Compares two bonds.
 */
public interface BondDiffer {

    /**
     * Compares two bonds.
     * @param b1 the first bond ("+" side)
     * @param b2 the second bond
     * @return a description of the difference, or null if there is none
     */
    String diff(MolBond b1, MolBond b2);
}
