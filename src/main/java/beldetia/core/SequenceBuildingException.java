package beldetia.core;

/**
 * Thrown when a residue cannot be added to a sequence, for example when it has no free
 * attachment point to connect to the chain, or its dimension differs from the sequence's.
 */
public class SequenceBuildingException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception with the given message.
     *
     * @param msg the detail message
     */
    public SequenceBuildingException(String msg) {
        super(msg);
    }

    /**
     * Creates the exception with the given message and cause.
     *
     * @param msg the detail message
     * @param cause the exception that stopped the residue from being connected
     */
    public SequenceBuildingException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
