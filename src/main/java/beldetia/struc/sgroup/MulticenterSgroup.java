package beldetia.struc.sgroup;

import beldetia.struc.BondType;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.Sgroup;
import beldetia.struc.SgroupType;

/**
 * A multicenter S-group: a set of atoms (for example the atoms of a ring bonded to a metal as
 * a whole) represented by one central atom (atomic number 137), which carries the bonds of
 * the set.
 */
public class MulticenterSgroup extends Sgroup {

    private static final long serialVersionUID = -8467339906287212870L;

    private MolAtom centralAtom;

    /**
     * Creates an empty multicenter group without a central atom.
     *
     * @param m the molecule of the group
     */
    public MulticenterSgroup(Molecule m) {
        super(m, SgroupType.MULTICENTER, 0);
    }

    /**
     * Creates a copy; see {@link Sgroup#Sgroup(Sgroup, Molecule, Sgroup, int[])}. The central
     * atom is taken from the molecule of the copy the same way as the group atoms, or cloned.
     *
     * @param src the original group
     * @param m the molecule of the copy, or null
     * @param parent the parent S-group of the copy, or null
     * @param correspond the source atom index of each atom of the molecule, or null
     */
    protected MulticenterSgroup(MulticenterSgroup src, Molecule m, Sgroup parent, int[] correspond) {
        super(src, m, parent, correspond);
        MolAtom c = src.centralAtom;
        if (c != null) {
            Molecule srcMol = src.getParentMolecule();
            int k = srcMol != null ? srcMol.indexOf(c) : -1;
            if (k >= 0 && correspond != null) {
                int j = k;
                k = -1;
                for (int i = 0; i < correspond.length; i++) {
                    if (correspond[i] == j) {
                        k = i;
                        break;
                    }
                }
            }
            centralAtom = m != null && k >= 0 && k < m.getAtomCount() ? m.getAtom(k) : c.clone();
        }
    }

    /**
     * Creates a copy of this group; see {@link Sgroup#cloneSgroup(Molecule, Sgroup, int[])}.
     */
    @Override
    protected Sgroup cloneSgroup(Molecule m, Sgroup parent, int[] correspond) {
        return new MulticenterSgroup(this, m, parent, correspond);
    }

    /**
     * Returns the central atom.
     *
     * @return the central atom, or null
     */
    public MolAtom getCentralAtom() {
        return centralAtom;
    }

    /**
     * Sets the central atom.
     *
     * @param a the central atom, or null
     */
    public void setCentralAtom(MolAtom a) {
        centralAtom = a;
    }

    /**
     * Tells whether the central atom has a bond that is not a coordinate bond.
     *
     * @return true if such a bond exists
     */
    public boolean hasNonCoordinateBond() {
        if (centralAtom == null) {
            return false;
        }
        for (int i = 0; i < centralAtom.getBondCount(); i++) {
            if (centralAtom.getBond(i).getType() != BondType.COORDINATE.ordinal()) {
                return true;
            }
        }
        return false;
    }
}
