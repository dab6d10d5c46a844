/*
 * Checks the static element and isotope lookups of `PeriodicSystem`: bundled values, symbol
 * parsing, fallbacks for out-of-range input, element classes, and reading user data files. The
 * class is expected to read its data when it initialises. The last test therefore points
 * `user.home` at a temporary folder, writes files into its `beldetia` subfolder and loads a fresh
 * copy of the class through its own class loader. It then calls that copy by reflection through
 * `call`, and restores `user.home` in a finally block.
 */
package beldetia.struc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests the element and isotope data of {@link PeriodicSystem}.
 */
public class PeriodicSystemTest {

    /**
     * The rule creates a new folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void bundledElementAndIsotopeData() {
        assertEquals(6, PeriodicSystem.getAtomicNumber("C"));
        assertEquals("Na", PeriodicSystem.getSymbol(PeriodicSystem.getAtomicNumber("Na")));
        assertEquals("Carbon", PeriodicSystem.getName(6));
        assertEquals(12.0107, PeriodicSystem.getMass(6), 1e-12);
        assertEquals(4, PeriodicSystem.getMassPrecision(6));
        assertEquals(0.76, PeriodicSystem.getCovalentRadius(6), 1e-12);
        // Pyykkoe's double- and triple-bond radii of carbon
        assertEquals(0.67, PeriodicSystem.getCovalentRadius(6, 2), 1e-12);
        assertEquals(0.60, PeriodicSystem.getCovalentRadius(6, 3), 1e-12);
        assertEquals(1.7, PeriodicSystem.getVanDerWaalsRadius(6), 1e-12);
        assertTrue(PeriodicSystem.isHalogen(PeriodicSystem.getAtomicNumber("Cl")));
        assertEquals(13.0033548378, PeriodicSystem.getMass(6, 13), 1e-9);
        assertEquals(10, PeriodicSystem.getMassPrecision(6, 13));
        // abundances are relative to the most abundant isotope: 1.07 % / 98.93 %
        assertEquals(100 * 1.07 / 98.93, PeriodicSystem.getAbundance(6, 13), 1e-6);
        assertEquals(100.0, PeriodicSystem.getAbundance(6, 12), 0.0);
        assertEquals(12, PeriodicSystem.getMostFrequentNaturalIsotope(6));
        // The count must reach at least 103, the atomic number of Lr.
        assertTrue(PeriodicSystem.getElementCount() >= 103);
    }

    @Test
    public void symbolLookupRules() {
        assertEquals(11, PeriodicSystem.getAtomicNumber("na"));
        assertEquals(11, PeriodicSystem.getAtomicNumber("NA"));
        // The symbol D is expected to map to hydrogen.
        assertEquals(1, PeriodicSystem.getAtomicNumber("D"));
        assertEquals(-1, PeriodicSystem.getAtomicNumber(null));
        // A symbol with a trailing digit is not trimmed; the whole string is rejected and the
        // lookup returns -1.
        assertEquals(-1, PeriodicSystem.getAtomicNumber("C1"));
        assertTrue(PeriodicSystem.isAtomicSymbol("Lr"));
        assertFalse(PeriodicSystem.isAtomicSymbol("Q"));
        try {
            // Unlike `getAtomicNumber`, which returns -1, this lookup is expected to throw for an
            // unknown symbol.
            PeriodicSystem.findAtomicNumber("Xy");
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("Unknown chemical element: Xy", expected.getMessage());
        }
    }

    @Test
    public void outOfRangeAndFallbacks() {
        // Out-of-range atomic numbers give empty strings and zero masses instead of exceptions.
        assertEquals("", PeriodicSystem.getSymbol(0));
        assertEquals("", PeriodicSystem.getName(PeriodicSystem.getElementCount() + 1));
        assertEquals(0.0, PeriodicSystem.getMass(0), 0.0);
        assertEquals(0.0, PeriodicSystem.getMass(6, 99), 0.0);
        // no value in the table (0) gives 1.50, and 2.0 for van der Waals radii
        assertEquals(1.50, PeriodicSystem.getAtomicRadius(2), 0.0);
        assertEquals(1.50, PeriodicSystem.getCovalentRadius(0, 2), 0.0);
        assertEquals(2.0, PeriodicSystem.getVanDerWaalsRadius(-1), 0.0);
        assertEquals(0, PeriodicSystem.getIsotopeCount(0));
        // An index equal to the isotope count is one past the end, so the lookup returns 0.
        assertEquals(0, PeriodicSystem.getIsotope(6, PeriodicSystem.getIsotopeCount(6)));
    }

    @Test
    public void isotopeRuns() {
        // each element's isotopes are consecutive mass numbers
        int n = PeriodicSystem.getIsotopeCount(6);
        assertTrue(n > 2);
        // Each isotope must be exactly one mass number above the one before it, so the run has no
        // gaps.
        for (int i = 1; i < n; i++)
            assertEquals(PeriodicSystem.getIsotope(6, i - 1) + 1, PeriodicSystem.getIsotope(6, i));
        // a radioactive isotope has no abundance; Tc has no natural isotope at all
        assertEquals(0.0, PeriodicSystem.getAbundance(6, 14), 0.0);
        // Element 43 has no natural isotope, so the lookup returns 0.
        assertEquals(0, PeriodicSystem.getMostFrequentNaturalIsotope(43));
    }

    @Test
    public void elementClasses() {
        assertEquals(1, PeriodicSystem.getRow(2));
        assertEquals(2, PeriodicSystem.getRow(3));
        assertEquals(7, PeriodicSystem.getRow(103));
        assertEquals(0, PeriodicSystem.getRow(0));
        assertEquals(1, PeriodicSystem.getColumn(1));
        assertEquals(18, PeriodicSystem.getColumn(2));
        assertEquals(8, PeriodicSystem.getColumn(26));
        // Element 64 is a lanthanide and is expected in column 3.
        assertEquals(3, PeriodicSystem.getColumn(64));
        assertEquals(0, PeriodicSystem.getColumn(0));
        assertFalse(PeriodicSystem.isAlkaliMetal(1));
        assertTrue(PeriodicSystem.isAlkaliMetal(55));
        assertTrue(PeriodicSystem.isAlkalineEarthMetal(12));
        assertTrue(PeriodicSystem.isTransitionMetal(26));
        // Element 57 counts as a lanthanide rather than a transition metal.
        assertFalse(PeriodicSystem.isTransitionMetal(57));
        assertTrue(PeriodicSystem.isLanthanideMetal(57));
        assertTrue(PeriodicSystem.isActinideMetal(92));
        assertTrue(PeriodicSystem.isOtherMetal(13));
        assertTrue(PeriodicSystem.isOtherMetal(50));
        assertFalse(PeriodicSystem.isOtherMetal(51));
        // Element 51 counts as a metal and a metalloid, but not as an "other metal".
        assertTrue(PeriodicSystem.isMetal(51));
        assertTrue(PeriodicSystem.isMetalloid(51));
        assertFalse(PeriodicSystem.isMetal(6));
        assertTrue(PeriodicSystem.isNobleGas(2));
        assertFalse(PeriodicSystem.isNobleGas(1));
    }

    @Test
    public void userCopiesInSettingsFolder() throws Exception {
        File dir = new File(tmp.getRoot(), "beldetia");
        dir.mkdir();
        String old = System.getProperty("user.home");
        // Only copies loaded after this change read their files from the temporary folder; the
        // copy already loaded keeps the bundled data.
        System.setProperty("user.home", tmp.getRoot().getPath());
        try {
            // an uncompressed elements.txt is read when there is no user elements.zip
            Files.write(new File(dir, "elements.txt").toPath(), ("2\nheader\n"
                    + "2\tHe\tHelium\t4.0\t0.3\t1.4\t0.28\t0\t0\n"
                    + "1\tH\tHydrogen\t1.5\t0.25\t1.2\t0.31\t0\t0\n").getBytes(StandardCharsets.US_ASCII));
            Class<?> ps = loadFresh();
            assertEquals(2, call(ps, "getElementCount"));
            assertEquals(1.5, call(ps, "getMass", 1));
            // Carbon is missing from the user table and gives -1, so the user file replaces the
            // bundled table rather than adding to it.
            assertEquals(-1, call(ps, "getAtomicNumber", "C"));
            // a user isotopes.data with a wrong header fails loudly on the first isotope query
            OutputStream os = new GZIPOutputStream(new FileOutputStream(new File(dir, "isotopes.data")));
            os.write(new byte[] {1, 2, 3, 4});
            os.close();
            try {
                // The two-argument `getMass` is an isotope query. The expected error names the
                // file and carries a cause whose message starts with "Malformed".
                call(ps, "getMass", 1, 2);
                fail();
            } catch (RuntimeException expected) {
                assertTrue(expected.getMessage().contains("isotopes.data"));
                assertTrue(expected.getCause().getMessage().startsWith("Malformed"));
            }

            // a broken user elements.zip is an error, not a silent fallback
            ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(new File(dir, "elements.zip")));
            zos.putNextEntry(new ZipEntry("elements.txt"));
            zos.write("two\n".getBytes(StandardCharsets.US_ASCII));
            zos.close();
            try {
                // `Class.forName` with `initialize` set to true runs the static initialiser, so a
                // read failure surfaces as `ExceptionInInitializerError`.
                loadFresh();
                fail();
            } catch (ExceptionInInitializerError expected) {
                assertTrue(expected.getCause().getMessage().contains("elements.zip"));
            }
        } finally {
            // Restoring the property keeps the temporary home from leaking into later tests.
            System.setProperty("user.home", old);
        }
    }

    /** Loads PeriodicSystem anew, so that it reads the data files again. */
    private static Class<?> loadFresh() throws Exception {
        URL classes = PeriodicSystem.class.getProtectionDomain().getCodeSource().getLocation();
        // A null parent leaves only the bootstrap loader to delegate to. The class is therefore
        // defined again from the classes location, and its static initialiser reads the files
        // again.
        ClassLoader loader = new URLClassLoader(new URL[] {classes}, null);
        return Class.forName(PeriodicSystem.class.getName(), true, loader);
    }

    private static Object call(Class<?> ps, String name, Object... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++)
            types[i] = args[i] instanceof Integer ? int.class : args[i].getClass();
        try {
            return ps.getMethod(name, types).invoke(null, args);
        } catch (InvocationTargetException e) {
            // Unwrapping lets the callers catch the `RuntimeException` that the method threw
            // itself.
            throw (RuntimeException)e.getCause();
        }
    }
}
