/*
 * Reports whether any R-group's logic differs from the default: range ">0", the top bit clear and
 * bits 16 to 30 zero.
 */
package beldetia.struc.util.moleculeutil;

import beldetia.struc.RgMolecule;

public class RgMoleculeUtil {
    public static boolean hasNonDefaultRLogic(RgMolecule rgMol) {
        boolean res = false;
        for (int i = 0; i < rgMol.getRgroupCount(); ++i) {
            if (!(">0".equals(rgMol.getRlogicRange(i)) && (rgMol.getRlogic(i) & 0x80000000) == 0 && (rgMol.getRlogic(i) & 0x7FFF0000) >> 16 == 0)) {
                res = true;
            }
        }
        return res;
    }
}
