/*
 * Builds the contents of an abbreviation with the inherited molecule-building methods and then
 * wraps the result in a new SuperatomSgroup. Label and attachment-atom calls are recorded until
 * construct runs. construct builds the molecule, moves its atoms into the group, and marks the
 * recorded atoms as attachment points. It also makes the molecule's root S-groups children of the
 * group, puts the group's superatom into a new molecule with the built molecule's dimension, and
 * then refuses further label or attachment changes.
 */
package beldetia.struc.builders;

import beldetia.core.builders.AbbreviationBuilder;
import beldetia.core.builders.LeavingGroupBuilder;
import beldetia.struc.MDocument;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.Sgroup;
import beldetia.struc.sgroup.SuperatomSgroup;

import java.util.ArrayList;
import java.util.List;

public class DefaultAbbreviationBuilder extends DefaultMoleculeBuilder implements AbbreviationBuilder<Integer, Integer> {

    private final transient SuperatomSgroup group;
    private transient boolean isConstructed = false;
    /**
     * Atom indexes in the built molecule, in the order they were given. Duplicates are kept.
     */
    private List<Integer> attachmentAtoms = new ArrayList<Integer>();

    public DefaultAbbreviationBuilder() {
        this.group = new SuperatomSgroup(null, false);
    }

    public DefaultAbbreviationBuilder(MDocument document) {
        this();
        this.document = document;
    }

    @Override
    public void setLabel(String label) {
        if (isConstructed) {
            throw new IllegalStateException("Abbreviation is constructed, it can not be modified.");
        }
        group.setSubscript(label);
    }

    /**
     * Only records the attachment atom index for construct to turn into an attachment point. No
     * builder object is handed back.
     */
    @Override
    public LeavingGroupBuilder<Integer, Integer> createLeavingGroupBuilder(Integer attachmentAtom) {
        if (isConstructed) {
            throw new IllegalStateException("Abbreviation is constructed, it can not be modified.");
        }
        attachmentAtoms.add(attachmentAtom);
        return null;
    }

    @Override
    public SuperatomSgroup construct() {
        // Builds the inherited molecule first, because the loop below reads its atoms.
        super.construct();
        for (int i = 0; i < molecule.getAtomCount(); i++) {
            MolAtom atom = molecule.getAtom(i);
            // The atom's attach-parent S-group is read before group.add. If it was non-null, it is
            // written back afterwards, so that link survives adding the atom to the group.
            Sgroup parent = atom.getAttachParentSgroup();
            group.add(atom);
            if (parent != null) {
                atom.setAttachParentSgroup(parent);
            }
        }
        // Indexes are looked up in the group, which has just received the atoms in the molecule's
        // order.
        for (int attachmentAtom : attachmentAtoms) {
            MolAtom realAtom = this.group.getAtom(attachmentAtom);
            group.addAttachmentPoint(realAtom);
        }
        for (Sgroup root : molecule.getRootSgroups()) {
            group.addChildSgroup(root);
        }
        // The superatom is placed in a fresh molecule that takes the dimension of the built
        // molecule.
        Molecule parentMolecule = new Molecule();
        parentMolecule.add(group.getSuperAtom());
        parentMolecule.setDim(molecule.getDim());
        this.isConstructed = true;
        return group;
    }
}
