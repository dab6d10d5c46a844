/*
 * Handles bonds that cross a superatom s-group boundary: one method moves such a bond to the start
 * or end of the molecule's bond order, and the other tests whether a bond crosses. A bond crosses
 * when either end is an SgroupAtom. It also crosses when exactly one end has a type-0
 * attach-parent s-group, or when both ends have different ones.
 */
package beldetia.struc.util.moleculeutil;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.Sgroup;
import beldetia.struc.sgroup.LeavingGroupAtom;
import beldetia.struc.sgroup.SgroupAtom;
import beldetia.struc.sgroup.SuperatomSgroup;

public class BondCrossingUtil {
    public static void arrangeCrossingBonds(MolBond crossingBond, Molecule molecule, boolean toEnd) {
        // The index comes from the graph union but is used on the bond array, so both must list
        // bonds in the same order.
        int pos = molecule.getGraphUnion().indexOf(crossingBond);
        MolBond[] bonds = molecule.getBondArray();
        MolBond swap = bonds[pos];
        if (toEnd) {
            // With toEnd, the bonds after pos move down one slot and the crossing bond goes last;
            // otherwise the bonds before it move up one and it goes first. For example, A,B,C,D
            // with pos 1 gives A,C,D,B or B,A,C,D.
            System.arraycopy(bonds, pos + 1, bonds, pos, bonds.length - pos - 1);
            bonds[bonds.length - 1] = swap;
        } else {
            System.arraycopy(bonds, 0, bonds, 1, pos);
            bonds[0] = swap;
        }
        molecule.sortBondsAccordingTo(bonds);
    }

    public static boolean isCrossingBond(MolBond b) {
        Sgroup parent2;
        Sgroup parent1;
        MolAtom a1 = b.getAtom1();
        MolAtom a2 = b.getAtom2();
        if (a1 instanceof SgroupAtom || a2 instanceof SgroupAtom) {
            return true;
        }
        // Leaving group atoms make a bond non-crossing, but only after the SgroupAtom test, so an
        // SgroupAtom end still wins.
        if (a1 instanceof LeavingGroupAtom || a2 instanceof LeavingGroupAtom) {
            return false;
        }
        SuperatomSgroup p1 = (parent1 = a1.getAttachParentSgroup()) != null && parent1.getType() == 0 ? (SuperatomSgroup)parent1 : null;
        SuperatomSgroup p2 = (parent2 = a2.getAttachParentSgroup()) != null && parent2.getType() == 0 ? (SuperatomSgroup)parent2 : null;
        if (p1 != null && p2 == null || p1 == null && p2 != null) {
            return true;
        }
        if (p1 == null || p2 == null) return false;
        if (p1.equals(p2)) return false;
        return true;
    }
}
