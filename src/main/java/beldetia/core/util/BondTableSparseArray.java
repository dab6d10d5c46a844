/*
 * Stores a symmetric bond-index table for atom counts above 50 (BondTable.createBondTable picks
 * this class then) by keeping only the pairs that were set. The value and index fields are
 * parallel jagged arrays: for row r, index[r][k] is the other atom and value[r][k] is the bond
 * index. A pair is always filed under the smaller of its two atom indexes, so reads and writes
 * first reorder (row, column) to (min, max). A row with no entries stays null. getMatrixArray
 * expands the entries into a dense matrix and caches it behind a soft reference, and each
 * setBondIndex call clears that cache.
 */
package beldetia.core.util;

import java.lang.ref.SoftReference;

final class BondTableSparseArray extends BondTable {

    /**
     * Bond index of each stored entry. Row r stays null until its first entry, and after that it
     * has the same length as index[r].
     */
    private int[][] value;
    /**
     * Other-atom index of each entry, parallel to value. Only the row of the smaller atom index in
     * a pair holds that pair.
     */
    private int[][] index;

    public static BondTable create(final int atomCount) {
        return new BondTableSparseArray(atomCount);
    }

    private BondTableSparseArray(final int atomCount) {
        super(atomCount);
        this.value = new int[atomCount][];
        this.index = new int[atomCount][];
    }

    /**
     * A null row counts as empty, so the scan loops can run before a row's first entry without a
     * null check.
     */
    protected int lengthOfRow(int row) {
        return index[row] == null ? 0 : index[row].length;
    }

    /**
     * Cached dense matrix. setBondIndex sets this to null, so the next getMatrixArray call
     * rebuilds the matrix with the change.
     */
    private SoftReference arrayReference = null;

    /**
     * Expands to a dense matrix: every cell starts at DEFAULT_VALUE, then each stored entry is
     * written to both [i][j] and [j][i]. The result is cached behind a soft reference until the
     * garbage collector clears it or a bond index is set.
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
                // Only row 0 is filled with DEFAULT_VALUE here. The next loop copies row 0 into
                // every row, row 0 included.
                adjMatrix[0][i] = DEFAULT_VALUE;
            }
            for (int i = 0; i < adjMatrix.length; i++) {
                System.arraycopy(adjMatrix[0], 0, adjMatrix[i], 0, getAtomCount());
            }
            // Each entry is stored once, under the lower atom index. Writing both [i][j] and
            // [j][i] rebuilds the symmetric matrix.
            for (int i = 0; i < this.index.length; i++) {
                for (int j = 0; j < lengthOfRow(i); j++) {
                    adjMatrix[i][index[i][j]] = value[i][j];
                    adjMatrix[index[i][j]][i] = value[i][j];
                }
            }
            arrayReference = new SoftReference(adjMatrix); 
        }
        return adjMatrix;

    }

    // we try to avoid creating the whole matrix here
    public int[] getBondIndexesToAtom(final int index) {
        int[] bondIndexes = new int[getAtomCount()];
        // Each cell goes through getBondIndex, which looks in the row of the smaller index. This
        // finds pairs filed under other rows too, at the cost of one row scan per column.
        for (int i = 0; i < bondIndexes.length; i++) {
            bondIndexes[i] = getBondIndex(index, i);
        }
        return bondIndexes;
    }

    public int getBondIndex(int row, int column) {
        // Example: (5, 2) gives fromIndex 2 and toIndex 5, so the pair is looked up in row 2. When
        // row equals column, both values are that index.
        int fromIndex = column < row ? column : row;
        int toIndex = fromIndex == row ? column : row;
        int[] row_value_array = this.value[fromIndex];
        int[] row_index_array = this.index[fromIndex];
        // Linear scan that returns the first matching entry. DEFAULT_VALUE comes back when the row
        // is null or holds no match.
        for (int column_index = 0; column_index < lengthOfRow(fromIndex); column_index++) {
            if (toIndex == row_index_array[column_index]) {
                return row_value_array[column_index];
            }
        }
        return BondTable.DEFAULT_VALUE;
    }

    public void setBondIndex(final int row, final int column, final int bondIndex) {
        int fromIndex = column < row ? column : row; 
        int toIndex = fromIndex == row ? column : row;
        int[] row_value_array = this.value[fromIndex];
        int[] row_index_array = this.index[fromIndex];
        // Overwrites any entry already stored for this pair. getBondIndex returns the first match,
        // so it then sees bondIndex.
        for (int column_index = 0; column_index < lengthOfRow(fromIndex); column_index++) {
            if (toIndex == row_index_array[column_index]) {
                row_value_array[column_index] = bondIndex;
            }
        }
        addElementAt(fromIndex, toIndex, bondIndex);
        // Drops the cached dense matrix so that a later getMatrixArray call reflects this write.
        arrayReference = null;
    }

    private void addElementAt(int row, int toIndex, int bondIndex) {
        int[] row_value_array = this.value[row];
        int lengthOfRow;
        int[] row_index_array = this.index[row];
        // First entry of a row: both arrays are created with length 1.
        if (row_value_array == null) {
            int[] newRowValueArray = new int[1];
            int[] newRowIndexArray = new int[1];
            newRowValueArray[0] = bondIndex;
            newRowIndexArray[0] = toIndex;
            this.value[row] = newRowValueArray;
            this.index[row] = newRowIndexArray;
        } else {
            // Both arrays grow by exactly one and are replaced together, which keeps value[row]
            // and index[row] the same length. Each append copies the whole row.
            lengthOfRow = lengthOfRow(row);
            int[] newRowValueArray = new int[lengthOfRow + 1];
            int[] newRowIndexArray = new int[lengthOfRow + 1];
            System.arraycopy(row_value_array, 0, newRowValueArray, 0, lengthOfRow);
            System.arraycopy(row_index_array, 0, newRowIndexArray, 0, lengthOfRow);
            newRowValueArray[lengthOfRow] = bondIndex;
            newRowIndexArray[lengthOfRow] = toIndex;
            this.value[row] = newRowValueArray;
            this.index[row] = newRowIndexArray;
        }
    }

    public BondTableSparseArray clone() {

        // super.clone copies fields shallowly, so value and index are reallocated here and each
        // row is copied. Later setBondIndex calls on one table then leave the other table's rows
        // unchanged.
        BondTableSparseArray clonedTable = (BondTableSparseArray) super.clone();

        clonedTable.value = new int[getAtomCount()][];
        clonedTable.index = new int[getAtomCount()][];

        for (int i = 0; i < getAtomCount(); i++) {
            // Rows without entries stay null in the copy, and lengthOfRow reads them as empty. A
            // non-null index row goes with a non-null value row of equal length.
            if (this.index[i] != null) {
                clonedTable.value[i] = new int[this.value[i].length];
                clonedTable.index[i] = new int[this.index[i].length];
                System.arraycopy(this.value[i], 0, clonedTable.value[i], 0, this.value[i].length);
                System.arraycopy(this.index[i], 0, clonedTable.index[i], 0, this.index[i].length);
            }
        }
        return clonedTable;
    }
}
