package beldetia.core.calculations.clean;

/**
 * <p>Defines an interface for linear sequences for clean procedure.</p>
 */
public interface CleanableSequence {

    /**
     * <p>Returns the number of residues in this sequence.</p>
     * 
     * @return the number of residues in this sequence
     */
    int getResidueCount();

    /**
     * <p>Returns the residue at the specified position in this sequence.</p>
     * 
     * @param index specifies the residue that should be returned
     * @return the residue at the specified position in this sequence
     */
    CleanableResidue getResidue(int index);

}
