package beldetia.struc.sgroup;

import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.Sgroup;
import beldetia.struc.SgroupType;

/**
 * A multiple S-group: a unit of atoms repeated a number of times (the multiplier). Expanded,
 * the group holds the atoms of all repetitions, listed unit by unit; contracted (x-state 2) it
 * holds one unit.
 */
public class MultipleSgroup extends Sgroup {

    private static final long serialVersionUID = -3207398542405870146L;

    private int multiplier = 1;

    /**
     * Creates an empty multiple group with multiplier 1.
     *
     * @param m the molecule of the group
     */
    public MultipleSgroup(Molecule m) {
        super(m, SgroupType.MULTIPLE, 0);
    }

    /**
     * Creates a copy; see {@link Sgroup#Sgroup(Sgroup, Molecule, Sgroup, int[])}.
     *
     * @param src the original group
     * @param m the molecule of the copy, or null
     * @param parent the parent S-group of the copy, or null
     * @param correspond the source atom index of each atom of the molecule, or null
     */
    protected MultipleSgroup(MultipleSgroup src, Molecule m, Sgroup parent, int[] correspond) {
        super(src, m, parent, correspond);
        multiplier = src.multiplier;
    }

    /**
     * Creates a copy of this group; see {@link Sgroup#cloneSgroup(Molecule, Sgroup, int[])}.
     */
    @Override
    protected Sgroup cloneSgroup(Molecule m, Sgroup parent, int[] correspond) {
        return new MultipleSgroup(this, m, parent, correspond);
    }

    /**
     * Returns the number of repetitions.
     *
     * @return the multiplier
     */
    public int getMultiplier() {
        return multiplier;
    }

    /**
     * Sets the number of repetitions.
     *
     * @param n the multiplier
     */
    public void setMultiplier(int n) {
        multiplier = n;
    }

    /**
     * Tells whether the group is expanded, that is, not contracted.
     *
     * @return false only in x-state 2
     */
    public boolean isExpanded() {
        return getXState() != 2;
    }

    /**
     * Returns the atoms of one repeating unit: all atoms when contracted, the first
     * atom count / multiplier atoms when expanded.
     *
     * @return the atoms of the unit
     */
    public MolAtom[] getRepeatingUnitAtoms() {
        MolAtom[] all = getAtomArray();
        if (!isExpanded() || multiplier <= 1) {
            return all;
        }
        MolAtom[] unit = new MolAtom[all.length / multiplier];
        System.arraycopy(all, 0, unit, 0, unit.length);
        return unit;
    }
}
