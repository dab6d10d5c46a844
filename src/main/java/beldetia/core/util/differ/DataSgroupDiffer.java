/*
 * Extends the S-group comparison with the attributes of data S-groups, again returning a message
 * for the first difference or null. Its compareAttributes runs the inherited basic checks first,
 * and only if they all pass does it run the data checks. The data checks go in this order: data,
 * field name, field type, units, tag, position, absolute placement, query, data detached, display
 * options, context and pos. Each data check has its own ignore setter, off by default, and the
 * base-class ignore flags still govern the inherited part. Text goes through
 * DifferUtils.equalsStrings, the position through a distance tolerance, and the other attributes
 * through !=.
 */
package beldetia.core.util.differ;

import beldetia.struc.sgroup.DataSgroup;

public class DataSgroupDiffer extends BasicSgroupDiffer {
    /**
     * One flag per data check. Each is set by the ignore method of the same name and is false by
     * default, so every data check runs until switched off.
     */
    private boolean ignoreData = false;
    private boolean ignoreFieldName = false;
    private boolean ignoreFieldType = false;
    private boolean ignoreUnits = false;
    private boolean ignoreTag = false;
    private boolean ignorePosition = false;
    private boolean ignoreAbsolutePlacement = false;
    private boolean ignoreQuery = false;
    private boolean ignoreDataDetached = false;
    private boolean ignoreDisplayOptions = false;
    private boolean ignoreContext = false;
    private boolean ignorePos = false;
    /**
     * Tolerance for comparePosition: positions whose distance is at most 0.001 count as equal.
     */
    private static final double EPSILON = 0.001;

    /**
     * Data text is compared by DifferUtils.equalsStrings, as are field name, units, query code and
     * operator, and context.
     */
    protected String compareData(DataSgroup dataSgroup1, DataSgroup dataSgroup2) {
        if (!DifferUtils.equalsStrings(dataSgroup1.getData(), dataSgroup2.getData())) {
            return DifferUtils.getAttributeDifferenceString("data S-group data", dataSgroup1.getData(), dataSgroup2.getData());
        }
        return null;
    }

    public void ignoreData(boolean ignoreData) {
        this.ignoreData = ignoreData;
    }

    protected String compareFieldName(DataSgroup dataSgroup1, DataSgroup dataSgroup2) {
        if (!DifferUtils.equalsStrings(dataSgroup1.getFieldName(), dataSgroup2.getFieldName())) {
            return DifferUtils.getAttributeDifferenceString("data S-group field name", dataSgroup1.getFieldName(),
                    dataSgroup2.getFieldName());
        }
        return null;
    }

    public void ignoreFieldName(boolean ignoreFieldName) {
        this.ignoreFieldName = ignoreFieldName;
    }

    /**
     * Field type is compared with != on the getter results, as are tag, absolute placement, data
     * detached, the display options and pos.
     */
    protected String compareFieldType(DataSgroup dataSgroup1, DataSgroup dataSgroup2) {
        if (dataSgroup1.getFieldType() != dataSgroup2.getFieldType()) {
            return DifferUtils.getAttributeDifferenceString("data S-group field type", dataSgroup1.getFieldType(),
                    dataSgroup2.getFieldType());
        }
        return null;
    }

    public void ignoreFieldType(boolean ignoreFieldType) {
        this.ignoreFieldType = ignoreFieldType;
    }

    protected String compareUnits(DataSgroup dataSgroup1, DataSgroup dataSgroup2) {
        if (!DifferUtils.equalsStrings(dataSgroup1.getUnits(), dataSgroup2.getUnits())) {
            return DifferUtils.getAttributeDifferenceString("data S-group units", dataSgroup1.getUnits(), dataSgroup2.getUnits());
        }
        return null;
    }

    public void ignoreUnits(boolean ignoreUnits) {
        this.ignoreUnits = ignoreUnits;
    }

    protected String compareTag(DataSgroup dataSgroup1, DataSgroup dataSgroup2) {
        if (dataSgroup1.getTag() != dataSgroup2.getTag()) {
            return DifferUtils.getAttributeDifferenceString("data S-group tag", dataSgroup1.getTag(), dataSgroup2.getTag());
        }
        return null;
    }

    public void ignoreTag(boolean ignoreTag) {
        this.ignoreTag = ignoreTag;
    }

    /**
     * Compares getAbsoluteXY().distance against EPSILON rather than requiring exact coordinates.
     * Example: a distance of 0.0005 passes, while 0.002 is reported along with both positions.
     */
    protected String comparePosition(DataSgroup dataSgroup1, DataSgroup dataSgroup2) {
        if (dataSgroup1.getAbsoluteXY().distance(dataSgroup2.getAbsoluteXY()) > EPSILON) {
            return DifferUtils.getAttributeDifferenceString("data S-group position", dataSgroup1.getAbsoluteXY(),
                    dataSgroup2.getAbsoluteXY());
        }
        return null;
    }

    public void ignorePosition(boolean ignorePosition) {
        this.ignorePosition = ignorePosition;
    }

    protected String compareAbsolutePlacement(DataSgroup dataSgroup1, DataSgroup dataSgroup2) {
        if (dataSgroup1.isAbsolutePlacement() != dataSgroup2.isAbsolutePlacement()) {
            return DifferUtils.getAttributeDifferenceString("data S-group absolute placement", dataSgroup1.isAbsolutePlacement(),
                    dataSgroup2.isAbsolutePlacement());
        }
        return null;
    }

    public void ignoreAbsolutePlacement(boolean ignoreAbsolutePlacement) {
        this.ignoreAbsolutePlacement = ignoreAbsolutePlacement;
    }

    /**
     * Two checks sit under one flag, query code first and then query operator. The operator is
     * checked only when the codes match, so a code mismatch hides any operator mismatch.
     */
    protected String compareQuery(DataSgroup dataSgroup1, DataSgroup dataSgroup2) {
        if (!DifferUtils.equalsStrings(dataSgroup1.getQueryCode(), dataSgroup2.getQueryCode())) {
            return DifferUtils.getAttributeDifferenceString("data S-group query code", dataSgroup1.getQueryCode(),
                    dataSgroup2.getQueryCode());
        }
        if (!DifferUtils.equalsStrings(dataSgroup1.getQueryOp(), dataSgroup2.getQueryOp())) {
            return DifferUtils.getAttributeDifferenceString("data S-group query operator", dataSgroup1.getQueryOp(),
                    dataSgroup2.getQueryOp());
        }
        return null;
    }

    /**
     * Disables the query code check and the query operator check together.
     */
    public void ignoreQuery(boolean ignoreQuery) {
        this.ignoreQuery = ignoreQuery;
    }

    protected String compareDataDetached(DataSgroup dataSgroup1, DataSgroup dataSgroup2) {
        if (dataSgroup1.isDataDetached() != dataSgroup2.isDataDetached()) {
            return DifferUtils.getAttributeDifferenceString("data S-group data detached", dataSgroup1.isDataDetached(),
                    dataSgroup2.isDataDetached());
        }
        return null;
    }

    public void ignoreDataDetached(boolean ignoreDataDetached) {
        this.ignoreDataDetached = ignoreDataDetached;
    }

    /**
     * Three sub-checks sit under one flag, in this order: unit displayed, displayed characters,
     * displayed lines. The first mismatch is returned and the rest are not checked.
     */
    protected String compareDisplayOptions(DataSgroup dataSgroup1, DataSgroup dataSgroup2) {
        if (dataSgroup1.isUnitDisplayed() != dataSgroup2.isUnitDisplayed()) {
            return DifferUtils.getAttributeDifferenceString("data S-group unit displayed", dataSgroup1.isUnitDisplayed(),
                    dataSgroup2.isUnitDisplayed());
        }
        if (dataSgroup1.getDisplayedChars() != dataSgroup2.getDisplayedChars()) {
            return DifferUtils.getAttributeDifferenceString("data S-group displayed characters", dataSgroup1.getDisplayedChars(),
                    dataSgroup2.getDisplayedChars());
        }
        if (dataSgroup1.getDisplayedLines() != dataSgroup2.getDisplayedLines()) {
            return DifferUtils.getAttributeDifferenceString("data S-group displayed lines", dataSgroup1.getDisplayedLines(),
                    dataSgroup2.getDisplayedLines());
        }
        return null;
    }

    /**
     * Turns off all three display sub-checks together.
     */
    public void ignoreDisplayOptions(boolean ignoreDisplayOptions) {
        this.ignoreDisplayOptions = ignoreDisplayOptions;
    }

    protected String compareContext(DataSgroup dataSgroup1, DataSgroup dataSgroup2) {
        if (!DifferUtils.equalsStrings(dataSgroup1.getContext(), dataSgroup2.getContext())) {
            return DifferUtils.getAttributeDifferenceString("data S-group context", dataSgroup1.getContext(),
                    dataSgroup2.getContext());
        }
        return null;
    }

    public void ignoreContext(boolean ignoreContext) {
        this.ignoreContext = ignoreContext;
    }

    /**
     * Separate from comparePosition: this compares the getPos value with != and has its own flag,
     * so ignoring one leaves the other active.
     */
    protected String comparePos(DataSgroup dataSgroup1, DataSgroup dataSgroup2) {
        if (dataSgroup1.getPos() != dataSgroup2.getPos()) {
            return DifferUtils.getAttributeDifferenceString("data S-group DASP pos", dataSgroup1.getPos(), dataSgroup2.getPos());
        }
        return null;
    }

    public void ignorePos(boolean ignorePos) {
        this.ignorePos = ignorePos;
    }

    /**
     * This overloads, and does not override, the base compareAttributes, because its parameters
     * are DataSgroup. Java picks the method from the static argument types, so a call made with
     * Sgroup-typed arguments runs only the basic checks.
     */
    String compareAttributes(DataSgroup dataSgroup1, DataSgroup dataSgroup2) {
        // Basic differences win. Example: if the type and the data text both differ, the type
        // message is returned and no data check runs.
        String superResult = super.compareAttributes(dataSgroup1, dataSgroup2);
        if (superResult != null) {
            return superResult;
        }
        // Example: with equal basic attributes but different data text and units, only the data
        // message is returned because data is checked first.
        if (!ignoreData) {
            String dataDiff = compareData(dataSgroup1, dataSgroup2);
            if (dataDiff != null) {
                return dataDiff;
            }
        }
        if (!ignoreFieldName) {
            String fieldNameDiff = compareFieldName(dataSgroup1, dataSgroup2);
            if (fieldNameDiff != null) {
                return fieldNameDiff;
            }
        }
        if (!ignoreFieldType) {
            String fieldTypeDiff = compareFieldType(dataSgroup1, dataSgroup2);
            if (fieldTypeDiff != null) {
                return fieldTypeDiff;
            }
        }
        if (!ignoreUnits) {
            String unitsDiff = compareUnits(dataSgroup1, dataSgroup2);
            if (unitsDiff != null) {
                return unitsDiff;
            }
        }
        if (!ignoreTag) {
            String tagDiff = compareTag(dataSgroup1, dataSgroup2);
            if (tagDiff != null) {
                return tagDiff;
            }
        }
        // Position is checked before absolute placement, so two groups that differ in both report
        // the position difference.
        if (!ignorePosition) {
            String positionDiff = comparePosition(dataSgroup1, dataSgroup2);
            if (positionDiff != null) {
                return positionDiff;
            }
        }
        if (!ignoreAbsolutePlacement) {
            String placementDiff = compareAbsolutePlacement(dataSgroup1, dataSgroup2);
            if (placementDiff != null) {
                return placementDiff;
            }
        }
        if (!ignoreQuery) {
            String queryDiff = compareQuery(dataSgroup1, dataSgroup2);
            if (queryDiff != null) {
                return queryDiff;
            }
        }
        if (!ignoreDataDetached) {
            String detachedDiff = compareDataDetached(dataSgroup1, dataSgroup2);
            if (detachedDiff != null) {
                return detachedDiff;
            }
        }
        if (!ignoreDisplayOptions) {
            String displayDiff = compareDisplayOptions(dataSgroup1, dataSgroup2);
            if (displayDiff != null) {
                return displayDiff;
            }
        }
        if (!ignoreContext) {
            String contextDiff = compareContext(dataSgroup1, dataSgroup2);
            if (contextDiff != null) {
                return contextDiff;
            }
        }
        // Last check. Reaching the final return means every enabled basic and data check matched.
        if (!ignorePos) {
            String posDiff = comparePos(dataSgroup1, dataSgroup2);
            if (posDiff != null) {
                return posDiff;
            }
        }
        return null;
    }
}
