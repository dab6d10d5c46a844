/*
 * Adds an optional central-atom comparison to the basic S-group comparison for multicenter
 * S-groups. It runs only after the inherited attribute comparison finds nothing, and it can be
 * switched off through ignoreCentralAtom.
 */
package beldetia.core.util.differ;

import beldetia.struc.sgroup.MulticenterSgroup;

public class MulticenterSgroupDiffer extends BasicSgroupDiffer {
    private boolean ignoreCentralAtom = false;

    /**
     * Two missing central atoms count as equal. If only one is missing, the shared atom comparison
     * receives a null and decides the result.
     */
    protected String compareCentralAtom(final MulticenterSgroup object1, final MulticenterSgroup object2) {
        if (object1.getCentralAtom() == null && object2.getCentralAtom() == null) {
            return null;
        }
        return SgroupAtomBondDiffer.compareAtoms(object1.getCentralAtom(), object2.getCentralAtom(), "multicenter S-group central atom");
    }

    String compareAttributes(final MulticenterSgroup object1, final MulticenterSgroup object2) {
        final String diff = super.compareAttributes(object1, object2);
        if (diff != null) {
            return diff;
        }
        // The flag defaults to false, so the central atom is compared unless the check is
        // explicitly turned off.
        if (!ignoreCentralAtom) {
            String centralAtomDiff = compareCentralAtom(object1, object2);
            if (centralAtomDiff != null) {
                return centralAtomDiff;
            }
        }
        return null;
    }

    public void ignoreCentralAtom(final boolean ignoreCentralAtom) {
        this.ignoreCentralAtom = ignoreCentralAtom;
    }
}
