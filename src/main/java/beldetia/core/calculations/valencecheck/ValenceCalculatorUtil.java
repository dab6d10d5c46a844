/*
 * Counts per-atom bond facts for valence checking. The static helpers count ligands by exact bond
 * type and atomic number, and flag atomic numbers 0 or above 109 as special. AtomInfo reads one
 * atom's ligands through MoleculeWithValence when it is built or when setAtom is called. It
 * tallies bonds per BondType ordinal, sums their basic electron count plus implicit hydrogens, and
 * notes any query bond. Oxygen counts are computed lazily on first request, and setAtom clears
 * every tally so one instance can be reused.
 */
package beldetia.core.calculations.valencecheck;

import beldetia.struc.BondType;

class ValenceCalculatorUtil {

	/**
	 * Index of the aromatic tally in AtomInfo.bonds, which is indexed by BondType ordinal.
	 */
	private static final int AROMATIC =  BondType.AROMATIC.ordinal();

	/**
	 * Counts the ligands of atom that are joined by exactly bondType and have atomic number
	 * atno. Returns 0 when the atom has no ligands.
	 */
	static <AtomReference> int numberOfSpecificLigandWithSpecificBondType(
			MoleculeWithValence<AtomReference> mol, AtomReference atom,
			int atno, BondType bondType) {

		int count = 0;
		for (int j = 0; j < mol.getLigandCount(atom); j++) {
			// Bond type must match exactly, so an aromatic bond is not counted as SINGLE or
			// DOUBLE.
			if	(mol.getLigandBondType(atom, j) == bondType &&
				 mol.getAtomicNumber(mol.getLigand(atom, j)) == atno) {
				count++;
			}
		}
		return count;
	}

	protected static <AtomReference> boolean isSpecialAtom(MoleculeWithValence<AtomReference> mol, AtomReference atom) {
		return isSpecialAtom(mol.getAtomicNumber(atom));
	}

	protected static boolean isSpecialAtom(int atno) {
		// For example, 0 and 110 are special, while 1 and 109 are not.
		return atno == 0 || atno > 109;
	}

	static class AtomInfo <AtomReference>{
		private int[] bonds = new int[BondType.values().length];
		private int electronCountInBonds = 0;

		private MoleculeWithValence <AtomReference>mol = null;
		private AtomReference atom = null;
		private int atno = 0;

		private int implicitHCount = 0;

		private int numOfSingleBondOxygen = 0;
		private int numOfDoubleBondOxygen = 0;

		private int ligandCount = 0;

		private boolean isOCalc = false;


		private boolean hasQueryBond = false;

		public int[] getBonds() {
			return bonds;
		}

		public int getElectronCountInBonds() {
			return electronCountInBonds;
		}

		public int getElectronCountInBondsWithAromatic(){
			int aromVal = bonds[AROMATIC];
			// Adds the aromatic count again at half weight, rounded down, on top of the basic
			// counts already summed: 2 aromatic bonds add 2+1=3, and 3 add 3+1=4.
			aromVal = aromVal+aromVal/2;
			return electronCountInBonds + aromVal;
		}

		public MoleculeWithValence <AtomReference> getMol() {
			return mol;
		}

		public AtomReference getAtom() {
			return atom;
		}

		public boolean isAromatic() {
			return bonds[AROMATIC] > 0;
		}

		public boolean hasQueryBond() {
			return hasQueryBond;
		}

		public int getImplicitHCount() {
			return implicitHCount;
		}

		public int getAtno() {
			return atno;
		}

		public int getRadicalCount() {
			return mol.getRadicalCount(atom);
		}

		public int getCharge() {
			return mol.getCharge(atom);
		}

		public int getDoubleBondOxygen() {
			// Either oxygen getter fills both counts on its first call; later calls reuse them.
			if (!isOCalc) {
				calcSingleDoubleBondOxygen();
			}
			return numOfDoubleBondOxygen;
		}

		public int getSingleBondOxygen() {
			if (!isOCalc) {
				calcSingleDoubleBondOxygen();
			}
			return numOfSingleBondOxygen;
		}

		public int getValenceProp() {
			return mol.getValenceProperty(atom);
		}

		public int getLigandCount() {
			return ligandCount;
		}

		/**
		 * Leaves mol and atom null, so setAtom must run before any method that reads the molecule.
		 */
		public AtomInfo() {
		}

		public AtomInfo(MoleculeWithValence <AtomReference>mol, AtomReference atom) {
			this.atom = atom;
			this.mol = mol;
			atno = this.mol.getAtomicNumber(this.atom);
			ligandCount = this.mol.getLigandCount(this.atom);
			calculate();
		}

		public void setAtom(MoleculeWithValence <AtomReference>mol, AtomReference atom) {
			this.atom = atom;
			this.mol = mol;
			atno = this.mol.getAtomicNumber(this.atom);
			ligandCount = this.mol.getLigandCount(this.atom);
			// Every tally is cleared because calculate and calcSingleDoubleBondOxygen add onto
			// existing values; otherwise the previous atom's counts would carry over.
			isOCalc = false;
			for(int i = 0; i < bonds.length; i++) {
				bonds[i] = 0;
			}
			electronCountInBonds = 0;
			implicitHCount = 0;
			numOfDoubleBondOxygen = 0;
			numOfSingleBondOxygen = 0;
			calculate();
		}

		private void calcSingleDoubleBondOxygen(){
			isOCalc = true;
			// Only oxygen ligands (atomic number 8) on SINGLE or DOUBLE bonds are counted; other
			// bond types to oxygen are skipped.
			for (int i = 0; i < mol.getLigandCount(atom); i++) {
				if (mol.getLigandAtno(atom, i) == 8) {
					BondType bondType = mol.getLigandBondType(atom, i);
					if (bondType == BondType.SINGLE) {
						numOfSingleBondOxygen++;
					} else if (bondType == BondType.DOUBLE) {
						numOfDoubleBondOxygen++;
					}
				}
			}
		}

		private void calculate() {
			hasQueryBond = false;
			implicitHCount = mol.getImplicitHCount(atom);
			BondType ligandBondType;
			for (int i = 0; i < ligandCount; i++) {
				ligandBondType = mol.getLigandBondType(atom, i);
				if (ligandBondType.isQueryBond()) {
					hasQueryBond = true;
					// Stops at the first query bond: bonds and electronCountInBonds then cover
					// only the ligands before it, and implicit hydrogens are never added.
					return;
				}
				electronCountInBonds += ligandBondType.getBasicElectronCount();
				bonds[ligandBondType.ordinal()]++;
			}
			electronCountInBonds = electronCountInBonds + implicitHCount;
		}
		
		@Override
		public String toString() {
			StringBuffer buff = new StringBuffer("");
			buff.append("The atom reference is: "+atom+"\n");			
			buff.append("ImplicitHCount = "+implicitHCount+"\n");
			buff.append("Electrons in bounds = "+electronCountInBonds+"\n");
			buff.append("The bonds of the atom:"+"\n");
			buff.append("Single bonds: "+bonds[1]+"\n");
			buff.append("Double bonds: "+bonds[2]+"\n");
			buff.append("Triple bonds: "+bonds[3]+"\n");
			buff.append("Aromatic bonds: "+bonds[AROMATIC]+"\n");
			buff.append("Charge: "+getCharge()+"\n");
			buff.append("Radical count: "+getRadicalCount());
			return buff.toString();
		}
	}
}
