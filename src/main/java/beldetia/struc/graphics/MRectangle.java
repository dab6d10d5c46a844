package beldetia.struc.graphics;

import beldetia.struc.DPoint3;
import beldetia.struc.MPoint;

/**
 * A rectangle: a closed line through its four corners. Corners 0 and 2 are diagonal,
 * corner 1 shares its y with corner 0, corner 3 its x.
 */
public class MRectangle extends MPolyline {

    private static final long serialVersionUID = 1L;

    /**
     * Code of the centre the rectangle is transformed about; 0 unless a subclass sets it.
     */
    protected int tcenter = 0;
    /**
     * Transformation options; 0 unless a subclass sets them.
     */
    protected int toption = 0;

    /**
     * Creates a rectangle with all four corners at the origin.
     */
    public MRectangle() {
        points = new MPoint[] {new MPoint(0, 0), new MPoint(0, 0), new MPoint(0, 0), new MPoint(0, 0)};
    }

    /**
     * Places the rectangle by two diagonal corners. The other two corners are computed.
     *
     * @param p1 corner 0, for example the top left one
     * @param p2 corner 2, the opposite one
     */
    public void setCorners(MPoint p1, MPoint p2) {
        DPoint3 a = p1.getLocation();
        DPoint3 c = p2.getLocation();
        points = new MPoint[] {p1, new MPoint(c.x, a.y), p2, new MPoint(a.x, c.y)};
    }

    /**
     * Returns the code of the centre the rectangle is transformed about.
     *
     * @return the code, 0 by default
     */
    public int getTCenter() {
        return tcenter;
    }

    /**
     * Returns the transformation options.
     *
     * @return the options, 0 by default
     */
    public int getTOption() {
        return toption;
    }
}
