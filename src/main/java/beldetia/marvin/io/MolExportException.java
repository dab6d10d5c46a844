/*
 * An export failure that extends the util-package exception of the same name and adds the index of
 * the molecule involved.
 */
package beldetia.marvin.io;

public class MolExportException extends beldetia.marvin.util.MolExportException {

    /**
     * Stays -1 until setMolIndex is called.
     */
    private int molIndex = -1;

    public MolExportException(String message) {
        super(message);
    }

    public MolExportException(String message, Throwable cause) {
        super(message, cause);
    }

    public MolExportException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    public void setMolIndex(int molIndex) {
        this.molIndex = molIndex;
    }

    public int getMolIndex() {
        return molIndex;
    }

}
