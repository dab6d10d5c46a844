/*
 * Holds one stereo-active atom index together with the indexes of its ligand atoms, and compares
 * such parts either directly or through an index map that renumbers the atoms of one structure
 * into those of another. equals compares the centre and ligand arrays with
 * ArrayTools.equalsArrays. equalsTo first maps this part's centre and each ligand through the map
 * and then compares the result with the other part's values. hashCode adds up the ligand indexes,
 * so any reordering of the same ligands gives the same hash.
 */
package beldetia.struc;

import beldetia.common.util.ArrayTools;

public class StereoActivePart {
    private int stereoActiveAtomIndex = -1;
    private int[] ligandAtomIndexes = null;


    /**
     * The ligand array is stored by reference, and getLigands returns that same array, so a caller
     * that writes into it changes this part's equality, hash and string form.
     */
    public StereoActivePart(int siteIndex, int[] ligandAtomIndexes) {
        this.stereoActiveAtomIndex = siteIndex;
        this.ligandAtomIndexes = ligandAtomIndexes;
    }


    public int getStereoActiveAtom() {
        return stereoActiveAtomIndex;
    }


    public int[] getLigands() {
        return ligandAtomIndexes;
    }


    public boolean equals(Object obj) {
        if (obj == null ||
                !(obj instanceof StereoActivePart)) {
            return false;
        }
        StereoActivePart sap = (StereoActivePart) obj;
        return stereoActiveAtomIndex == sap.stereoActiveAtomIndex &&
                ArrayTools.equalsArrays(sap.ligandAtomIndexes, ligandAtomIndexes);
    }


    /**
     * indexMap must have an entry for the centre and for every ligand index, or an
     * ArrayIndexOutOfBoundsException is thrown. Example: centre 2, ligands {0,1}, map {5,4,7}
     * gives centre 7 and ligands {5,4}. These are then compared with the other part's centre and
     * ligands.
     */
    public boolean equalsTo(Object obj, int[] indexMap) {
        if (obj == null ||
                !(obj instanceof StereoActivePart)) {
            return false;
        }
        StereoActivePart sap = (StereoActivePart) obj;
        if (indexMap[stereoActiveAtomIndex] != sap.stereoActiveAtomIndex) {
            return false;
        }
        // Ligand lists of different lengths cannot match, so this returns before the mapped array
        // is built.
        if (ligandAtomIndexes.length != sap.ligandAtomIndexes.length) {
            return false;
        }
        int[] mappedLigands = new int[ligandAtomIndexes.length];
        for (int i = 0; i < ligandAtomIndexes.length; i++) {
            mappedLigands[i] = indexMap[ligandAtomIndexes[i]];
        }
        return ArrayTools.equalsArrays(sap.ligandAtomIndexes, mappedLigands);
    }


    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append(stereoActiveAtomIndex);
        result.append("{");
        for (int i : ligandAtomIndexes) {
            result.append(i);
            result.append(",");
        }
        // The loop leaves a trailing comma only when there is at least one ligand. Centre 3 with
        // ligands {1,2} prints "3{1,2}", and an empty list prints "3{}".
        if (ligandAtomIndexes.length > 0) {
            result.deleteCharAt(result.lastIndexOf(","));
        }
        result.append("}");
        return result.toString();
    }


    /**
     * Ligands are summed, so their order does not change the hash. Example: centre 3 with {1,2}
     * gives 17*3+1+2 = 54.
     */
    public int hashCode() {
        int result = 17 * stereoActiveAtomIndex;
        for (int elem : ligandAtomIndexes) {
            result += elem;
        }
        return result;
    }
}
