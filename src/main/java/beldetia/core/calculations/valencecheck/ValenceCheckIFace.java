package beldetia.core.calculations.valencecheck;

/**
 * A valence checker, as given by {@link ValenceCheckFactory#createValenceChecker()}.
 */
public interface ValenceCheckIFace {

    /**
     * Calculates the free valence electron count of one atom.
     *
     * @param <AtomReference> the atom type
     * @param mol the molecule that contains the atom
     * @param atom the examined atom
     * @return the valence of the atom, or an error
     * @throws ValenceException if the calculation cannot be completed
     */
    <AtomReference> Valence calculateFreeValenceElectronCount(MoleculeWithValence<AtomReference> mol, AtomReference atom) throws ValenceException;

    /**
     * Calculates the free valence electron count of every atom of a molecule.
     *
     * @param <AtomReference> the atom type
     * @param mol the molecule
     * @return the valences of the atoms
     * @throws ValenceException if the calculation cannot be completed
     */
    <AtomReference> ValenceCollection<AtomReference> calculateFreeValenceElectronCount(MoleculeWithValence<AtomReference> mol) throws ValenceException;

    /**
     * Gives the valence of an atom at a given valence state.
     *
     * @param <AtomReference> the atom type
     * @param mol the molecule that contains the atom
     * @param atom the atom
     * @param valence the desired valence of the atom
     * @return the valence of the atom at that state
     */
    <AtomReference> Valence getValence(MoleculeWithValence<AtomReference> mol, AtomReference atom, int valence);

    /**
     * Sets whether ambiguous aromatic atoms are ignored.
     *
     * @param ignore the flag
     */
    void setIgnoreAmbiguousAromaticAtoms(boolean ignore);
}
