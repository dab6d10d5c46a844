package beldetia.struc.graphics;

import beldetia.struc.MPoint;

import java.awt.Color;

/**
 * An ellipse inscribed in a rectangle.
 */
public class MEllipse extends MRectangle {

    private static final long serialVersionUID = 1L;

    /**
     * Creates an ellipse with all corners of its rectangle at the origin.
     */
    public MEllipse() {
    }

    /**
     * Creates an ellipse inscribed in the rectangle of two diagonal corners.
     *
     * @param p1 a corner
     * @param p2 the opposite corner
     * @param c the line colour
     */
    public MEllipse(MPoint p1, MPoint p2, Color c) {
        setCorners(p1, p2);
        setLineColor(c);
    }
}
