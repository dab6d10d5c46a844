/*
 * Checks that stereo descriptors stay equal when atoms are renumbered. Tetrahedral and cis/trans
 * descriptors are compared through `equalsTo` with a map from old to new atom indexes, and the
 * expected result follows the permutation parity of the mapped ligand lists. The bicyclo
 * descriptor holds atoms rather than indexes, so a swap inside its molecule changes the value and
 * bridge indexes it reports.
 */
package beldetia.struc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import beldetia.struc.CIPStereoDescriptorIface.CIPValue.CisTransStereoValue;
import beldetia.struc.CIPStereoDescriptorIface.CIPValue.TetrahedralStereoValue;

import org.junit.Test;

/**
 * Stereo descriptors compared across an atom renumbering.
 */
public class StereoDescriptorTest {

    @Test
    public void tetrahedralDescriptorFollowsLigandParityOfRenumbering() {
        TetrahedralStereoDescriptor odd = new TetrahedralStereoDescriptor(TetrahedralStereoValue.ODD,
                new StereoActivePart(0, new int[] {1, 2, 3, 4}));
        // Swapping atoms 1 and 2 is one inversion, so the handedness flips.
        int[] swap = {0, 2, 1, 3, 4};
        TetrahedralStereoDescriptor even = new TetrahedralStereoDescriptor(TetrahedralStereoValue.EVEN,
                new StereoActivePart(0, new int[] {2, 1, 3, 4}));
        TetrahedralStereoDescriptor oddSwapped = new TetrahedralStereoDescriptor(TetrahedralStereoValue.ODD,
                new StereoActivePart(0, new int[] {2, 1, 3, 4}));
        // Under the swap, {1, 2, 3, 4} becomes {2, 1, 3, 4}. Equality is expected with the
        // opposite value EVEN and not with ODD.
        assertTrue(odd.equalsTo(even, swap));
        assertFalse(odd.equalsTo(oddSwapped, swap));
        // Unknown matches only itself, whatever the parity; another centre never matches.
        TetrahedralStereoDescriptor unknown = new TetrahedralStereoDescriptor(TetrahedralStereoValue.UNKNOWN,
                new StereoActivePart(0, new int[] {2, 1, 3, 4}));
        assertFalse(odd.equalsTo(unknown, swap));
        // Here centre 0 maps to 5, which differs from the other descriptor's centre 0, so the
        // descriptors cannot be equal.
        assertFalse(odd.equalsTo(even, new int[] {5, 2, 1, 3, 4}));
    }

    @Test
    public void cisTransDescriptorFlipsWithOneSideInverted() {
        int[] identity = {0, 1, 2, 3, 4, 5};
        // This map exchanges 2 and 3, the two ligands on part 0's side of the double bond.
        int[] swapOneSide = {0, 1, 3, 2, 4, 5};
        CisTransStereoDescriptor cis = new CisTransStereoDescriptor(CisTransStereoValue.CIS,
                new StereoActivePart(0, new int[] {2, 3}), new StereoActivePart(1, new int[] {4, 5}));
        CisTransStereoDescriptor trans = new CisTransStereoDescriptor(CisTransStereoValue.TRANS,
                new StereoActivePart(0, new int[] {3, 2}), new StereoActivePart(1, new int[] {4, 5}));
        CisTransStereoDescriptor cisReversed = new CisTransStereoDescriptor(CisTransStereoValue.CIS,
                new StereoActivePart(1, new int[] {4, 5}), new StereoActivePart(0, new int[] {2, 3}));
        // Inverting one side is expected to turn CIS into TRANS, while the unchanged map keeps
        // them different.
        assertTrue(cis.equalsTo(trans, swapOneSide));
        assertFalse(cis.equalsTo(trans, identity));
        // The order in which the two parts are given does not affect equality.
        assertTrue(cis.equalsTo(cisReversed, identity));
    }

    @Test
    public void bicycloDescriptorReadsBridgesFromCurrentIndexes() {
        Molecule mol = new Molecule();
        for (int i = 0; i < 4; i++) {
            mol.add(new MolAtom(6));
        }
        MolAtom[] bridgeA = {mol.getAtom(1)};
        MolAtom[] bridgeB = {mol.getAtom(3)};
        BicycloStereoDescriptor d = new BicycloStereoDescriptor(mol.getAtom(0),
                BicycloStereoDescriptor.TOWARDS_HIGHER_BRIDGE, bridgeA, bridgeB);
        BicycloStereoDescriptor same = new BicycloStereoDescriptor(mol.getAtom(0),
                BicycloStereoDescriptor.TOWARDS_LOWER_BRIDGE, bridgeB, bridgeA);
        assertEquals(BicycloStereoDescriptor.TOWARDS_HIGHER_BRIDGE, d.getStereoValue());
        // `compareTo` returns a boolean here and is expected to be false for this pair.
        assertFalse(d.compareTo(same));
        // After renumbering, the bridge the value points at is the lower one.
        mol.swapAtoms(1, 3);
        assertEquals(BicycloStereoDescriptor.TOWARDS_LOWER_BRIDGE, d.getStereoValue());
        assertEquals(1, d.getLowBridgeAtomIndexes()[0]);
        assertEquals(0, d.getConnectionAtomIndex());
    }
}
