/*
 * Describes the cis/trans stereo of a double bond by its two stereo-active parts, one per end, and
 * a CisTransStereoValue. equals pairs the parts by their stereo-active atom, so the order in which
 * they were given does not matter. hashCode sums the parts' hashes, so it does not depend on that
 * order either. equalsTo instead compares under a ranking and reverses the expected value when the
 * ranking reverses the ligand order on one side.
 */
package beldetia.struc;

/**
 *   a    d
 *    b=c
 *   d    a
 */

public class CisTransStereoDescriptor implements CIPStereoDescriptorIface {
    private final StereoActivePart[] activeParts = new StereoActivePart[2];
    private final CIPValue.CisTransStereoValue stereoValue;

    public CisTransStereoDescriptor(CIPValue.CisTransStereoValue stereoValue, StereoActivePart part1, StereoActivePart part2) {
        activeParts[0] = part1;
        activeParts[1] = part2;
        this.stereoValue = stereoValue;
    }

    /**
     * Returns the internal array, so writes to it change this descriptor.
     */
    public StereoActivePart[] getStereoActiveParts() {
        return activeParts;
    }

    /**
     * @return the stereoValue
     */
    public CIPValue.CisTransStereoValue getStereoValue() {
        return stereoValue;
    }

    public int hashCode() {
        int hashCode = 103;
        // CIS keeps the base 103; TRANS, UNKNOWN and WIGGLY give 206, 309 and 412 before the part
        // hashes are added.
        switch (stereoValue) {
        case TRANS:
            hashCode *= 2;
            break;
        case UNKNOWN:
            hashCode *= 3;
            break;
        case WIGGLY:
            hashCode *= 4;
            break;
        }
        for (StereoActivePart part : activeParts) {
            hashCode += part.hashCode();
        }

        return hashCode;
    }

    public boolean equals(Object o) {
        if (o == null || !(o instanceof CisTransStereoDescriptor)) {
            return false;
        }
        CisTransStereoDescriptor ctsd = (CisTransStereoDescriptor)o;
        // Puts the part with the smaller stereo-active atom first; on a tie the part at index 1 is
        // taken.
        int ind0 = this.activeParts[0].getStereoActiveAtom() < this.activeParts[1].getStereoActiveAtom() ? 0 : 1;
        int ind1 = 1 - ind0;

        int ind00 = ctsd.activeParts[0].getStereoActiveAtom() < ctsd.activeParts[1].getStereoActiveAtom() ? 0 : 1;
        int ind11 = 1 - ind00;

        return this.stereoValue == ctsd.stereoValue &&
               this.activeParts[ind0].equals(ctsd.activeParts[ind00]) &&
               this.activeParts[ind1].equals(ctsd.activeParts[ind11]);
    }

    public boolean equalsTo(Object o, int[] rank) {
        if (o == null || !(o instanceof CisTransStereoDescriptor)) {
            return false;
        }
        CisTransStereoDescriptor ctsd = (CisTransStereoDescriptor)o;
        if ((this.getStereoActiveParts()[0].equalsTo(ctsd.getStereoActiveParts()[0], rank) &&
             this.getStereoActiveParts()[1].equalsTo(ctsd.getStereoActiveParts()[1], rank)) ||
            (this.getStereoActiveParts()[1].equalsTo(ctsd.getStereoActiveParts()[0], rank) &&
             this.getStereoActiveParts()[0].equalsTo(ctsd.getStereoActiveParts()[1], rank))) {
            // Undetermined values are not converted by the ranking, so they match only the
            // identical value.
            if (stereoValue == CIPValue.CisTransStereoValue.UNKNOWN ||
                    ctsd.stereoValue == CIPValue.CisTransStereoValue.UNKNOWN ||
                    stereoValue == CIPValue.CisTransStereoValue.WIGGLY ||
                    ctsd.stereoValue == CIPValue.CisTransStereoValue.WIGGLY) {
                return this.stereoValue == ctsd.stereoValue;
            }
            // count the sides whose two ligands are ordered differently by index and by rank
            int inversionCount = 0;
            // Only this descriptor's ligands are checked, and only sides with exactly two.
            // Example: ligands [4, 2] with rank[4]=1 and rank[2]=3 count, since 4 > 2 but 1 < 3;
            // equal ranks never count.
            if (this.getStereoActiveParts()[0].getLigands().length == 2 &&
                    ((this.getStereoActiveParts()[0].getLigands()[0] > this.getStereoActiveParts()[0].getLigands()[1] && rank[this.getStereoActiveParts()[0].getLigands()[0]] < rank[this.getStereoActiveParts()[0].getLigands()[1]]) ||
                    (this.getStereoActiveParts()[0].getLigands()[0] < this.getStereoActiveParts()[0].getLigands()[1] && rank[this.getStereoActiveParts()[0].getLigands()[0]] > rank[this.getStereoActiveParts()[0].getLigands()[1]]))) {
                inversionCount++;
            }
            if (this.getStereoActiveParts()[1].getLigands().length == 2 &&
                    ((this.getStereoActiveParts()[1].getLigands()[0] > this.getStereoActiveParts()[1].getLigands()[1] && rank[this.getStereoActiveParts()[1].getLigands()[0]] < rank[this.getStereoActiveParts()[1].getLigands()[1]]) ||
                    (this.getStereoActiveParts()[1].getLigands()[0] < this.getStereoActiveParts()[1].getLigands()[1] && rank[this.getStereoActiveParts()[1].getLigands()[0]] > rank[this.getStereoActiveParts()[1].getLigands()[1]]))) {
                inversionCount++;
            }
            // One reversed side turns cis into trans, so differing values match; zero or two
            // reversals leave the label unchanged.
            if (inversionCount == 1) {
                return this.getStereoValue() != ctsd.getStereoValue();
            }
            return this.getStereoValue() == ctsd.getStereoValue();
        } else {
            return false;
        }
    }

    public String toString(){
        StringBuffer sb = new StringBuffer();
        sb.append("CT: ");
        sb.append(activeParts[0]);
        sb.append(',');
        sb.append(activeParts[1]);
        sb.append(" ");
        sb.append(stereoValue);
        return sb.toString();
    }

    public CIPType getType() {
        return CIPType.CISTRANS;
    }

}
