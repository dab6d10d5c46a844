package beldetia.core.builders;

import beldetia.struc.BondPropertyType;
import beldetia.struc.BondType;
import beldetia.struc.StereoType;

/**
 * <b>EXPERIMENTAL API:</b> This interface is intended for use by creators of new molecule builders.
 *
 * Instances of the implementations of this interface are used to build one bond
 * between two atoms of the molecule under construction. After {@link #add()} the
 * bond can no longer be changed. The implementations of this interface are not
 * thread safe.
 *
 * @param <A> The bond class for the molecule with which the bond will be associated.
 */
public interface BondBuilder<A> {

    /**
     * Specifies the type of the bond.
     *
     * @param type The type of the bond.
     */
    void setType(BondType type);

    /**
     * Specifies the wedge stereo of the bond.
     *
     * @param type The stereo type of the bond.
     */
    void setStereo(StereoType type);

    /**
     * Adds the bond to the molecule.
     *
     * @return The newly created bond in the molecule.
     */
    A add();

    /**
     * Specifies whether the bond must be in a ring or in a chain (a query property).
     *
     * @param t The topology of the bond.
     */
    void setTopology(BondPropertyType.Topology t);

    /**
     * Specifies the reacting center property of the bond.
     *
     * @param c The reacting center value of the bond.
     */
    void setReactingCenter(BondPropertyType.ReactingCenter c);

    /**
     * Marks a double bond for stereo search.
     */
    void setStereoSearch();

    /**
     * Specifies the cis/trans stereo of a double bond.
     *
     * @param s The double bond stereo value.
     */
    void setDoubleBondStereo(BondPropertyType.DoubleBondStereo s);
}
