package beldetia.struc.graphics;

import beldetia.struc.MObject;
import beldetia.struc.MPoint;

/**
 * A line through a sequence of points, with an optional arrowhead at each end.
 * The first point is the tail end ({@link #TAIL}), the last one the head end ({@link #HEAD}).
 * <p>
 * The arrowhead of an end is described by its flags; 0 means no arrowhead. The bits are
 * {@link #ARROW_HALF_LEFT} and {@link #ARROW_HALF_RIGHT} (both together: a full head),
 * {@link #ARROW_BACK_FLAG} (the head points back), 8 (retrosynthetic head), 16 (equilibrium
 * head), 32 (dashed arrow) and {@link #CLOSED_FLAG} (closed head). A flag value without half
 * bits but with other bits also means a full head of that kind.
 */
public class MPolyline extends MObject {

    private static final long serialVersionUID = 1L;

    /** Index of the tail end, the first point. */
    public static final int TAIL = 0;
    /** Index of the head end, the last point. */
    public static final int HEAD = 1;
    /** Arrowhead flag: the left half of the head. */
    public static final int ARROW_HALF_LEFT = 1;
    /** Arrowhead flag: the right half of the head. */
    public static final int ARROW_HALF_RIGHT = 2;
    /** Mask of the two half-head flags. */
    public static final int ARROW_HALF_MASK = 3;
    /** Arrowhead flag: the head points back along the line. */
    public static final int ARROW_BACK_FLAG = 4;
    /** Arrowhead flag: a closed head (8, 16 and 32 are the retrosynthetic, equilibrium and dashed heads). */
    public static final int CLOSED_FLAG = 64;

    /**
     * The points in drawing order.
     */
    protected MPoint[] points;
    private double thickness = 0;
    private double arcAngle = 0;
    private int[] arrowFlags = new int[2];
    private double[] arrowLength = new double[2];
    private double[] arrowWidth = new double[2];
    private double[] skip = new double[2];

    /**
     * Creates a line of two points at the origin and no arrowheads.
     */
    public MPolyline() {
        points = new MPoint[] {new MPoint(0, 0), new MPoint(0, 0)};
    }

    /**
     * Returns the number of points.
     *
     * @return the point count
     */
    public int getPointCount() {
        return points.length;
    }

    /**
     * Returns a point.
     *
     * @param i the point index, 0 for the tail
     * @return the point
     */
    @Override
    public MPoint getPoint(int i) {
        return points[i];
    }

    /**
     * Replaces the points.
     *
     * @param p the new points in drawing order
     */
    public void setPoints(MPoint[] p) {
        points = p;
    }

    /**
     * Returns the line thickness.
     *
     * @return the thickness, 0 for the default line
     */
    public double getThickness() {
        return thickness;
    }

    /**
     * Sets the line thickness.
     *
     * @param t the thickness
     */
    public void setThickness(double t) {
        thickness = t;
    }

    /**
     * Returns the arc angle: 0 for a straight line, otherwise the angle in degrees of the arc
     * drawn between the ends.
     *
     * @return the arc angle
     */
    public double getArcAngle() {
        return arcAngle;
    }

    /**
     * Sets the arc angle.
     *
     * @param a the angle in degrees, 0 for a straight line
     */
    public void setArcAngle(double a) {
        arcAngle = a;
    }

    /**
     * Puts a full arrowhead on the head end, or removes the head end's arrowhead.
     *
     * @param b true for a full head, false for none
     */
    public void setArrow(boolean b) {
        arrowFlags[HEAD] = b ? ARROW_HALF_MASK : 0;
    }

    /**
     * Returns the arrowhead flags of an end.
     *
     * @param end {@link #HEAD} or {@link #TAIL}
     * @return the flags, 0 if there is no arrowhead
     */
    public int getArrowFlags(int end) {
        return arrowFlags[end];
    }

    /**
     * Sets the arrowhead flags of an end, replacing the previous ones.
     *
     * @param end {@link #HEAD} or {@link #TAIL}
     * @param flags the flags, 0 for no arrowhead
     */
    public void setArrowFlags(int end, int flags) {
        arrowFlags[end] = flags;
    }

    /**
     * Returns the arrowhead length of an end.
     *
     * @param end {@link #HEAD} or {@link #TAIL}
     * @return the length, 0 for the default
     */
    public double getArrowLength(int end) {
        return arrowLength[end];
    }

    /**
     * Sets the arrowhead length of an end.
     *
     * @param end {@link #HEAD} or {@link #TAIL}
     * @param l the length
     */
    public void setArrowLength(int end, double l) {
        arrowLength[end] = l;
    }

    /**
     * Returns the arrowhead width of an end.
     *
     * @param end {@link #HEAD} or {@link #TAIL}
     * @return the width, 0 for the default
     */
    public double getArrowWidth(int end) {
        return arrowWidth[end];
    }

    /**
     * Sets the arrowhead width of an end.
     *
     * @param end {@link #HEAD} or {@link #TAIL}
     * @param w the width
     */
    public void setArrowWidth(int end, double w) {
        arrowWidth[end] = w;
    }

    /**
     * Returns the distance left free between an end point and the drawn end of the line.
     *
     * @param end {@link #HEAD} or {@link #TAIL}
     * @return the distance
     */
    public double getSkip(int end) {
        return skip[end];
    }

    /**
     * Sets the distance left free between an end point and the drawn end of the line.
     *
     * @param end {@link #HEAD} or {@link #TAIL}
     * @param d the distance
     */
    public void setSkip(int end, double d) {
        skip[end] = d;
    }

    /**
     * Returns a copy of this line with copies of its points.
     *
     * @return the copy
     */
    @Override
    public MPolyline clone() {
        MPolyline p = (MPolyline) super.clone();
        p.points = new MPoint[points.length];
        for (int i = 0; i < points.length; i++) {
            p.points[i] = points[i].clone();
        }
        p.arrowFlags = arrowFlags.clone();
        p.arrowLength = arrowLength.clone();
        p.arrowWidth = arrowWidth.clone();
        p.skip = skip.clone();
        return p;
    }
}
