/*
 * Adds an abbreviation, held as a SuperatomSgroup, to a target molecule as its single superatom
 * atom. The constructor makes sure the group has a parent molecule and contracts an expanded
 * group. It also rejects molecule and abbreviation dimension pairs that cannot be reconciled. The
 * setters then change the superatom's names, extra label and coordinates until add puts it into
 * the molecule. Coordinates given here set a local dimension. add combines that dimension with the
 * parent's to raise the molecule's dimension. After add, every setter and add itself throw
 * IllegalStateException.
 */
package beldetia.struc.builders;

import beldetia.core.builders.AbbreviationAtomBuilder;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.sgroup.SuperatomSgroup;

public class DefaultAbbreviationAtomBuilder implements AbbreviationAtomBuilder<Integer> {

    protected final transient SuperatomSgroup group;
    /**
     * Set once by add; every later setter or add call is then rejected.
     */
    protected transient boolean constructed = false;
    private final transient Molecule molecule;
    /**
     * Stays 0 until coordinates are given. It becomes 2 after the first 2D call and 3 after any 3D
     * call.
     */
    private int dimension = 0;

    /**
     * Dimensions are checked here, up front. moleculeDim is the target molecule's dimension and
     * abbrDim is the dimension of the group's parent.
     */
    public DefaultAbbreviationAtomBuilder(Molecule molecule, SuperatomSgroup group) throws InconsistentMoleculeException {
        this.molecule = molecule;
        this.group = group;
        // A group with no parent molecule gets one built here, because the checks below read the
        // parent's dimension.
        if (group.getParentMolecule() == null) {
            createDummyGroupParent();
        }
        if (group.isExpanded()) {
            group.contract(2);
        }
        int moleculeDim = molecule.getDim();
        int abbrDim = group.getParentMolecule().getDim();
        // An empty dimensionless molecule may take an abbreviation of any dimension. add later
        // raises the molecule's dimension. A non-empty one with dimension 0 may not.
        if ((moleculeDim == 0 && abbrDim > 0 && molecule.getAtomCount() > 0)
            || (moleculeDim > 0 && abbrDim == 0)) {
            throw new InconsistentMoleculeException("The dimension of the abbreviation is"
                                                    + " not consistent with the dimension of the molecule.");
        }
        // Placing a 3D abbreviation in a 2D molecule is allowed only if DimensionChecker says the
        // molecule can be converted to 3D.
        if (moleculeDim == 2 && abbrDim == 3) {
            if (!DimensionChecker.canBeConvertedTo3D(molecule)) {
                throw new InconsistentMoleculeException("The abbreviation is 3 dimensional which is not"
                                                        + " consistent with the 2 dimensional molecule containing wedge bonds.");
            }
        }
        // In the reverse case, the abbreviation's own S-group graph must be convertible instead.
        if (abbrDim == 2 && moleculeDim == 3) {
            if (!DimensionChecker.canBeConvertedTo3D(group.getSgroupGraph())) {
                throw new InconsistentMoleculeException("The abbreviation is 2 dimensional containing wedge bonds"
                                                        + " which is not consistent with the 3 dimensional molecule.");
            }
        }
    }

    /**
     * Builds a standalone molecule around the group. An expanded group brings its graph and the
     * group itself, and a contracted one brings only its superatom. The molecule's dimension is
     * then set from its coordinates.
     */
    private void createDummyGroupParent() {
        Molecule parent = new Molecule();
        if (group.isExpanded()) {
            parent.fuse(group.getSgroupGraph());
            parent.addSgroup(group, true);
        } else {
            parent.add(group.getSuperAtom());
        }
        setDimensionFromAtomCoordinates(parent);
    }

    /**
     * Only atoms of the molecule's first S-group are scanned. A non-zero Z gives 3 and stops the
     * scan. A non-zero X or Y only raises the result to 2. If every atom lies at the origin, the
     * result stays 0. Example: atoms (1,0,0) then (0,0,2) give 2 and then 3.
     */
    private static void setDimensionFromAtomCoordinates(Molecule parent) {
        int dimension = 0;
        for (MolAtom atom : parent.getSgroup(0).getAtomArray()) {
            if (atom.getX() != 0 || atom.getY() != 0) {
                dimension = 2;
            }
            if (atom.getZ() != 0) {
                dimension = 3;
                break;
            }
        }
        parent.setDim(dimension);
    }

    @Override
    public void setLeftName(String leftName) {
        if (constructed) {
            throw new IllegalStateException("The super atom was added to the molecule"
                                            + "already. It is not possible to change it.");
        }
        group.getSuperAtom().setLeftName(leftName);
    }

    @Override
    public void setRightName(String rightName) {
        if (constructed) {
            throw new IllegalStateException("The super atom was added to the molecule"
                                            + "already. It is not possible to change it.");
        }
        group.getSuperAtom().setRightName(rightName);
    }

    @Override
    public Integer add() {
        if (constructed) {
            throw new IllegalStateException("The super atom was added to the molecule"
                                            + "already. It is not possible to add it again.");
        }
        int parentDimension = group.getParentMolecule().getDim();
        // A parent with coordinates requires coordinates on the superatom too, otherwise the
        // molecule would mix placed and unplaced atoms.
        if (dimension == 0 && parentDimension > 0) {
            throw new InconsistentMoleculeException("Coordinates "
                                                    + "should have been set for abbreviation atom added to molecule with dimensions.");
        }
        // The molecule's dimension is only ever raised here, never lowered. Example: 2D
        // coordinates with a 3D parent give 3, so a 2D molecule becomes 3D.
        int newDim = Math.max(dimension, parentDimension);
        if (molecule.getDim() < newDim) {
            molecule.setDim(newDim);
        }
        molecule.add(group.getSuperAtom());
        constructed = true;
        // Returns the superatom's position in the molecule as the atom's identifier.
        return molecule.indexOf(group.getSuperAtom());
    }

    @Override
    public void setCoordinates(double x, double y) throws InconsistentMoleculeException {
        if (constructed) {
            throw new IllegalStateException("The super atom was added to the molecule"
                                            + "already. It is not possible to change it.");
        }
        if (group.getParentMolecule().getDim() == 0) {
            throw new InconsistentMoleculeException("No dimension"
                                                    + " settings for the abbreviation thus the abbreviation atom cannot have coordinates as well.");
        }
        group.getSuperAtom().setXY(x, y);
        if (this.dimension == 0) {
            this.dimension = 2;
        }
    }

    @Override
    public void setCoordinates(double x, double y, double z) throws InconsistentMoleculeException {
        if (constructed) {
            throw new IllegalStateException("The super atom was added to the molecule"
                                            + "already. It is not possible to change it.");
        }
        if (group.getParentMolecule().getDim() == 0) {
            throw new InconsistentMoleculeException("No dimension"
                                                    + " settings for the abbreviation thus the abbreviation atom cannot have coordinates as well.");
        }
        // Giving a 3D position inside a 2D molecule needs the molecule to be convertible to 3D.
        if (molecule.getDim() == 2) {
            if (!DimensionChecker.canBeConvertedTo3D(molecule)) {
                throw new InconsistentMoleculeException("Molecule can not be converted"
                                                        + " to three dimensional because of already applied 2 dimension specific settings.");
            }
        }
        group.getSuperAtom().setXYZ(x, y, z);
        this.dimension = 3;
    }

    @Override
    public void setExtraLabel(String label) {
        if (constructed) {
            throw new IllegalStateException("The super atom was added to the molecule"
                                            + "already. It is not possible to change it.");
        }
        group.getSuperAtom().setExtraLabel(label);
    }
}
