package beldetia.core.calculations;

import beldetia.core.calculations.valencecheck.ValenceCalculator;

/**
 * The older valence checker. It is the same checker as {@link ValenceCalculator}.
 */
public class ValenceCheck extends ValenceCalculator {

    /**
     * Creates a checker with the default options.
     */
    public ValenceCheck() {
    }
}
