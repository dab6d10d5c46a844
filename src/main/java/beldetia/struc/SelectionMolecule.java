package beldetia.struc;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * A graph that refers to atoms and bonds owned by another graph, for example the atoms of an
 * S-group or a fragment. Adding an atom to a selection does not change the atom's owner, and
 * adding or removing a bond does not change the bond lists of its atoms.
 */
public class SelectionMolecule extends MoleculeGraph {

    private static final long serialVersionUID = -2958342614473720211L;

    /**
     * Creates an empty selection.
     */
    public SelectionMolecule() {
        super(null, 10, 10);
    }

    /**
     * Rebuilds the bond list from the bonds of the selected atoms: every bond whose two ends are
     * selected is listed once, in the order of the atoms and of their own bond lists.
     */
    public void regenBonds() {
        for (int i = 0; i < bondCount; i++) {
            theBonds[i] = null;
        }
        bondCount = 0;
        Set<MolBond> listed = Collections.newSetFromMap(new IdentityHashMap<MolBond, Boolean>());
        for (int i = 0; i < atomCount; i++) {
            MolAtom a = theAtoms[i];
            for (int j = 0; j < a.getBondCount(); j++) {
                MolBond b = a.getBond(j);
                if (indexOf(b.getOtherAtom(a)) >= 0 && listed.add(b)) {
                    addBond0(b);
                }
            }
        }
    }
}
