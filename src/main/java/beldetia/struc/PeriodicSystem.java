/*
 * Loads a table of chemical elements and their isotopes and answers lookups by atomic number or by
 * symbol. Each static method of PeriodicSystem forwards, directly or through an overload, to one
 * PeriodicSystemInstance. That instance's constructor reads the element text, zipped or plain,
 * from the user's dotfile location or else from the bundled resource. The text fills parallel
 * arrays indexed by atomic number minus one. Isotope data comes from a separate binary file, read
 * only on the first call that needs it into arrays grouped by element. Category checks such as
 * metals or halogens are worked out from atomic-number ranges, the row thresholds and the
 * inherited getColumn.
 */
package beldetia.struc;

import beldetia.common.util.BasicEnvironment;
import beldetia.core.ChemConst;
import beldetia.util.DotfileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

public class PeriodicSystem extends ChemConst {

    /**
     * Classpath prefix for the bundled copies of both data files; the user-side files are opened
     * by bare name through DotfileUtil.
     */
    private static final String DIR = "/beldetia/";
    private static final String ELEMENT_FILE = "elements.zip";
    private static final String ELEMENT_FILE_UNCOMP = "elements.txt";
    private static final String ISOTOPE_FILE = "isotopes.data";

    /**
     * The isotope file must begin with this int, or reading stops with an IOException.
     */
    private static final int ISOTOPE_FILE_HEADER = -87949311;  // Header of ISOTOPE_FILE

    /**
     * Built during class initialization, so the element file is read the first time any member of
     * PeriodicSystem is used.
     */
    private static PeriodicSystemInstance INSTANCE = new PeriodicSystemInstance();

    // Basic data.

    static int indexOfIsotope(int atom, int iso)
    {
        // Returns a position in the isotope arrays, not a mass number; -1 means the element or
        // isotope is unknown.
        return INSTANCE.indexOfIsotope(atom, iso);
    }

    // Element data.

    public static int getElementCount()
    {
        return INSTANCE.getElementCount();
    }

    // Isotope data.

    public static int getIsotopeCount()
    {
        return INSTANCE.getIsotopeCount();
    }

    public static int getIsotopeCount(int e)
    {
        return INSTANCE.getIsotopeCount(e);
    }

    public static int getIsotope(int e, int i)
    {
        return INSTANCE.getIsotope(e, i);
    }

    // General data.

    public static String getName(int e)
    {
        return INSTANCE.getName(e);
    }

    public static String getSymbol(int e)
    {
        return INSTANCE.getSymbol(e);
    }

    public static double getMass(int atomicNumber)
    {
        // Isotope 0 selects the element's standard mass from the element file rather than a single
        // isotope's mass.
        return getMass(atomicNumber, 0);
    }

    public static double getMass(int atomicNumber, int isotope)
    {
        return INSTANCE.getMass(atomicNumber, isotope);
    }

    public static int getMassPrecision(int atomicNumber)
    {
        // As with getMass, isotope 0 selects the element file's precision.
        return getMassPrecision(atomicNumber, 0);
    }

    public static int getMassPrecision(int atomicNumber, int isotope)
    {
        return INSTANCE.getMassPrecision(atomicNumber, isotope);
    }

    public static double getAbundance(int atomicNumber, int isotope)
    {
        return INSTANCE.getAbundance(atomicNumber, isotope);
    }

    public static int getMostFrequentNaturalIsotope(int atomicNumber)
    {
        return INSTANCE.getMostFrequentNaturalIsotope(atomicNumber);
    }

    public static int getAtomicNumber(String symbol)
    {
        return INSTANCE.getAtomicNumber(symbol);
    }

    public static int findAtomicNumber(String symbol) throws IllegalArgumentException
    {
        return INSTANCE.findAtomicNumber(symbol);
    }

    public static boolean isAtomicSymbol(String symbol)
    {
        return INSTANCE.isAtomicSymbol(symbol);
    }

    public static double getAtomicRadius(int e)
    {
        return INSTANCE.getAtomicRadius(e);
    }

    public static double getCovalentRadius(int e)
    {
        // Bond order 1 selects the single-bond radius.
        return getCovalentRadius(e, 1);
    }

    public static double getCovalentRadius(int e, int bond)
    {
        return INSTANCE.getCovalentRadius(e, bond);
    }

    public static double getVanDerWaalsRadius(int e)
    {
        return INSTANCE.getVanDerWaalsRadius(e);
    }

    // Categories

    public static int getRow(int e)
    {
        return INSTANCE.getRow(e);
    }

    public static boolean isMetal(int e)
    {
        return INSTANCE.isMetal(e);
    }

    public static boolean isAlkaliMetal(int e)
    {
        return INSTANCE.isAlkaliMetal(e);
    }

    public static boolean isAlkalineEarthMetal(int e)
    {
        return INSTANCE.isAlkalineEarthMetal(e);
    }

    public static boolean isOtherMetal(int e)
    {
        return INSTANCE.isOtherMetal(e);
    }

    public static boolean isTransitionMetal(int e)
    {
        return INSTANCE.isTransitionMetal(e);
    }

    public static boolean isLanthanideMetal(int e)
    {
        return INSTANCE.isLanthanideMetal(e);
    }

    public static boolean isActinideMetal(int e)
    {
        return INSTANCE.isActinideMetal(e);
    }

    public static boolean isMetalloid(int e)
    {
        return INSTANCE.isMetalloid(e);
    }

    public static boolean isHalogen(int e)
    {
        return INSTANCE.isHalogen(e);
    }

    public static boolean isNobleGas(int e)
    {
        return INSTANCE.isNobleGas(e);
    }

    private static class PeriodicSystemInstance extends ChemConst {

        private String[] ELEMENT_NAME;
        private String[] ELEMENT_SYMBOL;
        private double[] ELEMENT_MASS;
        private int[] ELEMENT_MASS_PRECISION;
        private double[] ATOMIC_RADIUS;
        private double[] COVALENT_RADIUS_SINGLE;
        private double[] COVALENT_RADIUS_DOUBLE;
        private double[] COVALENT_RADIUS_TRIPLE;
        private double[] VANDERWAALS_RADIUS;
        private int[] ATOMIC_NUMBER_1;
        private int[] ATOMIC_NUMBER_2;

        /* loaded lazily on first use */
        private IsotopeDataHolder isotopeData = null;

        /**
         * Builds the holder on first call and reuses it afterwards. It cannot be built inside the
         * constructor, because readIsotopes asks the static INSTANCE for the element count, and
         * INSTANCE is still null while the constructor runs.
         */
        public IsotopeDataHolder getIsotopeDataHolder() {
            if (isotopeData == null){
                isotopeData = new IsotopeDataHolder();
            }
            return isotopeData;
        }

        /**
         * Source order is the user's zipped file, then the user's plain text file, then the
         * bundled zip. Only the two user sources set userSpecified, which decides later whether a
         * read error is thrown or only printed.
         */
        private PeriodicSystemInstance()
        {
            InputStream is = null;
            boolean userSpecified = false;
            try {
                is = new ZipInputStream(
                        DotfileUtil.open(ELEMENT_FILE));
                ((ZipInputStream)is).getNextEntry();
                // Set only after getNextEntry succeeds; a zip that opens but has no readable entry
                // falls through to the plain text attempt.
                userSpecified = true;
            } catch (Exception e) {
                try {
                    is = (DotfileUtil.open(ELEMENT_FILE_UNCOMP));
                    userSpecified = true;
                } catch (IOException e1) {}
            }
            // Neither user file could be opened, so the bundled zip is used, positioned at its
            // first entry.
            if (is == null) {
                is = new ZipInputStream(
                        BasicEnvironment.getResourceAsStream(
                                PeriodicSystem.class, DIR + ELEMENT_FILE));
                try {
                    ((ZipInputStream)is).getNextEntry();
                }
                catch (IOException ignore) {
                    // should not happen
                }
            }
            readElements(is, userSpecified);
        }

        /**
         * Expected layout: a line with the element count, one ignored line, then one tab-separated
         * row per element holding atomic number, symbol, name, mass, atomic radius, van der Waals
         * radius, and single, double and triple covalent radii.
         */
        private void readElements(InputStream is, boolean userSpecified)
        {
            int e = 0;
            try {
                BufferedReader r = new BufferedReader(
                        new InputStreamReader(is));
                try {

                    String s = r.readLine();
                    // An empty stream ends up in the catch below like any other read error.
                    if (s == null) throw new FileNotFoundException();
                    int elemCnt = Integer.parseInt(s.trim());
                    // The second line is read and discarded before the element rows.
                    s = r.readLine();

                    ELEMENT_NAME = new String[elemCnt];
                    ELEMENT_SYMBOL = new String[elemCnt];
                    ELEMENT_MASS = new double[elemCnt];
                    ELEMENT_MASS_PRECISION = new int[elemCnt];
                    ATOMIC_RADIUS = new double[elemCnt];
                    VANDERWAALS_RADIUS = new double[elemCnt];
                    COVALENT_RADIUS_SINGLE = new double[elemCnt];
                    COVALENT_RADIUS_DOUBLE = new double[elemCnt];
                    COVALENT_RADIUS_TRIPLE = new double[elemCnt];

                    for (e = 0; e < elemCnt; e++) {

                        s = r.readLine();
                        if (s == null) throw new EOFException();
                        StringTokenizer st = new StringTokenizer(s, "\t");

                        // The slot comes from the row's own atomic number, so rows may appear in
                        // any order. A number outside 1..count throws into the catch. A repeated
                        // number leaves another slot null, and the symbol loop below then throws
                        // on it.
                        int i = Integer.parseInt(st.nextToken()) - 1;
                        ELEMENT_SYMBOL[i] = st.nextToken();
                        ELEMENT_NAME[i] = st.nextToken();
                        String s1 = st.nextToken().trim();
                        // Counts the digits after the decimal point: "12.0107" has length 7 with
                        // the point at index 2, giving 4. Without a point, the result is 0.
                        ELEMENT_MASS_PRECISION[i] = s1.indexOf('.') < 0 ? 0 : s1.length()
                            - s1.indexOf('.') - 1;
                        ELEMENT_MASS[i] = Double.valueOf(s1).doubleValue();
                        ATOMIC_RADIUS[i] = Double.valueOf(st.nextToken()).
                            doubleValue();
                        VANDERWAALS_RADIUS[i] = Double.valueOf(st.nextToken()).
                            doubleValue();
                        COVALENT_RADIUS_SINGLE[i] = Double.valueOf(st.nextToken()).
                            doubleValue();
                        COVALENT_RADIUS_DOUBLE[i] = Double.valueOf(st.nextToken()).
                            doubleValue();
                        COVALENT_RADIUS_TRIPLE[i] = Double.valueOf(st.nextToken()).
                            doubleValue();
                    }

                    // Builds lookup tables keyed by symbol letters, with -1 marking an unused key.
                    // One-letter symbols use the first letter's offset from 'A'. Two-letter
                    // symbols use that offset times 26 plus the second letter's offset from 'a'.
                    ATOMIC_NUMBER_1 = new int[26];
                    for (int i = 0; i < ATOMIC_NUMBER_1.length; i++)
                        ATOMIC_NUMBER_1[i] = -1;
                    ATOMIC_NUMBER_2 = new int[26 * 26];
                    for (int i = 0; i < ATOMIC_NUMBER_2.length; i++)
                        ATOMIC_NUMBER_2[i] = -1;

                    // Elements are visited in atomic-number order, so a later element overwrites
                    // an earlier one on the same key. The D and T entries set afterwards override
                    // whatever the file placed at those letters.
                    for (int i = 0; i < ELEMENT_SYMBOL.length; i++) {
                        int j = ((int)ELEMENT_SYMBOL[i].charAt(0)) - ((int)'A');
                        if (ELEMENT_SYMBOL[i].length() == 1)
                            ATOMIC_NUMBER_1[j] = i + 1;
                        if (ELEMENT_SYMBOL[i].length() == 2) {
                            // For "Na": 'N' gives 13 and 'a' gives 0, so the slot is 13 * 26 + 0 =
                            // 338, which holds the element's atomic number.
                            ATOMIC_NUMBER_2[j * 26
                                            + (((int)ELEMENT_SYMBOL[i].
                                                    charAt(1)) - ((int)'a'))]
                                            = i + 1;
                        }
                    }

                    // isotope symbols of hydrogen

                    ATOMIC_NUMBER_1[3] = 1;  // D (deuterium)
                    ATOMIC_NUMBER_1[19] = 1; // T (tritium)

                } finally {
                    r.close();
                }

            } catch (Exception e1) {
                // A broken user file stops class initialization with a RuntimeException. A broken
                // bundled file only prints, leaving any array not yet reached null.
                if (userSpecified) {
                    throw new RuntimeException("Error during reading user specified elements file. Check user_home/beldetia/elements.zip", e1);
                }
                else {
                    e1.printStackTrace();
                }
            }

        }

        /**
         * Isotope arrays are indexed by the isotope's position in the file. ISOTOPE_COUNT,
         * ISOTOPE_POSITION and MOST_FREQUENT_NATURAL_ISOTOPE are indexed by atomic number minus
         * one. Each element's isotopes form one contiguous run, starting at ISOTOPE_POSITION with
         * ISOTOPE_COUNT entries.
         */
        private class IsotopeDataHolder {

            double[] ISOTOPE_MASS;
            int[] ISOTOPE_MASS_PRECISION;
            int[] ISOTOPE_NEUTRON;
            double[] ISOTOPE_ABUNDANCE;
            int[] ISOTOPE_COUNT;
            int[] ISOTOPE_POSITION;
            /**
             * Holds the isotope position whose abundance is exactly 100.0, or -1 when no isotope
             * of the element has that value.
             */
            int[] MOST_FREQUENT_NATURAL_ISOTOPE;


            public IsotopeDataHolder(){
                InputStream is = null;
                boolean userSpecified = true;
                try {
                    is = new BufferedInputStream(DotfileUtil.open(ISOTOPE_FILE));
                    userSpecified = true;
                } catch (Exception e) {}
                // No user file could be opened, so the bundled resource is read and errors in it
                // are only printed.
                if(is == null) {
                    userSpecified = false;
                    is = BasicEnvironment.getResourceAsStream(PeriodicSystem.class, DIR + ISOTOPE_FILE);
                }
                if(is.markSupported()) {
                    is.mark(4);
                }
                // Tries gzip first. If the stream is not gzip, it rewinds when a mark exists, which
                // the user's file always has, and otherwise reopens the bundled resource.
                try {
                    is = new GZIPInputStream(is);
                } catch(IOException ioe) {
                    // may be it's not a gzip stream
                    if(is.markSupported()) {
                        try {
                            is.reset();
                        } catch(IOException ioe2) {}
                    } else {
                        is = BasicEnvironment.getResourceAsStream(PeriodicSystem.class, DIR + ISOTOPE_FILE);
                    }
                }
                // At this point is is either a gzip-decoding stream or the raw, rewound or
                // reopened stream.
                readIsotopes(is, userSpecified);
            }

            /**
             * Binary layout after the header is an unsigned short isotope count, then one record
             * per isotope. Each record holds a flag byte, a neutron byte only on a new element, a
             * mass int, and an abundance int only when the stable flag is set.
             */
            void readIsotopes(InputStream is, boolean userSpecified) {

                int e = 0;
                // Taken from the already loaded element table, so every element gets a count,
                // position and most-frequent slot even if the file lists no isotopes for it.
                int elemCnt = PeriodicSystem.getElementCount();
                DataInputStream dis = null;
                try {
                    dis = new DataInputStream(is);
                    try {

                        // read header
                        int header = dis.readInt();
                        if (header != ISOTOPE_FILE_HEADER) {
                            throw new IOException("Malformed " + ISOTOPE_FILE + " file. You might need to recreate " +
                                ISOTOPE_FILE + " file, and/or clean the client side Java cache.");
                        }

                        // init isotope data
                        int isoCnt = dis.readShort() & 0xFFFF;
                        // The count was masked with 0xFFFF, so it is read as unsigned, 0 to 65535.
                        ISOTOPE_MASS = new double[isoCnt];
                        ISOTOPE_MASS_PRECISION = new int[isoCnt];
                        ISOTOPE_NEUTRON = new int[isoCnt];
                        ISOTOPE_ABUNDANCE = new double[isoCnt];
                        ISOTOPE_COUNT = new int[elemCnt];
                        ISOTOPE_POSITION = new int[elemCnt];
                        MOST_FREQUENT_NATURAL_ISOTOPE = new int[elemCnt];

                        // Starts every element at "none" so that only a 100.0 abundance below can
                        // set a value.
                        for (e = 0; e < elemCnt; e++) {
                            MOST_FREQUENT_NATURAL_ISOTOPE[e] = -1;
                        }

                        // a is the current atomic number and n the current neutron count; both
                        // carry over between records. Elements must therefore appear in order 1,
                        // 2, 3 and so on, and the first record must set the new-element flag, or
                        // aindex becomes -1 and the read fails into the catch.
                        int a = 0;
                        int n = 0;
                        for (int i = 0; i < isoCnt; i++) {

                            // read flags
                            int flags = dis.readByte();
                            // Bit 0 starts the next element and reads its first neutron count as
                            // an unsigned byte. Without it, the record is the same element with
                            // one more neutron.
                            if ((flags & 0x1) != 0) { // new atom
                                a = a + 1;
                                n = dis.readByte() & 0xFF;
                            } else {
                                n = n + 1;
                            }

                            // read mass
                            int rnd = dis.readInt();
                            // The stored int is the offset from the mass number in units of 1/2e9,
                            // shifted by 1/8. For a = 6, n = 6 and rnd = 250,000,000: 12 + 0.125 -
                            // 0.125 = 12.0.
                            double m = a + n + rnd / 2.0e9 - 1.0 / 8.0;

                            double percent = 0;
                            // Bit 1 marks a stored abundance in units of 1e-7 percent, so
                            // 1,000,000,000 reads as 100.0. Records without it keep 0.
                            if ((flags & 0x2) != 0) // stable
                                percent = dis.readInt() / 1.0e7;

                            int aindex = a - 1;
                            // The first isotope seen for an element fixes where its run starts;
                            // later ones only raise the count.
                            if (ISOTOPE_COUNT[aindex] == 0)
                                ISOTOPE_POSITION[aindex] = i;
                            ISOTOPE_COUNT[aindex]++;

                            ISOTOPE_NEUTRON[i] = n;
                            // Bits 2 to 5 of the flag byte hold the mass precision, giving 0 to
                            // 15.
                            ISOTOPE_MASS_PRECISION[i] = ((flags >> 2) & 0x0F);
                            ISOTOPE_MASS[i] = m;
                            ISOTOPE_ABUNDANCE[i] = percent;
                            // Exact comparison: only an abundance stored as exactly 1,000,000,000
                            // marks the element's most frequent isotope.
                            if (ISOTOPE_ABUNDANCE[i] == 100.0) {
                                MOST_FREQUENT_NATURAL_ISOTOPE[aindex] = i;
                            }
                        }
                    } finally {
                        dis.close();
                    }
                } catch (Exception e1) {
                    // A read failure of the user's file surfaces as a RuntimeException; one of the
                    // bundled data is only printed.
                    if (userSpecified) {
                        throw new RuntimeException("Error during reading user specified isotopes file. Check user_home/beldetia/isotopes.data", e1);
                    }
                    else {
                        e1.printStackTrace();
                    }
                }
            }

        }


        /**
         * Here iso is a mass number. The method scans the element's run for the entry whose
         * neutron count plus the atomic number matches it. For atom 6 and iso 13, it looks for 7
         * neutrons and returns that entry's array position.
         */
        int indexOfIsotope(int atom, int iso)
        {
            if (atom > 0 && atom <= getElementCount()) {
                for (int i = 0; i < getIsotopeDataHolder().ISOTOPE_COUNT[atom - 1]; i++) {
                    if (atom + getIsotopeDataHolder().ISOTOPE_NEUTRON[getIsotopeDataHolder().ISOTOPE_POSITION[atom - 1] + i] == iso)
                        return getIsotopeDataHolder().ISOTOPE_POSITION[atom - 1] + i;
                }
            }
            return -1;
        }


        public int getElementCount()
        {
            // The element count is the number of rows declared on the element file's first line.
            return ELEMENT_SYMBOL.length;
        }

        public int getIsotopeCount()
        {
            // Forces the isotope file to load. The result is the total number of records in the
            // file.
            return getIsotopeDataHolder().ISOTOPE_NEUTRON.length;
        }

        public int getIsotopeCount(int e)
        {
            // Out-of-range elements report 0 isotopes instead of throwing.
            if (e > 0 && e <= getElementCount())
                return getIsotopeDataHolder().ISOTOPE_COUNT[e - 1];
            else
                return 0;
        }

        public int getIsotope(int e, int i)
        {
            // Returns the mass number (protons plus neutrons) of the element's i-th isotope in
            // file order, or 0 for any out-of-range argument.
            if (e > 0 && e <= getElementCount()) {
                if (i >= 0 && i < getIsotopeCount(e))
                    return e + getIsotopeDataHolder().ISOTOPE_NEUTRON[getIsotopeDataHolder().ISOTOPE_POSITION[e - 1]
                                                          + i];
                else
                    return 0;
            } else
                return 0;
        }

        public String getName(int e)
        {
            if (e > 0 && e <= getElementCount())
                return ELEMENT_NAME[e - 1];
            else
                return "";
        }

        public String getSymbol(int e)
        {
            if (e > 0 && e <= getElementCount())
                return ELEMENT_SYMBOL[e - 1];
            else
                return "";
        }

        public double getMass(int atomicNumber)
        {
            return getMass(atomicNumber, 0);
        }

        public double getMass(int atomicNumber, int isotope)
        {
            // Isotope 0 returns the element mass from the element file without touching isotope
            // data. Any other value is a mass number looked up through indexOfIsotope, and an
            // unknown one gives 0.0.
            if (atomicNumber > 0 && atomicNumber <= getElementCount()) {
                if (isotope == 0)
                    return ELEMENT_MASS[atomicNumber - 1];
                else
                    return indexOfIsotope(atomicNumber, isotope) != -1 ?
                            getIsotopeDataHolder().ISOTOPE_MASS[indexOfIsotope(atomicNumber, isotope)] : 0.0;
            } else
                return 0.0;
        }

        public int getMassPrecision(int atomicNumber)
        {
            return getMassPrecision(atomicNumber, 0);
        }

        public int getMassPrecision(int atomicNumber, int isotope)
        {
            // Same selection as getMass, returning the decimal-place count stored for the element
            // or the 4-bit precision stored for the isotope.
            if (atomicNumber > 0 && atomicNumber <= getElementCount()) {
                if (isotope == 0)
                    return ELEMENT_MASS_PRECISION[atomicNumber - 1];
                else
                    return indexOfIsotope(atomicNumber, isotope) != -1 ?
                            getIsotopeDataHolder().ISOTOPE_MASS_PRECISION[indexOfIsotope(atomicNumber, isotope)] : 0;
            } else
                return 0;
        }

        public double getAbundance(int atomicNumber, int isotope)
        {
            // Range checking is left to indexOfIsotope, which returns -1 for a bad element; that
            // yields 0.
            int i = indexOfIsotope(atomicNumber, isotope);
            return i != -1 ? getIsotopeDataHolder().ISOTOPE_ABUNDANCE[i] : 0;
        }

        public int getMostFrequentNaturalIsotope(int e)
        {
            int i = -1;
            // Returns a mass number, not a position. An element with no 100.0-abundance isotope,
            // or one out of range, gives 0.
            if (e > 0 && e <= getElementCount())
                i = getIsotopeDataHolder().MOST_FREQUENT_NATURAL_ISOTOPE[e - 1];
            return i != -1 ? e + getIsotopeDataHolder().ISOTOPE_NEUTRON[i] : 0;
        }

        public int getAtomicNumber(String symbol)
        {
            // Only one- and two-character symbols can match; anything else, including null, gives
            // -1.
            if (symbol == null || symbol.length() < 1 || symbol.length() > 2)
                return -1;

            int i = -1;
            int j = symbol.charAt(0);

            // Each letter is folded to an offset 0 to 25 regardless of case, so "na", "NA" and
            // "Na" all reach the same slot. Characters outside A to Z and a to z give -1.
            if (j > 'A' - 1 && j < 'Z' + 1)
                i = j - ((int)'A');
            else if (j > 'a' - 1 && j < 'z' + 1)
                i = j - ((int)'a');
            else
                return -1;

            if (symbol.length() == 1)
                return ATOMIC_NUMBER_1[i];

            j = symbol.charAt(1);

            if (j > 'A' - 1 && j < 'Z' + 1)
                j -= ((int)'A');
            else if (j > 'a' - 1 && j < 'z' + 1)
                j -= ((int)'a');
            else
                return -1;

            // A key no element filled still holds -1, so unknown pairs such as "Qq" return -1.
            return ATOMIC_NUMBER_2[i * 26 + j];
        }

        public int findAtomicNumber(String symbol) throws IllegalArgumentException
        {
            // Turns the -1 from getAtomicNumber into an IllegalArgumentException naming the
            // symbol.
            int atomicNumber = getAtomicNumber(symbol);
            if (atomicNumber < 0) {
                throw new IllegalArgumentException("Unknown chemical element: " + symbol);
            }
            return atomicNumber;
        }

        public boolean isAtomicSymbol(String symbol)
        {
            if (getAtomicNumber(symbol) < 0) {
                return false;
            } else {
                return true;
            }
        }

        public double getAtomicRadius(int e)
        {
            double radius = 0.0;
            if (e > 0 && e <= getElementCount())
                radius = ATOMIC_RADIUS[e - 1];
            // A radius of 0.0, from an out-of-range element or a zero in the file, falls back to
            // 1.50.
            if (radius != 0.0)
                return radius;
            else
                return 1.50;
        }

        public double getCovalentRadius(int e)
        {
            return getCovalentRadius(e, 1);
        }

        public double getCovalentRadius(int e, int bond)
        {
            double radius = 0.0;
            if (e > 0 && e <= getElementCount()) {
                // Bond orders 2 and 3 choose the double and triple radii; every other value,
                // including 0 or negatives, uses the single radius.
                switch (bond) {
                case 2:
                    radius = COVALENT_RADIUS_DOUBLE[e - 1];
                    break;
                case 3:
                    radius = COVALENT_RADIUS_TRIPLE[e - 1];
                    break;
                default:
                    radius = COVALENT_RADIUS_SINGLE[e - 1];
                    break;
                }
            }
            if (radius != 0.0)
                return radius;
            else
                return 1.50;
        }

        public double getVanDerWaalsRadius(int e)
        {
            double radius = 0.0;
            if (e > 0 && e <= getElementCount())
                radius = VANDERWAALS_RADIUS[e - 1];
            // Falls back to 2.0 instead of the 1.50 used by the other radii.
            if (radius != 0.0)
                return radius;
            else
                return 2.0;
        }

        /**
         * Rows end at atomic numbers 2, 10, 18, 36, 54, 86 and 118; for example, 26 lies above 18
         * and at most 36, so it returns 4. Numbers beyond the loaded element count give 0.
         */
        public int getRow(int e)
        {
            if (e < 1 || e > getElementCount())
                return 0;
            if (e <= 2)
                return 1;
            if (e <= 10)
                return 2;
            if (e <= 18)
                return 3;
            if (e <= 36)
                return 4;
            if (e <= 54)
                return 5;
            if (e <= 86)
                return 6;
            if (e <= 118)
                return 7;
            return 0;
        }

        /**
         * Returns true for atomic numbers 3–4, 11–13, 19–32, 37–51, 55–84 and 87–109, and false
         * otherwise. For example, 33 passes every test down to "> 32" and returns false. The
         * element count is not consulted.
         */
        public boolean isMetal(int e)
        {
            if (e > 109)
                return false;
            if (e > 86)
                return true;
            if (e > 84)
                return false;
            if (e > 54)
                return true;
            if (e > 51)
                return false;
            if (e > 36)
                return true;
            if (e > 32)
                return false;
            if (e > 18)
                return true;
            if (e > 13)
                return false;
            if (e > 10)
                return true;
            if (e > 4)
                return false;
            if (e >= 3)
                return true;
            return false;
        }

        public boolean isAlkaliMetal(int e)
        {
            if (e >= 6 && e <= 8) // atomic numbers of CNO
                return false;
            // Hydrogen shares column 1 but is excluded explicitly.
            return getColumn(e) == 1 && e != 1;
        }

        public boolean isAlkalineEarthMetal(int e)
        {
            if (e >= 6 && e <= 8) // atomic numbers of CNO
                return false;
            return getColumn(e) == 2;
        }

        public boolean isOtherMetal(int e)
        {
            if (e >= 6 && e <= 8) // atomic numbers of CNO
                return false;
            int r = getRow(e);
            int c = getColumn(e);
            // Only rows 3 and below and columns 13 to 15 can qualify. Rows 3–4 count only column
            // 13, row 5 counts columns 13–14, row 6 counts all three, and row 7 counts none.
            if (r < 3)
                return false;
            if (c < 13 || c > 15)
                return false;

            if (r <= 4 && c == 13)
                return true;
            if (r == 5 && c != 15)
                return true;
            if (r == 6)
                return true;
            return false;
        }

        public boolean isTransitionMetal(int e)
        {
            if (e >= 6 && e <= 8) // atomic numbers of CNO
                return false;
            int r = getRow(e);
            int c = getColumn(e);
            // Columns 3 to 12 qualify, except column 3 in rows 6 and 7.
            if (c <= 2 || c >= 13)
                return false;
            if (r == 6 || r == 7) {
                if (c == 3)
                    return false; // La-Yb, Ac-No, not transition metal
            }
            return true;
        }

        public boolean isLanthanideMetal(int e)
        {
            // Pure range checks on 57–71 here and 89–103 below; neither depends on the loaded
            // element count.
            if (e >= 57 && e <= 71)
                return true;
            return false;
        }

        public boolean isActinideMetal(int e)
        {
            if (e >= 89 && e <= 103)
                return true;
            return false;
        }

        public boolean isMetalloid(int e)
        {
            // A fixed list of atomic numbers. Several of them (32, 51, 84) also return true from
            // isMetal.
            if (e == 5 || e == 14 || e == 32 || e == 33 || e == 51
                || e == 52 || e == 84)
                return true;
            return false;
        }

        public boolean isHalogen(int e)
        {
            if (e == 9 || e == 17 || e == 35 || e == 53 || e == 85)
                return true;
            return false;
        }

        public boolean isNobleGas(int e)
        {
            // Relies entirely on the inherited getColumn; there is no CNO guard or range check
            // here.
            return getColumn(e) == 18;
        }
    }
}
