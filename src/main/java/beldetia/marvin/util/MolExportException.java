package beldetia.marvin.util;

/**
 * Thrown when a structure cannot be exported.
 */
public class MolExportException extends Exception {

    /**
     * Creates an exception with a message.
     *
     * @param message the message
     */
    public MolExportException(String message) {
        super(message);
    }

    /**
     * Creates an exception with a message and a cause.
     *
     * @param message the message
     * @param cause the cause
     */
    public MolExportException(String message, Throwable cause) {
        super(message, cause);
    }
}
