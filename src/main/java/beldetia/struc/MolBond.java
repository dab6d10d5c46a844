package beldetia.struc;

import beldetia.struc.sgroup.LeavingGroupAtom;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A bond between two atoms. The type is an int equal to the {@link BondType} ordinal (1 single,
 * 2 double, 3 triple, 4 aromatic, ...). The flags hold the wedge stereo in the 0x30 mask
 * ({@link StereoType}) and the double bond stereo in the 0x1C0 mask (0x80 cis, 0x40 trans).
 * Creating a bond does not add it to its atoms or to a graph; the graph does that.
 * <p>
 * The end atoms are not serialized with the bond: each atom serializes its own bond list and
 * sets itself as an end of those bonds when read, so the depth of serialization does not grow with
 * the size of the molecule.
 */
public class MolBond implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /** Cis double bond flag. */
    private static final int CIS = 0x80;

    /** Trans double bond flag. */
    private static final int TRANS = 0x40;

    /** The first atom, the narrow end of a wedge. */
    protected transient MolAtom theAtom1;

    /** The second atom. */
    protected transient MolAtom theAtom2;

    private int type;

    private int flags;

    private int setSeq;

    private HashMap<String, Object> properties;

    /**
     * Creates a single bond.
     */
    public MolBond(MolAtom a1, MolAtom a2) {
        this(a1, a2, 1);
    }

    /**
     * Creates a bond of the given type.
     *
     * @param type the bond type, a {@link BondType} ordinal
     */
    public MolBond(MolAtom a1, MolAtom a2, int type) {
        theAtom1 = a1;
        theAtom2 = a2;
        this.type = type;
    }

    /**
     * Returns a copy of this bond between the same atoms. The copy is not added to the atoms.
     */
    public MolBond clone() {
        try {
            MolBond b = (MolBond) super.clone();
            if (properties != null) {
                b.properties = new HashMap<String, Object>(properties);
            }
            return b;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    /**
     * Returns the cis/trans arrangement computed from the coordinates of the bond atoms and the
     * reference atoms {@link #getCTAtom1()} and {@link #getCTAtom4()}: 0x80 (cis) when the two
     * reference atoms lie on the same side of the bond in the xy plane, 0x40 (trans) when on
     * opposite sides, and 0 when a reference atom is missing or one lies on the bond line.
     */
    public int calcStereo2() {
        MolAtom a1 = getCTAtom1();
        MolAtom a4 = getCTAtom4();
        if (a1 == null || a4 == null) {
            return 0;
        }
        double bx = theAtom2.getX() - theAtom1.getX();
        double by = theAtom2.getY() - theAtom1.getY();
        double s1 = bx * (a1.getY() - theAtom1.getY()) - by * (a1.getX() - theAtom1.getX());
        double s4 = bx * (a4.getY() - theAtom2.getY()) - by * (a4.getX() - theAtom2.getX());
        if (s1 == 0 || s4 == 0) {
            return 0;
        }
        return (s1 > 0) == (s4 > 0) ? CIS : TRANS;
    }

    /**
     * Returns the first atom.
     */
    public MolAtom getAtom1() {
        return theAtom1;
    }

    /**
     * Returns the second atom.
     */
    public MolAtom getAtom2() {
        return theAtom2;
    }

    /**
     * Sets the first atom. The atoms' bond lists are not changed.
     */
    public void setAtom1(MolAtom a) {
        theAtom1 = a;
    }

    /**
     * Sets the second atom. The atoms' bond lists are not changed.
     */
    public void setAtom2(MolAtom a) {
        theAtom2 = a;
    }

    /**
     * Returns the cis/trans reference atom on the first atom's side: its first ligand other than
     * the second atom, or null.
     */
    public MolAtom getCTAtom1() {
        return firstOtherLigand(theAtom1, theAtom2);
    }

    /**
     * Returns the cis/trans reference atom on the second atom's side: its first ligand other than
     * the first atom, or null.
     */
    public MolAtom getCTAtom4() {
        return firstOtherLigand(theAtom2, theAtom1);
    }

    private static MolAtom firstOtherLigand(MolAtom a, MolAtom other) {
        for (int i = 0; i < a.getBondCount(); ++i) {
            MolAtom l = a.getLigand(i);
            if (l != other && l != null) {
                return l;
            }
        }
        return null;
    }

    /**
     * Returns the flags.
     */
    public int getFlags() {
        return flags;
    }

    /**
     * Sets all flags.
     */
    public void setFlags(int f) {
        flags = f;
    }

    /**
     * Sets the flag bits selected by the mask.
     */
    public void setFlags(int f, int mask) {
        flags = (flags & ~mask) | (f & mask);
    }

    /**
     * Returns the distance of the two atoms.
     */
    public double getLength() {
        double dx = theAtom2.getX() - theAtom1.getX();
        double dy = theAtom2.getY() - theAtom1.getY();
        double dz = theAtom2.getZ() - theAtom1.getZ();
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * Returns the atom at the other end of the bond, or null if the given atom is not an end.
     */
    public MolAtom getOtherAtom(MolAtom a) {
        if (a == theAtom1) {
            return theAtom2;
        }
        if (a == theAtom2) {
            return theAtom1;
        }
        return null;
    }

    /**
     * Returns the graph of the first atom, or null.
     */
    public MoleculeGraph getParent() {
        return theAtom1 != null ? theAtom1.getParent() : null;
    }

    /**
     * Returns the query string; null for a plain bond.
     */
    public String getQuerystr() {
        return null;
    }

    /**
     * Returns the set sequence number.
     */
    public int getSetSeq() {
        return setSeq;
    }

    /**
     * Sets the set sequence number.
     */
    public void setSetSeq(int s) {
        setSeq = s;
    }

    /**
     * Returns the type, a {@link BondType} ordinal.
     */
    public int getType() {
        return type;
    }

    /**
     * Sets the type, a {@link BondType} ordinal.
     */
    public void setType(int t) {
        type = t;
    }

    /**
     * Tells whether the bond may be removed from its molecule. The bond to a leaving group atom
     * that is locked (not removable) cannot be removed.
     */
    public boolean isRemovable() {
        return !isLockedLeavingGroup(theAtom1) && !isLockedLeavingGroup(theAtom2);
    }

    private static boolean isLockedLeavingGroup(MolAtom a) {
        return a instanceof LeavingGroupAtom && !((LeavingGroupAtom) a).isRemovable();
    }

    /**
     * Returns the live map of the bond's own properties, created on first use.
     */
    public Map<String, Object> propertySet() {
        if (properties == null) {
            properties = new HashMap<String, Object>();
        }
        return properties;
    }
}
