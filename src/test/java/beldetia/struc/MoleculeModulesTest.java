/*
 * Drives Molecule methods that go through loaded modules. It checks molfile export of an ethoxide
 * with a 13C atom and a wedge line by line, the refusal of an unknown format, text properties, and
 * removal of explicit hydrogens with implicitizeHydrogens0. The hydrogen tests check that removed
 * hydrogens are added to the implicit count, and that the how bits decide whether a hydrogen
 * bonded into a repeating unit from outside is kept.
 */
package beldetia.struc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import beldetia.struc.sgroup.RepeatingUnitSgroup;
import org.junit.Test;

/**
 * Tests export, property text and hydrogen removal through the modules Molecule loads.
 */
public class MoleculeModulesTest {

    private static MolAtom atom(Molecule m, int atno, double x, double y) {
        MolAtom a = new MolAtom(atno);
        a.setXY(x, y);
        m.add(a);
        return a;
    }

    @Test
    public void moduleCallsOfMolecule() {
        // Ethanol as ethoxide with a 13C and a wedge bond.
        Molecule m = new Molecule();
        m.setName("ethanol");
        m.setDim(2);
        MolAtom c1 = atom(m, 6, 0, 0);
        MolAtom c2 = atom(m, 6, 1.54, 0);
        MolAtom o = atom(m, 8, 2.31, 1.33);
        c1.setMassno(13);
        o.setCharge(-1);
        MolBond b = new MolBond(c1, c2, 1);
        b.setFlags(StereoType.UP.getFlag(), StereoType.UP.getFlag() | StereoType.DOWN.getFlag());
        m.add(b);
        m.add(new MolBond(c2, o, 1));

        // The -1 limit keeps trailing empty strings, so the final newline shows up as an empty
        // last element, giving 13 in all.
        String[] lines = m.toFormat("mol").split("\n", -1);
        assertEquals("ethanol", lines[0]);
        // Only the shape of the second header line is checked: the program name, ten digits, then
        // the dimension.
        assertTrue(lines[1], lines[1].matches("  Beldetia\\d{10}2D"));
        assertEquals("", lines[2]);
        assertEquals("  3  2  0  0  0  0  0  0  0  0999 V2000", lines[3]);
        // The 13C atom shows mass difference 1 in its atom line and the -1 oxygen shows charge
        // code 5; the exact values also appear in the CHG and ISO lines.
        assertEquals("    0.0000    0.0000    0.0000 C   1  0  0  0  0  0  0  0  0  0  0  0", lines[4]);
        assertEquals("    1.5400    0.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0", lines[5]);
        assertEquals("    2.3100    1.3300    0.0000 O   0  5  0  0  0  0  0  0  0  0  0  0", lines[6]);
        // Stereo code 1 comes from the UP flag set under the UP|DOWN mask.
        assertEquals("  1  2  1  1  0  0  0", lines[7]);
        assertEquals("  2  3  1  0  0  0  0", lines[8]);
        assertEquals("M  CHG  1   3  -1", lines[9]);
        assertEquals("M  ISO  1   1  13", lines[10]);
        assertEquals("M  END", lines[11]);
        assertEquals("", lines[12]);
        assertEquals(13, lines.length);

        try {
            m.toFormat("nosuchformat");
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getCause().getMessage().contains("nosuchformat"));
        }

        m.setProperty("k", "v");
        assertEquals("v", m.getProperty("k"));
        // A missing property reads back as an empty string rather than null.
        assertEquals("", m.getProperty("missing"));

        // A carbon with two explicit hydrogens.
        Molecule ch = new Molecule();
        MolAtom c = atom(ch, 6, 0, 0);
        // The implicit count is read before any hydrogen is bonded, so the check after removal
        // expects exactly two more.
        int implicitH = c.getImplicitHcount();
        ch.add(new MolBond(c, atom(ch, 1, 1, 0), 1));
        ch.add(new MolBond(c, atom(ch, 1, -1, 0), 1));
        // With how 0, both hydrogens are removed along with their bonds and added to the carbon's
        // implicit count.
        assertTrue(ch.implicitizeHydrogens0(0, null, true));
        assertEquals(1, ch.getAtomCount());
        assertEquals(0, ch.getBondCount());
        assertEquals(0, c.getBondCount());
        assertEquals(implicitH + 2, c.getImplicitHcount());
    }

    @Test
    public void polymerEndHydrogenStaysUnlessAsked() {
        // A hydrogen outside a repeating unit, bonded to one of its atoms, is kept with how 0
        // and removed with bit 0x100; a hydrogen inside the unit, before it in atom order,
        // always goes.
        int[] how = {0, 0x100};
        // Each round builds a fresh molecule, since the call under test changes the one it is
        // given.
        for (int k = 0; k < how.length; k++) {
            Molecule m = new Molecule();
            MolAtom c1 = atom(m, 6, 0, 0);
            MolAtom c2 = atom(m, 6, 1, 0);
            MolAtom in = atom(m, 1, 2, 0);
            MolAtom end = atom(m, 1, -1, 0);
            m.add(new MolBond(c1, c2, 1));
            m.add(new MolBond(c1, end, 1));
            m.add(new MolBond(c2, in, 1));
            RepeatingUnitSgroup sru = new RepeatingUnitSgroup(m);
            sru.add(c1);
            sru.add(c2);
            sru.add(in);
            m.addSgroup(sru, true);
            assertTrue(m.implicitizeHydrogens0(how[k], null, true));
            assertEquals(k == 0 ? 3 : 2, m.getAtomCount());
            assertEquals(k == 0, m.indexOf(end) >= 0);
            assertEquals(-1, m.indexOf(in));
            // The removed end hydrogen still reports atomic number 1.
            assertEquals(1, end.getAtno());
        }
    }
}
