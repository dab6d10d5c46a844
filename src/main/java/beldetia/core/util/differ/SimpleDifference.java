/*
 * Holds one found difference: the two compared values in a two-element array, first at index 0 and
 * second at index 1, plus a text description that toString returns.
 */
package beldetia.core.util.differ;

/**
 * Simple DifferenceObject implementation.
 */
public class SimpleDifference implements DifferenceObject {
    
    Object[] difference = null;
    String differenceStr;
    
    public SimpleDifference(Object first, Object second, String differenceStr) {
        difference = new Object[2];
        difference[0] = first;
        difference[1] = second;
        this.differenceStr = differenceStr;
    }
    
    @Override
    public Object[] getDifference() {
        return difference;
    }
    
    @Override
	public String toString() {
        return this.differenceStr;
    }
}
