package beldetia.core.builders.graphical;

import beldetia.core.builders.MarkushStructureBuilder;
import beldetia.core.builders.MoleculeBuilder;
import beldetia.core.structure.DocumentForBuilder;

import java.awt.Font;

/**
 * <b>EXPERIMENTAL API:</b> This interface is intended for implementation by creators of new molecule
 * builders.
 *
 * Instances of this interface are used to build {@link DocumentForBuilder} objects.
 *
 * The implementations of this interface are not thread safe.
 *
 *
 * @param <A> See {@link beldetia.core.builders.StructureBuilderFactory}.
 * @param <B> See {@link beldetia.core.builders.StructureBuilderFactory}.
 *
 *
 */
public interface DocumentBuilder<A, B> {

    /**
     * Creates a new document.
     *
     * @return The newly created {@link DocumentForBuilder} object.
     */
    DocumentForBuilder construct();

    /**
     * Creates a new {@link GraphicalObjectBuilder} object, that can
     * be used to add a graphical objects to the document.
     *
     * @param grObject type of the graphical object that is added to the document.
     * @return The newly created {@link GraphicalObjectBuilder} object.
     */
    GraphicalObjectBuilder createGraphicalObjectBuilder(GraphicalObjectBuilder.GraphicalObjects grObject);

    /**
     * Creates a new {@link TextBoxBuilder} object.
     *
     * @return The newly created {@link TextBoxBuilder} object.
     */
    TextBoxBuilder createTextBoxBuilder();

    /**
     * Creates a new graphical molecule builder.
     *
     * @return The newly created graphical {@link MoleculeBuilder} object.
     */
    MoleculeBuilder<A, B> createMoleculeBuilder();

    /**
     * Creates a new graphical Markush builder.
     *
     * @return The newly created graphical {@link MarkushStructureBuilder} object.
     */
    MarkushStructureBuilder<A, B> createMarkushStructureBuilder();

    /**
     * Creates a new graphical reaction builder.
     * Graphical reaction builders can be used to add reactions to a document.
     *
     * @return The newly created graphical {@link GraphicalReactionBuilder} object.
     */
    GraphicalReactionBuilder<A, B> createReactionBuilder();

    /**
     * Considers the {@code Font font} information as the default font of the document.
     *
     * @param font The default font.
     */
    void setDefaultFontType(Font font);
}
