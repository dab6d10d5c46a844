package beldetia.struc.sgroup;

import beldetia.struc.MolAtom;

/**
 * Thrown when a superatom S-group has fewer free attachment points than bonds to attach.
 */
public class NoFreeAttachmentPointException extends RuntimeException {

    private static final long serialVersionUID = 5135420474962236553L;

    /**
     * Creates the exception.
     *
     * @param msg the message
     */
    public NoFreeAttachmentPointException(String msg) {
        super(msg);
    }

    /**
     * Creates the exception for an atom.
     *
     * @param msg the message
     * @param atom the superatom whose bonds cannot be attached
     */
    public NoFreeAttachmentPointException(String msg, MolAtom atom) {
        super(msg);
    }
}
