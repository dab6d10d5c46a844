package beldetia.core.calculations.valencecheck;

import beldetia.struc.BondType;

import java.util.List;

/**
 * The view of a molecule that the valence check reads. A caller adapts its own molecule
 * to it; every method takes the atom handle of the caller.
 *
 * @param <AtomReference> the atom handle type
 */
public interface MoleculeWithValence<AtomReference> {

    /**
     * Returns every atom of the molecule, in order.
     *
     * @return the atoms
     */
    List<AtomReference> getAtomReferenceList();

    /**
     * Returns the atomic number of an atom.
     *
     * @param atom the atom
     * @return the atomic number
     */
    int getAtomicNumber(AtomReference atom);

    /**
     * Returns the charge of an atom.
     *
     * @param atom the atom
     * @return the charge
     */
    int getCharge(AtomReference atom);

    /**
     * Returns the number of valence electrons that the radical of an atom uses:
     * 1 for a monovalent, 2 for a divalent and 3 for a trivalent radical.
     *
     * @param atom the atom
     * @return the radical electron count, 0 for none
     */
    int getRadicalCount(AtomReference atom);

    /**
     * Returns the implicit hydrogen count of an atom. Each implicit H uses one bond electron.
     *
     * @param atom the atom
     * @return the implicit hydrogen count
     */
    int getImplicitHCount(AtomReference atom);

    /**
     * Returns the valence set on an atom by the user. When set, it overrides the column rules.
     *
     * @param atom the atom
     * @return the valence, or a negative value when none is set
     */
    int getValenceProperty(AtomReference atom);

    /**
     * Returns the number of ligands (explicit neighbours) of an atom.
     *
     * @param atom the atom
     * @return the ligand count
     */
    int getLigandCount(AtomReference atom);

    /**
     * Returns the i-th ligand of an atom.
     *
     * @param atom the atom
     * @param i the ligand index, 0 to getLigandCount(atom) - 1
     * @return the ligand
     */
    AtomReference getLigand(AtomReference atom, int i);

    /**
     * Returns the atomic number of the i-th ligand of an atom.
     *
     * @param atom the atom
     * @param i the ligand index
     * @return the atomic number of the ligand
     */
    int getLigandAtno(AtomReference atom, int i);

    /**
     * Returns the type of the bond to the i-th ligand of an atom, in the order of getLigand.
     *
     * @param atom the atom
     * @param i the ligand index
     * @return the bond type
     */
    BondType getLigandBondType(AtomReference atom, int i);

    /**
     * Tells whether an atom is in a ring.
     *
     * @param atom the atom
     * @return true if the atom is a ring atom
     */
    boolean isAtomInRing(AtomReference atom);

    /**
     * Tells whether a special atom (atomic number above the element count) may be taken as
     * the exocyclic double-bond partner of an aromatic carbon or silicon.
     *
     * @param atom the special atom
     * @return true if it is accepted
     */
    boolean isAcceptedSpecialLigand(AtomReference atom);
}
