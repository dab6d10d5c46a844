/*
 * Compares two S-groups attribute by attribute and returns a message for the first difference, or
 * null when every checked attribute matches. compareAttributes runs the checks in a fixed order:
 * type, subtype, subscript, connectivity, charge location, brackets, parent S-group, then
 * children. Each ignore setter turns one check off, and all checks are on by default. Every
 * compareX method returns a message built by DifferUtils.getAttributeDifferenceString, or null.
 * Parent and child S-groups are matched by their positions in each S-group's own parent molecule,
 * and brackets are compared through MObjectDifferFactory.
 */
package beldetia.core.util.differ;

import beldetia.common.util.ArrayTools;
import beldetia.struc.MObject;
import beldetia.struc.Sgroup;

import java.util.Arrays;
import java.util.List;

public class BasicSgroupDiffer {
    /**
     * Each flag skips one check in compareAttributes. All are false by default, so every check
     * runs until its setter is called with true.
     */
    private boolean ignoreType = false;
    private boolean ignoreSubtype = false;
    private boolean ignoreSubscript = false;
    private boolean ignoreConnectivity = false;
    private boolean ignoreChargeLocation = false;
    private boolean ignoreBrackets = false;
    private boolean ignoreParentSgroup = false;
    private boolean ignoreChildrenSgroups = false;

    protected String compareType(Sgroup sgroup1, Sgroup sgroup2) {
        if (sgroup1.getType() != sgroup2.getType()) {
            return DifferUtils.getAttributeDifferenceString("S-group type", sgroup1.getType(), sgroup2.getType());
        }
        return null;
    }

    /**
     * Passing true makes compareAttributes skip compareType. Passing false turns the check back
     * on.
     */
    public void ignoreType(boolean ignoreType) {
        this.ignoreType = ignoreType;
    }

    protected String compareSubtype(Sgroup sgroup1, Sgroup sgroup2) {
        if (sgroup1.getSubType() != sgroup2.getSubType()) {
            return DifferUtils.getAttributeDifferenceString("S-group subtype", sgroup1.getSubType(), sgroup2.getSubType());
        }
        return null;
    }

    public void ignoreSubtype(boolean ignoreSubtype) {
        this.ignoreSubtype = ignoreSubtype;
    }

    /**
     * Subscripts are compared with DifferUtils.equalsStrings, unlike the != used for type,
     * subtype, connectivity and charge location.
     */
    protected String compareSubscript(Sgroup sgroup1, Sgroup sgroup2) {
        if (!DifferUtils.equalsStrings(sgroup1.getSubscript(), sgroup2.getSubscript())) {
            return DifferUtils.getAttributeDifferenceString("S-group subscript", sgroup1.getSubscript(), sgroup2.getSubscript());
        }
        return null;
    }

    public void ignoreSubscript(boolean ignoreSubscript) {
        this.ignoreSubscript = ignoreSubscript;
    }

    protected String compareConnectivity(Sgroup sgroup1, Sgroup sgroup2) {
        if (sgroup1.getConnectivity() != sgroup2.getConnectivity()) {
            return DifferUtils.getAttributeDifferenceString("S-group connectivity", sgroup1.getConnectivity(), sgroup2.getConnectivity());
        }
        return null;
    }

    public void ignoreConnectivity(boolean ignoreConnectivity) {
        this.ignoreConnectivity = ignoreConnectivity;
    }

    protected String compareChargeLocation(Sgroup sgroup1, Sgroup sgroup2) {
        if (sgroup1.getChargeLocation() != sgroup2.getChargeLocation()) {
            return DifferUtils.getAttributeDifferenceString("S-group charge location", sgroup1.getChargeLocation(), sgroup2.getChargeLocation());
        }
        return null;
    }

    public void ignoreChargeLocation(boolean ignoreChargeLocation) {
        this.ignoreChargeLocation = ignoreChargeLocation;
    }

    /**
     * Bracket counts are checked first. Only when the counts are equal and nonzero are brackets
     * compared pairwise by position, so bracket i of one S-group is matched only against bracket i
     * of the other.
     */
    protected String compareBrackets(Sgroup sgroup1, Sgroup sgroup2) {
        if (sgroup1.getBracketCount() != sgroup2.getBracketCount()) {
            return DifferUtils.getAttributeDifferenceString("S-group bracket count", sgroup1.getBracketCount(), sgroup2.getBracketCount());
        } else if (sgroup1.getBracketCount() == 0) {
            return null;
        }
        List bracketList1 = sgroup1.getBrackets();
        List bracketList2 = sgroup2.getBrackets();
        // A new factory is made on each call. The first non-null diff from a bracket pair is
        // returned as the difference, and later pairs are not examined.
        MObjectDifferFactory differFactory = new MObjectDifferFactory();
        for (int i = 0; i < bracketList1.size(); i++) {
            String bracketDiff = differFactory.diff((MObject) bracketList1.get(i), (MObject) bracketList2.get(i));
            if (bracketDiff != null) {
                return bracketDiff;
            }
        }
        return null;
    }

    public void ignoreBrackets(boolean ignoreBrackets) {
        this.ignoreBrackets = ignoreBrackets;
    }

    /**
     * Both parents null counts as equal, and exactly one null is reported as "null" versus "not
     * null". When both exist, each is located with indexOf in its own parent molecule. Example:
     * parents at position 2 in both molecules match, while positions 2 and 4 report 2 versus 4.
     */
    protected String compareParentSgroup(Sgroup sgroup1, Sgroup sgroup2) {
        Sgroup sgroup1ParentSgroup = sgroup1.getParentSgroup();
        Sgroup sgroup2ParentSgroup = sgroup2.getParentSgroup();
        if (sgroup1ParentSgroup == null && sgroup2ParentSgroup == null) {
            return null;
        } else if (sgroup1ParentSgroup == null) {
            return DifferUtils.getAttributeDifferenceString("S-group parent group", "null", "not null");
        } else if (sgroup2ParentSgroup == null) {
            return DifferUtils.getAttributeDifferenceString("S-group parent group", "not null", "null");
        }
        if (sgroup1.getParentMolecule().indexOf(sgroup1ParentSgroup) != sgroup2.getParentMolecule().indexOf(sgroup2ParentSgroup)) {
            return DifferUtils.getAttributeDifferenceString("S-group parent group", sgroup1.getParentMolecule().indexOf(sgroup1ParentSgroup),
                    sgroup2.getParentMolecule().indexOf(sgroup2ParentSgroup));
        }
        return null;
    }

    public void ignoreParentSgroup(boolean ignoreParentSgroup) {
        this.ignoreParentSgroup = ignoreParentSgroup;
    }

    /**
     * Children are turned into their indexes in each S-group's parent molecule, in child order,
     * and the two index arrays go to ArrayTools.equalsArrays. Example: children at positions 1 and
     * 3 give [1, 3]. On a mismatch the message shows both arrays in Arrays.toString form.
     */
    protected String compareChildrenSgroups(Sgroup sgroup1, Sgroup sgroup2) {
        // Checking the counts first also ensures that the two index arrays built below have the
        // same length.
        if (sgroup1.getChildSgroupCount() != sgroup2.getChildSgroupCount()) {
            return DifferUtils.getAttributeDifferenceString("number of children S-groups", sgroup1.getChildSgroupCount(), sgroup2.getChildSgroupCount());
        }
        int[] groupIndexes1 = new int[sgroup1.getChildSgroupCount()];
        int[] groupIndexes2 = new int[sgroup2.getChildSgroupCount()];
        for (int i = 0; i < groupIndexes1.length; i++) {
            groupIndexes1[i] = sgroup1.getParentMolecule().indexOf(sgroup1.getChildSgroup(i));
            groupIndexes2[i] = sgroup2.getParentMolecule().indexOf(sgroup2.getChildSgroup(i));
        }
        if (!ArrayTools.equalsArrays(groupIndexes1, groupIndexes2)) {
            return DifferUtils.getAttributeDifferenceString("S-group children groups", Arrays.toString(groupIndexes1), Arrays.toString(groupIndexes2));
        }
        return null;
    }

    public void ignoreChildrenSgroups(boolean ignoreChildrenSgroups) {
        this.ignoreChildrenSgroups = ignoreChildrenSgroups;
    }

    /**
     * Runs the enabled checks in order and returns the first non-null message. At most one
     * difference is reported, and later checks are skipped once one fails. Example: when type and
     * subscript both differ, only the type message comes back. After ignoreType(true), the
     * subscript message comes back instead.
     */
    String compareAttributes(Sgroup sgroup1, Sgroup sgroup2) {
        if (!ignoreType) {
            String typeDiff = compareType(sgroup1, sgroup2);
            if (typeDiff != null) {
                return typeDiff;
            }
        }
        if (!ignoreSubtype) {
            String subtypeDiff = compareSubtype(sgroup1, sgroup2);
            if (subtypeDiff != null) {
                return subtypeDiff;
            }
        }
        if (!ignoreSubscript) {
            String subscriptDiff = compareSubscript(sgroup1, sgroup2);
            if (subscriptDiff != null) {
                return subscriptDiff;
            }
        }
        if (!ignoreConnectivity) {
            String connectivityDiff = compareConnectivity(sgroup1, sgroup2);
            if (connectivityDiff != null) {
                return connectivityDiff;
            }
        }
        if (!ignoreChargeLocation) {
            String chargeLocDiff = compareChargeLocation(sgroup1, sgroup2);
            if (chargeLocDiff != null) {
                return chargeLocDiff;
            }
        }
        if (!ignoreBrackets) {
            String bracketDiff = compareBrackets(sgroup1, sgroup2);
            if (bracketDiff != null) {
                return bracketDiff;
            }
        }
        if (!ignoreParentSgroup) {
            String parentSgroupDiff = compareParentSgroup(sgroup1, sgroup2);
            if (parentSgroupDiff != null) {
                return parentSgroupDiff;
            }
        }
        if (!ignoreChildrenSgroups) {
            String childrenSgroupsDiff = compareChildrenSgroups(sgroup1, sgroup2);
            if (childrenSgroupsDiff != null) {
                return childrenSgroupsDiff;
            }
        }
        return null;
    }
}
