/*
 * Computes the free valence electron count for column-13 atoms, with boron and the heavier
 * elements on separate rules. The entry method checks the column, throwing ValenceColumnException
 * otherwise, and reads bond electrons, charge and radicals. Boron turns its charge into an
 * implicit-hydrogen adjustment, while the others branch on whether the atom has any bond
 * electrons.
 */
package beldetia.core.calculations.valencecheck;

import beldetia.core.ChemConst;

import java.util.logging.Level;
import java.util.logging.Logger;

final class FreeValenceElectronCountForColumn13 {
	private static final Logger logger = Logger.getLogger(FreeValenceElectronCountForColumn13.class.getName());

	private static final int VALENCE = 3;
	
	

	private FreeValenceElectronCountForColumn13() {}

	static final<AtomReference> Valence checkValencefor13Group(final ValenceCalculatorUtil.AtomInfo<AtomReference> atomInfo) throws ValenceColumnException {
		if(logger.isLoggable(Level.FINER)) {
			logger.finer("Checking valence for the 13th group.");
		}
		
		final int atomNumber = atomInfo.getAtno();
		
		if(ChemConst.getColumn(atomNumber) == 13) {
			final int electronCountInBonds = atomInfo.getElectronCountInBonds();
			final int charge = atomInfo.getCharge();
			final int freeRadicalCount = atomInfo.getRadicalCount();
			return (atomNumber == 5) ? checkValenceOfB(electronCountInBonds, charge, freeRadicalCount) : checkValenceOfAlGaInTl(electronCountInBonds, charge, freeRadicalCount);
		} else {
			throw new ValenceColumnException("Calling column 13 for atom" + atomNumber);
		}
	}

	private static Valence checkValenceOfB(final int electronCountInBonds, final int charge, final int freeRadicalCount) {
		if(logger.isLoggable(Level.FINEST)) {
			logger.finest("Checking valence for the Boron.");
		}
		// A B- with four bonds gets -1 here and gives 3-4-(-1)-0=0, and a B+ with two bonds gives
		// 3-2-1-0=0.
		final int implicitHCount = calcImpHFromCharge(charge);
		// A positive charge above 3, or a negative charge below -5, pushes the adjustment past 3
		// and is rejected.
		if(implicitHCount > VALENCE) {
			return Valence.createValenceError();
		}
		if(freeRadicalCount > 3) {
			return Valence.createValenceError();
		}
		final int freeValenceElectronCount = VALENCE - electronCountInBonds - implicitHCount - freeRadicalCount;
		return Valence.createExactValence(freeValenceElectronCount);
	}

	private static int calcImpHFromCharge(final int charge) {
		int implicitHCountFromCharge = 0;
		if(charge > 0) {
			implicitHCountFromCharge = charge;
		} else if(charge < 0) {
			// A negative charge lowers the count by two less than its size: -1 gives -1 and -2
			// gives 0.
			implicitHCountFromCharge = Math.abs(charge) - 2;
		}
		return implicitHCountFromCharge;
	}

	private static Valence checkValenceOfAlGaInTl(final int electronCountInBonds, final int charge, final int freeRadicalCount) {
		if(logger.isLoggable(Level.FINEST)) {
			logger.finest("Checking valence for the Al, Ga, In, Tl.");
		}
		final Valence valence;
		// An atom with no bonds must have a charge between 0 and 3, and charge plus radicals must
		// not exceed 3.
		if(electronCountInBonds == 0) {
			if((charge >= 0 && charge <= 3) && ((charge + freeRadicalCount) <= 3)) {
	
				if(charge == 0 && freeRadicalCount == 0) {
					valence = Valence.createExactValence(0);
				} else if(charge != 0 && freeRadicalCount == 0) {
					// A bare ion with charge 1 or 3 is accepted as 0, while charge 2 is an error.
					valence = (charge == 2) ? Valence.createValenceError() : Valence.createExactValence(0);
				} else if(freeRadicalCount != 0) {
					// With radicals, the radicals and the charge use up the valence, e.g. a
					// neutral atom with three radicals gives 3-3-0=0.
					valence = Valence.createExactValence(VALENCE - freeRadicalCount - charge);
				} else {
					valence = Valence.createValenceError();
				}
	
			} else {
				valence = Valence.createValenceError();
			}
		} else {
			if(charge >= -1) {
				// Bonded atoms accept charge -1, so an ion like AlCl4- gives 3-4-(-1)-0=0. Charges
				// below -1 are errors.
				valence = Valence.createExactValence(VALENCE - electronCountInBonds - charge - freeRadicalCount);
			} else {
				valence = Valence.createValenceError();
			}
		}
		return valence;
	}
}
