/*
 * Builds one whole document through the factory's document builder and checks what construct()
 * returns. The molecule from createMoleculeBuilder, with a round-bracketed repeating-unit S-group,
 * becomes the main molecule graph. The reaction, with its equilibrium arrow, becomes object 0,
 * wrapped in an MChemicalStruct. Shapes and the text box added to the document builder follow in
 * add() order at indices 1 to 6. The test also shows that a builder refuses setters once it has
 * been added.
 */
package beldetia.struc.builders.graphical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import beldetia.core.builders.AtomBuilder;
import beldetia.core.builders.MoleculeBuilder;
import beldetia.core.builders.ReactionBuilder.ComponentType;
import beldetia.core.builders.graphical.DocumentBuilder;
import beldetia.core.builders.graphical.GraphicalObjectBuilder;
import beldetia.core.builders.graphical.GraphicalObjectBuilder.BracketType;
import beldetia.core.builders.graphical.GraphicalObjectBuilder.GraphicalObjects;
import beldetia.core.builders.graphical.GraphicalObjectBuilder.ReactionArrowType;
import beldetia.core.builders.graphical.GraphicalReactionBuilder;
import beldetia.core.builders.graphical.GraphicalSgroupBuilder;
import beldetia.core.builders.graphical.TextBoxBuilder;
import beldetia.struc.DPoint3;
import beldetia.struc.MDocument;
import beldetia.struc.MPoint;
import beldetia.struc.Molecule;
import beldetia.struc.RxnMolecule;
import beldetia.struc.SgroupType;
import beldetia.struc.graphics.MBracket;
import beldetia.struc.graphics.MChemicalStruct;
import beldetia.struc.graphics.MEllipse;
import beldetia.struc.graphics.MPolyline;
import beldetia.struc.graphics.MRArrow;
import beldetia.struc.graphics.MRectangle;
import beldetia.struc.graphics.MRoundedRectangle;
import beldetia.struc.graphics.MTextBox;

import java.awt.Color;

import org.junit.Test;

/**
 * A document built through {@link DefaultGraphicalStructureBuilderFactory}.
 */
public class DefaultDocumentBuilderTest {

    /**
     * Lifts a planar point to a DPoint3 with z fixed at 0.
     */
    private static DPoint3 p(double x, double y) {
        return new DPoint3(x, y, 0);
    }

    /**
     * Adds one atom through the given builder and returns the Integer that add() hands back, which
     * the bond and S-group builders take as the atom's handle.
     */
    private static Integer atom(MoleculeBuilder<Integer, Integer> mb, int atno, double x, double y) {
        AtomBuilder<Integer> ab = mb.createAtomBuilder();
        ab.setAtomicNumber(atno);
        ab.setCoordinates(x, y);
        return ab.add();
    }

    /**
     * Compares both coordinates within 1e-9, so rounding in the stored doubles cannot fail the
     * check.
     */
    private static void assertAt(MPoint pt, double x, double y) {
        assertEquals(x, pt.getLocation().x, 1e-9);
        assertEquals(y, pt.getLocation().y, 1e-9);
    }

    /**
     * Sets (x1, y1) as top left and (x2, y2) as bottom right but leaves add() to the caller, so
     * colours or arcs can be set in between.
     */
    private static GraphicalObjectBuilder shape(DocumentBuilder<Integer, Integer> db, GraphicalObjects kind,
            double x1, double y1, double x2, double y2) {
        GraphicalObjectBuilder b = db.createGraphicalObjectBuilder(kind);
        b.setTopLeftCoordinate(p(x1, y1));
        b.setBottomRightCoordinate(p(x2, y2));
        return b;
    }

    @Test
    public void documentThroughFactory() {
        // Every builder below comes from this one document builder, so all their products end up
        // in the document that construct() returns.
        DocumentBuilder<Integer, Integer> db = new DefaultGraphicalStructureBuilderFactory(null).createDocumentBuilder();

        // Ethanol, its two carbons in a repeating unit drawn with round brackets.
        MoleculeBuilder<Integer, Integer> mb = db.createMoleculeBuilder();
        // Atomic numbers 6, 6 and 8 give two carbons and an oxygen; the returned handles feed the
        // two bonds and the S-group.
        Integer c1 = atom(mb, 6, 0, 0);
        Integer c2 = atom(mb, 6, 1.3, 0.75);
        Integer o = atom(mb, 8, 2.6, 0);
        mb.createBondBuilder(c1, c2).add();
        mb.createBondBuilder(c2, o).add();
        // The cast gives access to createSgroupBracketBuilder; SRU makes the group a repeating
        // unit holding c1 and c2.
        GraphicalSgroupBuilder<Integer> sb = (GraphicalSgroupBuilder<Integer>) mb.createSgroupBuilder(SgroupType.SRU);
        sb.addAtom(c1);
        sb.addAtom(c2);
        // This bracket belongs to the S-group, not to the document; ROUND is read back below as
        // type 0.
        GraphicalObjectBuilder bb = sb.createSgroupBracketBuilder();
        bb.setBracketType(BracketType.ROUND);
        // Four corners enclose both carbons, at (0, 0) and (1.3, 0.75).
        bb.setBracketCorners(new DPoint3[] {p(-0.5, -0.5), p(1.8, -0.5), p(1.8, 1.2), p(-0.5, 1.2)});
        bb.add();
        sb.add();
        Molecule mol = (Molecule) mb.construct();

        // Methane to methanol, with an equilibrium arrow.
        GraphicalReactionBuilder<Integer, Integer> rb = db.createReactionBuilder();
        // Each component builder is constructed before the reaction. The reactant is one carbon
        // and the product a carbon bonded to an oxygen, which getComponent(1, 0) later reports as
        // two atoms.
        MoleculeBuilder<Integer, Integer> reactant = rb.createComponentBuilder(ComponentType.REACTANT);
        atom(reactant, 6, 5, 0);
        reactant.construct();
        MoleculeBuilder<Integer, Integer> product = rb.createComponentBuilder(ComponentType.PRODUCT);
        product.createBondBuilder(atom(product, 6, 9, 0), atom(product, 8, 10.3, 0.75)).add();
        product.construct();
        // The reaction's arrow runs from (6, 0) to (8, 0); the second point is read back as arrow
        // point 1.
        GraphicalObjectBuilder ab = rb.createGraphicalBuilder();
        ab.setPolylinePoints(new DPoint3[] {p(6, 0), p(8, 0)});
        ab.setReactionArrowType(ReactionArrowType.EQUILIBRIUM);
        ab.add();
        RxnMolecule rxn = (RxnMolecule) rb.construct();

        GraphicalObjectBuilder line = db.createGraphicalObjectBuilder(GraphicalObjects.LINE);
        line.setPolylinePoints(new DPoint3[] {p(0, 5), p(3, 5)});
        line.setLineColor(Color.RED);
        line.add();
        GraphicalObjectBuilder rect = shape(db, GraphicalObjects.RECTANGLE, 0, 8, 2, 6);
        rect.setBackgroundColor(Color.BLUE);
        rect.add();
        GraphicalObjectBuilder rounded = shape(db, GraphicalObjects.ROUNDEDRECTANGLE, 3, 8, 5, 6);
        rounded.setArcWidth(0.5);
        rounded.setArcHeight(0.4);
        rounded.add();
        // A bracket made as a document shape takes two corners through shape(), unlike the four
        // bracket corners given to the S-group's bracket.
        shape(db, GraphicalObjects.BRACKET, 6, 8, 7, 6).add();
        shape(db, GraphicalObjects.ELLIPSE, 8, 8, 10, 6).add();
        TextBoxBuilder tb = db.createTextBoxBuilder();
        tb.addText("H2O");
        tb.add();

        // A setter after add() fails.
        try {
            // line was already added, so this setter throws IllegalStateException and the red set
            // before add() is what gets checked below.
            line.setLineColor(Color.GREEN);
            fail();
        } catch (IllegalStateException e) {
            // expected
        }

        MDocument doc = (MDocument) db.construct();
        assertSame(mol, doc.getMainMoleculeGraph());
        assertEquals(3, mol.getAtomCount());
        assertEquals(2, mol.getSgroup(0).getAtomCount());
        // BracketType.ROUND is stored as bracket type 0.
        assertEquals(0, ((MBracket) mol.getSgroup(0).getBrackets().get(0)).getType());
        assertSame(rxn, ((MChemicalStruct) doc.getObject(0)).getMoleculeGraph());
        assertEquals(2, rxn.getComponent(1, 0).getAtomCount());
        MRArrow arrow = rxn.getReactionArrow(false);
        // ReactionArrowType.EQUILIBRIUM is stored as arrow type 3.
        assertEquals(3, arrow.getType());
        assertAt(arrow.getPoint(1), 8, 0);

        // Seven objects: the reaction, the five shapes and the text box; the main molecule is not
        // among them.
        assertEquals(7, doc.getObjectCount());
        assertEquals(Color.RED, ((MPolyline) doc.getObject(1)).getLineColor());
        assertEquals(Color.BLUE, ((MRectangle) doc.getObject(2)).getBackground());
        assertEquals(0.4, ((MRoundedRectangle) doc.getObject(3)).getArcHeight(), 0);
        assertTrue(doc.getObject(4) instanceof MBracket);
        // Ellipse point 0 is the top-left corner passed to shape(), (8, 8).
        assertAt(((MEllipse) doc.getObject(5)).getPoint(0), 8, 8);
        assertEquals("H2O", ((MTextBox) doc.getObject(6)).getText());
    }
}
