package beldetia.struc;

/**
 * A point of a document, for example a corner of a rectangle or an end of a line.
 */
public class MPoint extends MObject {

    private static final long serialVersionUID = 1L;

    /**
     * The location; never handed out, so a point can be shared by several objects.
     */
    private DPoint3 location;

    /**
     * Creates a point in the plane z = 0.
     *
     * @param x the x coordinate
     * @param y the y coordinate
     */
    public MPoint(double x, double y) {
        location = new DPoint3(x, y, 0);
    }

    /**
     * Creates a point at the given location (copied).
     *
     * @param p the location
     */
    public MPoint(DPoint3 p) {
        location = new DPoint3(p);
    }

    /**
     * Returns the point itself for index 0.
     *
     * @param i the point index, 0
     * @return this point
     */
    @Override
    public MPoint getPoint(int i) {
        if (i != 0) {
            return super.getPoint(i);
        }
        return this;
    }

    /**
     * Returns the location.
     *
     * @return a new DPoint3 holding the coordinates
     */
    public DPoint3 getLocation() {
        return new DPoint3(location);
    }

    /**
     * Returns a copy of this point.
     *
     * @return the copy
     */
    @Override
    public MPoint clone() {
        MPoint p = (MPoint) super.clone();
        p.location = new DPoint3(location);
        return p;
    }
}
