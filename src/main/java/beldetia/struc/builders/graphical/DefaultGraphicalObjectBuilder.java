package beldetia.struc.builders.graphical;

import beldetia.core.builders.graphical.GraphicalObjectBuilder;
import beldetia.struc.DPoint3;
import beldetia.struc.MDocument;
import beldetia.struc.MObject;
import beldetia.struc.MPoint;
import beldetia.struc.RxnMolecule;
import beldetia.struc.Sgroup;
import beldetia.struc.graphics.MBracket;
import beldetia.struc.graphics.MEllipse;
import beldetia.struc.graphics.MPolyline;
import beldetia.struc.graphics.MRArrow;
import beldetia.struc.graphics.MRectangle;
import beldetia.struc.graphics.MRoundedRectangle;

import java.awt.Color;

/**
 * This class handles the creation of a graphical object. The creation is always
 * around a parent object. The graphical object is added to the parent object
 * when the add method is called.
 *
 */
public class DefaultGraphicalObjectBuilder implements GraphicalObjectBuilder {

    /**
     * Held as Object so one field can carry an MDocument, RxnMolecule or Sgroup; add() picks the
     * attach call by its runtime class.
     */
    private final transient Object parentObject;
    /**
     * Fixed at construction. It selects the concrete class created for object, and the setters
     * switch on it to decide which calls they accept.
     */
    private final transient GraphicalObjects type;
    /**
     * Created in the constructor and edited in place by the setters until add() hands it to the
     * parent.
     */
    private transient MObject object;
    /**
     * Becomes true only at the end of a successful add(). Once it is set, the guarded setters and
     * add() itself throw IllegalStateException.
     */
    private transient boolean constructed = false;

    /**
     * Must run after type is assigned. A null type makes the enum switch throw
     * NullPointerException before the default branch is reached.
     */
    private void init() {
        switch(type) {
            case BRACKET:
                object = new MBracket();
                // square bracket with double orientation
                ((MBracket)object).setType(1);
                ((MBracket)object).setBracketOrientation(5);
                break;
            case ELLIPSE:
                object = new MEllipse();
                break;
            case LINE:
                object = new MPolyline();
                break;
            case RECTANGLE:
                object = new MRectangle();
                break;
            case ROUNDEDRECTANGLE:
                object = new MRoundedRectangle();
                break;
            case REACTIONARROW:
                object = new MRArrow();
                break;
            default:
                // Reached only by an enum constant not listed above.
                throw new IllegalArgumentException("Unknown graphical object type.");
        }
    }

    /**
     * Creates a new instance of the DefaultGraphicalObjectBuilder class where
     * the graphical object is to be added to a document, using a given
     * MDocument object as the parameter.
     *
     * @param parentObject document to which the object is to be added.
     * @param type the type of graphical object.
     */
    public DefaultGraphicalObjectBuilder(MDocument parentObject, GraphicalObjectBuilder.GraphicalObjects type) {
        this.parentObject = parentObject;
        this.type = type;
        // Called last, since init() reads the type field assigned just before.
        init();
    }

    /**
     * Creates a new instance of the DefaultGraphicalObjectBuilder class where
     * the graphical object is to be added to a reaction, using a given
     * RxnMolecule object as the parameter.
     *
     * @param parentObject object in which the graphical object is to be added.
     * @param type the type of graphical object, REACTIONARROW, the only one a reaction takes.
     */
    public DefaultGraphicalObjectBuilder(RxnMolecule parentObject, GraphicalObjects type) {
        if (type != GraphicalObjects.REACTIONARROW) {
            throw new IllegalArgumentException("Invalid type, a reaction takes only the REACTIONARROW type.");
        }
        this.parentObject = parentObject;
        this.type = type;
        init();
    }

    /**
     * Creates a new instance of the DefaultGraphicalObjectBuilder class where
     * the graphical object is a bracket to be added to a given Sgroup
     * object.
     *
     * @param parentObject Sgroup object where the graphical object is to be added.
     */
    public DefaultGraphicalObjectBuilder(Sgroup parentObject) {
        // Fixes the type to BRACKET, so the type-checked setters behave as they do for a bracket
        // built by the other constructors.
        this.parentObject = parentObject;
        type = GraphicalObjectBuilder.GraphicalObjects.BRACKET;
        // Builds the bracket here rather than through init(), with the same square,
        // double-orientation defaults.
        object = new MBracket();
        ((MBracket)object).setType(1);
        ((MBracket)object).setBracketOrientation(5);
    }

    /**
     * Sets the top left coordinate of the graphical object.
     * Note, that this method should not be used for the LINE type.
     *
     * @param point the coordinate point to set.
     * @see #setBottomRightCoordinate(DPoint3)
     */
    @Override
    public void setTopLeftCoordinate(DPoint3 point) {
        // After add() the object already belongs to the parent, so any later change is refused
        // rather than altering the attached object.
        if (constructed) {
            throw new IllegalStateException("Object already added to the document. It is not possible to change it.");
        }
        // Replaces corner 0 and keeps the current corner 2, so the two corner setters can be
        // called in either order. For example, after setting (1,1) and then (5,4) as the bottom
        // right, point 0 reads (1,1) and point 2 reads (5,4).
        switch (type) {
            case BRACKET:
            case ELLIPSE:
            case RECTANGLE:
            case ROUNDEDRECTANGLE:
                ((MRectangle)object).setCorners(new MPoint(point),object.getPoint(2));
                break;
            case LINE:
                // Polyline coordinates are set only through setPolylinePoints.
                throw new IllegalArgumentException("Invalid call, use setPolylinePoints method instead.");
        }
    }

    /**
     * Sets the bottom right coordinate of the graphical object.
     * Note, that this method should not be used for the LINE type.
     *
     * @param point the coordinate point to set.
     * @see #setTopLeftCoordinate(DPoint3)
     */
    @Override
    public void setBottomRightCoordinate(DPoint3 point) {
        if (constructed) {
            throw new IllegalStateException("Object already added to the document. It is not possible to change it.");
        }
        // Mirror of setTopLeftCoordinate: keeps corner 0 and replaces corner 2.
        switch (type) {
            case BRACKET:
            case ELLIPSE:
            case RECTANGLE:
            case ROUNDEDRECTANGLE:
                ((MRectangle)object).setCorners(object.getPoint(0),new MPoint(point));
                break;
            case LINE:
                throw new IllegalArgumentException("Invalid call, use setPolylinePoints method instead.");
        }
    }

    /**
     * Sets the color of the graphical object. The parameter of this method should be an object of java.awt.Color class.
     *
     * @param color color of the line of the graphical object.
     */
    @Override
    public void setLineColor(Color color) {
        if (constructed) {
            throw new IllegalStateException("Object already added to the document. It is not possible to change it.");
        }
        // No type check here, so the line color applies to every object type.
        object.setLineColor(color);
    }

    /**
     * Sets the color of the interior part of the graphical object.
     * The parameter of this method should be an object of java.awt.Color class.
     *
     * @param color color of the graphical object.
     * @see #setLineColor(java.awt.Color) 
     */
    @Override
    public void setBackgroundColor(Color color) {
        if (constructed) {
            throw new IllegalStateException("Object already added to the document. It is not possible to change it.");
        }
        // Only the closed shapes take a fill, so BRACKET and LINE are rejected.
        switch (type) {
            case BRACKET:
            case LINE:
                throw new IllegalArgumentException("Invalid call, use only for the ELLIPSE, RECTANGLE and ROUNDEDRECTANGLE types.");
            case ELLIPSE:
            case RECTANGLE:
            case ROUNDEDRECTANGLE:
                object.setBackground(color);
                break;
        }
    }

    /**
     * Sets the thickness of the line of the graphical object.
     *
     * @param thickness thickness of the line of the graphical object.
     */
    @Override
    public void setThickness(double thickness) {
        if (constructed) {
            throw new IllegalStateException("Object already added to the document. It is not possible to change it.");
        }
        ((MPolyline)object).setThickness(thickness);
    }

    /**
     * Sets the height of the arc used to round off the corners of the rounded rectangle.
     * 
     * @param height the height to set.
     * @see #setArcWidth(double) 
     */
    @Override
    public void setArcHeight(double height) {
        if (constructed) {
            throw new IllegalStateException("Object already added to the document. It is not possible to change it.");
        }
        // Arc sizes exist only on MRoundedRectangle, so every other type is rejected before the
        // cast.
        switch (type) {
            case BRACKET:
            case ELLIPSE:
            case LINE:
            case RECTANGLE:
                throw new IllegalArgumentException("Invalid call, use only for the ROUNDEDRECTANGLE type.");
            case ROUNDEDRECTANGLE:
                ((MRoundedRectangle)object).setArcHeight(height);
                break;
        }
    }

    /**
     * Sets the width of the arc used to round off the corners of the rounded rectangle.
     *
     * @param width the width to set.
     * @see #setArcHeight(double)
     */
    @Override
    public void setArcWidth(double width) {
        if (constructed) {
            throw new IllegalStateException("Object already added to the document. It is not possible to change it.");
        }
        switch (type) {
            case BRACKET:
            case ELLIPSE:
            case LINE:
            case RECTANGLE:
                throw new IllegalArgumentException("Invalid call, use only for the ROUNDEDRECTANGLE type.");
            case ROUNDEDRECTANGLE:
                ((MRoundedRectangle)object).setArcWidth(width);
                break;
        }
    }

    /**
     * Sets the type of the bracket.
     * 
     * @param type one of the possible bracket types.
     * @see #setBracketOrientation(beldetia.core.builders.graphical.GraphicalObjectBuilder.BracketOrientation)
     * @see BracketType
     */
    @Override
    public void setBracketType(BracketType type) {
        if (constructed) {
            throw new IllegalStateException("Object already added to the document. It is not possible to change it.");
        }
        // Switches on this.type, the object kind. The parameter named type shadows the field and
        // holds the bracket style.
        switch (this.type) {
            case BRACKET:
                // SQUARE maps to the same value the constructors set, so choosing it restores the
                // default.
                switch (type) {
                    case BRACES:
                        ((MBracket)object).setType(2);
                        break;
                    case CHEVRONS:
                        ((MBracket)object).setType(3);
                        break;
                    case ROUND:
                        ((MBracket)object).setType(0);
                        break;
                    case SQUARE:
                        ((MBracket)object).setType(1);
                        break;
                    default:
                        // Reached only by an unlisted constant. A null argument throws
                        // NullPointerException at the switch instead.
                        throw new IllegalArgumentException("Unknown bracket type.");
                }
                break;
            case ELLIPSE:
            case LINE:
            case RECTANGLE:
            case ROUNDEDRECTANGLE:
                throw new IllegalArgumentException("Invalid call, use only for the BRACKET type.");
        }
    }

    /**
     * Sets the orientation of a bracket to single or double.
     * 
     * @param orientation the bracket orientation to set.
     * @see #setBracketType(beldetia.core.builders.graphical.GraphicalObjectBuilder.BracketType)
     * @see BracketOrientation
     */
    @Override
    public void setBracketOrientation(BracketOrientation orientation) {
        if (constructed) {
            throw new IllegalStateException("Object already added to the document. It is not possible to change it.");
        }
        switch (type) {
            case BRACKET:
                // DOUBLE maps to the constructor default, so only SINGLE changes the orientation
                // of a freshly built bracket.
                switch (orientation) {
                    case DOUBLE:
                        ((MBracket)object).setBracketOrientation(5);
                        break;
                    case SINGLE:
                        ((MBracket)object).setBracketOrientation(4);
                        break;
                    default:
                        throw new IllegalArgumentException("Unknown bracket orientation.");
                }
                break;
            case ELLIPSE:
            case LINE:
            case RECTANGLE:
            case ROUNDEDRECTANGLE:
                throw new IllegalArgumentException("Invalid call, use only for the BRACKET type.");
        }
    }

    /**
     * Sets the corners of a bracket for the BRACKET type.
     * 
     * @param points an array containing exactly 4 coordinates.
     * @see #setTopLeftCoordinate(DPoint3)
     * @see #setBottomRightCoordinate(DPoint3)
     */
    @Override
    public void setBracketCorners(DPoint3[] points) {
        if (constructed) {
            throw new IllegalStateException("Object already added to the document. It is not possible to change it.");
        }
        if (type != GraphicalObjectBuilder.GraphicalObjects.BRACKET) {
            throw new IllegalArgumentException("Invalid call, use only for the LINE type.");
        }
        // Exactly four points are required. A null array throws NullPointerException here.
        if (points.length != 4) {
            throw new IllegalArgumentException("Invalid number of corners given, should be 4.");
        }
        // the second and fourth corners are swapped
        MPoint[] mPoints = new MPoint[points.length];
        // Worked example: input corners a, b, c, d are stored as a, d, c, b. This walks the same
        // quadrilateral in the opposite direction, starting from a.
        mPoints[0] = new MPoint(points[0]);
        mPoints[1] = new MPoint(points[3]);
        mPoints[2] = new MPoint(points[2]);
        mPoints[3] = new MPoint(points[1]);
        ((MPolyline)object).setPoints(mPoints);
    }

    /**
     * Sets the coordinates of a polyline for the LINE type or a reactionarrow for the REACTIONARROW type.
     *
     * @param points an array containing any number of coordinates. The order of the coordinates will be the same as the object is drawn.
     * @see #setTopLeftCoordinate(DPoint3)
     * @see #setBottomRightCoordinate(DPoint3)
     */
    @Override
    public void setPolylinePoints(DPoint3[] points) {
        if (constructed) {
            throw new IllegalStateException("Object already added to the document. It is not possible to change it.");
        }
        switch (type) {
            case BRACKET:
            case ELLIPSE:
            case RECTANGLE:
            case ROUNDEDRECTANGLE:
                throw new IllegalArgumentException("Invalid call, use only for the LINE type.");
            case LINE:
            case REACTIONARROW:
                // Each DPoint3 is wrapped in a new MPoint in the order given, which is the drawing
                // order. An empty array is passed on as an empty point array.
                MPoint[] mPoints = new MPoint[points.length];
                for(int i = 0; i < points.length; i++) {
                    mPoints[i] = new MPoint(points[i]);
                }
                ((MPolyline)object).setPoints(mPoints);
                break;
        }
    }

    /**
     * For the LINE type sets the type of tail arrow.
     *
     * @param type the type of tail arrow to set.
     * @see #setHeadArrowType(beldetia.core.builders.graphical.GraphicalObjectBuilder.ArrowType)
     * @see ArrowType
     */
    @Override
    public void setTailArrowType(ArrowType type) {
        if (constructed) {
            throw new IllegalStateException("Object already added to the document. It is not possible to change it.");
        }
        // Switches on this.type. The parameter type shadows the field and holds the arrow style.
        switch (this.type) {
            case BRACKET:
            case ELLIPSE:
            case RECTANGLE:
            case ROUNDEDRECTANGLE:
                throw new IllegalArgumentException("Invalid call, use only for the LINE type.");
            case LINE:
                switch (type) {
                    case FULL:
                        ((MPolyline)object).setArrowFlags(MPolyline.TAIL, MPolyline.ARROW_HALF_MASK);
                        break;
                    case FULL_BACK:
                        ((MPolyline)object).setArrowFlags(MPolyline.TAIL, MPolyline.ARROW_BACK_FLAG);
                        break;
                    case HALFLEFT:
                        ((MPolyline)object).setArrowFlags(MPolyline.TAIL, MPolyline.ARROW_HALF_LEFT);
                        break;
                    case HALFLEFT_BACK:
                        ((MPolyline)object).setArrowFlags(MPolyline.TAIL, MPolyline.ARROW_HALF_LEFT | MPolyline.ARROW_BACK_FLAG);
                        break;
                    case HALFRIGHT:
                        ((MPolyline)object).setArrowFlags(MPolyline.TAIL, MPolyline.ARROW_HALF_RIGHT);
                        break;
                    case HALFRIGHT_BACK:
                        ((MPolyline)object).setArrowFlags(MPolyline.TAIL, MPolyline.ARROW_HALF_RIGHT | MPolyline.ARROW_BACK_FLAG);
                        break;
                    case CLOSED:
                        ((MPolyline)object).setArrowFlags(MPolyline.TAIL, MPolyline.CLOSED_FLAG);
                        break;
                    // These three styles are accepted only by setHeadArrowType, so the tail
                    // rejects them.
                    case EQUILIBRIUM:
                    case RETROSYNTHETIC:
                    case DASHED:
                        throw new IllegalArgumentException("Invalid type, use only for the head arrow.");
                    default:
                        throw new IllegalArgumentException("Unknown arrow type.");
                }
                break;
        }
    }

    /**
     * For the LINE type sets the type of head arrow.
     *
     * @param type the type of head arrow to set.
     * @see #setTailArrowType(beldetia.core.builders.graphical.GraphicalObjectBuilder.ArrowType)
     * @see ArrowType
     */
    @Override
    public void setHeadArrowType(ArrowType type) {
        if (constructed) {
            throw new IllegalStateException("Object already added to the document. It is not possible to change it.");
        }
        // Switches on this.type. The parameter type shadows the field and holds the arrow style.
        switch (this.type) {
            case BRACKET:
            case ELLIPSE:
            case RECTANGLE:
            case ROUNDEDRECTANGLE:
                throw new IllegalArgumentException("Invalid call, use only for the LINE type.");
            case LINE:
                switch (type) {
                    case FULL:
                        ((MPolyline)object).setArrow(true);
                        break;
                    case FULL_BACK:
                        ((MPolyline)object).setArrowFlags(MPolyline.HEAD, MPolyline.ARROW_BACK_FLAG);
                        break;
                    case HALFLEFT:
                        ((MPolyline)object).setArrowFlags(MPolyline.HEAD, MPolyline.ARROW_HALF_LEFT);
                        break;
                    case HALFLEFT_BACK:
                        ((MPolyline)object).setArrowFlags(MPolyline.HEAD, MPolyline.ARROW_HALF_LEFT | MPolyline.ARROW_BACK_FLAG);
                        break;
                    case HALFRIGHT:
                        ((MPolyline)object).setArrowFlags(MPolyline.HEAD, MPolyline.ARROW_HALF_RIGHT);
                        break;
                    case HALFRIGHT_BACK:
                        ((MPolyline)object).setArrowFlags(MPolyline.HEAD, MPolyline.ARROW_HALF_RIGHT | MPolyline.ARROW_BACK_FLAG);
                        break;
                    case CLOSED:
                        ((MPolyline)object).setArrowFlags(MPolyline.HEAD, MPolyline.CLOSED_FLAG);
                        break;
                    // EQUILIBRIUM, RETROSYNTHETIC and DASHED exist only for the head end and are
                    // set with literal flag values.
                    case EQUILIBRIUM:
                        ((MPolyline)object).setArrowFlags(MPolyline.HEAD, 16);
                        break;
                    case RETROSYNTHETIC:
                        ((MPolyline)object).setArrowFlags(MPolyline.HEAD, 8);
                        break;
                    case DASHED:
                        ((MPolyline)object).setArrowFlags(MPolyline.HEAD, 32);
                        break;
                    default:
                        throw new IllegalArgumentException("Unknown arrow type.");
                }
                break;
        }
    }

    /**
     * Sets the length of the tail arrow of the line.
     * 
     * @param length the length of the tail arrow.
     * @see #setHeadArrowLength(double)
     * @see #setTailArrowType(beldetia.core.builders.graphical.GraphicalObjectBuilder.ArrowType)
     * @see ArrowType
     */
    @Override
    public void setTailArrowLength(double length) {
        if (constructed) {
            throw new IllegalStateException("Object already added to the document. It is not possible to change it.");
        }
        // The TAIL constant selects which end of the polyline gets the length. The head setter
        // passes HEAD instead.
        switch (type) {
            case BRACKET:
            case ELLIPSE:
            case RECTANGLE:
            case ROUNDEDRECTANGLE:
                throw new IllegalArgumentException("Invalid call, use only for the LINE type.");
            case LINE:
                ((MPolyline)object).setArrowLength(MPolyline.TAIL, length);
                break;
        }
    }

    /**
     * Sets the length of the head arrow of the line.
     *
     * @param length the length of the head arrow.
     * @see #setTailArrowLength(double)
     * @see #setHeadArrowType(beldetia.core.builders.graphical.GraphicalObjectBuilder.ArrowType)
     * @see ArrowType
     */
    @Override
    public void setHeadArrowLength(double length) {
        if (constructed) {
            throw new IllegalStateException("Object already added to the document. It is not possible to change it.");
        }
        switch (type) {
            case BRACKET:
            case ELLIPSE:
            case RECTANGLE:
            case ROUNDEDRECTANGLE:
                throw new IllegalArgumentException("Invalid call, use only for the LINE type.");
            case LINE:
                ((MPolyline)object).setArrowLength(MPolyline.HEAD, length);
                break;
        }
    }

    /**
     * Sets the width of the tail arrow of the line.
     *
     * @param width the width of the tail arrow.
     * @see #setHeadArrowWidth(double)
     * @see #setTailArrowType(beldetia.core.builders.graphical.GraphicalObjectBuilder.ArrowType)
     * @see ArrowType
     */
    @Override
    public void setTailArrowWidth(double width) {
        if (constructed) {
            throw new IllegalStateException("Object already added to the document. It is not possible to change it.");
        }
        switch (type) {
            case BRACKET:
            case ELLIPSE:
            case RECTANGLE:
            case ROUNDEDRECTANGLE:
                throw new IllegalArgumentException("Invalid call, use only for the LINE type.");
            case LINE:
                ((MPolyline)object).setArrowWidth(MPolyline.TAIL, width);
                break;
        }
    }

    /**
     * Sets the width of the head arrow of the line.
     *
     * @param width the width of the head arrow.
     * @see #setTailArrowWidth(double)
     * @see #setHeadArrowType(beldetia.core.builders.graphical.GraphicalObjectBuilder.ArrowType)
     * @see ArrowType
     */
    @Override
    public void setHeadArrowWidth(double width) {
        if (constructed) {
            throw new IllegalStateException("Object already added to the document. It is not possible to change it.");
        }
        switch (type) {
            case BRACKET:
            case ELLIPSE:
            case RECTANGLE:
            case ROUNDEDRECTANGLE:
                throw new IllegalArgumentException("Invalid call, use only for the LINE type.");
            case LINE:
                ((MPolyline)object).setArrowWidth(MPolyline.HEAD, width);
                break;
        }
    }

    /**
     * Sets the distance from the tail end of the arrow to the end of the line.
     *
     * @param distance the distance to set.
     * @see #setHeadArrowDistance(double)
     * @see #setTailArrowType(beldetia.core.builders.graphical.GraphicalObjectBuilder.ArrowType)
     * @see ArrowType
     */
    @Override
    public void setTailArrowDistance(double distance) {
        if (constructed) {
            throw new IllegalStateException("Object already added to the document. It is not possible to change it.");
        }
        // The distance is stored as the skip of the tail end. setHeadArrowDistance sets the skip
        // of the head end.
        switch (type) {
            case BRACKET:
            case ELLIPSE:
            case RECTANGLE:
            case ROUNDEDRECTANGLE:
                throw new IllegalArgumentException("Invalid call, use only for the LINE type.");
            case LINE:
                ((MPolyline)object).setSkip(MPolyline.TAIL, distance);
                break;
        }
    }

    /**
     * Sets the distance from the head end of the arrow to the end of the line.
     *
     * @param distance the distance to set.
     * @see #setTailArrowDistance(double)
     * @see #setHeadArrowType(beldetia.core.builders.graphical.GraphicalObjectBuilder.ArrowType)
     * @see ArrowType
     */
    @Override
    public void setHeadArrowDistance(double distance) {
        if (constructed) {
            throw new IllegalStateException("Object already added to the document. It is not possible to change it.");
        }
        switch (type) {
            case BRACKET:
            case ELLIPSE:
            case RECTANGLE:
            case ROUNDEDRECTANGLE:
                throw new IllegalArgumentException("Invalid call, use only for the LINE type.");
            case LINE:
                ((MPolyline)object).setSkip(MPolyline.HEAD, distance);
                break;
        }
    }

    /**
     * Sets the arc angle of the line.
     *
     * @param angle the angle to set.
     */
    @Override
    public void setArcAngle(double angle) {
        if (constructed) {
            throw new IllegalStateException("Object already added to the document. It is not possible to change it.");
        }
        // Only LINE takes an arc angle.
        switch (type) {
            case BRACKET:
            case ELLIPSE:
            case RECTANGLE:
            case ROUNDEDRECTANGLE:
                throw new IllegalArgumentException("Invalid call, use only for the LINE type.");
            case LINE:
                ((MPolyline)object).setArcAngle(angle);
                break;
        }
    }

    /**
     * Adds the object to the given parent object.
     */
    @Override
    public void add() {
        // A builder attaches its object at most once, and a second call throws.
        if (constructed) {
            throw new IllegalStateException("Object already added to the document. It is not possible to add it againt.");
        }
        // The parent's class decides how the object is attached: as the reaction arrow, as a
        // document object or as an Sgroup bracket. The Sgroup constructor always builds an
        // MBracket, which the cast in the Sgroup branch relies on.
        if (parentObject instanceof RxnMolecule) {
            ((RxnMolecule)parentObject).setReactionArrow((MRArrow)object);
        } else if (parentObject instanceof MDocument) {
            ((MDocument)parentObject).addObject(object);
        } else if (parentObject instanceof Sgroup) {
            ((Sgroup)parentObject).addBracket((MBracket)object);
        }
        // Set only after the attach call returns. If that call throws, the builder is still open
        // and add() can be called again.
        constructed = true;
    }

    /**
     * Sets the type of the reaction arrow for the REACTIONARROW type.
     * 
     * @param type the type of the reaction arrow to set.
     */
    @Override
    public void setReactionArrowType(GraphicalObjectBuilder.ReactionArrowType type) {
        // Only REACTIONARROW builders respond. For any other type the call changes nothing.
        if (this.type == GraphicalObjects.REACTIONARROW) {
            switch (type) {
                case DEFAULT:
                    ((MRArrow)object).setType(0);
                    break;
                case RETROSYNTHETIC:
                    ((MRArrow)object).setType(2);
                    break;
                case RESONANCE:
                    ((MRArrow)object).setType(1);
                    break;
                case EQUILIBRIUM:
                    ((MRArrow)object).setType(3);
                    break;
            }
        }
    }
}
