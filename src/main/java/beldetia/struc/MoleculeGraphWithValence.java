package beldetia.struc;

import beldetia.core.calculations.valencecheck.MoleculeWithValence;
import beldetia.core.calculations.valencecheck.Valence;
import beldetia.core.calculations.valencecheck.ValenceCheckFactory;
import beldetia.core.calculations.valencecheck.ValenceCheckIFace;
import beldetia.core.calculations.valencecheck.ValenceCollection;
import beldetia.core.calculations.valencecheck.ValenceException;

import java.util.IdentityHashMap;
import java.util.List;

/**
 * The view of the atoms of molecule graphs that the valence calculator reads; the atom handles
 * are the atoms themselves. The ligands of an atom are the atoms across its own bonds, in bond
 * order, and an atom is in a ring when one of its bonds is a ring bond of the graph owning it.
 * <p>
 * {@link #check(List)} runs the checker over the atoms and keeps on each atom its implicit
 * hydrogen count, which is all of the result that the library reads back.
 */
final class MoleculeGraphWithValence implements MoleculeWithValence<MolAtom> {

    /**
     * The highest atomic number that the calculator checks; it gives the atoms above it (and
     * atomic number 0) no count.
     */
    private static final int MAX_CHECKED_ATNO = 109;

    /** The bond types by {@link MolBond#getType()}, which is a {@link BondType} ordinal. */
    private static final BondType[] BOND_TYPES = BondType.values();

    private final List<MolAtom> atoms;

    /** The SSSR bond sets of the graphs owning the atoms, read when first needed. */
    private final IdentityHashMap<MoleculeGraph, long[]> ringBonds =
            new IdentityHashMap<MoleculeGraph, long[]>();

    /**
     * Creates the view of the given atoms.
     *
     * @param atoms the atoms, each with its own bonds
     */
    MoleculeGraphWithValence(List<MolAtom> atoms) {
        this.atoms = atoms;
    }

    /**
     * Checks the valence of the atoms and sets the implicit hydrogen count of each checked atom.
     * An atom's implicit H are the free valence electrons at its normal valence. The calculator
     * counts the stored implicit H as used electrons, so the new count is the stored count plus
     * the free count it gives, and not less than 0; a second check leaves the count as it is.
     * An atom whose valence is ambiguous or in error keeps its count, and so do the atoms that
     * the check leaves alone (see {@link #isKept(MolAtom)}).
     *
     * @param atoms the atoms to check
     * @throws IllegalStateException if the calculator fails
     */
    static void check(List<MolAtom> atoms) {
        MoleculeGraphWithValence view = new MoleculeGraphWithValence(atoms);
        ValenceCheckIFace checker = ValenceCheckFactory.createValenceChecker();
        try {
            ValenceCollection<MolAtom> valences = checker.calculateFreeValenceElectronCount(view);
            for (int i = 0; i < atoms.size(); i++) {
                MolAtom a = atoms.get(i);
                if (!isKept(a)) {
                    setImplicitH(a, valences.getValence(a));
                }
            }
        } catch (ValenceException e) {
            throw new IllegalStateException("Valence check failed", e);
        }
    }

    /**
     * Adds an exact free valence electron count to the implicit H count of an atom.
     */
    private static void setImplicitH(MolAtom a, Valence v) throws ValenceException {
        if (v.isExactValence()) {
            a.setImplicitHcount(Math.max(0, a.getNonQueryImplicitHcount() + v.getFreeValenceElectronCount()));
        }
    }

    /**
     * Tells whether the check keeps the implicit H count of an atom as it is: a query atom, an
     * atom of atomic number 0 or one the calculator does not check (the S-group, pseudo and
     * other special atoms among them), or an atom with a query bond.
     *
     * @param a the atom
     * @return true if the count is kept
     */
    static boolean isKept(MolAtom a) {
        int atno = a.getAtno();
        if (a.isQuery() || atno <= 0 || atno > MAX_CHECKED_ATNO) {
            return true;
        }
        for (int i = 0; i < a.getBondCount(); i++) {
            if (BOND_TYPES[a.getBond(i).getType()].isQueryBond()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the atoms of the view.
     */
    public List<MolAtom> getAtomReferenceList() {
        return atoms;
    }

    /**
     * Returns the atomic number.
     */
    public int getAtomicNumber(MolAtom a) {
        return a.getAtno();
    }

    /**
     * Returns the charge.
     */
    public int getCharge(MolAtom a) {
        return a.getCharge();
    }

    /**
     * Returns the number of radical valences.
     */
    public int getRadicalCount(MolAtom a) {
        return a.getRadicalCount();
    }

    /**
     * Returns the implicit hydrogen count.
     */
    public int getImplicitHCount(MolAtom a) {
        return a.getImplicitHcount();
    }

    /**
     * Returns the valence property, -1 if not set.
     */
    public int getValenceProperty(MolAtom a) {
        return a.getValenceProp();
    }

    /**
     * Returns the number of bonds of the atom.
     */
    public int getLigandCount(MolAtom a) {
        return a.getBondCount();
    }

    /**
     * Returns the atom across the i-th bond.
     */
    public MolAtom getLigand(MolAtom a, int i) {
        return a.getLigand(i);
    }

    /**
     * Returns the atomic number of the atom across the i-th bond.
     */
    public int getLigandAtno(MolAtom a, int i) {
        return a.getLigand(i).getAtno();
    }

    /**
     * Returns the type of the i-th bond.
     */
    public BondType getLigandBondType(MolAtom a, int i) {
        return BOND_TYPES[a.getBond(i).getType()];
    }

    /**
     * Tells whether a bond of the atom is in the smallest set of smallest rings of the graph
     * owning the atom; an atom without a graph is in no ring.
     */
    public boolean isAtomInRing(MolAtom a) {
        MoleculeGraph g = a.getParent();
        if (g == null) {
            return false;
        }
        long[] sssr = ringBonds.get(g);
        if (sssr == null) {
            sssr = g.getSSSRBondSetInLong();
            ringBonds.put(g, sssr);
        }
        for (int i = 0; i < a.getBondCount(); i++) {
            int bi = g.indexOf(a.getBond(i));
            if (bi >= 0 && (sssr[bi / 64] & (1L << (63 - bi % 64))) != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells whether a special atom may be the exocyclic double bond partner of an aromatic
     * carbon or silicon: every special atom that stands for an atom or a group may, but a
     * multicenter atom, which only marks the centre of coordinate bonds, may not.
     */
    public boolean isAcceptedSpecialLigand(MolAtom a) {
        return a.getAtno() != MolAtom.MULTICENTER;
    }
}
