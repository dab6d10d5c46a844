package beldetia.struc.builders.graphical;

import beldetia.core.builders.MarkushStructureBuilder;
import beldetia.core.builders.MoleculeBuilder;
import beldetia.core.builders.graphical.DocumentBuilder;
import beldetia.core.builders.graphical.GraphicalObjectBuilder;
import beldetia.core.builders.graphical.GraphicalReactionBuilder;
import beldetia.core.builders.graphical.TextBoxBuilder;
import beldetia.struc.MDocument;
import beldetia.struc.Molecule;
import beldetia.struc.builders.DefaultMarkushStructureBuilder;
import beldetia.struc.builders.DefaultMoleculeBuilder;
import beldetia.struc.graphics.MFont;

import java.awt.Font;

/**
 * This class builds a document. Every builder it creates adds its structure or object to the
 * document: the first structure becomes the main structure of an empty document, the next
 * ones are added beside it. construct() may be called only once; afterwards every method
 * throws IllegalStateException.
 */
public class DefaultDocumentBuilder implements DocumentBuilder<Integer, Integer> {

    private final MDocument document;
    private boolean constructed = false;

    /**
     * Creates a builder of a new document, whose main structure is an empty molecule until a
     * structure is built into it.
     */
    public DefaultDocumentBuilder() {
        this(new MDocument(new Molecule()));
    }

    /**
     * Creates a builder that adds to the given document.
     *
     * @param document the document
     */
    public DefaultDocumentBuilder(MDocument document) {
        this.document = document;
    }

    private void checkConstructed() {
        if (constructed) {
            throw new IllegalStateException("The document has already been constructed. There is no possibility to change it further");
        }
    }

    /**
     * Returns the document.
     *
     * @return the document
     */
    @Override
    public MDocument construct() {
        checkConstructed();
        constructed = true;
        return document;
    }

    /**
     * Creates a builder of a graphical object of the given kind in the document.
     *
     * @param grObject the kind of object
     * @return the builder
     */
    @Override
    public DefaultGraphicalObjectBuilder createGraphicalObjectBuilder(GraphicalObjectBuilder.GraphicalObjects grObject) {
        checkConstructed();
        return new DefaultGraphicalObjectBuilder(document, grObject);
    }

    /**
     * Creates a builder of a text box in the document.
     *
     * @return the builder
     */
    @Override
    public TextBoxBuilder createTextBoxBuilder() {
        checkConstructed();
        return new DefaultTextBoxBuilder(document);
    }

    /**
     * Creates a builder of a molecule in the document.
     *
     * @return the builder
     */
    @Override
    public MoleculeBuilder<Integer, Integer> createMoleculeBuilder() {
        checkConstructed();
        return new DefaultMoleculeBuilder(document);
    }

    /**
     * Creates a builder of a Markush structure in the document.
     *
     * @return the builder
     */
    @Override
    public MarkushStructureBuilder<Integer, Integer> createMarkushStructureBuilder() {
        checkConstructed();
        return new DefaultMarkushStructureBuilder(document);
    }

    /**
     * Creates a builder of a reaction, with its arrow, in the document.
     *
     * @return the builder
     */
    @Override
    public GraphicalReactionBuilder<Integer, Integer> createReactionBuilder() {
        checkConstructed();
        return new DefaultGraphicalReactionBuilder(document);
    }

    /**
     * Sets the default font of the document.
     *
     * @param font the font
     */
    @Override
    public void setDefaultFontType(Font font) {
        checkConstructed();
        document.setDefaultFont(new MFont(font.getFamily(), font.getStyle(), font.getSize2D()));
    }
}
