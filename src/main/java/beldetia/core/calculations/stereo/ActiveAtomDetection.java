/*
 * Classifies each atom by the graph invariants of its neighbours and returns two bit sets. Index 0
 * marks candidate stereo atoms; index 1 marks atoms whose neighbour invariants, padded to four
 * with -1, are all different. Invariants are computed once, and only atoms with two to four bonds,
 * all single or double, are examined.
 */
package beldetia.core.calculations.stereo;

import beldetia.struc.MolAtom;
import beldetia.struc.MoleculeGraph;

import java.util.BitSet;

final class ActiveAtomDetection {
   public static BitSet[] getActiveAtoms(MoleculeGraph m) {
      int atomNo = m.getAtomCount();
      int[] invs = new int[atomNo];
      BitSet aac = new BitSet(atomNo);
      BitSet activeAtoms = new BitSet(atomNo);
      int[][] ctab = m.getCtab();
      int[] singleNeighborInvariants = new int[4];
      int[] allNeighbourInvariants = new int[4];
      m.getGrinv(invs, 3);

      for(int i = 0; i < atomNo; ++i) {
         MolAtom a = m.getAtom(i);
         int connectVal = a.getBondCount();
         if (connectVal >= 2 && connectVal <= 4) {
            // Slots past the bond count are padded with -1. Two pads are equal to each other, so
            // an atom with two bonds can never pass fourGrinvDiff.
            for(int con = connectVal; con < 4; ++con) {
               singleNeighborInvariants[con] = -1;
               allNeighbourInvariants[con] = -1;
            }

            int doubleBondCnt = 0;
            int k = 0;
            boolean function = false;
            int[] from = ctab[i];

            for(int j = 0; j < connectVal; ++j) {
               int type = a.getBond(j).getType();
               if (type == 2) {
                  ++doubleBondCnt;
                  allNeighbourInvariants[j] = invs[from[j]];
               } else {
                  // any bond other than single or double excludes the atom
                  if (type != 1) {
                     function = true;
                     break;
                  }

                  singleNeighborInvariants[k++] = invs[from[j]];
                  allNeighbourInvariants[j] = invs[from[j]];
               }
            }

            if (!function) {
               if (fourGrinvDiff(allNeighbourInvariants)) {
                  activeAtoms.set(i);
                  // Among fully distinct atoms, only those with fewer than two double bonds are
                  // also candidates.
                  if (doubleBondCnt < 2) {
                     aac.set(i);
                  }
               } else if (isActiveAtom(singleNeighborInvariants, doubleBondCnt, k)) {
                  aac.set(i);
               }
            }
         }
      }

      return new BitSet[]{aac, activeAtoms};
   }

   private static boolean isActiveAtom(int[] invs, int dbl, int sng) {
      // With no double bond, three or four single neighbours may include one repeated pair; with
      // one double bond, one single neighbour, or two distinct ones, is enough.
      if (dbl == 0) {
         if (sng == 3 && invs[0] != -1 && invs[1] != -1 && invs[2] != -1) {
            if (threeDifferent(invs)) {
               return true;
            }
         } else if (sng == 4 && threeDifferent(invs)) {
            return true;
         }
      } else if (dbl == 1) {
         if (sng == 1 && invs[0] != -1) {
            return true;
         }

         if (sng == 2 && invs[0] != invs[1]) {
            return true;
         }
      }

      return false;
   }

   static boolean fourGrinvDiff(int[] invs) {
      return differentGrinv(invs, false);
   }

   static boolean threeDifferent(int[] invs) {
      return differentGrinv(invs, true);
   }

   /**
    * With uniq false, any equal pair fails. With uniq true, one equal pair is allowed: [5,5,7,8]
    * passes, while [5,5,5,8] with three pairs and [5,5,7,7] with two pairs fail.
    */
   static boolean differentGrinv(int[] invs, boolean uniq) {
      int connectCnt = invs.length;
      int sameNo = 1;

      for(int i = 0; i < connectCnt; ++i) {
         int ai = invs[i];

         for(int j = i + 1; j < connectCnt; ++j) {
            if (ai == invs[j]) {
               if (!uniq) {
                  return false;
               }

               ++sameNo;
               if (sameNo > 2) {
                  return false;
               }
            }
         }
      }

      return true;
   }
}
