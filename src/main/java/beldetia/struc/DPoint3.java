package beldetia.struc;

import java.io.Serializable;

/**
 * A point (or vector) in three dimensions with public double coordinates.
 */
public class DPoint3 implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /** The x coordinate. */
    public double x;

    /** The y coordinate. */
    public double y;

    /** The z coordinate. */
    public double z;

    /**
     * Creates the origin.
     */
    public DPoint3() {
    }

    /**
     * Creates a point from its coordinates.
     */
    public DPoint3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Creates a copy of the given point.
     */
    public DPoint3(DPoint3 p) {
        this(p.x, p.y, p.z);
    }

    /**
     * Returns the sum of two points as a new point.
     */
    public static DPoint3 add(DPoint3 a, DPoint3 b) {
        return new DPoint3(a.x + b.x, a.y + b.y, a.z + b.z);
    }

    /**
     * Returns the cross product a &times; b as a new point.
     */
    public static DPoint3 cross(DPoint3 a, DPoint3 b) {
        return new DPoint3(a.y * b.z - a.z * b.y,
                           a.z * b.x - a.x * b.z,
                           a.x * b.y - a.y * b.x);
    }

    /**
     * Adds the given point to this one in place.
     */
    public void add(DPoint3 p) {
        x += p.x;
        y += p.y;
        z += p.z;
    }

    /**
     * Subtracts the given point from this one in place.
     */
    public void subtract(DPoint3 p) {
        x -= p.x;
        y -= p.y;
        z -= p.z;
    }

    /**
     * Returns the distance between this point and the given one.
     */
    public double distance(DPoint3 p) {
        double dx = p.x - x;
        double dy = p.y - y;
        double dz = p.z - z;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * Returns the angle of the direction from this point to (x, y) in the xy plane, in radians
     * between -&pi; and &pi;, measured from the +x axis.
     */
    public double angle2D(double x, double y) {
        return Math.atan2(y - this.y, x - this.x);
    }

    /**
     * Returns a copy of this point.
     */
    public Object clone() {
        return new DPoint3(this);
    }

    /**
     * Two points are equal when all their coordinates are equal.
     */
    public boolean equals(Object o) {
        if (!(o instanceof DPoint3)) {
            return false;
        }
        DPoint3 p = (DPoint3) o;
        return x == p.x && y == p.y && z == p.z;
    }

    public int hashCode() {
        long h = Double.doubleToLongBits(x);
        h = h * 31 + Double.doubleToLongBits(y);
        h = h * 31 + Double.doubleToLongBits(z);
        return (int) (h ^ (h >>> 32));
    }

    /**
     * Returns the coordinates as "(x, y, z)".
     */
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
