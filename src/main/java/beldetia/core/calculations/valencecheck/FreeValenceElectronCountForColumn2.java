package beldetia.core.calculations.valencecheck;

import beldetia.core.ChemConst;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Valence checker for atoms of column 2 ( aka the earth alkali metals ).
 */
final class FreeValenceElectronCountForColumn2 {
    
    private static final Logger logger = Logger.getLogger(FreeValenceElectronCountForColumn2.class.getName());
    
    /** The default valence value for atoms of group 2. */
    private static final int VALENCE = 2;
    
    /**
     * Private constructor: forbid this class from being instantiated.
     */
    private FreeValenceElectronCountForColumn2() {
        
    }
    
    /**
     * Checks the valence of an atom from column 2.
     *
     * @param <AtomReference> the atom type
     * @param info The description of the examined atom.
     * @return free valence, according to the valence rules.
     * @throws ValenceColumnException if the atom number of the given atom is not in range [4, 12, 20, 38, 56, 88].
     */
    static final <AtomReference> Valence checkValencefor2Group(ValenceCalculatorUtil.AtomInfo<AtomReference> info) throws ValenceColumnException {
        if (logger.isLoggable(Level.FINER)) {
            logger.finer("Checking valence for the 2nd group.");
        }
        
        final int atno = info.getAtno();
        if (ChemConst.getColumn(atno) != 2) {
            throw new ValenceColumnException("Calling column 2 for atom number: " + atno);
        }

        //an atom from column 2 may have no bonds or bonds with two electrons
        final int er = info.getElectronCountInBonds();
        final int ch = info.getCharge();
        final int rc = info.getRadicalCount();
        
        //ignores all the hydrons of the atom
        final int valence = er - info.getImplicitHCount();
        int numberOfFreeElectrons = 0;
        // This branch must stay first: the formula below would give 2 for a bare neutral atom,
        // which is reported as 0.
        if (er == 0 && ch == 0 && rc == 0) {
            //neutral atom without bonds and radicals
            numberOfFreeElectrons = 0;
        } else if (ch < 0) {
            // Any negative charge is an error, whatever the bonds.
            return Valence.createValenceError();
        } else if (er == 0 || er == 2) {
            // Examples: a bare Mg2+ gives 2 - 0 - 0 - 2 = 0; er 2, neutral, gives 0; a bare
            // neutral radical gives 1; er 2 with charge +1 gives -1.
            numberOfFreeElectrons = VALENCE - er  - rc - ch;
        } //any other bond electron count is invalid
        else {
            // Odd counts and counts above 2 are errors, e.g. er 1, 3 or 4.
            return Valence.createValenceError();
        }
        
        return Valence.createExactValence(numberOfFreeElectrons);
    }
}
