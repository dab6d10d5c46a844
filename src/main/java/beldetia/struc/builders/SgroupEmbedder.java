package beldetia.struc.builders;

import beldetia.struc.Molecule;
import beldetia.struc.Sgroup;

/**
 * Puts a new S-group into the S-group tree of a molecule before it is registered there, so that
 * containment and descent agree: a group holding all atoms of another is its ancestor.
 */
class SgroupEmbedder {

    /** Type code of data S-groups, which never hold other S-groups. */
    private static final int DATA = 10;

    /**
     * Embeds the new group in the tree of the molecule's S-groups. Its parent becomes the smallest
     * registered non-data S-group holding all its atoms; the groups lying wholly inside it under
     * that same parent (or at the root) move under it, unless it is a data S-group. The group is
     * not registered with the molecule.
     *
     * @param m the molecule the group will be registered in
     * @param sg the new group
     */
    static void embedGroup(Molecule m, Sgroup sg) {
        Sgroup[] sgroups = m.getSgroupArray();
        Sgroup parent = null;
        for (int i = 0; i < sgroups.length; i++) {
            Sgroup s = sgroups[i];
            if (s != sg && s.getType() != DATA && s.containsAllAtomsOf(sg)) {
                if (parent == null || s.getAtomCount() < parent.getAtomCount()
                    || (s.getAtomCount() == parent.getAtomCount() && s.isDescendantOf(parent))) {
                    parent = s;
                }
            }
        }
        if (sg.getType() != DATA) {
            for (int i = 0; i < sgroups.length; i++) {
                Sgroup s = sgroups[i];
                if (s != sg && s != parent && s.getType() != DATA && s.getParentSgroup() == parent
                    && sg.containsAllAtomsOf(s) && !s.containsAllAtomsOf(sg)) {
                    sg.addChildSgroup(s);
                }
            }
        }
        if (parent != null) {
            parent.addChildSgroup(sg);
        }
    }
}
