package beldetia.core.builders;

import beldetia.core.structure.AbbreviationForBuilder;

/**
 * <b>EXPERIMENTAL API:</b> This interface is intended for implementation by
 * creators of new molecule builders that support building abbreviations.
 *
 * Instances of this interface are used to build {@link AbbreviationForBuilder}
 * objects.
 *
 * The implementations of this interface are not thread safe.
 *
 * @param <A> The atom class for the molecule under construction.
 * @param <B> The bond class for the molecule under construction.
 */
public interface AbbreviationBuilder<A, B> extends MoleculeBuilder<A, B> {
    /**
     * Sets the label of the abbreviation to be built.
     *
     * @param label the abbreviation label.
     */
    void setLabel(String label);

    /**
     * Creates a new {@link LeavingGroupBuilder} that can be used to construct
     * a leaving group of the given attachment atom.
     * @param attachment The atom that has a leaving group attached to it in
     * the expanded abbreviation.
     * @return A new {@link LeavingGroupBuilder} which can be used to construct
     * the leaving group.
     */
    LeavingGroupBuilder<A, B> createLeavingGroupBuilder(A attachment);

    /**
     * Creates a new {@link AbbreviationForBuilder} object.
     * @return The newly created object.
     */
    AbbreviationForBuilder<A> construct();
}
