package beldetia.struc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import beldetia.struc.sgroup.RepeatingUnitSgroup;
import beldetia.struc.sgroup.SuperatomSgroup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/**
 * Tests editing a molecule built from atoms and bonds, and the graph rules it rests on.
 */
public class MoleculeEditTest {

    private static MolAtom atom(MoleculeGraph m, int atno, double x, double y) {
        MolAtom a = new MolAtom(atno);
        a.setXYZ(x, y, 0);
        m.add(a);
        return a;
    }

    private static MolBond bond(MoleculeGraph m, MolAtom a1, MolAtom a2, int type) {
        MolBond b = new MolBond(a1, a2, type);
        m.add(b);
        return b;
    }

    @Test
    public void editEthanolAndAceticAcid() throws Exception {
        Molecule m = new Molecule();
        MolAtom c1 = atom(m, 6, 0, 0);
        MolAtom c2 = atom(m, 6, 1.5, 0);
        MolAtom o = atom(m, 8, 2.3, 1.3);
        MolBond cc = bond(m, c1, c2, 1);
        bond(m, c2, o, 1);
        assertEquals(3, m.getAtomCount());
        assertEquals(2, m.getBondCount());
        m.setName("ethanol");
        m.setComment(null);
        m.setPropertyObject("self", m);
        assertEquals("", m.getComment());
        m.checkConsistency();

        // The clone has its own atoms and bonds in the same order; a property holding the
        // molecule itself holds the clone.
        Molecule copy = m.cloneMolecule();
        assertEquals("ethanol", copy.getName());
        assertEquals(3, copy.getAtomCount());
        assertNotSame(o, copy.getAtom(2));
        assertSame(copy, copy.getAtom(2).getParent());
        assertSame(copy.getAtom(1), copy.getBond(1).getAtom1());
        assertSame(copy, copy.getPropertyObject("self"));
        copy.checkConsistency();

        // A partial copy of C2 and O keeps the bond between them only.
        Molecule part = new Molecule();
        m.clonecopy(new int[] {2, 1}, part);
        assertEquals(8, part.getAtom(0).getAtno());
        assertEquals(1, part.getBondCount());
        assertEquals(1, part.getAtom(1).getBondCount());
        part.checkConsistency();

        // Serialized and read back.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(m);
        out.close();
        Molecule read = (Molecule) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("ethanol", read.getName());
        assertEquals(2, read.getBondCount());
        assertSame(read.getAtom(1), read.getBond(1).getAtom1());
        assertSame(read, read.getPropertyObject("self"));
        read.checkConsistency();

        // Removing the oxygen removes its bond from the molecule and from the carbon.
        m.removeAtom(o);
        assertEquals(2, m.getAtomCount());
        assertEquals(1, m.getBondCount());
        assertEquals(1, c2.getBondCount());
        assertNull(o.getParent());
        m.checkConsistency();

        // Acetic acid: C2 gets =O and an extra O merged into a hydroxyl O with its H.
        MolAtom o1 = atom(m, 8, 2.3, 1.3);
        MolAtom o2 = atom(m, 8, 2.3, -1.3);
        MolAtom x = atom(m, 8, 2.2, -1.2);
        MolAtom h = atom(m, 1, 3.2, -1.6);
        bond(m, c2, o1, 2);
        bond(m, c2, o2, 1);
        bond(m, c2, x, 1);
        bond(m, x, h, 1);
        m.mergeAtoms(o2, x);
        assertEquals(5, m.getAtomCount());
        assertEquals(4, m.getBondCount());
        assertEquals(3, c2.getBondCount());
        assertSame(o2, h.getLigand(0));
        m.checkConsistency();

        // Replacing an atom moves its bonds to the new one, and its place in a repeating unit.
        RepeatingUnitSgroup sru = new RepeatingUnitSgroup(m);
        sru.add(c1);
        m.addSgroup(sru, true);
        MolAtom n = new MolAtom(7);
        m.setAtom(0, n);
        assertSame(n, cc.getAtom1());
        assertSame(cc, n.getBond(0));
        assertNull(c1.getParent());
        assertSame(n, sru.getAtom(0));
        m.checkConsistency();

        // Automatic ungrouping is switched off again.
        m.setAutomaticUngroup(true);
        m.setAutomaticUngroup(false);
        assertFalse(m.isAutomaticUngroup());
    }

    @Test
    public void partialCopyKeepsAContractedAbbreviation() {
        // C0-C1-[OMe], the OMe group contracted to its superatom
        Molecule m = new Molecule();
        m.setDim(2);
        MolAtom c0 = atom(m, 6, 0, 0);
        MolAtom c1 = atom(m, 6, 1.5, 0);
        MolAtom o = atom(m, 8, 3, 0);
        MolAtom c = atom(m, 6, 4.5, 0);
        bond(m, c0, c1, 1);
        bond(m, c1, o, 1);
        bond(m, o, c, 1);
        SuperatomSgroup ome = new SuperatomSgroup(m);
        ome.add(o);
        ome.add(c);
        m.addSgroup(ome, true);
        ome.calculateAttachmentPoints();
        ome.contract(0);

        Molecule dest = new Molecule();
        m.clonecopy(new int[] {0, 1, 2}, dest);
        assertEquals(1, dest.getSgroupCount());
        assertNotSame(ome, dest.getSgroup(0));
        assertTrue(dest.expandSgroups());
        assertEquals(4, dest.getAtomCount());
        assertEquals(3, dest.getBondCount());
        assertEquals(8, dest.getAtom(1).getLigand(1).getAtno());
        dest.checkConsistency();
    }

    @Test
    public void faultsAndRefusals() {
        Molecule m = new Molecule();
        MolAtom c = atom(m, 6, 0, 0);
        MolAtom foreign = atom(new Molecule(), 8, 1, 0);
        // Removing what is not there changes nothing.
        m.removeAtom(foreign);
        m.removeBond(new MolBond(c, foreign));
        assertEquals(1, m.getAtomCount());
        try {
            m.removeAtom(3, MoleculeGraph.RMCLEANUP_ALL);
            fail();
        } catch (ArrayIndexOutOfBoundsException e) {
            // expected: no atom 3
        }
        // A bond to an atom of another molecule is accepted, but the check finds it.
        m.add(new MolBond(c, foreign));
        try {
            m.checkConsistency();
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("not in the graph"));
        }
    }

    @Test
    public void dimensionAndTransform() {
        Molecule m = new Molecule();
        MolAtom b = atom(m, 7, 1, 0);
        m.setDim(2);
        assertEquals(2, m.getDim());
        CTransform3D t = new CTransform3D();
        t.setTranslation(new DPoint3(0, 0, 5));
        m.transform(t, true);
        assertEquals(0, b.getZ(), 1e-9);
        m.setDim(3);
        m.transform(t, true);
        assertEquals(5, b.getZ(), 1e-9);
    }

    @Test
    public void parityAndCisTransFlags() {
        // A wedged center: swapping the wedge swaps the parity.
        Molecule s = new Molecule();
        s.setDim(2);
        MolAtom center = atom(s, 6, 0, 0);
        MolAtom f = atom(s, 9, 0, 1);
        MolAtom cl = atom(s, 17, 1, -0.5);
        MolAtom br = atom(s, 35, -1, -0.5);
        center.setImplicitHcount(1);
        MolBond w = bond(s, center, f, 1);
        bond(s, center, cl, 1);
        bond(s, center, br, 1);
        assertEquals(0, s.getParity(0));
        w.setFlags(StereoType.UP.getFlag(), 0x30);
        int up = s.getParity(0);
        w.setFlags(StereoType.DOWN.getFlag(), 0x30);
        assertEquals(3 - up, s.getParity(0));
        w.setFlags(0x30, 0x30);
        assertEquals(3, s.getParity(0));

        // 2-butene.
        Molecule e = new Molecule();
        e.setDim(2);
        MolAtom e1 = atom(e, 6, -1, 1);
        MolAtom e2 = atom(e, 6, 0, 0);
        MolAtom e3 = atom(e, 6, 1, 0);
        MolAtom e4 = atom(e, 6, 2, -1);
        bond(e, e1, e2, 1);
        MolBond db = bond(e, e2, e3, 2);
        bond(e, e3, e4, 1);
        // Unspecified cis/trans flags win over the coordinates.
        db.setFlags(0x1C0, 0x1C0);
        assertEquals(0x1C0, e.getStereo2(db, e1, e4, true));
    }
}
