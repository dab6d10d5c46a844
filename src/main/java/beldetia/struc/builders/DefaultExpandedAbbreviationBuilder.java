/*
 * Gathers atoms of an existing Molecule into a new SuperatomSgroup. In add() it embeds the group,
 * re-points atom attach parents when needed, applies the recorded attachment points, generates
 * brackets if there are none and registers the group. addAtom returns each atom's index inside the
 * superatom, and that local index is also the key createLeavingGroupBuilder records. After add(),
 * every method that checks the added flag throws IllegalStateException.
 */
package beldetia.struc.builders;

import beldetia.core.builders.ExpandedAbbreviationBuilder;
import beldetia.core.builders.LeavingGroupBuilder;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.Sgroup;
import beldetia.struc.sgroup.SgroupBracketGenerator;
import beldetia.struc.sgroup.SuperatomSgroup;

import java.util.HashMap;
import java.util.Map;

public class DefaultExpandedAbbreviationBuilder
        implements
        ExpandedAbbreviationBuilder<Integer, Integer> {

    private final transient Molecule molecule;

    private transient boolean added = false;

    /**
     * Set when any added atom already had an attach parent Sgroup; only then does add() walk the
     * atoms in calculateAttachParents.
     */
    private transient boolean hasDifferentAttachParents = false;

    private final transient SuperatomSgroup superatomSgroup;

    /**
     * Keys are superatom-local atom indices, values are attachment point numbers; a repeated key
     * keeps only the last number.
     */
    private transient Map<Integer, Integer> attachmentPoints = new HashMap<>();

    public DefaultExpandedAbbreviationBuilder(final Molecule molecule) {
        this.molecule = molecule;
        superatomSgroup = new SuperatomSgroup(molecule);
    }

    @Override
    public Integer addAtom(final Integer atomIndex) {
        if (added) {
            throw new IllegalStateException(
                    "The abbreviation was added to the molecule " + "already. It is not possible to change it.");
        }
        final MolAtom atom = molecule.getAtom(atomIndex);
        final Sgroup attachParentSgroup = atom.getAttachParentSgroup();
        superatomSgroup.add(atom);

        if (attachParentSgroup != null) {
            atom.setAttachParentSgroup(attachParentSgroup);
            hasDifferentAttachParents = true;
        }
        return superatomSgroup.indexOf(atom);
    }

    @Override
    public void add() {
        if (added) {
            throw new IllegalStateException(
                    "The abbreviation was added to the molecule " + "already. It is not possible to add it again.");
        }
        if (superatomSgroup.getAtomCount() == 0) {
            throw new IllegalStateException("The abbreviation contains no atoms.");
        }

        SgroupEmbedder.embedGroup(molecule, superatomSgroup);
        if (hasDifferentAttachParents) {
            calculateAttachParents();
        }

        // getAtom(entry.getKey()) reads the key as a position inside the superatom, so callers
        // must pass the index returned by addAtom, not a molecule index.
        for (final Map.Entry<Integer, Integer> entry : attachmentPoints.entrySet()) {
            final MolAtom atom = superatomSgroup.getAtom(entry.getKey());
            superatomSgroup.addAttachmentPoint(atom, entry.getValue());
        }

        superatomSgroup.calculateAttachmentPoints();

        // Existing brackets are kept; only a group without any gets generated ones.
        if (superatomSgroup.getBracketCount() == 0) {
            SgroupBracketGenerator.generateBracketCoords(superatomSgroup, 1);
        }
        molecule.addSgroup(superatomSgroup, false);

        added = true;

    }

    /**
     * Atoms whose attach parent is an ancestor of the new superatom are re-pointed to the
     * superatom; atoms whose parent lies elsewhere keep it.
     */
    private void calculateAttachParents() {
        for (final MolAtom atom : superatomSgroup.getAtomArray()) {
            final Sgroup attachParentSgroup = atom.getAttachParentSgroup();
            if (attachParentSgroup != superatomSgroup) {
                if (superatomSgroup.isDescendantOf(attachParentSgroup)) {
                    atom.setAttachParentSgroup(superatomSgroup);
                }
            }
        }
    }

    @Override
    public LeavingGroupBuilder<Integer, Integer> createLeavingGroupBuilder(
            final Integer atomIndex, final int attachmentPoint) {
        if (added) {
            throw new IllegalStateException(
                    "The abbreviation was added to the molecule " + "already. It is not possible to change it.");
        }
        // Only records the point; it is applied to the atom in add(), after the group is embedded.
        attachmentPoints.put(atomIndex, attachmentPoint);
        return null;
    }

    @Override
    public DefaultAttachedDataBuilder createAttachedDataBuilder() {
        if (added) {
            throw new IllegalStateException(
                    "The sgroup was added to the molecule already. It is not " + "possible to change it.");
        }
        // The returned builder attaches its data as a child of this superatom, so it must be given
        // no atoms.
        return new DefaultAttachedDataBuilder(molecule, superatomSgroup);
    }

    @Override
    public void setLabel(final String label) {
        if (added) {
            throw new IllegalStateException(
                    "The sgroup was added to the molecule already. It is not " + "possible to change it.");
        }
        // The one label serves as the subscript and as both the left and right names of the super
        // atom.
        superatomSgroup.setSubscript(label);
        superatomSgroup.getSuperAtom().setLeftName(label);
        superatomSgroup.getSuperAtom().setRightName(label);

    }

}
