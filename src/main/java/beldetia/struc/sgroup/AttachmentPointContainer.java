package beldetia.struc.sgroup;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class AttachmentPointContainer {

	
	private List<AttachmentPoint> attachmentPoints = new ArrayList<AttachmentPoint>();
	/**
	 * Mirrors the order of every entry in attachmentPoints. orderCheck reads only this list, so
	 * each add or remove must update both lists together.
	 */
	private List<Integer> orders = new ArrayList<Integer>();
	
	
	
	AttachmentPoint get(int index) {
		return attachmentPoints.get(index);
	}

	boolean isFreeAttachAtom(MolAtom atom) {
		for (AttachmentPoint p : attachmentPoints) {
			if (p.getAtom() == atom && p.getBond() == null) {
				return true;
			}
		}
		return false;
	}

	void removeCrossingBond(MolBond bond) {
		if (bond == null) {
			return;
		}
		// Clears only the first point holding the bond.
		for (AttachmentPoint ap : attachmentPoints) {
			if (ap.getBond() == bond) {
				ap.setBond(null);
				break;
			}
		}
	}

	void replaceAtom(MolAtom atom1, MolAtom atom2) {
		for (AttachmentPoint p : attachmentPoints) {
			if (p.getAtom() == atom1) {
				p.setAtom(atom2);
			}
		}
	}
	
    /**
     * Returns with an integer which is unused as AttachmentPoint order.
     * @param candidate an integer x which will be checked.
     * This method is called recursively with x++ value until an unused number comes.
     */
	private int getFirstUnusedOrder(int candidate, List<Integer> existingOrders) {
		// Counts upward from the given value, one recursion per used order. For example, existing
		// {1,2,4} starting at 1 gives 3.
		if (existingOrders.contains(candidate)) {
			candidate++;
			candidate = getFirstUnusedOrder(candidate, existingOrders);
		}
		return candidate;
	}
	
    /**
     * Returns the first unused order as an attachment point order.
     * @return the first attachment point order which is not used.
     * @see #getFirstUnusedOrder(int, List)
     */
	int getFirstUnusedAttachmentPointOrder() {
		List<Integer> existingOrders = new ArrayList<Integer>();
		for (AttachmentPoint ap : attachmentPoints) {
			existingOrders.add(ap.getOrder());
		}
		// Built from the points themselves rather than from orders, so it skips every order a
		// point currently holds.
		return getFirstUnusedOrder(1, existingOrders);
	}
	
	/**
	 * Duplicates are dropped, and atoms come in the order of their first point after sorting.
	 */
	MolAtom[] getAllAttachAtoms() {
		List<AttachmentPoint> aps = getAttachmentPoints();
		List<MolAtom> atoms = new ArrayList<MolAtom>();
		for (int i = 0; i < aps.size(); i++) {
			MolAtom atom = aps.get(i).getAtom();
			if (!atoms.contains(atom)) {
				atoms.add(atom);
			}
		}
		return atoms.toArray(new MolAtom[atoms.size()]);
	}

	int getAttachmentPointOrder(final MolAtom atom, final MolBond bond) {
		// Returns -1 when no point matches; a null bond matches an unbound point on the atom.
		for (AttachmentPoint ap : attachmentPoints) {
			if ((ap.getAtom() == atom) && (ap.getBond() == bond)) {
				return ap.getOrder();
			}
		}
		return -1;
	}


	boolean isAttachmentAtom(final MolAtom atom) {
		for (AttachmentPoint p : attachmentPoints) {
			if (p.getAtom() == atom) {
				return true;
			}
		}
		return false;
	}

	void setAttachmentPointOrder(final MolAtom atom, final int current, final int newOrder) {
		for (AttachmentPoint p : attachmentPoints) {
			if (p.getAtom() == atom && p.getOrder() == current) {
				// This throws even when newOrder equals current, because that order is already listed.
				orderCheck(newOrder);
				// Boxing makes this remove the value current, not the element at position current.
				orders.remove(new Integer(current));
				orders.add(newOrder);
				p.setOrder(newOrder);
				break;
			}
		}
	}
	
	void addAttachmentPoint(MolAtom atom, int order) {
		orderCheck(order);
		attachmentPoints.add(new AttachmentPoint(atom, order, null));
		orders.add(order);
	}
	
	private void orderCheck(int order) {
		if (orders.contains(order)) {
			throw new UnsupportedOperationException("Adding the same attachment point order("+order+") to several atoms is not supported.");
		}
		
	}

	int addAttachmentPoint(MolAtom atom) {
		int order = getFirstUnusedAttachmentPointOrder();
		attachmentPoints.add(new AttachmentPoint(atom, order, null));
		orders.add(order);
		return order;
	}

	int addAttachmentPoint(MolAtom atom, final int order, MolBond bond) {
		orderCheck(order);
		attachmentPoints.add(new AttachmentPoint(atom, order, bond));
		orders.add(order);
		return order;
	}

	List<Integer> getAttachmentPointOrders(MolAtom atom) {
		List<Integer> indices = new ArrayList<Integer>();
		for (AttachmentPoint p : attachmentPoints) {
			if (p.getAtom() == atom) {
				indices.add(p.getOrder());
			}
		}
		return indices;
	}

	List<Integer> getFreeAttachmentPointOrders(MolAtom atom) {
		List<Integer> orders = new ArrayList<Integer>();
		for (AttachmentPoint ap : attachmentPoints) {
			// Unlike the no-argument variant, an unbound point counts here even when isFree() is
			// false.
			if ((ap.getAtom() == atom) &&
				(ap.getBond() == null || ap.isFree())) {
				orders.add(ap.getOrder());
			}
		}
		Collections.sort(orders);
		return orders;
	}

	/**
	 * Binds only an unbound point with this atom and order; otherwise nothing happens.
	 */
	void addCrossingBond(MolBond bond, MolAtom atom, int order) {
		for (AttachmentPoint p: attachmentPoints) {
			if ((atom == p.getAtom()) && (order == p.getOrder())
				&& p.getBond() == null) {
				p.setBond(bond);
				break;
			}
		}
	}

	void removeCrossingBond(MolAtom atom, MolBond bond) {
		for (AttachmentPoint ap : attachmentPoints) {
			if (atom == ap.getAtom() && bond == ap.getBond()) {
				ap.setBond(null);
				break;
			}
		}
	}

	int getAttachmentPointOrder(MolBond bond) {
		int order = -1;
		for (AttachmentPoint ap : attachmentPoints) {
			// bond must not be null here; the other lookups compare with == instead.
			if (bond.equals(ap.getBond())) {
				order = ap.getOrder();
				break;
			}
		}
		return order;
	}

	MolAtom getAttachmentAtom(final MolBond bond) {
		MolAtom atom = null;
		for (AttachmentPoint p : attachmentPoints) {
			if (p.getBond() == bond) {
				atom = p.getAtom();
				break;
			}
		}
		return atom;
	}

	int getAttachmentPointCount() {
		return attachmentPoints.size();
	}

	int getSmallestFreeAttachmentOrder(MolAtom atom) {
		int order = -1;
		for (AttachmentPoint p : getAttachmentPoints()) {
			if (p.getAtom() == atom && p.isFree()) {
				order = p.getOrder();
				break;
			}
		}
		return order;
	}

	void removeAttachmentPoints(final List<MolBond> bonds) {
		for (Iterator<AttachmentPoint> iterator = attachmentPoints.iterator(); iterator.hasNext();) {
			AttachmentPoint p = iterator.next();
			// If bonds contains null, every unbound point is removed as well.
			if (bonds.contains(p.getBond())) {
				iterator.remove();
				orders.remove(new Integer(p.getOrder()));
			}
		}
	}

	void removeCrossingBonds() {
		for (AttachmentPoint p : attachmentPoints) {
			if (p.getBond() != null) {
				p.setBond(null);
			}
		}
	}

	List<AttachmentPoint> getBoundAttachmentPoints() {
		List<AttachmentPoint> result = new ArrayList<AttachmentPoint>();
		for (AttachmentPoint p : attachmentPoints) {
			if (p.getBond() != null) {
				result.add(p);
			}
		}
		return result;
	}

	/**
	 * Sorts a copy, so reordering or editing the returned list leaves the container unchanged,
	 * though the points themselves are shared.
	 */
	List<AttachmentPoint> getAttachmentPoints() {
		ArrayList<AttachmentPoint> apCopy = new ArrayList<AttachmentPoint>(attachmentPoints);
		Collections.sort(apCopy);
		return apCopy;
	}

	int getAttachmentPointCount(MolAtom atom) {
		return getAttachmentPointOrders(atom).size();
	}

	void addAttachmentPoint(AttachmentPoint ap) {
		int order = ap.getOrder();
		orderCheck(order);
		attachmentPoints.add(ap);
		orders.add(order);
	}
	
	
    /**
     * Returns the list of AttachAtoms which has at least one free AttachmentPoint.
     * The order of the elements in the list is the order of the AttachmentPoint which defines free AttachAtom.
     * If an atom is not the first one to define the need of adding the atom to the list the previous position in the List will be kept.
     * @return the list of the free AttachAtoms.
     */
	final List<MolAtom> getFreeAttachAtoms() {
		// Each atom appears once, at the position of its lowest-ordered free point.
		List<AttachmentPoint> aps = this.getAttachmentPoints();
		List<MolAtom> atoms = new ArrayList<MolAtom>();
		for (int i = 0; i < aps.size(); i++) {
			AttachmentPoint ap = aps.get(i);
			if (!atoms.contains(ap.getAtom()) && ap.isFree()) {
				atoms.add(ap.getAtom());
			}
		}
		return atoms;
	}
	
    /**
     * Returns the list of the free AttachmentPoint orders in an increasing order.
     * @return the order of the free AttachmentPoints.
     */
	List<Integer> getFreeAttachmentPointOrders() {
		List<Integer> indexes = new ArrayList<Integer>();
		
		for (AttachmentPoint ap : this.getAttachmentPoints()) {
			if (ap.isFree()) {
				indexes.add(ap.getOrder());
			}
		}
		Collections.sort(indexes);
		return indexes;

	}
	
    /**
     * Sets the crossing Bond of an AttachmentPoint.
     * @param order an integer representing the order of the physical AttachmentPoint which will get a crossing Bond.
     * @param bond the crossing Bond itself.
     */
	void setAttachmentBond(int order, MolBond bond) {
		for (AttachmentPoint ap : attachmentPoints) {
			if (ap.getOrder() == order) {
				// Detaches the bond from whichever point held it, so it ends up on one point only.
				// A null bond just clears this point.
				removeCrossingBond(bond);
				ap.setBond(bond);
				break;
			}
		}
	}
    
    /**
     * Set first and last AttachmentPoints' order to 1 and 2 when there is exactly 2 crossing Bonds and AttachmentPoints.
     * Please note, that if SuperatomSgroup has parent, it is not raised.
     * 
     * @param crossingBonds the crossing bonds of superatomSgroup.
     */
    void sortAttachmentPoints(final SuperatomSgroup sgroup, final MolBond[] crossingBonds) {
        // Renumbering applies only to a top-level group with exactly two crossing bonds and at
        // most two points. Any other shape keeps its orders.
        if (crossingBonds.length == 2 
            && sgroup.getParentSgroup() == null
            && this.getAttachmentPointCount() < 3) {
            MolAtom firstAttachAtom = null;
            MolAtom lastAttachAtom = null;
            int firstAPOrder = 0;
            int lastAttachAtomOrder = 0;
            
            List<AttachmentPoint> aps = this.getAttachmentPoints();
            for (int i = 0, n = aps.size(); i < n; i++) {
                AttachmentPoint ap = aps.get(i);
                if (ap.getBond() == crossingBonds[0]) {
                    firstAttachAtom = ap.getAtom();
                    firstAPOrder = ap.getOrder();
                } else if (ap.getBond() == crossingBonds[1]) {
                    lastAttachAtom = ap.getAtom();
                    lastAttachAtomOrder = ap.getOrder();
                }
            }
            
            // Both bonds must belong to points on different atoms, or the orders stay as they are.
            if (firstAttachAtom != lastAttachAtom 
                && firstAttachAtom != null 
                && lastAttachAtom != null) {
                // Phase one moves both points to MAX_VALUE and MAX_VALUE-1 and phase two onto 1
                // and 2. orderCheck rejects a target order that is still in use, so swapping 1 and
                // 2 directly would throw. The bond that comes first in the parent molecule gets
                // order 1.
                if (sgroup.getParentMolecule().indexOf(crossingBonds[0]) < sgroup.getParentMolecule().indexOf(crossingBonds[1])) {
                    this.setAttachmentPointOrder(firstAttachAtom, firstAPOrder, Integer.MAX_VALUE);
                    this.setAttachmentPointOrder(lastAttachAtom, lastAttachAtomOrder, Integer.MAX_VALUE-1);
                    this.setAttachmentPointOrder(firstAttachAtom, Integer.MAX_VALUE, 1);
                    this.setAttachmentPointOrder(lastAttachAtom, Integer.MAX_VALUE-1, 2);                
                } else {
                    this.setAttachmentPointOrder(firstAttachAtom, firstAPOrder, Integer.MAX_VALUE);
                    this.setAttachmentPointOrder(lastAttachAtom, lastAttachAtomOrder, Integer.MAX_VALUE-1);
                    this.setAttachmentPointOrder(firstAttachAtom, Integer.MAX_VALUE, 2);
                    this.setAttachmentPointOrder(lastAttachAtom, Integer.MAX_VALUE-1, 1);
                }
            }
        }
    }

	/**
	 * Mutates both caller lists by dropping each pair as it is used. Points are visited in sorted
	 * order, so an atom listed twice binds its unbound points one after another.
	 */
	void setCrossingBonds(List<MolAtom> crossingAtoms, List<MolBond> crossingBonds) {
		for (AttachmentPoint ap : this.getAttachmentPoints()) {
			MolAtom ma = ap.getAtom();
			if (ap.getBond() == null && crossingAtoms.contains(ma)) {
				int index = crossingAtoms.indexOf(ma);
				ap.setBond(crossingBonds.get(index));
				crossingAtoms.remove(index);
				crossingBonds.remove(index);
			}
		}
	}
    
    /**
     * Returns whether the given integer is an existing AttachmentPoint order.
     * @param order the given integer.
     * @return true if the order of an AttachmentPoint corresponds to the given integer. False otherwise.
     */
    boolean isExistingOrder(int order) {
        for (AttachmentPoint ap : this.getAttachmentPoints()) {
            if (ap.getOrder() == order) {
                return true;
            }
        }
        return false;
    }    

	@Override
	public String toString() {
		// Keeps only the simple class name and hash; for example, "a.b.C@1f" becomes "C@1f".
		String className = super.toString();
		int lastDot = className.lastIndexOf('.');
		StringBuffer buf = new StringBuffer(lastDot >= 0 ? className.substring(lastDot + 1) : className);
		buf.append('{');
		for (Iterator<AttachmentPoint> it = attachmentPoints.iterator(); it.hasNext();) {
			buf.append(it.next());
			if (it.hasNext()) {
				buf.append("; ");
			}
		}
		buf.append('}');
		return buf.toString();
	}

	/**
	 * Removing through this iterator leaves orders unchanged.
	 */
	Iterator<AttachmentPoint> iterator() {
		return attachmentPoints.iterator();
	}
	
	void removeAllAttachmentPoints() {
		attachmentPoints.clear();
		orders.clear();
	}

	/**
	 * Removes every point with this order, and throws if the order was never registered.
	 */
	void removeAttachmentPoint(int order) {
		if (!orders.contains(order)) {
			throw new IllegalArgumentException("There is no attachment point with the given order "+order+".");
		}
		for (Iterator<AttachmentPoint> it = attachmentPoints.iterator(); it.hasNext();) {
			AttachmentPoint ap = it.next();
			if (ap.getOrder() == order) {
				it.remove();
				orders.remove(new Integer(order));
			}
		}
		
	}

	AttachmentPoint getAttachmentPoint(final int order) {
		if (!orders.contains(order)) {
			throw new IllegalArgumentException("There is no attachment point with the given order "+order+".");
		}
		AttachmentPoint ap = null;
		for (AttachmentPoint a : attachmentPoints) {
			if (a.getOrder() == order) {
				ap = a;
				break;
			}
		}
		return ap;
	}

	boolean hasLeavingGroup(int order) {
		for (AttachmentPoint ap : attachmentPoints) {
			if (ap.getOrder() == order && ap.getLeavingGroupAtom() != null) {
				return true;
			}
		}
		return false;
	}

	int getAttachmentPointOrder(final LeavingGroupAtom lga) {
		for (AttachmentPoint ap : attachmentPoints) {
			if (ap.getLeavingGroupAtom() == lga) {
				return ap.getOrder();
			}
		}
		// Throws instead of returning -1 when the leaving group belongs to no point.
		throw new IllegalArgumentException("The given leaving group is not leaving group in this SuperatomSgroup.");
	}
	
	int getFreeAttachmentPointCount() {
		int count = 0;
		for (AttachmentPoint ap : attachmentPoints) {
			if (ap.isFree()) {
				count++;
			}
		}
		return count;
	}

	List<Integer> getAttachmentPointOrders() {
		return new ArrayList<Integer>(orders);
	}

	

}
