package beldetia.core.builders.graphical;

import beldetia.core.builders.ReactionBuilder;

/**
 * <b>EXPERIMENTAL API:</b> This interface is intended for implementation by creators of new molecule
 * builders.
 *
 * A reaction builder whose reaction also has a graphical reaction arrow.
 *
 * The implementations of this interface are not thread safe.
 *
 * @param <A> See {@link beldetia.core.builders.StructureBuilderFactory}.
 * @param <B> See {@link beldetia.core.builders.StructureBuilderFactory}.
 */
public interface GraphicalReactionBuilder<A, B> extends ReactionBuilder<A, B> {

    /**
     * Creates a new {@link GraphicalObjectBuilder} of the reaction arrow. Its {@code add()}
     * sets the arrow of the reaction.
     *
     * @return The newly created {@link GraphicalObjectBuilder} object.
     */
    GraphicalObjectBuilder createGraphicalBuilder();
}
