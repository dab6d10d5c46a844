/*
 * Enumerates bond kinds, each with a basic electron count that is nonzero only for SINGLE, DOUBLE
 * and TRIPLE (1, 2, 3).
 */
package beldetia.struc;

public enum BondType {
    ANY(0),
    SINGLE(1),
    DOUBLE(2),
    TRIPLE(3),
    
    AROMATIC(0),
    SINGLE_OR_DOUBLE(0),
    SINGLE_OR_AROMATIC(0),
    DOUBLE_OR_AROMATIC(0),
    
    CONJUGATED(0),
    COORDINATE(0),
    NO_BOND(0)
    ;
    
    private final int electronCount;
    
    private BondType(int electronCount) {
        this.electronCount = electronCount;
    }
    
    public final int getBasicElectronCount() {
        return electronCount;
    }

    /**
     * Relies on declaration order: ordinals 1 to 3 are SINGLE, DOUBLE and TRIPLE, so moving
     * constants changes the result.
     */
    public final boolean isNonAromaticCovalentBond() {
        return ordinal() > 0 && ordinal() <= TRIPLE.ordinal();
    }
    
    public final boolean isQueryBond() {
        return this == ANY || 
                this == SINGLE_OR_DOUBLE || 
                this == SINGLE_OR_AROMATIC || 
                this == DOUBLE_OR_AROMATIC;
    }
    
    /**
     * Any index other than 1, 2 or 3, including 0, yields ANY, so AROMATIC and the other
     * zero-count types are never produced here.
     */
    public static BondType createBondType(int bondTypeIndex) {
        switch (bondTypeIndex) {
            case 1:
                return SINGLE;
            case 2:
                return DOUBLE;
            case 3:
                return TRIPLE;
            default:
                return ANY;
        }
    }
}
