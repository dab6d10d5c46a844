package beldetia.struc.prop;

import beldetia.struc.MProp;
import beldetia.struc.Molecule;

/**
 * A property whose value is a molecule.
 */
public class MMoleculeProp extends MProp {

    private static final long serialVersionUID = 2484227513917458208L;

    private Molecule molecule;

    /**
     * Creates a property holding the given molecule.
     * @param m the molecule
     */
    public MMoleculeProp(Molecule m) {
        molecule = m;
    }

    /**
     * Returns the molecule.
     * @return the molecule
     */
    public Object getPropValue() {
        return molecule;
    }
}
