/*
 * Classifies a point as reactant, agent or product by projecting it onto a reaction arrow, whose
 * tail is ends[0] and head is ends[1].
 */
package beldetia.struc.util.moleculeutil;

import beldetia.core.builders.ReactionBuilder;
import beldetia.struc.DPoint3;
import beldetia.struc.RxnMolecule;

public class RxnMoleculeUtil {
    public static int determineComponentType(double x, double y, double z, DPoint3[] ends) {
        double di = RxnMoleculeUtil.determineArrowDistance(x, y, z, ends);
        if (di <= 0.0) {
            return RxnMolecule.REACTANTS;
        }
        if (di < 1.0) {
            return RxnMolecule.AGENTS;
        }
        return RxnMolecule.PRODUCTS;
    }

    /**
     * The result is the point's offset from the tail along the arrow, divided by the squared arrow
     * length, so 0 is at the tail and 1 is at the head. For example, an arrow from (0,0,0) to
     * (2,0,0) and a point at x=1 give 0.5, an agent. A null or zero-length arrow gives 0, a
     * reactant.
     */
    public static double determineArrowDistance(double x, double y, double z, DPoint3[] ends) {
        if (ends == null) {
            return 0.0;
        }
        double tipx = ends[1].x - ends[0].x;
        double tipy = ends[1].y - ends[0].y;
        double tipz = ends[1].z - ends[0].z;
        double norm = tipx * tipx + tipy * tipy + tipz * tipz;
        if (norm == 0.0) {
            return 0.0;
        }
        return tipx / norm * (x - ends[0].x) + tipy / norm * (y - ends[0].y) + tipz / norm * (z - ends[0].z);
    }

    public static ReactionBuilder.ComponentType determineType(DPoint3 point, DPoint3[] arrow) {
        double x = point.x;
        double y = point.y;
        double z = point.z;
        // Any component type other than agents or products, including reactants, maps to REACTANT.
        switch (RxnMoleculeUtil.determineComponentType(x, y, z, arrow)) {
            case RxnMolecule.AGENTS: {
                return ReactionBuilder.ComponentType.AGENT;
            }
            case RxnMolecule.PRODUCTS: {
                return ReactionBuilder.ComponentType.PRODUCT;
            }
        }
        return ReactionBuilder.ComponentType.REACTANT;
    }
}
