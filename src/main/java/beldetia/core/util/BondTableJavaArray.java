package beldetia.core.util;

import java.lang.ref.SoftReference;

/**
 * Dense n-by-n storage; setBondIndex writes both halves, so value[r][c] always equals value[c][r].
 */
final class BondTableJavaArray extends BondTable {

    private int[][] value;

    public static BondTable create(final int atomCount) {
        return new BondTableJavaArray(atomCount);
    }

    private BondTableJavaArray(final int atomCount) {
        super(atomCount);
        // Row 0 is filled with DEFAULT_VALUE while the rows are allocated, then copied into every
        // other row, so every pair starts unconnected.
        this.value = new int[atomCount][];
        for (int i = 0; i < value.length; i++) {
            value[i] = new int[atomCount];
            value[0][i] = DEFAULT_VALUE;
        }
        for (int i = 1; i < atomCount; i++) {
            System.arraycopy(value[0], 0, value[i], 0, atomCount);
        }
    }

    private SoftReference arrayReference = null;

    /**
     * The copy is cached behind a soft reference and handed out again until the garbage collector
     * clears it or a bond index is set, so repeated calls can return the same array.
     */
    public int[][] getMatrixArray() {
        int[][] adjMatrix = null;
        if (arrayReference != null) {
            adjMatrix = (int[][]) arrayReference.get();
        }
        if (adjMatrix == null) {
            adjMatrix = new int[getAtomCount()][];
            for (int i = 0; i < adjMatrix.length; i++) {
                adjMatrix[i] = new int[getAtomCount()];
            }
            for (int i = 0; i < adjMatrix.length; i++) {
                System.arraycopy(value[i], 0, adjMatrix[i], 0, getAtomCount());
            }
            arrayReference = new SoftReference(adjMatrix); 
        }
        return adjMatrix;

    }

    // we try to avoid creating the whole matrix here
    public int[] getBondIndexesToAtom(final int index) {
        int[] bondIndexes = new int[getAtomCount()];
        System.arraycopy(value[index], 0, bondIndexes, 0, getAtomCount());
        return bondIndexes;
    }

    public int getBondIndex(final int row, final int column) {
        return value[row][column];
    }

    public void setBondIndex(final int row, final int column, final int bondIndex) {
        // Both cells are written so that a lookup finds the bond with either atom given first.
        value[row][column] = bondIndex;
        value[column][row] = bondIndex; // default behaviour which can be different in SparseArray implementations
        arrayReference = null;
    }

    public BondTableJavaArray clone() {

        // super.clone() leaves value shared with this table; each row is copied so later changes
        // to either table stay independent.
        BondTableJavaArray clonedBondTable = (BondTableJavaArray) super.clone();

        clonedBondTable.value = new int[getAtomCount()][];
        for (int i = 0; i < this.value.length; i++) {
            clonedBondTable.value[i] = new int[getAtomCount()];
        }

        for (int i = 0; i < getAtomCount(); i++) {
            System.arraycopy(value[i], 0, clonedBondTable.value[i], 0, getAtomCount());
        }
        return clonedBondTable;
    }

}
