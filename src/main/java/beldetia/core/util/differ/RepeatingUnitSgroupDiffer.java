/*
 * Compares two repeating-unit S-groups and returns a message for the first attribute that differs,
 * or null when none of the checked attributes differs. compareAttributes runs the base-class
 * comparison first, then the flipped flag, then head crossing bonds, then tail crossing bonds. Any
 * check whose ignore flag is set is skipped; all flags start false, so every check runs until one
 * is switched off.
 */
package beldetia.core.util.differ;

import beldetia.struc.sgroup.RepeatingUnitSgroup;

public class RepeatingUnitSgroupDiffer extends BasicSgroupDiffer {

    /**
     * Each ignore flag is set by its matching public method and read only in compareAttributes.
     */
    private boolean ignoreFlipped = false;
    private boolean ignoreHeadCrossingBonds = false;
    private boolean ignoreTailCrossingBonds = false;

    public RepeatingUnitSgroupDiffer() {
    }

    protected String compareFlipped(RepeatingUnitSgroup sg1, RepeatingUnitSgroup sg2) {
        if (sg1.isFlipped() != sg2.isFlipped()) {
            return DifferUtils.getAttributeDifferenceString("repeating unit S-group flipped", sg1.isFlipped(), sg2.isFlipped());
        }
        return null;
    }

    public void ignoreFlipped(boolean ignore) {
        ignoreFlipped = ignore;
    }

    /**
     * Bonds count as equal when they sit at the same index in their own parent graphs, position by
     * position, not when they are the same objects.
     */
    protected String compareHeadCrossingBonds(RepeatingUnitSgroup sg1, RepeatingUnitSgroup sg2) {
        return SgroupAtomBondDiffer.compareBondArrays(sg1.getHeadCrossingBonds(), sg2.getHeadCrossingBonds(), "repeating unit S-group head crossing bonds");
    }

    public void ignoreHeadCrossingBonds(boolean ignore) {
        ignoreHeadCrossingBonds = ignore;
    }

    protected String compareTailCrossingBonds(RepeatingUnitSgroup sg1, RepeatingUnitSgroup sg2) {
        return SgroupAtomBondDiffer.compareBondArrays(sg1.getTailCrossingBonds(), sg2.getTailCrossingBonds(), "repeating unit S-group tail crossing bonds");
    }

    public void ignoreTailCrossingBonds(boolean ignore) {
        ignoreTailCrossingBonds = ignore;
    }

    /**
     * Stops at the first difference, so a base-class difference hides any flipped or crossing-bond
     * difference.
     */
    String compareAttributes(RepeatingUnitSgroup sg1, RepeatingUnitSgroup sg2) {
        String ret = super.compareAttributes(sg1, sg2);
        if (ret != null) {
            return ret;
        }
        if (!ignoreFlipped) {
            ret = compareFlipped(sg1, sg2);
            if (ret != null) {
                return ret;
            }
        }
        if (!ignoreHeadCrossingBonds) {
            ret = compareHeadCrossingBonds(sg1, sg2);
            if (ret != null) {
                return ret;
            }
        }
        if (!ignoreTailCrossingBonds) {
            ret = compareTailCrossingBonds(sg1, sg2);
            if (ret != null) {
                return ret;
            }
        }
        return null;
    }

}
