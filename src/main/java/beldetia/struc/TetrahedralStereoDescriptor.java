/*
 * Describes one tetrahedral stereo centre as a single StereoActivePart plus a
 * TetrahedralStereoValue. equals needs the same value and equal parts. equalsTo checks whether
 * another descriptor describes the same configuration once atoms are renumbered by an index map.
 * The parts must first match under the map. For UNKNOWN or WIGGLY only identical values match. For
 * other values, the parity of the reordering that the map applies to the ligands decides whether
 * the two values must be the same or must differ.
 */
package beldetia.struc;

import java.util.Arrays;

public class TetrahedralStereoDescriptor implements CIPStereoDescriptorIface {

    /**
     * Always holds exactly one part, set by the constructor. getStereoActiveParts returns this
     * array itself rather than a copy.
     */
    private final StereoActivePart[] activeParts = new StereoActivePart[1];
    private final CIPValue.TetrahedralStereoValue stereoValue;


    public TetrahedralStereoDescriptor(CIPValue.TetrahedralStereoValue stereoValue, StereoActivePart stereoActivePart) {
        activeParts[0] = stereoActivePart;
        this.stereoValue = stereoValue;
    }


    public StereoActivePart[] getStereoActiveParts() {
        return activeParts;
    }


    public CIPValue.TetrahedralStereoValue getStereoValue() {
        return stereoValue;
    }


    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof TetrahedralStereoDescriptor)) {
            return false;
        }
        TetrahedralStereoDescriptor ths = (TetrahedralStereoDescriptor) obj;
        // A null part on either side makes the descriptors unequal, even when both values match.
        return stereoValue == ths.getStereoValue() &&
                activeParts[0] != null && ths.activeParts[0] != null &&
                activeParts[0].equals(ths.activeParts[0]);
    }


    public boolean equalsTo(Object obj, int[] indexMap) {
        if (obj == null || !(obj instanceof TetrahedralStereoDescriptor)) {
            return false;
        }
        TetrahedralStereoDescriptor ths = (TetrahedralStereoDescriptor) obj;
        if (!activeParts[0].equalsTo(ths.activeParts[0], indexMap)) {
            return false;
        }
        // UNKNOWN and WIGGLY carry no handedness that a permutation could flip, so only the same
        // value on both sides counts as a match.
        if (stereoValue == CIPValue.TetrahedralStereoValue.UNKNOWN ||
                ths.stereoValue == CIPValue.TetrahedralStereoValue.UNKNOWN ||
                stereoValue == CIPValue.TetrahedralStereoValue.WIGGLY ||
                ths.stereoValue == CIPValue.TetrahedralStereoValue.WIGGLY) {
            return stereoValue == ths.stereoValue;
        }
        // get mapped and sorted indexes
        int[] mappedLigands = new int[activeParts[0].getLigands().length];
        // Sorting works on a clone so that the part's own ligand order, which its equality and
        // toString use, stays unchanged.
        int[] ligands = activeParts[0].getLigands().clone();
        Arrays.sort(ligands);
        for (int i = 0; i < ligands.length; i++) {
            mappedLigands[i] = indexMap[ligands[i]];
        }
        // count inversions
        int inversions = 0;
        // Counts pairs i<j whose mapped indexes are out of order. j starts at i, but that pair
        // never counts. Example: sorted ligands {1,2,3,4} mapped to {10,12,11,13} give one
        // inversion (12>11), which is odd.
        for (int i = 0; i < mappedLigands.length - 1; i++) {
            for (int j = i; j < mappedLigands.length; j++) {
                if (mappedLigands[i] > mappedLigands[j]) {
                    inversions++;
                }
            }
        }
        // An even count means the map keeps the ligand order's parity, so the values must be
        // equal. An odd count means it flips, so the values must differ.
        if (inversions % 2 == 0) {
            return stereoValue == ths.stereoValue;
        } else {
            return stereoValue != ths.stereoValue;
        }
    }


    /**
     * Each named value multiplies 97 by its own factor: EVEN 194, UNKNOWN 291, WIGGLY 388. WIGGLY
     * reaches the empty default with the same effect as a break. Any other value keeps 97. The
     * part's hash is then added, so EVEN with a part hash of 54 gives 248.
     */
    public int hashCode() {
        int result = 97;
        switch (stereoValue) {
            case EVEN:
                result *= 2;
                break;
            case UNKNOWN:
                result *= 3;
                break;
            case WIGGLY:
                result *= 4;
            default:
        }
        for (StereoActivePart stereoActivePart : activeParts) {
            result += stereoActivePart.hashCode();
        }
        return result;
    }


    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("TH: ");
        result.append(activeParts[0]);
        result.append(" ");
        result.append(stereoValue);
        return result.toString();
    }


    public CIPType getType() {
        return CIPType.TETRAHEDRAL;
    }
}
