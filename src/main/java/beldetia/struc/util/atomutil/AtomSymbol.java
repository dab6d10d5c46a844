/*
 * Turns one atom into label text in one of two syntaxes, chosen in generate by bit 1 of options.
 * One is a bracketed query label in the style of SMARTS, with element or list, chirality, query
 * properties, charge and atom map. The other is a display label with TeX-like ^{...} superscripts
 * and _{...} subscripts, where AtomLabelDirection decides whether implicit hydrogens sit before,
 * after, above or below the symbol. GENERIC_HASH and the two display characters are set once in
 * the static block, before any label is built. Callers may pass a span array to learn where the
 * element symbol starts in the result and how long it is.
 */
package beldetia.struc.util.atomutil;

import beldetia.common.util.text.SimpleTeX;
import beldetia.struc.BondType;
import beldetia.struc.CTransform3D;
import beldetia.struc.MolAtom;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class AtomSymbol {

    /**
     * Public and not final, so the static block below can swap it for a plainer character when the
     * runtime check matches.
     */
    public static char RADICAL_CHAR = '\u2022';

    /**
     * Used only for a charge of exactly -1 in display labels; other negative charges use an
     * ordinary hyphen.
     */
    public static char NEGATIVE_CHARGE_CHAR = '\u2013';

    /**
     * Maps a generic pseudo-atom alias to the query text written in its place; filled once at
     * class load.
     */
    private static final Map<String, String> GENERIC_HASH = new HashMap<>();

    static {
        String jv = System.getProperty("java.version");
        if ((System.getProperty("os.name").startsWith("Windows") && (jv.startsWith("1.3"))) || jv.startsWith("1.1")) {
            RADICAL_CHAR = '\u00b7';
            NEGATIVE_CHARGE_CHAR = '-';
        }

        // Each newline-separated record is a two-character key field followed by its value, e.g.
        // "X F,Cl,Br,I" gives key "X" and value "F,Cl,Br,I". Keys such as "AH" and "MH" keep both
        // characters because trim removes only the padding space.
        StringTokenizer st = new StringTokenizer("AH*,#1\nQH#1,!#6\nX F,Cl,Br,I\nXHF,Cl,Br,I,#1\n" +
                "M !#1!#2!#5!#6!#7!#8!#9!#10!#14!#15!#16!#17!#18!#33!#34!#35!#36!#52!#53!#54!#85!#86\nMH" +
                "!#2!#5!#6!#7!#8!#9!#10!#14!#15!#16!#17!#18!#33!#34!#35!#36!#52!#53!#54!#85!#86\n", "\n");
        for (int i = 0; st.hasMoreTokens(); ++i) {
            String tok = st.nextToken();
            String key = tok.substring(0, 2).trim();
            String value = tok.substring(2);
            GENERIC_HASH.put(key, value);
        }
    }

    /**
     * A non-empty alias on a non-pseudo atom wins outright in display mode and skips all other
     * logic. With bit 1 set, aliases are ignored here and the bracket form is built instead. A
     * flags value of -1 means the atom's own flags are used.
     */
    public static String generate(MolAtom atom, int options, int flags, int[] span, CTransform3D T) {
        if (((options & 1) == 0)
                && atom.getAtno() != MolAtom.PSEUDO && (atom.getAliasstr() != null)) {
            String alias = atom.getAliasstr();

            if (!alias.equals("")) {
                return SimpleTeX.convertShort2TeX(alias, 0);
            }
        }

        StringBuffer sb = new StringBuffer();
        // A span[0] of -1 tells the caller that no symbol position was recorded, for example for a
        // dummy atom without chirality flags in bracket mode.
        if (span != null) {
            span[0] = -1;
        }

        boolean aro = false;
        // Aromatic bonds are looked for only when building a bracket label and bit 0x20 is clear;
        // aro then selects lowercase or "#n;a" element forms.
        if (((options & 1) != 0) && ((options & 0x20) == 0)) {
            for (int i = atom.getBondCount() - 1; i >= 0; --i) {
                if (atom.getBond(i).getType() == BondType.AROMATIC.ordinal()) {
                    aro = true;
                    break;
                }
            }
        }

        if (flags == -1) {
            flags = atom.getFlags();
        }


        if ((options & 1) != 0) {
            toStringSqBrackets(atom, sb, options, flags, span, aro);
            return sb.toString();
        }

        toStringNormal(atom, sb, options, flags, span, aro, T);
        return sb.toString();
    }

    /**
     * Generates a label for this atom in &#91;...&#93; format
     * with molecular query properties.
     */
    private static void toStringSqBrackets(MolAtom atom, StringBuffer sb,
                                           int options, int flags, int[] span, boolean aro) {

        sb.append('[');
        int atno = atom.getAtno();
        boolean lst = atno == MolAtom.LIST ||
                atno == MolAtom.NOTLIST;
        boolean not = atno == MolAtom.NOTLIST;
        String qs = atom.getQueryString();
        boolean hq = qs != null; // has explicit query string
        int arom = atom.getQueryAromaticity();

        /* auto compute 'arom' */
        if ((qs != null) && !not && (arom == 0)) {
            int octc = 4;
            if (MolAtom.numoxstatesOf(atno) > 0) {
                octc = Math.abs(MolAtom.oxstateOf(atno, 0));
            }

            int loc = atom.twicesumbonds(true, false);
            int chg = atom.getCharge();
            if (chg < 0) {
                chg = -chg;
            }

            int v = octc - loc / 2 - chg;
            // An "X" query property overrides the estimate: its value minus implicit H and bond
            // count, capped at 3. An explicit valence property then overrides both.
            if ((loc = atom.getQPropAsInt("X")) >= 0) {
                loc -= atom.getImplicitHcount();
                loc -= atom.getBondCount();
                v = loc > 1 ? 3 : loc;
            }
            if ((loc = atom.getValenceProp()) >= 0) {
                v = loc - atom.twicesumbonds(true, false) / 2;
            }
            if ((atno == 7) || (atno == 8) || (atno == 16)) {
                ++v;
            }
            // The generic hetero atom is excluded from the automatic arom = 3 setting.
            if (atno != MolAtom.HETERO) { // not for Q
                if (v > 2) {
                    arom = 3;
                }
            }
        }

        boolean ni = false;
        boolean wroteQ = false;
        int mn = atom.getMassno();
        if (mn != 0 && (options & 0x20) == 0) {
            sb.append(mn);
        }

        boolean dummy = atno == 0;
        int[] list = atom.getList();
        // Negated lists write "!" before every member and no separator, e.g. {6,7} gives "!C!N";
        // plain lists give "C,N". When arom is set, members become "#6,#7". span is overwritten
        // each pass, so it ends on the last member.
        if (lst && list != null) { // atom list
            for (int i = 0; i < list.length; ++i) {
                int lato = list[i];
                if (not) {
                    sb.append('!');
                }
                String s = MolAtom.symbolOf(lato);
                if (arom != 0) {
                    s = "#" + lato;
                }

                // With option 0x10, hydrogen members are rewritten to atomic-number form: "#1"
                // when negated, otherwise "#1A" or "#1a" keeping the aromatic case.
                if (((options & 0x10) != 0) &&
                        (s.equals("H") || s.equals("h"))) {
                    if (not) {
                        s = "#1";
                    } else if (s.equals("H")) {
                        s = "#1A";
                    } else if (s.equals("h")) {
                        s = "#1a";
                    }
                }

                if (span != null) {
                    span[0] = sb.length();
                    span[1] = s.length();
                }
                sb.append(s);

                if (i != list.length - 1) { // not the last element
                    if (!not) {
                        sb.append(',');
                    }
                }
            }

            switch (arom) {
                case 1:
                    sb.append(";a");
                    break;
                case 2:
                    sb.append(";A");
                    break;
            }
            ni = true;
        } else if (lst && list == null) {
            sb.append("*");
            ni = true;
        } else if (!dummy || (flags & 7) != 0) {
            int latno = atno; // new local 'atno'
            String generic = null;
            // A pseudo atom whose alias is a known generic key is written as that key's query
            // text, and lst is set so the later hydrogen and separator rules treat it like a list.
            if (latno == MolAtom.PSEUDO) {
                generic = GENERIC_HASH.get(atom.getAliasstr());
            }

            String s;
            if (generic != null) {
                s = generic;
                ni = true;
                lst = true;
            } else if (latno == MolAtom.ANY || latno == MolAtom.PSEUDO) { // 'A' atomic number or undefined generic
                s = "";
                if (!hq || (arom == 2) || (arom == 1)) {
                    if (((arom != 2) && (arom != 1)) || ((options & 0x20) != 0)) {
                        s = "*"; // no arom-spec or arom-spec but shouldn't display
                        ni = true;
                    }
                    if (arom == 2) {
                        s = "*;A";
                        ni = true;
                    } else if (arom == 1) {
                        s = "*;a";
                        ni = true;
                    }
                }
            } else if (latno == MolAtom.HETERO) { // Q
                s = "!#1!#6";
                ni = true;
            } else if (latno == MolAtom.RGROUP) { // 'R' atom
                final int rg = atom.getRgroup();
                s = "R" + rg;
                ni = true;
            } else {
                s = MolAtom.symbolOf(latno);
                // Aromatic context without explicit query aromaticity: lowercase when the element
                // is in the aromatic SMILES subset, or when 0x40 is set without 0x10; otherwise
                // "#n;a".
                if (aro && arom == 0) {
                    if ((((options & 0x10) == 0) && ((options & 0x40) != 0)) ||
                            MolAtom.isAromaticSMILESSubset(latno)) {
                        s = s.toLowerCase();
                    } else {
                        // element written in "#num" format
                        s = "#" + latno + ";a";
                    }
                } else if (arom == 1) {
                    s = "#" + latno + ";a";
                } else if (arom == 3 || (arom > 0 && ((options & 0x10) == 0))) {
                    s = "#" + latno;
                } else if (arom == 2) {
                    s = "#" + latno + ";A";
                }

                if (((options & 0x10) != 0) && s.equals("h")) {
                    s = "#1a";
                }

                ni = true;
            }

            if (span != null) {
                span[0] = sb.length();
                span[1] = s.length();
            }
            sb.append(s);
            // With options 0x20 and a query string, aliphatic aromaticity is appended right after
            // the symbol, preceded by ";" unless one already ends the text.
            if ((arom == 2) && ((options & 0x20) != 0) && hq) {
                if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ';') {
                    sb.append(";");
                }
                LabelHelper.appendQueryAromaticity(sb, arom);
            }
        }

        // addChiSyms returns true when it already wrote "H", which stops the hydrogen count below
        // from adding a second "H".
        boolean ci = addChiSyms(sb, atom.getBondCount(), flags,
                atom.getAtno());

        int chg = atom.getCharge();

        int im = atom.getNonQueryImplicitHcount();

        int hProp = atom.getQPropAsInt("H");
        // Decides whether a ";" separator precedes the hydrogen and query properties in query
        // output (options 0x10 or 0x20) for atoms with a valence property or query flag. In the
        // first branch it is added only when an H property exists on a list, negated list or
        // hetero atom; otherwise it is always added.
        if (ni && !dummy && ((options & 0x30) != 0) && (atom.getValenceProp() != -1 || atom.isQuery())) {

            if (((!lst && !not && (atno != MolAtom.HETERO) && (atno != MolAtom.ANY)) ||
                    (im <= 0 && chg == 0))
                    && !((atom.getValenceProp() >= 0) || (QueryUtil.hasQueryProp(atom, "Hac")))) {
                if ((hProp != -1) && (lst || not || (atno == MolAtom.HETERO))) {
                    sb.append(';');
                }
            } else {
                sb.append(';');
            }
        }
        // An explicit H query property takes precedence; implicit hydrogens are written only when
        // neither 0x10 nor 0x20 is set. Example: im 2 gives "H2", but after a chiral "H" only "2"
        // is added.
        if (hProp != -1) {
            if (!ci) {
                wroteQ |= LabelHelper.appendQProp(sb, 'H', hProp);
            }
        } else if (im > 0 && (options & 0x30) == 0) // implicit H's
        {
            if (!ci) {
                sb.append('H');
            }
            if (im > 1) {
                sb.append(im);
            }
        }

        wroteQ |= LabelHelper.appendQProp(sb, 'h', atom.getQPropAsInt("h"));

        if ((options & 0x30) != 0) {
            wroteQ |= LabelHelper.appendQProp(sb, 'v', atom.getValenceProp());
        }

        wroteQ |= LabelHelper.appendQProp(sb, 'X', atom.getQPropAsInt("X"));

        if ((options & 0x20) == 0) {
            int nr = atom.getQPropAsInt("rb");
            // The value -2 ("rb*") means count ring bonds. The SSSR bond set is packed 64 bonds
            // per long with the highest bit first, so bond 70 is word 1, mask 1L << 57.
            if (nr == -2) { // 'rb*': count the ring bonds
                nr = 0;
                if (atom.getParent() != null) {
                    long[] sssrb = atom.getParent().getSSSRBondSetInLong();
                    for (int i = atom.getBondCount() - 1; i >= 0; --i) {
                        int bi = atom.getParent().indexOf(atom.getBond(i));
                        if ((sssrb[bi / 64] & (1l << (63 - bi % 64))) != 0) {
                            ++nr;
                        }
                    }
                }
            }

            wroteQ |= LabelHelper.appendQProp(sb, 'x', nr);
        }
        wroteQ |= LabelHelper.appendQProp(sb, 'D', atom.getQPropAsInt("D"));
        wroteQ |= LabelHelper.appendQProp(sb, 'R', atom.getQPropAsInt("R"));
        wroteQ |= LabelHelper.appendQProp(sb, 'r', atom.getQPropAsInt("r"));

        if ((options & 0x20) == 0) {
            int degree = atom.getQPropAsInt("s");
            // Degree value -2 is resolved by counting ligands, skipping plain hydrogens but
            // keeping hydrogens with a mass number such as deuterium.
            if (degree == -2) {
                degree = 0;
                for (int i = atom.getBondCount() - 1; i >= 0; --i) {
                    MolAtom lig = atom.getLigand(i);
                    // try to count only heavy atoms
                    if (lig.getAtno() != 1 || lig.getMassno() != 0) {
                        ++degree;
                    }
                }
            }
            wroteQ |= LabelHelper.appendQProp(sb, 'D', degree);
            if (atom.getQPropAsInt("u") == 1) {
                sb.append("$([*,#1]=,#,:[*,#1])");
                wroteQ = true;
            }
        }

        // An aromaticity suffix is written for 0x20 output without a query string, or for negated
        // lists and the hetero atom. It is skipped under 0x10, for arom 3 and for the any-atom,
        // which already carries it in "*;a" or "*;A".
        if ((((options & 0x20) != 0) && !hq)
                || not || atno == MolAtom.HETERO) {

            if (arom != 0 && ((options & 0x10) == 0) && (arom != 3)
                    && (atno != MolAtom.ANY)) {
                if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ';') {
                    sb.append(";");
                }
                LabelHelper.appendQueryAromaticity(sb, arom);
            }
        }

        // Worked results: +1 "+", +2 "++", +3 "+3", -1 "-", -2 "--", -3 "-3"; the positive sign is
        // written first and any other magnitude follows as a number.
        if (chg != 0) {
            if (chg > 0) {
                sb.append('+');
            }
            if (chg == 2) {
                sb.append('+');
            } else if (chg == -2) {

                sb.append("--");
            } else if (chg == -1) {
                sb.append('-');
            } else if (chg != 1) {
                sb.append(chg);
            }
            wroteQ = true;
        }

        // The query string's first and last characters are dropped, so it must hold at least two
        // characters.
        if (hq) { // inlined query string passed through
            if ((wroteQ || ni) && sb.length() > 0
                    && sb.charAt(sb.length() - 1) != ';') {
                sb.append(";");
            }
            sb.append(qs.substring(1, qs.length() - 1));
        }

        // The atom map number lives in flag bits 18 to 27, giving 0 to 1023; e.g. flags = 5 << 18
        // appends ":5".
        int atomMap = (flags & 0xffc0000) >> 18;
        if (atomMap != 0) {
            sb.append(':');
            sb.append(String.valueOf(atomMap));
        }

        sb.append(']');
    }

    /**
     * Builds the display label. A line starting with a tab before a newline marks hydrogens drawn
     * below the symbol; a newline followed by a tab marks hydrogens drawn above it.
     */
    private static void toStringNormal(MolAtom atom, StringBuffer sb,
                                       int options, int flags, int[] span,
                                       boolean aro, CTransform3D T) {

        int atno = atom.getAtno();
        int orig_atno = atno;

        int mn = atom.getMassno();
        String sm;
        // The mass number is omitted when the isotope already has its own symbol.
        if (mn == 0 || atom.isSpecIsotopeSymbolUsed()) {
            sm = "";
        } else {
            sm = "^{" + mn + "}";
        }

        // Implicit hydrogens are drawn only when option bit 2 or 4 is set and the atom is not a
        // query atom.
        boolean implh = (options & 6) != 0 && !atom.isQuery();

        String s;
        if (atno == MolAtom.ANY) {
            s = "A";
        } else if (atno == MolAtom.RGROUP) { // 'R' atom
            int i = atom.getRgroup();
            if (i == 0) {
                s = "R";
            } else {
                s = "R" + i;
            }
        } else if (atno == MolAtom.PSEUDO) {
            s = atom.getSymbol();
            if (s == null) {
                s = "";
            }
        } else {
            s = atom.getSymbol();
        }

        // A dummy atom shows only its query properties and charge; the symbol s computed above is
        // never appended for it.
        if (orig_atno == 0) {
            LabelHelper.appendQProp(sb, 'v', atom.getValenceProp());
            LabelHelper.appendQProp(sb, 'X', atom.getQPropAsInt("X"));
            LabelHelper.appendQProp(sb, 'D', atom.getQPropAsInt("D"));
            LabelHelper.appendQProp(sb, 'R', atom.getQPropAsInt("R"));
            LabelHelper.appendQProp(sb, 'r', atom.getQPropAsInt("r"));
            LabelHelper.appendQProp(sb, 'H', atom.getQPropAsInt("H"));
            LabelHelper.appendQProp(sb, 'h', atom.getQPropAsInt("h"));
            LabelHelper.appendQProp(atom, sb, "u");
            appendQProp(sb, "rb", atom.getQPropAsInt("rb"));
            LabelHelper.appendQProp(sb, 's', atom.getQPropAsInt("s"));
            int aromat = atom.getQueryAromaticity();
            if (aromat != 0) {
                LabelHelper.appendQueryAromaticity(sb, aromat);
            }
        }

        int ch = 0;
        // Option bit 8 hides the charge.
        if ((options & 8) == 0) {
            ch = atom.getCharge();
        }

        int nonQueryIm = atom.getNonQueryImplicitHcount();
        int im = nonQueryIm;
        boolean show_h = true;

        // Option bit 4 folds explicit hydrogens into the drawn count and passes false for
        // allLigands, so hydrogen ligands are not weighted as heavy atoms when choosing the
        // direction.
        if ((options & 4) != 0) {
            im += atom.getExplicitHcount();
            show_h = false;
        }


        // 0: H after the symbol, 1: before, 2: below, 3: above
        int dir = AtomLabelDirection.getPreferredLabelDir0(atom, T, im, show_h);
        // Hydrogens placed below are moved above when the atom is charged and has more than one
        // non-query implicit hydrogen.
        if (dir == 2 && ch != 0 && nonQueryIm > 1) {
            dir = 3;
        }

        if (orig_atno != 0) {
            // Left-side layout writes charge, hydrogens, mass and symbol in that order; e.g. an
            // unbonded oxygen with two hydrogens and implh set gets direction 1 and becomes
            // "H_{2}O".
            if (dir == 1) {
                if (ch != 0) {
                    appendCharge(atom, sb, ch);
                }

                if (implh && im != 0) {
                    appendImplH(sb, im);
                }

                sb.append(sm);
                if (span != null) {
                    span[0] = sb.length();
                    span[1] = s.length();
                }
                sb.append(s);
            } else {
                if (implh && im != 0 && dir == 2) {
                    sb.append('\t'); // signal below
                    appendImplH(sb, im);
                    sb.append('\n');
                }
                sb.append(sm);
                if (span != null) {
                    span[0] = sb.length();
                    span[1] = s.length();
                }

                sb.append(s);
                if (implh && im != 0 && dir == 0) {
                    appendImplH(sb, im);
                }
                if (ch != 0) {
                    appendCharge(atom, sb, ch);
                }
                if (implh && im != 0 && dir == 3) {
                    sb.append('\n');
                    sb.append('\t'); // signal above
                    appendImplH(sb, im);
                }

            }
        } else if (ch != 0) {
            appendCharge(atom, sb, ch);
        }

        // span[2] reports hydrogen placement: 1 below, -1 above, 0 inline or not drawn.
        if (span != null) {
            if (!implh || im == 0 || ((dir != 2) && (dir != 3))) {
                span[2] = 0;
            } else {
                span[2] = (dir == 2) ? 1 : -1;
            }
        }
    }

    /**
     * 256 writes the bare name, 257 a "+", 255 a "-", and other non-negative values the number,
     * e.g. ("rb", 2) gives "rb2". -2 gives "rb*", and any other negative value writes nothing and
     * returns false.
     */
    private static boolean appendQProp(StringBuffer buf, String prop, int i) {
        if (i >= 0) {
            buf.append(prop);
            if (i != 256) {
                buf.append((i == 257) ? "+" : ((i == 255) ? "-" : String.valueOf(i)));
            }
            return true;
        }
        if (i == -2) { // written as "prop*"
            buf.append(prop + '*');
            return true;
        }
        return false;
    }

    /**
     * One hydrogen is "H"; more use a subscript, e.g. 3 gives "H_{3}".
     */
    private static void appendImplH(StringBuffer sb, int im) {
        sb.append('H');
        if (im > 1) {
            sb.append("_{");
            sb.append(im);
            sb.append('}');
        }
    }

    /**
     * The low three flag bits encode chirality: 1 gives "@", 2 gives "@@", 3 gives "@", and bit 4
     * adds "?", e.g. 5 gives "@?". Atoms with three bonds, other than N, P and S, also get "H" and
     * return true.
     */
    private static final boolean addChiSyms(StringBuffer sb, int bcn, int flags, int atno) {
        boolean ret = false;
        int k = flags & 7;
        if (k > 0) {
            sb.append("@");
            if ((k & 3) == 2) {
                sb.append("@");
            }
            if ((k & 4) == 4) {
                sb.append("?");
            }
            if (bcn == 3 && atno != 7 && atno != 15 && atno != 16) {
                sb.append("H");
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Multicenter atoms get the charge without superscript braces. Otherwise 2 gives "^{2+}", and
     * -1 gives the en-dash character in braces.
     */
    private static void appendCharge(MolAtom atom, StringBuffer buf, int c) {
        boolean plus = c > 0;
        char ch = plus ? '+' : ((c == -1) ? NEGATIVE_CHARGE_CHAR : '-');
        int absCharge = plus ? c : -c;

        if (atom.getAtno() != MolAtom.MULTICENTER) {
            buf.append("^{");
        }
        if (absCharge <= 1) {
            buf.append(ch);
        } else {
            buf.append(absCharge);
            buf.append(ch);
        }
        if (atom.getAtno() != MolAtom.MULTICENTER) {
            buf.append('}');
        }
    }
}
