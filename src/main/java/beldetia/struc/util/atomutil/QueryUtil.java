package beldetia.struc.util.atomutil;

import beldetia.struc.MolAtom;

import java.util.Set;

/**
 * A utility class for query atoms.
 */
public class QueryUtil {
    /**
     * Checks whether the given atom has a known query property that is not
     * contained in the given query string.
     */
    public static boolean hasQueryProp(MolAtom atom, String queryString) {
        // A null set means no properties, so the result is false.
        Set qpropset = atom.getQPropNameSet();
        if (qpropset == null) {
            return false;
        }
        for (String qprop : (Set<String>) qpropset) {
            if (qprop.length() == 1) {
                char aqp = qprop.charAt(0);
                // A one-letter property counts only if it is one of "HXDRrahsuc" and that letter
                // occurs nowhere in the query string.
                if (queryString.indexOf(aqp) >= 0 || "HXDRrahsuc".indexOf(aqp) == -1) continue;
                return true;
            }
            // "rb" is the only longer name checked. Any other multi-letter property is ignored.
            if (!"rb".equals(qprop) || queryString.indexOf("rb") >= 0) continue;
            return true;
        }
        return false;
    }
}
