package beldetia.core.calculations.clean;

/**
 * Container for two integer values meaning the first and last element of a residue sequence. 
 */
class AxisEndResidues {
    
    /**
     * Both ends are inclusive indices; callers require end to be greater than start.
     */
    public final int start;
    public final int end;
    
    /**
     * <p>Creates an object with the given values.</p>
     * 
     * @param start the first element of a residue sequence
     * @param end the last element of a residue sequence
     */
    public AxisEndResidues(int start, int end) {
        this.start = start;
        this.end = end;
    }

}
