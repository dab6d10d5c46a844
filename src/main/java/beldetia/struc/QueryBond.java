package beldetia.struc;

/**
 * A bond that carries a query string.
 */
public class QueryBond extends MolBond {

    private static final long serialVersionUID = 1L;

    private final String querystr;

    /**
     * Creates a query bond.
     *
     * @param type the bond type, a {@link BondType} ordinal
     * @param querystr the query string
     */
    public QueryBond(MolAtom a1, MolAtom a2, int type, String querystr) {
        super(a1, a2, type);
        this.querystr = querystr;
    }

    /**
     * Returns the query string.
     */
    public String getQuerystr() {
        return querystr;
    }
}
