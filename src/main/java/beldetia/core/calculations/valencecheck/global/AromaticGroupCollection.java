/*
 * Builds a graph of aromatic groups and searches it for an electron assignment. Consecutive
 * carbon-like atoms share one group, while each nitrogen- or boron-like atom gets its own one-atom
 * group. Links between groups are added on both sides. findAmbiguousAtomsGivingOneElectron
 * enumerates which ambiguous atoms give one electron, so the total matches the requested count. It
 * returns the first choice for which every connected carbon-like component has an even atom count.
 */
package beldetia.core.calculations.valencecheck.global;

import beldetia.core.calculations.valencecheck.MoleculeWithValence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

class AromaticGroupCollection<AtomReference> {

	private List<GroupInAromaticSystem> aromSys;
	private boolean startNewUnambiguous = true;
	private GroupInAromaticSystem currentUnambiguous = null;
	/**
	 * Lets atoms added later link to ambiguous neighbours that are already registered.
	 */
	private HashMap<AtomReference, GroupInAromaticSystem> ambiguousMap;
	private MoleculeWithValence<AtomReference> mol;

	public AromaticGroupCollection(MoleculeWithValence<AtomReference> mol) {
		aromSys = new ArrayList<GroupInAromaticSystem>();
		ambiguousMap = new HashMap<AtomReference, GroupInAromaticSystem>();
		this.mol = mol;
	}

	public void startNewUnambiguousGroup() {
		startNewUnambiguous = true;
	}

	public void createBoronLikeAmbiguousGroup(AtomReference atom, boolean isPrecededByGroup) {
		createAmbiguousGroup(atom, isPrecededByGroup, GroupInAromaticSystem.AromaticGroupType.BORON_LIKE);
	}

	public void createNitrogenLikeAmbiguousGroup(AtomReference atom, boolean isPrecededByGroup) {
		createAmbiguousGroup(atom, isPrecededByGroup, GroupInAromaticSystem.AromaticGroupType.NITROGEN_LIKE);
	}

	private void createAmbiguousGroup(AtomReference atom, boolean isPrecededByGroup, GroupInAromaticSystem.AromaticGroupType type) {
		GroupInAromaticSystem newGroup = new GroupInAromaticSystem(type);
		ambiguousMap.put(atom, newGroup);
		aromSys.add(newGroup);
		// currentUnambiguous must already exist, so addAtomToCurrentUnambiguousGroup has to have
		// run first.
		if (isPrecededByGroup) {
			newGroup.addConnection(currentUnambiguous);
			currentUnambiguous.addConnection(newGroup);
		}
		// A link between two ambiguous atoms is made when the second of them is created.
		for (int i = 0; i < mol.getLigandCount(atom); i++) {
			GroupInAromaticSystem neighbourGroup;
			if ((neighbourGroup = ambiguousMap.get(mol.getLigand(atom, i))) != null) {
				newGroup.addConnection(neighbourGroup);
				neighbourGroup.addConnection(newGroup);
			}
		}
	}

	public void addAtomToCurrentUnambiguousGroup(AtomReference atom) {
		// The constructor already counts the group's first atom, so only later atoms call addAtom.
		if (startNewUnambiguous) {
			currentUnambiguous = new GroupInAromaticSystem(GroupInAromaticSystem.AromaticGroupType.CARBON_LIKE);
			aromSys.add(currentUnambiguous);
			startNewUnambiguous = false;
		} else {
			currentUnambiguous.addAtom();
		}
		GroupInAromaticSystem neighbourGroup;
		for (int i = 0; i < mol.getLigandCount(atom); i++) {
			if ((neighbourGroup = ambiguousMap.get(mol.getLigand(atom, i))) != null) {
				currentUnambiguous.addConnection(neighbourGroup);
				neighbourGroup.addConnection(currentUnambiguous);
			}
		}
	}

	public List<AtomReference> findAmbiguousAtomsGivingOneElectron(int initElectronCount) {
		List<AtomReference> nitrogens = new ArrayList<AtomReference>();		
		List<AtomReference> borons = new ArrayList<AtomReference>();
		
		for (AtomReference atom : ambiguousMap.keySet()) {
			switch (ambiguousMap.get(atom).getType()) {
				case BORON_LIKE:
					borons.add(atom);
					break;
				case NITROGEN_LIKE:
					nitrogens.add(atom);
					break;
			}
		}
		
		int nitrogenCount = nitrogens.size();
		int boronCount = borons.size();

		int[] sn = new int[nitrogenCount];
		int[] sb = new int[boronCount];		
		int i, j, k;
		// Nitrogens give 2 or 1 electrons and borons 1 or 0; with b one-electron borons, the
		// one-electron nitrogens number 2N - init + b. For example, N=2, B=1, init=4 tries b=1
		// with one nitrogen, then b=0 with none.
		int maxBoronElectronCount = Math.min(boronCount, initElectronCount - nitrogenCount);
		int minBoronElectronCount = Math.max(0, initElectronCount - nitrogenCount * 2);
		int boronElectronCount;
		int nitrogenElectronCount;
		int nitrogenCombinations;
		int boronCombinations;
		// Configurations with the most one-electron borons are tried first; null means none
		// passed.
		for (boronElectronCount = maxBoronElectronCount; boronElectronCount >= minBoronElectronCount; boronElectronCount--) {
			nitrogenElectronCount = nitrogenCount * 2 - initElectronCount + boronElectronCount;
			boronCombinations = choose(boronCount, boronElectronCount);
			for (i = 1; i <= boronCombinations; i++) {
				combination(sb, boronCount, boronElectronCount, i);
				nitrogenCombinations = choose(nitrogenCount, nitrogenElectronCount);
				for (j = 1; j <= nitrogenCombinations; j++) {
					List<AtomReference> atoms = new ArrayList<AtomReference>();
					combination(sn, nitrogenCount, nitrogenElectronCount, j);
					for (k = 0; k < boronElectronCount; k++) {
						atoms.add(borons.get(sb[k]));
					}
					for (k = 0; k < nitrogenElectronCount; k++) {
						atoms.add(nitrogens.get(sn[k]));
					}
					if (isValidConfiguration(atoms)) {
						return atoms;
					}
				}
			}
		}
		return null;
	}

	public boolean isValidConfiguration(List<AtomReference> atoms) {
		HashMap<GroupInAromaticSystem, Boolean> visited = new HashMap<GroupInAromaticSystem, Boolean>(aromSys.size());
		HashMap<GroupInAromaticSystem, Boolean> inQueue = new HashMap<GroupInAromaticSystem, Boolean>(
				aromSys.size());
		LinkedList<GroupInAromaticSystem> queue = new LinkedList<GroupInAromaticSystem>();
		boolean isValid = true;
		int i = 0;
		// save original type and set all ambiguous atoms to carbon like
		GroupInAromaticSystem.AromaticGroupType[] originalTypes = new GroupInAromaticSystem.AromaticGroupType[atoms
				.size()];
		// Chosen atoms temporarily turn carbon-like so they count as one atom and join
		// neighbouring components; their types are restored before returning.
		for (AtomReference atom : atoms) {
			originalTypes[i++] = ambiguousMap.get(atom).getType();
			ambiguousMap.get(atom).setType(GroupInAromaticSystem.AromaticGroupType.CARBON_LIKE);
		}
		// check odd number of aromatic atoms per connected components
		while (visited.size() != aromSys.size()) {
			for (GroupInAromaticSystem firstGroup : aromSys) {
				if (!visited.containsKey(firstGroup)) {
					if (firstGroup.isAmbiguous()) {
						visited.put(firstGroup, true);
					} else {
						queue.offer(firstGroup);
						inQueue.put(firstGroup, true);
					}
					break;
				}
			}
			int countOfAromAtomsInComponent = 0;
			while (!queue.isEmpty()) {
				GroupInAromaticSystem group = queue.poll();
				visited.put(group, true);
				countOfAromAtomsInComponent += group.getAtomCount();
				for (GroupInAromaticSystem neighbour : group.getConnections()) {
					if (!visited.containsKey(neighbour) && !inQueue.containsKey(neighbour)) {
						// Unchosen ambiguous groups are not crossed, so they split components.
						if (neighbour.isAmbiguous()) {
							visited.put(neighbour, true);
						} else {
							queue.offer(neighbour);
							inQueue.put(neighbour, true);
						}
					}
				}
			}
			// One odd component rejects the whole configuration.
			if (countOfAromAtomsInComponent % 2 != 0) {
				isValid = false;
				break;
			}
		}
		// restore ambiguous aroms types and return
		i = 0;
		for (AtomReference atom : atoms) {
			ambiguousMap.get(atom).setType(originalTypes[i++]);
		}
		return isValid;
	}

	/**
	 * Binomial coefficient built from the larger of k and n-k: choose(5,2) uses diff 3, starts at
	 * 4, then 4*5/2=10, and each step is a whole binomial.
	 */
	private static int choose(int n, int k) {
		if (n == k || n == 0 || k == 0)
			return 1;
		int diff;
		if (k < (n - k)) {
			diff = n - k;
		} else {
			diff = k;
		}
		int rest = n - diff;
		int result = diff + 1;
		for (int i = 2; i <= rest; i++) {
			result = result * (i + diff) / i;
		}
		return result;
	}

	/**
	 * Writes the index-th (1-based) k-subset of 0..n-1 in lexicographic order. For n=4, k=2,
	 * index=4, the first value rises to 2 when the counts 3+2 reach 5, the last becomes 2+4-3=3,
	 * and shifting down gives {1,2}.
	 */
	private static void combination(int[] arr, int n, int k, int index) {
		int i, y = 0, x = 0;
		switch (k) {
			case 0:
				break;
			case 1:
				arr[0] = index - 1;
				return;
			default:
				for (i = 0; i < k - 1; i++) {
					arr[i] = (i == 0) ? 0 : arr[i - 1];
					do {
						arr[i] += 1;
						y = choose(n - arr[i], k - i - 1);
						x += y;
					} while (x < index);
					x -= y;
				}
				arr[k - 1] = arr[k - 2] + index - x;
				for (int j = 0; j < k; j++) {
					arr[j] -= 1;
				}
		}
	}
}
