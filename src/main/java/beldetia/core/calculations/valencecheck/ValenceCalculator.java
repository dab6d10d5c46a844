package beldetia.core.calculations.valencecheck;

import beldetia.core.ChemConst;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is the entry point to the valence checking API.
 * It calculates the valence of one or all atoms contained in a molecule.
 */
public class ValenceCalculator implements ValenceCheckIFace {
    
    /** 
     * The valence check options for this calculator.
     */
    private ValenceCheckOptions options = ValenceCheckOptions.DEFAULT;
    
    /**
     * The logger for this class.
     */
    private static Logger logger = Logger.getLogger(ValenceCalculator.class.getName());
    
    public ValenceCalculator() {}
    
    /**
     * options is handed on to the aromatic calculator and the column-15 checker as given.
     */
    public ValenceCalculator(ValenceCheckOptions options){
        this.options = options;
    }
    
    /**
     * Creates a calculator with the default options. The flag is ignored.
     * 
     * @param ignoreAmbiguousAromaticAtoms ignored
     */
    public ValenceCalculator(boolean ignoreAmbiguousAromaticAtoms) {

    }

    /**
     * Does nothing; the flag is ignored.
     *
     * @param ignore ignored
     * @see #ValenceCalculator(boolean)
     */
    public void setIgnoreAmbiguousAromaticAtoms(boolean ignore) {

    }

    /**
     * Selects the specific column and calls its check method. The valence
     * methods all return the FVE (Free Valence Electron) count.
     * 
     * The methods returns the free valence value of an atom. This value is based on
     * the number of participating electrons in the chemical bonds, the number
     * of implicit hydrogen atoms, the charge of the atom and the radical count.
     *
     * This method can be applied to any atom of a molecule to get the valence of
     * the atom.
     *
     * @param <AtomReference> the atom type
     * @param mol the molecule, that contains the examined atom.
     * @param atom the examined atom, whose valence shall be counted
     * @return The valence of the examined atom or an error code in case of
     * failure.
     * @throws beldetia.core.calculations.valencecheck.ValenceException If the valence calculation cannot be completed.
     */
    public <AtomReference> Valence calculateFreeValenceElectronCount(MoleculeWithValence<AtomReference> mol, AtomReference atom) throws ValenceException {
        // A fresh AtomInfo per call; the whole-molecule method reuses a single one instead.
        final ValenceCalculatorUtil.AtomInfo<AtomReference> info = new ValenceCalculatorUtil.AtomInfo<AtomReference>(mol, atom);
        if (logger.isLoggable(Level.FINER)) {
            logger.finer("AtomInfo is: " + info);
        }
        //special atoms and atoms with query bonds are not checked
        if (ValenceCalculatorUtil.isSpecialAtom(info.getAtno()) || info.hasQueryBond()) {
            if (logger.isLoggable(Level.FINER)) {
                logger.finer(atom + " is special atom, or has query bonds.");
            }
            // Special atoms and atoms with query bonds skip all charge, radical and column rules:
            // each implicit H counts as one used electron, e.g. two give -2.
            return Valence.createExactValence(-info.getImplicitHCount());
        }
        
        //get the valence property
        final int valenceProperty = mol.getValenceProperty(atom);
        // A set valence property (0 or more) overrides both the aromatic and the column rules, and
        // here it is checked before the negative-electron test.
        if (valenceProperty < 0) { //there is no valence property explicitly set

            try {
                /////////////////////////////////////
                //sum of all the participating
                //electrons (or electron) of the chemical bonds
                /////////////////////////////////////
                if (info.getElectronCountInBonds() < 0) {
                    if (logger.isLoggable(Level.FINER)) {
                        logger.finer("Electron counts in bonds < 0.");
                    }
                    return Valence.createValenceError();
                }
                Valence status;
                // Aromatic atoms never reach the column checkers.
                if (info.isAromatic()) {
                    status = LocalAromaticValenceCalculator.freeValenceElectronCountForAtom(info, options);
                } else {
                    status = getNonAromaticValence(info);
                }
                return status;
            } catch (ValenceColumnException ex) {
                // The column 2, 17 and 18 checkers throw only on a column mismatch, which the
                // dispatch by column rules out; the checked exception is still wrapped as
                // ValenceException.
                throw new ValenceException("Error in valence calculation.", ex);
            }
        } else {
            return FreeValenceElectronCountForValenceProp.checkValenceForBondOrder(info, valenceProperty);
        }
    }
    
    /**
     * Gets the valence of an atom at the user defined valence state (given by param valence).
     * This method is designed to return the valence of the atom at custom setting of the
     * desired valence.
     * 
     * WARNING: This method should only be used to provide details
     * about the desired state of the atom, not for getting free electron count of
     * atom state!
     * 
     * @param <AtomReference> the atom type
     * @param mol The molecule that holds the queried atom.
     * @param atom The atom in the molecule to query.
     * @param valence The desired valence of the atom.
     * @return An instance of Valence, that describes the valence of atom for the given valence.
     */
    public <AtomReference> Valence getValence(MoleculeWithValence<AtomReference> mol, AtomReference atom, int valence){
        final ValenceCalculatorUtil.AtomInfo<AtomReference> info = new ValenceCalculatorUtil.AtomInfo<AtomReference>(mol, atom);
        // Skips the special-atom, query-bond and valence-property checks; the given valence is
        // always used.
        return FreeValenceElectronCountForValenceProp.getValenceForGivenValence(info, valence);
    }

    /**
     * This method manages valence calculation for non aromatic atoms.
     * 
     * @param info An instance of <code>AtomInfo</code> for the atom that is examined.
     * @return An instance of Valence, that describes the atom of the atomInfo instance.
     * @throws beldetia.core.calculations.valencecheck.ValenceColumnException if the column
     * check method is called for an atom of another column.
     */
    private <AtomReference> Valence getNonAromaticValence(ValenceCalculatorUtil.AtomInfo<AtomReference> info) throws ValenceColumnException {
        //calls the specific handler method for the given column
        final int atno = info.getAtno();
        if (logger.isLoggable(Level.FINER)) {
            logger.finer("Checking valence of non-aromatic atom: " + atno);
        }
        // Only columns 1, 2 and 13 to 18 have rules; every other column is ambiguous, not an
        // error.
        switch (ChemConst.getColumn(atno)) {
            case 1:
                return FreeValenceElectronCountForColumn1.checkValencefor1Group(info);
            case 2:
                return FreeValenceElectronCountForColumn2.checkValencefor2Group(info);
            case 13:
                return FreeValenceElectronCountForColumn13.checkValencefor13Group(info);
            case 14:
                return FreeValenceElectronCountForColumn14.checkValencefor14Group(info);
            case 15:
                return FreeValenceElectronCountForColumn15.checkValencefor15Group(info, options);
            case 16:
                return FreeValenceElectronCountForColumn16.checkValencefor16Group(info);
            case 17:
                return FreeValenceElectronCountForColumn17.checkValenceFor17Group(info);
            case 18:
                return FreeValenceElectronCountForColumn18.checkValenceFor18Group(info);
            //nothing is known of it's valence connections
            default:
                return Valence.createAmbiguousValence();
        }
    }

    /**
     * Calculates the valence of every atom of the molecule.
     * In the returned collection, the atom is the key, the values are the fve-counts for
     * each atom in the molecule.
     *
     * @param <AtomReference> the atom type
     * @param mol The molecule that holds the structure to check.
     * @return The valences of the atoms of the molecule.
     * @throws beldetia.core.calculations.valencecheck.ValenceException If
     * the valence calculation cannot be completed.
     */
    public <AtomReference> ValenceCollection<AtomReference> calculateFreeValenceElectronCount(MoleculeWithValence<AtomReference> mol) throws ValenceException {
        if (logger.isLoggable(Level.FINER)) {
            logger.finer("Calculating valence for molecule.");
        }
        final List<AtomReference> atoms = mol.getAtomReferenceList();
        // Capacity atoms.size() with load factor 1.0 gives a resize threshold of at least
        // atoms.size(), so the map never rehashes while filling.
        HashMapValenceCollection<AtomReference> collection = new HashMapValenceCollection<AtomReference>(atoms.size(), 1.0f);
        final Iterator<AtomReference> it = atoms.listIterator();
        AtomReference atom;
        // One AtomInfo is refilled by setAtom for each atom, so a reference kept past an iteration
        // would see the next atom's data.
        final ValenceCalculatorUtil.AtomInfo<AtomReference> info = new ValenceCalculatorUtil.AtomInfo<AtomReference>();
        Valence e = null;
        // An atom listed twice is computed twice and keeps only the last value.
        while (it.hasNext()) {
            atom = it.next();
            info.setAtom(mol, atom);
            if (logger.isLoggable(Level.FINER)) {
                logger.finer("Current atom is: " + info);
            }
            // Same special-atom and query-bond rule as the single-atom method, giving -ih.
            if (!ValenceCalculatorUtil.isSpecialAtom(info.getAtno()) && !info.hasQueryBond()) {
                //the appropriate Valence is calculated
                e = calculateValence(info);
                //added to the valence map
                collection.addValence(atom, e);                
            } else {
                if (logger.isLoggable(Level.FINER)) {
                    logger.finer(atom + " is special atom or has query bonds");
                }
                e = Valence.createExactValence(-info.getImplicitHCount());
                collection.addValence(atom, e);
            }
        }
        return collection;
    }

    /**
     * Calculates the valence of a single non-special atom without query bonds.
     * 
     * @param <AtomReference> the atom type
     * @param info The description of the examined atom.
     * @return The valence of the examined atom.
     * @throws beldetia.core.calculations.valencecheck.ValenceException If
     * the valence calculation cannot be completed.
     */
    private <AtomReference> Valence calculateValence(final ValenceCalculatorUtil.AtomInfo<AtomReference> info) throws ValenceException {
        Valence e = null;
        // Here the negative-electron test comes before the valence property, so a negative count
        // is an error even when the property is set.
        if (info.getElectronCountInBonds() < 0) {
            //the electrons in bonds are negative -> error
            if (logger.isLoggable(Level.FINER)) {
                logger.finer("Electrons in bonds < 0");
            }
            e = Valence.createValenceError();
        } else {
            final int valence = info.getMol().getValenceProperty(info.getAtom());
            //if valence property is non-negative, the valence property handler should be called
            if (valence >= 0) {
                // A set property then takes priority over aromaticity and the column rules.
                e = FreeValenceElectronCountForValenceProp.checkValenceForBondOrder(info, valence);
            } else if (info.isAromatic()) {
                e = LocalAromaticValenceCalculator.freeValenceElectronCountForAtom(info, options);
            } else {
                try {
                    e = getNonAromaticValence(info);
                } catch (ValenceColumnException ex) {
                    throw new ValenceException("Error in valence calculation.", ex);
                }
            }
        }
        return e;
    }
}
