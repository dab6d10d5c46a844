package beldetia.struc.util.atomutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import beldetia.struc.CTransform3D;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import org.junit.Test;

/**
 * Tests {@link AtomLabelDirection} and {@link BondWeights} on atoms of a molecule.
 */
public class AtomLabelDirectionTest {

    private final Molecule mol = new Molecule();

    private final CTransform3D id = new CTransform3D();

    private MolAtom atom(int atno, double x, double y) {
        MolAtom a = new MolAtom(atno);
        a.setXY(x, y);
        mol.add(a);
        return a;
    }

    private MolAtom center(double[][] ligands) {
        MolAtom c = atom(6, 0, 0);
        for (int i = 0; i < ligands.length; ++i) {
            mol.add(new MolBond(c, atom(6, ligands[i][0], ligands[i][1])));
        }
        return c;
    }

    @Test
    public void labelDirections() {
        // atoms without bonds: water-like atoms put the hydrogens before, others after
        assertEquals(1, AtomLabelDirection.calculate(atom(8, 0, 0), id, 2));
        assertEquals(0, AtomLabelDirection.calculate(atom(8, 0, 0), id, 1));
        // a bond to the left puts the hydrogens after, one to the right before
        assertEquals(0, AtomLabelDirection.calculate(center(new double[][] {{-1.5, 0}}), id, 3));
        assertEquals(1, AtomLabelDirection.calculate(center(new double[][] {{1.5, 0}}), id, 3));
        // three bonds downwards: below; upwards: above; a bond straight up blocks "below"
        assertEquals(2, AtomLabelDirection.calculate(center(new double[][] {{-1.2, -0.9}, {1.2, -0.9}, {0, -1.5}}), id, 1));
        assertEquals(3, AtomLabelDirection.calculate(center(new double[][] {{-1.2, 0.9}, {1.2, 0.9}, {0, 1.5}}), id, 1));
        assertEquals(0, AtomLabelDirection.calculate(center(new double[][] {{-1.2, -0.9}, {1.2, -0.9}, {0, -1.5}, {0, 1.5}}), id, 1));
        // a terminal atom without hydrogens goes above or below by the bond direction
        assertEquals(3, AtomLabelDirection.calculate(center(new double[][] {{0, 1.5}}), id, 0));
        assertEquals(2, AtomLabelDirection.calculate(center(new double[][] {{0, -1.5}}), id, 0));
        // two bonds at -0.9 pi and 0.2 pi leave a gap above
        double a1 = -0.9 * Math.PI;
        double a2 = 0.2 * Math.PI;
        double[][] gapAbove = {{1.5 * Math.cos(a1), 1.5 * Math.sin(a1)}, {1.5 * Math.cos(a2), 1.5 * Math.sin(a2)}};
        assertEquals(3, AtomLabelDirection.calculate(center(gapAbove), id, 1));
        // without a transformation the geometry is not read
        assertEquals(0, AtomLabelDirection.calculate(center(gapAbove), null, 1));
    }

    @Test
    public void bondWeights() {
        MolAtom c = atom(6, 0, 0);
        mol.add(new MolBond(c, atom(6, 1.5, 0)));
        mol.add(new MolBond(c, atom(1, 0, 1.5)));
        double[] m = {9, 9, 9};
        BondWeights.calculate(c, m, id);
        assertArrayEquals(new double[] {0.5, 0.5, 0}, m, 1e-12);
        // without the hydrogen, the average is over the heavy neighbours only
        BondWeights.calculate(c, m, id, false);
        assertArrayEquals(new double[] {1, 0, 0}, m, 1e-12);
        // the weights follow the transformation
        CTransform3D rot = new CTransform3D();
        rot.setRotation(0, 0, 1, Math.PI / 2);
        BondWeights.calculate(c, m, rot);
        assertArrayEquals(new double[] {-0.5, 0.5, 0}, m, 1e-12);
    }
}
