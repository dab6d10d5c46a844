package beldetia.formats;

import beldetia.core.spi.StructureExporterIface;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.PeriodicSystem;
import beldetia.struc.StereoType;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes a molecule as an MDL molfile (V2000), the one format the library exports.
 * Molecule loads this module by class name.
 */
public class StructureExporterUtil implements StructureExporterIface {

    /** The name of the molfile format. */
    public static final String MOL = "mol";

    private static final String NL = "\n";

    /**
     * Creates the exporter.
     */
    public StructureExporterUtil() {
    }

    /**
     * Exports the molecule as text.
     * @param m the molecule
     * @param format the format name, "mol"
     * @return the molfile text
     * @throws IOException if the format is not "mol"
     */
    public String exportToFormat(Molecule m, String format) throws IOException {
        if (!MOL.equals(format)) {
            throw new IOException("Unknown export format: " + format);
        }
        return toMolfile(m);
    }

    /**
     * Exports the molecule as bytes: the UTF-8 bytes of the text.
     * @param m the molecule
     * @param format the format name, "mol"
     * @return the bytes of the molfile text
     * @throws IOException if the format is not "mol"
     */
    public byte[] exportToBinFormat(Molecule m, String format) throws IOException {
        return exportToFormat(m, format).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Exports the molecule as an object: the molfile text.
     * @param m the molecule
     * @param format the format name, "mol"
     * @return the molfile text
     * @throws IOException if the format is not "mol"
     */
    public Object exportToObject(Molecule m, String format) throws IOException {
        return exportToFormat(m, format);
    }

    private static String toMolfile(Molecule m) {
        StringBuilder sb = new StringBuilder();
        int natoms = m.getAtomCount();
        int nbonds = m.getBondCount();

        // Header: name, program line (initials, program, date, dimension code), comment.
        sb.append(m.getName()).append(NL);
        String date = new SimpleDateFormat("MMddyyHHmm", Locale.US).format(new Date());
        sb.append("  Beldetia").append(date).append(m.getDim() == 3 ? "3D" : "2D").append(NL);
        sb.append(m.getComment()).append(NL);

        // Counts line: atoms, bonds, atom lists, obsolete, chiral flag, ..., version.
        sb.append(String.format(Locale.US, "%3d%3d  0  0%3d  0  0  0  0  0999 V2000",
                natoms, nbonds, m.isAbsStereo() ? 1 : 0)).append(NL);

        int nchg = 0;
        int niso = 0;
        int nrad = 0;
        // Atom list and alias lines of the properties block, written after the bond block.
        StringBuilder props = new StringBuilder();
        for (int i = 0; i < natoms; i++) {
            MolAtom a = m.getAtom(i);
            if (a.getCharge() != 0) {
                nchg++;
            }
            if (a.getMassno() != 0) {
                niso++;
            }
            if (radicalCode(a.getRadical()) != 0) {
                nrad++;
            }
            int[] list = a.getList();
            if (list != null && (a.getAtno() == MolAtom.LIST || a.getAtno() == MolAtom.NOTLIST)) {
                props.append(String.format(Locale.US, "M  ALS %3d%3d %s ", i + 1, list.length,
                        a.getAtno() == MolAtom.NOTLIST ? "T" : "F"));
                for (int j = 0; j < list.length; j++) {
                    props.append(String.format(Locale.US, "%-4s", MolAtom.symbolOf(list[j])));
                }
                props.append(NL);
            }
            // A pseudo atom's alias too long for the symbol field goes on an "A" line; that atom
            // and one without an alias get the symbol of their atomic number.
            String symbol = a.getSymbol();
            if (symbol != null && symbol.length() > 3) {
                props.append(String.format(Locale.US, "A  %3d", i + 1)).append(NL)
                        .append(symbol).append(NL);
            }
            if (symbol == null || symbol.length() > 3) {
                symbol = MolAtom.symbolOf(a.getAtno());
            }
            sb.append(String.format(Locale.US,
                    "%10.4f%10.4f%10.4f %-3s%2d%3d  0  0  0  0  0  0  0  0  0  0",
                    a.getX(), a.getY(), a.getZ(), symbol,
                    massDifference(a), chargeCode(a.getCharge()))).append(NL);
        }

        for (int i = 0; i < nbonds; i++) {
            MolBond b = m.getBond(i);
            int type = b.getType();
            // Type 0 is "any" bond, which the format numbers 8.
            if (type == 0) {
                type = 8;
            }
            sb.append(String.format(Locale.US, "%3d%3d%3d%3d  0  0  0",
                    m.indexOf(b.getAtom1()) + 1, m.indexOf(b.getAtom2()) + 1,
                    type, wedgeCode(b))).append(NL);
        }

        sb.append(props);
        if (nchg != 0) {
            appendPropertyLines(sb, m, "CHG", nchg);
        }
        if (niso != 0) {
            appendPropertyLines(sb, m, "ISO", niso);
        }
        if (nrad != 0) {
            appendPropertyLines(sb, m, "RAD", nrad);
        }
        sb.append("M  END").append(NL);
        return sb.toString();
    }

    /**
     * Appends "M  CHG", "M  ISO" or "M  RAD" lines, eight atoms a line at most.
     */
    private static void appendPropertyLines(StringBuilder sb, Molecule m, String name,
            int count) {
        int written = 0;
        for (int i = 0; i < m.getAtomCount(); i++) {
            MolAtom a = m.getAtom(i);
            int v = name.equals("CHG") ? a.getCharge()
                    : name.equals("ISO") ? a.getMassno() : radicalCode(a.getRadical());
            if (v == 0) {
                continue;
            }
            if (written % 8 == 0) {
                if (written != 0) {
                    sb.append(NL);
                }
                sb.append("M  ").append(name)
                        .append(String.format(Locale.US, "%3d", Math.min(8, count - written)));
            }
            sb.append(String.format(Locale.US, " %3d %3d", i + 1, v));
            written++;
        }
        sb.append(NL);
    }

    /**
     * The atom block's mass difference: mass number minus the rounded element mass,
     * 0 if there is no mass number or the difference is outside -3..4.
     */
    private static int massDifference(MolAtom a) {
        int massno = a.getMassno();
        if (massno == 0) {
            return 0;
        }
        int d = massno - (int) Math.round(PeriodicSystem.getMass(a.getAtno()));
        return d >= -3 && d <= 4 ? d : 0;
    }

    /**
     * The atom block's charge code: 1, 2, 3 for +3, +2, +1 and 5, 6, 7 for -1, -2, -3,
     * 0 for no charge or one the field cannot hold.
     */
    private static int chargeCode(int charge) {
        return charge >= -3 && charge <= 3 && charge != 0 ? 4 - charge : 0;
    }

    /**
     * The "M  RAD" code of a radical: 2 for a monovalent one (doublet), 1 for a divalent singlet
     * and 3 for a divalent triplet, 0 for none or any other radical.
     */
    private static int radicalCode(int radical) {
        return radical == 1 ? 2 : radical == 6 ? 1 : radical == 10 ? 3 : 0;
    }

    /**
     * The bond block's stereo code: 1 for a wedge up, 6 for a wedge down, else 0.
     */
    private static int wedgeCode(MolBond b) {
        int f = b.getFlags() & (StereoType.UP.getFlag() | StereoType.DOWN.getFlag());
        if (f == StereoType.UP.getFlag()) {
            return 1;
        } else if (f == StereoType.DOWN.getFlag()) {
            return 6;
        }
        return 0;
    }
}
