package beldetia.struc.builders.graphical;

import beldetia.core.builders.graphical.GraphicalSgroupBuilder;
import beldetia.struc.Molecule;
import beldetia.struc.SgroupType;
import beldetia.struc.builders.DefaultSgroupBuilder;

/**
 * This class handles the creation of a graphical object for Sgroup. The
 * creation is always around only a Sgroup object.
 *
 */
public class DefaultGraphicalSgroupBuilder extends DefaultSgroupBuilder implements GraphicalSgroupBuilder<Integer> {

    /**
     * Constructs a new DefaultGraphicalSgroupBuilder object for the given
     * molecule and sgroup type.
     *
     * @param molecule the molecule object the sgroup is added to.
     * @param type the type of the sgroup object being added to the molecule.
     */
    public DefaultGraphicalSgroupBuilder(Molecule molecule, SgroupType type) {
        super(molecule, type);
    }

    /**
     * Creates a builder for a bracket which can be added to the Sgroup.
     *
     * @return a graphical object builder for a bracket.
     */
    @Override
    public DefaultGraphicalObjectBuilder createSgroupBracketBuilder() {
        // added is the inherited flag of the Sgroup builder. Once the Sgroup is in the molecule,
        // no new bracket builders are handed out, though builders created earlier keep their own
        // add().
        if (added) {
            throw new IllegalStateException("Sgroup already added to the molecule, no further modification allowed.");
        }
        // The returned builder attaches its bracket to this sgroup through addBracket when its
        // add() is called.
        return new DefaultGraphicalObjectBuilder(sgroup);
    }
}
