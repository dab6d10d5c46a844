/*
 * Holds static helpers that build the difference messages the differs return, and that read
 * S-group or leaving-group atom fields, giving an empty string when the atom is not of the needed
 * kind. A diff method calls getAttributeDifferenceString with a context and the two differing
 * values, and returns that string as its result.
 */
package beldetia.core.util.differ;

import beldetia.struc.MolAtom;
import beldetia.struc.sgroup.LeavingGroupAtom;
import beldetia.struc.sgroup.SgroupAtom;

/**
 * Provides helper methods for classes of the package.
 */
class DifferUtils {

    /**
     * Each value goes through String.valueOf, so null prints as "null". If either value is longer
     * than 10 characters, the platform line separator replaces the space. For example, context
     * "bond type" with 1 and 2 gives "Different bond type: +1, -2".
     */
    static String getAttributeDifferenceString(String context, String value1, String value2) {
        String v1 = String.valueOf(value1);
        String v2 = String.valueOf(value2);
        String s = (v1.length() > 10 || v2.length() > 10) ? System.getProperty("line.separator") : " ";
        return "Different " + context + ":" + s + "+" + v1 + "," + s + "-" + v2;
    }
    
    /**
     * The int, boolean, double and Object overloads only turn both values into text and pass them
     * on to the String version.
     */
    static String getAttributeDifferenceString(String context, int value1, int value2) {
        return getAttributeDifferenceString(context, String.valueOf(value1), String.valueOf(value2));
    }
    
    static String getAttributeDifferenceString(String context, boolean value1, boolean value2) {
        return getAttributeDifferenceString(context, String.valueOf(value1), String.valueOf(value2));
    }
    
    static String getAttributeDifferenceString(String context, double value1, double value2) {
        return getAttributeDifferenceString(context, String.valueOf(value1), String.valueOf(value2));
    }
    
    static String getAttributeDifferenceString(String context, Object value1, Object value2) {
        return getAttributeDifferenceString(context, String.valueOf(value1), String.valueOf(value2));
    }
	   
    static String getLabelCenter(MolAtom atom) {
        // The cast to SgroupAtom happens only when getAtno returns 135; every other atom gets an
        // empty string, and the two name getters below follow the same rule.
        if (atom.getAtno() == 135) {
            return Integer.toString(((SgroupAtom)atom).getLabelCenter());
        } else {
            return "";
        }
    }

    
    
    static String getLeftName(MolAtom atom) {
        if (atom.getAtno() == 135) {
            return ((SgroupAtom)atom).getLeftName();
        } else {
            return "";
        }
    }

    
    
    static String getRightName(MolAtom atom) {
        if (atom.getAtno() == 135) {
            return ((SgroupAtom)atom).getRightName();
        } else {
            return "";
        }
    }

    
    
    /**
     * A null atom gives an empty string. Otherwise each query property name is added with its
     * value as "(name, value)", so a single property a=2 gives "(a, 2)".
     */
    static String getQueryPropertyList(MolAtom atom) {
        if (atom != null) {
            String text = "";
            String[] names = atom.getQPropNames();
            for (String name : names) {
                text = text.concat("(" + name + ", " + atom.getQProp(name).toString() + ")");
            }
            return text;
        } else {
            return "";
        }
    }

    
    
    /**
     * Two nulls count as equal, and exactly one null counts as unequal.
     */
    static boolean equalsStrings(String o1, String o2) {
        if (o1 != null && o2 != null) {
            return o1.equals(o2);
        } else if (o1 == null && o2 == null) {
            return true;
        } else {
            return false;
        }
    }

    
    
    static String getAlternativeName(MolAtom atom) {
        if (atom instanceof LeavingGroupAtom) {
            return ((LeavingGroupAtom)atom).getAlternativeName();
        } else {
            return "";
        }
    }

    
    
    /**
     * The result is "true" or "false" for a LeavingGroupAtom and an empty string for any other
     * atom.
     */
    static String getRemovable(MolAtom atom) {
        String result = "";
        if (atom instanceof LeavingGroupAtom) {
            if (((LeavingGroupAtom)atom).isRemovable()) {
                result = "true";
            } else {
                result = "false";
            }
        }
        return result;
    }
    
}
