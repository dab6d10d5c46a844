package beldetia.core.calculations.valencecheck;

import beldetia.core.ChemConst;
import beldetia.struc.BondType;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Valence checker for atoms of column 17 ( aka the halogens ).
 */
final class FreeValenceElectronCountForColumn17 {
    
    private static final Logger logger = Logger.getLogger(FreeValenceElectronCountForColumn17.class.getName());
    
    /**
     * Private constructor: forbid this class from being instantiated.
     */
    private FreeValenceElectronCountForColumn17() {
        
    }
    
    /**
     * The default valence value for atoms of group 17.
     */
    private static final int VALENCE = 1;
    
    /**
     * Performs a valence check for the incoming atom that is a member of the
     * 17th column of the periodic table. This column contains the halogens:
     * fluorine, chlorine, bromine and iodine. Tennesine is also a halogen, but
     * it's an artificial element.
     * The methods returns the free valence of an atom. This value is based on
     * the number of participating electrons in the chemical bonds, the number
     * of implicit hydrogen atoms, the charge of the atom and the radical count.
     * The basic valence rules are: 0 free electron for one electron connection,
     * 2 free electrons for two electron connections and 4 free electrons for
     * three electron connections. The halogens are an exception to this rule
     * regarding valence. By default, the one electron connections are the
     * desired valences. This also applies to three electron connections when the
     * incoming halogen atom is bonded with a single bond to a halogen other than
     * fluorine or to a oxygen atom while also bonded with a double bond to
     * another oxygen atom.
     *
     * @param <AtomReference> the atom type
     * @param info The description of the examined atom.
     * @return The free valence value of the examined atom.
     * @exception ValenceColumnException if the atom number of the incoming
     * atom is not in range [9, 17, 35, 53, 85].
     */
    static <AtomReference> Valence checkValenceFor17Group(ValenceCalculatorUtil.AtomInfo<AtomReference> info) throws ValenceColumnException {
        if (logger.isLoggable(Level.FINER)) {
            logger.finer("Checking valence for the 17th group.");
        }

        final int atno = info.getAtno();
        // The column test runs before any counting, so a non-halogen never reaches the charge
        // rules; a mismatch is thrown, not reported as a valence error.
        if (ChemConst.getColumn(atno) != 17) {
            throw new ValenceColumnException("Calling column 17 for atom number: " + atno);
        }

        Valence valence = null;

        final int er = info.getElectronCountInBonds();
        final int ch = info.getCharge();
        final int rc = info.getRadicalCount();
        // Only the anion branch adds radicals to the bond electrons; the neutral and cationic
        // branches use er and rc separately.
        final int numberOfPartcipatingElectrons = er + rc;

        int numberOfFreeElectrons = 0;

        // Every integer charge falls into exactly one branch (below -1, -1, 0, +1, above +1), so
        // numberOfFreeElectrons is always set unless the method has already returned.
        if (ch < 0) {
            if (ch == -1) {
                // A halide anion is already full: bare it gives 0, and one single bond (er 1) or
                // one radical gives -1.
                numberOfFreeElectrons = -numberOfPartcipatingElectrons;
            } else {
                //-2 and smaller charge causes invalid valence
                valence = Valence.createValenceError();
                return valence;
            }
        } else if (ch == 0) {
            if (rc == 0) {
                // Only the neutral, radical-free case depends on the ligands; every other case
                // uses counts alone.
                numberOfFreeElectrons = checkHalogensNoRadicalNoCharge(info);
            } else if (rc == 1) {
                // A neutral halogen radical is full by itself: bare it gives 0, one single bond
                // gives -1.
                numberOfFreeElectrons = -er;
            } else {
                //two or more radicals invalidates for halogen
                valence = Valence.createValenceError();
                return valence;
            }
        } else if (ch == 1) {
            if (rc == 0) {
                final int ih = info.getImplicitHCount();
                // er includes the implicit hydrogens, so this requires bond order 2 to real
                // neighbours; each implicit H then pushes the result below zero, e.g. er 3 with
                // one implicit H gives -1.
                if (er - ih == 2) {
                    //exactly two bonding electrons besides the implicit hydrogens
                    numberOfFreeElectrons = -ih;
                } else {
                    //any other bonding invalidates a positive halogen
                    valence = Valence.createValenceError();
                    return valence;
                }
            } else {
                valence = Valence.createValenceError();
                return valence;
            }
        } //+2 and bigger charge invalidates for halogens
        else if (ch > 1) {
            valence = Valence.createValenceError();
            return valence;
        }

        valence = Valence.createExactValence(numberOfFreeElectrons);
        return valence;
    }

    /**
     * Checks the valence of the halogens ( atom numbers [9, 17, 35, 53, 85] )
     * if their charge and radical count is zero. The halogens have a valence of
     * 1 in a one electron connection, 3 in a three electron connection. In
     * several situations, they can have 5 valence or 7 valence: iodine
     * connected with seven fluorine atoms, or a halogen other than fluorine
     * bonded to one oxygen with a single bond and to three oxygens with
     * double bonds.
     *
     * @param info The description of the examined atom.
     * @return The free valence of the examined atom with halogen attributes.
     * @throws NullPointerException if the AtomInfo instance is null.
     */
    private static <AtomReference> int checkHalogensNoRadicalNoCharge(ValenceCalculatorUtil.AtomInfo<AtomReference> info) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.finest("Checking valence for the halogens without radical and charge.");
        }
        // Stays -1 only when the valence is 7 and neither the iodine-fluorine nor the oxygen
        // pattern matches.
        int freeValenceElectron = -1;
        final int atno = info.getAtno();
        
        ////////////////////
        //valence computed
        //without the implicit hydrogen atoms!
        ///////////////////
        final int er = info.getElectronCountInBonds();
        //the hydrons are not contributing to the valence
        final int valence = er - info.getImplicitHCount();

        if (valence == 0) {//no bonds apart from implicit hydrogens
            // A bare halogen has one free electron and each implicit H uses one: one implicit H
            // gives 0, two give -1.
            freeValenceElectron = 1 - info.getImplicitHCount();
        } else if (valence == 1) {//one bond
            //the convention regarding valence for halogens: 1 bond == proper
            freeValenceElectron = -info.getImplicitHCount();
        } else if (valence == 3 || valence == 5) {
            //accepted only with suitable ligands
            if (isAcceptableHalogenAndOxygenLigands(info)) {
                // Accepted higher valence: only implicit hydrogens count against it, so without
                // them the result is 0.
                freeValenceElectron = -info.getImplicitHCount();
            } else {
                // Rejected: measured against valence 1 with implicit hydrogens included, e.g. er 3
                // with no H gives -2.
                freeValenceElectron = 1 - er;
            }
        } else if (valence == 7) {
            // Both tests below run; for a valence-7 iodine either match yields -ih, and matching
            // neither leaves -1.
            if (atno == 53) {
                //7 bonds between iodine and fluorine
                //each with a single bond
                if (ValenceCalculatorUtil.numberOfSpecificLigandWithSpecificBondType(info.getMol(),
                        info.getAtom(), 9, BondType.SINGLE) == 7) {
                    freeValenceElectron = -info.getImplicitHCount();
                }
            }
            // atno > 9 excludes fluorine; one single O plus three double O gives 1 + 3 * 2 = 7.
            if (atno > 9) {
                //4 oxygen bonds: 1 single and 3 double bonds
                final int singleBonds = info.getSingleBondOxygen();
                final int doubleBonds = info.getDoubleBondOxygen();
                if (singleBonds == 1 && doubleBonds == 3) {
                    freeValenceElectron = -info.getImplicitHCount();
                }
            }
        } else {
            //none of the above case reported
            //the valence is considered improper for this atom
            freeValenceElectron = 1 - er;
        }
        return freeValenceElectron;
    }

    /**
     * Checks if the ligands of a halogen atom are acceptable for a valence of
     * 3 or 5. Fluorine is never acceptable. The atom may only have single and
     * double bonds; every double bonded ligand has to be oxygen, every single
     * bonded ligand has to be oxygen, fluorine or chlorine, except at most one
     * single bonded ligand from columns 14 to 16.
     *
     * @param info The description of the examined atom.
     * @return true if the ligands for the atom is acceptable; false otherwise.
     */
    private static <AtomReference> boolean isAcceptableHalogenAndOxygenLigands(ValenceCalculatorUtil.AtomInfo<AtomReference> info) {
        //the incoming atom queried
        final int atno = info.getAtno();
        //fluorine cannot have a higher valence
        if (atno == 9) {
            return false;
        }
        final MoleculeWithValence mol = info.getMol();
        final Object atom = info.getAtom();
        final int numberOfLigands = mol.getLigandCount(atom);

        //the number of bonds
        final int[] bonds = info.getBonds();
        //only single and double bonds are allowed
        if ((bonds[BondType.SINGLE.ordinal()] + bonds[BondType.DOUBLE.ordinal()]) < numberOfLigands) {
            // Reached when the atom has more ligands than counted single and double bonds, i.e.
            // some ligand uses another bond type.
            return false;
        }
        //this will be set to true if the atom queried has a single bond to
        //an atom of columns 14 to 16
        boolean singleForOk = false;
        // The first rejected ligand ends the scan with false; true needs every ligand to pass.
        for (int i = 0; i < mol.getLigandCount(atom); ++i) {
            Object ligand = mol.getLigand(atom, i);
            final int ligandAtno = mol.getAtomicNumber(ligand);
            final BondType bt = mol.getLigandBondType(atom, i);

            //single bond
            if (bt == BondType.SINGLE) {
                // This test must come before the column test: oxygen is in column 16, and checking
                // it here keeps any number of O from using up the one column 14-16 slot.
                if (isAcceptedMultipleAtom(ligandAtno)) {
                    //any number of these is allowed
                    continue;
                } //if the first such single bond is not found yet
                else if (!singleForOk) {
                    //the ligand has to be from columns 14 to 16
                    if (!isCorrectColumn(ligandAtno)) {
                        return false;
                    }
                    singleForOk = true;
                } //a second such ligand - wrong
                else {
                    return false;
                }
            } //double bond
            else {
                //oxygen has to be connected to the atom
                if (ligandAtno != 8) {
                    // Every bond that is not single lands in this branch, so a non-oxygen partner
                    // rejects whatever the bond type.
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks if the given atom number (atno) may be single bonded to the halogen
     * any number of times.
     * 
     * @param atno The atom number of the atom which is queried.
     * @return True, if the atno param is oxygen, fluorine or chlorine; false otherwise.
     */
    private static boolean isAcceptedMultipleAtom(int atno) {
        //oxygen, fluorine and chlorine are allowed
        return atno == 8 || atno == 9 || atno == 17;
    }

    /**
     * Checks if the given atom is in the 14th, 15th or 16th column of the
     * periodic table.
     * 
     * @param atno The atom number of the atom which is queried.
     * @return True, if the atno param is a member of columns 14 to 16; false otherwise.
     */
    private static boolean isCorrectColumn(int atno) {
        final int col = ChemConst.getColumn(atno);
        // Accepts 14, 15 and 16 only.
        return col > 13 && col < 17;
    }
}
