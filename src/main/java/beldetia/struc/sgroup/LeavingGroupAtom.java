package beldetia.struc.sgroup;

import beldetia.struc.MolAtom;

/**
 * The atom of a leaving group of a superatom S-group: it stands at a free attachment point and
 * leaves when a bond is made to that point. It is locked (not removable) by default, so it
 * cannot be removed from its molecule by an ordinary atom removal.
 */
public class LeavingGroupAtom extends MolAtom {

    private static final long serialVersionUID = -6217066133591398427L;

    /**
     * The alternative name of the leaving group, kept equal to the name in its attachment point.
     */
    String alternativeName;

    private boolean removable = false;

    /**
     * Creates a locked leaving group atom.
     *
     * @param atno the atomic number
     */
    public LeavingGroupAtom(int atno) {
        super(atno);
    }

    /**
     * Returns a copy with the same data, alternative name and removable state, without bonds.
     *
     * @return the copy
     */
    public LeavingGroupAtom clone() {
        return (LeavingGroupAtom) super.clone();
    }

    /**
     * Returns the alternative name of the leaving group.
     *
     * @return the name, or null
     */
    public String getAlternativeName() {
        return alternativeName;
    }

    /**
     * Tells whether the atom may be removed from its molecule.
     *
     * @return true if removable
     */
    public boolean isRemovable() {
        return removable;
    }

    /**
     * Unlocks or locks the atom for removal.
     *
     * @param b true to allow removal
     */
    public void setRemovable(boolean b) {
        removable = b;
    }
}
