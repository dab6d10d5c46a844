/*
 * Computes the free valence electron count of a column-1 atom from its atom info, returning an
 * exact value or an error valence. The entry method rejects other columns with a
 * ValenceColumnException and rejects more than one radical. It then passes bond electrons, charge
 * and radicals to a hydrogen rule or a rule for the other column-1 elements.
 */
package beldetia.core.calculations.valencecheck;

import beldetia.core.ChemConst;

import java.util.logging.Level;
import java.util.logging.Logger;

final class FreeValenceElectronCountForColumn1 {
	private static final Logger logger = Logger.getLogger(FreeValenceElectronCountForColumn1.class.getName());

	private FreeValenceElectronCountForColumn1() {}

	/**
	 * Callers must only pass column-1 atoms: any other column throws instead of returning an error
	 * valence.
	 */
	static final<AtomReference> Valence checkValencefor1Group(final ValenceCalculatorUtil.AtomInfo<AtomReference> atomInfo) throws ValenceColumnException {
		if(logger.isLoggable(Level.FINER)) {
			logger.finer("Checking valence for the 1st group.");
		}
		final int atomNumber = atomInfo.getAtno();
		if(ChemConst.getColumn(atomNumber) == 1) {
			final int electronCountInBonds = atomInfo.getElectronCountInBonds();
			final int freeRadicalCount = atomInfo.getRadicalCount();
			if(freeRadicalCount > 1) {
				return Valence.createValenceError();
			}
			final int charge = atomInfo.getCharge();
			return (atomNumber == 1) ? checkValenceOfH(electronCountInBonds, charge, freeRadicalCount) : checkValenceOf1stGroupMetals(electronCountInBonds, charge, freeRadicalCount);
		} else {
			throw new ValenceColumnException("Bad atom number: " + atomNumber);
		}
	}

	private static<AtomReference> Valence checkValenceOf1stGroupMetals(final int electronCountInBonds, final int charge, final int freeRadicalCount) {
		if(logger.isLoggable(Level.FINEST)) {
			logger.finest("Checking valence for the 1st group metals.");
		}
		if(charge < 0 || charge > 1) {
			return Valence.createValenceError();
		}
		// An isolated neutral metal with no radical counts as satisfied (0) rather than 1. Other
		// cases subtract from 1, e.g. Na with one bond gives 1-1=0, and a bare Na+ gives
		// 1-0-0-1=0.
		final int freeValenceElectronCount = (electronCountInBonds == 0 && charge == 0 && freeRadicalCount == 0)
				? 0
				: (1 - electronCountInBonds - freeRadicalCount - charge);
		return Valence.createExactValence(freeValenceElectronCount);
	}

	private static<AtomReference> Valence checkValenceOfH(final int electronCountInBonds, final int charge, final int freeRadicalCount) {
		if(logger.isLoggable(Level.FINEST)) {
			logger.finest("Checking valence for the Hydrogen.");
		}
		final int absoluteValueOfCharge = Math.abs(charge);
		if(absoluteValueOfCharge > 1) {
			return Valence.createValenceError();
		}
		// The absolute charge is used, so H+ and H- both give 1-0-0-1=0 when bare.
		final int freeValenceElectronCount = (1 - electronCountInBonds - freeRadicalCount - absoluteValueOfCharge);
		// A result of exactly 1 is treated as invalid, so a bare, neutral, radical-free hydrogen
		// (1-0-0-0) is reported as an error.
		return freeValenceElectronCount == 1 ? Valence.createValenceError() : Valence.createExactValence(freeValenceElectronCount);
	}


}
