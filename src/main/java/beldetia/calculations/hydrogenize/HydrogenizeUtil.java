package beldetia.calculations.hydrogenize;

import beldetia.core.spi.HydrogenizeIface;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import java.util.ArrayList;

/**
 * Turns explicit hydrogen atoms back into implicit hydrogens. Molecule loads this module by
 * class name.
 */
public class HydrogenizeUtil implements HydrogenizeIface {

    /**
     * Creates the module.
     */
    public HydrogenizeUtil() {
    }

    /**
     * Removes the explicit hydrogen atoms that hang on one heavy atom and adds each to the
     * implicit hydrogen count of that atom. A hydrogen with no bond, with more than one bond or
     * bonded to another hydrogen stays.
     * @param m the molecule
     * @param atoms the hydrogens to consider, or null for all atoms of the molecule
     * @param how option bits; the only one known, 0x100, is handled by the molecule before
     *        this call (polymer-end hydrogens then arrive with atomic number 136 and stay)
     * @param remove true to remove the hydrogens, false only to tell whether any would go
     * @return true if there is a hydrogen to remove (and it was removed, if remove is true)
     */
    public boolean removeHAtoms(Molecule m, MolAtom[] atoms, int how, boolean remove) {
        ArrayList<MolAtom> hs = new ArrayList<MolAtom>();
        int n = atoms != null ? atoms.length : m.getAtomCount();
        for (int i = 0; i < n; i++) {
            MolAtom a = atoms != null ? atoms[i] : m.getAtom(i);
            if (a.getAtno() == 1 && a.getBondCount() == 1 && a.getLigand(0).getAtno() != 1
                    && m.indexOf(a) >= 0) {
                hs.add(a);
            }
        }
        if (remove) {
            for (int i = 0; i < hs.size(); i++) {
                MolAtom h = hs.get(i);
                MolAtom heavy = h.getLigand(0);
                m.removeAtom(h);
                heavy.setImplicitHcount(heavy.getNonQueryImplicitHcount() + 1);
            }
        }
        return !hs.isEmpty();
    }
}
