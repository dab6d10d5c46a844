package beldetia.struc.graphics;

import beldetia.struc.DPoint3;
import beldetia.struc.MPoint;
import beldetia.struc.MolAtom;

/**
 * The source point of an electron flow that starts from the electrons of one atom, facing the
 * flow's other end.
 */
public class MEFlowBasePoint extends MPoint {

    private static final long serialVersionUID = 1L;

    private final MolAtom atom;
    private final MPoint otherEnd;

    /**
     * Creates the source point on an atom.
     *
     * @param a the atom
     * @param otherEnd the other end of the flow
     */
    public MEFlowBasePoint(MolAtom a, MPoint otherEnd) {
        // The stored location is not used: it follows the atom.
        super(0, 0);
        atom = a;
        this.otherEnd = otherEnd;
    }

    /**
     * Returns the atom.
     *
     * @return the atom
     */
    public MolAtom getAtom() {
        return atom;
    }

    /**
     * Returns the other end of the flow.
     *
     * @return the other end
     */
    public MPoint getOtherEnd() {
        return otherEnd;
    }

    /**
     * Returns the atom's current location.
     *
     * @return a new DPoint3
     */
    @Override
    public DPoint3 getLocation() {
        return atom.getLocation();
    }
}
