package beldetia.struc;

/**
 * A holder for the atom property value enums that the atom builders take.
 */
public class AtomPropertyType {

    /**
     * Radical states: a monovalent radical and a divalent radical in singlet or triplet state.
     */
    public static enum Radical {
        RAD1, RAD2_SINGLET, RAD2_TRIPLET
    }

    /**
     * Query atom kinds: the any-atom and hetero-atom symbols, halogen, star, R-group atom, the
     * generic groups, a pseudo atom and the atom lists.
     */
    public static enum QueryAtom {
        A, Q, X, STAR, R, AH, QH, M, MH, XH, BEILSTEINGENERIC, PSEUDO, LIST, NOTLIST
    }

    /**
     * Enhanced stereo group types.
     */
    public static enum EnhancedStereo {
        AND, OR, ABS
    }
}
