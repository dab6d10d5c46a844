package beldetia.struc.util.atomutil;

import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;

public class AtomLabelDirection {
    public static int calculate(MolAtom atom, CTransform3D transformation, int hCount) {
        return getPreferredLabelDir0(atom, transformation, hCount, true);
    }

    /*
     * Returns a valid preferred label direction for the specified atom:
     * 0 - after the atomic symbol
     * 1 - before the atomic symbol
     * 2 - below the atomic symbol
     * 3 - above the atomic symbol
     *
     * @param atom the atom
     * @param T the transformation
     * @param hCount the number of hydrogen neighbours
     * @param allLigands indicates if all ligands should be taken into account, as if they were heavy atoms
     * @return a valid label orientation code
     */
    protected static int getPreferredLabelDir0(MolAtom atom, CTransform3D T, int hCount, boolean allLigands) {
        int bondCount = atom.getBondCount();
        // An atom with hydrogens but no bonds gets a fixed direction from its atomic number alone.
        // No geometry is consulted.
        if (hCount > 0 && bondCount == 0) {
            int atno = atom.getAtno();
            if (atno == 9 || atno == 17 || atno == 35 || atno == 53 || ((atno == 8 || atno == 16 || atno == 34 || atno == 52 || atno == 84) && hCount > 1)) {
                return 1; // halogen and water-derived atoms are put before the atomic symbol
            } else {
                return 0; // other atoms are put after the atomic symbol
            }
        }

        int code = 0;

        if (bondCount != 0) {
            // If T is null, all weights stay zero, so neither the dx nor the dy test below can
            // fire, and the two-bond fallback is skipped.
            double[] bondwgts = new double[3];
            if (T != null) {
                BondWeights.calculate(atom, bondwgts, T, allLigands);
            }
            final double dx = bondwgts[0];

            // The same 0.125 threshold is used for dy below and in hasNorthSouthBond.
            if (dx > 0.125) {
                code = 1;
            }

            final double dy = bondwgts[1];
            // The vertical directions are considered only when the y weight dominates the x
            // weight.
            if (Math.abs(dx) < Math.abs(dy)) {
                if (bondCount > 1) {
                    if (dy < -.125) {
                        // Code 2 needs at least three bonds and no near-vertical bond on the
                        // positive-y side. Code 3 is the mirror case.
                        if (bondCount > 2 && !hasNorthSouthBond(atom, T, true, allLigands)) {
                            code = 2;
                        }
                    } else if (dy > .125 && bondCount > 2 && !hasNorthSouthBond(atom, T, false, allLigands)) {
                        code = 3;
                    }
                }

                // This overrides the result above. A terminal atom without hydrogens always goes
                // above or below, by the sign of dy.
                if (hCount == 0 && bondCount == 1) { // terminal groups
                    code = (dy > 0.0) ? 3 : 2;
                }

            }

            // The fallback sorts the two bond angles so that phi1 <= phi2. For phi1 = -0.9*PI and
            // phi2 = 0.2*PI, the gap is 1.1*PI > PI, which gives code 3.
            if (code == 0 && bondCount == 2 && T != null) { // try to set the H below/above the symbol
                double phi1 = getBondPhi(atom, 0, T);
                double phi2 = getBondPhi(atom, 1, T);
                if (phi1 > phi2) {
                    double tmp = phi1;
                    phi1 = phi2;
                    phi2 = tmp;
                }
                if (phi1 < -Math.PI * 3 / 4 && phi2 < Math.PI / 4 && phi2 > -Math.PI / 4) {
                    code = (phi2 - phi1 > Math.PI) ? 3 : 2;
                } else if (phi1 > -Math.PI / 4 && phi1 < Math.PI / 4 && phi2 > Math.PI * 3 / 4) {
                    code = (phi2 - phi1 > Math.PI) ? 2 : 3;
                }
            }
        }
        return code;
    }


    private static double getBondPhi(MolAtom atom, int bondidx, CTransform3D T) {
        DPoint3 atp = atom.getLocation();
        T.transform(atp);
        MolBond b = atom.getBond(bondidx);
        DPoint3 p = new DPoint3();
        b.getOtherAtom(atom).getLocation(p);
        T.transform(p);
        // This is the angle from the atom to its neighbour, in transformed 2D coordinates.
        return atp.angle2D(p.x, p.y);
    }

    /**
     * @param atom       atom
     * @param trans      the transformation
     * @param isNorth    orientation of the direction (north or south)
     * @param allLigands indicates if all ligands should be taken into account, as if they were heavy atoms
     * @return <code>true</code>, if there is a bond going in the given N/S direction;
     * <code>false</code>, otherwise
     */
    private static boolean hasNorthSouthBond(MolAtom atom, CTransform3D trans, boolean isNorth, boolean allLigands) {
        int bondnum = atom.getBondCount();
        // Without allLigands, only the first bondCount - explicitHcount bonds are examined, and
        // ligands with atomic number 0 are skipped.
        int len = allLigands ? bondnum : bondnum - atom.getExplicitHcount();
        int sign = isNorth ? 1 : -1;
        double dx, dy, ll;
        DPoint3 p, p1;
        p = new DPoint3();
        p1 = atom.getLocation();
        trans.transform(p1);
        for (int i = 0; i < len; i++) {
            MolBond bond = atom.getBond(i);
            MolAtom ligand = bond.getOtherAtom(atom);
            if (ligand.getAtno() == 0 && !allLigands) {
                continue;
            }
            ligand.getLocation(p);
            trans.transform(p);
            ll = bond.getLength();
            // The offsets are divided by the bond length, so the near-vertical test (|dx| < 0.125)
            // does not depend on scale.
            dx = (p.x - p1.x) / ll;
            dy = (p.y - p1.y) / ll;
            if ((Math.abs(dx) < (.125)) && sign * dy > 0.0) {
                return true;
            }
        }
        return false;
    }
}
