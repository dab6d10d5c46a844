package beldetia.core.util;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.MoleculeGraph;

import java.util.Arrays;

/**
 * Geometry helpers for placing atoms.
 */
public class GeomUtil {

    /** The bond length used when the centre has no other bond to measure. */
    private static final double DEFAULT_BOND_LENGTH = 1.54;

    /**
     * Places a ligand of the centre atom in the middle of the widest free angle around the centre,
     * in the xy plane at the centre's z. The other ligands of the centre are considered; the ligand
     * itself is not. With no other ligand it goes along +x; with one, opposite to it. Nothing is
     * moved in a graph of dimension 0, whose atoms have no coordinates.
     *
     * @param center the centre atom
     * @param ligand the atom to place
     * @param length the distance from the centre; a value not above 0 means the mean length of
     *        the centre's other bonds (1.54 when it has none)
     */
    public static void setBestLigandPosition(MolAtom center, MolAtom ligand, int length) {
        MoleculeGraph parent = center.getParent();
        if (parent != null && parent.getDim() == 0) {
            return;
        }
        int n = 0;
        double sumLength = 0;
        double[] angles = new double[center.getBondCount()];
        for (int i = 0; i < center.getBondCount(); i++) {
            MolBond b = center.getBond(i);
            MolAtom other = b.getOtherAtom(center);
            if (other == ligand) {
                continue;
            }
            double dx = other.getX() - center.getX();
            double dy = other.getY() - center.getY();
            sumLength += Math.sqrt(dx * dx + dy * dy);
            angles[n++] = Math.atan2(dy, dx);
        }
        double dist = length > 0 ? length : (n > 0 && sumLength > 0 ? sumLength / n : DEFAULT_BOND_LENGTH);
        double angle;
        if (n == 0) {
            angle = 0;
        } else if (n == 1) {
            angle = angles[0] + Math.PI;
        } else {
            Arrays.sort(angles, 0, n);
            // The widest gap between neighbouring directions, the one across -pi/pi included.
            double bestGap = angles[0] + 2 * Math.PI - angles[n - 1];
            angle = angles[n - 1] + bestGap / 2;
            for (int i = 1; i < n; i++) {
                double gap = angles[i] - angles[i - 1];
                if (gap > bestGap) {
                    bestGap = gap;
                    angle = angles[i - 1] + gap / 2;
                }
            }
        }
        ligand.setXYZ(center.getX() + dist * Math.cos(angle), center.getY() + dist * Math.sin(angle),
                      center.getZ());
    }
}
