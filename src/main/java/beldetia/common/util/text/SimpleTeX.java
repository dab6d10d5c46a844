package beldetia.common.util.text;

/**
 * Converts the short sub- and superscript notation of labels to the braced TeX-like markup that
 * the atom labels use.
 */
public class SimpleTeX {

    /**
     * Converts short sub- and superscripts to braced ones. After '_' a run of digits (or else one
     * character) becomes the subscript; after '^' a run of digits with an optional trailing sign
     * (or else one character) becomes the superscript. For example "SO_4^2-" gives
     * "SO_{4}^{2-}" and "NH_4^+" gives "NH_{4}^{+}". Already braced groups, and a '_' or '^' at the
     * end, are kept as they are.
     *
     * @param s the label in short notation
     * @param options reserved, pass 0
     * @return the label in braced notation
     */
    public static String convertShort2TeX(String s, int options) {
        int n = s.length();
        StringBuffer sb = new StringBuffer(n + 8);
        for (int i = 0; i < n; ++i) {
            char c = s.charAt(i);
            if ((c == '_' || c == '^') && i + 1 < n && s.charAt(i + 1) != '{') {
                int j = i + 1;
                while (j < n && Character.isDigit(s.charAt(j))) {
                    ++j;
                }
                if (c == '^' && j < n && (s.charAt(j) == '+' || s.charAt(j) == '-')) {
                    ++j;
                }
                if (j == i + 1) {
                    j = i + 2;
                }
                sb.append(c);
                sb.append('{');
                sb.append(s, i + 1, j);
                sb.append('}');
                i = j - 1;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
