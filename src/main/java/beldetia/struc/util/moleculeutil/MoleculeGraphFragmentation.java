/*
 * Groups a molecule's atoms by fragment id for a given fragment type. It returns one array of atom
 * indices per fragment, in ascending index order. Sizes are counted first so each array is
 * allocated to its exact length.
 */
package beldetia.struc.util.moleculeutil;

import beldetia.struc.MoleculeGraph;

import java.util.Arrays;

public class MoleculeGraphFragmentation {
    public static int[][] getFragments(MoleculeGraph mol, int type) {
        int[] atomFragIds = mol.getFragIds(type);
        int fragCount = mol.getFragCount(type);
        int[] fragmentSizes = MoleculeGraphFragmentation.getFragmentSizes(atomFragIds);
        int[][] fragments = new int[fragCount][];
        for (int idx = 0; idx < fragCount; ++idx) {
            int[] atoms = new int[fragmentSizes[idx]];
            int fragAtomIndex = 0;
            for (int atomIdx = 0; atomIdx < mol.getAtomCount(); ++atomIdx) {
                if (atomFragIds[atomIdx] != idx) continue;
                atoms[fragAtomIndex++] = atomIdx;
            }
            fragments[idx] = atoms;
        }
        return fragments;
    }

    /**
     * Each fragment id indexes sizes, so it must be below the number of atoms; the copy keeps
     * slots 0 to maxFrag. For example, ids {0,1,0} give sizes {2,1}.
     */
    private static int[] getFragmentSizes(int[] fragIds) {
        int[] sizes = new int[fragIds.length];
        int maxFrag = 0;
        for (int idx = 0; idx < fragIds.length; ++idx) {
            int f = fragIds[idx];
            sizes[f]++;
            if (f <= maxFrag) continue;
            maxFrag = f;
        }
        return Arrays.copyOfRange(sizes, 0, maxFrag + 1);
    }
}
