/*
 * Compares two superatom S-groups and returns a text describing the first mismatch, or null if
 * none is found. compareAttributes checks the expansion state first, then the base-class
 * attributes, then attachment points and then leaving groups. The last two checks can each be
 * turned off by a flag, set before comparing. Attachment points are paired by list position, so
 * S-groups holding the same points in a different order are reported as different.
 */
package beldetia.core.util.differ;

import beldetia.struc.Molecule;
import beldetia.struc.sgroup.AttachmentPoint;
import beldetia.struc.sgroup.SuperatomSgroup;

import java.util.List;

/**
 * Diff of two {@link SuperatomSgroup} objects.
 *
 */
public class SuperatomSgroupDiffer extends BasicSgroupDiffer {

    /**
     * All flags start false, so every check runs until a setter turns one off; ignoreAttachAtoms
     * skips the whole attachment-point check, including orders and crossing bonds.
     */
    private boolean ignoreAttachAtoms = false;
    private boolean ignoreAttachAtomIndices = false;
    private boolean ignoreLeavingGroups = false;

    protected String compareExpansionState(SuperatomSgroup sgroup1,
                    SuperatomSgroup sgroup2) {
        if (sgroup1.isExpanded() != sgroup2.isExpanded()) {
            return DifferUtils.getAttributeDifferenceString("superatom S-group expansion state", sgroup1.isExpanded(),
                            sgroup2.isExpanded());
        }
        return null;
    }

    protected String compareAttachAtoms(SuperatomSgroup sgroup1,
                    SuperatomSgroup sgroup2) {
        List<AttachmentPoint> points1 = sgroup1.getAttachmentPoints();
        List<AttachmentPoint> points2 = sgroup2.getAttachmentPoints();
        // Sizes are checked first so that points2.get(i) in the loop stays in range.
        if (points1.size() != points2.size()) {
            return DifferUtils.getAttributeDifferenceString("attachment point count", points1.size(),
                            points2.size());
        }
        // Stops at the first pair that differs; for example, orders [1, 2] against [2, 1] are
        // reported at index 0.
        for (int i = 0; i < points1.size(); i++) {
            AttachmentPoint point1 = points1.get(i);
            AttachmentPoint point2 = points2.get(i);
            if (point1.getOrder() != point2
                            .getOrder()) {
                return DifferUtils.getAttributeDifferenceString("attachment point order at index " + i,
                                point1.getOrder(), point2.getOrder());
            }
            // Attachment atoms are compared by their index within their own S-group rather than by
            // identity, so S-groups in separate molecules can match.
            if (!ignoreAttachAtomIndices) {
                if (sgroup1.indexOf(point1.getAtom()) != sgroup2
                                .indexOf(point2.getAtom())) {
                    return DifferUtils.getAttributeDifferenceString("attachment atom at index " + i,
                                    sgroup1.indexOf(point1.getAtom()),
                                    sgroup2.indexOf(point2.getAtom()));
                }
            }

            // Crossing bonds are still compared when ignoreAttachAtomIndices is set; only
            // ignoreAttachAtoms skips them.
            String bondDiff = compareCrossingBonds(sgroup1, sgroup2, point1,
                            point2);
            if (bondDiff != null) {
                return bondDiff;
            }
        }
        return null;
    }

    protected String compareLeavingGroup(SuperatomSgroup sgroup1,
                    SuperatomSgroup sgroup2) {
        List<AttachmentPoint> points1 = sgroup1.getAttachmentPoints();
        List<AttachmentPoint> points2 = sgroup2.getAttachmentPoints();
        // This check repeats the size check in compareAttachAtoms, because this method also runs
        // when attachment atoms are ignored.
        if (points1.size() != points2.size()) {
            return DifferUtils.getAttributeDifferenceString("attachment point count", points1.size(),
                            points2.size());
        }
        for (int i = 0; i < points1.size(); i++) {
            AttachmentPoint point1 = points1.get(i);
            AttachmentPoint point2 = points2.get(i);
            // The XOR is true when exactly one point has a leaving group; when neither has one,
            // the pair passes.
            if (point1.hasLeavingGroup() ^ point2.hasLeavingGroup()) {
                return DifferUtils.getAttributeDifferenceString("leaving group atom on attachment order "
                                + point1.getOrder(), point1, point2);
            }
            if (point1.hasLeavingGroup() && point2.hasLeavingGroup()) {
                // Only the atomic number of the leaving group atom is compared, not other atom
                // properties.
                if (point1.getLeavingGroupAtom().getAtno() != point2
                                .getLeavingGroupAtom().getAtno()) {
                    return DifferUtils.getAttributeDifferenceString("atomic number of the leaving group atom on "
                                    + "attachment order " + point1.getOrder(),
                                    point1, point2);
                }

                // Null checks come first so that equals below runs only when both names are
                // non-null; two null names count as equal.
                if ((point1.getLeavingGroupAlternativeName() == null)
                                ^ (point2.getLeavingGroupAlternativeName() == null)) {
                    return DifferUtils.getAttributeDifferenceString("alternative name of the leaving group atom on "
                                    + "attachment order " + point1.getOrder(),
                                    point1, point2);
                } else if (point1.getLeavingGroupAlternativeName() != null) {
                    if (!point1.getLeavingGroupAlternativeName()
                                    .equals(point2
                                                    .getLeavingGroupAlternativeName())) {
                        return DifferUtils.getAttributeDifferenceString("alternative name of the leaving group atom on "
                                        + "attachment order " + point1.getOrder(),
                                        point1, point2);
                    }
                }

                // Crossing bond type is checked only when both points carry a leaving group.
                if (point1.getCrossingBondType() != point2
                                .getCrossingBondType()) {
                    return DifferUtils.getAttributeDifferenceString("crossing bond type of the leaving group atom on "
                                    + "attachment order " + point1.getOrder(),
                                    point1, point2);
                }
            }
        }
        return null;
    }

    private String compareCrossingBonds(SuperatomSgroup sgroup1,
                    SuperatomSgroup sgroup2, AttachmentPoint point1,
                    AttachmentPoint point2) {
        Molecule mol1 = sgroup1.getParentMolecule();
        Molecule mol2 = sgroup2.getParentMolecule();
        // Both bonds null means no difference and exactly one null is a difference; when both are
        // set, their indices in the parent molecules are compared.
        if (point1.getBond() == null || point2.getBond() == null) {
            if ((point1.getBond() == null) ^ (point2.getBond() == null)) {
                return DifferUtils.getAttributeDifferenceString("crossing bond on attachment order " + point1.getOrder(),
                                point1, point2);
            }
        } else if (mol1.indexOf(point1.getBond()) != mol2
                        .indexOf(point2.getBond())) {
            return DifferUtils.getAttributeDifferenceString("crossing bond index on attachment order " + point1.getOrder(),
                            mol1.indexOf(point1.getBond()),
                            mol2.indexOf(point2.getBond()));
        }
        return null;
    }

    /**
     * Whether differences in the attached atoms must be ignored.
     */
    public void ignoreAttachAtoms(boolean ignore) {
        ignoreAttachAtoms = ignore;
    }

    /**
     * Whether differences in the attachment atom indices must be ignored.
     */
    public void ignoreAttachAtomIndices(boolean ignore) {
        ignoreAttachAtomIndices = ignore;
    }

    /**
     * Whether differences in the leaving groups must be ignored.
     */
    public void ignoreLeavingGroups(boolean ignore) {
        ignoreLeavingGroups = ignore;
    }

    /**
     * Runs the checks in a fixed order (expansion state, base attributes, attachment points,
     * leaving groups) and returns the first non-null result, so a later mismatch is hidden by an
     * earlier one.
     */
    String compareAttributes(SuperatomSgroup sgroup1, SuperatomSgroup sgroup2) {
        String result = compareExpansionState(sgroup1, sgroup2);
        if (result != null) {
            return result;
        }

        result = super.compareAttributes(sgroup1, sgroup2);
        if (result != null) {
            return result;
        }

        // When the flag is set, attachment-point count, order, atom index and crossing-bond checks
        // are all skipped together.
        if (!ignoreAttachAtoms) {
            result = compareAttachAtoms(sgroup1, sgroup2);
            if (result != null) {
                return result;
            }
        }
        // When the flag is set, no leaving-group property is compared, including crossing bond
        // type.
        if (!ignoreLeavingGroups) {
            result = compareLeavingGroup(sgroup1, sgroup2);
            if (result != null) {
                return result;
            }
        }

        return null;

    }

}
