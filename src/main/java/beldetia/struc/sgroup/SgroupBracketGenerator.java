package beldetia.struc.sgroup;

import beldetia.struc.MPoint;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Sgroup;
import beldetia.struc.graphics.MBracket;

import java.util.List;

/**
 * Places the brackets of an S-group around its atoms.
 */
public class SgroupBracketGenerator {

    /**
     * Bond length assumed when the group atoms have no bonds.
     */
    private static final double DEFAULT_BOND_LENGTH = 1.54;

    /**
     * Places the brackets of the group on the rectangle that encloses its atoms in the xy plane,
     * widened on each side by half the mean length of the atoms' bonds. A group without
     * brackets gets one double square bracket; an empty group is left unchanged.
     *
     * @param sg the S-group
     * @param options no option bits are defined; callers pass 1
     */
    public static void generateBracketCoords(Sgroup sg, int options) {
        int n = sg.getAtomCount();
        if (n == 0) {
            return;
        }
        double minx = Double.MAX_VALUE;
        double miny = Double.MAX_VALUE;
        double maxx = -Double.MAX_VALUE;
        double maxy = -Double.MAX_VALUE;
        double len = 0;
        int nb = 0;
        for (int i = 0; i < n; i++) {
            MolAtom a = sg.getAtom(i);
            minx = Math.min(minx, a.getX());
            miny = Math.min(miny, a.getY());
            maxx = Math.max(maxx, a.getX());
            maxy = Math.max(maxy, a.getY());
            for (int j = 0; j < a.getBondCount(); j++) {
                MolBond b = a.getBond(j);
                len += b.getLength();
                nb++;
            }
        }
        double margin = (nb > 0 && len > 0 ? len / nb : DEFAULT_BOND_LENGTH) / 2;
        if (sg.getBracketCount() == 0) {
            sg.addBracket(new MBracket());
        }
        List<MBracket> brackets = sg.getBrackets();
        for (int i = 0; i < brackets.size(); i++) {
            brackets.get(i).setCorners(new MPoint(minx - margin, maxy + margin),
                    new MPoint(maxx + margin, miny - margin));
        }
    }
}
