package beldetia.struc.builders;

import beldetia.struc.MoleculeGraph;

/**
 * Tells whether a graph may take 3D coordinates. A 2D graph holding 2D-specific settings (wedge
 * bonds) cannot become 3D, because a wedge has no meaning in space.
 */
public class DimensionChecker {

    /** The wedge stereo bits of a bond's flags (StereoType.UP and DOWN). */
    private static final int WEDGE_MASK = 0x30;

    /**
     * Returns whether the given graph can be converted to 3D: true unless one of its bonds is a
     * wedge.
     *
     * @param m the graph to check
     * @return false if a bond of the graph has a wedge stereo flag
     */
    public static boolean canBeConvertedTo3D(MoleculeGraph m) {
        for (int i = 0; i < m.getBondCount(); i++) {
            if ((m.getBond(i).getFlags() & WEDGE_MASK) != 0) {
                return false;
            }
        }
        return true;
    }
}
