package beldetia.core.calculations.valencecheck;

import beldetia.core.ChemConst;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Valence checker for atoms of column 18 ( aka the noble gases ).
 */
final class FreeValenceElectronCountForColumn18 {
    
    private static final Logger logger = Logger.getLogger(FreeValenceElectronCountForColumn18.class.getName());

    /**
     * This constant stores all the accepted fluorine and oxygen pairs which
     * can be connected to the Xe atom. Any other combination falls back to the
     * default valence checking which results in exact Valence if the atom is
     * neutral and without radicals.
     */
    static final int[][] ACCEPTED_F_O = {{0, 3}, {0, 4}, {2, 0}, {2, 2}, {2, 3}, {4, 0}, {4, 1}, {6, 0}};

    
    static final <AtomReference> Valence checkValenceFor18Group(ValenceCalculatorUtil.AtomInfo<AtomReference> info) throws ValenceColumnException {
        if (logger.isLoggable(Level.FINER)) {
            logger.finer("Checking valence for the 18th group.");
        }

        final int atno = info.getAtno();
        // A non-column-18 atom is thrown, not reported as a valence error.
        if(ChemConst.getColumn(atno) != 18) {
            throw new ValenceColumnException("Bad atom number: " + atno);
        }
        
        final int er = info.getElectronCountInBonds();
        final int ch = info.getCharge();
        final int radicals = info.getRadicalCount();

        Valence valence;

        // Only xenon gets the ligand-based exception; every other noble gas is judged by charge
        // and radicals alone.
        switch (atno) {
            case 54:
                final MoleculeWithValence<AtomReference> mol = info.getMol();
                final AtomReference a = info.getAtom();
                valence = checkValenceOfXenon(mol, a, er, ch, radicals);
                break;

            default:
                valence = defaultValence(er, ch, radicals);
                break;
        } // switch() end

        return valence;
    }

    /**
     * Checks if the oxygen/fluorine ligand set for the xenon atom is acceptable.
     * If true, then the free electron count is zero. Otherwise the result of
     * the default check is returned.
     * 
     * @see FreeValenceElectronCountForColumn18#defaultValence
     * @param <AtomReference> the atom type
     * @param mol The molecule that holds the atom to check.
     * @param a The atom-reference in the moleule.
     * @param er The total number of electrons in the chemical bonds for the queried atom.
     * @param ch The charge of the queried atom.
     * @param rc The number of radicals for the queried atom.
     * @return An instance of Valence.
     */
    private static <AtomReference> Valence checkValenceOfXenon(MoleculeWithValence<AtomReference> mol, AtomReference a, int er, int ch, int rc) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.finest("Checking valence for the Xenon.");
        }

        int numberOfFluorins;
        int numberOfOxygens;

        //get the default valence
        Valence valence = defaultValence(er, ch, rc);
        
        //if the default valence is not exact, return it
        if (valence.getType() == Valence.ValenceType.LOCAL_ERROR) {
            // defaultValence returns only EXACT or LOCAL_ERROR, so past this point valence is
            // EXACT with -er.
            return valence;
        }

        // Only 2, 4, 6 or 8 bond electrons can match a listed pair; anything else keeps -er.
        if (er <= 0 || er > 8 || er % 2 != 0) {
            return valence;
        }

        numberOfFluorins = 0;
        numberOfOxygens = 0;

        //count the fluorine and oxygen ligands
        for (int i = 0; i < mol.getLigandCount(a); ++i) {
            final int ligandAtno = mol.getLigandAtno(a, i);
            switch (ligandAtno) {
                //one fluorine found
                case 9: {
                    ++numberOfFluorins;
                    break;
                }
                case 8: {
                    ++numberOfOxygens;
                    break;
                }
                default:
                    break;
            }
        }

        //the bond electrons must all belong to the F and O ligands
        if (er != (numberOfFluorins + (numberOfOxygens * 2))) {
            // Fluorine counts once and oxygen twice, e.g. two F and two O give 2 + 4 = 6; any
            // other ligand or bond order that breaks this sum keeps -er.
            return valence;
        }
        
        // Pairs are {fluorines, oxygens}; each sums to an even er from 2 to 8, e.g. {4, 1} gives 4
        // + 2 = 6.
        for (int[] foPair : ACCEPTED_F_O) {
            if (foPair[0] == numberOfFluorins
                    && foPair[1] == numberOfOxygens) {
                //the Xenon can be described with the current number of
                //ligands and ligand bonds
                valence = Valence.createExactValence(0);
                return valence;
            }
        }
        return valence;
    } //end of chekValeceForXenon()

    /**
     * Gives the default valence of a noble gas atom: an atom without charge
     * and radicals has an exact valence, any other is a valence error.
     * 
     * @param er The total number of electrons in the chemical bonds for the queried atom.
     * @param ch The charge for the queried atom.
     * @param rc The radical count for the queried atom.
     * @return An exact valence of minus the bond electrons, or a valence error.
     */
    private static Valence defaultValence(int er, int ch, int rc) {
        // Neutral and radical-free gives -er, so a bare atom is 0 and any bond makes it negative;
        // any charge or radical is an error.
        Valence valence;
        //normal noble gas: inert
        //must not have charge and radicals
        if (ch == 0 && rc == 0) {
            //the noble gases are described as inert
            //no free valence electron is allowed
            valence = Valence.createExactValence(-er);
        } else {
            valence = Valence.createValenceError();
        }
        return valence;
    }
}
