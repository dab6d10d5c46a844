/*
 * Checks the life cycle of a SuperatomSgroup on acetic acid. setUp bonds C1 to C2, O3 and O4 and
 * groups those three, so b12 is the one bond crossing into the group and C2 is its attachment
 * atom. The tests contract the group into a single SgroupAtom and expand it back, and check that
 * atom and bond objects, their order and their coordinates return intact. Others cover look-ups,
 * leaving groups, attachment-point orders, crossing bonds under removal, nested groups, clones and
 * flag maintenance. Several call checkConsistency after each structural change.
 */
package beldetia.struc.sgroup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.Sgroup;
import beldetia.struc.util.atomutil.MolAtomUtil;
import beldetia.struc.util.moleculeutil.BondCrossingUtil;
import beldetia.struc.util.moleculeutil.MaintenanceUtil;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/**
 * Tests a COOH abbreviation on acetic acid, CH3-C(=O)OH, with one attachment point.
 */
public class SuperatomSgroupTest {

    /**
     * Fixture rebuilt before each test; expandTogetherWithTheGroupOfAnotherMolecule calls setUp a
     * second time to get a fresh molecule and group.
     */
    private Molecule mol;
    private MolAtom c1, c2, o3, o4;
    private MolBond b12, b23, b24;
    private SuperatomSgroup sg;

    /**
     * Adds the atom to the current mol right away, so call order fixes the indices: c1, c2, o3, o4
     * become 0 to 3.
     */
    private MolAtom atom(int atno, double x, double y) {
        MolAtom a = new MolAtom(atno);
        a.setXYZ(x, y, 0);
        mol.add(a);
        return a;
    }

    @Before
    public void setUp() {
        mol = new Molecule();
        mol.setDim(2);
        c1 = atom(6, 0, 0);
        c2 = atom(6, 1.54, 0);
        o3 = atom(8, 2.31, 1.33);
        o4 = atom(8, 2.31, -1.33);
        // b23 is the double bond (order 2); the bond order b12, b23, b24 is what the expand check
        // compares against.
        mol.add(b12 = new MolBond(c1, c2));
        mol.add(b23 = new MolBond(c2, o3, 2));
        mol.add(b24 = new MolBond(c2, o4));
        // an expanded abbreviation made of existing atoms, as a builder makes it
        sg = new SuperatomSgroup(mol);
        sg.add(c2);
        sg.add(o3);
        sg.add(o4);
        sg.setSubscript("COOH");
        mol.addSgroup(sg, true);
        // Runs after the group is in the molecule. With b12 the only bond leaving the group, it
        // gives C2 attachment point 1, bound to b12.
        sg.calculateAttachmentPoints();
    }

    @Test
    public void contractExpandAndUngroup() {
        // Contraction puts one SgroupAtom at index 1, where C2 was. b12 is the only bond left and
        // now ends at the superatom, which sits at C2's x, 1.54.
        assertTrue(sg.contract(0));
        SgroupAtom sa = sg.getSuperAtom();
        assertEquals(2, mol.getAtomCount());
        assertSame(sa, mol.getAtom(1));
        assertEquals(1, mol.getBondCount());
        assertSame(b12, mol.getBond(0));
        assertSame(sa, b12.getOtherAtom(c1));
        assertEquals(1.54, sa.getX(), 1e-9);
        // After contract the state reads 2, and the group's own graph holds the two inner bonds
        // b23 and b24.
        assertEquals(2, sg.getXState());
        assertEquals(2, sg.getSgroupGraph().getBondCount());
        mol.checkConsistency();

        // A second expand returns false. The original atom and bond objects come back in their
        // first order, and b12 reconnects to C2.
        assertTrue(sg.expand(0));
        assertFalse(sg.expand(0));
        assertArrayEquals(new MolAtom[] {c1, c2, o3, o4}, mol.getAtomArray());
        assertArrayEquals(new MolBond[] {b12, b23, b24}, mol.getBondArray());
        assertSame(c2, b12.getOtherAtom(c1));
        assertEquals(3, c2.getBondCount());
        assertEquals(2.31, o3.getX(), 1e-9);
        mol.checkConsistency();

        // the group follows its superatom, keeping its layout
        assertTrue(mol.contractSgroups());
        assertTrue(mol.isGUIContracted());
        // The superatom moves from (1.54, 0) to (10, 5), a shift of (8.46, 5). On expand, C2 goes
        // to x 10 and O3 from (2.31, 1.33) to (10.77, 6.33).
        sa.setXYZ(10, 5, 0);
        assertTrue(mol.expandSgroups());
        assertEquals(10, c2.getX(), 1e-9);
        assertEquals(10.77, o3.getX(), 1e-9);
        assertEquals(6.33, o3.getY(), 1e-9);

        // a group expanded while shown contracted keeps the place of its atoms
        mol.contractSgroups();
        // Clearing the GUI-contracted flag changes the state from 2 to 3. C2 is then moved
        // directly, and expanding keeps it at x 11 and sets the state to 1.
        mol.setGUIContracted(false);
        assertEquals(3, sg.getXState());
        c2.setXYZ(11, 5, 0);
        assertTrue(mol.expandSgroups());
        assertEquals(1, sg.getXState());
        assertEquals(11, c2.getX(), 1e-9);

        // ungrouping a contracted group expands it and leaves plain atoms
        sg.contract(0);
        // Ungrouping a contracted group returns true, removes the group and restores all four
        // atoms and three bonds; C2 loses its parent group and its attach value drops to 0.
        assertTrue(mol.ungroupSgroup(sg));
        assertEquals(0, mol.getSgroupCount());
        assertEquals(4, mol.getAtomCount());
        assertEquals(3, mol.getBondCount());
        assertNull(c2.getAttachParentSgroup());
        assertEquals(0, c2.getAttach());
        mol.checkConsistency();
    }

    @Test
    public void lookUps() {
        // findSgroupOf maps members to the group and C1, which is outside it, to null; before
        // contraction the group is contractable but not yet expandable.
        assertSame(sg, mol.findSgroupOf(o3));
        assertNull(mol.findSgroupOf(c1));
        assertSame(sg, mol.findSgroupContaining(c2));
        assertArrayEquals(new Sgroup[] {sg}, mol.findAllSgroupContaining(o4));
        assertSame(sg, mol.findContractableSgroup());
        assertNull(mol.findExpandableSgroup());

        sg.contract(0);
        SgroupAtom sa = sg.getSuperAtom();
        assertSame(sg, mol.findSgroupOf(o3));
        assertArrayEquals(new Sgroup[] {sg}, mol.findAllSgroupContaining(sa));
        assertSame(sg, mol.findExpandableSgroup());
        // Once contracted, O3 is out of the atom list, so indexOf gives -1, yet contains still
        // reports it. O4's visible x is the superatom's.
        assertEquals(-1, mol.indexOf(o3));
        assertTrue(mol.contains(o3));
        assertEquals(sa.getX(), mol.getVisibleCoords(o4)[0], 1e-9);
        assertTrue(sg.isTotalSelected(mol));
    }

    @Test
    public void attachmentPointsAndLeavingGroups() {
        // Point 1 came from calculateAttachmentPoints: C2 with the crossing bond b12, so it is not
        // free and no free points remain.
        AttachmentPoint ap1 = sg.getAttachmentPoint(1);
        assertSame(c2, ap1.getAtom());
        assertSame(b12, ap1.getBond());
        assertFalse(ap1.isFree());
        assertSame(c2, sg.findAttachAtom());
        assertEquals(0, sg.getFreeAttachmentPointCount());

        // addAttachmentPoint returns the new point's order, 2, and O4 becomes a free attachment
        // atom.
        assertEquals(2, sg.addAttachmentPoint(o4, 2));
        assertTrue(sg.isFreeAttachAtom(o4));
        // A new LeavingGroupAtom bonded to O4 raises the atom count from 4 to 5 and carries OH as
        // its alternative name; the point still reports itself free.
        sg.setLeavingGroup(2, 1, "OH");
        AttachmentPoint ap2 = sg.getAttachmentPoint(2);
        LeavingGroupAtom h = ap2.getLeavingGroupAtom();
        assertEquals(5, mol.getAtomCount());
        assertSame(o4, h.getBond(0).getOtherAtom(h));
        assertTrue(ap2.isFree());
        assertEquals("OH", h.getAlternativeName());
        try {
            // While the point holds it, the leaving group atom cannot be removed; removeAtom
            // throws IllegalArgumentException.
            mol.removeAtom(h);
            fail("a locked leaving group atom was removed");
        } catch (IllegalArgumentException e) {
            // expected
        }

        // the leaving group goes with the superatom and comes back to its atom
        sg.contract(0);
        SgroupAtom sa = sg.getSuperAtom();
        assertEquals(3, mol.getAtomCount());
        assertSame(sa, h.getBond(0).getOtherAtom(h));
        assertTrue(MolAtomUtil.hasLeavingGroup(h.getBond(0)));
        Molecule copy = sg.createMolecule();
        assertEquals(2, copy.getAtomCount());
        assertTrue(copy.getAtom(1) instanceof LeavingGroupAtom);
        // Expanding moves the leaving bond back to O4 and brings the count back to 5.
        sg.expand(0);
        assertEquals(5, mol.getAtomCount());
        assertSame(o4, h.getBond(0).getOtherAtom(h));
        mol.checkConsistency();

        // Removing the leaving group deletes its atom, back to 4.
        sg.removeLeavingGroup(2);
        assertFalse(ap2.hasLeavingGroup());
        assertEquals(4, mol.getAtomCount());

        // orders: no two points share one, and they stay positive
        try {
            // Order 1 already belongs to C2's point, so giving it to O4's point throws
            // UnsupportedOperationException; moving it to 3 succeeds, and O4's free orders then
            // list only 3.
            sg.setAttachmentPointOrder(o4, 2, 1);
            fail("order 1 was given twice");
        } catch (UnsupportedOperationException e) {
            // expected
        }
        sg.setAttachmentPointOrder(o4, 2, 3);
        assertEquals(Arrays.asList(1, 3), sg.getAttachmentPointOrders());
        assertEquals(Arrays.asList(3), sg.getFreeAttachmentPointOrders(o4));
        try {
            // Order 0 is refused with IllegalArgumentException.
            sg.setAttachmentPointOrder(o4, 3, 0);
            fail("order 0 was accepted");
        } catch (IllegalArgumentException e) {
            // expected
        }
        try {
            // C1 is outside the group, so it cannot get an attachment point.
            sg.addAttachmentPoint(c1, 4);
            fail("an outer atom got an attachment point");
        } catch (IllegalArgumentException e) {
            // expected
        }
    }

    @Test
    public void crossingBondsAndAtomRemoval() {
        // b12 crosses the group boundary and b23 lies inside. arrangeCrossingBonds moves b12 to
        // index 2, the end of the bond list, and b12 still maps to point 1.
        assertTrue(BondCrossingUtil.isCrossingBond(b12));
        assertFalse(BondCrossingUtil.isCrossingBond(b23));
        BondCrossingUtil.arrangeCrossingBonds(b12, mol, true);
        assertSame(b12, mol.getBond(2));
        assertSame(sg.getAttachmentPoint(1), SuperatomSgroupUtil.getAttachmentPointOfCrossingBond(sg, b12));

        // removing the crossing bond frees the point, a new bond takes it again
        mol.removeBond(b12);
        assertTrue(sg.getAttachmentPoint(1).isFree());
        MolBond nb = new MolBond(c1, c2);
        mol.add(nb);
        assertSame(nb, sg.getAttachmentPoint(1).getBond());

        // atoms removed with the S-group cleanup leave the group; the last one takes the group
        mol.removeAtom(o3, Molecule.RMCLEANUP_FROMSGROUPS | 1);
        assertEquals(2, sg.getAtomCount());
        assertEquals(1, sg.getSgroupGraph().getBondCount());
        mol.checkConsistency();
        // Removing the last two members takes the group out of the molecule, and C2 no longer has
        // a parent group.
        mol.removeAtom(o4, Molecule.RMCLEANUP_FROMSGROUPS | 1);
        mol.removeAtom(c2, Molecule.RMCLEANUP_FROMSGROUPS | 1);
        assertEquals(0, mol.getSgroupCount());
        assertNull(c2.getAttachParentSgroup());
    }

    @Test
    public void nestedGroups() {
        // CH2COOH around COOH: the inner group contracts first and its superatom joins the outer
        MolAtom n = atom(7, -1.54, 0);
        mol.add(new MolBond(n, c1));
        SuperatomSgroup outer = new SuperatomSgroup(mol);
        outer.addChildSgroup(sg);
        outer.add(c1);
        outer.add(c2);
        outer.add(o3);
        outer.add(o4);
        mol.addSgroup(outer, true);
        outer.calculateAttachmentPoints();
        mol.checkConsistency();

        // Contracting the outer group first contracts sg, whose superatom then counts as an outer
        // member beside C1. The molecule keeps N and the outer superatom, and sg is hidden.
        assertTrue(outer.contract(0));
        assertTrue(sg.isContracted());
        assertEquals(2, mol.getAtomCount());
        assertEquals(2, outer.getAtomCount());
        assertTrue(outer.hasAtom(sg.getSuperAtom()));
        assertFalse(sg.isVisible());
        mol.checkConsistency();

        // option 4 leaves the inner group contracted
        assertTrue(outer.expand(4));
        assertEquals(3, mol.getAtomCount());
        assertTrue(sg.isContracted());
        assertTrue(mol.expandSgroups());
        assertEquals(5, mol.getAtomCount());
        assertEquals(4, outer.getAtomCount());
        assertSame(sg, mol.findSgroupOf(o3));
        assertSame(outer, mol.findSgroupOf(c1));
        assertArrayEquals(new Sgroup[] {outer, sg}, mol.getSortedSgroups());
        mol.checkConsistency();
    }

    @Test
    public void expandTogetherWithTheGroupOfAnotherMolecule() {
        // The first fixture is kept aside before setUp builds a second one. expandOther on the
        // first group expands both contracted groups, restoring four atoms in each molecule.
        Molecule first = mol;
        SuperatomSgroup firstSg = sg;
        setUp();
        firstSg.contract(0);
        sg.contract(0);
        firstSg.expandOther(0, mol);
        assertEquals(4, first.getAtomCount());
        assertEquals(4, mol.getAtomCount());
        assertEquals(3, mol.getBondCount());
        mol.checkConsistency();
    }

    @Test
    public void detachedCopyOfAnExpandedGroup() {
        // the crossing bond first in the attachment atom's bond list, then last
        for (int k = 0; k < 2; k++) {
            // The clone's point refers to the clone's own first atom and has no bond.
            // createMolecule holds the three members, their two bonds and one S-group.
            SuperatomSgroup copy = sg.clone();
            AttachmentPoint ap = copy.getAttachmentPoint(1);
            assertSame(copy.getAtom(0), ap.getAtom());
            assertNull(ap.getBond());
            Molecule m = sg.createMolecule();
            assertEquals(3, m.getAtomCount());
            assertEquals(2, m.getBondCount());
            assertEquals(1, m.getSgroupCount());
            mol.removeBond(b12);
            mol.add(new MolBond(c1, c2));
        }
    }

    @Test
    public void groupNestedAtItsCrossingBond() {
        // N0-O1-C2-C3: OEt = {O1, C2, C3} holds OCH2 = {O1, C2}; N0-O1 enters OEt through OCH2
        Molecule m = new Molecule();
        m.setDim(2);
        MolAtom[] a = new MolAtom[4];
        int[] atnos = {7, 8, 6, 6};
        // Atoms N, O, C, C lie 1.5 apart on the x axis, each bonded to the one before.
        for (int i = 0; i < 4; i++) {
            a[i] = new MolAtom(atnos[i]);
            a[i].setXYZ(1.5 * i, 0, 0);
            m.add(a[i]);
            if (i > 0) {
                m.add(new MolBond(a[i - 1], a[i]));
            }
        }
        // The inner group is added and given attachment points before the outer group lists it as
        // a child.
        SuperatomSgroup och2 = new SuperatomSgroup(m);
        och2.add(a[1]);
        och2.add(a[2]);
        m.addSgroup(och2, true);
        och2.calculateAttachmentPoints();
        SuperatomSgroup oet = new SuperatomSgroup(m);
        oet.addChildSgroup(och2);
        oet.add(a[1]);
        oet.add(a[2]);
        oet.add(a[3]);
        m.addSgroup(oet, true);
        oet.calculateAttachmentPoints();

        // Contracting leaves N and one superatom joined by one bond; after expanding, N's first
        // ligand is O1 again.
        assertTrue(m.contractSgroups());
        assertEquals(2, m.getAtomCount());
        assertEquals(1, m.getBondCount());
        m.checkConsistency();
        assertTrue(m.expandSgroups());
        assertEquals(4, m.getAtomCount());
        assertEquals(3, m.getBondCount());
        assertSame(a[1], a[0].getLigand(0));
        m.checkConsistency();

        // ungrouping the contracted outer group keeps the inner one, contracted, with its bonds
        m.contractSgroups();
        // Ungrouping the outer group with DEFAULT_UNGROUP keeps the inner group contracted: N, the
        // inner superatom and C3 remain with two bonds, and N's first ligand is that superatom.
        assertTrue(m.ungroupSgroup(oet, Molecule.DEFAULT_UNGROUP));
        assertEquals(3, m.getAtomCount());
        assertEquals(2, m.getBondCount());
        assertSame(och2.getSuperAtom(), a[0].getLigand(0));
        assertTrue(och2.isContracted());
        assertEquals(1, m.getSgroupCount());
        m.checkConsistency();
    }

    @Test
    public void cloneAndMaintenance() {
        // After adding point 2 with a leaving group and contracting, the molecule holds C1, the
        // superatom and the leaving group atom.
        sg.addAttachmentPoint(o4, 2);
        sg.setLeavingGroup(2, 1);
        sg.contract(0);
        // The copy's group refers to the copy's own superatom, bond and leaving group atom, while
        // the original group keeps the original leaving group atom.
        Molecule copy = mol.cloneMolecule();
        assertEquals(3, mol.getAtomCount());
        assertEquals(3, copy.getAtomCount());
        assertEquals(1, copy.getSgroupCount());
        SuperatomSgroup csg = (SuperatomSgroup) copy.getSgroup(0);
        assertSame(csg.getSuperAtom(), copy.getAtom(1));
        assertSame(copy.getBond(0), csg.getAttachmentPoint(1).getBond());
        assertSame(copy.getAtom(2), csg.getAttachmentPoint(2).getLeavingGroupAtom());
        assertSame(mol.getAtom(2), sg.getAttachmentPoint(2).getLeavingGroupAtom());
        copy.checkConsistency();
        // Expanding the copy gives five atoms and four bonds and leaves the original at three; the
        // copy's atoms are new objects, not C2.
        assertTrue(csg.expand(0));
        assertEquals(5, copy.getAtomCount());
        assertEquals(4, copy.getBondCount());
        assertEquals(3, mol.getAtomCount());
        assertFalse(copy.getAtom(1) == c2);
        copy.checkConsistency();
        sg.expand(0);

        // flags: only double bonds keep their cis/trans bits
        b12.setFlags(0x40, 0x1C0);
        b23.setFlags(0x40, 0x1C0);
        MaintenanceUtil.fixBondFlags(mol);
        assertEquals(0, b12.getFlags() & 0x1C0);
        assertEquals(0x40, b23.getFlags() & 0x1C0);
        // The three bits of mask 7 set on C1 are cleared again by fixAtomFlags.
        c1.setFlags(7, 7);
        MaintenanceUtil.fixAtomFlags(mol);
        assertEquals(0, c1.getFlags() & 7);
    }
}
