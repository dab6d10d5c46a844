package beldetia.struc.graphics;

/**
 * The arrow of a reaction, from its tail towards the products. Types: 0 default,
 * 1 resonance, 2 retrosynthetic, 3 equilibrium.
 */
public class MRArrow extends MPolyline {

    private static final long serialVersionUID = 1L;

    private int type = 0;

    /**
     * Returns the arrow type.
     *
     * @return 0 default, 1 resonance, 2 retrosynthetic or 3 equilibrium
     */
    public int getType() {
        return type;
    }

    /**
     * Sets the arrow type.
     *
     * @param t 0 default, 1 resonance, 2 retrosynthetic or 3 equilibrium
     */
    public void setType(int t) {
        type = t;
    }
}
