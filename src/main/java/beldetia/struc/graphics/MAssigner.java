package beldetia.struc.graphics;

/**
 * A line that carries an order number.
 */
public class MAssigner extends MPolyline {

    private static final long serialVersionUID = 1L;

    private final int order;

    /**
     * Creates a line with the given order number.
     *
     * @param order the order number
     */
    public MAssigner(int order) {
        this.order = order;
    }

    /**
     * Returns the order number.
     *
     * @return the order
     */
    public int getOrder() {
        return order;
    }
}
