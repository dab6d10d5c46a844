package beldetia.core.builders;

/**
 * <b>EXPERIMENTAL API:</b> This interface is intended for use by creators of new molecule builders.
 *
 * Instances of the implementations of this interface are used to place an
 * abbreviation into the molecule under construction as one super atom. After
 * {@link #add()} the super atom can no longer be changed. The implementations of
 * this interface are not thread safe.
 *
 * @param <A> The atom class for the molecule with which the super atom will be associated.
 */
public interface AbbreviationAtomBuilder<A> {

    /**
     * Specifies the name displayed when the group is drawn to the left of its attachment.
     *
     * @param s The left name of the abbreviation.
     */
    void setLeftName(String s);

    /**
     * Specifies the name displayed when the group is drawn to the right of its attachment.
     *
     * @param s The right name of the abbreviation.
     */
    void setRightName(String s);

    /**
     * Adds the super atom to the molecule.
     *
     * @return The newly created super atom in the molecule.
     */
    A add();

    /**
     * Specifies the X and Y coordinates of the super atom.
     *
     * @param x The X coordinate of the super atom.
     * @param y The Y coordinate of the super atom.
     */
    void setCoordinates(double x, double y);

    /**
     * Specifies the X, Y and Z coordinates of the super atom.
     *
     * @param x The X coordinate of the super atom.
     * @param y The Y coordinate of the super atom.
     * @param z The Z coordinate of the super atom.
     */
    void setCoordinates(double x, double y, double z);

    /**
     * Specifies an additional label of the super atom.
     *
     * @param s The extra label of the super atom.
     */
    void setExtraLabel(String s);
}
