/*
 * Decides whether atoms or bonds match by their index inside their own parent molecule graph, so
 * atoms from two different molecules match when they sit at the same position. Each method returns
 * null when the inputs match and otherwise a message from
 * DifferUtils.getAttributeDifferenceString. The array comparisons first handle null arrays and
 * unequal lengths. The fill helpers then turn each array into an index array, stopping at the
 * first element that is null, has no parent, or is not found in its parent. The two index arrays
 * are compared last.
 */
package beldetia.core.util.differ;

import beldetia.common.util.ArrayTools;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;

import java.util.Arrays;

/**
 * Utility class for comparing the atoms and bonds referenced by S-groups.
 */
class SgroupAtomBondDiffer {

    /**
     * Null atoms, missing parents and an index of -1 are each reported before the indexes are
     * compared. For example, index 3 in both parents matches, while 3 against 4 yields a message
     * with those two numbers.
     */
    protected static String compareAtoms(MolAtom atom1, MolAtom atom2, String attributeName) {
        if (atom1 == null || atom2 == null) {
            return DifferUtils.getAttributeDifferenceString(attributeName + " (illegal argument)", atom1, atom2);
        }
        if (atom1.getParent() == null || atom2.getParent() == null) {
            return DifferUtils.getAttributeDifferenceString(attributeName + " parent molecule graph (illegal argument)", atom1.getParent(), atom2.getParent());
        }
        int atom1Idx = atom1.getParent().indexOf(atom1);
        int atom2Idx = atom2.getParent().indexOf(atom2);
        if (atom1Idx == -1 || atom2Idx == -1) {
            return DifferUtils.getAttributeDifferenceString(attributeName + " index in molecule graph (illegal argument)", atom1Idx, atom2Idx);
        }

        if (atom1Idx != atom2Idx) {
            return DifferUtils.getAttributeDifferenceString(attributeName + " index in molecule graph (illegal argument)", atom1Idx, atom2Idx);
        }
        return null;
    }

    /**
     * Writes into the caller's array, which must be at least atoms.length long. On failure it
     * returns at once; the second value in the message is "unchecked" because the other array has
     * not been examined.
     */
    private static String fillAtomIndexes(int[] indexes, MolAtom[] atoms, String attributeName) {
        for (int counter = 0; counter < atoms.length; ++counter) {
            MolAtom atom = atoms[counter];
            if (atom == null) {
                return DifferUtils.getAttributeDifferenceString(attributeName + "[" + counter + "] (illegal argument)", "null", "unchecked");
            }
            if (atom.getParent() == null) {
                return DifferUtils.getAttributeDifferenceString(attributeName + "[" + counter + "]  parent molecule graph (illegal argument)", "null", "unchecked");
            }
            if (atom.getParent().indexOf(atom) == -1) {
                return DifferUtils.getAttributeDifferenceString(attributeName + "[" + counter + "]  index in parent molecule graph (illegal argument)", "-1", "unchecked");
            }
            indexes[counter] = atom.getParent().indexOf(atom);
        }
        return null;
    }

    /**
     * Considers atoms equal when the indexes of atoms within their parent molecule graphs
     * are equal. A null atom or an atom without parent graph is reported as a difference.
     *
     * @return null if the atom arrays are considered to be equal String difference otherwise
     */
    protected static String compareAtomArrays(MolAtom[] atoms1, MolAtom[] atoms2, String attributeName) {
        if (atoms1 == null && atoms2 == null) {
            return null;
        }
        if (atoms1 == null) {
            return DifferUtils.getAttributeDifferenceString(attributeName, "null", "not null");
        }
        if (atoms2 == null) {
            return DifferUtils.getAttributeDifferenceString(attributeName, "not null", "null");
        }
        if (atoms1.length != atoms2.length) {
            return DifferUtils.getAttributeDifferenceString(attributeName + " length", atoms1.length, atoms2.length);
        }
        // All of atoms1 is validated before atoms2, so an invalid element in the first array is
        // reported even when the second array is also invalid.
        int[] indexes1 = new int[atoms1.length];
        String message = fillAtomIndexes(indexes1, atoms1, attributeName);
        if (message != null) {
            return message;
        }
        int[] indexes2 = new int[atoms2.length];
        message = fillAtomIndexes(indexes2, atoms2, attributeName);
        if (message != null) {
            return message;
        }
        // On a mismatch, both index arrays appear in the message in Arrays.toString form, for
        // example "[0, 2, 5]".
        if (!ArrayTools.equalsArrays(indexes1, indexes2)) {
            return DifferUtils.getAttributeDifferenceString(attributeName, Arrays.toString(indexes1), Arrays.toString(indexes2));
        }
        return null;
    }

    /**
     * Mirrors fillAtomIndexes for bonds: it writes parent-graph indexes into the caller's array
     * and stops at the first null, parentless or unfound bond, marking the other side "unchecked".
     */
    private static String fillBondIndexes(int[] indexes, MolBond[] bonds, String attributeName) {
        for (int counter = 0; counter < bonds.length; ++counter) {
            MolBond bond = bonds[counter];
            if (bond == null) {
                return DifferUtils.getAttributeDifferenceString(attributeName + "[" + counter + "] (illegal argument)", "null", "unchecked");
            }
            if (bond.getParent() == null) {
                return DifferUtils.getAttributeDifferenceString(attributeName + "[" + counter + "]  parent molecule graph (illegal argument)", "null", "unchecked");
            }
            if (bond.getParent().indexOf(bond) == -1) {
                return DifferUtils.getAttributeDifferenceString(attributeName + "[" + counter + "]  index in parent molecule graph (illegal argument)", "-1", "unchecked");
            }
            indexes[counter] = bond.getParent().indexOf(bond);
        }
        return null;
    }

    /**
     * Considers bonds equal when the indexes of bonds within their parent molecule graphs
     * are equal. A null bond or a bond without parent graph is reported as a difference.
     *
     * @return null if the bond arrays are considered to be equal String difference otherwise
     */
    protected static String compareBondArrays(MolBond[] bonds1, MolBond[] bonds2, String attributeName) {
        if (bonds1 == null && bonds2 == null) {
            return null;
        }
        if (bonds1 == null) {
            return DifferUtils.getAttributeDifferenceString(attributeName, "null", "not null");
        }
        if (bonds2 == null) {
            return DifferUtils.getAttributeDifferenceString(attributeName, "not null", "null");
        }
        if (bonds1.length != bonds2.length) {
            return DifferUtils.getAttributeDifferenceString(attributeName + " length", bonds1.length, bonds2.length);
        }
        // All of bonds1 is validated before bonds2, so the first array's invalid element takes
        // precedence. The index arrays then decide equality; the bond objects themselves are never
        // compared.
        int[] indexes1 = new int[bonds1.length];
        String message = fillBondIndexes(indexes1, bonds1, attributeName);
        if (message != null) {
            return message;
        }
        int[] indexes2 = new int[bonds2.length];
        message = fillBondIndexes(indexes2, bonds2, attributeName);
        if (message != null) {
            return message;
        }
        if (!ArrayTools.equalsArrays(indexes1, indexes2)) {
            return DifferUtils.getAttributeDifferenceString(attributeName, Arrays.toString(indexes1), Arrays.toString(indexes2));
        }
        return null;
    }

}
