package beldetia.core.builders;

/**
 * <b>EXPERIMENTAL API:</b> This interface is intended for implementation by
 * creators of new molecule builders that support Sgroup operations.
 *
 * Instances of this interface are used to build Sgroups of a molecule.
 *
 * The implementations of this interface are not thread safe.
 *
 * @param <A> The atom class for the molecule under construction.
 */
public interface SgroupBuilder<A> {

    /**
     * The connectivity of the repeating units of an Sgroup.
     */
    enum Connectivity { HEAD_TO_HEAD, HEAD_TO_TAIL, UNKNOWN }

    /**
     * Adds an atom to the Sgroup that is now under construction.
     *
     * @param atom The atom that has to be added.
     */
    void addAtom(A atom);

    /**
     * Specifies the label of the Sgroup.
     *
     * @param val The label of the Sgroup.
     */
    void setLabel(String val);

    /**
     * Set the connectivity of the Sgroup.
     *
     * @param val The connectivity of the Sgroup.
     */
    void setConnectivity(Connectivity val);

    /**
     * Adds the Sgroup to the molecule.
     */
    void add();

    /**
     * Set the repeat count attribute of the Sgroup to the given value.
     *
     * @param val The repeat count of the Sgroup.
     * @return A boolean value specifying if the change succeeded.
     */
    boolean setRepeatCount(int val);

    /**
     * Set the flipped attribute of the Sgroup to the given value.
     *
     * @param val The flipped attribute of the Sgroup.
     * @return A boolean value specifying if the change succeeded.
     */
    boolean setFlipped(boolean val);

    /**
     * Creates a new {@link AttachedDataBuilder}, that can be used to construct
     * attached data objects and pseudo-atoms which belong to the Sgroup that is
     * being built.
     *
     * @return The newly created {@link AttachedDataBuilder} object.
     */
    AttachedDataBuilder<A> createAttachedDataBuilder();

    /**
     * Set the central atom for a multiple Sgroup.
     *
     * @param val The Sgroup's new central atom.
     * @return The resulting central atom.
     */
    A setCentralAtom(A val);
}
