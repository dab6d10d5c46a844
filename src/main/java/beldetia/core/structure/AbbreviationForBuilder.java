package beldetia.core.structure;

/**
 * This interface is a directive interface for {@link beldetia.core.builders.MoleculeBuilder} class.
 * An abbreviation object implementing this interface is capable of providing
 * the connection {@link beldetia.struc.MolAtom}s that should be replaced by the
 * sub-structure this object represents.
 */
public interface AbbreviationForBuilder<A> extends MoleculeForBuilder {
    
    /**
     * Gives the connection atom at position ord; the builder replaces that atom with the
     * sub-structure.
     */
    public A getConnectionAtom(int ord);

    /**
     * Gives the number of attachment points of the abbreviation.
     */
    public int getAttachmentPointCount();
}
