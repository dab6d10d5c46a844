package beldetia.core.builders;

/**
 * <b>EXPERIMENTAL API:</b> This interface is intended for implementation by
 * creators of new molecule builders that support building expanded abbreviations.
 *
 * Instances of this interface are used to build the leaving groups of the
 * abbreviations.
 *
 * The implementations of this interface are not thread safe.
 *
 * @param <A> The atom class for the molecule under construction.
 * @param <B> The bond class for the molecule under construction.
 */
public interface LeavingGroupBuilder<A, B> {
}
