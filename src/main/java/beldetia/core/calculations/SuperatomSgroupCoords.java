package beldetia.core.calculations;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.Sgroup;
import beldetia.struc.sgroup.AttachmentPoint;
import beldetia.struc.sgroup.SgroupAtom;
import beldetia.struc.sgroup.SuperatomSgroup;
import beldetia.struc.sgroup.SuperatomSgroupUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Computes the coordinates of a superatom S-group when it is contracted or expanded.
 * The reference point of the group is the centre of its attachment atoms, the group atoms of
 * the crossing bonds, or the centre of the group atoms when there is no crossing bond.
 * Contracting places the superatom at the reference point; expanding moves the group atoms,
 * keeping their layout, so that the reference point is where the superatom stood. Contracting
 * and then expanding thus gives back the former coordinates.
 */
public class SuperatomSgroupCoords {

    private Molecule molecule;
    private MolBond[] sgroupBonds;
    private MoleculeGraph sgroupGraph;
    private MoleculeGraph otherSgroup;
    private int options;

    /**
     * Sets the molecule of the group.
     *
     * @param m the molecule
     */
    public void setMolecule(Molecule m) {
        molecule = m;
    }

    /**
     * Sets the crossing bonds of the group.
     *
     * @param b the crossing bonds
     */
    public void setSgroupBonds(MolBond[] b) {
        sgroupBonds = b;
    }

    /**
     * Sets the graph of the group atoms.
     *
     * @param g the group graph
     */
    public void setSgroupGraph(MoleculeGraph g) {
        sgroupGraph = g;
    }

    /**
     * Sets the options of the expansion or contraction; with bit 2 the coordinates are kept.
     *
     * @param o the options
     */
    public void setOptions(int o) {
        options = o;
    }

    /**
     * Sets the graph of another superatom group expanded together with this one by
     * {@link #expandSgroups(SgroupAtom)}.
     *
     * @param g the graph of the other group
     */
    public void setOtherSgroup(MoleculeGraph g) {
        otherSgroup = g;
    }

    /**
     * Places the superatom of the contracted group at the reference point of its atoms.
     *
     * @param sg the group
     */
    public void contract(SuperatomSgroup sg) {
        if (!active() || sgroupGraph.getAtomCount() == 0) {
            return;
        }
        double[] r = referencePoint(sgroupGraph, sg, sgroupBonds);
        sg.getSuperAtom().setXYZ(r[0], r[1], r[2]);
    }

    /**
     * Moves the atoms of the expanded group so that their reference point is at the superatom.
     *
     * @param a the superatom of the group
     */
    public void expand(SgroupAtom a) {
        if (active()) {
            moveTo(sgroupGraph, a.getSgroup(), sgroupBonds, a);
        }
    }

    /**
     * Expands this group as {@link #expand(SgroupAtom)} does, and moves the atoms of the other
     * group so that their centre is at the superatom of that group.
     *
     * @param a the superatom of this group
     */
    public void expandSgroups(SgroupAtom a) {
        if (!active()) {
            return;
        }
        moveTo(sgroupGraph, a.getSgroup(), sgroupBonds, a);
        if (otherSgroup != null && otherSgroup.getAtomCount() > 0) {
            Sgroup g = otherSgroup.getAtom(0).getAttachParentSgroup();
            if (g instanceof SuperatomSgroup) {
                moveTo(otherSgroup, null, null, ((SuperatomSgroup) g).getSuperAtom());
            }
        }
    }

    /**
     * Tells whether coordinates are to be computed.
     */
    private boolean active() {
        return sgroupGraph != null && (options & 2) == 0
                && (molecule == null || molecule.getDim() != 0);
    }

    /**
     * Translates the atoms of the graph so that their reference point comes to the atom.
     */
    private void moveTo(MoleculeGraph g, SuperatomSgroup sg, MolBond[] bonds, MolAtom target) {
        if (g.getAtomCount() == 0) {
            return;
        }
        double[] r = referencePoint(g, sg, bonds);
        double dx = target.getX() - r[0];
        double dy = target.getY() - r[1];
        double dz = target.getZ() - r[2];
        for (int i = 0; i < g.getAtomCount(); i++) {
            MolAtom at = g.getAtom(i);
            at.setXYZ(at.getX() + dx, at.getY() + dy, at.getZ() + dz);
        }
    }

    /**
     * Returns the centre of the attachment atoms of the crossing bonds, each atom counted once,
     * or the centre of all atoms when there is none. When expanded, a crossing bond ends at its
     * attachment atom itself; when contracted it ends at the superatom and the attachment atom
     * is the atom of its attachment point.
     */
    private static double[] referencePoint(MoleculeGraph g, SuperatomSgroup sg, MolBond[] bonds) {
        List<MolAtom> attach = new ArrayList<MolAtom>();
        for (int j = 0; bonds != null && j < bonds.length; j++) {
            MolBond b = bonds[j];
            MolAtom a = null;
            if (g.indexOf(b.getAtom1()) >= 0) {
                a = b.getAtom1();
            } else if (g.indexOf(b.getAtom2()) >= 0) {
                a = b.getAtom2();
            } else if (sg != null) {
                List<AttachmentPoint> aps = SuperatomSgroupUtil.getAttachmentPointsFromAllDepth(sg);
                for (int i = 0; i < aps.size() && a == null; i++) {
                    if (aps.get(i).getBond() == b && g.indexOf(aps.get(i).getAtom()) >= 0) {
                        a = aps.get(i).getAtom();
                    }
                }
            }
            if (a != null && !attach.contains(a)) {
                attach.add(a);
            }
        }
        if (attach.isEmpty()) {
            for (int i = 0; i < g.getAtomCount(); i++) {
                attach.add(g.getAtom(i));
            }
        }
        double[] c = new double[3];
        int n = attach.size();
        for (int i = 0; i < n; i++) {
            MolAtom at = attach.get(i);
            c[0] += at.getX() / n;
            c[1] += at.getY() / n;
            c[2] += at.getZ() / n;
        }
        return c;
    }
}
