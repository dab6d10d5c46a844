package beldetia.struc.builders.graphical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import beldetia.core.builders.AtomBuilder;
import beldetia.core.builders.MoleculeBuilder;
import beldetia.core.builders.ReactionBuilder.ComponentType;
import beldetia.core.builders.graphical.DocumentBuilder;
import beldetia.core.builders.graphical.GraphicalObjectBuilder;
import beldetia.core.builders.graphical.GraphicalObjectBuilder.ArrowType;
import beldetia.core.builders.graphical.GraphicalObjectBuilder.BracketType;
import beldetia.core.builders.graphical.GraphicalObjectBuilder.GraphicalObjects;
import beldetia.core.builders.graphical.GraphicalObjectBuilder.ReactionArrowType;
import beldetia.core.builders.graphical.GraphicalReactionBuilder;
import beldetia.core.builders.graphical.GraphicalSgroupBuilder;
import beldetia.core.builders.graphical.TextBoxBuilder;
import beldetia.core.builders.graphical.TextBoxBuilder.FontStyle;
import beldetia.struc.DPoint3;
import beldetia.struc.MDocument;
import beldetia.struc.MPoint;
import beldetia.struc.Molecule;
import beldetia.struc.RxnMolecule;
import beldetia.struc.SgroupType;
import beldetia.struc.graphics.MBracket;
import beldetia.struc.graphics.MChemicalStruct;
import beldetia.struc.graphics.MEllipse;
import beldetia.struc.graphics.MFont;
import beldetia.struc.graphics.MPolyline;
import beldetia.struc.graphics.MRArrow;
import beldetia.struc.graphics.MRectangle;
import beldetia.struc.graphics.MRoundedRectangle;
import beldetia.struc.graphics.MTextBox;

import java.awt.Color;
import java.awt.Font;

import org.junit.Test;

/**
 * Job J6: a document built through {@link DefaultGraphicalStructureBuilderFactory}.
 */
public class DefaultDocumentBuilderTest {

    private static DPoint3 p(double x, double y) {
        return new DPoint3(x, y, 0);
    }

    private static Integer atom(MoleculeBuilder<Integer, Integer> mb, int atno, double x, double y) {
        AtomBuilder<Integer> ab = mb.createAtomBuilder();
        ab.setAtomicNumber(atno);
        ab.setCoordinates(x, y);
        return ab.add();
    }

    private static void assertAt(MPoint pt, double x, double y) {
        assertEquals(x, pt.getLocation().x, 1e-9);
        assertEquals(y, pt.getLocation().y, 1e-9);
    }

    private static GraphicalObjectBuilder shape(DocumentBuilder<Integer, Integer> db, GraphicalObjects kind,
            double x1, double y1, double x2, double y2) {
        GraphicalObjectBuilder b = db.createGraphicalObjectBuilder(kind);
        b.setTopLeftCoordinate(p(x1, y1));
        b.setBottomRightCoordinate(p(x2, y2));
        return b;
    }

    @Test
    public void documentThroughFactory() {
        DocumentBuilder<Integer, Integer> db = new DefaultGraphicalStructureBuilderFactory(null).createDocumentBuilder();
        db.setDefaultFontType(new Font("Serif", Font.PLAIN, 11));

        // Ethanol, its two carbons in a repeating unit drawn with round brackets.
        MoleculeBuilder<Integer, Integer> mb = db.createMoleculeBuilder();
        Integer c1 = atom(mb, 6, 0, 0);
        Integer c2 = atom(mb, 6, 1.3, 0.75);
        Integer o = atom(mb, 8, 2.6, 0);
        mb.createBondBuilder(c1, c2).add();
        mb.createBondBuilder(c2, o).add();
        GraphicalSgroupBuilder<Integer> sb = (GraphicalSgroupBuilder<Integer>) mb.createSgroupBuilder(SgroupType.SRU);
        sb.addAtom(c1);
        sb.addAtom(c2);
        GraphicalObjectBuilder bb = sb.createSgroupBracketBuilder();
        bb.setBracketType(BracketType.ROUND);
        bb.setBracketCorners(new DPoint3[] {p(-0.5, -0.5), p(1.8, -0.5), p(1.8, 1.2), p(-0.5, 1.2)});
        bb.add();
        sb.add();
        Molecule mol = (Molecule) mb.construct();

        // Methane to methanol, with an equilibrium arrow.
        GraphicalReactionBuilder<Integer, Integer> rb = db.createReactionBuilder();
        MoleculeBuilder<Integer, Integer> reactant = rb.createComponentBuilder(ComponentType.REACTANT);
        atom(reactant, 6, 5, 0);
        reactant.construct();
        MoleculeBuilder<Integer, Integer> product = rb.createComponentBuilder(ComponentType.PRODUCT);
        product.createBondBuilder(atom(product, 6, 9, 0), atom(product, 8, 10.3, 0.75)).add();
        product.construct();
        GraphicalObjectBuilder ab = rb.createGraphicalBuilder();
        ab.setPolylinePoints(new DPoint3[] {p(6, 0), p(8, 0)});
        ab.setReactionArrowType(ReactionArrowType.EQUILIBRIUM);
        ab.add();
        RxnMolecule rxn = (RxnMolecule) rb.construct();

        GraphicalObjectBuilder line = db.createGraphicalObjectBuilder(GraphicalObjects.LINE);
        line.setPolylinePoints(new DPoint3[] {p(0, 5), p(3, 5)});
        line.setHeadArrowType(ArrowType.FULL);
        line.setLineColor(Color.RED);
        line.add();
        GraphicalObjectBuilder rect = shape(db, GraphicalObjects.RECTANGLE, 0, 8, 2, 6);
        rect.setBackgroundColor(Color.BLUE);
        rect.setThickness(0.2);
        rect.add();
        GraphicalObjectBuilder rounded = shape(db, GraphicalObjects.ROUNDEDRECTANGLE, 3, 8, 5, 6);
        rounded.setArcWidth(0.5);
        rounded.setArcHeight(0.4);
        rounded.add();
        GraphicalObjectBuilder bracket = shape(db, GraphicalObjects.BRACKET, 6, 8, 7, 6);
        bracket.setBracketType(BracketType.BRACES);
        bracket.add();
        shape(db, GraphicalObjects.ELLIPSE, 8, 8, 10, 6).add();

        TextBoxBuilder tb = db.createTextBoxBuilder();
        tb.addText("H2O");
        tb.selectText(1, 2);
        tb.setSelectedFont("Serif", FontStyle.SUBSCRIPT, 8);
        tb.setSelectedFontColor(Color.BLUE);
        tb.setFrameColor(Color.GRAY);
        tb.setTopLeftCoordinate(p(0, 12));
        tb.setBottomRightCoordinate(p(4, 10));
        tb.add();

        // A setter after add(), and a call for another kind of object, fail.
        try {
            line.setLineColor(Color.GREEN);
            fail();
        } catch (IllegalStateException e) {
            // expected
        }
        try {
            db.createGraphicalObjectBuilder(GraphicalObjects.ELLIPSE).setHeadArrowType(ArrowType.FULL);
            fail();
        } catch (IllegalArgumentException e) {
            // expected
        }

        MDocument doc = (MDocument) db.construct();
        assertSame(mol, doc.getMainMoleculeGraph());
        assertEquals(3, mol.getAtomCount());
        assertEquals(2, mol.getSgroup(0).getAtomCount());
        assertEquals(0, ((MBracket) mol.getSgroup(0).getBrackets().get(0)).getType());
        assertSame(rxn, ((MChemicalStruct) doc.getObject(0)).getMoleculeGraph());
        assertEquals(2, rxn.getComponent(1, 0).getAtomCount());
        MRArrow arrow = rxn.getReactionArrow(false);
        assertEquals(3, arrow.getType());
        assertAt(arrow.getPoint(1), 8, 0);

        assertEquals(7, doc.getObjectCount());
        MPolyline l = (MPolyline) doc.getObject(1);
        assertEquals(MPolyline.ARROW_HALF_MASK, l.getArrowFlags(MPolyline.HEAD));
        assertEquals(Color.RED, l.getLineColor());
        MRectangle r = (MRectangle) doc.getObject(2);
        assertEquals(Color.BLUE, r.getBackground());
        assertEquals(0.2, r.getThickness(), 0);
        assertAt(r.getPoint(2), 2, 6);
        assertEquals(0.4, ((MRoundedRectangle) doc.getObject(3)).getArcHeight(), 0);
        assertEquals(2, ((MBracket) doc.getObject(4)).getType());
        assertAt(((MEllipse) doc.getObject(5)).getPoint(0), 8, 8);
        MTextBox box = (MTextBox) doc.getObject(6);
        assertEquals("H2O", box.getText());
        assertEquals(new MFont("Serif", MFont.SUBSCRIPT, 8), box.getFont(1));
        assertEquals(new MFont("Serif", MFont.PLAIN, 11), box.getFont(2));
        assertEquals(Color.BLUE, box.getColor(1));
        assertEquals(Color.GRAY, box.getLineColor());
        assertAt(box.getPoint(0), 0, 12);
    }
}
