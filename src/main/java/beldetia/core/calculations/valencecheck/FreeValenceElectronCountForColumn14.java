/*
 * Computes the free valence electron count for column-14 atoms from a base valence of 4. The entry
 * method checks the column, throwing ValenceColumnException otherwise. It rejects charges beyond
 * ±4 or more than three radicals, and sums bond electrons, absolute charge and radicals. Carbon,
 * silicon and germanium subtract that sum from 4, tin uses bond electrons without implicit
 * hydrogens, and every other column-14 number goes to the lead rule. The lead and tin rules share
 * a helper for atoms without bonds.
 */
package beldetia.core.calculations.valencecheck;

import beldetia.core.ChemConst;

import java.util.logging.Level;
import java.util.logging.Logger;

final class FreeValenceElectronCountForColumn14 {
	private static final Logger logger = Logger.getLogger(FreeValenceElectronCountForColumn14.class.getName());

	private static final int VALENCE = 4;
	

	private FreeValenceElectronCountForColumn14() {}

	static final<AtomReference> Valence checkValencefor14Group(final ValenceCalculatorUtil.AtomInfo<AtomReference> atomInfo) throws ValenceColumnException {
		if(logger.isLoggable(Level.FINER)) {
			logger.finer("Checking valence for the 14th group.");
		}
		final int atomNumber = atomInfo.getAtno();
		
		Valence valence = null;
		if(ChemConst.getColumn(atomNumber) == 14) {
			final int electronCountInBonds = atomInfo.getElectronCountInBonds();
			final int freeRadicalCount = atomInfo.getRadicalCount();
			final int charge = atomInfo.getCharge();
			final int absoluteValueOfCharge = Math.abs(charge); 
			if(absoluteValueOfCharge > VALENCE || freeRadicalCount > 3) {
				return Valence.createValenceError();
			}
			// Using the absolute charge makes a carbanion and a carbocation with three bonds both
			// give 4-(3+1+0)=0.
			final int sumOfValenceElectrons = electronCountInBonds + absoluteValueOfCharge + freeRadicalCount;
			final int freeValenceElectronCount = VALENCE - sumOfValenceElectrons;
			switch(atomNumber) {
				case 6:
					valence = Valence.createExactValence(freeValenceElectronCount);
					break;
				case 14:
					valence = Valence.createExactValence(freeValenceElectronCount);
					break;
				case 32:
					valence = Valence.createExactValence(freeValenceElectronCount);
					break;
				case 50:
					final int implicitHCount = atomInfo.getImplicitHCount();
					final int electronCountInBondsWithoutImpH = electronCountInBonds - implicitHCount;
					valence = checkValenceForSn(sumOfValenceElectrons, charge, freeRadicalCount, electronCountInBondsWithoutImpH);
					break;
				// Any column-14 atomic number other than 6, 14, 32 or 50 takes the lead rule.
				// Standalone here means no bond electrons at all, implicit hydrogens included.
				default:
					final boolean standalones = electronCountInBonds == 0;
					final int implHCount = atomInfo.getImplicitHCount();
					valence = checkValenceForPb(charge, freeRadicalCount, sumOfValenceElectrons, standalones, implHCount);
			}
			return valence;
		} else {
			throw new ValenceColumnException("Calling column 14 for atom number: " + atomNumber);
		}
	}

	private static Valence checkValenceForPb(final int charge, final int freeRadicalCount, final int sumOfValenceElectrons, final boolean standalones, final int implHCount) {
		if(logger.isLoggable(Level.FINEST)) {
			logger.finest("Checking valence for the Pb.");
		}
		final Valence valence;
		// A negative charge is an error for this branch, before the standalone split.
		if(charge < 0) {
			return Valence.createValenceError();
		}
		if(standalones) {
			valence = checkStandaloneAtoms(charge, freeRadicalCount, 82);
		} else {
			valence = checkValenceForNotStandalonePb(sumOfValenceElectrons, implHCount);

		}
		return valence;
	}

	private static Valence checkValenceForNotStandalonePb(final int sumOfValenceElectrons, final int implHCount) {
		if(logger.isLoggable(Level.FINEST)) {
			logger.finest("Checking valence for the not standalone Pb.");
		}
		int freeValenceElectronCount = 0;
		// The tiers use the count without implicit hydrogens, but the result subtracts the full
		// sum.
		final int sumOfValenceElectronsWithoutImpH = sumOfValenceElectrons - implHCount;
		// Above 6 the result is 4 minus the sum, and at 5 or 6 it reduces to minus the implicit
		// hydrogen count. At 3 or 4 it is 4 minus the sum, e.g. four bonds give 0. At 2 or less it
		// is 2 minus the sum, e.g. two bonds give 0.
		if(sumOfValenceElectronsWithoutImpH > 6) {
			freeValenceElectronCount = VALENCE - sumOfValenceElectrons;
		} else if(sumOfValenceElectronsWithoutImpH > 4) {
			freeValenceElectronCount = sumOfValenceElectronsWithoutImpH - sumOfValenceElectrons;
		} else if(sumOfValenceElectronsWithoutImpH > 2) {
			freeValenceElectronCount = 4 - sumOfValenceElectrons;
		} else {
			freeValenceElectronCount = 2 - sumOfValenceElectrons;
		}
		return Valence.createExactValence(freeValenceElectronCount);
	}

	private static Valence checkValenceForSn(final int sumOfValenceElectrons, final int charge, final int freeRadicalCount, final int electronCountInBondsWithoutImpH) {
		if(logger.isLoggable(Level.FINEST)) {
			logger.finest("Checking valence for the Sn.");
		}
		final Valence valence;
		if(charge < 0) {
			return Valence.createValenceError();
		}
		// If implicit hydrogens account for all bond electrons, the atom is checked as standalone.
		if(electronCountInBondsWithoutImpH <= 0) {
			valence = checkStandaloneAtoms(charge, freeRadicalCount, 50);
		} else if((electronCountInBondsWithoutImpH > 4) && ((sumOfValenceElectrons == 5) || (sumOfValenceElectrons == 6))) {
			valence = Valence.createExactValence(0);
		} else {
			// Any other count subtracts the sum from 4, e.g. two bonds give 4-2=2.
			valence = Valence.createExactValence(VALENCE - sumOfValenceElectrons);
		}
		return valence;
	}

	private static Valence checkStandaloneAtoms(final int charge, final int freeRadicalCount, final int atomNumber) {
		if(logger.isLoggable(Level.FINEST)) {
			logger.finest("Checking valence for the standalone Pb or Sn.");
		}
		int freeValenceElectronCount = 0;
		// An even charge with no radicals, such as a neutral atom or a 2+ or 4+ ion, is satisfied
		// outright.
		if(charge % 2 == 0 && freeRadicalCount == 0) {
			return Valence.createExactValence(0);
		}
		final int freeValenceElectronCountWithCharge = charge + freeRadicalCount;
		// For lead, charge plus radicals up to 4 yields only its parity, e.g. Pb+ or Pb3+ gives 1.
		// Tin, and lead above 4, instead subtract the total from 4, e.g. Sn+ gives 3.
		if(freeValenceElectronCountWithCharge <= 4 && atomNumber !=50) {
			freeValenceElectronCount = freeValenceElectronCountWithCharge % 2;
		} else {
			freeValenceElectronCount = VALENCE - freeValenceElectronCountWithCharge;
		}
		return Valence.createExactValence(freeValenceElectronCount);
	}

}
