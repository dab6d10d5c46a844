package beldetia.calculations.hydrogenize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import org.junit.Test;

/**
 * Tests which hydrogens {@link HydrogenizeUtil} removes.
 */
public class HydrogenizeUtilTest {

    @Test
    public void hydrogensThatStay() {
        // H2 and a lone H are not removed; nothing changes.
        Molecule m = new Molecule();
        MolAtom h1 = new MolAtom(1);
        MolAtom h2 = new MolAtom(1);
        m.add(h1);
        m.add(h2);
        m.add(new MolAtom(1));
        m.add(new MolBond(h1, h2, 1));
        assertFalse(new HydrogenizeUtil().removeHAtoms(m, null, 0, true));
        assertEquals(3, m.getAtomCount());
        assertEquals(1, m.getBondCount());
    }

    @Test
    public void onlyGivenAtomsAndDryRun() {
        Molecule m = new Molecule();
        MolAtom c = new MolAtom(6);
        MolAtom ha = new MolAtom(1);
        MolAtom hb = new MolAtom(1);
        m.add(c);
        m.add(ha);
        m.add(hb);
        m.add(new MolBond(c, ha, 1));
        m.add(new MolBond(c, hb, 1));
        HydrogenizeUtil util = new HydrogenizeUtil();
        int implicitH = c.getImplicitHcount();

        // remove false only tells that there is something to remove.
        assertTrue(util.removeHAtoms(m, null, 0, false));
        assertEquals(3, m.getAtomCount());

        // Only the given hydrogen goes; a given heavy atom is left alone.
        assertTrue(util.removeHAtoms(m, new MolAtom[] {c, hb}, 0, true));
        assertEquals(2, m.getAtomCount());
        assertEquals(ha, m.getAtom(1));
        assertEquals(implicitH + 1, c.getImplicitHcount());
    }
}
