package beldetia.struc.builders.graphical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import beldetia.core.builders.graphical.TextBoxBuilder;
import beldetia.core.builders.graphical.TextBoxBuilder.FontStyle;
import beldetia.struc.MDocument;
import beldetia.struc.Molecule;
import beldetia.struc.graphics.MFont;
import beldetia.struc.graphics.MTextBox;

import java.awt.Color;
import java.util.EnumSet;

import org.junit.Test;

/**
 * Tests the text selection and font rules of {@link DefaultTextBoxBuilder}.
 */
public class DefaultTextBoxBuilderTest {

    @Test
    public void selectionFontsAndColours() {
        MDocument doc = new MDocument(new Molecule());
        doc.setDefaultFont(new MFont("Serif", MFont.PLAIN, 11));
        TextBoxBuilder b = new DefaultTextBoxBuilder(doc);
        b.addText("NaCl");
        b.addText(" (aq)");

        // No selection yet; a selection must lie within the text added so far.
        try {
            b.setSelectedFontColor(Color.RED);
            fail();
        } catch (IllegalStateException e) {
            // expected
        }
        try {
            b.selectText(5, 10);
            fail();
        } catch (IllegalArgumentException e) {
            // expected
        }

        // Styles combine; PLAIN adds nothing; a later run wins where runs overlap.
        b.selectText(0, 4);
        b.setSelectedFont("Arial", EnumSet.of(FontStyle.BOLD, FontStyle.ITALIC, FontStyle.PLAIN), 14);
        b.setSelectedFontColor(Color.RED);
        b.selectText(2, 4);
        b.setSelectedFont("Arial", FontStyle.SUBSCRIPT, 9);
        // The default font keeps the size of the document's default font.
        b.setDefaultFont("Courier", FontStyle.ITALIC);
        b.add();

        MTextBox box = (MTextBox) doc.getObject(0);
        assertEquals("NaCl (aq)", box.getText());
        assertEquals(new MFont("Arial", MFont.BOLD | MFont.ITALIC, 14), box.getFont(0));
        assertEquals(new MFont("Arial", MFont.SUBSCRIPT, 9), box.getFont(3));
        assertEquals(new MFont("Courier", MFont.ITALIC, 11), box.getFont(4));
        assertEquals(Color.RED, box.getColor(3));
        assertEquals(null, box.getColor(4));

        // Added once; every setter refuses afterwards.
        try {
            b.addText("!");
            fail();
        } catch (IllegalStateException e) {
            assertEquals("NaCl (aq)", box.getText());
        }
    }
}
