/*
 * Builds molecules, S-groups, reactions, Markush structures and documents through the builder
 * factories, then checks what SimpleDifferBuilder's differs report for them. Helpers put small
 * structures together from atomic numbers. Each test asks a differ for equality, a full diff list
 * or the first difference. assertDiff then checks which two objects that difference names and what
 * its message says. Later tests cover the chemical, coloured-graph and topology presets, the
 * comparison direction, and single ignore flags set on a builder.
 */
package beldetia.core.util.differ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import beldetia.core.builders.AbbreviationBuilder;
import beldetia.core.builders.AtomBuilder;
import beldetia.core.builders.BondBuilder;
import beldetia.core.builders.MarkushStructureBuilder;
import beldetia.core.builders.MoleculeBuilder;
import beldetia.core.builders.ReactionBuilder;
import beldetia.core.builders.ReactionBuilder.ComponentType;
import beldetia.core.builders.SgroupBuilder;
import beldetia.core.builders.graphical.DocumentBuilder;
import beldetia.core.builders.graphical.GraphicalObjectBuilder;
import beldetia.core.builders.graphical.GraphicalObjectBuilder.GraphicalObjects;
import beldetia.struc.BondType;
import beldetia.struc.DPoint3;
import beldetia.struc.DefaultSequence;
import beldetia.struc.MDocument;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.RgMolecule;
import beldetia.struc.RxnMolecule;
import beldetia.struc.SgroupType;
import beldetia.struc.StereoType;
import beldetia.struc.builders.DefaultStructureBuilderFactory;
import beldetia.struc.builders.graphical.DefaultGraphicalStructureBuilderFactory;
import beldetia.struc.sgroup.SuperatomSgroup;

import java.awt.Color;

import org.junit.Test;

/**
 * Structures built through the builder factories and compared through
 * {@link SimpleDifferBuilder}, then the presets, the comparison direction and the ignore groups
 * the presets switch.
 */
public class SimpleDifferBuilderTest {

    /**
     * The builder-based helpers share this factory; the document helpers make their own
     * DocumentBuilder from the graphical factory instead.
     */
    private final DefaultStructureBuilderFactory factory = new DefaultStructureBuilderFactory();

    /** A chain of the given atoms, 2D unless coords is false, single bonds unless given. */
    private static Molecule chain(MoleculeBuilder<Integer, Integer> mb, int[] atnos, BondType[] types,
            boolean coords) {
        // prev is the atom added last, and each new atom is bonded to it; it is null only for the
        // first atom, which therefore gets no bond.
        Integer prev = null;
        for (int i = 0; i < atnos.length; i++) {
            AtomBuilder<Integer> ab = mb.createAtomBuilder();
            ab.setAtomicNumber(atnos[i]);
            if (coords) {
                // x grows by 1.3 per atom and y alternates between 0 and 0.75, so no two atoms of
                // a chain share a point.
                ab.setCoordinates(1.3 * i, 0.75 * (i % 2));
            }
            Integer a = ab.add();
            if (prev != null) {
                BondBuilder<Integer> bb = mb.createBondBuilder(prev, a);
                if (types != null) {
                    // types[i - 1] is the bond into atom i, so types needs atnos.length - 1
                    // entries; when it is null no type is set.
                    bb.setType(types[i - 1]);
                }
                bb.add();
            }
            prev = a;
        }
        return (Molecule) mb.construct();
    }

    private Molecule chain(int... atnos) {
        return chain(factory.createMoleculeBuilder(), atnos, null, true);
    }

    /** Three carbons, the first two in a repeating unit with the given subscript. */
    private Molecule polymer(String label) {
        MoleculeBuilder<Integer, Integer> mb = factory.createMoleculeBuilder();
        Integer a = mb.createAtomBuilder().add();
        Integer b = mb.createAtomBuilder().add();
        mb.createBondBuilder(a, b).add();
        // The third atom is created inline and bonded to b, so it stays outside the repeating unit
        // made of a and b.
        mb.createBondBuilder(b, mb.createAtomBuilder().add()).add();
        SgroupBuilder<Integer> sb = mb.createSgroupBuilder(SgroupType.SRU);
        sb.addAtom(a);
        sb.addAtom(b);
        // The label is the value the differ reports as the S-group subscript, as in "+n, -m".
        sb.setLabel(label);
        sb.add();
        return (Molecule) mb.construct();
    }

    /** Methane to the given single atom, with an arrow of the given type or none. */
    private RxnMolecule reaction(int productAtno, ReactionBuilder.ReactionType type) {
        ReactionBuilder<Integer, Integer> rb = factory.createReactionBuilder();
        // Neither component has coordinates, so two such reactions differ only in the product atom
        // or in the arrow.
        chain(rb.createComponentBuilder(ComponentType.REACTANT), new int[] {6}, null, false);
        chain(rb.createComponentBuilder(ComponentType.PRODUCT), new int[] {productAtno}, null, false);
        if (type != null) {
            rb.setReactionType(type);
        }
        return (RxnMolecule) rb.construct();
    }

    /** A Markush structure whose R1 has one member atom, on a root of the given atoms. */
    private RgMolecule markush(int memberAtno, int... rootAtnos) {
        MarkushStructureBuilder<Integer, Integer> mk = factory.createMarkushStructureBuilder();
        // With no root atoms no root is set, which gives the empty root that
        // comparisonDirectionChoosesTheLevel relies on.
        if (rootAtnos.length > 0) {
            mk.setRootStructure((beldetia.core.structure.RootStructureForBuilder) chain(rootAtnos));
        }
        // R-group 1 gets one member of a single atom without coordinates.
        chain(mk.createRgroupMemberBuilder(1), new int[] {memberAtno}, null, false);
        return (RgMolecule) mk.construct();
    }

    /** The main molecule of a document holding one atom and a line of the given colour. */
    private static MoleculeGraph documentWithLine(Color color) {
        DocumentBuilder<Integer, Integer> db =
                new DefaultGraphicalStructureBuilderFactory(null).createDocumentBuilder();
        chain(db.createMoleculeBuilder(), new int[] {6}, null, true);
        GraphicalObjectBuilder line = db.createGraphicalObjectBuilder(GraphicalObjects.LINE);
        line.setPolylinePoints(new DPoint3[] {new DPoint3(0, 5, 0), new DPoint3(3, 5, 0)});
        line.setLineColor(color);
        line.add();
        // The main molecule graph is returned; the line lives on its document, which is where a
        // colour difference gets reported.
        return ((MDocument) db.construct()).getMainMoleculeGraph();
    }

    /** An oxygen beside a main molecule of the given atoms in a document, a ring if ring. */
    private static Molecule besideMain(boolean ring, int... atnos) {
        DocumentBuilder<Integer, Integer> db =
                new DefaultGraphicalStructureBuilderFactory(null).createDocumentBuilder();
        Molecule main = chain(db.createMoleculeBuilder(), atnos, null, true);
        if (ring) {
            // The closing bond goes from the last atom to the first after construct(), so three
            // carbons get bonds 0-1, 1-2 and 2-0: three against the chain's two.
            main.add(new MolBond(main.getAtom(atnos.length - 1), main.getAtom(0)));
        }
        // The oxygen molecule is returned, not the main one, so the counts of the main molecule
        // can only come out as a difference between the documents.
        return chain(db.createMoleculeBuilder(), new int[] {8}, null, true);
    }

    private static void assertDiff(DifferenceObject d, Object first, Object second, String text) {
        // assertSame checks identity: the difference has to name exactly these two objects, or
        // null where one side has no partner.
        assertSame(first, d.getDifference()[0]);
        assertSame(second, d.getDifference()[1]);
        // The full message is used as the failure text, so a mismatch shows what the differ said.
        assertTrue(d.toString(), d.toString().contains(text));
    }

    /** The default differ on molecules, S-groups, reactions, Markush structures, documents. */
    @Test
    public void comparesStructuresBuiltByACaller() {
        Differ differ = SimpleDifferBuilder.createDefaultDiffer();
        assertTrue(differ.equals(chain(6, 6, 8), chain(6, 6, 8)));
        // diff gives null rather than an empty list when nothing differs.
        assertNull(differ.diff(chain(6, 6, 8), chain(6, 6, 8)));

        Molecule single = chain(6, 6, 8);
        Molecule dbl = chain(factory.createMoleculeBuilder(), new int[] {6, 6, 8},
                new BondType[] {BondType.SINGLE, BondType.DOUBLE}, true);
        // the valence check at construct() gives the two middle carbons different implicit H
        assertDiff(differ.diffStopFirst(single, dbl), single.getAtom(1), dbl.getAtom(1),
                "implicit hydrogen count: +2, -1");
        // Here the full diff has a single entry, though the bond differ alone reports the
        // bond-type change below.
        assertEquals(1, differ.diff(single, dbl).size());

        MoleculeBuilder<Integer, Integer> mb = factory.createMoleculeBuilder();
        AtomBuilder<Integer> ion = mb.createAtomBuilder();
        // No atomic number is set here; against a neutral carbon the atom differ below names only
        // the charge.
        ion.setCharge(1);
        ion.add();
        Molecule charged = (Molecule) mb.construct();
        Molecule neutral = chain(factory.createMoleculeBuilder(), new int[] {6}, null, false);
        // The atom and bond differs alone.
        DefaultAtomDiffer atoms = SimpleDifferBuilder.createDefaultAtomDiffer();
        // The message gives the first argument's value after "+" and the second's after "-": 0 for
        // the neutral carbon, 1 for the charged atom.
        assertEquals("Different charge: +0, -1", atoms.diff(neutral.getAtom(0), charged.getAtom(0)));
        DefaultBondDiffer bonds = SimpleDifferBuilder.createDefaultBondDiffer();
        // Bond 1 joins the second carbon and the oxygen: type 1 in the single-bonded chain, 2 in
        // the double-bonded one.
        assertEquals("Different bond type: +1, -2", bonds.diff(single.getBond(1), dbl.getBond(1)));

        Molecule larger = chain(6, 6, 8);
        // An atom added after construct() gives four atoms against three, and the difference names
        // the two molecules.
        larger.add(new MolAtom(6));
        assertDiff(differ.diffStopFirst(single, larger), single, larger, "number of atoms: +3, -4");
        Molecule named = chain(6, 6, 8);
        named.setName("ethanol");
        single.setName("ethanolate");
        assertDiff(differ.diffStopFirst(named, single), named, single, "molecule name: +ethanol, -ethanolate");

        Molecule n = polymer("n");
        Molecule m = polymer("m");
        // Only the SRU labels differ, so the difference names the two S-groups rather than the
        // molecules.
        assertDiff(differ.diffStopFirst(n, m), n.getSgroup(0), m.getSgroup(0), "S-group subscript: +n, -m");
        DefaultSgroupDiffer sgroups = new DefaultSgroupDiffer();
        assertEquals("Different S-group subscript: +n, -m", sgroups.diff(n.getSgroup(0), m.getSgroup(0)));

        RxnMolecule toN = reaction(7, null);
        RxnMolecule toO = reaction(8, null);
        assertTrue(differ.equals(toN, reaction(7, null)));
        // The named objects are the (1, 0) components, the ones holding product atoms 7 and 8; the
        // message nests component, atom and field.
        assertDiff(differ.diffStopFirst(toN, toO), toN.getComponent(1, 0), toO.getComponent(1, 0),
                "substructures at component index (0): Different atoms at index (0): Different atomic number: +7, -8");

        RgMolecule withO = markush(8, 6, 6);
        RgMolecule withN = markush(7, 6, 6);
        assertTrue(differ.equals(withO, markush(8, 6, 6)));
        // Here the difference names the Markush structures themselves, with the message going down
        // through R-group member, atom and atomic number.
        assertDiff(differ.diffStopFirst(withO, withN), withO, withN,
                "Rgroup members at index (0): Different atoms at index (0): Different atomic number: +8, -7");

        MoleculeGraph red = documentWithLine(Color.RED);
        MoleculeGraph blue = documentWithLine(Color.BLUE);
        assertTrue(differ.equals(red, documentWithLine(Color.RED)));
        // Only the line colour differs, and it is reported on the two documents, not on the main
        // molecule graphs.
        assertDiff(differ.diffStopFirst(red, blue), red.getDocument(), blue.getDocument(), "mobject line color");
        // main molecules with other atom or bond counts, either one first
        MoleculeGraph one = besideMain(false, 6);
        MoleculeGraph two = besideMain(false, 6, 6);
        // In either order the first structure's count follows "+": two atoms against one, then one
        // against two.
        assertDiff(differ.diffStopFirst(two, one), two.getDocument(), one.getDocument(), "number of atoms: +2, -1");
        assertDiff(differ.diffStopFirst(one, two), one.getDocument(), two.getDocument(), "number of atoms: +1, -2");
        MoleculeGraph chain = besideMain(false, 6, 6, 6);
        MoleculeGraph ring = besideMain(true, 6, 6, 6);
        // The ring has the extra closing bond, so three bonds against the chain's two.
        assertDiff(differ.diffStopFirst(ring, chain), ring.getDocument(), chain.getDocument(), "number of bonds: +3, -2");
        assertDiff(differ.diffStopFirst(chain, ring), chain.getDocument(), ring.getDocument(), "number of bonds: +2, -3");
    }

    /** A chain of three "Gly" residues, each a 2D four-atom ring with points on atoms 0 and 2. */
    private Molecule residueChain() {
        DefaultSequence seq = new DefaultSequence();
        for (int r = 0; r < 3; r++) {
            AbbreviationBuilder<Integer, Integer> ab = factory.createAbbreviationBuilder();
            Integer[] ring = new Integer[4];
            for (int i = 0; i < 4; i++) {
                AtomBuilder<Integer> atom = ab.createAtomBuilder();
                // The corners come out as (0,0), (1,0), (1,1), (0,1), so the four bonds trace a
                // square.
                atom.setCoordinates(i == 1 || i == 2 ? 1 : 0, i < 2 ? 0 : 1);
                ring[i] = atom.add();
            }
            for (int i = 0; i < 4; i++) {
                ab.createBondBuilder(ring[i], ring[(i + 1) % 4]).add();
            }
            ab.setLabel("Gly");
            // The leaving groups sit on opposite corners, atoms 0 and 2.
            ab.createLeavingGroupBuilder(ring[0]);
            ab.createLeavingGroupBuilder(ring[2]);
            // Each constructed superatom S-group is appended to the sequence, and getStructure()
            // returns the combined molecule.
            seq.add((SuperatomSgroup) ab.construct());
        }
        return seq.getStructure();
    }

    /** Comparing does not change what a later comparison reads. */
    @Test
    public void comparedStructuresStayEqual() {
        Differ differ = SimpleDifferBuilder.createDefaultDiffer();
        Molecule a = residueChain();
        Molecule b = residueChain();
        Molecule c = residueChain();
        // Each structure takes part in two of the three pairings, so a change left by an earlier
        // comparison would show up as a difference in a later one.
        assertNull(differ.diffStopFirst(a, b));
        assertNull(differ.diffStopFirst(a, c));
        assertNull(differ.diffStopFirst(c, b));
    }

    /** Chemical: name, comment, input format, properties and document are ignored, charge is not. */
    @Test
    public void chemicalPresetIgnoresWhatIsNotChemistry() {
        Differ chemical = SimpleDifferBuilder.createChemicalDiffer();
        // The two differ in the document's line colour as well as in the fields set below on a.
        Molecule a = (Molecule) documentWithLine(Color.RED);
        Molecule b = (Molecule) documentWithLine(Color.BLUE);
        a.setName("a");
        a.setComment("first");
        a.setInputFormat("mol");
        a.properties().setString("key", "value");
        // Name, comment, input format, properties and document all differ here, yet the chemical
        // preset sees the two as equal.
        assertTrue(chemical.equals(a, b));
        assertNull(chemical.diff(a, b));

        // Charging b's only atom is a chemical change, so the preset has to report it.
        b.getAtom(0).setCharge(1);
        assertTrue(chemical.diffStopFirst(a, b).toString().contains("charge"));
    }

    /**
     * Coloured graph: charge, coordinates, dimension, bond direction, wedges, cis/trans, S-groups
     * and the reaction arrow are ignored; the atomic number and the bond type are not.
     */
    @Test
    public void coloredGraphPresetKeepsOnlyTheColouredGraph() {
        Differ colored = SimpleDifferBuilder.createColoredGraphDiffer();
        Differ chemical = SimpleDifferBuilder.createChemicalDiffer();

        MoleculeBuilder<Integer, Integer> mb = factory.createMoleculeBuilder();
        AtomBuilder<Integer> ion = mb.createAtomBuilder();
        ion.setCharge(-1);
        Integer c1 = ion.add();
        Integer c2 = mb.createAtomBuilder().add();
        BondBuilder<Integer> wedge = mb.createBondBuilder(c2, c1);
        wedge.setStereo(StereoType.UP);
        wedge.add();
        // No coordinates were set, so this molecule's dimension differs from the 2D chain below;
        // it also carries the charge and the wedge.
        Molecule flat = (Molecule) mb.construct();
        Molecule drawn = chain(6, 6);
        // The chemical preset reports the dimension, and the coloured one ignores it together with
        // the charge and the wedge.
        assertTrue(chemical.diffStopFirst(drawn, flat).toString().contains("dimension"));
        assertTrue(colored.equals(drawn, flat));
        Molecule unbracketed = chain(factory.createMoleculeBuilder(), new int[] {6, 6, 6}, null, false);
        // Neither chain has coordinates; only the SRU bracket differs, and the coloured preset
        // ignores it.
        assertTrue(colored.equals(polymer("n"), unbracketed));
        RxnMolecule withArrow = reaction(7, ReactionBuilder.ReactionType.EQUILIBRIUM);
        // Only the EQUILIBRIUM arrow differs, and the chemical preset still reports it as
        // "reaction arrows".
        assertTrue(colored.equals(reaction(7, null), withArrow));
        assertTrue(chemical.diffStopFirst(reaction(7, null), withArrow).toString().contains("reaction arrows"));
        assertTrue(colored.equals(butene(true), butene(false)));
        // Cis and trans differ only in the last atom's y, which the chemical preset reports as
        // coordinates.
        assertTrue(chemical.diffStopFirst(butene(true), butene(false)).toString().contains("coordinates"));

        assertTrue(colored.diffStopFirst(chain(6, 6, 8), chain(6, 6, 7)).toString().contains("atomic number"));
        Molecule dbl = chain(factory.createMoleculeBuilder(), new int[] {6, 6},
                new BondType[] {BondType.DOUBLE}, true);
        // Dropping charge, geometry and stereo still leaves the atomic number and the bond type
        // compared.
        assertTrue(colored.diffStopFirst(drawn, dbl).toString().contains("bond type"));
    }

    /** But-2-ene drawn cis or trans. */
    private Molecule butene(boolean cis) {
        MoleculeBuilder<Integer, Integer> mb = factory.createMoleculeBuilder();
        // Atom 3 is at y 1, on atom 0's side, for cis and at y -1 for trans; the other three atoms
        // stay fixed.
        double[][] xy = {{0, 1}, {0.5, 0}, {1.5, 0}, {2, cis ? 1 : -1}};
        Integer[] a = new Integer[4];
        for (int i = 0; i < 4; i++) {
            AtomBuilder<Integer> ab = mb.createAtomBuilder();
            ab.setCoordinates(xy[i][0], xy[i][1]);
            a[i] = ab.add();
        }
        mb.createBondBuilder(a[0], a[1]).add();
        BondBuilder<Integer> dbl = mb.createBondBuilder(a[1], a[2]);
        dbl.setType(BondType.DOUBLE);
        dbl.add();
        mb.createBondBuilder(a[2], a[3]).add();
        return (Molecule) mb.construct();
    }

    /** Topology: the atomic number is ignored too, but its plain bond differ sees cis/trans. */
    @Test
    public void topologyPresetIgnoresElementsButNotBondStereo() {
        Differ topology = SimpleDifferBuilder.createTopologyDiffer();
        // Oxygen and nitrogen at the chain end count as equal once elements are ignored, while the
        // default differ still tells them apart.
        assertTrue(topology.equals(chain(6, 6, 8), chain(6, 6, 7)));
        assertFalse(SimpleDifferBuilder.createDefaultDiffer().equals(chain(6, 6, 8), chain(6, 6, 7)));
        // The bond differ reports the cis/trans value of the first butene after "+" and of the
        // second after "-".
        assertTrue(topology.diffStopFirst(butene(true), butene(false)).toString()
                .contains("bond calculated CIS|TRANS information: +128, -64"));
    }

    /**
     * An empty molecule against a Markush structure with an empty root: equal at the common
     * parent level, different R-groups at the child level, a class difference for SAME_CLASS.
     */
    @Test
    public void comparisonDirectionChoosesTheLevel() {
        Molecule empty = (Molecule) factory.createMoleculeBuilder().construct();
        RgMolecule rg = markush(8);
        SimpleDifferBuilder builder = new SimpleDifferBuilder();
        builder.setComparisonDirection(StructureDiffer.ComparisonDirection.PARENT_CLASS);
        // At the common parent level the empty molecule and the Markush structure with an empty
        // root compare equal.
        assertTrue(builder.createDiffer().equals(empty, rg));
        builder.setComparisonDirection(StructureDiffer.ComparisonDirection.CHILD_CLASS);
        // At the child level the R-group count is compared: one R-group against none, with the
        // Markush structure passed and named first.
        DifferenceObject d = builder.createDiffer().diffStopFirst(rg, empty);
        assertSame(rg, d.getDifference()[0]);
        assertEquals("Different Rgroup count: +1, -0", d.toString());
        builder.setComparisonDirection(StructureDiffer.ComparisonDirection.SAME_CLASS);
        // SAME_CLASS reports the class difference itself, naming both structures.
        assertDiff(builder.createDiffer().diffStopFirst(empty, rg), empty, rg, "Class");
        // Two Markush structures of one class still compare equal under SAME_CLASS.
        assertTrue(builder.createDiffer().equals(markush(8), rg));
    }

    /**
     * Custom flags: an extra bond of the second structure sits in the second slot; ignoring link
     * nodes leaves reaction atoms compared; the messages name what differs.
     */
    @Test
    public void customBuilderFlags() {
        SimpleDifferBuilder builder = new SimpleDifferBuilder();
        builder.ignoreBondCount(true);
        builder.ignoreAtoms(true);
        Molecule chain = chain(6, 6, 6);
        Molecule ring = chain(6, 6, 6);
        ring.add(new MolBond(ring.getAtom(2), ring.getAtom(0)));
        // The chain has no bond at index 2, so the difference pairs null with the ring's closing
        // bond, and the message shows which side is empty.
        assertDiff(builder.createDiffer().diffStopFirst(chain, ring), null, ring.getBond(2),
                "bonds: +null, -not null");

        // A molecule against a reaction is compared as a reaction.
        builder = new SimpleDifferBuilder();
        builder.ignoreAtomCount(true);
        builder.ignoreLinkNode(true);
        Molecule methane = chain(factory.createMoleculeBuilder(), new int[] {6}, null, false);
        ReactionBuilder<Integer, Integer> rb = factory.createReactionBuilder();
        chain(rb.createComponentBuilder(ComponentType.REACTANT), new int[] {6}, null, false);
        RxnMolecule rx = (RxnMolecule) rb.construct();
        // Compared as a reaction, methane's carbon has no partner, so null fills the second slot
        // and the message reads "+not null, -null".
        assertDiff(builder.createDiffer().diffStopFirst(methane, rx), methane.getAtom(0), null,
                "atoms: +not null, -null");

        Molecule flipped = polymer("n");
        ((beldetia.struc.sgroup.RepeatingUnitSgroup) flipped.getSgroup(0)).setFlipped(true);
        // Flipping the SRU after construct() is the only change from a new polymer("n"), so the
        // S-group differ names the flipped flag, false then true.
        assertEquals("Different repeating unit S-group flipped: +false, -true",
                new DefaultSgroupDiffer().diff(polymer("n").getSgroup(0), flipped.getSgroup(0)));
        MoleculeBuilder<Integer, Integer> mb = factory.createMoleculeBuilder();
        AtomBuilder<Integer> inv = mb.createAtomBuilder();
        inv.setReactionStereo(AtomBuilder.ReactionStereo.INVERSION);
        inv.add();
        // The message gives reaction stereo as a number: 0 for methane's carbon and 1 for the atom
        // set to INVERSION.
        assertEquals("Different reaction stereo information: +0, -1",
                new DefaultAtomDiffer().diff(methane.getAtom(0), ((Molecule) mb.construct()).getAtom(0)));
    }
}
