package beldetia.struc;

import java.io.Serializable;

/**
 * A property value kept in an {@link MPropertyContainer}. Two properties are equal when they
 * are of the same class and hold equal values.
 */
public abstract class MProp implements Serializable, Cloneable {

    private static final long serialVersionUID = -3170539254536427370L;

    /**
     * Returns the value of the property.
     * @return the value
     */
    public abstract Object getPropValue();

    /**
     * Returns a shallow copy: the copy holds the same value object.
     * @return the copy
     */
    public MProp clone() {
        try {
            return (MProp) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        Object v1 = getPropValue();
        Object v2 = ((MProp) o).getPropValue();
        return v1 == null ? v2 == null : v1.equals(v2);
    }

    public int hashCode() {
        Object v = getPropValue();
        return v == null ? 0 : v.hashCode();
    }
}
