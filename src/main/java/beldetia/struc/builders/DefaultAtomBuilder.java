/*
 * Collects the properties of one new atom for a molecule graph and adds it there once. Every
 * setter writes straight onto a MolAtom held by the builder. Each setter throws
 * IllegalStateException once add has run. Enum-based setters turn each enum value into the fixed
 * code or query setting the atom stores. Coordinates decide a local dimension. add uses it to
 * check the molecule and to raise the molecule's dimension, then returns the atom's index in the
 * molecule.
 */
package beldetia.struc.builders;

import beldetia.core.builders.AtomBuilder;
import beldetia.struc.AtomPropertyType;
import beldetia.struc.MolAtom;
import beldetia.struc.MoleculeGraph;

import java.util.HashMap;
import java.util.Map;

public class DefaultAtomBuilder implements AtomBuilder<Integer> {

    /**
     * The graph the atom is added to. Its dimension and stereo state are read by several setters.
     */
    protected transient MoleculeGraph molecule;
    protected transient MolAtom atom;
    protected transient boolean constructed = false;
    /**
     * Applied to the atom as R-group attachment points only during add.
     */
    private final transient Map<Integer, Integer> attachments;
    /**
     * 0 until coordinates are set. It becomes 2 after the first 2D call and 3 after any 3D call.
     */
    private transient int dimension = 0;

    public DefaultAtomBuilder(MoleculeGraph molecule) {
        this.molecule = molecule;
        // The atom starts with 6 passed to MolAtom, and setAtomicNumber or setQueryAtom can
        // replace it.
        this.atom = new MolAtom(6);
        attachments = new HashMap<Integer, Integer>();
    }

    @Override
    public void setCharge(int charge) {
        if (constructed) {
            throw new IllegalStateException("The atom was added to the molecule"
                                            + "already. It is not possible to change it.");
        }
        atom.setCharge(charge);
    }

    @Override
    public void setRadical(AtomPropertyType.Radical radical) {
        if (constructed) {
            throw new IllegalStateException("The atom was added to the molecule"
                                            + "already. It is not possible to change it.");
        }
        // Each radical kind maps to the fixed code passed to setRadical. Any other value throws
        // IllegalArgumentException.
        switch (radical) {
            case RAD1:
                atom.setRadical(1);
                break;
            case RAD2_SINGLET:
                atom.setRadical(6);
                break;
            case RAD2_TRIPLET:
                atom.setRadical(10);
                break;
            default:
                throw new IllegalArgumentException("Unkown radical type.");
        }
    }

    @Override
    public void setAtomicNumber(int number) {
        if (constructed) {
            throw new IllegalStateException("The atom was added to the molecule"
                                            + "already. It is not possible to change it.");
        }
        atom.setAtno(number);
    }

    @Override
    public void setCoordinates(double x, double y) throws InconsistentMoleculeException {
        if (constructed) {
            throw new IllegalStateException("The atom was added to the molecule"
                                            + "already. It is not possible to change it.");
        }

        if (molecule.getDim() == 0 && molecule.getAtomCount() > 0) {
            throw new InconsistentMoleculeException("The molecule has atoms with"
                                                    + " no dimensions set, thus it is declared as molecule without dimensions.");
        }
        atom.setXY(x, y);
        // A 2D call never lowers a dimension of 3 set by an earlier 3D call.
        if (this.dimension == 0) {
            this.dimension = 2;
        }
    }

    @Override
    public void setCoordinates(double x, double y, double z) throws InconsistentMoleculeException {
        if (constructed) {
            throw new IllegalStateException("The atom was added to the molecule"
                                            + "already. It is not possible to change it.");
        }
        if (molecule.getDim() == 0 && molecule.getAtomCount() > 0) {
            throw new InconsistentMoleculeException("The molecule has atoms with"
                                                    + " no dimensions set, thus it is declared as molecule without dimensions.");
        }
        // Adding a 3D atom to a 2D molecule needs DimensionChecker to confirm the molecule can
        // become 3D.
        if (molecule.getDim() == 2) {
            if (!DimensionChecker.canBeConvertedTo3D(molecule)) {
                throw new InconsistentMoleculeException("Molecule can not be converted"
                                                        + " to 3 dimensional because of already applied dimension specific settings.");
            }
        }
        atom.setXYZ(x, y, z);
        this.dimension = 3;
    }

    @Override
    public void setIsotope(int massno) {
        if (constructed) {
            throw new IllegalStateException("The atom was added to the molecule"
                                            + "already. It is not possible to change it.");
        }
        atom.setMassno(massno);
    }

    @Override
    public void setImplicitHCount(int implicitHydrogenCount) {
        if (constructed) {
            throw new IllegalStateException("The atom was added to the molecule"
                                            + "already. It is not possible to change it.");
        }
        atom.setImplicitHcount(implicitHydrogenCount);
    }

    @Override
    public void setValenceProp(int valenceProp) {
        if (constructed) {
            throw new IllegalStateException("The atom was added to the molecule"
                                            + "already. It is not possible to change it.");
        }
        atom.setValenceProp(valenceProp);
    }

    @Override
    public void setExtraLabel(String label) {
        if (constructed) {
            throw new IllegalStateException("The atom was added to the molecule"
                                            + "already. It is not possible to change it.");
        }
        atom.setExtraLabel(label);
    }

    @Override
    public Integer add() {
        if (constructed) {
            throw new IllegalStateException("The atom was added to the molecule"
                                            + "already. It is not possible to add it again.");
        }
        // Once the molecule has a dimension, every new atom must have coordinates. Example: after
        // a first atom with 2D coordinates has raised the molecule to 2, a second atom without
        // coordinates is rejected here.
        if (dimension == 0 && molecule.getDim() > 0) {
            throw new InconsistentMoleculeException("Coordinates "
                                                    + "should have been set for atom added to molecule with dimensions.");
        }
        molecule.add(atom);
        // The molecule's dimension is only raised. Example: a 3D atom in an empty molecule with
        // dimension 0 makes it 3.
        if (molecule.getDim() < dimension) {
            molecule.setDim(dimension);
        }
        for (Map.Entry<Integer, Integer> attachment : attachments.entrySet()) {
            atom.addRgroupAttachmentPoint(attachment.getKey(), attachment.getValue());
        }
        constructed = true;
        // Returns the atom's position in the molecule as its identifier.
        return molecule.indexOf(atom);
    }

    @Override
    public void setSpecialSymbol(boolean specialSymbol) {
        if (constructed) {
            throw new IllegalStateException("The atom was added to the molecule"
                                            + "already. It is not possible to change it.");
        }
        atom.setSpecIsotopeSymbolPreferred(specialSymbol);
    }

    @Override
    public void setAlias(String alias) {
        if (constructed) {
            throw new IllegalStateException("The atom was added to the molecule"
                                            + "already. It is not possible to change it.");
        }
        atom.setAliasstr(alias);
    }

    @Override
    public void setQueryAtom(AtomPropertyType.QueryAtom queryAtomType) {
        if (constructed) {
            throw new IllegalStateException("The atom was added to the molecule"
                                            + "already. It is not possible to change it.");
        }
        // Each query type sets the atom to one of MolAtom's special atom constants. Any other
        // value throws IllegalArgumentException.
        switch (queryAtomType) {
            case A:
                atom.setAtno(MolAtom.ANY);
                break;
            case Q:
                atom.setAtno(MolAtom.HETERO);
                break;
            case X:
                atom.setAtno(MolAtom.PSEUDO);
                // setAlias repeats the constructed check, and the query property "0" is cleared
                // with null.
                setAlias("X");
                atom.setQProp("0", null);
                break;
            case STAR:
                atom.setAtno(MolAtom.STAR);
                break;
            case R:
                atom.setAtno(MolAtom.RGROUP);
                break;
            // These six types share one representation here: a pseudo atom with query property "0"
            // set to -1 through setQueryProperty.
            case AH:
            case QH:
            case M:
            case MH:
            case XH:
            case BEILSTEINGENERIC:
                atom.setAtno(MolAtom.PSEUDO);
                setQueryProperty("0", -1);
                break;
            case PSEUDO:
                atom.setAtno(MolAtom.PSEUDO);
                break;
            case LIST:
                atom.setAtno(MolAtom.LIST);
                break;
            case NOTLIST:
                atom.setAtno(MolAtom.NOTLIST);
                break;
            default:
                throw new IllegalArgumentException("Unknown query atom type");
        }
    }

    @Override
    public void setQueryProperty(String propertyName, int propertyValue) {
        if (constructed) {
            throw new IllegalStateException("The atom was added to the molecule"
                                            + "already. It is not possible to change it.");
        }
        atom.setQProp(propertyName, propertyValue);
    }

    @Override
    public void setList(int[] list) {
        if (constructed) {
            throw new IllegalStateException("The atom was added to the molecule"
                                            + "already. It is not possible to change it.");
        }
        atom.setList(list);
    }

    @Override
    public void setLinkNode(int repetitions) {
        if (constructed) {
            throw new IllegalStateException("The atom was added to the molecule"
                                            + "already. It is not possible to change it.");
        }
        atom.setLinkNodeOuterAtom(0, 0);
        atom.setLinkNodeOuterAtom(1, 1);
        atom.setMinRepetitions(1);
        atom.setMaxRepetitions(repetitions);
    }

    @Override
    public void setEnhancedStereo(AtomPropertyType.EnhancedStereo stereo, int stereoGroupNumber) {
        if (constructed) {
            throw new IllegalStateException("The atom was added to the molecule"
                                            + "already. It is not possible to change it.");
        }
        // AND and OR are refused when the molecule already has absolute stereo. Each stores its
        // own group type code and the given group number.
        switch (stereo) {
            case AND:
                if (molecule.isAbsStereo()) {
                    throw new InconsistentMoleculeException("The molecule already contains stereo information.");
                }
                atom.setStereoGroupType(3);
                atom.setStereoGroupNumber(stereoGroupNumber);
                break;
            case OR:
                if (molecule.isAbsStereo()) {
                    throw new InconsistentMoleculeException("The molecule already contains stereo information.");
                }
                atom.setStereoGroupType(2);
                atom.setStereoGroupNumber(stereoGroupNumber);
                break;
            // ABS stores its group type code only when the molecule does not already have absolute
            // stereo. The group number is not used.
            case ABS:
                if (!molecule.isAbsStereo()) {
                    atom.setStereoGroupType(1);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown enhanced stereo type.");
        }
    }

    @Override
    public void setRgroupId(int rId) {
        if (constructed) {
            throw new IllegalStateException("The atom was added to the molecule"
                                            + "already. It is not possible to change it.");
        }
        atom.setRgroup(rId);
    }

    @Override
    public void setMap(int mapId) {
        if (constructed) {
            throw new IllegalStateException("The atom was added to the molecule"
                                            + "already. It is not possible to change it.");
        }
        atom.setAtomMap(mapId);
    }

    @Override
    public void setReactionStereo(ReactionStereo stereo) {
        if (constructed) {
            throw new IllegalStateException("The atom was added to the molecule"
                                            + "already. It is not possible to change it.");
        }
        // Inversion and retention each map to a fixed code stored on the atom. Any other value
        // throws IllegalArgumentException.
        switch (stereo) {
            case INVERSION:
                atom.setReactionStereo(1);
                break;
            case RETENTION:
                atom.setReactionStereo(2);
                break;
            default:
                throw new IllegalArgumentException("Unknown reaction stereo type.");
        }

    }
}
