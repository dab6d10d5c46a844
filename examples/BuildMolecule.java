import beldetia.core.builders.AtomBuilder;
import beldetia.core.builders.BondBuilder;
import beldetia.core.builders.MoleculeBuilder;
import beldetia.struc.BondType;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.builders.DefaultStructureBuilderFactory;
import beldetia.struc.util.atomutil.AtomSymbol;

/**
 * Builds acetic acid through the structure builders, runs the valence check, and prints each
 * atom's label and the molecule as a molfile.
 */
public class BuildMolecule {

    public static void main(String[] args) {
        MoleculeBuilder<Integer, Integer> builder =
                new DefaultStructureBuilderFactory().createMoleculeBuilder();
        builder.setName("acetic acid");
        // Methyl carbon, carboxyl carbon, carbonyl oxygen, hydroxyl oxygen.
        int methyl = addAtom(builder, 6, 0, 0);
        int carboxyl = addAtom(builder, 6, 1.54, 0);
        int carbonyl = addAtom(builder, 8, 2.31, 1.33);
        int hydroxyl = addAtom(builder, 8, 2.31, -1.33);
        builder.createBondBuilder(methyl, carboxyl).add();
        BondBuilder<Integer> carbonylBond = builder.createBondBuilder(carboxyl, carbonyl);
        carbonylBond.setType(BondType.DOUBLE);
        carbonylBond.add();
        builder.createBondBuilder(carboxyl, hydroxyl).add();

        Molecule mol = (Molecule) builder.construct();
        mol.valenceCheck();
        // Option 2 shows the implicit hydrogens that the valence check has set.
        for (int i = 0; i < mol.getAtomCount(); i++) {
            MolAtom atom = mol.getAtom(i);
            System.out.println((i + 1) + " " + atom.getSymbol() + ": "
                    + AtomSymbol.generate(atom, 2, -1, null, null));
        }
        System.out.print(mol.toFormat("mol"));
    }

    private static int addAtom(MoleculeBuilder<Integer, Integer> builder, int atno,
            double x, double y) {
        AtomBuilder<Integer> atom = builder.createAtomBuilder();
        atom.setAtomicNumber(atno);
        atom.setCoordinates(x, y);
        return atom.add();
    }
}
