/*
 * Drives DefaultGraphicalObjectBuilder directly against a document, one builder per object. Each
 * add() appends one object, so within a test getObject indices count up in add order. The tests
 * fix how each kind turns the given coordinates into stored points and how head and tail arrow
 * types map to MPolyline flags. They also check bracket defaults and which setters each kind
 * rejects with IllegalArgumentException. Builders whose setter is rejected are never added.
 */
package beldetia.struc.builders.graphical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import beldetia.core.builders.graphical.GraphicalObjectBuilder;
import beldetia.core.builders.graphical.GraphicalObjectBuilder.ArrowType;
import beldetia.core.builders.graphical.GraphicalObjectBuilder.BracketOrientation;
import beldetia.core.builders.graphical.GraphicalObjectBuilder.BracketType;
import beldetia.core.builders.graphical.GraphicalObjectBuilder.GraphicalObjects;
import beldetia.struc.DPoint3;
import beldetia.struc.MDocument;
import beldetia.struc.MPoint;
import beldetia.struc.Molecule;
import beldetia.struc.RxnMolecule;
import beldetia.struc.graphics.MBracket;
import beldetia.struc.graphics.MPolyline;
import beldetia.struc.graphics.MRectangle;

import org.junit.Test;

/**
 * Tests the rules of {@link DefaultGraphicalObjectBuilder}: the points of each kind, arrow
 * heads, bracket types and the calls a kind refuses.
 */
public class DefaultGraphicalObjectBuilderTest {

    /**
     * Lifts a planar point to a DPoint3 with z fixed at 0.
     */
    private static DPoint3 p(double x, double y) {
        return new DPoint3(x, y, 0);
    }

    /**
     * Compares both coordinates within 1e-9 to absorb rounding in stored doubles.
     */
    private static void assertAt(MPoint pt, double x, double y) {
        assertEquals(x, pt.getLocation().x, 1e-9);
        assertEquals(y, pt.getLocation().y, 1e-9);
    }

    /** A new document with an empty main molecule. */
    private static MDocument doc() {
        // The molecule passed in is the document's main molecule; in these tests getObject(0) is
        // the first object added by a builder.
        return new MDocument(new Molecule());
    }

    @Test
    public void pointsOfEachKind() {
        // Rectangle corners in either order: the other two corners follow.
        MDocument d = doc();
        // Bottom right is set before top left to show that the order does not matter. From (0, 3)
        // and (4, 1) the stored points run top left (0, 3), top right (4, 3), bottom right (4, 1),
        // bottom left (0, 1).
        GraphicalObjectBuilder b = new DefaultGraphicalObjectBuilder(d, GraphicalObjects.RECTANGLE);
        b.setBottomRightCoordinate(p(4, 1));
        b.setTopLeftCoordinate(p(0, 3));
        b.add();
        MRectangle r = (MRectangle) d.getObject(0);
        assertAt(r.getPoint(0), 0, 3);
        assertAt(r.getPoint(1), 4, 3);
        assertAt(r.getPoint(2), 4, 1);
        assertAt(r.getPoint(3), 0, 1);

        // Bracket corners a, b, c, d are stored as a, d, c, b; exactly four are needed.
        b = new DefaultGraphicalObjectBuilder(d, GraphicalObjects.BRACKET);
        // With a=(0, 0), b=(1, 0), c=(1, 2) and d=(0, 2), the stored order a, d, c, b puts d=(0,
        // 2) at point 1 and b=(1, 0) at point 3.
        b.setBracketCorners(new DPoint3[] {p(0, 0), p(1, 0), p(1, 2), p(0, 2)});
        b.add();
        MBracket br = (MBracket) d.getObject(1);
        assertAt(br.getPoint(1), 0, 2);
        assertAt(br.getPoint(3), 1, 0);
        try {
            // A single corner is refused at the setter itself, before any add().
            new DefaultGraphicalObjectBuilder(d, GraphicalObjects.BRACKET).setBracketCorners(new DPoint3[] {p(0, 0)});
            fail();
        } catch (IllegalArgumentException e) {
            // expected
        }

        // A line takes any number of points in order, and no corners.
        b = new DefaultGraphicalObjectBuilder(d, GraphicalObjects.LINE);
        // Points keep the order given, so point 2 is the last one, (2, 0).
        b.setPolylinePoints(new DPoint3[] {p(0, 0), p(1, 1), p(2, 0)});
        b.add();
        MPolyline l = (MPolyline) d.getObject(2);
        assertEquals(3, l.getPointCount());
        assertAt(l.getPoint(2), 2, 0);
        try {
            // A line refuses corner setters with IllegalArgumentException.
            new DefaultGraphicalObjectBuilder(d, GraphicalObjects.LINE).setTopLeftCoordinate(p(0, 0));
            fail();
        } catch (IllegalArgumentException e) {
            // expected
        }
        try {
            // setPolylinePoints on an ellipse throws IllegalArgumentException, here with an empty
            // array.
            new DefaultGraphicalObjectBuilder(d, GraphicalObjects.ELLIPSE).setPolylinePoints(new DPoint3[0]);
            fail();
        } catch (IllegalArgumentException e) {
            // expected
        }
        // Only the rectangle, the bracket and the line reached add(), hence three objects.
        assertEquals(3, d.getObjectCount());
    }

    @Test
    public void arrowHeads() {
        MDocument d = doc();
        DefaultGraphicalObjectBuilder b = new DefaultGraphicalObjectBuilder(d, GraphicalObjects.LINE);
        // FULL is stored as the whole ARROW_HALF_MASK; HALFLEFT_BACK is stored as ARROW_HALF_LEFT
        // combined with ARROW_BACK_FLAG.
        b.setHeadArrowType(ArrowType.FULL);
        b.setTailArrowType(ArrowType.HALFLEFT_BACK);
        // Length and distance go to the head and width to the tail; each is read back for its own
        // end, the distance through getSkip.
        b.setHeadArrowLength(0.8);
        b.setTailArrowWidth(0.3);
        b.setHeadArrowDistance(0.2);
        // No points are set before add(), yet the arrow settings are stored all the same.
        b.add();
        MPolyline l = (MPolyline) d.getObject(0);
        assertEquals(MPolyline.ARROW_HALF_MASK, l.getArrowFlags(MPolyline.HEAD));
        assertEquals(MPolyline.ARROW_HALF_LEFT | MPolyline.ARROW_BACK_FLAG, l.getArrowFlags(MPolyline.TAIL));
        assertEquals(0.8, l.getArrowLength(MPolyline.HEAD), 0);
        assertEquals(0.3, l.getArrowWidth(MPolyline.TAIL), 0);
        assertEquals(0.2, l.getSkip(MPolyline.HEAD), 0);

        // A later head type replaces the earlier one; the head-only types have literal flags.
        b = new DefaultGraphicalObjectBuilder(d, GraphicalObjects.LINE);
        // Only the second head type is kept; EQUILIBRIUM is read back as the literal flags 16, not
        // as a sum of MPolyline constants.
        b.setHeadArrowType(ArrowType.CLOSED);
        b.setHeadArrowType(ArrowType.EQUILIBRIUM);
        b.add();
        assertEquals(16, ((MPolyline) d.getObject(1)).getArrowFlags(MPolyline.HEAD));

        // The tail refuses the head-only types; shapes refuse arrows.
        try {
            // DASHED is a head-only type, so the tail setter throws.
            new DefaultGraphicalObjectBuilder(d, GraphicalObjects.LINE).setTailArrowType(ArrowType.DASHED);
            fail();
        } catch (IllegalArgumentException e) {
            // expected
        }
        try {
            // A rectangle refuses arrow types.
            new DefaultGraphicalObjectBuilder(d, GraphicalObjects.RECTANGLE).setHeadArrowType(ArrowType.FULL);
            fail();
        } catch (IllegalArgumentException e) {
            // expected
        }
    }

    @Test
    public void fullTailArrowIsAtTheTail() {
        MDocument d = doc();
        // A FULL type set only on the tail lands in the tail flags; the head of this two-point
        // line keeps flags 0.
        DefaultGraphicalObjectBuilder b = new DefaultGraphicalObjectBuilder(d, GraphicalObjects.LINE);
        b.setPolylinePoints(new DPoint3[] {p(0, 0), p(2, 0)});
        b.setTailArrowType(ArrowType.FULL);
        b.add();
        MPolyline l = (MPolyline) d.getObject(0);
        assertEquals(MPolyline.ARROW_HALF_MASK, l.getArrowFlags(MPolyline.TAIL));
        assertEquals(0, l.getArrowFlags(MPolyline.HEAD));
    }

    @Test
    public void bracketTypesAndRefusedCalls() {
        MDocument d = doc();
        DefaultGraphicalObjectBuilder b = new DefaultGraphicalObjectBuilder(d, GraphicalObjects.BRACKET);
        // Added with no setters and no corners, this bracket stores the defaults read back below:
        // type 1 and orientation 5.
        b.add();
        b = new DefaultGraphicalObjectBuilder(d, GraphicalObjects.BRACKET);
        // CHEVRONS is stored as type 3 and SINGLE as orientation 4.
        b.setBracketType(BracketType.CHEVRONS);
        b.setBracketOrientation(BracketOrientation.SINGLE);
        b.add();
        // Square on both sides by default.
        assertEquals(1, ((MBracket) d.getObject(0)).getType());
        assertEquals(5, ((MBracket) d.getObject(0)).getBracketOrientation());
        assertEquals(3, ((MBracket) d.getObject(1)).getType());
        assertEquals(4, ((MBracket) d.getObject(1)).getBracketOrientation());

        // A bracket has no fill; only a rounded rectangle has arcs; only a bracket has a type;
        // a reaction takes only its arrow.
        try {
            // A bracket refuses a background colour.
            new DefaultGraphicalObjectBuilder(d, GraphicalObjects.BRACKET).setBackgroundColor(java.awt.Color.RED);
            fail();
        } catch (IllegalArgumentException e) {
            // expected
        }
        try {
            // A plain rectangle refuses arc sizes.
            new DefaultGraphicalObjectBuilder(d, GraphicalObjects.RECTANGLE).setArcWidth(1);
            fail();
        } catch (IllegalArgumentException e) {
            // expected
        }
        try {
            // An ellipse refuses a bracket type.
            new DefaultGraphicalObjectBuilder(d, GraphicalObjects.ELLIPSE).setBracketType(BracketType.ROUND);
            fail();
        } catch (IllegalArgumentException e) {
            // expected
        }
        try {
            // Built on a RxnMolecule instead of a document, a rectangle is refused only at add(),
            // not in the constructor.
            new DefaultGraphicalObjectBuilder(new RxnMolecule(), GraphicalObjects.RECTANGLE).add();
            fail();
        } catch (IllegalArgumentException e) {
            // expected
        }
    }
}
