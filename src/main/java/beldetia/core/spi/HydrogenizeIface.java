package beldetia.core.spi;

import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

/**
 * Service interface of the hydrogen module that a molecule loads by name to make its explicit
 * hydrogen atoms implicit.
 */
public interface HydrogenizeIface {

    /**
     * Removes explicit hydrogen atoms from a molecule.
     * @param m the molecule
     * @param atoms the hydrogen atoms that may be removed (other atoms in it are left alone), or
     * null for all hydrogen atoms of the molecule
     * @param how option bits of the removal
     * @param remove whether the hydrogen atoms are removed from the molecule
     * @return true if there were hydrogen atoms to remove (removed if remove is true)
     */
    boolean removeHAtoms(Molecule m, MolAtom[] atoms, int how, boolean remove);
}
