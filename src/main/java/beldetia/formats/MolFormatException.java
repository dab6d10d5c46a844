/*
 * An IOException raised for bad molecule input that can also record where the error occurred: a
 * line number within the current record and one within the whole file. getFinalCause follows the
 * cause chain to its innermost throwable.
 */
package beldetia.formats;

import java.io.IOException;

public class MolFormatException extends IOException {

    /**
     * Both line numbers stay 0 until their setters are called.
     */
    private int lineNumberInRecord;
    private int lineNumberInFile;

    public MolFormatException() {
    }

    public MolFormatException(String message) {
        super(message);
    }

    public MolFormatException(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }

    public MolFormatException(Throwable cause) {
        // The cause must not be null, since its message becomes this exception's message.
        super(cause.getMessage(), cause);
    }

    public int getLineNumberInRecord() {
        return lineNumberInRecord;
    }

    public void setLineNumberInRecord(int lineNumberInRecord) {
        this.lineNumberInRecord = lineNumberInRecord;
    }

    public int getLineNumberInFile() {
        return lineNumberInFile;
    }

    public void setLineNumberInFile(int lineNumberInFile) {
        this.lineNumberInFile = lineNumberInFile;
    }

    public Throwable getFinalCause() {
        Throwable e = this;
        while (true) {
            Throwable cause = e.getCause();
            // Stopping when a throwable is its own cause prevents an endless loop; with no cause,
            // this exception itself is returned.
            if ((cause == null) || (cause == e)) {
                break;
            }
            e = cause;
        }
        return e;
    }

}
