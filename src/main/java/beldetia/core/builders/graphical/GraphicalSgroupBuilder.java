package beldetia.core.builders.graphical;

import beldetia.core.builders.SgroupBuilder;

/** <b>EXPERIMENTAL API:</b> This interface is intended for implementation by
 * creators of new molecule builders that support Sgroup operations.
 *
 * In contrast to the non-graphical variant, the built {@code Sgroup} objects
 * have a graphical representation.
 *
 * The implementations of this interface are not thread safe.
 *
 * @param <A> The atom class for the molecule under construction.
 *
 */
public interface GraphicalSgroupBuilder<A> extends SgroupBuilder<A> {
    /**
     * Creates a new {@link GraphicalObjectBuilder} object, that can be used to
     * graphically represent the Sgroup.
     *
     * @return The newly created {@link GraphicalObjectBuilder} object.
     */
    GraphicalObjectBuilder createSgroupBracketBuilder();
}
