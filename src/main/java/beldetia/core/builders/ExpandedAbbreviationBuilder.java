package beldetia.core.builders;

/**
 * <b>EXPERIMENTAL API:</b> This interface is intended for implementation by
 * creators of new molecule builders that support building expanded abbreviations.
 *
 * Note that this interface is not related to the {@link AbbreviationBuilder},
 * which creates a different module.
 *
 * The implementations of this interface are not thread safe.
 *
 * @param <A> The atom class for the molecule under construction.
 * @param <B> The bond class for the molecule under construction.
 */
public interface ExpandedAbbreviationBuilder<A, B> {
    /**
     * Adds a new normal atom to the abbreviation.
     *
     * @param atom This atom will be the initial state of the new atom.
     * @return The newly added atom.
     */
    A addAtom(A atom);

    /**
     * Finishes the construction of the expanded abbreviation.
     */
    void add();

    /**
     * Sets the label that will be displayed near the expanded abbreviation.
     * @param label The label of the expanded abbreviation.
     */
    void setLabel(String label);

    /**
     * Creates a new {@link LeavingGroupBuilder} that will be used to construct
     * the leaving group at the given placeholder atom.
     *
     * @param groupMember This is the atom that will be used to identify this
     * leaving group attached to it.
     * @param rGroupIndex The index of the R group whose leaving group this is.
     * @return A new {@link LeavingGroupBuilder} which can be used to
     * construct the leaving group.
     */
    LeavingGroupBuilder<A, B> createLeavingGroupBuilder(A groupMember,
                                                        int rGroupIndex);

    /**
     * Creates a new {@link AttachedDataBuilder}, that can be used to construct
     * attached data objects and pseudo-atoms which belong to the expanded
     * abbreviation that is being built.
     *
     * @return The newly created {@link AttachedDataBuilder} object.
     */
    AttachedDataBuilder<A> createAttachedDataBuilder();
}
