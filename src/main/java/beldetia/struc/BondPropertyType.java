/*
 * Groups three nested enums of bond property values: double-bond stereo, reacting-center flags and
 * ring-or-chain topology.
 */
package beldetia.struc;

public class BondPropertyType {
    public enum DoubleBondStereo {
        CIS, TRANS, CISORTRANS, CTUNSPEC
    }

    public enum ReactingCenter {
        CENTER, MAKEORBREAK, CHANGE, MAKEANDCHANGE, NOTCENTER, NOTCHANGE
    }

    public enum Topology {
        RING, CHAIN
    }
}
