/*
 * Runs the molecule, reaction, R-group, aromatic and array helpers on small hand-built inputs. The
 * first test puts three of acetic acid's four heavy atoms in a superatom group, then checks group
 * lookup, bond indexing, crossing bonds and the stereo reset. The second caps a two-atom chain
 * with terminal groups, and the third covers arrow-based component typing, R-logic, the aromatic
 * element check and array swapping.
 */
package beldetia.struc.util.moleculeutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import beldetia.core.builders.ReactionBuilder.ComponentType;
import beldetia.struc.DPoint3;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.RgMolecule;
import beldetia.struc.sgroup.SuperatomSgroup;
import beldetia.struc.util.ArrayUtil;
import beldetia.struc.util.atomutil.AromaticUtil;

import java.util.List;

import org.junit.Test;

/**
 * The molecule, reaction, R-group, aromatic and array utilities on real structures.
 */
public class MoleculeUtilitiesTest {

    @Test
    public void superatomUtilitiesOnAceticAcid() {
        Molecule mol = new Molecule();
        mol.setDim(2);
        MolAtom[] a = new MolAtom[4];
        int[] atno = {6, 6, 8, 8};
        for (int i = 0; i < 4; i++) {
            a[i] = new MolAtom(atno[i]);
            // Atoms sit one unit apart on the x axis, at x 0 to 3.
            a[i].setXYZ(i, 0, 0);
            mol.add(a[i]);
        }
        MolBond b01 = new MolBond(a[0], a[1]);
        mol.add(b01);
        mol.add(new MolBond(a[1], a[2], 2));
        mol.add(new MolBond(a[1], a[3]));
        // No group exists yet, so the lookup returns null; once the superatom group is added, the
        // same call returns that group.
        assertNull(MoleculeUtil.getAminoAcidSgroup(mol));
        SuperatomSgroup sg = new SuperatomSgroup(mol);
        sg.add(a[1]);
        sg.add(a[2]);
        sg.add(a[3]);
        mol.addSgroup(sg, true);
        sg.calculateAttachmentPoints();

        assertSame(sg, MoleculeUtil.getAminoAcidSgroup(mol));
        assertSame(sg, MoleculeUtil.getSmallestParentSuperatomSgroupOfAtom(mol, a[2]));
        assertNull(MoleculeUtil.getSmallestParentSuperatomSgroupOfAtom(mol, a[0]));
        // The first bond was added to the molecule, so it maps to index 0, while the new bond
        // between a[0] and a[2] was never added and maps to -1.
        assertArrayEquals(new int[] {0, -1}, MoleculeUtil.getIndicesOfBonds(
                new MolBond[] {b01, new MolBond(a[0], a[2])}, mol));
        // The crossing bonds are read with the group expanded; it is left contracted.
        List<MolBond> crossing = MoleculeUtil.getOrderedListOfCrossingBonds(sg);
        assertEquals(1, crossing.size());
        // a[0] is the only atom outside the group, so its bond to a[1] is the single crossing
        // bond.
        assertSame(b01, crossing.get(0));
        assertTrue(sg.isContracted());

        // Absolute stereo is set only when an atom of stereo group type 1 is reset.
        a[0].setStereoGroupType(1);
        MoleculeUtil.checkAbsolute(mol);
        assertEquals(0, a[0].getStereoGroupType());
    }

    @Test
    public void terminalGroupsCapAChain() {
        Molecule monomers = new Molecule();
        monomers.add(new MolAtom(7));
        monomers.add(new MolAtom(6));
        monomers.add(new MolBond(monomers.getAtom(0), monomers.getAtom(1)));
        Molecule aa = new Molecule();
        // From a monomer molecule holding N bonded to C, four atoms result: a hydrogen first and,
        // last, an oxygen bonded to the third atom and carrying one implicit H.
        MoleculeUtil.createTerminalGroups(aa, monomers);
        assertEquals(4, aa.getAtomCount());
        assertEquals(1, aa.getAtom(0).getAtno());
        MolAtom oxygen = aa.getAtom(3);
        assertEquals(8, oxygen.getAtno());
        assertSame(aa.getAtom(2), oxygen.getBond(0).getOtherAtom(oxygen));
        assertEquals(1, oxygen.getImplicitHcount());
    }

    @Test
    public void reactionRgroupAromaticAndArrayRules() {
        DPoint3[] arrow = {new DPoint3(0, 0, 0), new DPoint3(2, 0, 0)};
        // With the arrow running from x 0 to x 2, a point left of its start is a reactant even at
        // y 5, a point between the ends is an agent and a point past the end is a product; with no
        // arrow, that last point becomes a reactant.
        assertEquals(ComponentType.REACTANT, RxnMoleculeUtil.determineType(new DPoint3(-1, 5, 0), arrow));
        assertEquals(ComponentType.AGENT, RxnMoleculeUtil.determineType(new DPoint3(1, 1, 0), arrow));
        assertEquals(ComponentType.PRODUCT, RxnMoleculeUtil.determineType(new DPoint3(3, 0, 0), arrow));
        assertEquals(ComponentType.REACTANT, RxnMoleculeUtil.determineType(new DPoint3(3, 0, 0), null));

        RgMolecule rg = new RgMolecule();
        rg.addRgroup(1, new Molecule());
        // A single R-group with no logic set counts as default; a range of >1 on the first entry
        // makes the logic non-default.
        assertFalse(RgMoleculeUtil.hasNonDefaultRLogic(rg));
        rg.setRlogicRange(0, ">1");
        assertTrue(RgMoleculeUtil.hasNonDefaultRLogic(rg));

        assertTrue(AromaticUtil.canBeAromatic(7));
        assertFalse(AromaticUtil.canBeAromatic(9));

        String[] s = {"a", "b", "c"};
        ArrayUtil.swap(s, 0, 2);
        assertArrayEquals(new String[] {"c", "b", "a"}, s);
    }
}
