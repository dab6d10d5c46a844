package beldetia.struc.graphics;

/**
 * A font: family name, style bits and size in points. Two fonts are equal when all three are.
 * The style bits {@link #BOLD} and {@link #ITALIC} have the values of java.awt.Font's.
 */
public class MFont implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /** No style bit. */
    public static final int PLAIN = 0;
    /** Bold style bit. */
    public static final int BOLD = 1;
    /** Italic style bit. */
    public static final int ITALIC = 2;
    /** Subscript style bit. */
    public static final int SUBSCRIPT = 4;
    /** Superscript style bit. */
    public static final int SUPERSCRIPT = 8;

    private final String family;
    private final int style;
    private final double size;

    /**
     * Creates a font.
     *
     * @param family the family name, such as "Serif"
     * @param style the style bits
     * @param size the size in points
     */
    public MFont(String family, int style, double size) {
        this.family = family;
        this.style = style;
        this.size = size;
    }

    /**
     * Returns the size.
     *
     * @return the size in points
     */
    public double getSize() {
        return size;
    }

    /**
     * Tells whether another font has the same family, style and size.
     *
     * @param o the other object
     * @return true if equal
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MFont)) {
            return false;
        }
        MFont f = (MFont) o;
        return (family == null ? f.family == null : family.equals(f.family))
                && style == f.style && size == f.size;
    }

    /**
     * Returns a hash code consistent with equals.
     *
     * @return the hash code
     */
    @Override
    public int hashCode() {
        return (family == null ? 0 : family.hashCode()) * 31 + style * 7 + (int) (size * 100);
    }

    /**
     * Returns the font as "family style size".
     *
     * @return the text form
     */
    @Override
    public String toString() {
        return family + " " + style + " " + size;
    }
}
