package beldetia.core.calculations.valencecheck;

/**
 * A valence checker, as given by {@link ValenceCheckFactory#createValenceChecker()}.
 */
public interface ValenceCheckIFace {

    /**
     * Calculates the free valence electron count of one atom.
     *
     * @param <AtomReference> the atom type
     * @param mol the molecule
     * @param atom the atom
     * @return the valence of the atom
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
}
