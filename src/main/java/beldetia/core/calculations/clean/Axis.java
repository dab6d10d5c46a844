package beldetia.core.calculations.clean;

import beldetia.struc.DPoint3;

/**
 * <p>2D axis in general form (<code>A*x + B*y + C = 0</code>).</p>
 */
class Axis {
    private static final double EPSILON = 1e-4;
    
    private final double A;
    private final double B;
    private double C;
    
    /**
     * Creates an axis from the coordinates of two distinct points placed in the 2D plane.
     * 
     * @param p1 the first point
     * @param p2 the second point
     */
    public Axis(DPoint3 p1, DPoint3 p2) {
        A = p1.y-p2.y;
        B = p2.x-p1.x;
        // Both points satisfy the equation: (0,0) and (2,0) give A=0, B=2, C=0, the line y=0.
        C = p1.x*p2.y-p2.x*p1.y;
    }
    
    /**
     * Returns whether the given point lies on this axis.
     * 
     * @param p the point
     * @return <code>true</code> if the point is on the axis, <code>false</code> otherwise
     */
    public boolean isPointOnAxis(DPoint3 p) {
        // The raw value is the distance times the length of the defining segment, so the tolerance
        // is stricter for distant defining points.
        return Math.abs(A*p.x+B*p.y+C)<EPSILON;
    }
    
    /**
     * <p>Returns the distance of the given point from this axis.</p>
     * 
     * @param p the point whose axis distance should be returned
     * @return the distance of the given point from this axis
     */
    public double getDistanceFromAxis(DPoint3 p) {
        return Math.abs(A*p.x+B*p.y+C)/Math.sqrt(A*A+B*B);
    }
    
    /**
     * <p>Translates this axis by the given distance, to the left of the direction from the first
     * defining point to the second for a positive distance.</p>
     */
    public void translate(double distance) {
        C -= distance*Math.sqrt(A*A+B*B);
    }

}
