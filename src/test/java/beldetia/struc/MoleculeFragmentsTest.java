/*
 * Splits a molecule into connected fragments in three ways and checks that they agree.
 * MoleculeGraphFragmentation returns atom-index arrays, findFrags returns selections that leave
 * the atoms with the source molecule, and convertToFrags returns new molecules that take over the
 * atoms and bonds. A second test shows that a multicenter group ties its member atoms to the
 * central atom's fragment even though no bond joins them.
 */
package beldetia.struc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import beldetia.struc.sgroup.MulticenterSgroup;
import beldetia.struc.util.moleculeutil.MoleculeGraphFragmentation;

import org.junit.Test;

/**
 * Tests the fragments of a salt.
 */
public class MoleculeFragmentsTest {

    /**
     * Atoms are indexed in the order of these calls, which the expected index arrays depend on.
     */
    private static MolAtom atom(Molecule m, int atno, int charge) {
        MolAtom a = new MolAtom(atno);
        a.setCharge(charge);
        m.add(a);
        return a;
    }

    @Test
    public void fragmentsOfSodiumAcetate() {
        // Na+ between the atoms of acetate, so the fragments interleave in atom order.
        Molecule m = new Molecule();
        MolAtom c1 = atom(m, 6, 0);
        MolAtom na = atom(m, 11, 1);
        MolAtom c2 = atom(m, 6, 0);
        MolAtom o1 = atom(m, 8, 0);
        MolAtom o2 = atom(m, 8, -1);
        m.add(new MolBond(c1, c2));
        m.add(new MolBond(c2, o1, 2));
        m.add(new MolBond(c2, o2));

        // Here the acetate fragment lists indices 0, 2, 3 and 4 in ascending order, and Na+ at
        // index 1 forms the second fragment on its own.
        int[][] frags = MoleculeGraphFragmentation.getFragments(m, 1);
        assertArrayEquals(new int[] {0, 2, 3, 4}, frags[0]);
        assertArrayEquals(new int[] {1}, frags[1]);

        // Selections refer to the atoms and leave them with the molecule.
        SelectionMolecule[] sel = m.findFrags();
        assertEquals(2, sel.length);
        assertEquals(4, sel[0].getAtomCount());
        assertEquals(3, sel[0].getBondCount());
        assertEquals(0, sel[1].getBondCount());
        assertSame(m, na.getParent());

        // Converted fragments own their atoms and bonds.
        Molecule[] mols = m.convertToFrags();
        assertEquals(2, mols.length);
        // The same MolAtom objects move into the new molecules; o2, the fourth acetate atom, lands
        // at index 3 and now has the fragment as its parent.
        assertSame(o2, mols[0].getAtom(3));
        assertSame(mols[0], o2.getParent());
        assertEquals(3, mols[0].getBondCount());
        assertSame(mols[1], na.getParent());
        mols[0].checkConsistency();
        mols[1].checkConsistency();
    }

    @Test
    public void multicenterStaysWithItsAtoms() {
        // An allyl group bound to Fe through a multicenter atom that has no bond to the group.
        Molecule m = new Molecule();
        MolAtom[] allyl = new MolAtom[3];
        for (int i = 0; i < 3; i++) {
            allyl[i] = atom(m, 6, 0);
        }
        m.add(new MolBond(allyl[0], allyl[1]));
        m.add(new MolBond(allyl[1], allyl[2]));
        MolAtom center = atom(m, MolAtom.MULTICENTER, 0);
        m.add(new MolBond(atom(m, 26, 0), center));
        MulticenterSgroup mc = new MulticenterSgroup(m);
        for (int i = 0; i < 3; i++) {
            // The allyl atoms are tied to the multicenter group only through its sgroup
            // membership, not by bonds.
            m.setSgroupParent(allyl[i], mc, true);
        }
        mc.setCentralAtom(center);

        // Plain fragmentation sees the allyl chain and the Fe-center pair as two pieces, and
        // keeping multicenters joins them. convertToFrags follows the joined count, giving one
        // molecule of five atoms that still holds the group.
        assertEquals(2, m.getFragCount(MoleculeGraph.FRAG_BASIC));
        assertEquals(1, m.getFragCount(MoleculeGraph.FRAG_KEEPING_MULTICENTERS));
        Molecule[] mols = m.convertToFrags();
        assertEquals(1, mols.length);
        assertEquals(5, mols[0].getAtomCount());
        assertSame(mc, mols[0].getSgroup(0));
        mols[0].checkConsistency();
    }
}
