package beldetia.core.calculations.valencecheck;

import beldetia.core.ChemConst;
import beldetia.struc.BondType;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class checks and calculates the valence of an atom based on the
 * valence property of the atom or on a given valence.
 */
final class FreeValenceElectronCountForValenceProp {
    
    private static final Logger LOGGER = Logger.getLogger(FreeValenceElectronCountForValenceProp.class.getName());
    
    /**
     * Private constructor: forbid this class from being instantiated.
     */
    private FreeValenceElectronCountForValenceProp() {
        
    }

    /**
     * Checks the valence of an atom that has a valence property set.
     *
     * This is called when valence property valence is non-negative and describes
     * the electron count of one atom-pair bonds, so the free valence electron 
     * count is: <code>freeElectrons = valence - erpairs</code>.
     *
     * @param <AtomReference> the atom type
     * @param info The description of the examined atom.
     * @param valenceProperty The valence property value.
     * @return The free valence of the examined atom, based on the valence 
     * property value.
     */
    static final <AtomReference> Valence checkValenceForBondOrder(ValenceCalculatorUtil.AtomInfo<AtomReference> info, int valenceProperty) {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.finer("Valence property valence check.");
        }
        //the valence is set by the valence property
        return getElectronsInBonds(info, valenceProperty, true);
    }

    /**
     * Gives the valence of the atom at its desired valence state.
     *
     * This method is used for getting valence of an atom in a specific valence
     * state, provided explicitly by a parameter. The radical count and the
     * absolute charge of the atom are subtracted from the given valence.
     *
     * @param <AtomReference> the atom type
     * @param info The description of the examined atom.
     * @param givenValence The desired valence value for the examined atom.
     * @return Description of the atom at the desired valence.
     */
    static final <AtomReference> Valence getValenceForGivenValence(ValenceCalculatorUtil.AtomInfo<AtomReference> info, int givenValence) {
        // Example: a given valence of 4 for an atom with charge -1 and one radical leaves 4 - 1 -
        // 1 = 2 before bond electrons are subtracted.
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.finer("Valence state valence check.");
        }
        
        //the given valence subtracted by the radicals and the absolute charge
        final int valencewithoutCharge = givenValence - info.getRadicalCount() - Math.abs(info.getCharge());
        //return valence of the atom at the desired state
        return getElectronsInBonds(info, valencewithoutCharge, false);
    }

    /**
     * Gives the valence of an atom, considering the charge value.
     * This is called with two different attributes:
     * <ol>
     *  <li>The value of valence property valence</li>
     *  <li>givenValence is the desired valence state of the atom considering 
     *   the bond counts and bond orders</li>
     * </ol>
     *
     * WARNING: This method should only be used to provide details
     * about the desired state of the atom, not for getting free electron count of
     * atom state!
     *
     * @param <AtomReference> the atom type
     * @param info The description of the examined atom.
     * @param givenValence The valence value.
     * @param byValenceProperty true, if the valence property calculates the desired
     * state of the atom, otherwise the given valence defines the desired state
     * of the atom considering the bond counts and bond orders.
     * @return The estimation of the desired state of the examined atom,
     * based on the valence or given valence.
     */
    private static <AtomReference> Valence getElectronsInBonds(ValenceCalculatorUtil.AtomInfo<AtomReference> info, int givenValence, boolean byValenceProperty) {
        //helpers for the aromatic cases
        //e: helper for aromatic electrons
        //c: atom column
        int e = 0;
        int c = 0;
        //the desired state of the examined atom
        //retrieved from its valence
        final int valence = givenValence;
        //the examined atoms charge
        final int charge = info.getCharge();
        //the number of atom-pair bond electrons
        final int electronsInBonds = info.getElectronCountInBonds();

        // Charge shifts the column used by the aromatic rules: column 15 with charge +1 gives 14,
        // column 16 with -1 gives 17, column 16 with +1 gives 15.
        c = ChemConst.getColumn(info.getAtno()) - charge;
        //the number of implicit hydrogens
        final int ih = info.getImplicitHCount();

        //any bonds, single bonds, double bonds and triple bonds
        final int bonds = info.getBonds()[BondType.ANY.ordinal()] 
                        + info.getBonds()[BondType.SINGLE.ordinal()] 
                        + info.getBonds()[BondType.DOUBLE.ordinal()] 
                        + info.getBonds()[BondType.TRIPLE.ordinal()];
        //the number of aromatic bonds
        final int aromaticBonds = info.getBonds()[BondType.AROMATIC.ordinal()];

        //bond types at indices 8 and 9
        for (int i = 8; i < 10; ++i) {
            //no valence check for this case - too ambigous
            if (info.getBonds()[i] > 0) {
                // Any bond counted at raw index 8 or 9 gives exact 0 at once, before aromatic
                // electrons or the given valence are looked at.
                return Valence.createExactValence(0);
            }
        }

        //non-aromatic bonds and implicit hydrogens
        final int bonds_CIH = bonds + ih;

        // Without aromatic bonds e stays 0, so the result is simply valence - electronsInBonds.
        if (aromaticBonds > 0) {
            //aromatic electron count by column
            switch (c) {
                // c 13 means a neutral column-13 atom or a column-14 cation; with two aromatic
                // bonds, any other bond or implicit H lowers e from 3 to 2.
                case 13:
                    if (aromaticBonds == 1) {
                        e = 1;
                    } else if (aromaticBonds == 2) {
                        if (bonds_CIH > 0) {
                            e = 2;
                        } else {
                            e = 3;
                        }
                    }
                    break;
                // c 15 means a neutral column-15 atom, a column-14 anion or a column-16 cation.
                case 15:
                    if (aromaticBonds == 1) {
                        e = 1;
                    } else if (aromaticBonds == 2) {
                        if (valence == 4) {
                            e = 4;
                        } else if (bonds_CIH > 0) {
                            e = 4;
                        } else {
                            e = 3;
                        }
                    } else if (aromaticBonds == 3) {
                        // With c 15, charge +1 means a column-16 atom, which gets 4 instead of 3.
                        if (charge == 1) {
                            e = 4;
                        } else {
                            e = 3;
                        }
                    }
                    break;
                case 16:
                    if (aromaticBonds == 1) {
                        e = 1;
                    } else if (aromaticBonds == 2) {
                        // The only rule that depends on the caller: the valence property path gets
                        // 3, the given-valence path 4.
                        if (byValenceProperty) {
                            e = 3;
                        } else {
                            e = 4;
                        }
                    }
                    break;
                default:
                    break;
            }
            //if no rule above applied
            if (e == 0) {
                // Fallback when no case set e, including more aromatic bonds than a case handles;
                // integer division gives 1 -> 1, 2 -> 3, 3 -> 4, 4 -> 6.
                e = aromaticBonds + (aromaticBonds / 2);
            }
        }

        //the given valence
        //subtracted by the bond electrons and the aromatic electrons
        final int freeElectrons = valence - (electronsInBonds + e);
        // Example: valence 3, electronsInBonds 0, c 15 with two aromatic bonds and no other bond
        // or H gives e 3 and 0 free electrons.
        return Valence.createExactValence(freeElectrons);
    }
}
