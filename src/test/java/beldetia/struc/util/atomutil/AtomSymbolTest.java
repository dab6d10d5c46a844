/*
 * Builds small molecules atom by atom and checks the strings that AtomSymbol.generate,
 * QueryLabel.generate and QueryUtil.hasQueryProp return for them. Each test adds atoms and bonds
 * to the shared molecule through the two helpers, then sets hydrogen counts, charges, masses,
 * aliases or query properties before asking for labels. The option bits passed to generate pick
 * the form: 1 gives the bracket form, 2 adds hydrogens, 8 drops the charge and 0x20 leaves
 * aromatic bonds out. Labels whose hydrogen side depends on geometry get the identity transform,
 * and bracket forms get null.
 */
package beldetia.struc.util.atomutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import beldetia.struc.CTransform3D;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import org.junit.Test;

/**
 * Tests the atom labels of {@link AtomSymbol}, {@link QueryLabel} and {@link QueryUtil} on atoms
 * of a molecule.
 */
public class AtomSymbolTest {

    /**
     * JUnit builds a new test instance for each test method, so every test starts from an empty
     * molecule and atoms from one test never become neighbours in another.
     */
    private final Molecule mol = new Molecule();

    /**
     * Passed wherever the label depends on where the bonds point, so the hydrogen side is chosen
     * from the stored coordinates.
     */
    private final CTransform3D id = new CTransform3D();

    /**
     * Adds the atom to the shared molecule before returning it, so bonds made later join atoms of
     * the same molecule.
     */
    private MolAtom atom(int atno, double x, double y) {
        MolAtom a = new MolAtom(atno);
        a.setXY(x, y);
        mol.add(a);
        return a;
    }

    /**
     * The type goes straight to the bond: the tests use 1 for single bonds and 4 for the bonds
     * that option 0x20 ignores.
     */
    private void bond(MolAtom a, MolAtom b, int type) {
        mol.add(new MolBond(a, b, type));
    }

    @Test
    public void labelsOfAtomsInAMolecule() {
        MolAtom c = atom(6, 0, 0);
        MolAtom o = atom(8, 1.5, 0);
        bond(c, o, 1);
        c.setImplicitHcount(2);
        o.setImplicitHcount(1);
        // Reused by several calls; after "H_{2}C" and "^{13}C" its first entry is 5, which in both
        // labels is the length of the text before the element symbol.
        int[] span = new int[3];
        // the H group goes on the side away from the bond
        assertEquals("OH", AtomSymbol.generate(o, 2, -1, span, id));
        assertArrayEquals(new int[] {0, 1, 0}, span);
        // The carbon's only bond points right, towards the oxygen at x 1.5, so its two hydrogens
        // go in front of the symbol, while the oxygen's H follows its symbol.
        assertEquals("H_{2}C", AtomSymbol.generate(c, 2, -1, span, id));
        assertEquals(5, span[0]);
        // without option 2 or 4 no hydrogens are shown
        assertEquals("O", AtomSymbol.generate(o, 0, -1, null, id));

        MolAtom n = atom(7, 5, 5);
        n.setCharge(1);
        n.setImplicitHcount(4);
        // Option 2 alone keeps the charge as a superscript; adding 8 removes it.
        assertEquals("NH_{4}^{+}", AtomSymbol.generate(n, 2, -1, null, id));
        assertEquals("NH_{4}", AtomSymbol.generate(n, 2 | 8, -1, null, id));
        MolAtom cl = atom(17, 7, 7);
        cl.setCharge(-1);
        assertEquals("Cl^{" + AtomSymbol.NEGATIVE_CHARGE_CHAR + "}", AtomSymbol.generate(cl, 2, -1, null, id));
        cl.setCharge(-2);
        // A charge of -1 is written with the NEGATIVE_CHARGE_CHAR constant, but -2 is written as
        // the magnitude followed by a plain minus sign.
        assertEquals("Cl^{2-}", AtomSymbol.generate(cl, 2, -1, null, id));

        MolAtom c13 = atom(6, 3, 3);
        c13.setMassno(13);
        assertEquals("^{13}C", AtomSymbol.generate(c13, 0, -1, span, id));
        assertEquals(5, span[0]);
        MolAtom d = atom(1, 4, 4);
        d.setMassno(2);
        d.setSpecIsotopeSymbolPreferred(true);
        // Mass 2 on hydrogen with the special-symbol flag set is written as D, with no mass
        // superscript.
        assertEquals("D", AtomSymbol.generate(d, 0, -1, null, id));

        // a non-empty alias replaces the label, in the braced notation
        c13.setAliasstr("CO_2Me");
        assertEquals("CO_{2}Me", AtomSymbol.generate(c13, 0, -1, null, id));
    }

    @Test
    public void hydrogensBelowOrAboveTheSymbol() {
        MolAtom c = atom(6, 0, 0);
        bond(c, atom(6, -1.2, -0.9), 1);
        bond(c, atom(6, 1.2, -0.9), 1);
        bond(c, atom(6, 0, -1.5), 1);
        c.setImplicitHcount(1);
        int[] span = new int[3];
        // With all three bonds pointing to negative y, the H is put on a line before the symbol
        // and the last span entry is 1; in the charged case below, the group moves to the line
        // after the symbol and the entry becomes -1.
        assertEquals("\tH\nC", AtomSymbol.generate(c, 2, -1, span, id));
        assertEquals(1, span[2]);
        // a charged atom with more than one H moves the group above
        c.setAtno(7);
        c.setCharge(1);
        c.setImplicitHcount(2);
        assertEquals("N^{+}\n\tH_{2}", AtomSymbol.generate(c, 2, -1, span, id));
        assertEquals(-1, span[2]);
    }

    @Test
    public void bracketForm() {
        MolAtom c = atom(6, 0, 0);
        c.setMassno(13);
        c.setCharge(1);
        c.setImplicitHcount(3);
        c.setAtomMap(2);
        // Every part shares one bracket, in this order: mass 13, symbol, H count 3, charge, then
        // the atom map after a colon.
        assertEquals("[13CH3+:2]", AtomSymbol.generate(c, 1, -1, null, null));

        MolAtom ca = atom(6, 0, 0);
        MolAtom na = atom(7, 0, 0);
        MolAtom si = atom(14, 0, 0);
        bond(ca, na, 4);
        bond(na, si, 4);
        ca.setImplicitHcount(1);
        assertEquals("[cH]", AtomSymbol.generate(ca, 1, -1, null, null));
        assertEquals("[n]", AtomSymbol.generate(na, 1, -1, null, null));
        // The carbon and nitrogen on bonds of type 4 are written in lower case, while silicon is
        // written by its atomic number with an a flag added.
        assertEquals("[#14;a]", AtomSymbol.generate(si, 1, -1, null, null));
        // option 0x20 ignores the aromatic bonds
        assertEquals("[N]", AtomSymbol.generate(na, 1 | 0x20, -1, null, null));
    }

    @Test
    public void queryAtomsAndLists() {
        MolAtom list = atom(128, 0, 0);
        list.setList(new int[] {6, 7});
        MolAtom notList = atom(129, 0, 0);
        notList.setList(new int[] {6, 7});
        MolAtom q = atom(132, 0, 0);
        MolAtom any = atom(131, 0, 0);
        MolAtom r = atom(134, 0, 0);
        r.setRgroup(2);
        // In the bracket form a list is joined by commas, while the negated list puts ! before
        // each element.
        assertEquals("[C,N]", AtomSymbol.generate(list, 1, -1, null, null));
        assertEquals("[!C!N]", AtomSymbol.generate(notList, 1, -1, null, null));
        assertEquals("[!#1!#6]", AtomSymbol.generate(q, 1, -1, null, null));
        assertEquals("[*]", AtomSymbol.generate(any, 1, -1, null, null));
        assertEquals("[R2]", AtomSymbol.generate(r, 1, -1, null, null));
        // Outside the bracket form, the any atom is written as A and the R atom as R followed by
        // its group number 2.
        assertEquals("A", AtomSymbol.generate(any, 2, -1, null, id));
        assertEquals("R2", AtomSymbol.generate(r, 2, -1, null, id));

        list.setQProp("H", 2);
        // A set H property follows the list after a comma, in parentheses, as H2, while the
        // negated list gains a single leading ! in place of the per-element marks.
        assertEquals("[C,N],(H2)", QueryLabel.generate(list));
        assertEquals("![C,N]", QueryLabel.generate(notList));
        // an R atom is shown by its query string alone unless it has a valence property
        assertEquals("", QueryLabel.generate(r));

        // every value form of a query property
        MolAtom c = atom(6, 0, 0);
        assertEquals("", QueryLabel.generate(c));
        c.setValenceProp(3);
        assertEquals("(v3)", QueryLabel.generate(c));
        c.setValenceProp(-1);
        c.setQProp("H", "*");
        c.setQProp("h", "+");
        c.setQProp("X", "-");
        c.setQProp("D", "");
        c.setQProp("rb", "*");
        c.setQProp("u", 1);
        c.setQProp("a", 1);
        // A string value follows its key, while the empty string and the integer 1 leave the key
        // alone.
        assertEquals("(H*,h+,X-,D,rb*,u,a)", QueryLabel.generate(c));
        // a query atom gets no hydrogens in its normal label
        c.setImplicitHcount(3);
        assertEquals("C", AtomSymbol.generate(c, 2, -1, null, id));
    }

    @Test
    public void queryPropertiesMissingFromAQueryString() {
        MolAtom c = atom(6, 0, 0);
        // With no query property set the result is false; once H is set, it becomes true for an
        // empty string but stays false for a string that contains H.
        assertFalse(QueryUtil.hasQueryProp(c, ""));
        c.setQProp("H", 2);
        assertFalse(QueryUtil.hasQueryProp(c, "Hac"));
        assertTrue(QueryUtil.hasQueryProp(c, ""));
        MolAtom ring = atom(6, 0, 0);
        ring.setQProp("rb", 2);
        ring.setQProp("zz", 1);
        ring.setQProp("0", -1);
        // The call returns false for rb2 even though zz and 0 are set and absent from it, and true
        // for x, which holds none of the keys.
        assertFalse(QueryUtil.hasQueryProp(ring, "rb2"));
        assertTrue(QueryUtil.hasQueryProp(ring, "x"));
    }
}
