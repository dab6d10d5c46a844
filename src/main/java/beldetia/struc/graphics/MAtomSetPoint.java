package beldetia.struc.graphics;

import beldetia.struc.DPoint3;
import beldetia.struc.MPoint;
import beldetia.struc.MolAtom;

/**
 * A point tied to a set of atoms: the weighted centre of their locations, for example an atom,
 * the middle of a bond or a point between two atoms.
 */
public class MAtomSetPoint extends MPoint {

    private static final long serialVersionUID = 1L;

    private final MolAtom[] atoms;
    private final double[] weights;

    /**
     * Creates a point on the weighted centre of the atoms.
     *
     * @param atoms the atoms
     * @param weights the weight of each atom, or null for equal weights
     */
    public MAtomSetPoint(MolAtom[] atoms, double[] weights) {
        // The stored location is not used: it follows the atoms.
        super(0, 0);
        this.atoms = atoms;
        this.weights = weights;
    }

    /**
     * Returns the atoms.
     *
     * @return the atoms
     */
    public MolAtom[] getAtoms() {
        return atoms;
    }

    /**
     * Returns the weights of the atoms.
     *
     * @return the weights, or null if they are equal
     */
    public double[] getWeights() {
        return weights;
    }

    /**
     * Returns the weighted centre of the atoms' current locations.
     *
     * @return a new DPoint3
     */
    @Override
    public DPoint3 getLocation() {
        DPoint3 p = new DPoint3();
        double sum = 0;
        for (int i = 0; i < atoms.length; i++) {
            double w = (weights == null) ? 1 : weights[i];
            DPoint3 a = atoms[i].getLocation();
            p.x += w * a.x;
            p.y += w * a.y;
            p.z += w * a.z;
            sum += w;
        }
        p.x /= sum;
        p.y /= sum;
        p.z /= sum;
        return p;
    }
}
