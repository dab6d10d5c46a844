/*
 * Decides whether a bond crosses into a superatom s-group at an attachment point that has a
 * leaving group. An end that is an SgroupAtom is checked through its own s-group. Otherwise each
 * end's attach-parent superatom s-group is asked for the attachment point of that bond.
 */
package beldetia.struc.util.atomutil;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Sgroup;
import beldetia.struc.sgroup.AttachmentPoint;
import beldetia.struc.sgroup.SgroupAtom;
import beldetia.struc.sgroup.SuperatomSgroup;
import beldetia.struc.sgroup.SuperatomSgroupUtil;

/**
 * Utility for {@link MolAtom}s.
 */
public class MolAtomUtil {

    /**
     * Returns <code>true</code> if the given bond crosses any leaving group
     * defined by a 'superatom s-group'.
     */
    public static boolean hasLeavingGroup(MolBond bond) {
        boolean hasLG = false;

        MolAtom atom1 = bond.getAtom1();
        MolAtom atom2 = bond.getAtom2();
        // A bond with a missing end is reported as having no leaving group.
        if (atom1 != null && atom2 != null) {
            // When atom1 is an SgroupAtom only it is checked, and atom2 is not examined even if it
            // is one as well.
            if (atom1 instanceof SgroupAtom) {
                hasLG = hasLGOfSgroupAtom((SgroupAtom) atom1, bond);
            } else if (atom2 instanceof SgroupAtom) {
                hasLG = hasLGOfSgroupAtom((SgroupAtom) atom2, bond);
            } else {
                hasLG = hasLGOfMolAtom(atom1, bond);
                // The second end is tried only when the first found nothing, so a leaving group at
                // either end gives true.
                if (!hasLG) {
                    hasLG = hasLGOfMolAtom(atom2, bond);
                }
            }
        }
        return hasLG;
    }

    private static boolean hasLGOfSgroupAtom(SgroupAtom atom, MolBond bond) {
        AttachmentPoint ap = SuperatomSgroupUtil.getAttachmentPointOfCrossingBond(atom.getSgroup(), bond);
        return ap != null ? ap.hasLeavingGroup() : false;
    }

    private static boolean hasLGOfMolAtom(MolAtom atom, MolBond bond) {
        boolean res = false;
        Sgroup parentSgroup = atom.getAttachParentSgroup();
        // A parent that is not a superatom s-group, or a bond with no matching attachment point,
        // gives false.
        if (parentSgroup != null && parentSgroup instanceof SuperatomSgroup) {
            AttachmentPoint ap = SuperatomSgroupUtil.getAttachmentPointOfCrossingBond((SuperatomSgroup) parentSgroup, bond);
            if (ap != null) {
                res = ap.hasLeavingGroup();
            }
        }
        return res;
    }
}
