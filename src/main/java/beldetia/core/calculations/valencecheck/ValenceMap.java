package beldetia.core.calculations.valencecheck;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Creates a map specialized for storing given atoms associated with their calculated {@link Valence}.
 * @param <AtomReference>
 *            atom reference type in the molecule
 */
public class ValenceMap<AtomReference> {
	
	/**
	 * Slots are indexed directly by key.hashCode(). Every key's hash code must lie in 0..size-1,
	 * or an ArrayIndexOutOfBoundsException is thrown. Keys with equal hash codes share one slot.
	 */
	private Valence[] table;
	
	// storing the stored keys, in the insert order, it is needed in the keySet()
	private List<AtomReference> atoms;
	
	/**
	 * Creates an empty <code>ValenceMap</code> with the given capacity.
	 * @param size 
	 *            Capacity of the map, usually the number of atoms in the molecule.
	 */
	public ValenceMap(int size) {
		table = new Valence[size];
		atoms = new ArrayList<AtomReference>(size);
	}
	
	/**
	 * Stores the given atom associated with the given {@link Valence}, overwriting any previously stored value. 
	 * @param key
	 *            An atom in the molecule which will be used as the key of the 
	 *            <code>ValenceMap</code> and will store the given Valence object.
	 * @param value
	 *            Value of the key, given atom.
	 */
	public void put(AtomReference key, Valence value) {
		// The key is recorded only when its slot is empty, so overwriting an existing entry does
		// not repeat it in keySet().
		if(table[key.hashCode()] == null) {
			atoms.add(key);
		}
		table[key.hashCode()] = value;
	}
	
	/**
	 * Copies all of the <code>Valence</code> entries from the given <code>ValenceMap</code> into this 
	 * <code>ValenceMap</code>. Overwrites the entries that have the same key in the given map, 
	 * and stores other entries into the current map. 
	 * @param m
	 *            The given <code>ValenceMap</code>, which <code>Valence</code> entries will be copied 
	 *            into this current <code>ValenceMap</code> object.
	 */
	public void putAll(ValenceMap<AtomReference> m) {
		// Every filled slot of m must be within this map's capacity. The same slot index is
		// written here.
		for(int i = 0; i < m.table.length; i++){
			if(m.table[i] != null) {
				table[i] = m.table[i];
			}
		}
		// Keys already stored are not repeated in keySet(), as in put.
		for(AtomReference key : m.atoms) {
			if(!atoms.contains(key)) {
				atoms.add(key);
			}
		}
	}
	
	/**
	 * Returns the <code>Valence</code> value assigned to <code>AtomReference</code> key 
	 * or returns <code>null</code> if there is no <code>Valence</code> stored with the given key.
	 * @param key
	 *            The given object, whose value is requested by the parameter.
	 * @return the <code>Valence</code> value assigned to the given <code>AtomReference</code> key.
	 */
	public Valence get(AtomReference key) {
		return table[key.hashCode()]; 
	}
	
	/**
	 * Returns whether there is a <code>Valence</code> value associated with the parameter.
	 * @param key
	 *            The given key, stored in the <code>ValenceMap</code> or not.
	 * @return true if the parameter object, called key here, is associated with a Valence value, otherwise false.
	 */
	public boolean containsKey(AtomReference key) {
		return table[key.hashCode()] != null; 
	}
	
	/**
	 * Returns the key values that are stored in this <code>ValenceMap</code>.  
	 * @return the key values that are stored in this <code>ValenceMap</code>.
	 */
	public Collection<AtomReference> keySet() {
		// Returns the live list in insertion order, not a copy.
		return atoms;
	}
}
