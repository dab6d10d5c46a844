package beldetia.struc.graphics;

/**
 * A rectangle with rounded corners. Each corner is a quarter of an ellipse of the arc width
 * and arc height; 0 gives sharp corners.
 */
public class MRoundedRectangle extends MRectangle {

    private static final long serialVersionUID = 1L;

    private double arcWidth = 0;
    private double arcHeight = 0;

    /**
     * Returns the width of the corner ellipse.
     *
     * @return the arc width
     */
    public double getArcWidth() {
        return arcWidth;
    }

    /**
     * Sets the width of the corner ellipse.
     *
     * @param w the arc width
     */
    public void setArcWidth(double w) {
        arcWidth = w;
    }

    /**
     * Returns the height of the corner ellipse.
     *
     * @return the arc height
     */
    public double getArcHeight() {
        return arcHeight;
    }

    /**
     * Sets the height of the corner ellipse.
     *
     * @param h the arc height
     */
    public void setArcHeight(double h) {
        arcHeight = h;
    }
}
