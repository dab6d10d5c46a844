package beldetia.struc.sgroup;

import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.Sgroup;
import beldetia.struc.SgroupType;

/**
 * A structure repeating unit (SRU) of a polymer. Its crossing bonds are split into head and
 * tail bonds: the first half (rounded up) of the crossing bonds are the head bonds, the rest
 * the tail bonds. A flipped unit repeats head to head.
 */
public class RepeatingUnitSgroup extends Sgroup {

    private static final long serialVersionUID = 1520718566040342879L;

    private boolean flipped = false;

    /**
     * Creates an empty repeating unit.
     *
     * @param m the molecule of the group
     */
    public RepeatingUnitSgroup(Molecule m) {
        super(m, SgroupType.SRU, 0);
    }

    /**
     * Creates a copy; see {@link Sgroup#Sgroup(Sgroup, Molecule, Sgroup, int[])}.
     *
     * @param src the original group
     * @param m the molecule of the copy, or null
     * @param parent the parent S-group of the copy, or null
     * @param correspond the source atom index of each atom of the molecule, or null
     */
    protected RepeatingUnitSgroup(RepeatingUnitSgroup src, Molecule m, Sgroup parent, int[] correspond) {
        super(src, m, parent, correspond);
        flipped = src.flipped;
    }

    /**
     * Creates a copy of this group; see {@link Sgroup#cloneSgroup(Molecule, Sgroup, int[])}.
     */
    @Override
    protected Sgroup cloneSgroup(Molecule m, Sgroup parent, int[] correspond) {
        return new RepeatingUnitSgroup(this, m, parent, correspond);
    }

    /**
     * Tells whether the unit is flipped (repeats head to head).
     *
     * @return true if flipped
     */
    public boolean isFlipped() {
        return flipped;
    }

    /**
     * Sets whether the unit is flipped.
     *
     * @param b true for head-to-head repetition
     */
    public void setFlipped(boolean b) {
        flipped = b;
    }

    /**
     * Returns the head crossing bonds: the first half, rounded up, of the crossing bonds.
     *
     * @return the head bonds
     */
    public MolBond[] getHeadCrossingBonds() {
        MolBond[] b = findCrossingBonds();
        MolBond[] head = new MolBond[(b.length + 1) / 2];
        System.arraycopy(b, 0, head, 0, head.length);
        return head;
    }

    /**
     * Returns the tail crossing bonds: the crossing bonds after the head bonds.
     *
     * @return the tail bonds
     */
    public MolBond[] getTailCrossingBonds() {
        MolBond[] b = findCrossingBonds();
        int h = (b.length + 1) / 2;
        MolBond[] tail = new MolBond[b.length - h];
        System.arraycopy(b, h, tail, 0, tail.length);
        return tail;
    }
}
