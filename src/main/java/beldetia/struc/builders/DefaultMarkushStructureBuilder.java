/*
 * Builds an RgMolecule from a root structure plus R-group members and hands it out from
 * construct(). The document constructor places the new RgMolecule in the given MDocument at once.
 * setRootStructure moves the root's atom and bond set styling into the RgMolecule's document.
 * R-group ids passed to the logic setters are turned into positions by a linear search, and
 * construct() repositions R-group attachment atoms before marking the builder finished, after
 * which every mutator throws IllegalStateException.
 */
package beldetia.struc.builders;

import beldetia.core.builders.MarkushStructureBuilder;
import beldetia.core.structure.RootStructureForBuilder;
import beldetia.core.util.GeomUtil;
import beldetia.struc.MDocument;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.RgMolecule;
import beldetia.struc.Sgroup;
import beldetia.struc.graphics.MChemicalStruct;
import beldetia.struc.graphics.MFont;
import beldetia.struc.sgroup.SuperatomSgroup;

public class DefaultMarkushStructureBuilder
        implements
        MarkushStructureBuilder<Integer, Integer> {

    protected transient RgMolecule rgMolecule;

    protected transient boolean constructed = false;

    public DefaultMarkushStructureBuilder() {
        rgMolecule = new RgMolecule();
    }

    public DefaultMarkushStructureBuilder(final MDocument document) {
        rgMolecule = new RgMolecule();

        // An empty main graph is replaced by the RgMolecule; otherwise the RgMolecule is added as
        // an extra chemical structure object, so existing content is kept.
        if (document.getMainMoleculeGraph().isEmpty()) {
            document.setMainMoleculeGraph(rgMolecule);
        } else {
            document.addObject(new MChemicalStruct(rgMolecule));
        }
    }

    @Override
    public RgMolecule construct() {
        if (constructed) {
            throw new IllegalStateException("The markush structure was added to the molecule"
                    + "already. It is not possible to add it again.");
        }
        // Attachment positions are fixed before the flag is set, so a failure there leaves
        // construct() callable again.
        fixAttachments();
        constructed = true;
        return rgMolecule;
    }

    /**
     * Visits every member of every R-group. Each atom whose atomic number is RGROUP_ATTACHMENT is
     * moved to the best ligand position next to the atom at the other end of its first bond, so
     * each such atom needs at least one bond. A second pass does the same for atoms inside
     * contracted superatom Sgroups.
     */
    private void fixAttachments() {
        for (int rgroupIndex = 0; rgroupIndex < rgMolecule.getRgroupCount(); rgroupIndex++) {
            for (int memberIndex = 0; memberIndex < rgMolecule.getRgroupMemberCount(rgroupIndex); memberIndex++) {
                final Molecule rgroupMember = rgMolecule.getRgroupMember(rgroupIndex, memberIndex);
                for (final MolAtom atom : rgroupMember.getAtomArray()) {
                    if (atom.getAtno() == MolAtom.RGROUP_ATTACHMENT) {
                        GeomUtil.setBestLigandPosition(atom.getBond(0).getOtherAtom(atom), atom, -1);
                    }
                }
                for (final Sgroup sgroup : rgroupMember.getSgroupArray()) {
                    if (sgroup instanceof SuperatomSgroup && ((SuperatomSgroup) sgroup).isContracted()) {
                        for (final MolAtom atom : sgroup.getAtomArray()) {
                            if (atom.getAtno() == MolAtom.RGROUP_ATTACHMENT) {
                                GeomUtil.setBestLigandPosition(atom.getBond(0).getOtherAtom(atom), atom, -1);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setRLogicRange(final int rgroupId, final String range) {
        if (constructed) {
            throw new IllegalStateException("The markush structure was added to the molecule"
                    + "already. It is not possible to change it.");
        }
        final int index = findRgroupIndex(rgroupId);
        // Spaces are stripped before storing, e.g. "1 - 3" becomes "1-3".
        final String compactRange = range.replace(" ", "");
        rgMolecule.setRlogicRange(index, compactRange);

    }

    @Override
    public void setRLogic(final int rgroupId, final int logicId, final boolean restH) {
        if (constructed) {
            throw new IllegalStateException("The markush structure was added to the molecule"
                    + "already. It is not possible to add change it.");
        }
        final int index = findRgroupIndex(rgroupId);
        int rgroupLogic = rgMolecule.getRgroupId(index);
        // A logic id is masked to 15 bits and shifted to bits 16 to 30, with 0x8000 marking that
        // it is present; e.g. R-group id 1 with logicId 2 gives 1 | 0x8000 | 0x20000 = 0x28001. A
        // logicId of -1 adds no logic bits.
        if (logicId != -1) {
            rgroupLogic |= 0x8000 | ((logicId & 0x00007FFF) << 16);
        }
        // restH sets bit 31, which makes the stored int negative.
        if (restH) {
            rgroupLogic |= 0b10000000_00000000_00000000_00000000;
        }
        rgMolecule.setRlogic(index, rgroupLogic);

    }

    /**
     * Returns the position of the first R-group with this id; if none matches it returns 0, so the
     * call acts on the first R-group.
     */
    private int findRgroupIndex(final int rgroupId) {
        int index = 0;
        for (int i = 0; i < rgMolecule.getRgroupCount(); i++) {
            if (rgMolecule.getRgroupId(i) == rgroupId) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void setRootStructure(final RootStructureForBuilder root) {
        if (constructed) {
            throw new IllegalStateException("The markush structure was added to the molecule"
                    + "already. It is not possible to change it.");
        }
        // The root must be a Molecule; the cast throws ClassCastException for other
        // RootStructureForBuilder types.
        final Molecule rootMolecule = (Molecule) root;
        rgMolecule.setRoot(rootMolecule);
        mergeDocuments(rgMolecule.getDocument(), rootMolecule.getDocument(), rootMolecule);
    }

    private void mergeDocuments(final MDocument rgDocument, final MDocument rootDocument,
            final Molecule rootMolecule) {
        // Styling is merged only when both molecules belong to a document; otherwise the root
        // keeps its set numbers.
        if (rgDocument != null && rootDocument != null) {
            mergeAtomSets(rgDocument, rootDocument, rootMolecule);
            mergeBondSets(rgDocument, rootDocument, rootMolecule);
        }

    }

    private void mergeAtomSets(final MDocument rgDocument, final MDocument rootDocument,
            final Molecule rootMolecule) {
        // Set number 0 means no set. For a styled set, a free set index is taken in the
        // RgMolecule's document, the color (where -1 means none), font and color mode are copied,
        // and the atom is renumbered to that index. getFreeAtomSetIndex is called once per styled
        // atom, not once per set, and a set with neither color nor font leaves the atom's number
        // unchanged.
        for (final MolAtom atom : rootMolecule.getAtomArray()) {
            final int atomSetNum = atom.getSetSeq();
            if (atomSetNum != 0) {
                // a set is assigned to the atom -> move color and font into the Rgmolecule
                final int atomSetRGB = rootDocument.getAtomSetRGB(atomSetNum);
                final MFont atomSetFont = rootDocument.getAtomSetFont(atomSetNum);
                if (atomSetRGB != -1 || atomSetFont != null) {
                    final int atomSetIndex = rgDocument.getFreeAtomSetIndex();
                    if (atomSetRGB != -1) {
                        rgDocument.setAtomSetRGB(atomSetIndex, atomSetRGB);
                    }
                    if (atomSetFont != null) {
                        rgDocument.setAtomSetFont(atomSetIndex, atomSetFont);
                    }
                    rgDocument
                            .setAtomSetColorMode(atomSetIndex, rootDocument.getAtomSetColorMode(atomSetNum));
                    atom.setSetSeq(atomSetIndex);
                }
            }
        }
    }

    private void mergeBondSets(final MDocument rgDocument, final MDocument rootDocument,
            final Molecule rootMolecule) {
        // Same scheme as mergeAtomSets, applied to bonds, with a thickness of 0.0 treated as unset
        // in place of a null font.
        for (final MolBond bond : rootMolecule.getBondArray()) {
            final int bondSetNum = bond.getSetSeq();
            if (bondSetNum != 0) {
                // a set is assigned to the bond -> move color and thickness into the Rgmolecule
                final int bondSetRGB = rootDocument.getBondSetRGB(bondSetNum);
                final double bondSetThickness = rootDocument.getBondSetThickness(bondSetNum);
                if (bondSetRGB != -1 || bondSetThickness != 0.0) {
                    final int bondSetIndex = rgDocument.getFreeBondSetIndex();
                    if (bondSetRGB != -1) {
                        rgDocument.setBondSetRGB(bondSetIndex, bondSetRGB);
                    }
                    if (bondSetThickness != 0.0) {
                        rgDocument.setBondSetThickness(bondSetIndex, bondSetThickness);
                    }
                    rgDocument
                            .setBondSetColorMode(bondSetIndex, rootDocument.getBondSetColorMode(bondSetNum));
                    bond.setSetSeq(bondSetIndex);
                }
            }
        }

    }

    @Override
    public void setName(final String name) {
        if (constructed) {
            throw new IllegalStateException("The markush structure was added to the molecule"
                    + "already. It is not possible to change it.");
        }
        rgMolecule.setName(name);
    }

    @Override
    public DefaultRgroupMemberBuilder createRgroupMemberBuilder(final int rgroupId) {
        if (constructed) {
            throw new IllegalStateException("The markush structure was added to the molecule"
                    + "already. It is not possible to change it.");
        }
        // Each call returns a new member builder bound to the same RgMolecule and this R-group id.
        return new DefaultRgroupMemberBuilder(rgMolecule, rgroupId);
    }

}
