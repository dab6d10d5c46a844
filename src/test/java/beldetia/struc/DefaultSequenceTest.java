/*
 * Builds residue chains from two-atom superatom abbreviations and checks how they are joined. The
 * dictionary hands out a new copy of a stored residue on each lookup. DefaultSequence and
 * DefaultSequenceBuilder link residues so that attachment point 2 of one residue and point 1 of
 * the next share the same crossing bond, and that bond is kept when the middle residue is
 * expanded. A second test checks that residues lacking the needed attachment points, or of another
 * dimension, are refused with SequenceBuildingException while the chain built so far stays
 * unchanged.
 */
package beldetia.struc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import beldetia.core.SequenceBuildingException;
import beldetia.core.builders.AbbreviationBuilder;
import beldetia.core.builders.AtomBuilder;
import beldetia.struc.builders.DefaultStructureBuilderFactory;
import beldetia.struc.sgroup.SgroupAtom;
import beldetia.struc.sgroup.SuperatomSgroup;

import org.junit.Test;

/**
 * Residue chains through {@link DefaultSequence}, {@link DefaultSequenceBuilder} and
 * {@link DefaultDictionary}.
 */
public class DefaultSequenceTest {

    /**
     * One factory supplies both the abbreviation builders for residues and the molecule builder
     * behind the sequence builder.
     */
    private final DefaultStructureBuilderFactory factory = new DefaultStructureBuilderFactory();

    /** A 2D residue N-C with the given number of attachment points (1 on N, 2 on C). */
    private SuperatomSgroup residue(String label, int attachmentPoints) {
        AbbreviationBuilder<Integer, Integer> ab = factory.createAbbreviationBuilder();
        AtomBuilder<Integer> n = ab.createAtomBuilder();
        n.setAtomicNumber(7);
        n.setCoordinates(0, 0);
        Integer ni = n.add();
        AtomBuilder<Integer> c = ab.createAtomBuilder();
        c.setCoordinates(1.54, 0);
        Integer ci = c.add();
        ab.createBondBuilder(ni, ci).add();
        ab.setLabel(label);
        // A residue with one point can start a chain, but nothing can follow it, as the refusal
        // test shows.
        if (attachmentPoints > 0) {
            ab.createLeavingGroupBuilder(ni);
        }
        if (attachmentPoints > 1) {
            ab.createLeavingGroupBuilder(ci);
        }
        return (SuperatomSgroup) ab.construct();
    }

    /**
     * Checks only the shape of a linear chain: three superatoms and two bonds joining consecutive
     * atoms. Attachment points are left to assertChainBondsKept.
     */
    private static void assertChainOfThree(Molecule m) {
        assertEquals(3, m.getAtomCount());
        assertEquals(2, m.getBondCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(m.getAtom(i) instanceof SgroupAtom);
        }
        assertNotNull(m.getAtom(0).getBondTo(m.getAtom(1)));
        assertNotNull(m.getAtom(1).getBondTo(m.getAtom(2)));
    }

    /** Three residues from the dictionary, through the sequence and the sequence builder. */
    @Test
    public void buildsAChainOfThreeResidues() {
        DefaultDictionary dict = new DefaultDictionary();
        SuperatomSgroup gly = residue("Gly", 2);
        dict.add("Gly", gly);
        SuperatomSgroup first = dict.getStructure("Gly");
        SuperatomSgroup second = dict.getStructure("Gly");
        // Each lookup returns a different object, and neither is the stored residue itself; an
        // unknown name gives null.
        assertNotSame(gly, first);
        assertNotSame(first, second);
        assertNull(dict.getStructure("Xyz"));

        DefaultSequence seq = new DefaultSequence();
        SuperatomSgroup third = dict.getStructure("Gly");
        seq.add(first);
        seq.add(second);
        seq.add(third);
        assertEquals(3, seq.getResidueCount());
        assertChainOfThree(seq.getStructure());
        // The bond check expands the middle residue, so it must run after assertChainOfThree,
        // which expects three superatoms and two bonds.
        assertChainBondsKept(seq.getStructure(), new SuperatomSgroup[] {first, second, third});

        DefaultSequenceBuilder<Integer, Integer> sb =
            new DefaultSequenceBuilder<Integer, Integer>(factory.createMoleculeBuilder());
        SuperatomSgroup[] residues = new SuperatomSgroup[3];
        for (int i = 0; i < 3; i++) {
            residues[i] = dict.getStructure("Gly");
            sb.add(residues[i]);
        }
        Molecule m = (Molecule) sb.getStructure();
        assertEquals(3, sb.getResidueCount());
        assertChainOfThree(m);
        // The sequence builder also lays out coordinates, so the second superatom is expected at x
        // = 1.54.
        assertEquals(1.54, m.getAtom(1).getX(), 1e-9);
        assertChainBondsKept(m, residues);
    }

    /**
     * Each link is the crossing bond of point 2 of one residue and point 1 of the next, and
     * expanding the middle residue moves its links onto its attachment atoms.
     */
    private static void assertChainBondsKept(Molecule m, SuperatomSgroup[] res) {
        // The links are read before expanding, so that the same bond objects can be compared once
        // the middle superatom is replaced by its atoms.
        MolBond left = res[0].getAttachmentPoint(2).getBond();
        MolBond right = res[2].getAttachmentPoint(1).getBond();
        assertSame(left, res[1].getAttachmentPoint(1).getBond());
        assertSame(right, res[1].getAttachmentPoint(2).getBond());
        // Expanding adds the residue's inner N-C bond, so the count goes from 2 to 3. The two
        // crossing bonds must now end at the attachment atoms rather than at the middle superatom.
        assertTrue(res[1].expand(0));
        assertEquals(3, m.getBondCount());
        assertSame(left, res[1].getAttachmentPoint(1).getAtom().getBondTo(res[0].getSuperAtom()));
        assertSame(right, res[1].getAttachmentPoint(2).getAtom().getBondTo(res[2].getSuperAtom()));
        assertTrue(m.indexOf(left) >= 0 && m.indexOf(right) >= 0);
    }

    /** A residue that cannot be chained is refused. */
    @Test
    public void refusesUnfitResidues() {
        // The first residue is accepted. The second has no attachment points and is refused, so
        // the count stays at 1.
        DefaultSequence noFirstPoint = new DefaultSequence();
        noFirstPoint.add(residue("A", 2));
        try {
            noFirstPoint.add(residue("X", 0));
            fail("residue without attachment points");
        } catch (SequenceBuildingException e) {
            assertEquals(1, noFirstPoint.getResidueCount());
        }
        DefaultSequence noSecondPoint = new DefaultSequence();
        // Ac has only point 1, so adding a residue after it fails, and the structure keeps its
        // single superatom.
        noSecondPoint.add(residue("Ac", 1));
        try {
            noSecondPoint.add(residue("A", 2));
            fail("previous residue without a second attachment point");
        } catch (SequenceBuildingException e) {
            assertEquals(1, noSecondPoint.getStructure().getAtomCount());
        }
        DefaultSequence otherDim = new DefaultSequence();
        otherDim.add(residue("A", 2));
        SuperatomSgroup flat = residue("B", 2);
        // Residues are built 2D, so setting dimension 0 on this residue's parent molecule makes it
        // differ from the chain.
        flat.getParentMolecule().setDim(0);
        try {
            otherDim.add(flat);
            fail("residue of another dimension");
        } catch (SequenceBuildingException e) {
            assertEquals(1, otherDim.getResidueCount());
        }
    }
}
