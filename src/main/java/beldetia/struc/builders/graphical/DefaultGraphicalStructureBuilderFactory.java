package beldetia.struc.builders.graphical;

import beldetia.core.builders.graphical.GraphicalStructureBuilderFactory;
import beldetia.struc.MDocument;
import beldetia.struc.Molecule;
import beldetia.struc.RgMolecule;
import beldetia.struc.RxnMolecule;
import beldetia.struc.builders.DefaultAbbreviationBuilder;
import beldetia.struc.builders.DefaultMarkushStructureBuilder;
import beldetia.struc.builders.DefaultMoleculeBuilder;
import beldetia.struc.builders.DefaultStructureBuilderFactory;

/**
 * This class creates the builder objects for molecule, markush, reaction,
 * document and abbreviation. The molecule, markush and reaction builders
 * work on their own new MDocument objects.
 *
 */
public class DefaultGraphicalStructureBuilderFactory extends DefaultStructureBuilderFactory implements GraphicalStructureBuilderFactory<Integer, Integer> {

    /**
     * Null when no document was given. Only createDocumentBuilder and createAbbreviationBuilder
     * read it.
     */
    private MDocument document = null;

    /**
     * Constructs a new DefaultGraphicalStructureBuilderFactory object and
     * binds it to the given document.
     * If a modification is to be made to a document, the document should be
     * given with the constructor.
     *
     * @param document the document object the goal of the builder is linked to.
     */
    public DefaultGraphicalStructureBuilderFactory(MDocument document) {
        this.document = document;
    }

    /**
     * Creates a graphical molecule builder which constructs a molecule in a
     * document.
     *
     * @return a graphical molecule builder object.
     */
    @Override
    public DefaultMoleculeBuilder createMoleculeBuilder() {
        // Every call wraps a new Molecule in its own new MDocument. The document held by the
        // factory is not used.
        return new DefaultMoleculeBuilder(new MDocument(new Molecule()));
    }

    /**
     * Creates a graphical markush molecule builder which constructs a markush
     * molecule in a document.
     *
     * @return a graphical markush molecule builder object.
     */
    @Override
    public DefaultMarkushStructureBuilder createMarkushStructureBuilder() {
        // Same pattern for an RgMolecule: each call gets a new document.
        return new DefaultMarkushStructureBuilder(new MDocument(new RgMolecule()));
    }

    /**
     * Creates a graphical reaction builder on a new document. The
     * DefaultGraphicalReactionBuilder class is returned.
     *
     * @return a reaction builder object.
     */
    @Override
    public DefaultGraphicalReactionBuilder createReactionBuilder() {
        // Each call gets a new RxnMolecule in a new document, independent of the document held by
        // the factory.
        return new DefaultGraphicalReactionBuilder(new MDocument(new RxnMolecule()));
    }

    /**
     * Creates a document builder, bound to the given document if there is
     * one. The DefaultDocumentBuilder class is returned.
     *
     * @return a document builder object.
     */
    @Override
    public DefaultDocumentBuilder createDocumentBuilder() {
        // Without a bound document, the no-argument constructor is used.
        if (document == null) {
            return new DefaultDocumentBuilder();
        }
        return new DefaultDocumentBuilder(document);
    }

    /**
     * Creates an abbreviation builder for the given document.
     *
     * @return an abbreviation builder object.
     */
    @Override
    public DefaultAbbreviationBuilder createAbbreviationBuilder() {
        // The held document is passed as it is, null included.
        return new DefaultAbbreviationBuilder(document);
    }
}
