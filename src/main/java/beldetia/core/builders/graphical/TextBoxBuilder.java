package beldetia.core.builders.graphical;

import beldetia.struc.DPoint3;

import java.awt.Color;
import java.util.Set;

/**
 * <b>EXPERIMENTAL API:</b> This interface is intended for implementation by creators of new molecule
 * builders.
 *
 * Instances of the implementations of this interface are used to build text boxes.
 * The implementations of this interface are not thread safe.
 *
 */
public interface TextBoxBuilder {

    /**
     * The {@code VerticalAlignment} specifies the vertical alignment of the text box.
     *
     * <br><table class="jd">
     * <thead><tr><th>Vertical Alignment Type</th><th>Description</th></tr></thead>
     * <tbody><tr><td>{@code TOP}</td><td>the text lines are aligned to the top of the text box.</td></tr>
     * <tr><td>{@code CENTER}</td><td>the text lines are vertically aligned centered.</td></tr>
     * <tr><td>{@code BOTTOM}</td><td>the text lines are aligned to the bottom of the text box.</td></tr>
     * </tbody></table>
     */
    public enum VerticalAlignment {

        /**
         * Both alignment enums contain a constant named CENTER. With on-demand static imports of
         * both, an unqualified CENTER is ambiguous and does not compile, so qualify it as
         * VerticalAlignment.CENTER. setAlignment takes the vertical value first. Because the two
         * parameters have different types, swapped arguments are rejected at compile time.
         */
        TOP, CENTER, BOTTOM
    }

    /**
     * The {@code HorizontalAlignment} specifies the horizontal alignment of the text box.
     *
     * <br><table class="jd">
     * <thead><tr><th>Horizontal Alignment Type</th><th>Description</th></tr></thead>
     * <tbody><tr><td>{@code LEFT}</td><td>the text lines are aligned to left side.</td></tr>
     * <tr><td>{@code CENTER}</td><td>the text lines are horizontally aligned centered.</td></tr>
     * <tr><td>{@code RIGHT}</td><td>the text lines are aligned to the right side.</td></tr>
     * </tbody></table>
     */
    public enum HorizontalAlignment {

        /**
         * This mirrors VerticalAlignment with LEFT and RIGHT in place of TOP and BOTTOM, so CENTER
         * has ordinal 1 in both enums. The two CENTER constants are still of different types and
         * never compare equal.
         */
        LEFT, CENTER, RIGHT
    }

    /**
     * The {@code FontStyle} represents plain text or certain styles in the text.
     *
     * <br><table class="jd">
     * <thead><tr><th>Font Style Type Name</th><th>Description</th></tr></thead>
     * <tbody><tr><td>{@code BOLD}</td><td>the bold font style.</td></tr>
     * <tr><td>{@code ITALIC}</td><td>the italic font style.</td></tr>
     * <tr><td>{@code SUBSCRIPT}</td><td>the subscript font style.</td></tr>
     * <tr><td>{@code SUPERSCRIPT}</td><td>the superscript font style.</td></tr>
     * <tr><td>{@code PLAIN}</td><td>the plain text.</td></tr>
     * </tbody></table>
     */
    public enum FontStyle {

        /**
         * The single-style overloads of setDefaultFont and setSelectedFont take one of these
         * values, while the Set overloads allow combinations such as BOLD with ITALIC. An EnumSet
         * of these values iterates in declaration order, BOLD first and PLAIN last. PLAIN is a
         * member like the others, so the type itself lets a set hold PLAIN next to another style.
         */
        BOLD, ITALIC, SUBSCRIPT, SUPERSCRIPT, PLAIN
    }

    /**
     * Sets the vertical and horizontal {@link VerticalAlignment}
     * and {@link HorizontalAlignment} alignment of the text box.
     *
     * @param verticalAlignment Vertical alignment of the text box.
     * @param horizontalAlignment Horizontal alignment of the text box.
     */
    void setAlignment(VerticalAlignment verticalAlignment, HorizontalAlignment horizontalAlignment);

    /**
     * Sets the top left coordinate of the text box.
     *
     * @param topLeftCoordinate Top left coordinates of the text box.
     */
    void setTopLeftCoordinate(DPoint3 topLeftCoordinate);

    /**
     * Sets the bottom right coordinate of the text box.
     *
     * @param bottomRightCoordinate Bottom right coordinates of the text box.
     */
    void setBottomRightCoordinate(DPoint3 bottomRightCoordinate);

    /**
     * Sets the default the font color of the text of the text box.
     *
     * @param defaultFontColor Default font color of the text of the text box.
     */
    void setDefaultFontColor(Color defaultFontColor);

    /**
     * Sets the background Color of the text box.
     *
     * @param backgroundColor Background Color of the text box.
     */
    void setBackgroundColor(Color backgroundColor);

    /**
     * Sets the frame Color of the text box.
     *
     * @param frameColor Frame Color of the text box.
     */
    void setFrameColor(Color frameColor);

    /**
     * Sets the default font of the texts of the text box.
     *
     * @param defaultFont Default font of the texts of the text box.
     * @param defaultFontStyle The font style of the texts of the text box See: {@link FontStyle}.
     */
    public void setDefaultFont(String defaultFont, FontStyle defaultFontStyle);

    /**
     * Sets the default font of the texts of the text box.
     *
     * @param defaultFont Default font of the texts of the text box.
     * @param defaultFontStyle The font styles of the texts of the text box. See: {@link FontStyle}.
     */
    public void setDefaultFont(String defaultFont, Set<FontStyle> defaultFontStyle);

    /**
     * Adds text to the text box.
     *
     * @param text Text of the text box.
     */
    void addText(String text);

    /**
     * Selects text of the text box.
     *
     * @param positionFrom Starting position of text selection.
     * @param positionTo Ending position of text selection.
     */
    void selectText(int positionFrom, int positionTo);

    /**
     * Sets the font color of the selected text of the text box.
     *
     * @param fontColor Font color of the selected text of the text box.
     */
    void setSelectedFontColor(Color fontColor);

    /**
     * Sets the font of the selected text of the text box.
     *
     * @param selectFont The selected font of the text box.
     * @param selectFontStyle The font style of the selected text of the text box. See: {@link FontStyle}.
     * @param fontSize The font size of the selected text of the text box.
     */
    public void setSelectedFont(String selectFont, FontStyle selectFontStyle, int fontSize);

    /**
     * Sets the font of the selected text of the text box.
     *
     * @param selectFont The selected font of the text box.
     * @param selectFontStyle The font styles of the selected text of the text box. See: {@link FontStyle}.
     * @param fontSize The font size of the selected text of the text box.
     */
    public void setSelectedFont(String selectFont, Set<FontStyle> selectFontStyle, int fontSize);

    /**
     * Adds the text box to the document.
     */
    void add();
}
