package beldetia.struc;

import java.io.Serializable;

/**
 * An affine transformation in three dimensions: a 3&times;3 linear part followed by a
 * translation. A new transformation is the identity.
 */
public class CTransform3D implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The linear part, row by row. */
    private final double[][] m = {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};

    /** The translation part. */
    private double tx, ty, tz;

    /**
     * Creates the identity transformation.
     */
    public CTransform3D() {
    }

    /**
     * Sets the linear part to a rotation about the axis (x, y, z) through the origin. The
     * translation is kept.
     *
     * @param x the x component of the axis
     * @param y the y component of the axis
     * @param z the z component of the axis
     * @param angle the rotation angle in radians, counterclockwise when looking against the axis
     */
    public void setRotation(double x, double y, double z, double angle) {
        double len = Math.sqrt(x * x + y * y + z * z);
        x /= len;
        y /= len;
        z /= len;
        double c = Math.cos(angle);
        double s = Math.sin(angle);
        double t = 1 - c;
        m[0][0] = t * x * x + c;
        m[0][1] = t * x * y - s * z;
        m[0][2] = t * x * z + s * y;
        m[1][0] = t * x * y + s * z;
        m[1][1] = t * y * y + c;
        m[1][2] = t * y * z - s * x;
        m[2][0] = t * x * z - s * y;
        m[2][1] = t * y * z + s * x;
        m[2][2] = t * z * z + c;
    }

    /**
     * Sets the translation part. The linear part is kept.
     */
    public void setTranslation(DPoint3 p) {
        tx = p.x;
        ty = p.y;
        tz = p.z;
    }

    /**
     * Transforms the given point in place.
     */
    public void transform(DPoint3 p) {
        double x = m[0][0] * p.x + m[0][1] * p.y + m[0][2] * p.z + tx;
        double y = m[1][0] * p.x + m[1][1] * p.y + m[1][2] * p.z + ty;
        double z = m[2][0] * p.x + m[2][1] * p.y + m[2][2] * p.z + tz;
        p.x = x;
        p.y = y;
        p.z = z;
    }
}
