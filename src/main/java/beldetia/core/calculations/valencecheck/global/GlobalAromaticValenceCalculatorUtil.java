package beldetia.core.calculations.valencecheck.global;

import beldetia.core.calculations.valencecheck.MoleculeWithValence;
import beldetia.struc.BondType;
import beldetia.struc.PeriodicSystem;

public class GlobalAromaticValenceCalculatorUtil {

	/**
	 * These arrays are shared and returned as they are by every call, so callers must not write
	 * into them. The empty valenceError array means no count is possible.
	 */
	public static int[] valenceError = new int[0];
	private static int[] zero = new int[]{0};
	public static int[] one = new int[]{1};
	private static int[] two = new int[]{2};
	private static int[] oneOrTwo = new int[]{1,2};
	private static int[] zeroOrOne = new int[]{0,1};
	/**
	 * Returns the delocalized electron counts the atom may give to an aromatic system.
	 */
	static <AtomReference> int[] getPossibleDelocElectronCount(MoleculeWithValence<AtomReference> mol, AtomReference atom) {
		final int charge = mol.getCharge(atom);
		final int ligandCount = mol.getLigandCount(atom);
		final int radCount = mol.getRadicalCount(atom);
		//In case there is more than one delocalized electron
		// or it has to handle unusual valances
		// it can not be handled
		if ((charge * charge > 1) || (ligandCount + radCount > 3)
			|| (mol.getAtomicNumber(atom) > 16))
		{		
			return valenceError;
		}
		int[] delocalizedElectronCount = null;
		// The charge shifts the column. For example, N+ gives 6 (carbon-like, one electron) and C-
		// gives 7 (nitrogen-like).
		final int handledCol = getCorrectedColumnNumber(mol, atom);
		switch (handledCol) {
			case 6:
				delocalizedElectronCount = one;
				break;
				
			case 7:
				delocalizedElectronCount = calculateNitrogenLikeDelocalizedElectronCount(mol, atom);
				break;
			
			case 8:
				delocalizedElectronCount = calculateOxygenLikeDelocalizedElectronCount(mol, atom);
				break;
				
			case 5:
				delocalizedElectronCount = calculateBoronLikeDelocalizedElectronCount(mol, atom);
				break;
				
			default:
				delocalizedElectronCount = valenceError;
				break;
		}
		return delocalizedElectronCount;
	}
	
	public static <AtomReference> int[] calculateNitrogenLikeDelocalizedElectronCount(MoleculeWithValence<AtomReference> mol, AtomReference atom) {
		//calculate the possible number of electron count in case of nitrogen
		final int ligandCount = mol.getLigandCount(atom);
		final int radicalCount = mol.getRadicalCount(atom);
		
		// With three ligands or a radical, a nitrogen-like atom gives exactly two electrons;
		// otherwise it gives one or two.
		if (ligandCount == 3 || radicalCount != 0) return two;
		return oneOrTwo;
	}
	
	public static <AtomReference> int[] calculateOxygenLikeDelocalizedElectronCount(MoleculeWithValence<AtomReference> mol, AtomReference atom) {
		return two;
	}
	
	public static <AtomReference> int[] calculateBoronLikeDelocalizedElectronCount(MoleculeWithValence<AtomReference> mol, AtomReference atom) {
		//calculate the possible number of electron count in case of boron
		final int ligandCount = mol.getLigandCount(atom);
		final int radicalCount = mol.getRadicalCount(atom);
		
		// With three ligands or a radical, a boron-like atom gives no electron; otherwise it gives
		// zero or one.
		if (ligandCount == 3 || radicalCount != 0) return zero;
		return zeroOrOne;
	}
	
	private static <AtomReference> int getCorrectedColumnNumber(MoleculeWithValence<AtomReference> mol, AtomReference atom) {
		int correctedAtno = mol.getAtomicNumber(atom);
		final int charge = mol.getCharge(atom);
		
		//third row atoms are handled like their second row counterparts
		if (correctedAtno > 8) correctedAtno -= 8;
		if (charge == 0)  {
			// Only neutral atoms get the exocyclic correction. For example, neutral carbon with a
			// double-bonded oxygen gives 6 - 1 = 5 (boron-like). A correction of -1000 pushes the
			// column out of 5..8.
			return correctedAtno + exocyclicBondCorrection(mol, atom);
		} else {
			return correctedAtno - charge;
		}
	}
	
	/**
	 * Returns a correction of the basic column number of the atom. A negative value
	 * indicates that the charge on the atom might be positive, which is the case if there
	 * is a double bonded ligand on the exo position of the atom.
	 * 
	 * @return the correction, or 0 if no correction is needed
	 */
	public static <AtomReference> int exocyclicBondCorrection(MoleculeWithValence<AtomReference> mol, AtomReference atom) {
		final int ligandCount = mol.getLigandCount(atom);
		// Only atoms with three or more ligands are checked. The first double-bonded ligand with a
		// nonzero result decides.
		if (ligandCount > 2) {
			final int centerAtno = mol.getAtomicNumber(atom);
			
			AtomReference nb;
			for (int i = 0; i <ligandCount; i++) {				
				nb = mol.getLigand(atom, i);
				if (mol.getLigandBondType(atom, i) == BondType.DOUBLE) {
					
					int ligandCheck;
					if ((ligandCheck = ligandCheck(mol, centerAtno, nb, false)) != 0) {
							return ligandCheck;
					}
				}
 			}
		}
		return 0;
	}
	
	/**
	 * Returns -1 for an accepted exocyclic double-bond partner, -1000 for a rejected one, and 0
	 * otherwise. Only centers 6, 7, 14 and 15 can give a nonzero result.
	 */
	static <AtomReference> int ligandCheck(MoleculeWithValence<AtomReference> mol, final int centerAtno, AtomReference nb, boolean allowOxygen) {

			final int numOfNb = mol.getAtomicNumber(nb);
			if (centerAtno == 7 || centerAtno == 15) {
				if (numOfNb != 8) {
					return -1000;
				}
				return -1;
			} else if (centerAtno == 6 || centerAtno == 14) {
				if (numOfNb == 8) {
					return -1;
				} else if ((numOfNb == 7 || numOfNb == 15 || numOfNb == 16)
						&& (allowOxygen || !mol.isAtomInRing(nb))) {
					return -1;
				} else {
					// Any other neighbour of carbon or silicon within the periodic table falls
					// through to 0.
					if (numOfNb > PeriodicSystem.getElementCount()) {
						// if the neighbour is a special one
						if (mol.isAcceptedSpecialLigand(nb)
								&& (allowOxygen || !mol.isAtomInRing(nb)))
							return -1;
						else
							// not error,
							// no further check is needed
							return -1000;
					}
				}
			}
		return 0;
	}
}
