package beldetia.core.builders.graphical;

import beldetia.struc.DPoint3;

import java.awt.Color;

/**
 * <b>EXPERIMENTAL API:</b> This interface is intended for implementation by creators of new molecule
 * builders.
 *
 * Instances of this interface are used to build graphical objects that can
 * be contained by list of drawing objects.
 *
 * The implementations of this interface are not thread safe.
 *
 *
 *
 */
public interface GraphicalObjectBuilder {

    /**
     * Sets the top left coordinate of the graphical object.
     *
     * @param topLeftCoordinate Top left coordinates of the graphical object.
     */
    void setTopLeftCoordinate(DPoint3 topLeftCoordinate);

    /**
     * Sets the bottom right coordinate of the graphical object.
     *
     * @param bottomRightCoordinate Bottom right coordinates of the graphical object.
     */
    void setBottomRightCoordinate(DPoint3 bottomRightCoordinate);

    /**
     * Sets the line color of the graphical object.
     *
     * @param lineColor Color of the graphical lines.
     */
    void setLineColor(Color lineColor);

    /**
     * Sets the background Color of the graphical object.
     *
     * @param backgroundColor Background Color of the object's interior.
     */
    void setBackgroundColor(Color backgroundColor);

    /**
     * Sets the  thickness of the frame line.
     *
     * @param thickness Thickness of the frame line.
     */
    void setThickness(double thickness);

    /**
     * Sets the height of the ellipse that inscribes a rectangle with rounded corners.
     *
     * @param arcHeight The height of the ellipse.
     */
    void setArcHeight(double arcHeight);

    /**
     * Sets the width of the ellipse that inscribes a rectangle with rounded corners.
     *
     * @param arcWidth The width of the ellipse.
     */
    void setArcWidth(double arcWidth);

    /**
     * Sets the angle of the bracket.
     *
     * @param arcAngle The angle of the bracket.
     */
    void setArcAngle(double arcAngle);

    /**
     * Sets the type of the bracket.
     *
     * @param bracketType The type of the bracket.
     */
    void setBracketType(BracketType bracketType);

    /**
     * Sets the coordinates of the corners of the bracket.
     *
     * @param corners Coordinates of the corners of the bracket.
     */
    void setBracketCorners(DPoint3[] corners);

    /**
     * Sets the orientation of the bracket.
     *
     * @param bracketOrientation The orientation of the bracket.
     */
    void setBracketOrientation(BracketOrientation bracketOrientation);

    /**
     * Sets the points of the polyline.
     *
     * @param points The points of the polyline.
     */
    void setPolylinePoints(DPoint3[] points);

    /**
     * Sets the arrow type of the tail end of the reaction arrow.
     *
     * @param tailEnd The arrow type of the tail end of arrow.
     */
    void setTailArrowType(ArrowType tailEnd);

    /**
     * Sets the arrow type of the head end of the reaction arrow.
     *
     * @param headEnd The arrow type of the head end of the arrow.
     */
    void setHeadArrowType(ArrowType headEnd);

    /**
     * Sets the arrow length of the tail end of the arrow.
     *
     * @param tailArrowLength The arrow length of the tail end of the arrow.
     */
    void setTailArrowLength(double tailArrowLength);

    /**
     * Sets the arrow length of the head end of the arrow.
     *
     * @param headArrowLength The arrow length of the head end of the arrow.
     */
    void setHeadArrowLength(double headArrowLength);

    /**
     * Sets the arrow width of the tail end of the arrow.
     *
     * @param tailArrowWidth The arrow width of the tail end of the arrow.
     */
    void setTailArrowWidth(double tailArrowWidth);

    /**
     * Sets the arrow width of the head end of the arrow.
     *
     * @param headArrowWidth The arrow width of the head end of the arrow.
     */
    void setHeadArrowWidth(double headArrowWidth);

    /**
     * Sets the distance between the two components of the tail end of the arrow.
     *
     * @param tailArrowDistance The additional arrow parameter that specifies distance between
     * the two components of the tail of the arrow.
     */
    void setTailArrowDistance(double tailArrowDistance);

    /**
     * Sets the distance between the two components of the head end of the arrow.
     *
     * @param headArrowDistance the additional arrow parameter that specifies distance between
     * the two components of the head of the arrow.
     */
    void setHeadArrowDistance(double headArrowDistance);

    /**
     * Adds the graphical object to the list of graphical objects in the document.
     */
    void add();

    /**
     * Sets the type of the arrow.
     *
     * @param reactionArrowType The type of the arrow.
     */
    void setReactionArrowType(ReactionArrowType reactionArrowType);

    /**
     * The {@code ReactionArrowType} specifies the type of a
     * graphical object that represents a reaction arrow.
     *
     * <br><table class="jd">
     * <thead><tr><th>Type of the Arrow</th><th>Description</th></tr></thead>
     * <tbody><tr><td>{@code DEFAULT}</td><td>the default type of a reaction arrow.</td></tr>
     * <tr><td>{@code RETROSYNTHETIC}</td><td>the retrosynthetic reaction arrow.</td></tr>
     * <tr><td>{@code RESONANCE}</td><td>to display resonance structures</td></tr>
     * <tr><td>{@code EQUILIBRIUM}</td><td>the reactants and products of the represented
     * reaction are in equilibrium.</td></tr>
     * </tbody></table>
     */
    public enum ReactionArrowType {

        /**
         * These are the same names in the same order as ReactionBuilder.ReactionType, so DEFAULT
         * is ordinal 0 and EQUILIBRIUM ordinal 3 in both. Adding or reordering a constant in only
         * one of them breaks any mapping between the two by name or ordinal.
         */
        DEFAULT, RETROSYNTHETIC, RESONANCE, EQUILIBRIUM
    }

    /**
     * The {@code ArrowType} specifies the type of the arrow.
     *
     * <br><table class="jd">
     * <thead><tr><th>Type of the Arrow</th><th>Description</th></tr></thead>
     * <tbody><tr><td>{@code FULL}</td><td>the open arrowhead.</td></tr>
     * <tr><td>{@code HALFLEFT}</td><td>the upper part of the open arrowhead.</td></tr>
     * <tr><td>{@code HALFRIGHT}</td><td>the lower part of the open arrowhead.</td></tr>
     * <tr><td>{@code FULL_BACK}</td><td>the open arrowhead, which points back.</td></tr>
     * <tr><td>{@code HALFLEFT_BACK}</td><td>the upper part of the open arrowhead, which points
     * back.</td></tr>
     * <tr><td>{@code HALFRIGHT_BACK}</td><td>the lower part of the open arrowhead, which points
     * back.</td></tr>
     * <tr><td>{@code RETROSYNTHETIC}</td><td>the retrosynthetic arrowhead.</td></tr>
     * <tr><td>{@code EQUILIBRIUM}</td><td>the equilibrium arrowhead.</td></tr>
     * <tr><td>{@code CLOSED}</td><td>the closed arrowhead.</td></tr>
     * <tr><td>{@code DASHED}</td><td>the arrowhead of a dashed arrow.</td></tr>
     * </tbody></table>
     */
    public enum ArrowType {

        /**
         * FULL, HALFLEFT and HALFRIGHT are followed by their _BACK forms in the same order. Each
         * backward constant therefore sits exactly three ordinals after its forward one: FULL is 0
         * and FULL_BACK 3, HALFRIGHT is 2 and HALFRIGHT_BACK 5. Inserting a constant among these
         * six breaks that offset. The same enum serves both setHeadArrowType and setTailArrowType.
         */
        FULL, HALFLEFT, HALFRIGHT, FULL_BACK, HALFLEFT_BACK, HALFRIGHT_BACK,
        /**
         * RETROSYNTHETIC and EQUILIBRIUM share their names with ReactionArrowType constants but
         * belong to a separate type, so one cannot be passed where the other is expected. There is
         * no arrowhead counterpart for DEFAULT or RESONANCE. CLOSED is ordinal 8 and DASHED 9.
         */
        RETROSYNTHETIC, EQUILIBRIUM, CLOSED, DASHED
    }

    /**
     * The {@code BracketOrientation} specifies the orientation of the bracket.
     *
     * <br><table class="jd">
     * <thead><tr><th>Orientation</th><th>Description</th></tr></thead>
     * <tbody><tr><td>{@code DOUBLE}</td><td>the double orientation.</td></tr>
     * <tr><td>{@code SINGLE}</td><td>the single orientation.</td></tr>
     * </tbody></table>
     */
    public enum BracketOrientation {

        /**
         * DOUBLE is declared first, so its ordinal is 0 and SINGLE's is 1. The value is passed to
         * setBracketOrientation.
         */
        DOUBLE, SINGLE
    }

    /**
     * The {@code BracketType} specifies the type of the bracket.
     *
     * <br><table class="jd">
     * <thead><tr><th>Type of the bracket</th><th>Description</th></tr></thead>
     * <tbody><tr><td>{@code ROUND}</td><td>the round type of bracket.</td></tr>
     * <tr><td>{@code SQUARE}</td><td>the square type of bracket.</td></tr>
     * <tr><td>{@code BRACES}</td><td>the braces type of bracket.</td></tr>
     * <tr><td>{@code CHEVRONS}</td><td>the chevrons type of bracket.</td></tr>
     * </tbody></table>
     */
    public enum BracketType {

        /**
         * The value goes to setBracketType. Together with setBracketOrientation, setArcAngle and
         * setBracketCorners, it describes a BRACKET object. ROUND has ordinal 0 and CHEVRONS 3.
         */
        ROUND, SQUARE, BRACES, CHEVRONS
    }

    /**
     * The enum represents the type of the graphical object to be added to the document.
     *
     * <br><table class="jd">
     * <thead><tr><th>Graphical Object</th><th>Description</th></tr></thead>
     * <tbody><tr><td>{@code LINE}</td><td>A single line between two points.</td></tr>
     * <tr><td>{@code RECTANGLE}</td><td>A single rectangle.</td></tr>
     * <tr><td>{@code ROUNDEDRECTANGLE}</td><td>A single rectangle with rounded corners.</td></tr>
     * <tr><td>{@code BRACKET}</td><td>A single bracket.</td></tr>
     * <tr><td>{@code ELLIPSE}</td><td>A single ellipse.</td></tr>
     * <tr><td>{@code REACTIONARROW}</td><td>A reaction arrow.</td></tr>
     * </tbody></table>
     */
    public enum GraphicalObjects {

        /**
         * The kind is fixed when DocumentBuilder.createGraphicalObjectBuilder is called. A single
         * builder offers setters for every kind. By their documentation, the ones that describe a
         * given kind are arc width and height for ROUNDEDRECTANGLE, the bracket setters for
         * BRACKET, and the arrow setters for REACTIONARROW.
         */
        LINE, RECTANGLE, ROUNDEDRECTANGLE, BRACKET, ELLIPSE,
        /**
         * REACTIONARROW is the last constant, at ordinal 5. Its arrow type is set with
         * setReactionArrowType.
         */
        REACTIONARROW
    }
}
