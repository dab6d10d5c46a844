package beldetia.struc.sgroup;

import beldetia.struc.BondType;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;

import java.io.Serializable;

/**
 * An attachment point of a superatom S-group: an atom of the group where an outer atom may be
 * bonded, with its order number. The crossing bond is the bond made there, or null when the
 * point is free. A point may have a leaving group atom, which is bonded at the point while no
 * other atom is; its crossing bond type is the type of that bond. Points compare by order.
 */
public class AttachmentPoint implements Comparable<AttachmentPoint>, Serializable {

    private static final long serialVersionUID = 3470929617395386720L;

    private MolAtom atom;
    private int order;
    private MolBond bond;
    private LeavingGroupAtom leavingGroupAtom;
    private String leavingGroupAlternativeName;
    private int crossingBondType = BondType.SINGLE.ordinal();

    /**
     * Creates an attachment point.
     *
     * @param atom the atom of the group
     * @param order the order number, 1 or more
     * @param bond the crossing bond, or null for a free point
     */
    public AttachmentPoint(MolAtom atom, int order, MolBond bond) {
        this.atom = atom;
        this.order = order;
        this.bond = bond;
    }

    /**
     * Returns the atom of the point.
     *
     * @return the atom
     */
    public MolAtom getAtom() {
        return atom;
    }

    /**
     * Sets the atom of the point.
     *
     * @param a the atom
     */
    public void setAtom(MolAtom a) {
        atom = a;
    }

    /**
     * Returns the crossing bond.
     *
     * @return the bond, or null
     */
    public MolBond getBond() {
        return bond;
    }

    /**
     * Sets the crossing bond.
     *
     * @param b the bond, or null
     */
    public void setBond(MolBond b) {
        bond = b;
    }

    /**
     * Returns the order number.
     *
     * @return the order
     */
    public int getOrder() {
        return order;
    }

    /**
     * Sets the order number.
     *
     * @param o the order
     */
    public void setOrder(int o) {
        order = o;
    }

    /**
     * Tells whether the point is free: it has no crossing bond, or only the bond to its leaving
     * group atom.
     *
     * @return true if free
     */
    public boolean isFree() {
        return bond == null || (leavingGroupAtom != null
                && (bond.getAtom1() == leavingGroupAtom || bond.getAtom2() == leavingGroupAtom));
    }

    /**
     * Returns the type of the leaving group bond, a {@link BondType} ordinal.
     *
     * @return the crossing bond type, single by default
     */
    public int getCrossingBondType() {
        return crossingBondType;
    }

    /**
     * Sets the type of the leaving group bond; the bond to the leaving group atom, if there is
     * one, takes the type too.
     *
     * @param t the bond type
     * @throws IllegalStateException if the point is bound to an atom other than its leaving group
     */
    public void setCrossingBondType(BondType t) {
        if (!isFree()) {
            throw new IllegalStateException("The crossing bond type can be changed only at a free attachment point.");
        }
        crossingBondType = t.ordinal();
        if (bond != null) {
            bond.setType(crossingBondType);
        }
    }

    /**
     * Tells whether the point has a leaving group.
     *
     * @return true if it has a leaving group atom
     */
    public boolean hasLeavingGroup() {
        return leavingGroupAtom != null;
    }

    /**
     * Returns the leaving group atom.
     *
     * @return the atom, or null
     */
    public LeavingGroupAtom getLeavingGroupAtom() {
        return leavingGroupAtom;
    }

    /**
     * Sets the leaving group of the point.
     *
     * @param a the leaving group atom
     * @param altName the alternative name of the leaving group, or null
     * @param bondType the type of the bond to the leaving group, a {@link BondType} ordinal
     */
    public void setLeavingGroup(LeavingGroupAtom a, String altName, int bondType) {
        leavingGroupAtom = a;
        crossingBondType = bondType;
        setLeavingGroupAlternativeName(altName);
    }

    /**
     * Removes the leaving group. A crossing bond to the leaving group atom is dropped as well.
     */
    public void removeLeavingGroup() {
        if (bond != null && leavingGroupAtom != null
                && (bond.getAtom1() == leavingGroupAtom || bond.getAtom2() == leavingGroupAtom)) {
            bond = null;
        }
        leavingGroupAtom = null;
        leavingGroupAlternativeName = null;
    }

    /**
     * Returns the alternative name of the leaving group.
     *
     * @return the name, or null
     */
    public String getLeavingGroupAlternativeName() {
        return leavingGroupAlternativeName;
    }

    /**
     * Sets the alternative name of the leaving group, in the point and in its leaving group atom.
     *
     * @param s the name, or null
     */
    public void setLeavingGroupAlternativeName(String s) {
        leavingGroupAlternativeName = s;
        if (leavingGroupAtom != null) {
            leavingGroupAtom.alternativeName = s;
        }
    }

    /**
     * Compares by order number.
     *
     * @param o the other point
     * @return negative, zero or positive as this order is less than, equal to or greater than
     * the other
     */
    public int compareTo(AttachmentPoint o) {
        return Integer.compare(order, o.order);
    }

    /**
     * Returns a short description with the order, the atom and the bond.
     *
     * @return the description
     */
    public String toString() {
        return "AttachmentPoint[order=" + order + ", atom=" + atom + ", bond=" + bond
                + (leavingGroupAtom != null ? ", leaving group=" + leavingGroupAtom.getSymbol() : "") + "]";
    }
}
