package beldetia.struc.builders;

/**
 * Thrown by the builders when a requested setting contradicts what the molecule under
 * construction already holds, for example 3D coordinates in a 2D molecule with wedge bonds.
 * It is unchecked, so interface methods that declare nothing may throw it.
 */
public class InconsistentMoleculeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception with the given message.
     *
     * @param msg the detail message
     */
    public InconsistentMoleculeException(String msg) {
        super(msg);
    }
}
