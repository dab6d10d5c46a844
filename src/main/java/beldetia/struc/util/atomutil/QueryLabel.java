/*
 * Builds a label for a query atom from its atom list and its query properties, then appends the
 * atom's own query string. Properties go into a parenthesized, comma-separated group through
 * LabelHelper, whose return value says whether to add a comma. A final trimming step removes a
 * dangling comma or an empty group.
 */
package beldetia.struc.util.atomutil;

import beldetia.struc.MolAtom;

/**
 * A generator of marvin-understandable labels from the expressed query fields.
 */
public class QueryLabel {
    public static String generate(MolAtom atom) {
        String result;
        String querystring = atom.getQueryString();
        if (querystring == null) {
            querystring = "";
        }
        // Non-query atoms and R-group atoms return just their query string, with null turned into
        // "", but only when the valence property is negative; otherwise they go on to build a
        // label.
        if (!atom.isQuery() || atom.getAtno() == MolAtom.RGROUP) {
            if (atom.getValenceProp() < 0) return querystring;
        }
        StringBuffer sb = new StringBuffer();
        int atno = atom.getAtno();
        boolean hasList = false;
        if (atno == MolAtom.LIST || atno == MolAtom.NOTLIST) {
            hasList = true;
        }
        boolean simple = false;
        // Atom number 0 skips every property, leaving only the list part and the opening
        // parenthesis.
        if (atno == 0) {
            simple = true;
        }
        if (hasList) {
            boolean not = atno == MolAtom.NOTLIST;
            int[] list = atom.getList();
            if (not) {
                sb.append('!');
            }
            sb.append('[');
            if (list != null) {
                for (int i = 0; i < list.length; ++i) {
                    sb.append(MolAtom.symbolOf(list[i]));
                    if (i == list.length - 1) continue;
                    sb.append(',');
                }
            }
            sb.append(']');
        }
        // A comma separates the atom list from the property group that follows it.
        if (sb.length() > 0) {
            sb.append(",");
        }
        sb.append("(");
        if (!simple) {
            int valProp = atom.getValenceProp();
            int Hprop = atom.getQPropAsInt("H");
            boolean comma = false;
            // An Hprop of -1 means absent; appendQProp would also return false for -1.
            if (Hprop != -1) {
                comma = LabelHelper.appendQProp(sb, 'H', Hprop);
            }
            if (comma) {
                sb.append(',');
            }
            if (LabelHelper.appendQProp(sb, 'h', atom.getQPropAsInt("h"))) {
                sb.append(',');
            }
            if (LabelHelper.appendQProp(sb, 'v', valProp)) {
                sb.append(',');
            }
            if (LabelHelper.appendQProp(sb, 'X', atom.getQPropAsInt("X"))) {
                sb.append(',');
            }
            if (LabelHelper.appendQProp(sb, 'D', atom.getQPropAsInt("D"))) {
                sb.append(',');
            }
            if (LabelHelper.appendQProp(sb, 'R', atom.getQPropAsInt("R"))) {
                sb.append(',');
            }
            if (LabelHelper.appendQProp(sb, 'r', atom.getQPropAsInt("r"))) {
                sb.append(',');
            }
            if (LabelHelper.appendQProp(atom, sb, "rb")) {
                sb.append(',');
            }
            if (LabelHelper.appendQProp(atom, sb, "s")) {
                sb.append(',');
            }
            if (LabelHelper.appendQProp(atom, sb, "u")) {
                sb.append(',');
            }
            // Aromaticity 0 means none; the values 2, 1 and 3 become "A", "a" and "A,a".
            int aromatic = atom.getQueryAromaticity();
            if (aromatic != 0) {
                LabelHelper.appendQueryAromaticity(sb, aromatic);
                sb.append(",");
            }
        }
        // Traces of the cleanup: a buffer holding only "(" has length 1 and gives "". "[C,N],("
        // with no properties loses its last two characters to give "[C,N]". "(H2,R1," becomes
        // "(H2,R1)" when the trailing comma is swapped for a closing parenthesis.
        int len = sb.length();
        result = sb.toString();
        if (len == 1) {
            result = "";
        } else if (result.substring(len - 2, len).equals(",(")) {
            result = result.substring(0, len - 2);
        } else if (result.charAt(len - 1) == ',') {
            result = result.substring(0, len - 1) + ")";
        }
        // The query string is joined with a comma only when both parts are longer than one
        // character.
        if (result.length() > 1 && querystring.length() > 1) {
            result = result + ",";
        }
        return result + querystring;
    }
}
