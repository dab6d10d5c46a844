/*
 * Computes the free valence electron count for column-15 atoms, with nitrogen on a base of 3 and
 * the heavier elements on a base of 5. The entry method checks the column, throwing
 * ValenceColumnException otherwise. It first accepts six-coordinate anions bearing six
 * single-bonded chlorine or fluorine ligands. Nitrogen then adjusts for charge and neutral
 * nitrogen–oxygen double bonds, with options that choose a pentavalent limit. The other elements
 * derive an implicit-hydrogen term from bonds and charge, then subtract it from 5.
 */
package beldetia.core.calculations.valencecheck;

import beldetia.core.ChemConst;
import beldetia.struc.BondType;

import java.util.logging.Level;
import java.util.logging.Logger;

final class FreeValenceElectronCountForColumn15 {
	private static final Logger logger = Logger.getLogger(FreeValenceElectronCountForColumn15.class.getName());

	/**
	 * Besides the nitrogen base, this also caps radicals and, for non-positive charges, the
	 * absolute charge plus radicals for every element in the column.
	 */
	private static final int N_VALENCE = 3;
	private static final int NOT_N_VALENCE = 5;
	

	private FreeValenceElectronCountForColumn15() {
	}

	static final<AtomReference> Valence checkValencefor15Group(final ValenceCalculatorUtil.AtomInfo<AtomReference> atomInfo) throws ValenceColumnException {
		// Uses the default options, so the nitrogen limit follows ValenceCheckOptions.DEFAULT.
		return checkValencefor15Group(atomInfo, ValenceCheckOptions.DEFAULT);
	}

	static final<AtomReference> Valence checkValencefor15Group(final ValenceCalculatorUtil.AtomInfo<AtomReference> atomInfo, final ValenceCheckOptions valenceCheckOptions) throws ValenceColumnException {
		if(logger.isLoggable(Level.FINER)) {
			logger.finer("Checking valence for the 15th group.");
		}
		Valence valence = null;
		final int atomNumber = atomInfo.getAtno();
		
		if(ChemConst.getColumn(atomNumber) == 15) {
			final int electronCountInBonds = atomInfo.getElectronCountInBonds();
			final int charge = atomInfo.getCharge();
			final int freeRadicalCount = atomInfo.getRadicalCount();
			final int implicitHCount = atomInfo.getImplicitHCount();
			if(electronCountInBonds == 6) {
				if(isHexaFluoroPhosphate(atomInfo)) {
					// Such a hexahalide anion is accepted, yielding minus the implicit hydrogen
					// count.
					return Valence.createExactValence(-implicitHCount);
				}
			}
			if(atomNumber == 7) {
				valence = checkValenceOfN(atomInfo, N_VALENCE, electronCountInBonds, charge, freeRadicalCount, implicitHCount, valenceCheckOptions);
			} else {
				valence = checkValenceOfPAsSbBi(NOT_N_VALENCE, electronCountInBonds, charge, freeRadicalCount, implicitHCount);
			}
			return valence;
		} else {
			throw new ValenceColumnException("Calling column 15 for atom" + atomNumber);
		}
	}

	private static<AtomReference> Valence checkValenceOfN(final ValenceCalculatorUtil.AtomInfo<AtomReference> atomInfo, final int valence, final int electronCountInBonds,
			final int charge, final int freeRadicalCount, final int implicitHCount, final ValenceCheckOptions valenceCheckOptions) {
		if(logger.isLoggable(Level.FINEST)) {
			logger.finest("Checking valence for the Nitrogen.");
		}
		// Charges up to +1 pass through unchanged and larger charges fold back, e.g. +2 gives 0
		// and +3 gives -1. NH4+ with four bonds then gives 3-4+1-0=0.
		final int impHfromCharge = calcImpHFromChargeForNitrogen(charge);
		if(impHfromCharge < -N_VALENCE) {
			return Valence.createValenceError();
		}
		if(freeRadicalCount > N_VALENCE) {
			return Valence.createValenceError();
		}
		if((charge + freeRadicalCount) > 5) {
			return Valence.createValenceError();
		}
		// Positive charges skip the negative-charge limit and the nitro-style check.
		if(charge > 0) {
		} else if((Math.abs(charge) + freeRadicalCount) > N_VALENCE) {
			return Valence.createValenceError();
		} else if(charge == 0) {
			final int electronCountInBondsWithoutImpH = electronCountInBonds - implicitHCount;
			// Only a neutral nitrogen with four or more non-hydrogen bond electrons plus radicals
			// is tested for double-bonded oxygens.
			if((electronCountInBondsWithoutImpH + freeRadicalCount) >= 4) {
				final int doubleBondO = atomInfo.getDoubleBondOxygen();
				if(doubleBondO >= 1) {
					return setValenceOfNWithDoubleBondO(doubleBondO, electronCountInBonds, freeRadicalCount, valenceCheckOptions);
				}
			}
		}
		return setValenceOfN(valence, electronCountInBonds, impHfromCharge, freeRadicalCount);
	}

	private static Valence setValenceOfNWithDoubleBondO(final int doubleBondO, final int electronCountInBonds, final int freeRadicalCount,
			final ValenceCheckOptions valenceCheckOptions) {
		if(logger.isLoggable(Level.FINEST)) {
			logger.finest("SetValenceOfNWithDoubleBondO method called.");
		}
		// With traditional nitrogens allowed, the limit is 5 instead of 3.
		final int maxValence = valenceCheckOptions.isTraditionalNitrogensAllowed() ? NOT_N_VALENCE : N_VALENCE;
		Valence valence;
		if(doubleBondO == 2) {
			// With two oxygens, a total of 4 or the limit gives 0. Otherwise the result is the
			// limit minus the total, e.g. a nitro group with 5 bond electrons and limit 3 gives
			// -2.
			valence = Valence.createExactValence((((electronCountInBonds + freeRadicalCount) != 4) && ((electronCountInBonds + freeRadicalCount) != maxValence))
					? maxValence - electronCountInBonds - freeRadicalCount
					: 0);
		} else {
			valence = Valence.createExactValence(maxValence - electronCountInBonds - freeRadicalCount);
		}
		return valence;
	}

	private static Valence setValenceOfN(final int valence, final int elcountInBond, final int impHfromCharge, final int radical) {
		if(logger.isLoggable(Level.FINEST)) {
			logger.finest("SetValenceOfN method called.");
		}
		final int freeValenceElectronCount = valence - elcountInBond + impHfromCharge - radical;
		return Valence.createExactValence(freeValenceElectronCount);
	}

	private static int calcImpHFromChargeForNitrogen(final int nCharge) {
		return (nCharge <= 1) ? nCharge : (2 - nCharge);
	}

	private static Valence checkValenceOfPAsSbBi(final int valence, final int electronCountInBond, final int charge, final int freeRadicalCount, final int implicitHCount) {
		if(logger.isLoggable(Level.FINEST)) {
			logger.finest("Checking valence for the P, As, Sb, Bi.");
		}
		if((charge > 5) || (charge < -3)) {
			return Valence.createValenceError();
		}
		if(freeRadicalCount > 3) {
			return Valence.createValenceError();
		}
		if(charge > 0) {
			if((charge + freeRadicalCount) > 5) {
				return Valence.createValenceError();
			}
		} else if((Math.abs(charge) + freeRadicalCount) > N_VALENCE) {
			return Valence.createValenceError();
		}
		// The bond term adds 2 to bond electrons plus radicals unless that total exceeds 3 and the
		// atom is charged or still exceeds 3 without implicit hydrogens. So PCl3 gives 3+2=5 and
		// free 5-5=0, while PCl5 gives 5 and free 0.
		final int impHfromBond = setImpHFromBonds(electronCountInBond, freeRadicalCount, implicitHCount, charge);
		// For PH4+, the bond term is 4 and the charge term 1, giving 5-4-1=0. For P- with two
		// bonds, it is 5-4-1=0.
		final int impHfromCharge = (charge == 0) ? 0 : setImpHFromChargeForPAsSbBi(charge, electronCountInBond, freeRadicalCount, implicitHCount);
		final int freeValenceElectronCount = valence - impHfromBond - impHfromCharge;
		return Valence.createExactValence(freeValenceElectronCount);
	}

	private static int setImpHFromChargeForPAsSbBi(final int charge, final int electronCountInBond, final int freeRadicalCount, final int implicitHCount) {
		int impHfromCharge;
		// A positive charge on an atom with at most three bond electrons contributes charge-2,
		// e.g. +1 gives -1. All other charges contribute their absolute value.
		if(electronCountInBond <= 3 && charge > 0) {
			impHfromCharge = charge - 2;
		} else {
			impHfromCharge = Math.abs(charge);
		}
		return impHfromCharge;
	}

	private static int setImpHFromBonds(final int electronCountInBond, final int freeRadicalCount, final int implicitHCount, final int charge) {
		int impHfromBond;
		if(((electronCountInBond + freeRadicalCount) > 3) && ((charge != 0) || ((electronCountInBond + freeRadicalCount - implicitHCount) > 3))) {
			impHfromBond = electronCountInBond + freeRadicalCount;
		} else {
			impHfromBond = electronCountInBond + freeRadicalCount + 2;
		}
		return impHfromBond;
	}

	private static<AtomReference> boolean isHexaFluoroPhosphate(final ValenceCalculatorUtil.AtomInfo<AtomReference> atomInfo) {
		final int atomNumber = atomInfo.getAtno();
		// The atomic-number floor excludes nitrogen, so only heavier members of the column
		// qualify.
		if(atomNumber >= 15) {
			final int charge = atomInfo.getCharge();
			final int freeRadicalCount = atomInfo.getRadicalCount();
			if((charge == -1) && (freeRadicalCount == 0)) {
				final int numberOfChlorineInSpecificBondType = ValenceCalculatorUtil.numberOfSpecificLigandWithSpecificBondType(atomInfo.getMol(),
						atomInfo.getAtom(), 17, BondType.SINGLE);
				final int numberOfFluorineInSpecificBondType = ValenceCalculatorUtil.numberOfSpecificLigandWithSpecificBondType(atomInfo.getMol(),
						atomInfo.getAtom(), 9, BondType.SINGLE);
				if((numberOfChlorineInSpecificBondType == 6) || (numberOfFluorineInSpecificBondType == 6)) {
					return true;
				}
			}
		}
		return false;
	}
}
