package beldetia.core.calculations.clean;

import beldetia.struc.DPoint3;

/**
 * SequenceCleaner modifies the point returned by getCenter before passing it to setCenter, so
 * getCenter must return a fresh copy. A backbone deviation of zero selects the joined-residue
 * path, and fewer than four bounding points disable the overlap test.
 */
public interface CleanableResidue {
    
    /**
     * <p>Returns the extent of this residue from its center to above this residue's back bone.</p>
     * 
     * @return the extent of this residue to the upper side of its back bone
     */
    double getUpperDeviation();
    
    /**
     * <p>Returns the extent of this residue from its center to below this residue's back bone.</p>
     * 
     * @return the extent of this residue to the lower side of its back bone
     */
    double getLowerDeviation();
    
    /**
     * <p>Returns the length of this residue's back bone.</p>
     * 
     * @return the length of this residue's back bone
     */
    double getBackBoneDeviation();
    
    /**
     * <p>Returns the center point of this residue.</p>
     * 
     * @return the center point of this residue
     */
    DPoint3 getCenter();
    
    /**
     * <p>Sets the center location of this residue to the given location and moves its bonds correspondingly.</p>
     * 
     * @param center the new location of this residue
     */
    void setCenter(DPoint3 center);
    
    /**
     * <p>Flips this residue around its back bone.</p>
     */
    void flip();
    
    /**
     * <p>Returns the number of crosslink bonds attached to this residue.</p>
     * 
     * @return the number of crosslink bonds attached to this residue
     */
    int getCrosslinkCount();
    
    /**
     * <p>Returns the points describing the boundary of this residue.</p>
     * 
     * @return the points describing the boundary of this residue
     */
    DPoint3[] getBoundingPoints();

}
