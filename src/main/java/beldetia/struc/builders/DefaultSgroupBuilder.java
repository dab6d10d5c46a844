package beldetia.struc.builders;

import beldetia.core.builders.AttachedDataBuilder;
import beldetia.core.builders.SgroupBuilder;
import beldetia.struc.Molecule;
import beldetia.struc.Sgroup;
import beldetia.struc.SgroupType;
import beldetia.struc.sgroup.DataSgroup;
import beldetia.struc.sgroup.MulticenterSgroup;
import beldetia.struc.sgroup.MultipleSgroup;
import beldetia.struc.sgroup.RepeatingUnitSgroup;
import beldetia.struc.sgroup.SgroupBracketGenerator;
import beldetia.struc.sgroup.SuperatomSgroup;

/**
 * Builds one S-group of a molecule from atoms already in it, and adds it to the molecule once.
 * The S-group class follows the type. After add(), every method throws IllegalStateException.
 */
public class DefaultSgroupBuilder implements SgroupBuilder<Integer> {

    /** The S-group under construction. */
    protected Sgroup sgroup;

    /** Set by add(). */
    protected boolean added = false;

    private final transient Molecule molecule;

    /**
     * Creates a builder of a new S-group of the given type in the molecule.
     *
     * @param m the molecule
     * @param type the S-group type
     */
    public DefaultSgroupBuilder(Molecule m, SgroupType type) {
        molecule = m;
        switch (type) {
            case SUPERATOM:
                sgroup = new SuperatomSgroup(m);
                break;
            case MULTIPLE:
                sgroup = new MultipleSgroup(m);
                break;
            case SRU:
                sgroup = new RepeatingUnitSgroup(m);
                break;
            case MULTICENTER:
                sgroup = new MulticenterSgroup(m);
                break;
            case DATA:
                sgroup = new DataSgroup(m);
                break;
            default:
                sgroup = new Sgroup(m, type, 0);
                break;
        }
    }

    private void checkAdded() {
        if (added) {
            throw new IllegalStateException("The sgroup was added to the molecule already."
                                            + " It is not possible to change it.");
        }
    }

    /**
     * Adds an atom of the molecule to the S-group.
     *
     * @param atom the index of the atom in the molecule
     */
    @Override
    public void addAtom(Integer atom) {
        checkAdded();
        sgroup.add(molecule.getAtom(atom));
    }

    /**
     * Sets the label (subscript) of the S-group.
     *
     * @param val the label
     */
    @Override
    public void setLabel(String val) {
        checkAdded();
        sgroup.setSubscript(val);
    }

    /**
     * Sets how the repeating units are connected.
     *
     * @param val the connectivity
     */
    @Override
    public void setConnectivity(SgroupBuilder.Connectivity val) {
        checkAdded();
        switch (val) {
            case HEAD_TO_HEAD:
                sgroup.setConnectivity(Sgroup.CONN_HH);
                break;
            case HEAD_TO_TAIL:
                sgroup.setConnectivity(Sgroup.CONN_HT);
                break;
            case UNKNOWN:
                sgroup.setConnectivity(Sgroup.CONN_EU);
                break;
            default:
                throw new IllegalArgumentException("Unknown connectivity.");
        }
    }

    /**
     * Embeds the S-group in the S-group tree, gives it brackets if it has none, and registers it
     * in the molecule.
     *
     * @throws IllegalStateException if the S-group has no atoms
     */
    @Override
    public void add() {
        checkAdded();
        if (sgroup.getAtomCount() == 0) {
            throw new IllegalStateException("The sgroup contains no atoms.");
        }
        SgroupEmbedder.embedGroup(molecule, sgroup);
        // Brackets already made by a graphical bracket builder are kept.
        if (sgroup.getBracketCount() == 0) {
            SgroupBracketGenerator.generateBracketCoords(sgroup, 1);
        }
        molecule.addSgroup(sgroup, true);
        added = true;
    }

    /**
     * Sets the repeat count of a multiple S-group.
     *
     * @param val the number of repetitions
     * @return true for a multiple S-group, false (nothing set) for other types
     */
    @Override
    public boolean setRepeatCount(int val) {
        checkAdded();
        if (sgroup instanceof MultipleSgroup) {
            ((MultipleSgroup) sgroup).setMultiplier(val);
            return true;
        }
        return false;
    }

    /**
     * Sets whether a repeating unit is flipped.
     *
     * @param val the flipped attribute
     * @return true for a repeating unit S-group, false (nothing set) for other types
     */
    @Override
    public boolean setFlipped(boolean val) {
        checkAdded();
        if (sgroup instanceof RepeatingUnitSgroup) {
            ((RepeatingUnitSgroup) sgroup).setFlipped(val);
            return true;
        }
        return false;
    }

    /**
     * Creates a builder of attached data that becomes a child of this S-group.
     *
     * @return the attached data builder
     */
    @Override
    public AttachedDataBuilder<Integer> createAttachedDataBuilder() {
        checkAdded();
        return new DefaultAttachedDataBuilder(molecule, sgroup);
    }

    /**
     * Sets the central atom of a multicenter S-group.
     *
     * @param val the index of the atom in the molecule
     * @return the index of the central atom, or null (nothing set) for other types
     */
    @Override
    public Integer setCentralAtom(Integer val) {
        checkAdded();
        if (sgroup instanceof MulticenterSgroup) {
            ((MulticenterSgroup) sgroup).setCentralAtom(molecule.getAtom(val));
            return val;
        }
        return null;
    }
}
