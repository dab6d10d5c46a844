/*
 * Computes the free valence electron count for column-16 atoms from a base valence of 2. The entry
 * method checks the column, throwing ValenceColumnException otherwise, and rejects more than two
 * radicals. Oxygen applies a charge-dependent correction to 2 minus bond electrons and radicals.
 * The heavier elements branch on the sign of the charge, and neutral ones step through expanded
 * valences of 2, 4 and 6.
 */
package beldetia.core.calculations.valencecheck;

import beldetia.core.ChemConst;

import java.util.logging.Level;
import java.util.logging.Logger;

final class FreeValenceElectronCountForColumn16 {
	private static final Logger logger = Logger.getLogger(FreeValenceElectronCountForColumn16.class.getName());
	
	
	
	private static final int VALENCE = 2;

	

	private FreeValenceElectronCountForColumn16() {}

	static final <AtomReference> Valence checkValencefor16Group(final ValenceCalculatorUtil.AtomInfo<AtomReference> atomInfo) throws ValenceColumnException {
		if(logger.isLoggable(Level.FINER)) {
			logger.finer("Checking valence for the 16th group.");
		}
		Valence valence = null;

		final int atomNumber = atomInfo.getAtno();
		
		if(ChemConst.getColumn(atomNumber) == 16) {
			final int electronCountInBonds = atomInfo.getElectronCountInBonds();
			final int freeRadicalCount = atomInfo.getRadicalCount();
			if(freeRadicalCount > VALENCE) {
				return Valence.createValenceError();
			}
			final int charge = atomInfo.getCharge();
			if(atomNumber == 8) {
				valence = checkValenceForO(electronCountInBonds, charge, freeRadicalCount);
			} else {
				final int implicitHCount = atomInfo.getImplicitHCount();
				valence = checkValenceForS(atomInfo, electronCountInBonds, charge, freeRadicalCount, implicitHCount);
			}
			return valence;
		} else {
			throw new ValenceColumnException("Calling column 16 for atom number: " + atomNumber);
		}
	}

	private static<AtomReference> Valence checkValenceForS(final ValenceCalculatorUtil.AtomInfo<AtomReference> atomInfo, final int electronCountInBonds, final int charge, final int freeRadicalCount, final int implicitHCount) {
		if(logger.isLoggable(Level.FINEST)) {
			logger.finest("Checking valence for the S, Se, Te, Po.");
		}
		int freeValenceElectronCount = 0;
		final int sumOfValenceElectrons = electronCountInBonds + freeRadicalCount;
		final int sumOfValenceElectronsWithoutImplicitHydrogens = sumOfValenceElectrons - implicitHCount;
		if(charge == 0) {
			// A neutral atom is routed by its total and its total without implicit hydrogens.
			freeValenceElectronCount = checkSToPoWithNoCharge(atomInfo, electronCountInBonds, freeRadicalCount, implicitHCount, sumOfValenceElectrons,
					sumOfValenceElectronsWithoutImplicitHydrogens);
		} else if(charge < 0) {
			if(charge < -2) {
				return Valence.createValenceError();
			}
			boolean isExpanded = false;
			// The base is 1 for charge -1 and 0 for charge -2, e.g. S- with one bond gives 1-1=0.
			final int defaultValence = charge == -2 ? 0 : 1;
			freeValenceElectronCount = defaultValence - sumOfValenceElectrons;
			// A deficit of 4 or more is forgiven by 4 only when exactly two oxygens are
			// double-bonded, e.g. charge -1 with five bond electrons gives 1-5+4=0.
			if(freeValenceElectronCount <= -4) {
				isExpanded = atomInfo.getDoubleBondOxygen() == 2;
			}
			if(isExpanded) {
				freeValenceElectronCount += 4;
			}
		} else {
			if(charge > 6) {
				return Valence.createValenceError();
			}
			if(atomInfo.getAtno() == 16) {
				// Sulfur with charge +1 and fewer than four non-hydrogen bond electrons uses base
				// 4, e.g. a sulfonium with three bonds gives 4-3-1=0. Every other positive sulfur
				// uses base 6.
				freeValenceElectronCount = sumOfValenceElectronsWithoutImplicitHydrogens < 4 && charge == 1 ? (4 - sumOfValenceElectrons - charge) : (6 - sumOfValenceElectrons - charge);
			} else {
				freeValenceElectronCount = checkPositiveSeTePo(charge, implicitHCount, sumOfValenceElectrons);
			}
		}
		return Valence.createExactValence(freeValenceElectronCount);
	}

	private static int checkPositiveSeTePo(final int charge, final int implicitHCount, final int sumOfValenceElectrons) {
		int freeValenceElectronCount = 0;
		// Charges above 4 use base 6, and charges 3 or 4 use base 6 only when the total plus the
		// charge exceeds 4, otherwise base 4.
		if(charge > 4) {
			freeValenceElectronCount = 6 - charge - sumOfValenceElectrons;
		} else if(charge > 2) {
			if((sumOfValenceElectrons + charge) > 4) {
				freeValenceElectronCount = 6 - charge - sumOfValenceElectrons;
			} else {
				freeValenceElectronCount = 4 - charge - sumOfValenceElectrons;
			}
		} else {
			// For charges 1 and 2, the base is picked from the non-hydrogen total plus the charge,
			// e.g. Se+ with three explicit bonds gives 4-1-3=0. Implicit hydrogens are then
			// subtracted once more.
			final int sumOfValenceElectronsWithoutImpH = sumOfValenceElectrons - implicitHCount;
			if((sumOfValenceElectronsWithoutImpH + charge) > 4) {
				freeValenceElectronCount = 6 - charge - sumOfValenceElectronsWithoutImpH;
			} else if((sumOfValenceElectronsWithoutImpH + charge) > 2) {
				freeValenceElectronCount = 4 - charge - sumOfValenceElectronsWithoutImpH;
			} else {
				freeValenceElectronCount = 2 - charge - sumOfValenceElectronsWithoutImpH;
			}
			freeValenceElectronCount = freeValenceElectronCount - implicitHCount;
		}
		return freeValenceElectronCount;
	}

	private static<AtomReference> int checkSToPoWithNoCharge(final ValenceCalculatorUtil.AtomInfo<AtomReference> atomInfo, final int electronCountInBond, final int freeRadicalCount,
			final int implicitHCount, final int sumOfValenceElectron, final int sumOfValenceElectronWithoutImpH) {
		int freeValenceElectron = 0;
		// An isolated neutral atom with no bonds or radicals reports 2 free valences.
		if(sumOfValenceElectron == 0) {
			freeValenceElectron = VALENCE;
		} else if(sumOfValenceElectron > 6) {
			// Totals above 6 pick base 6, 4 or 2 from the non-hydrogen total, so implicit
			// hydrogens can lower the chosen base.
			if(sumOfValenceElectronWithoutImpH > 4) {
				freeValenceElectron = 6 - sumOfValenceElectron;
			} else if(sumOfValenceElectronWithoutImpH > 2) {
				freeValenceElectron = 4 - sumOfValenceElectron;
			} else {
				freeValenceElectron = VALENCE - sumOfValenceElectron;
			}
		} else if(sumOfValenceElectron == 3) {
			freeValenceElectron = -1;
		} else if(sumOfValenceElectron == 5) {
			if(implicitHCount > 0) {
				freeValenceElectron = -1;
			} else {
				freeValenceElectron = 1;
			}
		} else if((freeRadicalCount > 0) && (sumOfValenceElectronWithoutImpH == 2)) {
			freeValenceElectron = 2 - sumOfValenceElectron;
		} else if(sumOfValenceElectronWithoutImpH < 3) {
			freeValenceElectron = 2 - sumOfValenceElectron;
		} else {
			// Remaining totals of 4 or 6 give 0 through their parity, e.g. a sulfoxide or sulfone.
			freeValenceElectron = sumOfValenceElectron % 2;
		}
		return freeValenceElectron;
	}

	private static Valence checkValenceForO(final int electronCountInBonds, final int charge, final int freeRadicalCount) {
		if(logger.isLoggable(Level.FINEST)) {
			logger.finest("Checking valence for the Oxygen.");
		}
		final int freeValenceElectronCount = VALENCE - electronCountInBonds - freeRadicalCount;
		// Charge 0 and charge 6 leave the base result unchanged, and charges outside -2..6 are
		// errors.
		if(charge == 0 || charge == 6) {
			return Valence.createExactValence(freeValenceElectronCount);
		} else if(charge < -2 || charge > 6) {
			return Valence.createValenceError();
		} else if(charge < 0) {
			// A negative charge adds to the result, e.g. O- with one bond gives -1+(2-1-0)=0.
			return Valence.createExactValence(charge + freeValenceElectronCount);
		} else if(charge == 5) {
			return Valence.createExactValence(freeValenceElectronCount - 1);
		} else if(charge == 2) {
			return Valence.createExactValence(freeValenceElectronCount + 2);
		} else {
			// Charges 1, 3 and 4 add the charge's parity, e.g. O+ with three bonds gives 2-3+1=0.
			return Valence.createExactValence(freeValenceElectronCount + charge % 2);
		}
	}

}
