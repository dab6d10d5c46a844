/*
 * A node in the aromatic group graph. Carbon-like groups may grow to many atoms, while nitrogen-
 * or boron-like groups stay at one atom, which addAtom and setType enforce. Connections form a
 * plain list, so callers add each link on both sides.
 */
package beldetia.core.calculations.valencecheck.global;

import java.util.ArrayList;
import java.util.List;

class GroupInAromaticSystem {

	public static enum AromaticGroupType {
		CARBON_LIKE, NITROGEN_LIKE, BORON_LIKE
	};

	private AromaticGroupType type;
	private int atomCount;
	private List<GroupInAromaticSystem> connectionGroups;

	public GroupInAromaticSystem(AromaticGroupType type) {
		this.type = type;
		connectionGroups = new ArrayList<GroupInAromaticSystem>(3);
		// A new group already counts its first atom.
		atomCount = 1;
	}

	public void setType(AromaticGroupType type) {
		// Only a one-atom group may take an ambiguous type, but any group may turn carbon-like.
		if (atomCount != 1 && type != AromaticGroupType.CARBON_LIKE) {
			throw new IllegalArgumentException(
					"Group with more than one atoms can not be of ambiguous type.");
		}
		this.type = type;
	}

	public AromaticGroupType getType() {
		return type;
	}

	public void addAtom() throws IllegalArgumentException {
		if (isAmbiguous()) {
			throw new IllegalArgumentException(
					"Atoms can be added only to not ambiguous aromatic groups.");
		}
		atomCount++;
	}

	public void addConnection(GroupInAromaticSystem g) {
		connectionGroups.add(g);
	}

	public void removeConnection(GroupInAromaticSystem g) {
		connectionGroups.remove(g);
	}

	public List<GroupInAromaticSystem> getConnections() {
		return connectionGroups;
	}

	public boolean isAmbiguous() {
		return type != AromaticGroupType.CARBON_LIKE;
	}

	public int getAtomCount() {
		return atomCount;
	}
}
