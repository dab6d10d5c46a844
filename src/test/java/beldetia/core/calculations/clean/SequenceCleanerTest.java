package beldetia.core.calculations.clean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import beldetia.core.builders.AbbreviationBuilder;
import beldetia.core.builders.AtomBuilder;
import beldetia.struc.DPoint3;
import beldetia.struc.DefaultSequence;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.builders.DefaultStructureBuilderFactory;
import beldetia.struc.sgroup.SgroupAtom;
import beldetia.struc.sgroup.SuperatomSgroup;

import org.junit.Test;

/**
 * Moving the residues of a superatom sequence off an expanded or moved residue.
 */
public class SequenceCleanerTest {

    private static final double E = 1e-9;
    /** A residue 4 long (N at 0, C at 4) and 2 high, symmetric about its backbone. */
    private static final double[][] WIDE = {{0, 0}, {2, 1}, {4, 0}, {2, -1}};
    /** A residue 4 long, 2 above and 1 below its backbone. */
    private static final double[][] UNEVEN = {{0, 0}, {2, 2}, {4, 0}, {2, -1}};

    /**
     * A contracted residue whose atoms form a ring in the given order, with attachment point 1
     * on the first atom and 2 on the third.
     */
    private static SuperatomSgroup residue(double[][] xy) {
        AbbreviationBuilder<Integer, Integer> ab =
            new DefaultStructureBuilderFactory().createAbbreviationBuilder();
        Integer[] ids = new Integer[xy.length];
        for (int i = 0; i < xy.length; i++) {
            AtomBuilder<Integer> b = ab.createAtomBuilder();
            b.setCoordinates(xy[i][0], xy[i][1]);
            ids[i] = b.add();
        }
        for (int i = 0; i < xy.length; i++) {
            ab.createBondBuilder(ids[i], ids[(i + 1) % xy.length]).add();
        }
        ab.setLabel("Xaa");
        ab.createLeavingGroupBuilder(ids[0]);
        ab.createLeavingGroupBuilder(ids[2]);
        return (SuperatomSgroup) ab.construct();
    }

    /** A row of contracted residues 1.54 apart on y = 0, the given one expanded in place. */
    private static Molecule chain(int n, double[][] xy, int expanded) {
        DefaultSequence seq = new DefaultSequence();
        SuperatomSgroup[] res = new SuperatomSgroup[n];
        for (int i = 0; i < n; i++) {
            res[i] = residue(xy);
            seq.add(res[i]);
        }
        if (expanded >= 0) {
            res[expanded].expand(0);
        }
        return seq.getStructure();
    }

    private static double[] atomXY(Molecule m) {
        double[] xy = new double[2 * m.getAtomCount()];
        for (int i = 0; i < m.getAtomCount(); i++) {
            xy[2 * i] = m.getAtom(i).getX();
            xy[2 * i + 1] = m.getAtom(i).getY();
        }
        return xy;
    }

    /** The second residue or one at either end is expanded; the others move off it. */
    @Test
    public void movesResiduesOffAnExpandedResidueAlongTheChain() {
        for (int index : new int[] {1, 0, 3}) {
            Molecule m = chain(4, UNEVEN, index);
            SuperatomSgroupResidue expanded = new SuperatomSgroupSequence(m).getResidue(index);
            DPoint3[] box = expanded.getBoundingPoints();
            double[] before = atomXY(m);

            assertTrue(new SequenceCleaner().adjustToResidue(new SuperatomSgroupSequence(m), index));

            SuperatomSgroupSequence seq = new SuperatomSgroupSequence(m);
            assertPoints(box, seq.getResidue(index).getBoundingPoints());
            for (int i = 0; i < m.getAtomCount(); i++) {
                MolAtom a = m.getAtom(i);
                if (!(a instanceof SgroupAtom)) {
                    assertEquals(before[2 * i], a.getX(), E);
                    assertEquals(before[2 * i + 1], a.getY(), E);
                }
            }
            // The box spans 4 around the expanded residue's centre; the others keep their
            // order on the row and their 1.54 gap, starting 1.54 beyond the box.
            double c = expanded.getCenter().x;
            for (int i = 0; i < 4; i++) {
                DPoint3 p = seq.getResidue(i).getCenter();
                assertEquals(0, p.y, E);
                if (i != index) {
                    double expect = c + (i - index) * 1.54 + (i < index ? -2 : 2);
                    assertEquals(expect, p.x, E);
                    assertTrue(p.x < box[1].x || p.x > box[2].x);
                }
            }
        }
    }

    /** The range of residues sharing a line with a residue, and the axis behind it. */
    @Test
    public void findsTheResiduesOnTheSameAxis() {
        SuperatomSgroupSequence seq = new SuperatomSgroupSequence(chain(5, WIDE, -1));
        assertEnds(0, 4, seq, 2);
        // Residue 3 leaves the row: the run stops before it even though 4 is back on the line.
        seq.getResidue(3).setCenter(new DPoint3(4.62, 1.54, 0));
        assertEnds(0, 2, seq, 0);
        assertEnds(0, 2, seq, 2);
        // No three on a line: the residue and its neighbours, clamped at the ends.
        seq.getResidue(1).setCenter(new DPoint3(1.54, -1, 0));
        assertEnds(2, 4, seq, 3);
        assertEnds(0, 1, seq, 0);
        assertEnds(3, 4, seq, 4);

        Axis axis = new Axis(new DPoint3(0, 2, 0), new DPoint3(2, 0, 0));
        assertEquals(Math.sqrt(2), axis.getDistanceFromAxis(new DPoint3(0, 0, 0)), E);
        // translate shifts the axis to the left of (0,2)->(2,0), away from the origin here.
        axis.translate(0);
        assertTrue(axis.isPointOnAxis(new DPoint3(1, 1, 0)));
        axis.translate(1);
        assertEquals(Math.sqrt(2) + 1, axis.getDistanceFromAxis(new DPoint3(0, 0, 0)), E);
        Axis row = new Axis(new DPoint3(0, 0, 0), new DPoint3(1.54, 0, 0));
        row.translate(-0.5);
        assertTrue(row.isPointOnAxis(new DPoint3(3.08, -0.5, 0)));

        try {
            new SequenceCleaner().adjustToResidue(new SuperatomSgroupSequence(chain(1, WIDE, -1)), 0);
            fail("a single residue is no range");
        } catch (IllegalArgumentException e) {
            assertEquals("Empty sequence defined.", e.getMessage());
        }
    }

    private static void assertPoints(DPoint3[] expected, DPoint3[] actual) {
        assertEquals(expected.length, actual.length);
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i].x, actual[i].x, E);
            assertEquals(expected[i].y, actual[i].y, E);
        }
    }

    private static void assertEnds(int start, int end, CleanableSequence seq, int index) {
        AxisEndResidues r = ResidueAxisFinder.findResiduesOnSameAxis(seq, index, 0);
        assertEquals(start, r.start);
        assertEquals(end, r.end);
    }

    /**
     * The deviations of each side of a residue's backbone, and the side each neighbour is
     * moved to.
     */
    @Test
    public void movesNeighboursPastTheSideTheyAreOn() {
        // Backbone from (0,0) up to (0,3): the left of it is the upper side.
        SuperatomSgroup g = residue(new double[][] {{0, 0}, {-1, 1.5}, {0, 3}, {0.5, 1.5}});
        g.expand(2);
        SuperatomSgroupResidue r = new SuperatomSgroupResidue(g);
        assertEquals(3, r.getBackBoneDeviation(), E);
        assertEquals(1, r.getUpperDeviation(), E);
        assertEquals(0.5, r.getLowerDeviation(), E);
        assertEquals(1.5, r.getCenter().y, E);
        assertPoints(new DPoint3[] {new DPoint3(-1, 3, 0), new DPoint3(-1, 0, 0),
            new DPoint3(0.5, 0, 0), new DPoint3(0.5, 3, 0)}, r.getBoundingPoints());
        g.contract(0);
        assertEquals(0, r.getUpperDeviation() + r.getLowerDeviation() + r.getBackBoneDeviation(), E);
        assertEquals(1, r.getBoundingPoints().length);

        // A residue above the expanded backbone moves up by 2, one below it down by 1, and those
        // on its line only along it.
        Molecule m = chain(5, UNEVEN, 1);
        SuperatomSgroupSequence seq = new SuperatomSgroupSequence(m);
        seq.getResidue(3).setCenter(new DPoint3(4.62, 1, 0));
        seq.getResidue(4).setCenter(new DPoint3(6.16, -1, 0));
        double[] y = new double[5];
        for (int i = 0; i < 5; i++) {
            y[i] = seq.getResidue(i).getCenter().y;
        }
        new SequenceCleaner().adjustToResidue(seq, 1);
        double[] dy = {0, 0, 0, 2, -1};
        for (int i = 0; i < 5; i++) {
            assertEquals(y[i] + dy[i], new SuperatomSgroupSequence(m).getResidue(i).getCenter().y, E);
        }
    }

    /**
     * A contracted residue: the residues beyond its line are brought back to 1.54 from it, also
     * when the line reaches an end of the chain.
     */
    @Test
    public void bringsTheResiduesBeyondAContractedLineBack() {
        Molecule m = chain(4, WIDE, -1);
        SuperatomSgroupSequence seq = new SuperatomSgroupSequence(m);
        double[] row = atomXY(m);
        new SequenceCleaner().adjustToResidue(seq, 0);
        assertArrayEquals(row, atomXY(m), E);

        seq.getResidue(3).setCenter(new DPoint3(3.08 + 3 * 1.54, 4 * 1.54, 0));
        new SequenceCleaner().adjustToResidue(seq, 2);
        DPoint3 p = new SuperatomSgroupSequence(m).getResidue(3).getCenter();
        assertEquals(3.08 + 0.6 * 1.54, p.x, E);
        assertEquals(0.8 * 1.54, p.y, E);
        assertEquals(0, m.getAtom(2).getY(), E);
    }
}
