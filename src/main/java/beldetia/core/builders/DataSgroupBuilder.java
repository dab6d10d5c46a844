package beldetia.core.builders;

import java.util.Collection;

/**
 * Builder for Data S-group structural elements.
 */
public interface DataSgroupBuilder<A> {

    /**
     * Each constant is turned into a query operator string by the implementing builder, for
     * example LESSOREQUAL becomes "<=".
     */
    public enum OperatorType {
        BETWEEN,
        LIKE,
        CONTAINS,
        LESS,
        GREATER,
        LESSOREQUAL,
        GREATEROREQUAL,
        LESSGREATER,
        EQUALS,
    }

    /**
     * Declaration order matters: DefaultDataSgroupBuilder stores each constant's ordinal as the
     * context, so reordering or inserting constants changes the stored value.
     */
    public enum ContextType {
        ATOM,
        BOND,
        SINGLEBOND,
        DOUBLEBOND,
        FRAGMENT,
        GROUP,
    }

    /**
     * Adds one atom to the group; the atom type A is fixed by the implementation.
     */
    public void addAtom(A atomIndex);

    /**
     * Sets the Data S-group fieldName.
     */
    public void setName(String name);

    /**
     * Sets the Data SGroup tag.
     */
    public void setTag(char tag);

    /**
     * Set query operator.
     */
    public void setQueryOperator(OperatorType operatorType);

    /**
     * Set Data SGroup fieldData from the given values.
     */
    public void setValues(Collection<String> values);

    /**
     * Set the usage context.
     */
    public void setContext(ContextType context);

    /**
     * Set Data SGroup units
     */
    public void setUnits(String units);

    /**
     * Sets the Data SGroup coordinates.
     */
    public void setCoordinates(double x, double y);

    /**
     * Adds the new Data SGroup to Molecule.
     */
    public void addDataSgroupToMolecule();

    /**
     * True means absolute placement of the data label.
     */
    public void setPlacement(boolean absolute);

}
