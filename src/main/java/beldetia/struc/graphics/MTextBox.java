package beldetia.struc.graphics;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * A box of text in a rectangle. The frame is drawn in the line colour over the background;
 * the text is drawn in the object's colour and the default font, except where a run of
 * characters was given its own font or colour (a later run wins where runs overlap).
 * Alignment codes: horizontal 0 left, 1 centre, 2 right; vertical 0 top, 1 centre, 2 bottom.
 */
public class MTextBox extends MRectangle {

    private static final long serialVersionUID = 1L;

    /**
     * A run of characters, from (inclusive) to (exclusive), with its font or colour.
     */
    private static class Run implements java.io.Serializable {
        private static final long serialVersionUID = 1L;
        final int from;
        final int to;
        final MFont font;
        final Color color;

        Run(int from, int to, MFont font, Color color) {
            this.from = from;
            this.to = to;
            this.font = font;
            this.color = color;
        }
    }

    private String text = "";
    private MFont defaultFont;
    private int horizontalAlignment = 0;
    private int verticalAlignment = 0;
    private List<Run> runs = new ArrayList<Run>();

    /**
     * Creates an empty, top-left aligned text box with all corners at the origin.
     *
     * @param defaultFont the default font of the text
     */
    public MTextBox(MFont defaultFont) {
        this.defaultFont = defaultFont;
    }

    /**
     * Returns the text.
     *
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * Appends text.
     *
     * @param s the text to append
     */
    public void appendText(String s) {
        text = text + s;
    }

    /**
     * Returns the default font of the text.
     *
     * @return the font
     */
    public MFont getDefaultFont() {
        return defaultFont;
    }

    /**
     * Sets the default font of the text.
     *
     * @param f the font
     */
    public void setDefaultFont(MFont f) {
        defaultFont = f;
    }

    /**
     * Sets the alignment of the text in the box.
     *
     * @param vertical 0 top, 1 centre or 2 bottom
     * @param horizontal 0 left, 1 centre or 2 right
     */
    public void setAlignment(int vertical, int horizontal) {
        verticalAlignment = vertical;
        horizontalAlignment = horizontal;
    }

    /**
     * Gives a run of characters its own font.
     *
     * @param from the first character
     * @param to the character after the last one
     * @param f the font
     */
    public void setFont(int from, int to, MFont f) {
        runs.add(new Run(from, to, f, null));
    }

    /**
     * Gives a run of characters its own colour.
     *
     * @param from the first character
     * @param to the character after the last one
     * @param c the colour
     */
    public void setColor(int from, int to, Color c) {
        runs.add(new Run(from, to, null, c));
    }

    /**
     * Returns the font of a character.
     *
     * @param pos the character position
     * @return the font of the last run over it, else the default font
     */
    public MFont getFont(int pos) {
        for (int i = runs.size() - 1; i >= 0; i--) {
            Run r = runs.get(i);
            if (r.font != null && r.from <= pos && pos < r.to) {
                return r.font;
            }
        }
        return defaultFont;
    }

    /**
     * Returns the colour of a character.
     *
     * @param pos the character position
     * @return the colour of the last run over it, else the object's colour
     */
    public Color getColor(int pos) {
        for (int i = runs.size() - 1; i >= 0; i--) {
            Run r = runs.get(i);
            if (r.color != null && r.from <= pos && pos < r.to) {
                return r.color;
            }
        }
        return getColor();
    }

    /**
     * Returns a copy of this text box.
     *
     * @return the copy
     */
    @Override
    public MTextBox clone() {
        MTextBox b = (MTextBox) super.clone();
        b.runs = new ArrayList<Run>(runs);
        return b;
    }
}
