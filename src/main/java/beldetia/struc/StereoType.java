package beldetia.struc;

/**
 * Wedge stereo of a single bond, seen from its first atom. Each type has its bit in the 0x30
 * mask of the bond flags; both bits together mean a wavy (either) bond.
 */
public enum StereoType {
    /** Wedge pointing towards the viewer. */
    UP(0x10),
    /** Hashed wedge pointing away from the viewer. */
    DOWN(0x20);

    private final int flag;

    private StereoType(int flag) {
        this.flag = flag;
    }

    /**
     * Returns the bond flag bit of this stereo type.
     */
    public int getFlag() {
        return flag;
    }
}
