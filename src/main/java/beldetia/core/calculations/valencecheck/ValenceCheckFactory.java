package beldetia.core.calculations.valencecheck;

import beldetia.core.calculations.ValenceCheck;

public final class ValenceCheckFactory {

    private static boolean old = false;

    /**
     * Creates a {@code ValenceCheckIFace}: the old ValenceCheck if enabled,
     * otherwise the new ValenceCalculator.
     * @return a {@code ValenceCheckIFace} instance
     */
    public static ValenceCheckIFace createValenceChecker() {
        // The old ValenceCheck is returned only while the static flag is true; otherwise the
        // ValenceCalculator is returned.
        if (old) {
            return new ValenceCheck();
        } else {
            return new ValenceCalculator();
        }
    }

}
