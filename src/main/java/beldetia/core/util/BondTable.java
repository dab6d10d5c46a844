package beldetia.core.util;

import java.io.Serializable;

/**
 * Implementation of the Adjacency Matrix.
 * <p/>
 * Tables of more than 50 atoms are stored as a sparse array, smaller ones as a java two dimensional array.
 * <p/>
 * Matrix[x][y] always have the same value ( Matrix[y][x]).
 * Matrix[x][y] designates a bond index between  Atom[x][y].
 * <p/>
 * Default value is -1 that means not connected,
 * <p/>
 * Matrix dimension is the size of the Atom[].length
 */

public abstract class BondTable implements Serializable, Cloneable {

    private static final long serialVersionUID = -8372436801118701137L;

    public final static int DEFAULT_VALUE = -1;

    private static final int LARGE_MATRIX_ATOM_NUMBER = 50;

    private final int atomCount;

    /**
     * More than LARGE_MATRIX_ATOM_NUMBER atoms selects the sparse form: 51 atoms gives a sparse
     * table, 50 atoms a full Java array.
     */
    public static BondTable createBondTable(final int atomCount) {
        if (atomCount > LARGE_MATRIX_ATOM_NUMBER) {
            return BondTableSparseArray.create(atomCount);
        }
        return BondTableJavaArray.create(atomCount);
    }

    public static BondTable cloneBondTable(final BondTable bondTable) {
        return bondTable.clone();
    }

    protected BondTable(final int atomCount) {
        this.atomCount = atomCount;
    }

    /**
     * Builds a new full matrix row by row through getBondIndexesToAtom; a table with no atoms
     * yields null rather than an empty array.
     */
    public int[][] getMatrixArray() {
        if (getAtomCount() == 0) {
            return null;
        }
        int[][] adjacentMatrix = new int[getAtomCount()][];
        for (int i = 0; i < adjacentMatrix.length; i++) {
            adjacentMatrix[i] = getBondIndexesToAtom(i);
        }
        return adjacentMatrix;
    }

    /**
     * Returns a new row of length getAtomCount(), holding DEFAULT_VALUE wherever atom index has no
     * bond; null when there are no atoms.
     */
    public int[] getBondIndexesToAtom(final int index) {
        if (getAtomCount() == 0) {
            return null;
        }
        int[] bondIndexes = new int[getAtomCount()];
        for (int i = 0; i < bondIndexes.length; i++) {
            bondIndexes[i] = getBondIndex(index, i);
        }
        return bondIndexes;
    }

    public int getAtomCount() {
        return atomCount;
    }

    public abstract int getBondIndex(final int row, final int column);

    public abstract void setBondIndex(final int row, final int column, final int bondIndex);

    /**
     * The class is Cloneable, so super.clone() succeeds here; the copy still shares every array
     * field, which subclasses replace with copies of their own.
     */
    public BondTable clone() {
        try {
            return (BondTable) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
