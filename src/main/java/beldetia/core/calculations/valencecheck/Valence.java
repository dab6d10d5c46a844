package beldetia.core.calculations.valencecheck;

/**
 * This class is for storing the valence information. This information is the
 * {@link Valence.ValenceType valence type} of the atom and the free valence
 * electron count of an atom.
 * The latter value makes sense only when the valence type is exact. In the
 * other cases, this value is the zero value. 
 */
public class Valence {

    /**
     * This enum contains the possible valence types: exact, ambiguous value
     * or an error which can be local or global.
     */
    public enum ValenceType {

        /** Exact valence type. Free valence electron count is an integer value.
         */
        EXACT, 
         /** Ambiguous valence type. This type means, that the valence of the 
         * queried atom cannot be judged as wrong, or right.
         */
        AMBIGUOUS, 
         /** Local valence error: the atom describes invalid valence state.
         */
        LOCAL_ERROR, 
         /**
         * Global aromatic valence error: One or more aromatic system
         * are oversubscribed in a multiple ligand-set system at the currently
         * queried atom.
         */
        GLOBAL_AROMATIC_ERROR
    }
    
    /**
     * The valence type of this Valence instance.
     */
    private ValenceType type;
    
    /**
     * The free valence electron count of this Valence instance.
     */
    private int freeValenceElectronCount = 0;
    
    /** Private constructor: forbid creation by constructor. */
    private Valence() {
        
    }

    /**
     * Creates an exact valence instance.
     *
     * @param freeValenceElectronCount The exact free valence electron count to store.
     * @return The new Valence instance.
     */
    static Valence createExactValence(int freeValenceElectronCount) {
        // Every factory call makes a new instance, so compare Valence values with equals, not ==.
        Valence inst = new Valence();
        inst.type = ValenceType.EXACT;
        inst.freeValenceElectronCount = freeValenceElectronCount;
        return inst;
    }

    /**
     * Creates an ambiguous valence instance.
     *
     * @return The new Valence instance.
     */
    static Valence createAmbiguousValence() {
        Valence inst = new Valence();
        inst.type = ValenceType.AMBIGUOUS;
        return inst;
    }

    /**
     * Creates a Valence instance that stores a local valence error.
     * 
     * @return The new Valence instance.
     */
    static Valence createValenceError() {
        Valence inst = new Valence();
        // Same result as createLocalValenceError: both give LOCAL_ERROR with count 0.
        inst.type = ValenceType.LOCAL_ERROR;
        return inst;
    }

    /**
     * Creates a Valence instance, that stores
     * a local valence error.
     *
     * @return The new Valence instance.
     */
    static Valence createLocalValenceError() {
        Valence inst = new Valence();
        inst.type = ValenceType.LOCAL_ERROR;
        return inst;
    }

    /**
     * This method creates a global aromatic valence error.
     *
     * @return The new Valence instance.
     */
    static Valence createGlobalAromaticValenceError() {
        Valence inst = new Valence();
        inst.type = ValenceType.GLOBAL_AROMATIC_ERROR;
        return inst;
    }

    /**
     * Checks whether this Valence instance stores an exact valence value.
     *
     * @return True, if the valence value is exact; false otherwise.
     */
    public boolean isExactValence() {
        return this.type == ValenceType.EXACT;
    }

    /**
     * Checks whether the valence of the atom in this Valence instance is ambiguous.
     * 
     * @return True, if this instance stores ambiguous value. Otherwise, false.
     */
    public boolean isAmbiguousValence() {
        return this.type == ValenceType.AMBIGUOUS;
    }

    /**
     * Checks whether the valence of the atom in this Valence instance is wrong.
     * 
     * @return True, if this instance stores a local or global valence error. Otherwise, false.
     */
    public boolean isValenceError() {
        // Covers both error kinds; isLocalValenceError and isGlobalAromaticValenceError tell them
        // apart.
        return this.type == ValenceType.LOCAL_ERROR ||
                this.type == ValenceType.GLOBAL_AROMATIC_ERROR;
    }

    /**
     * Checks whether the valence of the atom in this Valence instance is localy wrong, as defined in {@link #createValenceError}.
     *
     * @return True, if the valence is local error; false otherwise.
     */
    public boolean isLocalValenceError() {
        return this.type == ValenceType.LOCAL_ERROR;
    }

    /**
     * Checks whether this instance stores a global aromatic valence error.
     *
     * @return True, if the aromatic systems are oversubscribed; false otherwise.
     */
    public boolean isGlobalAromaticValenceError() {
        return this.type == ValenceType.GLOBAL_AROMATIC_ERROR;
    }

    /**
     * Gives the valence type of this Valence instance.
     *
     * @return The valence type.
     */
    public ValenceType getType() {
        return type;
    }

    /**
     * Gives the free valence electron count of the atom described by this instance.
     *
     * @return The free valence electron count of the atom in exact state.
     * @throws beldetia.core.calculations.valencecheck.ValenceTypeException
     * If the free valence electron count is asked, but the valence type is
     * not exact.
     */
    public int getFreeValenceElectronCount() throws ValenceTypeException {
        // Callers must test isExactValence first; for other types the stored 0 is never exposed.
        if(!isExactValence()) {
            throw new ValenceTypeException("Free valence electron count is defined only for type EXACT.");
        }
        return freeValenceElectronCount;
    }

    /**
     * This method returns a debug-formatted string of this Valence instance.
     * 
     * @return The debug-formatted string of this Valence instance.
     */
    public String toString() {
        String s = this.type.name();
        if(isExactValence()) {
            // Only EXACT shows the count, e.g. "EXACT: -1"; other types print just the name.
            s += ": " + this.freeValenceElectronCount;
        }
        return s;
    }

    /**
     * This method compares two objects.
     * Two Valence objects are equal if their type and free
     * valence electron count equals.
     * 
     * @param other The other object to compare.
     * @return True, if the two Valence instances are equal.
     */
    public boolean equals(Object other) {
        if (!(other instanceof Valence)) {
            return false;
        }
        // Non-exact instances keep count 0, so any two of the same type are equal.
        return this.type == ((Valence) other).type && this.freeValenceElectronCount == ((Valence) other).freeValenceElectronCount;
    }

    /**
     * Calculates the hash code of this instance.
     * 
     * @return The hash code of this instance.
     */
    public int hashCode() {
        // Consistent with equals, since equal instances share type and count; +n and -n of one
        // type collide, e.g. EXACT 1 and EXACT -1 both give 1.
        return type.ordinal() + Math.abs(freeValenceElectronCount);
    }
}
