/*
 * Common interface for CIP stereo descriptors: each reports its CIPType, its stereo-active parts
 * and a value from the matching enum under the CIPValue marker interface.
 */
package beldetia.struc;

public interface CIPStereoDescriptorIface {
    public static interface CIPValue {
        public enum CisTransStereoValue implements CIPValue {
            CIS, TRANS, UNKNOWN, WIGGLY
        }
        public enum AtropStereoValue implements CIPValue {
            ODD, EVEN, UNKNOWN, WIGGLY
        }
        public enum AxialStereoValue implements CIPValue {
            ODD, EVEN, UNKNOWN, WIGGLY
        }
        public enum TetrahedralStereoValue implements CIPValue {
            ODD, EVEN, UNKNOWN, WIGGLY
        }
    }
    public static enum CIPType {
        TETRAHEDRAL,
        ATROP,
        AXIAL,
        CISTRANS,
    }    
    public CIPType getType();
    public StereoActivePart[] getStereoActiveParts();
    public CIPValue getStereoValue();
    /**
     * Compares with another descriptor under a ranking; the cis/trans implementation indexes rank
     * by ligand atom index.
     */
    public boolean equalsTo(Object o, int[] rank);
}
