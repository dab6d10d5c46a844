/*
 * Compares two MolAtom objects attribute by attribute and returns a text message for the first
 * difference found, or null when every checked attribute matches. The public diff method runs a
 * fixed chain of compareX methods. Each one calls an equalsX test and, only on a mismatch, a diffX
 * method that formats both values through DifferUtils.getAttributeDifferenceString, using a label
 * from one of the nested enums. Boolean flags, all false by default and changed through the
 * ignoreX setters, drop single checks from the chain, and a coordinate threshold loosens the
 * position test. The compare, equals and diff methods are protected, so a subclass can replace one
 * check without touching the chain.
 */
package beldetia.core.util.differ;

import beldetia.common.util.ArrayTools;
import beldetia.struc.BicycloStereoDescriptor;
import beldetia.struc.MolAtom;
import beldetia.struc.sgroup.LeavingGroupAtom;
import beldetia.struc.sgroup.SgroupAtom;

import java.util.Arrays;
import java.util.Set;

/**
 * Default implementation of the <code>AtomDiffer</code> interface.
 * By default, all the attributes are taken into account for the comparison. Different options are available to exclude some attributes from the comparison.
 */
public class DefaultAtomDiffer implements AtomDiffer {
    /**
     * Slack added to a non-zero coordinateThreshold so that a difference equal to the threshold,
     * apart from floating-point rounding, still counts as a match. It has no effect while the
     * threshold is zero, because the exact branch is taken instead.
     */
    private static final double EPSILON = 0.00001;
    /**
     * Each ignore flag below starts false, so a new instance checks every attribute. diff reads
     * the flags on every call, so a setter call changes the next comparison made by this instance.
     */
    private boolean ignoreLeftName;
    private boolean ignoreRightName;
    private boolean ignoreLabelCenter;
    private boolean ignoreAlternativeName;
    private boolean ignoreRemovable;
    private boolean ignoreAtomicNumber;
    private boolean ignoreBicycloSteroDescriptors;
    private boolean ignoreProperties;
    private boolean ignoreImplicitHCount;
    private boolean ignoreCharge;
    private boolean ignoreRadicalCount;
    private boolean ignoreRadical;
    /**
     * Maximum per-axis distance for two locations to match. The default 0.0 makes
     * equalsCoordinates compare x, y and z exactly instead of using the tolerance test.
     */
    private double coordinateThreshold = 0.0D;
    private boolean ignoreCoordinates;
    private boolean ignoreMassNumber;
    private boolean ignoreAtomMap;
    private boolean ignoreExtraLabel;
    private boolean ignoreParity;
    private boolean ignoreStereoGroupType;
    private boolean ignoreStereoGroupNumber;
    private boolean ignoreReactionStereo;
    private boolean ignoreValenceProperty;
    private boolean ignoreNonQueryImplicitHCount;
    private boolean ignoreQueryProperties;
    private boolean ignoreRgroupID;
    private boolean ignoreAttachmentPoint;
    private boolean ignoreMaxRepetition;
    private boolean ignoreMinRepetition;
    private boolean ignoreQueryString;
    private boolean ignoreAliasString;
    private boolean ignoreExtraLabelColor;
    private boolean ignoreList;
    private boolean ignoreResidueAtomId;
    private boolean ignoreElectronProperty;
    private boolean ignoreRgroupAttachmentPointOrder;
    private boolean ignoreHybridizationState;
    private boolean ignoreExtraLabelSetSeq;
    private boolean ignoreResidueType;
    private boolean ignoreResidueSequence;
    private boolean ignoreChirality;
    private boolean ignoreAtomStereo;
    private boolean ignoreSelection;

    /**
     * Each ignoreX setter only stores a flag. While the flag is true, the matching check is
     * skipped inside diff; passing false puts it back into the chain.
     */
    public void ignoreLeftName(boolean ignore) {
        ignoreLeftName = ignore;
    }

    public void ignoreRightName(boolean ignore) {
        ignoreRightName = ignore;
    }

    public void ignoreLabelCenter(boolean ignore) {
        ignoreLabelCenter = ignore;
    }

    public void ignoreAlternativeName(boolean ignore) {
        ignoreAlternativeName = ignore;
    }

    public void ignoreRemovable(boolean ignore) {
        ignoreRemovable = ignore;
    }

    public void ignoreAtomicNumber(boolean ignore) {
        ignoreAtomicNumber = ignore;
    }

    /**
     * Stores into ignoreBicycloSteroDescriptors, the field that diff tests before
     * compareBicycloStereoDescriptors.
     */
    public void ignoreBicycloStereoDescriptors(boolean ignore) {
        ignoreBicycloSteroDescriptors = ignore;
    }

    public void ignoreProperties(boolean ignore) {
        ignoreProperties = ignore;
    }

    /**
     * Independent of ignoreNonQueryImplicitHCount. The two counts are read through different
     * getters and checked as separate steps, so ignoring one still reports the other.
     */
    public void ignoreImplicitHCount(boolean ignore) {
        this.ignoreImplicitHCount = ignore;
    }

    public void ignoreCharge(boolean ignore) {
        this.ignoreCharge = ignore;
    }

    public void ignoreRadicalCount(boolean ignore) {
        this.ignoreRadicalCount = ignore;
    }

    public void ignoreRadical(boolean ignore) {
        this.ignoreRadical = ignore;
    }

    /**
     * Any non-zero value switches equalsCoordinates to the tolerance test. For example, 0.5 lets x
     * values 1.0 and 1.5 match on that axis, since 0.5 is within 0.5 plus EPSILON.
     */
    public void setCoordinateThreshold(double threshold) {
        coordinateThreshold = threshold;
    }

    public void ignoreCoordinates(boolean ignore) {
        ignoreCoordinates = ignore;
    }

    public void ignoreMassNumber(boolean ignore) {
        ignoreMassNumber = ignore;
    }

    public void ignoreAtomMap(boolean ignore) {
        ignoreAtomMap = ignore;
    }

    public void ignoreExtraLabel(boolean ignore) {
        ignoreExtraLabel = ignore;
    }

    public void ignoreParity(boolean ignore) {
        ignoreParity = ignore;
    }

    public void ignoreStereoGroupType(boolean ignore) {
        ignoreStereoGroupType = ignore;
    }

    public void ignoreStereoGroupNumber(boolean ignore) {
        ignoreStereoGroupNumber = ignore;
    }

    public void ignoreReactionStereo(boolean ignore) {
        ignoreReactionStereo = ignore;
    }

    public void ignoreValenceProperty(boolean ignore) {
        ignoreValenceProperty = ignore;
    }

    public void ignoreNonQueryImplicitHCount(boolean ignore) {
        ignoreNonQueryImplicitHCount = ignore;
    }

    public void ignoreQueryProperties(boolean ignore) {
        ignoreQueryProperties = ignore;
    }

    public void ignoreRgroupId(boolean ignore) {
        ignoreRgroupID = ignore;
    }

    public void ignoreAttachmentPoint(boolean ignore) {
        ignoreAttachmentPoint = ignore;
    }

    public void ignoreMaxRepetition(boolean ignore) {
        ignoreMaxRepetition = ignore;
    }

    public void ignoreMinRepetition(boolean ignore) {
        ignoreMinRepetition = ignore;
    }

    public void ignoreQueryString(boolean ignore) {
        ignoreQueryString = ignore;
    }

    public void ignoreAliasString(boolean ignore) {
        ignoreAliasString = ignore;
    }

    public void ignoreExtraLabelColor(boolean ignore) {
        ignoreExtraLabelColor = ignore;
    }

    public void ignoreList(boolean ignore) {
        ignoreList = ignore;
    }

    public void ignoreResidueAtomId(boolean ignore) {
        ignoreResidueAtomId = ignore;
    }

    public void ignoreElectronProperty(boolean ignore) {
        ignoreElectronProperty = ignore;
    }

    public void ignoreRgroupAttachmentPointOrder(boolean ignore) {
        ignoreRgroupAttachmentPointOrder = ignore;
    }

    public void ignoreHybridizationState(boolean ignore) {
        ignoreHybridizationState = ignore;
    }

    public void ignoreExtraLabelSetSeq(boolean ignore) {
        ignoreExtraLabelSetSeq = ignore;
    }

    public void ignoreResidueType(boolean ignore) {
        ignoreResidueType = ignore;
    }

    public void ignoreResidueSequence(boolean ignore) {
        ignoreResidueSequence = ignore;
    }

    public void ignoreChirality(boolean ignore) {
        ignoreChirality = ignore;
    }

    public void ignoreAtomStereo(boolean ignore) {
        ignoreAtomStereo = ignore;
    }

    public void ignoreSelection(boolean ignore) {
        ignoreSelection = ignore;
    }

    /**
     * Equality means diff found nothing, so the same ignore flags and threshold apply. Two null
     * atoms are equal; one null atom against a non-null one is not.
     */
    @Override
    public boolean equals(MolAtom atom, MolAtom other) {
        return (diff(atom, other) == null);
    }

    @Override
    public String diff(MolAtom atom, MolAtom other) {
        // Two nulls count as no difference.
        if ((atom == null) && (other == null)) {
            return null;
        }
        // Exactly one null gives a message saying which side is null, and no further check runs.
        // Every compare method below can therefore dereference both atoms.
        if ((atom == null) || (other == null)) {
            return DifferUtils.getAttributeDifferenceString("atom reference", (atom == null) ? "null" :
                    "not null", (other == null) ? "null" : "not null");
        }
        // Each check below assigns diff inside its condition and is skipped entirely when its flag
        // is set. The order decides which difference is reported when there are several: atoms
        // differing in both charge and mass number report the charge, because the charge check
        // comes first.
        String diff = null;

        // Alias string is checked first. When aliases differ, the message names the alias even if
        // the atomic numbers also differ.
        if ((!ignoreAliasString) && ((diff = compareAliasString(atom, other)) != null)) {
            return diff;
        }
        if ((!ignoreAtomicNumber) && ((diff = compareAtomicNumber(atom, other)) != null)) {
            return diff;
        }
        if ((!ignoreAtomMap) && ((diff = compareAtomMap(atom, other)) != null)) {
            return diff;
        }
        if ((!ignoreAtomStereo) && ((diff = compareAtomStereo(atom, other)) != null)) {
            return diff;
        }
        if ((!ignoreAttachmentPoint) && ((diff = compareAttachmentPoint(atom, other)) != null)) {
            return diff;
        }
        if ((!ignoreCharge) && ((diff = compareCharge(atom, other)) != null)) {
            return diff;
        }
        if ((!ignoreChirality) && ((diff = compareChirality(atom, other)) != null)) {
            return diff;
        }
        // Uses the current coordinateThreshold, so changing the threshold between calls can change
        // the result for the same pair of atoms.
        if ((!ignoreCoordinates) && ((diff = compareCoordinates(atom, other)) != null)) {
            return diff;
        }
        if ((!ignoreElectronProperty) && ((diff = compareElectronProperty(atom, other)) != null)) {
            return diff;
        }
        if ((!ignoreExtraLabel) && ((diff = compareExtraLabel(atom, other)) != null)) {
            return diff;
        }
        if ((!ignoreExtraLabelColor) && ((diff = compareExtraLabelColor(atom, other)) != null)) {
            return diff;
        }
        if ((!ignoreExtraLabelSetSeq) && ((diff = compareExtraLabelSetSeq(atom, other)) != null)) {
            return diff;
        }
        if ((!ignoreHybridizationState) && ((diff = compareHybridizationState(atom, other)) != null)) {
            return diff;
        }
        if ((!ignoreImplicitHCount) && ((diff = compareImplicitHCount(atom, other)) != null)) {
            return diff;
        }
        if ((!ignoreList) && ((diff = compareList(atom, other)) != null)) {
            return diff;
        }
        if ((!ignoreMassNumber) && ((diff = compareMassNumber(atom, other)) != null)) {
            return diff;
        }
        if ((!ignoreMaxRepetition) && ((diff = compareMaxRepetition(atom, other)) != null)) {
            return diff;
        }
        if ((!ignoreMinRepetition) && ((diff = compareMinRepetition(atom, other)) != null)) {
            return diff;
        }
        if ((!ignoreNonQueryImplicitHCount) && ((diff = compareNonQueryImplicitHCount(atom, other)) != null)) {
            return diff;
        }
        if ((!ignoreParity) && ((diff = compareParity(atom, other)) != null)) {
            return diff;
        }
        if ((!ignoreProperties) && ((diff = compareProperties(atom, other)) != null)) {
            return diff;
        }
        if ((!ignoreQueryProperties) && ((diff = compareQueryProperties(atom, other)) != null)) {
            return diff;
        }
        if ((!ignoreQueryString) && ((diff = compareQueryString(atom, other)) != null)) {
            return diff;
        }
        if ((!ignoreRadical) && ((diff = compareRadical(atom, other)) != null)) {
            return diff;
        }
        if ((!ignoreRadicalCount) && ((diff = compareRadicalCount(atom, other)) != null)) {
            return diff;
        }
        if ((!ignoreReactionStereo) && ((diff = compareReactionStereo(atom, other)) != null)) {
            return diff;
        }
        if ((!ignoreResidueAtomId) && ((diff = compareResidueAtomId(atom, other)) != null)) {
            return diff;
        }
        if ((!ignoreResidueSequence) && ((diff = compareResidueSequence(atom, other)) != null)) {
            return diff;
        }
        if ((!ignoreResidueType) && ((diff = compareResidueType(atom, other)) != null)) {
            return diff;
        }
        if ((!ignoreRgroupAttachmentPointOrder) &&
                ((diff = compareRgroupAttachmentPointOrder(atom, other)) != null)) {
            return diff;
        }

        if ((!ignoreRgroupID) && ((diff = compareRgroupID(atom, other)) != null)) {
            return diff;
        }
        if ((!ignoreStereoGroupNumber) && ((diff = compareStereoGroupNumber(atom, other)) != null)) {
            return diff;
        }
        if ((!ignoreStereoGroupType) && ((diff = compareStereoGroupType(atom, other)) != null)) {
            return diff;
        }
        if ((!ignoreValenceProperty) && ((diff = compareValenceProperty(atom, other)) != null)) {
            return diff;
        }

        // Bicyclo descriptors are checked after all single-value MolAtom attributes. They are
        // compared without regard to array order, unlike the list check above.
        if ((!ignoreBicycloSteroDescriptors) &&
                ((diff = compareBicycloStereoDescriptors(atom, other)) != null)) {
            return diff;
        }

        // The name and label-center checks only come into play after the atomic number check. For
        // atoms with atomic numbers 135 and 6, the atomic number message is returned first; the
        // left-name check reports the mismatch only when atomic numbers are ignored.
        if ((!ignoreLeftName) && ((diff = compareLeftName(atom, other)) != null)) {
            return diff;
        }
        if ((!ignoreRightName) && ((diff = compareRightName(atom, other)) != null)) {
            return diff;
        }
        if ((!ignoreLabelCenter) && ((diff = compareLabelCenter(atom, other)) != null)) {
            return diff;
        }

        // Selection state takes part unless it is ignored, so a selected and an unselected copy of
        // otherwise identical atoms differ.
        if ((!ignoreSelection) && ((diff = compareSelection(atom, other)) != null)) {
            return diff;
        }

        // Leaving-group checks run last. They pass unless both atoms are LeavingGroupAtom
        // instances.
        if ((!ignoreAlternativeName) && ((diff = compareAlternativeName(atom, other)) != null)) {
            return diff;
        }
        if ((!ignoreRemovable) && ((diff = compareRemovable(atom, other)) != null)) {
            return diff;
        }

        // Reached only when every enabled check matched.
        return null;
    }

    /**
     * Unlike the other compare methods, this one tests and formats inline, passing the two boolean
     * selection states straight to the formatter.
     */
    protected String compareSelection(MolAtom atom, MolAtom other) {
        if (atom.isSelected() == other.isSelected()) {
            return null;
        }
        return DifferUtils.getAttributeDifferenceString("selection", atom.isSelected(), other.isSelected());
    }

    /**
     * Like every compareX method below, this returns null when its equalsX test holds and
     * otherwise the diffX message. Overriding either half changes only this one attribute's
     * behaviour.
     */
    protected String compareLabelCenter(MolAtom atom, MolAtom other) {
        if (equalsLabelCenter(atom, other)) {
            return null;
        }
        return diffLabelCenter(atom, other);
    }

    protected String compareRightName(MolAtom atom, MolAtom other) {
        if (equalsRightName(atom, other)) {
            return null;
        }
        return diffRightName(atom, other);
    }

    protected String compareLeftName(MolAtom atom, MolAtom other) {
        if (equalsLeftName(atom, other)) {
            return null;
        }
        return diffLeftName(atom, other);
    }

    protected String compareAlternativeName(MolAtom atom, MolAtom other) {
        if (equalsAlternativeName(atom, other)) {
            return null;
        }
        return diffAlternativeName(atom, other);
    }

    /**
     * Null-aware string match: two nulls match, a null never matches a non-null, and otherwise
     * String.equals decides. The protected MolAtom overload calls it with the two leaving-group
     * names.
     */
    private boolean equalsAlternativeName(String alternativeName, String otherAlternativeName) {
        boolean result = false;
        if ((alternativeName == null) && (otherAlternativeName == null)) {
            result = true;
        } else if ((alternativeName != null) && (otherAlternativeName != null)) {
            result = alternativeName.equals(otherAlternativeName);
        }
        return result;
    }

    protected String compareRemovable(MolAtom atom, MolAtom other) {
        if (equalsRemovable(atom, other)) {
            return null;
        }
        return diffRemovable(atom, other);
    }

    protected String compareBicycloStereoDescriptors(MolAtom atom, MolAtom other) {
        if (equalsBicycloStereoDescriptors(atom, other)) {
            return null;
        }
        return diffBicycloStereoDescriptors(atom, other);
    }

    protected String compareValenceProperty(MolAtom atom, MolAtom other) {
        if (equalsValenceProperty(atom, other)) {
            return null;
        }
        return diffValenceProperty(atom, other);
    }

    protected String compareStereoGroupType(MolAtom atom, MolAtom other) {
        if (equalsStereoGroupType(atom, other)) {
            return null;
        }
        return diffStereoGroupType(atom, other);
    }

    protected String compareStereoGroupNumber(MolAtom atom, MolAtom other) {
        if (equalsStereoGroupNumber(atom, other)) {
            return null;
        }
        return diffStereoGroupNumber(atom, other);
    }

    protected String compareRgroupID(MolAtom atom, MolAtom other) {
        if (equalsRgroupID(atom, other)) {
            return null;
        }
        return diffRgroupID(atom, other);
    }

    protected String compareRgroupAttachmentPointOrder(MolAtom atom, MolAtom other) {
        if (equalsRgroupAttachmentPointOrder(atom, other)) {
            return null;
        }
        return diffRgroupAttachmentPointOrder(atom, other);
    }

    protected String compareResidueType(MolAtom atom, MolAtom other) {
        if (equalsResidueType(atom, other)) {
            return null;
        }
        return diffResidueType(atom, other);
    }

    protected String compareResidueSequence(MolAtom atom, MolAtom other) {
        if (equalsResidueSequence(atom, other)) {
            return null;
        }
        return diffResidueSequence(atom, other);
    }

    protected String compareResidueAtomId(MolAtom atom, MolAtom other) {
        if (equalsResidueAtomId(atom, other)) {
            return null;
        }
        return diffResidueAtomId(atom, other);
    }

    protected String compareReactionStereo(MolAtom atom, MolAtom other) {
        if (equalsReactionStereo(atom, other)) {
            return null;
        }
        return diffReactionStereo(atom, other);
    }

    protected String compareRadicalCount(MolAtom atom, MolAtom other) {
        if (equalsRadicalCount(atom, other)) {
            return null;
        }
        return diffRadicalCount(atom, other);
    }

    protected String compareRadical(MolAtom atom, MolAtom other) {
        if (equalsRadical(atom, other)) {
            return null;
        }
        return diffRadical(atom, other);
    }

    protected String compareQueryString(MolAtom atom, MolAtom other) {
        if (equalsQueryString(atom, other)) {
            return null;
        }
        return diffQueryString(atom, other);
    }

    protected String compareQueryProperties(MolAtom atom, MolAtom other) {
        if (equalsQueryProperties(atom, other)) {
            return null;
        }
        return diffQueryProperties(atom, other);
    }

    protected String compareProperties(MolAtom atom, MolAtom other) {
        if (equalsProperties(atom, other)) {
            return null;
        }
        return diffProperties(atom, other);
    }

    protected String compareParity(MolAtom atom, MolAtom other) {
        if (equalsParity(atom, other)) {
            return null;
        }
        return diffParity(atom, other);
    }

    protected String compareNonQueryImplicitHCount(MolAtom atom, MolAtom other) {
        if (equalsNonQueryImplicitHCount(atom, other)) {
            return null;
        }
        return diffNonQueryImplicitHCount(atom, other);
    }

    protected String compareMaxRepetition(MolAtom atom, MolAtom other) {
        if (equalsMaxRepetition(atom, other)) {
            return null;
        }
        return diffMaxRepetition(atom, other);
    }

    protected String compareMinRepetition(MolAtom atom, MolAtom other) {
        if (equalsMinRepetition(atom, other)) {
            return null;
        }
        return diffMinRepetition(atom, other);
    }

    protected String compareMassNumber(MolAtom atom, MolAtom other) {
        if (equalsMassNumber(atom, other)) {
            return null;
        }
        return diffMassNumber(atom, other);
    }

    protected String compareList(MolAtom atom, MolAtom other) {
        if (equalsList(atom, other)) {
            return null;
        }
        return diffList(atom, other);
    }

    protected String compareImplicitHCount(MolAtom atom, MolAtom other) {
        if (equalsImplicitHCount(atom, other)) {
            return null;
        }
        return diffImplicitHCount(atom, other);
    }

    /**
     * Delegates to diffHybridizaitonState, spelled as it is declared below.
     */
    protected String compareHybridizationState(MolAtom atom, MolAtom other) {
        if (equalsHybridizationState(atom, other)) {
            return null;
        }
        return diffHybridizaitonState(atom, other);
    }

    protected String compareExtraLabelSetSeq(MolAtom atom, MolAtom other) {
        if (equalsExtraLabelSetSeq(atom, other)) {
            return null;
        }
        return diffExtraLabelSetSeq(atom, other);
    }

    protected String compareExtraLabelColor(MolAtom atom, MolAtom other) {
        if (equalsExtraLabelColor(atom, other)) {
            return null;
        }
        return diffExtraLabelColor(atom, other);
    }

    protected String compareExtraLabel(MolAtom atom, MolAtom other) {
        if (equalsExtraLabel(atom, other)) {
            return null;
        }
        return diffExtraLabel(atom, other);
    }

    protected String compareElectronProperty(MolAtom atom, MolAtom other) {
        if (equalsElectronProperty(atom, other)) {
            return null;
        }
        return diffElectronProperty(atom, other);
    }

    protected String compareCoordinates(MolAtom atom, MolAtom other) {
        if (equalsCoordinates(atom, other)) {
            return null;
        }
        return diffCoordinates(atom, other);
    }

    /**
     * Delegates to diffChiralilty, spelled as it is declared below.
     */
    protected String compareChirality(MolAtom atom, MolAtom other) {
        if (equalsChirality(atom, other)) {
            return null;
        }
        return diffChiralilty(atom, other);
    }

    protected String compareCharge(MolAtom atom, MolAtom other) {
        if (equalsCharge(atom, other)) {
            return null;
        }
        return diffCharge(atom, other);
    }

    protected String compareAttachmentPoint(MolAtom atom, MolAtom other) {
        if (equalsAttachmentPoint(atom, other)) {
            return null;
        }
        return diffAttachmentPoint(atom, other);
    }

    protected String compareAtomStereo(MolAtom atom, MolAtom other) {
        if (equalsAtomStereo(atom, other)) {
            return null;
        }
        return diffAtomStereo(atom, other);
    }

    protected String compareAtomMap(MolAtom atom, MolAtom other) {
        if (equalsAtomMap(atom, other)) {
            return null;
        }
        return diffAtomMap(atom, other);
    }

    protected String compareAtomicNumber(MolAtom atom, MolAtom other) {
        if (equalsAtomicNumber(atom, other)) {
            return null;
        }
        return diffAtomicNumber(atom, other);
    }

    protected String compareAliasString(MolAtom atom, MolAtom other) {
        if (equalsAliasString(atom, other)) {
            return null;
        }
        return diffAliasString(atom, other);
    }

    /**
     * Label and values come from the sgroup enum and DifferUtils helpers. This method does not
     * cast either atom itself.
     */
    protected String diffLabelCenter(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(
                SgroupAtomAttributes.SGROUP_LABEL_CENTER.getName(), DifferUtils.getLabelCenter(atom),
                DifferUtils.getLabelCenter(other));
    }

    protected String diffRightName(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(
                SgroupAtomAttributes.SGROUP_ATOM_RIGHT_NAME.getName(), DifferUtils.getRightName(atom), DifferUtils.getRightName(other));
    }

    protected String diffLeftName(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(
                SgroupAtomAttributes.SGROUP_ATOM_LEFT_NAME.getName(), DifferUtils.getLeftName(atom), DifferUtils.getLeftName(other));
    }

    /**
     * Arrays.toString prints both arrays element by element and prints a null array as "null", so
     * a missing array on one side still gives a readable message.
     */
    protected String diffBicycloStereoDescriptors(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(
                MolAtomAttributes.BICYCLO_STEREO_DESCRIPTOR.getName(),
                Arrays.toString(atom.getBicycloStereo()), Arrays.toString(other.getBicycloStereo()));
    }

    /**
     * The plain diffX methods from here pass the raw getter results, with the label from
     * MolAtomAttributes, to getAttributeDifferenceString.
     */
    protected String diffValenceProperty(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(
                MolAtomAttributes.VALENCE_PROPERTY.getName(),
                atom.getValenceProp(), other.getValenceProp());
    }

    protected String diffStereoGroupType(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(
                MolAtomAttributes.STEREO_GROUP_TYPE.getName(),
                atom.getStereoGroupType(), other.getStereoGroupType());
    }

    protected String diffStereoGroupNumber(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(
                MolAtomAttributes.STEREO_GROUP_NUMBER.getName(),
                atom.getStereoGroupNumber(), other.getStereoGroupNumber());
    }

    protected String diffRgroupID(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(
                MolAtomAttributes.RGROUP_ID.getName(),
                atom.getRgroup(), other.getRgroup());
    }

    protected String diffRgroupAttachmentPointOrder(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(
                MolAtomAttributes.RGROUP_ATTACHMENT_POINT_ORDER.getName(),
                atom.getRgroupAttachmentPointOrder(), other.getRgroupAttachmentPointOrder());
    }

    protected String diffResidueType(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(
                MolAtomAttributes.RESIDUE_TYPE.getName(),
                atom.getResidueType(), other.getResidueType());
    }

    protected String diffResidueSequence(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(
                MolAtomAttributes.RESIDUE_SEQUENCE.getName(),
                atom.getResidueSeq(), other.getResidueSeq());
    }

    protected String diffResidueAtomId(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(
                MolAtomAttributes.RESIDUE_ATOM_ID.getName(),
                atom.getResidueAtomId(), other.getResidueAtomId());
    }

    protected String diffReactionStereo(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(
                MolAtomAttributes.REACTION_STEREO.getName(),
                atom.getReactionStereo(), other.getReactionStereo());
    }

    protected String diffRadicalCount(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(
                MolAtomAttributes.RADICAL_COUNT.getName(), atom.getRadicalCount(), other.getRadicalCount());
    }

    protected String diffRadical(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(
                MolAtomAttributes.RADICAL.getName(), atom.getRadical(), other.getRadical());
    }

    /**
     * Null query strings are shown as empty text in the message. Whether they are equal is left to
     * DifferUtils.equalsStrings.
     */
    protected String diffQueryString(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(
                MolAtomAttributes.QUERY_STRING.getName(), atom.getQueryString() == null ? "" :
                        atom.getQueryString(), other.getQueryString() == null ? "" : other.getQueryString());
    }

    protected String diffQueryProperties(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(
                MolAtomAttributes.QUERY_PROPERTIES.getName(), DifferUtils.getQueryPropertyList(atom),
                DifferUtils.getQueryPropertyList(other));
    }

    /**
     * Prints both property sets with toString. These are the same sets whose equals decides
     * equalsProperties.
     */
    protected String diffProperties(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(
                MolAtomAttributes.PROPERTIES.getName(), atom.propertySet().toString(),
                other.propertySet().toString());
    }

    /**
     * Reports only the low three flag bits, the mask equalsParity tests. For example, flags 0x2D
     * give 5.
     */
    protected String diffParity(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(
                MolAtomAttributes.PARITY.getName(), atom.getFlags() & 7,
                other.getFlags() & 7);
    }

    protected String diffNonQueryImplicitHCount(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(
                MolAtomAttributes.NON_QUERY_IMPLICIT_H_COUNT.getName(),
                atom.getNonQueryImplicitHcount(), other.getNonQueryImplicitHcount());
    }

    protected String diffMaxRepetition(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(
                MolAtomAttributes.MAX_REPETITION.getName(), atom.getMaxRepetitions(), other.getMaxRepetitions());
    }

    protected String diffMinRepetition(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(
                MolAtomAttributes.MIN_REPETITION.getName(), atom.getMinRepetitions(), other.getMinRepetitions());
    }

    protected String diffMassNumber(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(
                MolAtomAttributes.MASS_NUMBER.getName(), atom.getMassno(), other.getMassno());
    }

    /**
     * A null list prints as "null" through Arrays.toString, so a list present on only one side
     * still gives a message.
     */
    protected String diffList(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(
                MolAtomAttributes.LIST.getName(), Arrays.toString(atom.getList()), Arrays.toString(other.getList()));
    }

    protected String diffImplicitHCount(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(
                MolAtomAttributes.IMPLICIT_H_COUNT.getName(), atom.getImplicitHcount(), other.getImplicitHcount());
    }

    protected String diffHybridizaitonState(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(
                MolAtomAttributes.HYBRIDIZATION_STATE.getName(),
                atom.getHybridizationState(), other.getHybridizationState());
    }

    protected String diffExtraLabelSetSeq(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(
                MolAtomAttributes.EXTRA_LABEL_SET_SEQ.getName(), atom.getExtraLabelSetSeq(), other.getExtraLabelSetSeq());
    }

    /**
     * Both colours are converted with Long.toString before formatting.
     */
    protected String diffExtraLabelColor(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(
                MolAtomAttributes.EXTRA_LABEL_COLOR.getName(), Long.toString(atom.getExtraLabelColor()),
                Long.toString(other.getExtraLabelColor()));
    }

    protected String diffExtraLabel(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(
                MolAtomAttributes.EXTRA_LABEL.getName(), atom.getExtraLabel(), other.getExtraLabel());
    }

    protected String diffElectronProperty(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(
                MolAtomAttributes.ELECTRON_PROPERTY.getName(), atom.getElectronProp(), other.getElectronProp());
    }

    /**
     * Prints the full locations, even when only one axis is outside the threshold.
     */
    protected String diffCoordinates(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(
                MolAtomAttributes.COORDINATES.getName(), atom.getLocation().toString(),
                other.getLocation().toString());
    }

    /**
     * Reports bits 3 and 4 of the flags (mask 0x18). For example, flags 0x2D give 8.
     */
    protected String diffChiralilty(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(
                MolAtomAttributes.CHIRALITY.getName(), atom.getFlags() & 0x18,
                other.getFlags() & 0x18);
    }

    protected String diffCharge(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(MolAtomAttributes.CHARGE.getName(), atom.getCharge(),
                other.getCharge());
    }

    protected String diffAttachmentPoint(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(
                MolAtomAttributes.ATTACHMENT_POINT.getName(), atom.getAttach(), other.getAttach());
    }

    protected String diffAtomMap(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(MolAtomAttributes.ATOM_MAP.getName(), atom.getAtomMap(),
                other.getAtomMap());
    }

    /**
     * Reports bits 5 and 6 of the flags (mask 0x60). For example, flags 0x2D give 32.
     */
    protected String diffAtomStereo(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(
                MolAtomAttributes.ATOMSTEREO.getName(), atom.getFlags() & 0x60,
                other.getFlags() & 0x60);
    }

    protected String diffAtomicNumber(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(MolAtomAttributes.ATOMIC_NUMBER.getName(),
                atom.getAtno(), other.getAtno());
    }

    protected String diffAliasString(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(MolAtomAttributes.ALIAS_STRING.getName(),
                atom.getAliasstr(), other.getAliasstr());
    }

    /**
     * Only reached when both atoms are LeavingGroupAtom instances with different names, because
     * equalsAlternativeName passes in every other case.
     */
    protected String diffAlternativeName(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(
                LeavingGroupAtomAttributes.LEAVING_GROUP_ATOM_ALTERNATIVE_NAME.getName(),
                DifferUtils.getAlternativeName(atom), DifferUtils.getAlternativeName(other));
    }

    /**
     * Only reached when both atoms are LeavingGroupAtom instances with different removable values,
     * for the same reason as diffAlternativeName.
     */
    protected String diffRemovable(MolAtom atom, MolAtom other) {
        return DifferUtils.getAttributeDifferenceString(
                LeavingGroupAtomAttributes.LEAVING_GROUP_ATOM_REMOVABLE.getName(),
                DifferUtils.getRemovable(atom), DifferUtils.getRemovable(other));
    }

    protected boolean equalsRadicalCount(MolAtom atom, MolAtom other) {
        return atom.getRadicalCount() == other.getRadicalCount();
    }

    /**
     * Applies only to atoms whose atomic number is 135; these are cast to SgroupAtom, so any atom
     * reporting 135 must be one. When both have 135, the label centers are compared with ==. When
     * exactly one has 135 the check fails, and when neither does it passes: 135 against 6 gives
     * false, 6 against 8 gives true.
     */
    protected boolean equalsLabelCenter(MolAtom atom, MolAtom other) {
        if ((atom.getAtno() == 135) && (other.getAtno() == 135)) {
            return ((SgroupAtom) atom).getLabelCenter() == ((SgroupAtom) other).getLabelCenter();
        }
        return (atom.getAtno() != 135) && (other.getAtno() != 135);
    }

    /**
     * Same 135 rule as equalsLabelCenter, with right names compared through the null-aware
     * equalsName.
     */
    protected boolean equalsRightName(MolAtom atom, MolAtom other) {
        if ((atom.getAtno() == 135) && (other.getAtno() == 135)) {
            return equalsName(((SgroupAtom) atom).getRightName(), ((SgroupAtom) other).getRightName());
        }
        return (atom.getAtno() != 135) && (other.getAtno() != 135);
    }

    /**
     * Same null-aware logic as the private equalsAlternativeName overload: two nulls match, and
     * one null against a non-null never does.
     */
    private boolean equalsName(String name, String otherName) {
        boolean result = false;
        if ((name == null) && (otherName == null)) {
            result = true;
        } else if ((name != null) && (otherName != null)) {
            result = name.equals(otherName);
        }
        return result;
    }

    /**
     * Same 135 rule as equalsLabelCenter, applied to the left names.
     */
    protected boolean equalsLeftName(MolAtom atom, MolAtom other) {
        if ((atom.getAtno() == 135) && (other.getAtno() == 135)) {
            return equalsName(((SgroupAtom) atom).getLeftName(), ((SgroupAtom) other).getLeftName());
        }
        return (atom.getAtno() != 135) && (other.getAtno() != 135);
    }

    /**
     * Order-insensitive test. Two null arrays match and one null never matches. Non-null arrays
     * must have equal length, and every element of each array must find a partner in the other.
     * [A, B] against [B, A] matches. Repeats are not counted, so [A, A, B] and [A, B, B] also pass
     * both directions.
     */
    protected boolean equalsBicycloStereoDescriptors(MolAtom atom, MolAtom other) {
        BicycloStereoDescriptor[] bicycloStereo = atom.getBicycloStereo();
        BicycloStereoDescriptor[] otherBicycloStereo = other.getBicycloStereo();
        boolean result = false;
        if ((bicycloStereo == null) && (otherBicycloStereo == null)) {
            result = true;
        } else if ((bicycloStereo != null) && (otherBicycloStereo != null) &&
                (bicycloStereo.length == otherBicycloStereo.length)) {
            result = (contains(bicycloStereo, otherBicycloStereo)) &&
                    (contains(otherBicycloStereo, bicycloStereo));
        }
        return result;
    }

    /**
     * True when every descriptor in the first array has a match in the second. An empty first
     * array gives true, which is why equalsBicycloStereoDescriptors also checks lengths.
     */
    private boolean contains(BicycloStereoDescriptor[] descriptors,
                             BicycloStereoDescriptor[] otherDescriptors) {
        for (BicycloStereoDescriptor descriptor : descriptors) {
            if (!contains(descriptor, otherDescriptors)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Linear scan that stops at the first element whose compareTo, which returns a boolean here,
     * reports a match with the given descriptor.
     */
    private boolean contains(BicycloStereoDescriptor descriptor,
                             BicycloStereoDescriptor[] descriptors) {
        for (BicycloStereoDescriptor other : descriptors) {
            if (other.compareTo(descriptor)) {
                return true;
            }
        }
        return false;
    }

    protected boolean equalsImplicitHCount(MolAtom atom, MolAtom other) {
        return atom.getImplicitHcount() == other.getImplicitHcount();
    }

    protected boolean equalsValenceProperty(MolAtom atom, MolAtom other) {
        return atom.getValenceProp() == other.getValenceProp();
    }

    protected boolean equalsStereoGroupType(MolAtom atom, MolAtom other) {
        return atom.getStereoGroupType() == other.getStereoGroupType();
    }

    protected boolean equalsStereoGroupNumber(MolAtom atom, MolAtom other) {
        return atom.getStereoGroupNumber() == other.getStereoGroupNumber();
    }

    protected boolean equalsRgroupID(MolAtom atom, MolAtom other) {
        return atom.getRgroup() == other.getRgroup();
    }

    protected boolean equalsRgroupAttachmentPointOrder(MolAtom atom, MolAtom other) {
        return atom.getRgroupAttachmentPointOrder() == other.getRgroupAttachmentPointOrder();
    }

    protected boolean equalsResidueType(MolAtom atom, MolAtom other) {
        return atom.getResidueType() == other.getResidueType();
    }

    protected boolean equalsResidueSequence(MolAtom atom, MolAtom other) {
        return atom.getResidueSeq() == other.getResidueSeq();
    }

    protected boolean equalsResidueAtomId(MolAtom atom, MolAtom other) {
        return atom.getResidueAtomId() == other.getResidueAtomId();
    }

    protected boolean equalsReactionStereo(MolAtom atom, MolAtom other) {
        return atom.getReactionStereo() == other.getReactionStereo();
    }

    protected boolean equalsRadical(MolAtom atom, MolAtom other) {
        return atom.getRadical() == other.getRadical();
    }

    /**
     * Null handling for query strings is left to DifferUtils.equalsStrings.
     */
    protected boolean equalsQueryString(MolAtom atom, MolAtom other) {
        return DifferUtils.equalsStrings(atom.getQueryString(), other.getQueryString());
    }

    /**
     * Two null name sets match and one null never does. Otherwise the sizes must agree before the
     * per-name check. That size test is what makes one-way containment in equalsQuerySet enough
     * for the two name sets to be equal.
     */
    protected boolean equalsQueryProperties(MolAtom atom, MolAtom other) {
        Set qpropNames = atom.getQPropNameSet();
        Set otherQpropNames = other.getQPropNameSet();
        boolean result = false;
        if ((qpropNames == null) && (otherQpropNames == null)) {
            result = true;
        } else if ((qpropNames != null) && (otherQpropNames != null)) {
            if (qpropNames.size() == otherQpropNames.size()) {
                result = equalsQuerySet(atom, other, qpropNames, otherQpropNames);
            }
        }
        return result;
    }

    /**
     * Returns false at the first name missing from otherNames, or at the first name whose query
     * property values differ by equals. Each value is fetched from its own atom under the same
     * name.
     */
    private boolean equalsQuerySet(MolAtom atom, MolAtom other, Set<String> names, Set<String> otherNames) {
        for (String name : names) {
            if (!otherNames.contains(name)) {
                return false;
            }
            if (!atom.getQProp(name).equals(other.getQProp(name))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Equality rests on the equals of the sets returned by propertySet.
     */
    protected boolean equalsProperties(MolAtom atom, MolAtom other) {
        return atom.propertySet().equals(other.propertySet());
    }

    /**
     * Compares only the low three flag bits (mask 7), so the bits tested by equalsChirality and
     * equalsAtomStereo do not affect it. For example, flags 0x0D and 0x05 both give 5 and match.
     */
    protected boolean equalsParity(MolAtom atom, MolAtom other) {
        return (atom.getFlags() & 7) ==
                (other.getFlags() & 7);
    }

    protected boolean equalsNonQueryImplicitHCount(MolAtom atom, MolAtom other) {
        return atom.getNonQueryImplicitHcount() == other.getNonQueryImplicitHcount();
    }

    protected boolean equalsMaxRepetition(MolAtom atom, MolAtom other) {
        return atom.getMaxRepetitions() == other.getMaxRepetitions();
    }

    protected boolean equalsMinRepetition(MolAtom atom, MolAtom other) {
        return atom.getMinRepetitions() == other.getMinRepetitions();
    }

    protected boolean equalsMassNumber(MolAtom atom, MolAtom other) {
        return atom.getMassno() == other.getMassno();
    }

    /**
     * Non-null lists are handed to ArrayTools.equalsArrays. Otherwise the lists match only when
     * both are null.
     */
    protected boolean equalsList(MolAtom atom, MolAtom other) {
        if ((atom.getList() != null) && (other.getList() != null)) {
            return ArrayTools.equalsArrays(atom.getList(), other.getList());
        }
        return (atom.getList() == null) && (other.getList() == null);
    }

    protected boolean equalsHybridizationState(MolAtom atom, MolAtom other) {
        return atom.getHybridizationState() == other.getHybridizationState();
    }

    protected boolean equalsExtraLabelSetSeq(MolAtom atom, MolAtom other) {
        return atom.getExtraLabelSetSeq() == other.getExtraLabelSetSeq();
    }

    /**
     * Compared numerically with ==.
     */
    protected boolean equalsExtraLabelColor(MolAtom atom, MolAtom other) {
        return atom.getExtraLabelColor() == other.getExtraLabelColor();
    }

    protected boolean equalsExtraLabel(MolAtom atom, MolAtom other) {
        return DifferUtils.equalsStrings(atom.getExtraLabel(), other.getExtraLabel());
    }

    protected boolean equalsElectronProperty(MolAtom atom, MolAtom other) {
        return atom.getElectronProp() == other.getElectronProp();
    }

    /**
     * With a zero threshold, all three axes must be exactly equal. Otherwise each axis may differ
     * by up to threshold plus EPSILON. For example, with threshold 0.1, x values 1.0 and 1.1
     * differ by 0.10000000000000009 in double arithmetic. That is just above 0.1 but within
     * 0.10001, so the axis matches.
     */
    protected boolean equalsCoordinates(MolAtom atom, MolAtom other) {
        if (coordinateThreshold == 0.0D) {
            return (atom.getX() == other.getX()) && (atom.getY() == other.getY()) &&
                    (atom.getZ() == other.getZ());
        }
        return (Math.abs(atom.getX() - other.getX()) <= coordinateThreshold + EPSILON) &&
                (Math.abs(atom.getY() - other.getY()) <= coordinateThreshold + EPSILON) &&
                (Math.abs(atom.getZ() - other.getZ()) <= coordinateThreshold + EPSILON);
    }

    /**
     * Compares bits 3 and 4 of the flags (mask 0x18). Flags 0x08 and 0x0F match, since both give
     * 8.
     */
    protected boolean equalsChirality(MolAtom atom, MolAtom other) {
        return (atom.getFlags() & 0x18) ==
                (other.getFlags() & 0x18);
    }

    protected boolean equalsCharge(MolAtom atom, MolAtom other) {
        return atom.getCharge() == other.getCharge();
    }

    protected boolean equalsAttachmentPoint(MolAtom atom, MolAtom other) {
        return atom.getAttach() == other.getAttach();
    }

    /**
     * Compares bits 5 and 6 of the flags (mask 0x60). Flags 0x20 and 0x27 match, since both give
     * 32.
     */
    protected boolean equalsAtomStereo(MolAtom atom, MolAtom other) {
        return (atom.getFlags() & 0x60) ==
                (other.getFlags() & 0x60);
    }

    protected boolean equalsAtomMap(MolAtom atom, MolAtom other) {
        return atom.getAtomMap() == other.getAtomMap();
    }

    protected boolean equalsAtomicNumber(MolAtom atom, MolAtom other) {
        return atom.getAtno() == other.getAtno();
    }

    protected boolean equalsAliasString(MolAtom atom, MolAtom other) {
        return DifferUtils.equalsStrings(atom.getAliasstr(), other.getAliasstr());
    }

    /**
     * Passes unless both atoms are LeavingGroupAtom instances. A leaving-group atom against a
     * plain atom is therefore not reported here, unlike the sgroup checks, where a one-sided 135
     * fails.
     */
    protected boolean equalsAlternativeName(MolAtom atom, MolAtom other) {
        boolean result = true;
        if ((atom instanceof LeavingGroupAtom) && (other instanceof LeavingGroupAtom)) {
            result =
                    equalsAlternativeName(((LeavingGroupAtom) atom).getAlternativeName(),
                            ((LeavingGroupAtom) other).getAlternativeName());
        }
        return result;
    }

    /**
     * Same rule as equalsAlternativeName: the removable flags are compared only when both atoms
     * are LeavingGroupAtom instances.
     */
    protected boolean equalsRemovable(MolAtom atom, MolAtom other) {
        boolean result = true;
        if ((atom instanceof LeavingGroupAtom) && (other instanceof LeavingGroupAtom)) {
            result = ((LeavingGroupAtom) atom).isRemovable() == ((LeavingGroupAtom) other).isRemovable();
        }
        return result;
    }

    /**
     * Labels used as the attribute name in the messages of the two leaving-group checks.
     */
    public enum LeavingGroupAtomAttributes {
        LEAVING_GROUP_ATOM_ALTERNATIVE_NAME("leaving atom alternative name"),
        LEAVING_GROUP_ATOM_REMOVABLE("leaving atom removable property");

        private final String name;

        LeavingGroupAtomAttributes(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Labels used as the attribute name in the messages of the sgroup left-name, right-name and
     * label-center checks.
     */
    public enum SgroupAtomAttributes {
        SGROUP_ATOM_LEFT_NAME("sgroup atom left name"),
        SGROUP_ATOM_RIGHT_NAME("sgroup atom right name"),
        SGROUP_LABEL_CENTER("sgroup atom label center");

        private final String name;

        SgroupAtomAttributes(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Labels for the MolAtom attribute checks. getName supplies the text shown in each diffX
     * message, so editing a string changes the reported output but not how atoms are compared.
     */
    public enum MolAtomAttributes {
        ALIAS_STRING("alias string"),
        ATOMIC_NUMBER("atomic number"),
        ATOMSTEREO("atom stereo"),
        ATOM_MAP("atom map"),
        ATTACHMENT_POINT("attachment point"),
        BICYCLO_STEREO_DESCRIPTOR("bicyclo stereo descriptor"),
        CHARGE("charge"),
        CHIRALITY("chirality  (R/S, 2 bits)"),
        COORDINATES("coordinates"),
        ELECTRON_PROPERTY("electron property"),
        EXTRA_LABEL("extra label"),
        EXTRA_LABEL_COLOR("extra label"),
        EXTRA_LABEL_SET_SEQ("extra label set sequence"),
        HYBRIDIZATION_STATE("hybridization state"),
        IMPLICIT_H_COUNT("implicit hydrogen count"),
        LIST("atom list"),
        MASS_NUMBER("mass number"),
        MAX_REPETITION("maximal repetition"),
        MIN_REPETITION("minimal repetition"),
        NON_QUERY_IMPLICIT_H_COUNT("non query implicit hydrogen count"),
        PARITY("stereo parity information"),
        PROPERTIES("properties"),
        QUERY_PROPERTIES("query property"),
        QUERY_STRING("query string"),
        RADICAL("radical value"),
        RADICAL_COUNT("radical count"),
        REACTION_STEREO("reaction stereo information"),
        RESIDUE_ATOM_ID("reisdue atom identifier"),
        RESIDUE_SEQUENCE("residue sequence"),
        RESIDUE_TYPE("residue type"),
        RGROUP_ATTACHMENT_POINT_ORDER("rgroup attachment point order"),
        RGROUP_ID("rgroup identifier"),
        STEREO_GROUP_NUMBER("stereo group number information"),
        STEREO_GROUP_TYPE("stereo group type information"),
        VALENCE_PROPERTY("valence property");

        private final String name;

        MolAtomAttributes(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
