/*
 * Maps each atom reference to its computed Valence in a HashMap, filled through addValence and
 * read through getContainedAtoms and getValence, which returns null for an atom never added.
 */
package beldetia.core.calculations.valencecheck;

import java.util.Collection;
import java.util.HashMap;

class HashMapValenceCollection<AtomReference> implements ValenceCollection<AtomReference> {
    
    private HashMap<AtomReference, Valence> map = null;
    
    HashMapValenceCollection(int size, float load) {
        map =  new HashMap<AtomReference, Valence>(size, load);
    }
    
    void addValence(AtomReference ref, Valence valence) {
        // Adding an atom a second time replaces its earlier valence.
        map.put(ref, valence);
    }
    
    boolean contains(AtomReference ref) {
        return map.containsKey(ref);
    }

    public Collection<AtomReference> getContainedAtoms() {
        // The returned key set is backed by the map, so later additions show up in it.
        return map.keySet();
    }

    public Valence getValence(AtomReference ref) {
        return map.get(ref);
    }
    
    public void addAll(HashMapValenceCollection<AtomReference> otherCollection) {
        map.putAll(otherCollection.map);
    }
    
}
