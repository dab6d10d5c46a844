package beldetia.core.calculations.valencecheck;

import beldetia.struc.BondType;

import java.util.ArrayList;
import java.util.List;

/**
 * A molecule of the tests, described through MoleculeWithValence. Atoms are indexes.
 */
class TestMolecule implements MoleculeWithValence<Integer> {

    private final List<Integer> atoms = new ArrayList<Integer>();
    /** atno, charge, radical count, implicit H, valence property, in ring (0/1) per atom. */
    private final List<int[]> props = new ArrayList<int[]>();
    /** {ligand, bond type ordinal} per bond of each atom. */
    private final List<List<int[]>> ligands = new ArrayList<List<int[]>>();

    /** Adds an atom and returns its index. */
    int atom(int atno, int charge, int radicals, int implicitH) {
        atoms.add(atoms.size());
        props.add(new int[] {atno, charge, radicals, implicitH, -1, 0});
        ligands.add(new ArrayList<int[]>());
        return atoms.size() - 1;
    }

    void setValenceProperty(int a, int valence) {
        props.get(a)[4] = valence;
    }

    void bond(int a, int b, BondType type) {
        ligands.get(a).add(new int[] {b, type.ordinal()});
        ligands.get(b).add(new int[] {a, type.ordinal()});
    }

    /** Closes the atoms into an aromatic ring. */
    void ring(int... ring) {
        for (int i = 0; i < ring.length; i++) {
            bond(ring[i], ring[(i + 1) % ring.length], BondType.AROMATIC);
        }
        inRing(ring);
    }

    /** Marks the atoms as ring atoms, for a ring whose bonds are added one by one. */
    void inRing(int... ring) {
        for (int a : ring) {
            props.get(a)[5] = 1;
        }
    }

    public List<Integer> getAtomReferenceList() {
        return atoms;
    }

    public int getAtomicNumber(Integer a) {
        return props.get(a)[0];
    }

    public int getCharge(Integer a) {
        return props.get(a)[1];
    }

    public int getRadicalCount(Integer a) {
        return props.get(a)[2];
    }

    public int getImplicitHCount(Integer a) {
        return props.get(a)[3];
    }

    public int getValenceProperty(Integer a) {
        return props.get(a)[4];
    }

    public int getLigandCount(Integer a) {
        return ligands.get(a).size();
    }

    public Integer getLigand(Integer a, int i) {
        return ligands.get(a).get(i)[0];
    }

    public int getLigandAtno(Integer a, int i) {
        return getAtomicNumber(getLigand(a, i));
    }

    public BondType getLigandBondType(Integer a, int i) {
        return BondType.values()[ligands.get(a).get(i)[1]];
    }

    public boolean isAtomInRing(Integer a) {
        return props.get(a)[5] == 1;
    }

    public boolean isAcceptedSpecialLigand(Integer a) {
        return false;
    }
}
