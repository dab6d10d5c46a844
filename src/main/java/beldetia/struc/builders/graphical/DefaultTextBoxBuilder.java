package beldetia.struc.builders.graphical;

import beldetia.core.builders.graphical.TextBoxBuilder;
import beldetia.struc.DPoint3;
import beldetia.struc.MDocument;
import beldetia.struc.MPoint;
import beldetia.struc.graphics.MFont;
import beldetia.struc.graphics.MTextBox;

import java.awt.Color;
import java.util.Iterator;
import java.util.Set;

/**
 * Builds a text box and adds it to a document. The text box starts with the document's
 * default font. Text positions count characters from 0; a selection runs from its first
 * position up to, not including, its end position. After add() every setter throws
 * IllegalStateException.
 */
public class DefaultTextBoxBuilder implements TextBoxBuilder {

    private final MDocument document;
    private final MTextBox box;
    private int selectionFrom = -1;
    private int selectionTo = -1;
    private boolean added = false;

    /**
     * Creates a builder of a text box for the given document.
     *
     * @param document the document the text box is added to
     */
    public DefaultTextBoxBuilder(MDocument document) {
        this.document = document;
        box = new MTextBox(document.getDefaultFont());
    }

    private void checkAdded() {
        if (added) {
            throw new IllegalStateException("Text box already added to the document. It is not possible to change it.");
        }
    }

    private void checkSelection() {
        if (selectionFrom < 0) {
            throw new IllegalStateException("No text selected.");
        }
    }

    /**
     * Returns the MFont style bits of a font style.
     */
    private static int styleBits(FontStyle style) {
        switch (style) {
            case BOLD:
                return MFont.BOLD;
            case ITALIC:
                return MFont.ITALIC;
            case SUBSCRIPT:
                return MFont.SUBSCRIPT;
            case SUPERSCRIPT:
                return MFont.SUPERSCRIPT;
            default:
                return MFont.PLAIN;
        }
    }

    /**
     * Returns the MFont style bits of a set of font styles.
     */
    private static int styleBits(Set<FontStyle> styles) {
        int bits = MFont.PLAIN;
        for (Iterator<FontStyle> it = styles.iterator(); it.hasNext();) {
            bits |= styleBits(it.next());
        }
        return bits;
    }

    /**
     * Sets the alignment of the text in the box.
     *
     * @param verticalAlignment the vertical alignment
     * @param horizontalAlignment the horizontal alignment
     */
    @Override
    public void setAlignment(VerticalAlignment verticalAlignment, HorizontalAlignment horizontalAlignment) {
        checkAdded();
        // The box's codes are the ordinals: TOP/LEFT 0, CENTER 1, BOTTOM/RIGHT 2.
        box.setAlignment(verticalAlignment.ordinal(), horizontalAlignment.ordinal());
    }

    /**
     * Sets the top left corner, keeping the bottom right one.
     *
     * @param topLeftCoordinate the corner
     */
    @Override
    public void setTopLeftCoordinate(DPoint3 topLeftCoordinate) {
        checkAdded();
        box.setCorners(new MPoint(topLeftCoordinate), box.getPoint(2));
    }

    /**
     * Sets the bottom right corner, keeping the top left one.
     *
     * @param bottomRightCoordinate the corner
     */
    @Override
    public void setBottomRightCoordinate(DPoint3 bottomRightCoordinate) {
        checkAdded();
        box.setCorners(box.getPoint(0), new MPoint(bottomRightCoordinate));
    }

    /**
     * Sets the colour of the text outside coloured selections.
     *
     * @param defaultFontColor the colour
     */
    @Override
    public void setDefaultFontColor(Color defaultFontColor) {
        checkAdded();
        box.setColor(defaultFontColor);
    }

    /**
     * Sets the background colour.
     *
     * @param backgroundColor the colour
     */
    @Override
    public void setBackgroundColor(Color backgroundColor) {
        checkAdded();
        box.setBackground(backgroundColor);
    }

    /**
     * Sets the frame colour.
     *
     * @param frameColor the colour
     */
    @Override
    public void setFrameColor(Color frameColor) {
        checkAdded();
        box.setLineColor(frameColor);
    }

    /**
     * Sets the default font, keeping the size of the current one.
     *
     * @param defaultFont the font family
     * @param defaultFontStyle the style
     */
    @Override
    public void setDefaultFont(String defaultFont, FontStyle defaultFontStyle) {
        checkAdded();
        box.setDefaultFont(new MFont(defaultFont, styleBits(defaultFontStyle), box.getDefaultFont().getSize()));
    }

    /**
     * Sets the default font with combined styles, keeping the size of the current one.
     *
     * @param defaultFont the font family
     * @param defaultFontStyle the styles
     */
    @Override
    public void setDefaultFont(String defaultFont, Set<FontStyle> defaultFontStyle) {
        checkAdded();
        box.setDefaultFont(new MFont(defaultFont, styleBits(defaultFontStyle), box.getDefaultFont().getSize()));
    }

    /**
     * Appends text to the text box.
     *
     * @param text the text
     */
    @Override
    public void addText(String text) {
        checkAdded();
        box.appendText(text);
    }

    /**
     * Selects the characters from positionFrom up to, not including, positionTo.
     *
     * @param positionFrom the first selected position
     * @param positionTo the position after the last selected one
     * @throws IllegalArgumentException if the range is not within the text added so far
     */
    @Override
    public void selectText(int positionFrom, int positionTo) {
        checkAdded();
        if (positionFrom < 0 || positionFrom > positionTo || positionTo > box.getText().length()) {
            throw new IllegalArgumentException("Invalid selection " + positionFrom + "-" + positionTo
                    + " of a text of " + box.getText().length() + " characters.");
        }
        selectionFrom = positionFrom;
        selectionTo = positionTo;
    }

    /**
     * Sets the colour of the selected text.
     *
     * @param fontColor the colour
     * @throws IllegalStateException if no text is selected
     */
    @Override
    public void setSelectedFontColor(Color fontColor) {
        checkAdded();
        checkSelection();
        box.setColor(selectionFrom, selectionTo, fontColor);
    }

    /**
     * Sets the font of the selected text.
     *
     * @param selectFont the font family
     * @param selectFontStyle the style
     * @param fontSize the size in points
     * @throws IllegalStateException if no text is selected
     */
    @Override
    public void setSelectedFont(String selectFont, FontStyle selectFontStyle, int fontSize) {
        checkAdded();
        checkSelection();
        box.setFont(selectionFrom, selectionTo, new MFont(selectFont, styleBits(selectFontStyle), fontSize));
    }

    /**
     * Sets the font of the selected text with combined styles.
     *
     * @param selectFont the font family
     * @param selectFontStyle the styles
     * @param fontSize the size in points
     * @throws IllegalStateException if no text is selected
     */
    @Override
    public void setSelectedFont(String selectFont, Set<FontStyle> selectFontStyle, int fontSize) {
        checkAdded();
        checkSelection();
        box.setFont(selectionFrom, selectionTo, new MFont(selectFont, styleBits(selectFontStyle), fontSize));
    }

    /**
     * Adds the text box to the document.
     */
    @Override
    public void add() {
        checkAdded();
        document.addObject(box);
        added = true;
    }
}
