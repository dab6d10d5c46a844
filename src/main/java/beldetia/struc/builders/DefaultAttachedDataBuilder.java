/*
 * Collects the settings of one data Sgroup on a Molecule and then adds it in a single add() call.
 * Both constructors create the DataSgroup up front with absolute placement switched on, and each
 * setter writes straight into it. The constructed flag is set only at the end of a successful
 * add(), after which every setter and add() throw IllegalStateException. With no parent Sgroup the
 * data group must hold atoms and is embedded into the molecule; with a parent it must hold none
 * and is registered as that parent's child.
 */
package beldetia.struc.builders;

import beldetia.core.builders.AttachedDataBuilder;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.Sgroup;
import beldetia.struc.sgroup.DataSgroup;

public class DefaultAttachedDataBuilder implements AttachedDataBuilder<Integer> {

    /**
     * Receives every setting immediately, so there is no separate staging copy; what add()
     * registers is exactly this object.
     */
    private final transient DataSgroup dataSgroup;

    private final transient Molecule molecule;

    /**
     * Parent group for the attached data; it stays null with the one-argument constructor, and
     * that null is what selects the atom-based path in add().
     */
    private transient Sgroup sgroup;

    private transient boolean constructed = false;

    /**
     * Absolute placement is the default here; setPlacement(false) can override it before add().
     */
    public DefaultAttachedDataBuilder(final Molecule m) {
        dataSgroup = new DataSgroup(m);
        molecule = m;
        dataSgroup.setAbsolutePlacement(true);
    }

    public DefaultAttachedDataBuilder(final Molecule molecule, final Sgroup sgroup) {
        dataSgroup = new DataSgroup(molecule);
        this.molecule = molecule;
        this.sgroup = sgroup;
        dataSgroup.setAbsolutePlacement(true);
    }

    @Override
    public void addAtom(final Integer atomIndex) {
        if (constructed) {
            throw new IllegalStateException("The attached data was added to the molecule"
                    + "already. It is not possible to change it.");
        }
        // The index is resolved against the molecule at call time, so the atom must already exist
        // there. Adding the same index twice keeps one entry, because the indexOf check skips
        // atoms already in the group.
        final MolAtom atom = molecule.getAtom(atomIndex);
        if (dataSgroup.indexOf(atom) < 0) {
            dataSgroup.add(atom);
        }
    }

    @Override
    public void setName(final String name) {
        if (constructed) {
            throw new IllegalStateException("The attached data was added to the molecule"
                    + "already. It is not possible to change it.");
        }
        dataSgroup.setFieldName(name);
    }

    @Override
    public void setContext(final ContextType type) {
        if (constructed) {
            throw new IllegalStateException("The attached data was added to the molecule"
                    + "already. It is not possible to change it.");
        }
        // Stores the enum constant's ordinal as an int context, so the stored number follows the
        // enum's declaration order; any constant not listed here is rejected with
        // IllegalArgumentException rather than stored.
        switch (type) {
        case ATOM:
            dataSgroup.setContext(ContextType.ATOM.ordinal());
            break;
        case BOND:
            dataSgroup.setContext(ContextType.BOND.ordinal());
            break;
        case SINGLEBOND:
            dataSgroup.setContext(ContextType.SINGLEBOND.ordinal());
            break;
        case DOUBLEBOND:
            dataSgroup.setContext(ContextType.DOUBLEBOND.ordinal());
            break;
        case FRAGMENT:
            dataSgroup.setContext(ContextType.FRAGMENT.ordinal());
            break;
        case GROUP:
            dataSgroup.setContext(ContextType.GROUP.ordinal());
            break;
        default:
            throw new IllegalArgumentException("Unknown context type");
        }
    }

    @Override
    public void setPlacement(final boolean absolute) {
        if (constructed) {
            throw new IllegalStateException("The attached data was added to the molecule"
                    + "already. It is not possible to change it.");
        }
        dataSgroup.setAbsolutePlacement(absolute);
    }

    @Override
    public void setUnits(final String units) {
        if (constructed) {
            throw new IllegalStateException("The attached data was added to the molecule"
                    + "already. It is not possible to change it.");
        }
        dataSgroup.setUnits(units);
    }

    @Override
    public void setTag(final char tag) {
        if (constructed) {
            throw new IllegalStateException("The attached data was added to the molecule"
                    + "already. It is not possible to change it.");
        }
        dataSgroup.setTag(tag);
    }

    @Override
    public void setQueryOperator(final OperatorType type) {
        if (constructed) {
            throw new IllegalStateException("The attached data was added to the molecule"
                    + "already. It is not possible to change it.");
        }
        // Translates the enum into the operator text kept on the group, e.g. LESSOREQUAL becomes
        // "<=" and BETWEEN becomes the word "between"; unlisted constants throw
        // IllegalArgumentException.
        switch (type) {
        case LESS:
            dataSgroup.setQueryOp("<");
            break;
        case GREATER:
            dataSgroup.setQueryOp(">");
            break;
        case LESSOREQUAL:
            dataSgroup.setQueryOp("<=");
            break;
        case GREATEROREQUAL:
            dataSgroup.setQueryOp(">=");
            break;
        case LESSGREATER:
            dataSgroup.setQueryOp("<>");
            break;
        case BETWEEN:
            dataSgroup.setQueryOp("between");
            break;
        case LIKE:
            dataSgroup.setQueryOp("like");
            break;
        case CONTAINS:
            dataSgroup.setQueryOp("contains");
            break;
        case EQUALS:
            dataSgroup.setQueryOp("=");
            break;
        default:
            throw new IllegalArgumentException("Unknown query operator type.");
        }
    }

    @Override
    public void setValue(final String value) {
        if (constructed) {
            throw new IllegalStateException("The attached data was added to the molecule"
                    + "already. It is not possible to change it.");
        }
        dataSgroup.setData(value);
    }

    @Override
    public void add() {
        if (constructed) {
            throw new IllegalStateException("The attached data was added to the molecule"
                    + "already. It is not possible to add it again.");
        }
        // Standalone data must cover at least one atom, and it is embedded into the molecule
        // before addSgroup registers it.
        if (sgroup == null) {
            if (dataSgroup.getAtomCount() == 0) {
                throw new IllegalStateException("The Datasgroup contains no atoms.");
            }
            SgroupEmbedder.embedGroup(molecule, dataSgroup);
            molecule.addSgroup(dataSgroup, true);
        } else {
            if (dataSgroup.getAtomCount() > 0) {
                throw new IllegalStateException("The Datasgroup contains atoms.");
            }
            sgroup.addChildSgroup(dataSgroup);
            molecule.addSgroup(dataSgroup, true);
        }
        // Set only after registration succeeds, so a failed check above leaves the builder open
        // for another attempt.
        constructed = true;
    }

    @Override
    public void setCoordinates(final double x, final double y) {
        if (constructed) {
            throw new IllegalStateException("The attached data was added to the molecule"
                    + "already. It is not possible to change it.");
        }
        dataSgroup.setX(x);
        dataSgroup.setY(y);
    }

}
