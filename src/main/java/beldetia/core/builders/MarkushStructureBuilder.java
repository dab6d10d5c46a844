package beldetia.core.builders;

import beldetia.core.structure.MarkushStructureForBuilder;
import beldetia.core.structure.RootStructureForBuilder;

/**
 * <b>EXPERIMENTAL API:</b> This interface is intended for implementation by
 * creators of new molecule builders that support building Markush structures.
 *
 * Instances of this interface are used to build {@link MarkushStructureForBuilder}
 * objects, which can be contained by graphical documents.
 *
 * The implementations of this interface are not thread safe.
 *
 * @param <A> The atom class for the molecule under construction.
 * @param <B> The bond class for the molecule under construction.
 */
public interface MarkushStructureBuilder<A, B> {
    /**
     * Creates a new {@link MoleculeBuilder} that will be used to construct a
     * molecule representing a member of the library associated with an
     * R-group.
     *
     * @param rGroupLabelNumber The R group number specified in this parameter
     * will be the R group number of the molecule constructed by the returned
     * builder.
     * @return The newly created {@code MoleculeBuilder} object.
     */
    MoleculeBuilder<A, B> createRgroupMemberBuilder(int rGroupLabelNumber);

    /**
     * Specifies the logical range of an R-group.
     *
     * @param rGroupLabelNumber The parameter specifies the R-group that the
     * range is to be attached to.
     * @param value The range of R-logic of the R-group.
     */
    void setRLogicRange(int rGroupLabelNumber, String value);

    /**
     * Sets one of the R-logic properties of an R-group.
     * @param rGroupLabelNumber The parameter specifies the R-group whose R-logic
     * property is to be set.
     * @param rLogicItem The R-logic item to be changed.
     * @param value The new value of the R-logic property.
     */
    void setRLogic(int rGroupLabelNumber, int rLogicItem, boolean value);

    /**
     * Creates a new {@code MarkushStructureForBuilder} object.
     * @return The newly created object.
     */
    MarkushStructureForBuilder construct();

    /**
     * Specifies the root structure of the Markush structure.
     * @param root The root structure of the Markush structure.
     */
    void setRootStructure(RootStructureForBuilder root);

    /**
     * Set the name of the Markush structure.
     * @param name The name of the Markush structure.
     */
    void setName(String name);
}
