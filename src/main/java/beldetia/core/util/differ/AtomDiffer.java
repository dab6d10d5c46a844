package beldetia.core.util.differ;

import beldetia.struc.MolAtom;

/**
 * Compares two atoms.
 */
public interface AtomDiffer {

    /**
     * Compares two atoms.
     * @param a1 the first atom ("+" side)
     * @param a2 the second atom
     * @return a description of the difference, or null if there is none
     */
    String diff(MolAtom a1, MolAtom a2);

    /**
     * Tells whether two atoms are equal for this differ.
     * @param a1 the first atom
     * @param a2 the second atom
     * @return true if no difference is found
     */
    boolean equals(MolAtom a1, MolAtom a2);
}
