package beldetia.struc.builders;

import beldetia.struc.Molecule;
import beldetia.struc.RgMolecule;

/**
 * Builds one member of an R-group of a Markush structure. The member molecule is added to the
 * R-group when the builder is created, so it is in place whether or not construct() is called.
 */
public class DefaultRgroupMemberBuilder extends DefaultMoleculeBuilder {

    /**
     * Creates a builder of a new member of the R-group with the given id.
     *
     * @param m the Markush structure
     * @param rgroupId the R-group id (the number of R1, R2, ...)
     */
    public DefaultRgroupMemberBuilder(RgMolecule m, int rgroupId) {
        super(new Molecule());
        m.addRgroup(rgroupId, molecule);
    }
}
