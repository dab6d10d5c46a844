package beldetia.core.calculations.valencecheck;

import beldetia.core.ChemConst;
import beldetia.core.calculations.valencecheck.global.GlobalAromaticValenceCalculatorUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Valence check of an aromatic atom, judged from the atom and its own bonds only.
 * The atom is read as its second-row counterpart, with the charge shifting the column:
 * boron-like atoms give 0 or 1 electron to the aromatic system, carbon-like ones 1,
 * nitrogen-like ones 1 or 2, oxygen-like ones 2 (see {@link GlobalAromaticValenceCalculatorUtil}).
 * An atom that gives 1 electron uses it in an aromatic bond; an atom that gives 0 or 2 uses
 * none, so its aromatic bonds count as single bonds only. Where more than one count is
 * possible, the one that fits the atom best is taken.
 */
final class LocalAromaticValenceCalculator {

    private static final Logger logger = Logger.getLogger(LocalAromaticValenceCalculator.class.getName());

    /**
     * Private constructor: forbid this class from being instantiated.
     */
    private LocalAromaticValenceCalculator() {
    }

    /**
     * Calculates the free valence electron count of an aromatic atom.
     * The atoms of columns 1 to 12 are ambiguous. A charge of more than 1, more than 3
     * ligands and radical electrons together, or a form that fits none of the aromatic
     * forms gives a local valence error.
     *
     * @param <AtomReference> the atom type
     * @param info The description of the examined atom.
     * @param options The options; the traditional nitrogen flag decides whether an aromatic
     * nitrogen with an exocyclic N=O may be pentavalent.
     * @return The valence of the examined atom.
     */
    static <AtomReference> Valence freeValenceElectronCountForAtom(ValenceCalculatorUtil.AtomInfo<AtomReference> info, ValenceCheckOptions options) {
        if (logger.isLoggable(Level.FINER)) {
            logger.finer("Checking valence of aromatic atom: " + info.getAtno());
        }
        final int column = ChemConst.getColumn(info.getAtno());
        //nothing is known of the aromatic forms of these atoms
        if (column < 13) {
            return Valence.createAmbiguousValence();
        }
        final MoleculeWithValence<AtomReference> mol = info.getMol();
        final AtomReference atom = info.getAtom();
        final int charge = info.getCharge();
        final int radicalCount = info.getRadicalCount();
        if (Math.abs(charge) > 1 || info.getLigandCount() + radicalCount > 3) {
            return Valence.createValenceError();
        }
        //the column of the second-row counterpart: 5 boron, 6 carbon, 7 nitrogen, 8 oxygen
        int handledColumn = column - 8;
        //-1 counts an accepted exocyclic double bond as the single bond of a charge separated
        //pair (C+-O-, N+-O-); -1000 rejects the atom
        int correction = 0;
        if (charge == 0) {
            correction = GlobalAromaticValenceCalculatorUtil.exocyclicBondCorrection(mol, atom);
            //the N=O form of an aromatic N-oxide is a pentavalent nitrogen
            if (info.getAtno() == 7 && correction == -1 && !options.isTraditionalNitrogensAllowed()) {
                correction = 0;
            }
            handledColumn += correction;
        } else {
            handledColumn -= charge;
        }
        final int[] delocalizedElectronCounts;
        switch (handledColumn) {
            case 5:
                delocalizedElectronCounts = GlobalAromaticValenceCalculatorUtil.calculateBoronLikeDelocalizedElectronCount(mol, atom);
                break;
            case 6:
                delocalizedElectronCounts = GlobalAromaticValenceCalculatorUtil.one;
                break;
            case 7:
                delocalizedElectronCounts = GlobalAromaticValenceCalculatorUtil.calculateNitrogenLikeDelocalizedElectronCount(mol, atom);
                break;
            case 8:
                delocalizedElectronCounts = GlobalAromaticValenceCalculatorUtil.calculateOxygenLikeDelocalizedElectronCount(mol, atom);
                break;
            default:
                return Valence.createValenceError();
        }
        //3 for boron-like, 4 for carbon-like, 3 for nitrogen-like and 2 for oxygen-like atoms
        final int valence = 4 - Math.abs(handledColumn - 6);
        //the bond electrons with one electron for the aromatic bonds together
        final int usedElectrons = info.getElectronCountInBondsWithAromatic() + correction + radicalCount;
        int best = 0;
        for (int i = 0; i < delocalizedElectronCounts.length; i++) {
            int free = valence - usedElectrons;
            if (delocalizedElectronCounts[i] != 1) {
                //a lone pair or an empty orbital: no electron in the aromatic bonds
                free++;
            }
            if (i == 0 || Math.abs(free) < Math.abs(best)) {
                best = free;
            }
        }
        return Valence.createExactValence(best);
    }
}
