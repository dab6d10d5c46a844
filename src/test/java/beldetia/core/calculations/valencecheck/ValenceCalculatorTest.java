/*
 * Tests the valence calculator and the factory-made checker on small TestMolecule graphs built by
 * hand. Each result is read through its string form, "EXACT: n", "LOCAL_ERROR" or "AMBIGUOUS", so
 * one string covers both the kind of result and its count. The ring helper places the atom under
 * test at index 0 of an aromatic ring of CH atoms. The valence helpers run a single-atom check,
 * and whole-molecule runs return a ValenceCollection that the tests query atom by atom.
 */
package beldetia.core.calculations.valencecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import beldetia.struc.BondType;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class ValenceCalculatorTest {

    /** A ring of aromatic CH atoms whose first atom is the one described. */
    private static TestMolecule ring(int atno, int charge, int radicals, int h, int size) {
        // In a new molecule atom() hands out indexes from zero, so the described atom is always
        // index 0, which is why the tests below check atom 0.
        TestMolecule m = new TestMolecule();
        int[] r = new int[size];
        r[0] = m.atom(atno, charge, radicals, h);
        for (int i = 1; i < size; i++) {
            // Each filler is a carbon with one implicit H and two ring bonds, so from one case to
            // the next only the first atom's settings change.
            r[i] = m.atom(6, 0, 0, 1);
        }
        // ring() bonds each atom to the next and the last back to the first, all AROMATIC, then
        // marks them as ring atoms; size 6 gives bonds 0-1 through 4-5 plus 5-0.
        m.ring(r);
        return m;
    }

    private static String valence(ValenceCheckIFace checker, TestMolecule m, int atom) throws ValenceException {
        return checker.calculateFreeValenceElectronCount(m, atom).toString();
    }

    private static String valence(TestMolecule m, int atom) throws ValenceException {
        // A new calculator is made for each call; the other overload exists for tests that need
        // the factory checker or special options.
        return valence(new ValenceCalculator(), m, atom);
    }

    @Test
    public void factoryCheckerFindsCorrectOverloadedUnsaturatedAndChargedAtoms() throws ValenceException {
        TestMolecule m = new TestMolecule();
        // Three H plus one single bond make four bonds on this carbon, so its expected count is 0.
        int c0 = m.atom(6, 0, 0, 3);
        // This carbon also has three H, but it has two single bonds (to c0 and o2), five in all:
        // one over, so -1.
        int c1 = m.atom(6, 0, 0, 3);
        // Oxygen with one single bond and no H has one bond fewer than two, so +1.
        int o2 = m.atom(8, 0, 0, 0);
        // Charge +1 lets this nitrogen hold four H with no bonds, as in ammonium, so 0.
        int n3 = m.atom(7, 1, 0, 4);
        m.bond(c0, c1, BondType.SINGLE);
        m.bond(c1, o2, BondType.SINGLE);
        ValenceCheckIFace checker = ValenceCheckFactory.createValenceChecker();
        ValenceCollection<Integer> all = checker.calculateFreeValenceElectronCount(m);
        // The unbonded n3 is counted too, so all four atoms are in the collection.
        assertEquals(4, all.getContainedAtoms().size());
        assertEquals("EXACT: 0", all.getValence(c0).toString());
        assertEquals("EXACT: -1", all.getValence(c1).toString());
        assertEquals("EXACT: 1", all.getValence(o2).toString());
        assertEquals("EXACT: 0", all.getValence(n3).toString());
        assertEquals("EXACT: -1", valence(checker, m, c1));
    }

    @Test
    public void aromaticAtomsAreJudgedLocally() throws ValenceException {
        TestMolecule pyridine = ring(7, 0, 0, 0, 6);
        ValenceCollection<Integer> all = new ValenceCalculator().calculateFreeValenceElectronCount(pyridine);
        for (Integer a : all.getContainedAtoms()) {
            assertEquals("EXACT: 0", all.getValence(a).toString());
        }
        // lone-pair donors and charged rings
        assertEquals("EXACT: 0", valence(ring(7, 0, 0, 1, 5), 0)); // pyrrole NH
        assertEquals("EXACT: 0", valence(ring(8, 0, 0, 0, 5), 0)); // furan O
        assertEquals("EXACT: 0", valence(ring(7, 1, 0, 1, 6), 0)); // pyridinium NH+
        assertEquals("EXACT: 0", valence(ring(6, -1, 0, 1, 5), 0)); // cyclopentadienide CH-
        // too many electrons
        assertEquals("EXACT: -1", valence(ring(6, 0, 0, 2, 6), 0));
        // Unlike the CH2 case just above, which gives a count of -1, these atoms give LOCAL_ERROR
        // and no count at all.
        assertEquals("LOCAL_ERROR", valence(ring(7, 2, 0, 0, 6), 0));
        assertEquals("LOCAL_ERROR", valence(ring(9, 0, 0, 0, 6), 0));
        // exocyclic double bonds: C=O is accepted, N=C is not
        TestMolecule pyridone = ring(6, 0, 0, 0, 6);
        // atom() runs before bond(), so the oxygen becomes index 6 and is then double-bonded to
        // ring atom 0.
        pyridone.bond(0, pyridone.atom(8, 0, 0, 0), BondType.DOUBLE);
        assertEquals("EXACT: 0", valence(pyridone, 0));
        TestMolecule imine = ring(7, 0, 0, 0, 6);
        imine.bond(0, imine.atom(6, 0, 0, 2), BondType.DOUBLE);
        assertEquals("LOCAL_ERROR", valence(imine, 0));
        // a ring C=N drawn as a double bond among aromatic ones is no exocyclic bond
        TestMolecule picoline = new TestMolecule();
        picoline.atom(6, 0, 0, 0);
        picoline.bond(0, picoline.atom(7, 0, 0, 0), BondType.DOUBLE);
        // atom() returns i on each pass, so this loop adds atoms 2 to 5 and bonds 1-2 through 4-5
        // aromatically.
        for (int i = 2; i < 6; i++) {
            picoline.bond(i - 1, picoline.atom(6, 0, 0, 1), BondType.AROMATIC);
        }
        picoline.bond(5, 0, BondType.AROMATIC);
        // bond() alone never sets the ring flag that isAtomInRing reads, so the six atoms of this
        // ring, built bond by bond, are marked here.
        picoline.inRing(0, 1, 2, 3, 4, 5);
        // With the methyl as atom 6, atom 0 has three bonds: double to N, aromatic to 5 and single
        // to the methyl.
        picoline.bond(0, picoline.atom(6, 0, 0, 3), BondType.SINGLE);
        assertEquals("EXACT: 0", valence(picoline, 0));
        // nothing is known of aromatic metals; an ambiguous valence has no count
        Valence sodium = new ValenceCalculator().calculateFreeValenceElectronCount(ring(11, 0, 0, 0, 6), 0);
        assertEquals("AMBIGUOUS", sodium.toString());
        // An AMBIGUOUS valence has no count, so the getter has to throw; fail() runs only if it
        // returns.
        try {
            sodium.getFreeValenceElectronCount();
            fail();
        } catch (ValenceTypeException expected) {
        }
    }

    @Test
    public void radicalsUseValenceElectrons() throws ValenceException {
        assertEquals("EXACT: 0", valence(ring(6, 0, 1, 0, 6), 0)); // phenyl radical
        TestMolecule nMethyl = ring(7, 0, 1, 0, 5);
        nMethyl.bond(0, nMethyl.atom(6, 0, 0, 3), BondType.SINGLE);
        // The same N radical with an added methyl gives LOCAL_ERROR, while the phenyl carbon
        // radical above gives 0.
        assertEquals("LOCAL_ERROR", valence(nMethyl, 0));
        TestMolecule m = new TestMolecule();
        int methyl = m.atom(6, 0, 1, 3);
        int oxygen = m.atom(8, 0, 3, 0);
        assertEquals("EXACT: 0", valence(m, methyl));
        // The methyl radical with three H gives 0, but an isolated oxygen with three radicals
        // gives LOCAL_ERROR.
        assertEquals("LOCAL_ERROR", valence(m, oxygen));
    }

    @Test
    public void valencePropertySpecialAtomsAndQueryBondsBypassColumnRules() throws ValenceException {
        TestMolecule m = new TestMolecule();
        int ch2 = m.atom(6, 0, 0, 2);
        int ch3 = m.atom(6, 0, 0, 3);
        int special = m.atom(0, 0, 0, 2);
        int query = m.atom(6, 0, 0, 3);
        m.bond(query, m.atom(6, 0, 0, 3), BondType.SINGLE_OR_DOUBLE);
        // Without a valence property an unbonded CH2 carbon counts 4 - 2 = 2.
        assertEquals("EXACT: 2", valence(m, ch2));
        m.setValenceProperty(ch2, 2);
        m.setValenceProperty(ch3, 2);
        // The property 2 replaces carbon's usual four, so 2 - 2 = 0 for CH2 and 2 - 3 = -1 for
        // CH3.
        assertEquals("EXACT: 0", valence(m, ch2));
        ValenceCollection<Integer> all = new ValenceCalculator().calculateFreeValenceElectronCount(m);
        assertEquals("EXACT: -1", all.getValence(ch3).toString());
        assertEquals("EXACT: -2", all.getValence(special).toString());
        // The CH3 with a SINGLE_OR_DOUBLE bond gives -3, where the plain single-bonded CH3 carbon
        // earlier gives 0.
        assertEquals("EXACT: -3", all.getValence(query).toString());
        // a given valence ignores the property
        assertEquals("EXACT: 1", new ValenceCalculator().getValence(m, ch3, 4).toString());
    }

    @Test
    public void traditionalNitrogenOptionDecidesPentavalentN() throws ValenceException {
        TestMolecule nitro = new TestMolecule();
        int n = nitro.atom(7, 0, 0, 0);
        nitro.bond(n, nitro.atom(6, 0, 0, 3), BondType.SINGLE);
        nitro.bond(n, nitro.atom(8, 0, 0, 0), BondType.DOUBLE);
        nitro.bond(n, nitro.atom(8, 0, 0, 0), BondType.DOUBLE);
        TestMolecule nOxide = ring(7, 0, 0, 0, 6);
        nOxide.bond(0, nOxide.atom(8, 0, 0, 0), BondType.DOUBLE);
        ValenceCalculator strict = new ValenceCalculator(new ValenceCheckOptions(true, false));
        assertEquals("EXACT: 0", valence(nitro, n));
        // The nitro N has bond orders 1 + 2 + 2 = 5; by default that gives 0, with these options
        // -2.
        assertEquals("EXACT: -2", valence(strict, nitro, n));
        assertEquals("EXACT: 0", valence(nOxide, 0));
        // The N-oxide nitrogen likewise changes from 0 to -1 under these options.
        assertEquals("EXACT: -1", valence(strict, nOxide, 0));
    }

    @Test
    public void valenceMapPutAllOverwritesWithoutListingAnAtomTwice() {
        ValenceMap<Integer> map = new ValenceMap<Integer>(3);
        map.put(0, Valence.createExactValence(0));
        ValenceMap<Integer> other = new ValenceMap<Integer>(3);
        other.put(0, Valence.createExactValence(1));
        other.put(2, Valence.createExactValence(2));
        map.putAll(other);
        // Key 0 keeps its first place after it is overwritten and key 2 follows it; a second entry
        // for 0 would make this list longer.
        assertEquals(Arrays.asList(0, 2), new ArrayList<Integer>(map.keySet()));
        assertEquals("EXACT: 1", map.get(0).toString());
    }
}
