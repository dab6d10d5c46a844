package beldetia.core.builders;

/**
 * <b>EXPERIMENTAL API:</b> This interface is intended for implementation by
 * creators of new molecule builders that support building Pseudo-atoms.
 *
 * An object of type {@code AttachedDataBuilder} can be used to create one
 * pseudo-atom or one attached data structure. It can be created by
 * calling the
 * {@link MoleculeBuilder#createAttachedDataBuilder()} method.
 *
 * The implementations of this interface are not thread safe.
 *
 *
 * @param <A> The atom class for the molecule under construction.
 */
public interface AttachedDataBuilder<A> {
    /**
     * Adds an atom to the pseudo-atom or attached data structure that is now
     * under construction.
     *
     * @param atom The atom that has to be added.
     */
    void addAtom(A atom);

    /**
     * Sets the name of the pseudo-atom or the attached data structure that is
     * now under construction. The name of an attached data structure is not to
     * be mixed with the value, which determines the content of the data.
     *
     * @param name The name of the pseudo-atom or the attached data structure.
     */
    void setName(String name);

    /**
     * Specifies the tag corresponding to the attached data structure that is
     * now under construction.
     *
     * @param tag The value of the tag.
     */
    void setTag(char tag);

    /**
     * The supported types of operators that can be present on an attached data
     * structure.
     * <br><table class="jd">
     * <thead><tr><th>Operator</th><th>Description</th></tr></thead>
     * <tbody><tr><td>{@code BETWEEN}</td><td>The stored query element has to be in a range.</td></tr>
     * <tr><td>{@code LIKE}</td><td>The stored string query element has to be matched by a
     * pattern.</td></tr>
     * <tr><td>{@code CONTAINS}</td><td>The stored string query element has to contain a given
     * substring.</td></tr>
     * <tr><td>{@code LESS}</td><td>The stored numerical query element has to be less than a
     * given constant.</td></tr>
     * <tr><td>{@code GREATER}</td><td>The stored numerical query element has to be greater
     * than a given constant.</td></tr>
     * <tr><td>{@code LESSOREQUAL}</td><td>The stored numerical query element has to be less than
     * or equal to a given constant.</td></tr>
     * <tr><td>{@code GREATEROREQUAL}</td><td>The stored numerical query element has to be greater
     * than or equal to a given constant.</td></tr>
     * <tr><td>{@code LESSGREATER}</td><td>The stored query element has to be less than or greater
     * than a given constant.</td></tr>
     * <tr><td>{@code EQUALS}</td><td>The stored query element has to be equal to a given constant.</td></tr>
     * </tbody></table>
     *
     */
    enum OperatorType {
        /**
         * There are nine operators, with ordinals 0 to 8 in declaration order. By the table above
         * they group by operand. LIKE and CONTAINS compare strings, LESS through GREATEROREQUAL
         * compare numbers, and BETWEEN, LESSGREATER and EQUALS have no type restriction. BETWEEN
         * alone tests against a range rather than a single constant.
         */
        BETWEEN, LIKE, CONTAINS, LESS, GREATER, LESSOREQUAL, GREATEROREQUAL,
        /**
         * LESSGREATER matches anything less than or greater than the constant, that is, anything
         * not equal to it. It is therefore the negation of EQUALS, which is declared right after
         * it. Inserting a constant here shifts the ordinal of EQUALS, which is now 8.
         */
        LESSGREATER, EQUALS
    }

    /**
     * Specifies the operator inside the query element of the pseudo-atom or the
     * attached data structure.
     *
     * @param op The query operator that needs to be matched.
     */
    void setQueryOperator(OperatorType op);

    /**
     * Specifies the value stored in the pseudo-atom or the attached data
     * structure. For attached data the value is the content of the data.
     *
     * @param value The value stored in the pseudo-atom or the attached data
     *              structure.
     */
    void setValue(String value);

    /**
     * The structure feature that the attached data structure is assigned to.
     *
     * <br><table class="jd">
     * <thead><tr><th>Context</th><th>Description</th></tr></thead>
     * <tbody><tr><td>{@code ATOM}</td><td>The attached data structure is assigned to an atom.</td></tr>
     * <tr><td>{@code BOND}</td><td>The attached data structure is assigned to a bond.</td></tr>
     * <tr><td>{@code SINGLEBOND}</td><td>The attached data structure is assigned to a single-type
     * bond.</td></tr>
     * <tr><td>{@code DOUBLEBOND}</td><td>The attached data structure is assigned to a double-type
     * bond.</td></tr>
     * <tr><td>{@code FRAGMENT}</td><td>The attached data structure is assigned to a fragment of
     * a molecule or reaction component.</td></tr>
     * <tr><td>{@code GROUP}</td><td>The attached data structure is assigned to a group of atoms.</td></tr>
     * </tbody></table>
     */
    enum ContextType {
        /**
         * SINGLEBOND and DOUBLEBOND each narrow BOND to one bond type. GROUP names a set of atoms,
         * while FRAGMENT names a whole fragment of a molecule or reaction component. ATOM has
         * ordinal 0 and GROUP ordinal 5.
         */
        ATOM, BOND, SINGLEBOND, DOUBLEBOND, FRAGMENT, GROUP
    }

    /**
     * Specifies the structure feature that the attached data structure is
     * assigned to.
     *
     * @param context The context of the attached data structure.
     */
    void setContext(ContextType context);

    /**
     * Specifies the unit of the value. For attached data this might be a string
     * describing the unit.
     *
     * @param units The units of the data.
     */
    void setUnits(String units);

    /**
     * Specifies the coordinates of where the attached data will be displayed.
     *
     * @param x The X coordinate of the label.
     * @param y The Y coordinate of the label.
     */
    void setCoordinates(double x, double y);

    /**
     * Adds the attached data structure or pseudo-Atom to the molecule.
     */
    void add();

    /**
     * Specifies whether the attached data structure or pseudo-atom will be
     * displayed or not.
     *
     * @param isPlaced Whether the structure will be displayed or not.
     */
    void setPlacement(boolean isPlaced);
}
