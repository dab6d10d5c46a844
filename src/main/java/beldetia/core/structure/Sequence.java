package beldetia.core.structure;

/**
 * A chain of residues built one residue after the other; each residue added is bonded to the
 * previous one.
 *
 * @param <M> the structure class the sequence gives
 * @param <R> the residue class
 */
public interface Sequence<M, R> {

    /**
     * Appends a residue to the end of the sequence and bonds it to the previous residue.
     *
     * @param residue the residue to append
     */
    void add(R residue);

    /**
     * Returns the structure holding the residues added so far.
     *
     * @return the structure of the sequence
     */
    M getStructure();

    /**
     * Returns the number of residues added so far.
     *
     * @return the residue count
     */
    int getResidueCount();
}
