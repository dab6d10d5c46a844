package beldetia.struc.graphics;

/**
 * A bracket drawn along the four corners of a rectangle, for example around the atoms of an
 * S-group. Types: 0 round, 1 square, 2 braces, 3 chevrons. Orientation: 4 single (one side),
 * 5 double (both sides).
 */
public class MBracket extends MRectangle {

    private static final long serialVersionUID = 1L;

    private int type = 1;
    private int orientation = 5;

    /**
     * Creates a square bracket on both sides, with all corners at the origin.
     */
    public MBracket() {
    }

    /**
     * Returns the bracket type.
     *
     * @return 0 round, 1 square, 2 braces or 3 chevrons
     */
    public int getType() {
        return type;
    }

    /**
     * Sets the bracket type.
     *
     * @param t 0 round, 1 square, 2 braces or 3 chevrons
     */
    public void setType(int t) {
        type = t;
    }

    /**
     * Returns the orientation.
     *
     * @return 4 single or 5 double
     */
    public int getBracketOrientation() {
        return orientation;
    }

    /**
     * Sets the orientation.
     *
     * @param o 4 single or 5 double
     */
    public void setBracketOrientation(int o) {
        orientation = o;
    }
}
