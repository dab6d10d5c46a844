package beldetia.struc;

import java.awt.Color;
import java.io.Serializable;

/**
 * A graphical object of a document: a point, a line, a shape, a bracket or a text box.
 * Each object has its own colour, a line colour and a background colour (null when unset),
 * and a selection flag.
 */
public abstract class MObject implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The colour of the object itself, for example the text colour of a text box.
     */
    private Color color = null;
    /**
     * The colour of the object's lines or frame.
     */
    private Color lineColor = null;
    /**
     * The fill colour of the object's interior.
     */
    private Color background = null;
    private boolean selected = false;

    /**
     * Returns the i-th defining point of this object.
     * The base object has none: the subclasses with points override this.
     *
     * @param i the point index
     * @return the point
     * @throws IndexOutOfBoundsException if the object has no such point
     */
    public MPoint getPoint(int i) {
        throw new IndexOutOfBoundsException("No point " + i + " in " + getClass().getName());
    }

    /**
     * Returns the colour of the object itself.
     *
     * @return the colour, or null if unset
     */
    public Color getColor() {
        return color;
    }

    /**
     * Sets the colour of the object itself.
     *
     * @param c the colour, or null to unset it
     */
    public void setColor(Color c) {
        color = c;
    }

    /**
     * Returns the colour of the lines or frame.
     *
     * @return the line colour, or null if unset
     */
    public Color getLineColor() {
        return lineColor;
    }

    /**
     * Sets the colour of the lines or frame.
     *
     * @param c the line colour, or null to unset it
     */
    public void setLineColor(Color c) {
        lineColor = c;
    }

    /**
     * Returns the fill colour of the interior.
     *
     * @return the background colour, or null if unset
     */
    public Color getBackground() {
        return background;
    }

    /**
     * Sets the fill colour of the interior.
     *
     * @param c the background colour, or null for none
     */
    public void setBackground(Color c) {
        background = c;
    }

    /**
     * Tells whether the object is selected.
     *
     * @return true if selected
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Selects or deselects the object.
     *
     * @param b true to select
     */
    public void setSelected(boolean b) {
        selected = b;
    }

    /**
     * Returns a copy of this object. Subclasses copy their points too.
     *
     * @return the copy
     */
    @Override
    public MObject clone() {
        try {
            return (MObject) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
