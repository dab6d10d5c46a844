package beldetia.struc.util.atomutil;

import beldetia.struc.MolAtom;

public class AromaticUtil {

    /**
     * Checks whether the specified element may exist in an aromatic structure.
     *
     * @param atno the atomic number of the element
     * @return {@code true} if the specified element may exist in an aromatic structure
     */
    public static boolean canBeAromatic(int atno) {
        // The list is scanned in a linear pass on every call. Any number not listed, including
        // zero or a negative value, gives false.
        final int[] ELEMS = {
            5, 6, 7, 8,
            15, 16, 33, 14,
            MolAtom.LIST, MolAtom.ANY, MolAtom.NOTLIST, MolAtom.PSEUDO,
            MolAtom.RGROUP, MolAtom.MULTICENTER
        };

        boolean canBeAromatic = false;
        for (int i = 0; i < ELEMS.length; i++) {
            if (ELEMS[i] == atno) {
                canBeAromatic = true;
                break;
            }
        }
        return canBeAromatic;
    }
}
