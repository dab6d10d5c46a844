/*
 * Checks the builders made by `DefaultStructureBuilderFactory`: builders for molecules,
 * abbreviations, S-groups, attached data, Markush structures and reactions. Each builder makes
 * child builders for atoms, bonds, S-groups or components and yields a structure from `construct`.
 * `add` returns an Integer handle, which the tests use directly as an atom or bond index in the
 * built `Molecule`. The helpers wrap the create, set and add sequence. The later tests cover the
 * builders' rules: no changes after `add` or `construct`, type-specific setters that report false
 * or null, empty S-groups, S-group nesting, bond limits and ligand order.
 */
package beldetia.struc.builders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import beldetia.core.builders.AbbreviationAtomBuilder;
import beldetia.core.builders.AbbreviationBuilder;
import beldetia.core.builders.AtomBuilder;
import beldetia.core.builders.AttachedDataBuilder;
import beldetia.core.builders.BondBuilder;
import beldetia.core.builders.DataSgroupBuilder;
import beldetia.core.builders.ExpandedAbbreviationBuilder;
import beldetia.core.builders.MarkushStructureBuilder;
import beldetia.core.builders.MoleculeBuilder;
import beldetia.core.builders.ReactionBuilder;
import beldetia.core.builders.SgroupBuilder;
import beldetia.core.structure.RootStructureForBuilder;
import beldetia.struc.AtomPropertyType;
import beldetia.struc.BondType;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.RgMolecule;
import beldetia.struc.RxnMolecule;
import beldetia.struc.Sgroup;
import beldetia.struc.SgroupType;
import beldetia.struc.StereoType;
import beldetia.struc.sgroup.DataSgroup;
import beldetia.struc.sgroup.MulticenterSgroup;
import beldetia.struc.sgroup.MultipleSgroup;
import beldetia.struc.sgroup.RepeatingUnitSgroup;
import beldetia.struc.sgroup.SgroupAtom;
import beldetia.struc.sgroup.SuperatomSgroup;

import org.junit.Test;

/**
 * Structures built through {@link DefaultStructureBuilderFactory}, then the rules
 * and error paths of the builders.
 */
public class DefaultStructureBuilderFactoryTest {

    /**
     * Each test gets its own factory, because JUnit 4 creates a new instance for each test method.
     */
    private final DefaultStructureBuilderFactory factory = new DefaultStructureBuilderFactory();

    private static Integer atom(MoleculeBuilder<Integer, Integer> mb, int atno) {
        AtomBuilder<Integer> ab = mb.createAtomBuilder();
        ab.setAtomicNumber(atno);
        // The returned handle is the atom's index in the molecule that the builder will construct.
        return ab.add();
    }

    private static Integer atom(MoleculeBuilder<Integer, Integer> mb, int atno, double x, double y) {
        AtomBuilder<Integer> ab = mb.createAtomBuilder();
        ab.setAtomicNumber(atno);
        ab.setCoordinates(x, y);
        return ab.add();
    }

    private static Integer bond(MoleculeBuilder<Integer, Integer> mb, Integer a, Integer b) {
        // No type is set, so the bond gets the builder's default type.
        return mb.createBondBuilder(a, b).add();
    }

    /** Ethanol(ate) built atom by atom. */
    @Test
    public void buildsEthanolAtomByAtom() {
        MoleculeBuilder<Integer, Integer> mb = factory.createMoleculeBuilder();
        // No atomic number is set for c1 or c2, yet both built atoms are expected to be carbon.
        AtomBuilder<Integer> c1 = mb.createAtomBuilder();
        c1.setCoordinates(0, 0);
        // RAD1 turns into radical value 1 on the built atom, and isotope 13 turns into mass number
        // 13.
        c1.setRadical(AtomPropertyType.Radical.RAD1);
        Integer a0 = c1.add();
        AtomBuilder<Integer> c2 = mb.createAtomBuilder();
        c2.setCoordinates(1.3, 0.75);
        c2.setIsotope(13);
        Integer a1 = c2.add();
        AtomBuilder<Integer> o = mb.createAtomBuilder();
        o.setAtomicNumber(8);
        o.setCharge(-1);
        o.setCoordinates(2.6, 0);
        Integer a2 = o.add();
        BondBuilder<Integer> b0 = mb.createBondBuilder(a0, a1);
        b0.setStereo(StereoType.UP);
        b0.add();
        BondBuilder<Integer> b1 = mb.createBondBuilder(a1, a2);
        b1.setType(BondType.SINGLE);
        // The second bond gets handle 1, so bond handles count from 0 in the order they are added.
        assertEquals(Integer.valueOf(1), b1.add());
        mb.setName("ethanolate");

        try {
            // An atom builder that has already been added rejects every setter with
            // `IllegalStateException`.
            c1.setCharge(1);
            fail("setter after add()");
        } catch (IllegalStateException e) {
            // expected
        }
        try {
            // A third coordinate is rejected because the molecule already has 2D coordinates and
            // an UP wedge bond.
            mb.createAtomBuilder().setCoordinates(0, 0, 1);
            fail("3D coordinates in a 2D molecule with a wedge");
        } catch (InconsistentMoleculeException e) {
            // expected
        }

        Molecule m = (Molecule) mb.construct();
        assertEquals(3, m.getAtomCount());
        assertEquals(2, m.getBondCount());
        assertEquals(2, m.getDim());
        assertEquals("ethanolate", m.getName());
        assertEquals(6, m.getAtom(0).getAtno());
        assertEquals(1, m.getAtom(0).getRadical());
        assertEquals(13, m.getAtom(1).getMassno());
        assertEquals(8, m.getAtom(2).getAtno());
        assertEquals(-1, m.getAtom(2).getCharge());
        MolBond b = m.getBond(1);
        assertSame(m.getAtom(1), b.getAtom1());
        assertSame(m.getAtom(2), b.getAtom2());
        assertEquals(BondType.SINGLE.ordinal(), b.getType());
        // Masking the flags with 0x30 keeps only the stereo bits, which must equal the UP flag.
        assertEquals(StereoType.UP.getFlag(), m.getBond(0).getFlags() & 0x30);
    }

    /** Builds COOH with its carbon as the one attachment point. */
    private SuperatomSgroup carboxyl() {
        AbbreviationBuilder<Integer, Integer> ab = factory.createAbbreviationBuilder();
        Integer c = atom(ab, 6);
        Integer o1 = atom(ab, 8);
        Integer o2 = atom(ab, 8);
        BondBuilder<Integer> dbl = ab.createBondBuilder(c, o1);
        dbl.setType(BondType.DOUBLE);
        dbl.add();
        bond(ab, c, o2);
        ab.setLabel("COOH");
        // No leaving group builder is given out for the carbon of this abbreviation, so the carbon
        // alone is expected to serve as the one attachment point.
        assertNull(ab.createLeavingGroupBuilder(c));
        return (SuperatomSgroup) ab.construct();
    }

    /** An abbreviation placed as a super atom and bonded through its attachment point. */
    @Test
    public void placesAndBondsAnAbbreviation() {
        SuperatomSgroup cooh = carboxyl();
        assertEquals(1, cooh.getAttachmentPointCount());
        assertTrue(cooh.isContracted());

        MoleculeBuilder<Integer, Integer> mb = factory.createMoleculeBuilder();
        Integer methyl = atom(mb, 6);
        AbbreviationAtomBuilder<Integer> aab = mb.createAbbrevAtomBuilder(cooh);
        aab.setExtraLabel("acid");
        Integer sa = aab.add();
        // The third argument names attachment point 1 of the super atom. The bond must become that
        // attachment point's bond, as asserted below.
        Integer xb = mb.createBondBuilder(methyl, sa, 1).add();
        Molecule m = (Molecule) mb.construct();

        assertEquals(2, m.getAtomCount());
        assertTrue(m.getAtom(sa) instanceof SgroupAtom);
        assertSame(cooh, ((SgroupAtom) m.getAtom(sa)).getSgroup());
        assertSame(m.getBond(xb), cooh.getAttachmentPoint(1).getBond());

        // Expansion replaces the one super atom with its three atoms: 1 + 3 gives 4 atoms, and
        // C=O, C-O plus the methyl bond give 3 bonds.
        assertTrue(m.expandSgroups());
        assertEquals(4, m.getAtomCount());
        assertEquals(3, m.getBondCount());
        MolAtom c = cooh.getAtom(0);
        assertTrue(m.getAtom(methyl).getBondTo(c) != null);
    }

    /** S-groups built inside a molecule, each registered with its atoms. */
    @Test
    public void registersSgroupsOfAMolecule() {
        MoleculeBuilder<Integer, Integer> mb = factory.createMoleculeBuilder();
        Integer[] a = new Integer[6];
        for (int i = 0; i < a.length; i++) {
            a[i] = atom(mb, 6);
            if (i > 0) {
                bond(mb, a[i - 1], a[i]);
            }
        }
        // The expanded abbreviation reuses atoms already in the molecule; `addAtom` returns each
        // atom's position inside the group.
        ExpandedAbbreviationBuilder<Integer, Integer> eab = mb.createExpandedAbbreviationBuilder();
        assertEquals(Integer.valueOf(0), eab.addAtom(a[0]));
        assertEquals(Integer.valueOf(1), eab.addAtom(a[1]));
        eab.setLabel("Et");
        // The assertions below expect this call to give the group one attachment point, on its
        // second atom.
        eab.createLeavingGroupBuilder(1, 1);
        eab.add();

        SgroupBuilder<Integer> sru = mb.createSgroupBuilder(SgroupType.SRU);
        sru.addAtom(a[2]);
        sru.addAtom(a[3]);
        sru.setLabel("n");
        // `setFlipped` applies to SRU groups and returns true here; it returns false for MULTIPLE.
        assertTrue(sru.setFlipped(true));
        sru.add();

        SgroupBuilder<Integer> mul = mb.createSgroupBuilder(SgroupType.MULTIPLE);
        mul.addAtom(a[4]);
        // The repeat count becomes the multiplier 3 of the built multiple group.
        assertTrue(mul.setRepeatCount(3));
        mul.add();

        AttachedDataBuilder<Integer> data = mb.createAttachedDataBuilder();
        data.addAtom(a[5]);
        data.setName("mass");
        data.setValue("12");
        data.add();

        Integer x = atom(mb, 6);
        Integer y = atom(mb, 6);
        Integer center = atom(mb, MolAtom.MULTICENTER);
        SgroupBuilder<Integer> mc = mb.createSgroupBuilder(SgroupType.MULTICENTER);
        mc.addAtom(x);
        mc.addAtom(y);
        // When the central atom is accepted, `setCentralAtom` returns the handle it was given; for
        // MULTIPLE it returns null.
        assertEquals(center, mc.setCentralAtom(center));
        mc.add();

        Molecule m = (Molecule) mb.construct();
        // The S-groups keep their add order: Et, SRU, multiple, data, then multicenter.
        assertEquals(5, m.getSgroupCount());
        SuperatomSgroup et = (SuperatomSgroup) m.getSgroup(0);
        assertEquals("Et", et.getSubscript());
        assertTrue(et.isExpanded());
        assertSame(m.getAtom(0), et.getAtom(0));
        assertSame(m.getAtom(1), et.getAtom(1));
        assertEquals(1, et.getAttachmentPointCount());
        assertSame(m.getAtom(1), et.getAttachmentPoint(1).getAtom());
        RepeatingUnitSgroup r = (RepeatingUnitSgroup) m.getSgroup(1);
        assertTrue(r.isFlipped());
        assertEquals(2, r.getAtomCount());
        assertTrue(r.getBracketCount() > 0);
        MultipleSgroup mg = (MultipleSgroup) m.getSgroup(2);
        assertEquals(3, mg.getMultiplier());
        assertSame(m.getAtom(4), mg.getAtom(0));
        DataSgroup d = (DataSgroup) m.getSgroup(3);
        assertSame(m.getAtom(5), d.getAtom(0));
        MulticenterSgroup multi = (MulticenterSgroup) m.getSgroup(4);
        assertSame(m.getAtom(center), multi.getCentralAtom());
        assertEquals(2, multi.getAtomCount());
        for (int i = 0; i < 5; i++) {
            assertSame(m, m.getSgroup(i).getParentMolecule());
        }
        m.checkConsistency();

        // This data builder works on the built molecule with plain atom indexes, and
        // `addDataSgroupToMolecule` appends the group as S-group 5.
        DefaultDataSgroupBuilder query = new DefaultDataSgroupBuilder(m);
        query.addAtom(0);
        query.setQueryOperator(DataSgroupBuilder.OperatorType.LESSGREATER);
        query.addDataSgroupToMolecule();
        DataSgroup q = (DataSgroup) m.getSgroup(5);
        assertSame(m.getAtom(0), q.getAtom(0));
        // LESSGREATER is stored as the operator string "<>".
        assertEquals("<>", q.getQueryOp());
    }

    private Molecule rootWithR1() {
        MoleculeBuilder<Integer, Integer> mb = factory.createMoleculeBuilder();
        Integer c = atom(mb, 6, 0, 0);
        AtomBuilder<Integer> r = mb.createAtomBuilder();
        // An R query atom with group id 1, placed 1.54 away from the carbon, is the root's R1
        // site.
        r.setQueryAtom(AtomPropertyType.QueryAtom.R);
        r.setRgroupId(1);
        r.setCoordinates(1.54, 0);
        bond(mb, c, r.add());
        return (Molecule) mb.construct();
    }

    /** A Markush structure with R1 and two members. */
    @Test
    public void buildsAMarkushStructure() {
        Molecule root = rootWithR1();
        MarkushStructureBuilder<Integer, Integer> mk = factory.createMarkushStructureBuilder();
        mk.setRootStructure((RootStructureForBuilder) root);
        int[] atnos = {8, 7};
        for (int i = 0; i < atnos.length; i++) {
            // Each member builder adds one member to R-group 1 when it is constructed, in build
            // order; here oxygen comes first and nitrogen second.
            MoleculeBuilder<Integer, Integer> member = mk.createRgroupMemberBuilder(1);
            Integer x = atom(member, atnos[i], 5, 5);
            // The atom on the other end of the member's first bond is expected to have atomic
            // number 138 and to lie 1.54 from its host.
            member.addRgroupAttachmentPoint(x, 1, BondType.SINGLE);
            member.construct();
        }
        mk.setRLogic(1, 2, true);
        mk.setRLogicRange(1, "> 0");
        mk.setName("R1 library");
        RgMolecule rg = (RgMolecule) mk.construct();

        assertSame(root, rg.getRoot());
        assertEquals(1, rg.getRgroupCount());
        assertEquals(2, rg.getRgroupMemberCount(0));
        assertEquals(8, rg.getRgroupMember(0, 0).getAtom(0).getAtno());
        assertEquals(7, rg.getRgroupMember(0, 1).getAtom(0).getAtno());
        // The expected word ORs 1, 0x8000, 2 shifted left by 16 and 0x80000000, so as an int it is
        // negative.
        assertEquals(1 | 0x8000 | (2 << 16) | 0x80000000, rg.getRlogic(0));
        // The range "> 0" is stored without the space, as ">0".
        assertEquals(">0", rg.getRlogicRange(0));
        assertEquals("R1 library", rg.getName());
        // The attachment atom sits one bond length from its host.
        Molecule member = rg.getRgroupMember(0, 0);
        MolAtom host = member.getAtom(0);
        MolAtom ap = host.getBond(0).getOtherAtom(host);
        assertEquals(138, ap.getAtno());
        assertEquals(1.54, Math.hypot(ap.getX() - host.getX(), ap.getY() - host.getY()), 1e-9);
    }

    /** A reaction with two reactants, an agent and a product. */
    @Test
    public void buildsAReaction() {
        ReactionBuilder<Integer, Integer> rb = factory.createReactionBuilder();
        ReactionBuilder.ComponentType[] types = {ReactionBuilder.ComponentType.REACTANT,
            ReactionBuilder.ComponentType.REACTANT, ReactionBuilder.ComponentType.AGENT,
            ReactionBuilder.ComponentType.PRODUCT};
        int[] atnos = {6, 8, 29, 7};
        for (int i = 0; i < types.length; i++) {
            MoleculeBuilder<Integer, Integer> cb = rb.createComponentBuilder(types[i]);
            atom(cb, atnos[i]);
            cb.construct();
        }
        rb.setReactionType(ReactionBuilder.ReactionType.EQUILIBRIUM);
        RxnMolecule rx = (RxnMolecule) rb.construct();

        // Components are grouped by role, not by add order. Index 0 holds the two reactants, index
        // 1 the product (7) and index 2 the agent (29).
        assertEquals(2, rx.getComponentCount(0));
        assertEquals(1, rx.getComponentCount(1));
        assertEquals(1, rx.getComponentCount(2));
        assertEquals(6, rx.getComponent(0, 0).getAtom(0).getAtno());
        assertEquals(8, rx.getComponent(0, 1).getAtom(0).getAtno());
        assertEquals(7, rx.getComponent(1, 0).getAtom(0).getAtno());
        assertEquals(29, rx.getComponent(2, 0).getAtom(0).getAtno());
        // An EQUILIBRIUM reaction is expected to give arrow type 3.
        assertEquals(3, rx.getReactionArrow(false).getType());
    }

    /** Once constructed or added, a builder refuses every further change. */
    @Test
    public void buildersCloseAfterConstructOrAdd() {
        MoleculeBuilder<Integer, Integer> mb = factory.createMoleculeBuilder();
        Integer c = atom(mb, 6);
        SgroupBuilder<Integer> sb = mb.createSgroupBuilder(SgroupType.SRU);
        sb.addAtom(c);
        sb.add();
        mb.construct();
        ReactionBuilder<Integer, Integer> rb = factory.createReactionBuilder();
        rb.construct();
        MarkushStructureBuilder<Integer, Integer> mk = factory.createMarkushStructureBuilder();
        // A Markush builder with nothing set still constructs once; the second `construct` below
        // must throw.
        mk.construct();
        try {
            mb.createAtomBuilder();
            fail("molecule builder after construct()");
        } catch (IllegalStateException e) {
            // expected
        }
        try {
            sb.addAtom(c);
            fail("S-group builder after add()");
        } catch (IllegalStateException e) {
            // expected
        }
        try {
            rb.createComponentBuilder(ReactionBuilder.ComponentType.AGENT);
            fail("reaction builder after construct()");
        } catch (IllegalStateException e) {
            // expected
        }
        try {
            mk.construct();
            fail("Markush builder constructed twice");
        } catch (IllegalStateException e) {
            // expected
        }
    }

    /** S-group builder rules: type-specific setters, empty groups, nesting. */
    @Test
    public void sgroupBuilderRules() {
        MoleculeBuilder<Integer, Integer> mb = factory.createMoleculeBuilder();
        Integer a = atom(mb, 6);
        Integer b = atom(mb, 6);
        bond(mb, a, b);
        SgroupBuilder<Integer> mul = mb.createSgroupBuilder(SgroupType.MULTIPLE);
        assertFalse(mul.setFlipped(true));
        assertNull(mul.setCentralAtom(a));
        SgroupBuilder<Integer> sru = mb.createSgroupBuilder(SgroupType.SRU);
        assertFalse(sru.setRepeatCount(2));
        try {
            // Adding an S-group with no atoms throws, but the builder stays usable: atoms are
            // added afterwards and the second `add` succeeds.
            sru.add();
            fail("S-group without atoms");
        } catch (IllegalStateException e) {
            // expected
        }
        // An inner group built first moves under the outer one built later.
        SgroupBuilder<Integer> inner = mb.createSgroupBuilder(SgroupType.SUPERATOM);
        inner.addAtom(b);
        inner.add();
        sru.addAtom(a);
        sru.addAtom(b);
        // This data builder comes from the SRU builder and is added after it, yet the built data
        // group's parent is the outer SRU.
        AttachedDataBuilder<Integer> data = sru.createAttachedDataBuilder();
        data.setName("note");
        data.setValue("outer");
        sru.add();
        data.add();
        Molecule m = (Molecule) mb.construct();
        Sgroup innerG = m.getSgroup(0);
        Sgroup outerG = m.getSgroup(1);
        assertSame(outerG, innerG.getParentSgroup());
        assertSame(outerG, m.getSgroup(2).getParentSgroup());
        // Both the superatom group and the data group sit under the SRU, which leaves one root
        // S-group.
        assertEquals(1, m.getRootSgroups().length);
        m.checkConsistency();
    }

    /** Bonds to super atoms and ligand order. */
    @Test
    public void bondAndLigandRules() {
        MoleculeBuilder<Integer, Integer> mb = factory.createMoleculeBuilder();
        Integer c = atom(mb, 6);
        Integer n = atom(mb, 7);
        Integer o = atom(mb, 8);
        Integer s = atom(mb, 16);
        bond(mb, c, n);
        bond(mb, c, o);
        bond(mb, c, s);
        try {
            // The form with an attachment-point number needs a super atom at one end, so it fails
            // between two plain atoms.
            mb.createBondBuilder(n, o, 1);
            fail("neither end is a super atom");
        } catch (IllegalArgumentException e) {
            // expected
        }
        Integer acid1 = mb.createAbbrevAtomBuilder(carboxyl()).add();
        Integer acid2 = mb.createAbbrevAtomBuilder(carboxyl()).add();
        // This links attachment point 1 of both acids; asking for the same bond again fails at
        // creation, before any `add`.
        mb.createBondBuilder(acid1, 1, acid2, 1).add();
        try {
            mb.createBondBuilder(acid1, 1, acid2, 1);
            fail("parallel bond");
        } catch (IllegalStateException e) {
            // expected
        }
        // Only n and s are ordered; the unlisted ligand o is expected after them, third.
        mb.setLigandOrder(c, n, s);
        Molecule m = (Molecule) mb.construct();
        MolAtom center = m.getAtom(c);
        assertSame(m.getAtom(n), center.getLigand(0));
        assertSame(m.getAtom(s), center.getLigand(1));
        assertSame(m.getAtom(o), center.getLigand(2));
    }
}
