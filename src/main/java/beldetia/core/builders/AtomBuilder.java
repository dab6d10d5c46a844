package beldetia.core.builders;

import beldetia.struc.AtomPropertyType;

/**
 *  <b>EXPERIMENTAL API:</b> This interface is intended for use by creators of new molecule builders.
 *
 *  Instances of the implementations of this interface are used to build {@link
 *  beldetia.core.structure.AtomForBuilder} objects. The implementations of this interface are not thread safe.
 *
 *
 *
 *  @param <A> The atom class for the molecule with which the atom will be associated.
 */
public interface AtomBuilder<A> {

    /**
     * Specifies a positive/negative charge to be present on the atom.
     *
     * @param charge The charge of the atom. A negative value means that the atom
     * has a negative charge.
     */
    void setCharge(int charge);

    /**
     * Specifies a radical state for the atom.
     *
     * @param radical The radical state of the atom.
     */
    void setRadical(AtomPropertyType.Radical radical);

    /**
     * Specifies the atomic number.
     * @param atomicNumber The atomic number of the atom.
     *
     */
    void setAtomicNumber(int atomicNumber);

    /**
     * Specifies the X and Y coordinates of the atom.
     * @param x The X coordinate of the atom.
     * @param y The Y coordinate of the atom.
     */
    void setCoordinates(double x, double y);

    /**
     * Specifies the X, Y and Z coordinates of the atom.
     * @param x The X coordinate of the atom.
     * @param y The Y coordinate of the atom.
     * @param z The Z coordinate of the atom.
     */
    void setCoordinates(double x, double y, double z);

    /**
     * Specifies the isotope number.
     * @param isotope The isotope number of the atom.
     */
    void setIsotope(int isotope);

    /**
     * Specifies the number of implicit hydrogen atoms.
     * @param implicitHCount the number of implicit hydrogen atoms.
     * */
    void setImplicitHCount(int implicitHCount);

    /**
     * Specifies the valence.
     * @param valence The valence of the atom.
     */
    void setValenceProp(int valence);

    /**
     * Specifies an additional label of the atom.
     * @param extraLabel The extra label of the atom.
     */
    void setExtraLabel(String extraLabel);

    /**
     * Specifies whether to use the atomic symbol that is identical to that of
     * the natural isotope of the given atomic number.
     * @param special whether to use the atomic symbol that is identical to that
     *                of the natural isotope.
     */
    void setSpecialSymbol(boolean special);

    /**
     * Specifies an alias text of an atom.
     * @param alias alias text, possibly multiline.
     */
    void setAlias(String alias);

    /**
     * Sets if the updated atom will be a query atom, and what kind of
     * query atom.
     * @param value Type of the query atom.
     */
    void setQueryAtom(AtomPropertyType.QueryAtom value);

    /**
     * Adds the atom to the molecule.
     *
     * @return The newly created atom in the molecule.
     */
    A add();

    /**
     * Sets an atom query property by the corresponding property type ID.
     *
     * @param propertyId property id
     * @param props      integer value for the atom property represented by
     *                   <code>propertyId</code>.
     */
    void setQueryProperty(String propertyId, int props);

    /**
     * Turns on the atom list functionality of the atom.
     * @param atomicNumbers The atomic numbers to be added to the list.
     */
    void setList(int[] atomicNumbers);

    /**
     * Tells how the parts of a repeating unit, which are created by link nodes,
     * are connected to each other.
     * @param linkNode the link node value of the atom.
     */
    void setLinkNode(int linkNode);

    /**
     * Sets the enhanced stereo information of an atom.
     * @param value enhanced stereo value.
     * @param stereoGroup stereo group number.
     */
    void setEnhancedStereo(AtomPropertyType.EnhancedStereo value, int stereoGroup);

    /**
     * sets the R-group ID of the atom.
     * @param rgroupId the R-group ID of the atom.
     */
    void setRgroupId(int rgroupId);

    /**
     * sets the atom-map property of the atom.
     * @param atomMap atom-map property of the atom.
     */
    void setMap(int atomMap);

    /**
     * The {@code ReactionStereo} enum specifies whether a stereo connection between two atoms
     * is {@code RETENTION} or {@code INVERSION}. In the former case the
     * configuration of the connected substituents does not change by
     * changing the connection between the two atoms. In the latter case the
     * configuration is reversed around the connection.
     */
    enum ReactionStereo {

        /**
         * INVERSION is declared first, so its ordinal is 0 and RETENTION's is 1. values(),
         * compareTo, and EnumSet or EnumMap iteration all follow that order. Renaming a constant
         * changes what name() and valueOf give for it, and reordering changes every ordinal. The
         * enum has exactly two members and no neutral or unspecified one, so any non-null value
         * passed to setReactionStereo states either a kept or a reversed configuration; null is
         * the only value of this type that names neither. Because the enum is nested in an
         * interface it is implicitly public and static. Callers therefore write
         * AtomBuilder.ReactionStereo.RETENTION without needing an AtomBuilder instance.
         */
        INVERSION, RETENTION
    }

    /**
     * Specifies the type of reaction stereochemistry for the atom.
     *
     * @param value The type of reaction stereochemistry.
     */
    void setReactionStereo(ReactionStereo value);
}
