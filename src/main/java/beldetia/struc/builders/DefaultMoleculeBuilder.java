package beldetia.struc.builders;

import beldetia.core.builders.AbbreviationAtomBuilder;
import beldetia.core.builders.AtomBuilder;
import beldetia.core.builders.AttachedDataBuilder;
import beldetia.core.builders.BondBuilder;
import beldetia.core.builders.ExpandedAbbreviationBuilder;
import beldetia.core.builders.MoleculeBuilder;
import beldetia.core.builders.SgroupBuilder;
import beldetia.core.structure.AbbreviationForBuilder;
import beldetia.core.structure.MoleculeForBuilder;
import beldetia.struc.BondType;
import beldetia.struc.MDocument;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.SgroupType;
import beldetia.struc.builders.graphical.DefaultGraphicalSgroupBuilder;
import beldetia.struc.graphics.MChemicalStruct;
import beldetia.struc.sgroup.SuperatomSgroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one Molecule. The atom, bond and S-group builders it creates work on that molecule.
 * construct() may be called only once; afterwards every method throws IllegalStateException.
 */
public class DefaultMoleculeBuilder implements MoleculeBuilder<Integer, Integer> {

    /** The molecule under construction. */
    protected Molecule molecule;

    /** The document the molecule is drawn in, or null. */
    protected MDocument document;

    private transient boolean constructed = false;

    /**
     * Creates a builder of a new molecule without a document.
     */
    public DefaultMoleculeBuilder() {
        molecule = new Molecule();
    }

    /**
     * Creates a builder of a new molecule placed in the given document: it becomes the main
     * structure of an empty document, and is added beside the others otherwise.
     *
     * @param doc the document
     */
    public DefaultMoleculeBuilder(MDocument doc) {
        molecule = new Molecule();
        document = doc;
        if (doc.getMainMoleculeGraph().isEmpty()) {
            doc.setMainMoleculeGraph(molecule);
        } else {
            doc.addObject(new MChemicalStruct(molecule));
        }
    }

    /**
     * Creates a builder that adds to the given molecule, which is already in place (an R-group
     * member or a reaction component).
     *
     * @param molecule the molecule to build
     */
    protected DefaultMoleculeBuilder(Molecule molecule) {
        this.molecule = molecule;
    }

    private void checkConstructed() {
        if (constructed) {
            throw new IllegalStateException("The molecule has already been constructed."
                                            + " It is not possible to change it.");
        }
    }

    /**
     * Creates a builder of one atom of the molecule.
     *
     * @return the atom builder
     */
    @Override
    public AtomBuilder<Integer> createAtomBuilder() {
        checkConstructed();
        return new DefaultAtomBuilder(molecule);
    }

    /**
     * Creates a builder of a bond between two atoms of the molecule.
     *
     * @param atom the index of one end atom
     * @param otherAtom the index of the other end atom
     * @return the bond builder
     */
    @Override
    public BondBuilder<Integer> createBondBuilder(Integer atom, Integer otherAtom) {
        checkConstructed();
        return new DefaultBondBuilder(molecule, atom, otherAtom);
    }

    /**
     * Creates a builder of a bond between an atom and a super atom: the int is the order of the
     * super atom's attachment point that the bond becomes the crossing bond of. Exactly one end
     * must be a super atom.
     *
     * @param atom the index of one end atom
     * @param otherAtom the index of the other end atom
     * @param type the attachment point order on the super atom end
     * @return the bond builder
     */
    @Override
    public BondBuilder<Integer> createBondBuilder(Integer atom, Integer otherAtom, int type) {
        checkConstructed();
        return new DefaultBondBuilder(molecule, atom, otherAtom, type);
    }

    /**
     * Creates a builder of a bond between two super atoms, each through the attachment point of
     * the given order.
     *
     * @param root the index of one super atom
     * @param neighbourId the attachment point order on that super atom
     * @param newNeighbour the index of the other super atom
     * @param newNeighbourId the attachment point order on the other super atom
     * @return the bond builder
     */
    @Override
    public BondBuilder<Integer> createBondBuilder(Integer root, int neighbourId, Integer newNeighbour,
                                                  int newNeighbourId) {
        checkConstructed();
        return new DefaultBondBuilder(molecule, root, neighbourId, newNeighbour, newNeighbourId);
    }

    /**
     * Creates a builder placing the given abbreviation (a SuperatomSgroup) as one super atom.
     *
     * @param abbreviation the abbreviation
     * @return the abbreviation atom builder
     */
    @Override
    public AbbreviationAtomBuilder<Integer> createAbbrevAtomBuilder(AbbreviationForBuilder<Integer> abbreviation) {
        checkConstructed();
        return new DefaultAbbreviationAtomBuilder(molecule, (SuperatomSgroup) abbreviation);
    }

    /**
     * Creates a builder grouping atoms of the molecule into an expanded abbreviation.
     *
     * @return the expanded abbreviation builder
     */
    @Override
    public ExpandedAbbreviationBuilder<Integer, Integer> createExpandedAbbreviationBuilder() {
        checkConstructed();
        return new DefaultExpandedAbbreviationBuilder(molecule);
    }

    /**
     * Creates a builder of an S-group of the given type; a graphical one, which can also build
     * brackets, when the molecule is in a document.
     *
     * @param type the S-group type
     * @return the S-group builder
     */
    @Override
    public SgroupBuilder<Integer> createSgroupBuilder(SgroupType type) {
        checkConstructed();
        if (document != null) {
            return new DefaultGraphicalSgroupBuilder(molecule, type);
        }
        return new DefaultSgroupBuilder(molecule, type);
    }

    /**
     * Finishes the molecule: checks the valences and returns it.
     *
     * @return the molecule
     */
    @Override
    public MoleculeForBuilder construct() {
        checkConstructed();
        constructed = true;
        molecule.valenceCheck();
        return molecule;
    }

    /**
     * Creates a builder of attached data on atoms of the molecule.
     *
     * @return the attached data builder
     */
    @Override
    public AttachedDataBuilder<Integer> createAttachedDataBuilder() {
        checkConstructed();
        return new DefaultAttachedDataBuilder(molecule);
    }

    /**
     * Sets the name of the molecule.
     *
     * @param name the name
     */
    @Override
    public void setName(String name) {
        checkConstructed();
        molecule.setName(name);
    }

    /**
     * Moves the bond of the centre to nextId right after its bond to prevId in the centre's bond
     * list; the other bonds keep their order.
     *
     * @param center the index of the centre atom
     * @param prevId the index of the ligand to come first
     * @param nextId the index of the ligand to come right after it
     * @throws IllegalArgumentException if either atom is not bonded to the centre
     */
    @Override
    public void setLigandOrder(Integer center, int prevId, Integer nextId) {
        checkConstructed();
        MolAtom c = molecule.getAtom(center);
        MolBond prev = c.getBondTo(molecule.getAtom(prevId));
        MolBond next = c.getBondTo(molecule.getAtom(nextId));
        if (prev == null || next == null) {
            throw new IllegalArgumentException("The given atoms are not ligands of the center atom.");
        }
        List<MolBond> bonds = new ArrayList<MolBond>();
        for (int i = 0; i < c.getBondCount(); i++) {
            if (c.getBond(i) != next) {
                bonds.add(c.getBond(i));
            }
        }
        bonds.add(bonds.indexOf(prev) + 1, next);
        for (MolBond b : bonds) {
            c.removeBond(b);
        }
        for (MolBond b : bonds) {
            c.add(b);
        }
    }

    /**
     * Adds an R-group attachment point to an atom, bonded to it with the given bond type.
     *
     * @param atom the index of the host atom
     * @param rgroupLabel the order of the attachment point
     * @param bondType the type of the bond to the attachment point
     */
    @Override
    public void addRgroupAttachmentPoint(Integer atom, int rgroupLabel, BondType bondType) {
        checkConstructed();
        molecule.getAtom(atom).addRgroupAttachmentPoint(rgroupLabel, bondType.ordinal());
    }

    /**
     * Sets the chiral (absolute stereo) flag of the molecule.
     *
     * @param bit the new value of the flag
     */
    @Override
    public void setEnhancedStereo(boolean bit) {
        checkConstructed();
        molecule.setAbsStereo(bit);
    }
}
