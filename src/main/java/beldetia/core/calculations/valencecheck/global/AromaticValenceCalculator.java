/*
 * Declares an empty package-private class with no fields or methods.
 */
package beldetia.core.calculations.valencecheck.global;

class AromaticValenceCalculator {
}
