/*
 * Exercises molfile output through Molecule. One structure's text, byte and object forms must
 * agree, and unknown format names are refused with an IllegalArgumentException whose cause names
 * the format. Fixed-column output for field limits, long property lists, query atoms, aliases and
 * radicals is checked line by line. Each test writes with toFormat("mol") and compares chosen
 * lines by index, so the expected indices rely on the header and counts line taking indices 0 to 3
 * and the atom block starting at 4.
 */
package beldetia.formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import beldetia.core.builders.AtomBuilder;
import beldetia.core.builders.MoleculeBuilder;
import beldetia.struc.AtomPropertyType.QueryAtom;
import beldetia.struc.AtomPropertyType.Radical;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.builders.DefaultStructureBuilderFactory;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

/**
 * Tests the molfile writer's branches through Molecule.
 */
public class StructureExporterUtilTest {

    @Test
    public void binaryAndObjectFormsAndRefusals() {
        Molecule m = new Molecule();
        m.add(new MolAtom(7));
        String text = m.toFormat("mol");
        // The byte form is decoded as UTF-8 and split into lines so that it can be compared with
        // the text form once its second line is swapped in.
        String[] lines = new String(m.toBinFormat("mol"), StandardCharsets.UTF_8).split("\n");
        lines[1] = text.split("\n")[1]; // the date may have moved on
        // split drops trailing empty strings, so the final newline is added back before the whole
        // text is compared.
        assertEquals(text, String.join("\n", lines) + "\n");
        // Only the counts line at index 3 is compared for the object form, which is cast to String
        // here.
        assertEquals(text.split("\n")[3], ((String) m.toObject("mol")).split("\n")[3]);
        try {
            m.toBinFormat("smiles");
            fail();
        } catch (IllegalArgumentException e) {
            // The refusal is reported through the cause, whose message must name the unsupported
            // format.
            assertTrue(e.getCause().getMessage().contains("smiles"));
        }
        try {
            m.toObject("smiles");
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getCause().getMessage().contains("smiles"));
        }
    }

    @Test
    public void fieldLimitsAndLongPropertyLists() {
        // Nine charged atoms, one beyond the atom block's charge field, one far-off isotope,
        // a down wedge, an "any" bond and 3D coordinates.
        Molecule m = new Molecule();
        // Dimension 3 makes the second header line end in "3D" and keeps the z value of -1.5 in
        // each atom line.
        m.setDim(3);
        for (int i = 0; i < 9; i++) {
            MolAtom a = new MolAtom(6);
            a.setXYZ(i, 0, -1.5);
            // Atom 1 gets +4, which the atom block's charge column does not show (it reads 0),
            // while the +1 atoms show code 3 there; all nine charges still appear in the CHG
            // lines.
            a.setCharge(i == 0 ? 4 : 1);
            m.add(a);
        }
        // With a mass number of 20, the second atom line still shows 0 in its mass-difference
        // column.
        m.getAtom(1).setMassno(20);
        MolBond down = new MolBond(m.getAtom(0), m.getAtom(1), 1);
        // Setting the DOWN flag under the UP|DOWN mask gives stereo code 6 in the first bond line.
        down.setFlags(beldetia.struc.StereoType.DOWN.getFlag(),
                beldetia.struc.StereoType.UP.getFlag() | beldetia.struc.StereoType.DOWN.getFlag());
        m.add(down);
        // Bond type 0 is written as type 8, the molfile "any" bond.
        m.add(new MolBond(m.getAtom(1), m.getAtom(2), 0));

        String[] lines = m.toFormat("mol").split("\n");
        assertTrue(lines[1].endsWith("3D"));
        assertEquals("    0.0000    0.0000   -1.5000 C   0  0  0  0  0  0  0  0  0  0  0  0", lines[4]);
        assertEquals("    1.0000    0.0000   -1.5000 C   0  3  0  0  0  0  0  0  0  0  0  0", lines[5]);
        assertEquals("  1  2  1  6  0  0  0", lines[13]);
        assertEquals("  2  3  8  0  0  0  0", lines[14]);
        // Nine charged atoms need two CHG lines: the first is full at eight atom-charge pairs, and
        // the ninth atom starts a second line with count 1.
        assertEquals("M  CHG  8   1   4   2   1   3   1   4   1   5   1   6   1   7   1   8   1", lines[15]);
        assertEquals("M  CHG  1   9   1", lines[16]);
        assertEquals("M  END", lines[18]);
    }

    @Test
    public void radicalsAtomListsAndPseudoAtoms() {
        // Atoms are made through the builder so that radical, query and alias settings are in
        // place before each atom is added; an atom with no atomic number set is written as C, as
        // atoms 1 and 8 show.
        MoleculeBuilder<Integer, Integer> mb = new DefaultStructureBuilderFactory().createMoleculeBuilder();
        AtomBuilder<Integer>[] atoms = new AtomBuilder[8];
        for (int i = 0; i < atoms.length; i++) {
            atoms[i] = mb.createAtomBuilder();
        }
        atoms[0].setRadical(Radical.RAD1);
        atoms[1].setQueryAtom(QueryAtom.LIST);
        atoms[1].setList(new int[] {7, 8});
        atoms[2].setQueryAtom(QueryAtom.NOTLIST);
        atoms[2].setList(new int[] {6});
        atoms[3].setQueryAtom(QueryAtom.AH);
        atoms[4].setQueryAtom(QueryAtom.PSEUDO);
        atoms[4].setAlias("Pol");
        atoms[5].setAtomicNumber(8);
        atoms[5].setRadical(Radical.RAD2_TRIPLET);
        atoms[6].setQueryAtom(QueryAtom.PSEUDO);
        atoms[6].setAlias("Polymer");
        atoms[7].setRadical(Radical.RAD2_SINGLET);
        // Each atom is added and then bonded to the one before, giving a chain of eight atoms and
        // seven bonds, so the property block starts at index 4 + 8 + 7 = 19.
        for (int i = 0; i < atoms.length; i++) {
            atoms[i].add();
            if (i > 0) {
                mb.createBondBuilder(i - 1, i).add();
            }
        }
        String[] lines = ((Molecule) mb.construct()).toFormat("mol").split("\n");
        // List and not-list atoms write L, while the AH query writes a blank symbol. The alias Pol
        // is written in place of the symbol, but Polymer leaves it blank and goes to an alias
        // line.
        String[] symbols = {"C  ", "L  ", "L  ", "   ", "Pol", "O  ", "   ", "C  "};
        for (int i = 0; i < symbols.length; i++) {
            assertEquals("    0.0000    0.0000    0.0000 " + symbols[i] + " 0  0  0  0  0  0  0  0  0  0  0  0",
                    lines[4 + i]);
        }
        // Each ALS line gives the atom number and entry count, then F for an include list or T for
        // an exclude list, then each element symbol padded to four columns.
        assertEquals("M  ALS   2  2 F N   O   ", lines[19]);
        assertEquals("M  ALS   3  1 T C   ", lines[20]);
        // The longer alias is written as an A line with the atom number, followed by the alias
        // text on the next line.
        assertEquals("A    7", lines[21]);
        assertEquals("Polymer", lines[22]);
        // RAD1 is written as 2, RAD2_TRIPLET as 3 and RAD2_SINGLET as 1, for atoms 1, 6 and 8.
        assertEquals("M  RAD  3   1   2   6   3   8   1", lines[23]);
        assertEquals("M  END", lines[24]);
    }
}
