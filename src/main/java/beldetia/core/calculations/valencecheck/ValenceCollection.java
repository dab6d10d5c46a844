package beldetia.core.calculations.valencecheck;

import java.util.Collection;

/**
 * The valences computed for the atoms of a molecule.
 *
 * @param <AtomReference> the atom handle type
 */
public interface ValenceCollection<AtomReference> {

    /**
     * Returns the atoms that have a valence in this collection.
     *
     * @return the atoms
     */
    Collection<AtomReference> getContainedAtoms();

    /**
     * Returns the valence of an atom.
     *
     * @param atom the atom
     * @return the valence, or null if the atom is not in this collection
     */
    Valence getValence(AtomReference atom);
}
