/*
 * Formats query-atom properties into label text on a caller's StringBuffer. Each appendQProp
 * returns whether it wrote anything, so the caller knows when to add a separator. A value of -1
 * writes nothing and -2 writes '*'. In the char form, 255 writes '-', 256 writes the name alone
 * and 257 writes '+'.
 */
package beldetia.struc.util.atomutil;

import beldetia.struc.MolAtom;

class LabelHelper {
    static boolean appendQProp(StringBuffer sb, char prop, int val) {
        if (val == -1) {
            return false;
        }
        sb.append(prop);
        if (val == 256) {
            return true;
        }
        if (val == 255) {
            sb.append('-');
        } else if (val == 257) {
            sb.append('+');
        } else if (val >= 0) {
            String valStr = String.valueOf(val);
            sb.append(valStr);
        } else if (val == -2) {
            sb.append('*');
        }
        return true;
    }

    static boolean appendQProp(MolAtom atom, StringBuffer sb, String prop) {
        int val = atom.getQPropAsInt(prop);
        if (val == -1) {
            return false;
        }
        sb.append(prop);
        // The "u" property is written as its name alone, whatever its value.
        if (prop.equals("u")) {
            return true;
        }
        String valStr = val == -2 ? "*" : String.valueOf(val);
        sb.append(valStr);
        return true;
    }

    static void appendQueryAromaticity(StringBuffer sb, int aromaticity) {
        if (aromaticity == 2) {
            sb.append("A");
        } else if (aromaticity == 1) {
            sb.append("a");
        } else if (aromaticity == 3) {
            sb.append("A,a");
        }
    }
}
