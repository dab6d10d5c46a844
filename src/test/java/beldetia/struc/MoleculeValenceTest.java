/*
 * Checks that valence checking fills in implicit hydrogen counts. The tests build atoms into one
 * molecule through small helpers, run `valenceCheck` on the whole molecule or on one atom, and
 * compare each atom's count. `atom` creates an atom with a charge and adds it; `bond` adds a bond
 * of a numeric type. `ring` makes a closed aromatic ring whose first atom has the chosen element
 * and whose other atoms are carbons.
 */
package beldetia.struc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Tests the valence check of the library's own molecules: {@link MolAtom#valenceCheck()} and
 * {@link MoleculeGraph#valenceCheck()}, which set the implicit hydrogen counts.
 */
public class MoleculeValenceTest {

    /**
     * JUnit 4 makes a new test instance for each test method, so each test starts with an empty
     * molecule.
     */
    private final Molecule mol = new Molecule();

    private MolAtom atom(int atno, int charge) {
        MolAtom a = new MolAtom(atno);
        a.setCharge(charge);
        mol.add(a);
        return a;
    }

    private void bond(MolAtom a, MolAtom b, int type) {
        mol.add(new MolBond(a, b, type));
    }

    /** Closes the atoms into a ring of aromatic bonds. */
    private void aromaticRing(MolAtom... r) {
        for (int i = 0; i < r.length; i++) {
            // The modulo closes the ring. For size 5 the bonds are 0-1, 1-2, 2-3, 3-4 and 4-0, so
            // each ring atom gets exactly two aromatic bonds.
            bond(r[i], r[(i + 1) % r.length], BondType.AROMATIC.ordinal());
        }
    }

    private MolAtom[] ring(int firstAtno, int size) {
        MolAtom[] r = new MolAtom[size];
        r[0] = atom(firstAtno, 0);
        for (int i = 1; i < size; i++) {
            r[i] = atom(6, 0);
        }
        aromaticRing(r);
        return r;
    }

    @Test
    public void valenceCheckSetsImplicitHydrogensOfAMolecule() {
        // acetic acid and an ammonium ion
        MolAtom me = atom(6, 0);
        MolAtom c = atom(6, 0);
        MolAtom o = atom(8, 0);
        MolAtom oh = atom(8, 0);
        // The ammonium nitrogen gets no bonds, so all four of its expected hydrogens are implicit.
        MolAtom n = atom(7, 1);
        bond(me, c, 1);
        bond(c, o, 2);
        bond(c, oh, 1);
        mol.valenceCheck();
        // The methyl carbon has one single bond, so four minus one leaves 3.
        assertEquals(3, me.getImplicitHcount());
        assertEquals(0, c.getImplicitHcount());
        assertEquals(0, o.getImplicitHcount());
        assertEquals(1, oh.getNonQueryImplicitHcount());
        assertEquals(4, n.getImplicitHcount());
        // a second check changes nothing
        mol.valenceCheck();
        assertEquals(3, me.getImplicitHcount());
        assertEquals(1, oh.getImplicitHcount());
        assertEquals(4, n.getImplicitHcount());
    }

    @Test
    public void chargesAndRadicalsChangeTheCount() {
        MolAtom cation = atom(6, 1);
        MolAtom methoxide = atom(8, -1);
        bond(methoxide, atom(6, 0), 1);
        MolAtom amide = atom(7, -1);
        bond(amide, atom(6, 0), 1);
        MolAtom carbene = atom(6, 0);
        // With this radical value the lone carbon is expected to keep 2 hydrogens rather than 4.
        carbene.setRadical(6);
        mol.valenceCheck();
        assertEquals(3, cation.getImplicitHcount());
        assertEquals(0, methoxide.getImplicitHcount());
        assertEquals(1, amide.getImplicitHcount());
        assertEquals(2, carbene.getImplicitHcount());
    }

    @Test
    public void aromaticAtomsFollowTheAromaticRules() {
        MolAtom[] pyridine = ring(7, 6);
        MolAtom[] pyrrole = ring(7, 5);
        pyrrole[0].setImplicitHcount(1);
        // A stored count of 2 on an aromatic ring nitrogen is expected to come down to 1.
        MolAtom[] tooMany = ring(7, 5);
        tooMany[0].setImplicitHcount(2);
        mol.valenceCheck();
        assertEquals(0, pyridine[0].getImplicitHcount());
        assertEquals(1, pyridine[3].getImplicitHcount());
        // the stored H of the pyrrole nitrogen is one of the forms the aromatic rules accept
        assertEquals(1, pyrrole[0].getImplicitHcount());
        assertEquals(1, tooMany[0].getImplicitHcount());
        // one atom alone, with a fused ring atom: three aromatic bonds leave no H
        MolAtom fused = pyridine[2];
        // This third aromatic bond joins the two rings at this atom; only this atom is then
        // rechecked.
        bond(fused, pyrrole[3], BondType.AROMATIC.ordinal());
        fused.valenceCheck();
        assertEquals(0, fused.getImplicitHcount());
    }

    @Test
    public void overloadedAtomsLoseHydrogensAndUncheckedAtomsKeepThem() {
        MolAtom five = atom(6, 0);
        for (int i = 0; i < 5; i++) {
            // Five single bonds put this carbon above four, and it is expected to end with no
            // hydrogens.
            bond(five, atom(6, 0), 1);
        }
        MolAtom crowded = atom(6, 0);
        // With one bond to oxygen, the stored 5 is expected to be cut to 3, that is four minus
        // one.
        crowded.setImplicitHcount(5);
        bond(crowded, atom(8, 0), 1);
        // The stored counts on this atom, the atom with a SINGLE_OR_DOUBLE bond and the carbon
        // with charge 5 are all expected to stay as set.
        MolAtom any = atom(MolAtom.ANY, 0);
        any.setImplicitHcount(2);
        MolAtom queryBond = atom(6, 0);
        queryBond.setImplicitHcount(1);
        bond(queryBond, atom(6, 0), BondType.SINGLE_OR_DOUBLE.ordinal());
        MolAtom error = atom(6, 5);
        error.setImplicitHcount(1);
        mol.valenceCheck();
        assertEquals(0, five.getImplicitHcount());
        assertEquals(3, crowded.getImplicitHcount());
        assertEquals(2, any.getImplicitHcount());
        assertEquals(1, queryBond.getImplicitHcount());
        assertEquals(1, error.getImplicitHcount());
    }
}
