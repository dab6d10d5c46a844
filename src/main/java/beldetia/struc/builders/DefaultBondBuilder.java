/*
 * Builds one MolBond between two existing atoms of a MoleculeGraph, lets the caller set type,
 * stereo and query flags on it, and then inserts it with add(), which returns the bond's index.
 * Three constructors cover a plain bond, a bond where exactly one end is an abbreviation
 * (SgroupAtom), and a bond between two abbreviations. For abbreviation ends they remember which
 * connection of that Sgroup the bond should fill. After add() the isAdded flag makes every setter
 * throw, and setStereoSearch and setDoubleBondStereo read the current bond type, so setType has to
 * come first.
 */
package beldetia.struc.builders;

import beldetia.core.builders.BondBuilder;
import beldetia.struc.BondPropertyType;
import beldetia.struc.BondType;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.StereoType;
import beldetia.struc.sgroup.SgroupAtom;

public class DefaultBondBuilder implements BondBuilder<Integer> {

    protected final transient MolBond bond;

    protected final transient MoleculeGraph molecule;

    /**
     * Connection numbers for the SgroupAtom at each end; -1 means add() registers no crossing bond
     * for that end.
     */
    protected transient int connection1 = -1;

    protected transient int connection2 = -1;

    protected transient boolean isAdded = false;

    public DefaultBondBuilder(final MoleculeGraph molecule, final int atomIndex1,
            final int atomIndex2) {
        bond = new MolBond(molecule.getAtom(atomIndex1),
                molecule.getAtom(atomIndex2));
        this.molecule = molecule;
    }

    public DefaultBondBuilder(final MoleculeGraph molecule, final int atomIndex1,
            final int atomIndex2, final int connection) {
        // Exactly one end must be an abbreviation: the connection goes to that side and the other
        // side keeps -1. Both or neither being SgroupAtom throws IllegalArgumentException.
        if ((molecule.getAtom(atomIndex1) instanceof SgroupAtom)
                && (molecule.getAtom(atomIndex2) instanceof SgroupAtom)) {
            throw new IllegalArgumentException("Given atom a1 and a2 is both an abbreviation.");
        } else if (molecule.getAtom(atomIndex1) instanceof SgroupAtom) {
            this.connection1 = connection;
        } else if (molecule.getAtom(atomIndex2) instanceof SgroupAtom) {
            this.connection2 = connection;
        } else {
            throw new IllegalArgumentException("Given atom a1 or a2 is not an abbreviation.");
        }
        bond = new MolBond(molecule.getAtom(atomIndex1),
                molecule.getAtom(atomIndex2));
        this.molecule = molecule;
    }

    public DefaultBondBuilder(final MoleculeGraph molecule, final int atomIndex1,
            final int connection1, final int atomIndex2, final int connection2) {
        // Both ends must be SgroupAtoms here, each with its own connection number; these checks
        // run before any MolBond is created.
        if (!(molecule.getAtom(atomIndex1) instanceof SgroupAtom)) {
            throw new IllegalArgumentException("Given atom a1 is not an abbreviation.");
        }
        if (!(molecule.getAtom(atomIndex2) instanceof SgroupAtom)) {
            throw new IllegalArgumentException("Given atom a2 is not an abbreviation.");
        }
        bond = new MolBond(molecule.getAtom(atomIndex1),
                molecule.getAtom(atomIndex2));
        // A second bond between these atoms is rejected.
        if (molecule.getAtom(atomIndex1).getBondTo(molecule.getAtom(atomIndex2)) != null) {
            throw new IllegalStateException("Parallel bonds are not supported yet.");
        }
        this.molecule = molecule;
        this.connection1 = connection1;
        this.connection2 = connection2;
    }

    @Override
    public void setType(final BondType type) {
        if (isAdded) {
            throw new IllegalStateException("The bond was added to the molecule"
                    + "already. It is not possible to change it.");
        }
        bond.setType(type.ordinal());
    }

    @Override
    public void setStereo(final StereoType type) throws InconsistentMoleculeException {
        if (isAdded) {
            throw new IllegalStateException("The bond was added to the molecule"
                    + "already. It is not possible to change it.");
        }
        // Wedge stereo is refused only when getDim() is 3; graphs of other dimensions accept it.
        if (molecule.getDim() == 3) {
            throw new InconsistentMoleculeException(
                    "Wedge bond is not allowed in 3D molecule.");
        }
        // The stereo type's flag is passed together with the mask 0b0011_0000 (0x30) through the
        // two-argument setFlags, unlike the other setters, which OR bits into the current flags.
        final int flag = type.getFlag();
        bond.setFlags(flag, 0b0011_0000);
    }

    @Override
    public Integer add() {
        if (isAdded) {
            throw new IllegalStateException("The bond was added to the molecule already. "
                    + "It is not possible to add it again.");
        }

        // The bond must be in the graph before it is registered as a crossing bond, and the
        // indexOf lookup at the end finds it only because of this insert.
        molecule.add(bond);
        adjustSgroupAttachment(bond.getAtom1(), connection1);
        adjustSgroupAttachment(bond.getAtom2(), connection2);

        isAdded = true;
        // Returns the bond's position in the graph's bond list as the builder's Integer id.
        return molecule.indexOf(bond);

    }

    @Override
    public void setTopology(final BondPropertyType.Topology topology) {
        if (isAdded) {
            throw new IllegalStateException("The bond was added to the molecule"
                    + "already. It is not possible to change it.");
        }
        switch (topology) {
        case RING:
            // Each topology value is ORed into the existing flags, so earlier bits, including a
            // previously set topology, stay set.
            bond.setFlags(bond.getFlags() | 0x400);
            break;
        case CHAIN:
            bond.setFlags(bond.getFlags() | 0x800);
            break;
        default:
            throw new IllegalArgumentException("Unknown topology type.");
        }
    }

    @Override
    public void setReactingCenter(final BondPropertyType.ReactingCenter center) {
        if (isAdded) {
            throw new IllegalStateException("The bond was added to the molecule"
                    + "already. It is not possible to change it.");
        }
        switch (center) {
        case CENTER:
            // Reacting-center codes run from 0x1000 to 0x6000 and are ORed in like topology, so a
            // second call combines with the first: CENTER (0x1000) followed by MAKEORBREAK
            // (0x2000) leaves 0x3000.
            bond.setFlags(bond.getFlags() | 0x1000);
            break;
        case MAKEORBREAK:
            bond.setFlags(bond.getFlags() | 0x2000);
            break;
        case CHANGE:
            bond.setFlags(bond.getFlags() | 0x3000);
            break;
        case MAKEANDCHANGE:
            bond.setFlags(bond.getFlags() | 0x4000);
            break;
        case NOTCENTER:
            bond.setFlags(bond.getFlags() | 0x5000);
            break;
        case NOTCHANGE:
            bond.setFlags(bond.getFlags() | 0x6000);
            break;
        default:
            throw new IllegalArgumentException("Unknown reacting center type.");
        }
    }

    @Override
    public void setStereoSearch() {
        if (isAdded) {
            throw new IllegalStateException("The bond was added to the molecule"
                    + "already. It is not possible to change it.");
        }
        // Only a bond whose type is already DOUBLE gets the 0x200 bit; any other type is left
        // unchanged without an error.
        if (bond.getType() == BondType.DOUBLE.ordinal()) {
            // doublebond
            bond.setFlags(bond.getFlags() | 0x200);
        }
    }

    @Override
    public void setDoubleBondStereo(final BondPropertyType.DoubleBondStereo stereo)
            throws InconsistentMoleculeException {
        if (isAdded) {
            throw new IllegalStateException("The bond was added to the molecule"
                    + "already. It is not possible to change it.");
        }
        // Any dimension above 0 rejects CIS and TRANS, and this check runs before the bond type
        // test, so even a non-double bond in a 2D graph throws here.
        if ((molecule.getDim() > 0)
                && ((stereo == BondPropertyType.DoubleBondStereo.CIS)
                        || (stereo == BondPropertyType.DoubleBondStereo.TRANS))) {
            throw new InconsistentMoleculeException(
                    "CIS or TRANS double bond is not allowed in a 2D or 3D molecule.");
        }

        if (bond.getType() != BondType.DOUBLE.ordinal()) {
            // stereo only applies to double bonds
            return;
        }
        // DBSTEREO is the mask 0x1C0 (bits 6 to 8); the codes written under it are 0x80 for CIS,
        // 0x40 for TRANS, 0xC0 for CISORTRANS and the whole mask 0x1C0 for CTUNSPEC.
        final int DBSTEREO = 448;
        switch (stereo) {
        case CIS:
            bond.setFlags(128, DBSTEREO);
            break;
        case TRANS:
            bond.setFlags(64, DBSTEREO);
            break;
        case CISORTRANS:
            bond.setFlags(192, DBSTEREO);
            break;
        case CTUNSPEC:
            bond.setFlags(448, DBSTEREO);
            break;
        default:
            throw new IllegalArgumentException("Unknown double bond stereo type.");
        }
    }

    /**
     * Registers the bond as the crossing bond at the given connection of the SgroupAtom's Sgroup;
     * plain atoms and ends whose connection is -1 are skipped.
     */
    private void adjustSgroupAttachment(final MolAtom atom, final int connection) {
        if (atom instanceof SgroupAtom) {
            if (connection != -1) {
                final SgroupAtom sgatom = (SgroupAtom) atom;
                sgatom.getSgroup().setCrossingBond(connection, bond);
            }
        }
    }

}
