/*
 * Compares multiple S-groups and returns the first difference message, or null when they match.
 * The expansion state is checked first, then the inherited attributes, then the multiplier and the
 * repeating-unit atoms. The last two can each be skipped by its own flag.
 */
package beldetia.core.util.differ;

import beldetia.struc.sgroup.MultipleSgroup;

public class MultipleSgroupDiffer extends BasicSgroupDiffer {
    private boolean ignoreMultiplier = false;
    private boolean ignoreRepeatingUnitAtoms = false;

    protected String compareMultiplier(final MultipleSgroup object1, final MultipleSgroup object2) {
        if (object1.getMultiplier() != object2.getMultiplier()) {
            return DifferUtils.getAttributeDifferenceString("multiple S-group multiplier", object1.getMultiplier(), object2.getMultiplier());
        }
        return null;
    }

    /**
     * Passing true skips the multiplier comparison in compareAttributes; the flag defaults to
     * false.
     */
    public void ignoreMultiplier(final boolean ignoreMultiplier) {
        this.ignoreMultiplier = ignoreMultiplier;
    }

    protected String compareExpansionState(final MultipleSgroup object1, final MultipleSgroup object2) {
        if (object1.isExpanded() != object2.isExpanded()) {
            return DifferUtils.getAttributeDifferenceString("multiple S-group expansion state", object1.isExpanded(), object2.isExpanded());
        }
        return null;
    }

    /**
     * Delegates to the shared atom-array comparison, labelled so the message names the repeating
     * unit atoms.
     */
    protected String compareRepeatingUnitAtoms(final MultipleSgroup object1, final MultipleSgroup object2) {
        return SgroupAtomBondDiffer.compareAtomArrays(object1.getRepeatingUnitAtoms(), object2.getRepeatingUnitAtoms(), "multiple S-group repeating unit atoms");
    }

    public void ignoreRepeatingUnitAtoms(final boolean ignoreRepeatingUnitAtoms) {
        this.ignoreRepeatingUnitAtoms = ignoreRepeatingUnitAtoms;
    }

    String compareAttributes(final MultipleSgroup object1, final MultipleSgroup object2) {
        // The expansion state has no ignore flag and runs before the inherited checks. A pair that
        // differs both there and in a base attribute therefore reports the expansion state.
        final String expansionDiff = compareExpansionState(object1, object2);
        if (expansionDiff != null) {
            return expansionDiff;
        }
        final String diff = super.compareAttributes(object1, object2);
        if (diff != null) {
            return diff;
        }
        if (!ignoreMultiplier) {
            String multDiff = compareMultiplier(object1, object2);
            if (multDiff != null) {
                return multDiff;
            }
        }
        // Repeating-unit atoms are compared last, only after every earlier check has matched and
        // only while this check is enabled.
        if (!ignoreRepeatingUnitAtoms) {
            String ruAtomDiff = compareRepeatingUnitAtoms(object1, object2);
            if (ruAtomDiff != null) {
                return ruAtomDiff;
            }
        }
        return null;
    }
}
