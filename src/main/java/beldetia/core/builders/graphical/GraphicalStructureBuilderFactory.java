package beldetia.core.builders.graphical;

import beldetia.core.builders.StructureBuilderFactory;

/**
 * The "entry" interface for the graphical structure builder.
 */
public interface GraphicalStructureBuilderFactory<A, B>
        extends StructureBuilderFactory<A, B> {
    /**
     * Creates a new {@link DocumentBuilder} that can be used to construct
     * graphical documents.
     *
     * @return A newly created {@link DocumentBuilder} object.
     */
    DocumentBuilder<A, B> createDocumentBuilder();

    /**
     * Creates a new {@link GraphicalReactionBuilder} that can be used to
     * construct graphical reactions.
     *
     * @return A newly created {@link GraphicalReactionBuilder} object.
     */
    GraphicalReactionBuilder<A, B> createReactionBuilder();
}
