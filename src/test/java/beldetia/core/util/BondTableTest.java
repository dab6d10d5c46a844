/*
 * Checks that BondTable.createBondTable picks a Java-array table for 50 atoms and a sparse one for
 * 51. For both kinds it checks unordered pair storage, independent copies, and that the row and
 * matrix views show current entries.
 */
package beldetia.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BondTableTest {

    @Test
    public void denseAndSparseTablesMapAtomPairsToBonds() {
        BondTable dense = BondTable.createBondTable(50);
        BondTable sparse = BondTable.createBondTable(51);
        assertTrue(dense instanceof BondTableJavaArray);
        assertTrue(sparse instanceof BondTableSparseArray);
        for (BondTable t : new BondTable[] {dense, sparse}) {
            t.setBondIndex(40, 3, 7);
            // Pairs are unordered, so (3, 40) overwrites the 7 stored for (40, 3), and both orders
            // then read 8.
            t.setBondIndex(3, 40, 8);
            BondTable copy = BondTable.cloneBondTable(t);
            // The clone is changed after copying, so t keeping 8 shows that the copy is separate.
            copy.setBondIndex(3, 40, 9);
            assertEquals(8, t.getBondIndex(40, 3));
            assertEquals(9, copy.getBondIndex(40, 3));
            assertEquals(BondTable.DEFAULT_VALUE, t.getBondIndex(1, 2));
            assertEquals(8, t.getBondIndexesToAtom(40)[3]);
            assertEquals(8, t.getMatrixArray()[3][40]);
            assertEquals(BondTable.DEFAULT_VALUE, t.getMatrixArray()[40][4]);
        }
    }

    @Test
    public void matrixShowsBondsSetAfterAnEarlierCall() {
        for (BondTable t : new BondTable[] {BondTable.createBondTable(4), BondTable.createBondTable(51)}) {
            t.setBondIndex(0, 1, 0);
            // An earlier getMatrixArray call must not freeze the view: the later bond (0, 3) has
            // to appear in the next matrix.
            t.getMatrixArray();
            t.setBondIndex(0, 3, 3);
            assertEquals(3, t.getMatrixArray()[0][3]);
        }
    }
}
