package beldetia.struc.util.atomutil;

import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;

/**
 * Returns the weights of the specified the atom for the three dimensional
 * coordinates. The weight are the length of the bond projected to the 
 * given coordinates and normalized to the number of atoms attached to the atom
 */
public class BondWeights {
    /**
     * Same as the four-argument form with hydrogen neighbours included.
     */
    public static void calculate(MolAtom atom, double[] m, CTransform3D matrix3D) {
        BondWeights.calculate(atom, m, matrix3D, true);
    }

    public static void calculate(MolAtom atom, double[] m, CTransform3D matrix3D, boolean countHs) {
        int bondCount = atom.getBondCount();
        // Without hydrogens, explicit H bonds are left out of the divisor too, so the result is
        // still averaged over the neighbours that are summed.
        int attachedCount = countHs ? bondCount : bondCount - atom.getExplicitHcount();
        // The result is overwritten, not added to, and m must hold at least three values.
        m[0] = 0.0;
        m[1] = 0.0;
        m[2] = 0.0;
        DPoint3 selfloc = atom.getLocation();
        matrix3D.transform(selfloc);
        DPoint3 loc = new DPoint3();
        for (int i = 0; i < bondCount; ++i) {
            MolBond b = atom.getBond(i);
            MolAtom a = b.getOtherAtom(atom);
            if (!countHs && a.getAtno() == 1) continue;
            a.getLocation(loc);
            matrix3D.transform(loc);
            // For a length-preserving transform each term is a unit bond direction divided by the
            // neighbour count. For example, with 2 neighbours and a delta of (1.5,0,0) on a
            // 1.5-long bond, m[0] gains 0.5.
            double len = attachedCount * b.getLength();
            m[0] = m[0] + (loc.x - selfloc.x) / len;
            m[1] = m[1] + (loc.y - selfloc.y) / len;
            m[2] = m[2] + (loc.z - selfloc.z) / len;
        }
    }
}
