/*
 * Re-stores each atom's parity in its flags, and clears the 0x1C0 flag bits on every bond that is
 * not double. fixAtomFlags then recalculates hybridization and runs the valence check.
 */
package beldetia.struc.util.moleculeutil;

import beldetia.struc.BondType;
import beldetia.struc.MolBond;
import beldetia.struc.MoleculeGraph;

public class MaintenanceUtil {
    public static void fixAtomFlags(MoleculeGraph parentMol) {
        // Every parity is read in a first pass, before any atom's flags change in the second pass.
        int[] parities = new int[parentMol.getAtomCount()];
        for (int i_a = 0; i_a < parentMol.getAtomCount(); ++i_a) {
            parities[i_a] = parentMol.getParity(i_a);
        }
        for (int i_a = 0; i_a < parentMol.getAtomCount(); ++i_a) {
            // Mask 7 limits the write to the lowest three flag bits.
            parentMol.getAtom(i_a).setFlags(parities[i_a], 7);
        }
        parentMol.calcHybridization();
        parentMol.valenceCheck();
    }

    public static void fixBondFlags(MoleculeGraph mol) {
        for (MolBond bond : mol.getBondArray()) {
            // These bits are cleared on every bond except double bonds, which keep them.
            if (bond.getType() == BondType.DOUBLE.ordinal() || (bond.getFlags() & 0x1C0) == 0) continue;
            bond.setFlags(0, 0x1C0);
        }
    }
}
