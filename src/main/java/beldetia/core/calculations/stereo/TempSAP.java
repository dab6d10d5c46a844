/*
 * Holds an axis atom and the two neighbouring atoms reached through two of its bonds, together
 * with each atom's index in a molecule graph. The constructor records the axis atom and its index;
 * setLigands then finds the two neighbours and names the one with the larger graph index the high
 * ligand and the other the low ligand. Until setLigands runs, the ligand getters return null and
 * the ligand indices stay at -1.
 */
package beldetia.core.calculations.stereo;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.MoleculeGraph;

class TempSAP {
        private MolAtom axisAtom = null;
        private MolAtom ligandHigh = null;
        private MolAtom ligandLow = null;
        /**
         * -1 marks an index that has not been set yet.
         */
        private int axisAtomIndex = -1;
        private int ligandHighIndex = -1;
        private int ligandLowIndex = -1;

        public MolAtom getAxisAtom() {
            return axisAtom;
        }

        public MolAtom getLigandHigh() {
            return ligandHigh;
        }

        public MolAtom getLigandLow() {
            return ligandLow;
        }

        public int getAxisAtomIndex() {
            return axisAtomIndex;
        }

        public int getLigandHighIndex() {
            return ligandHighIndex;
        }

        public int getLigandLowIndex() {
            return ligandLowIndex;
        }

        public TempSAP(MolAtom atom, MoleculeGraph graph) {
            axisAtom = atom;
            axisAtomIndex = graph.indexOf(axisAtom);
        }

        /**
         * Reads only bonds[0] and bonds[1], and each is expected to touch the axis atom so that
         * getOtherAtom gives the neighbour. For example, with neighbour indices 7 and 3,
         * ligandHigh gets 7 and ligandLow gets 3. If both indices are equal, the else branch
         * stores the same atom as both ligands.
         */
        public void setLigands(MoleculeGraph graph, MolBond[] bonds) {
            final int a1Ind = graph.indexOf(bonds[0].getOtherAtom(axisAtom));
            final int a2Ind = graph.indexOf(bonds[1].getOtherAtom(axisAtom));
            if (a1Ind > a2Ind) {
                ligandHigh = graph.getAtom(a1Ind);
                ligandHighIndex = a1Ind;
                ligandLow = graph.getAtom(a2Ind);
                ligandLowIndex = a2Ind;
            } else {
                ligandHigh = graph.getAtom(a2Ind);
                ligandHighIndex = a2Ind;
                ligandLow = graph.getAtom(a1Ind);
                ligandLowIndex = a1Ind;
            }
        }

    }
