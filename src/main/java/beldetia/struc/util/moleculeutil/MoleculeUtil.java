/*
 * Keeps a molecule's superatom s-groups and stereo data consistent. The smallest-parent lookups
 * feed calculateSgroupAttachParent, which rewrites each s-group atom's attach parent and drops the
 * atom's attachment points from a parent it leaves. Other helpers expand an s-group to read its
 * crossing bonds, build terminal groups around a fused chain, and mark a molecule absolute when
 * its stereo groups allow it.
 */
package beldetia.struc.util.moleculeutil;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.Sgroup;
import beldetia.struc.StereoType;
import beldetia.struc.sgroup.AttachmentPoint;
import beldetia.struc.sgroup.SuperatomSgroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MoleculeUtil {
    public static SuperatomSgroup getSmallestParentSuperatomSgroupOfAtom(Molecule mol, MolAtom atom) {
        int size = Integer.MAX_VALUE;
        SuperatomSgroup sg = null;
        for (int i = 0; i < mol.getSgroupCount(); ++i) {
            Sgroup s = mol.getSgroup(i);
            // Among s-groups of equal size, a later one replaces the current pick only if it is a
            // descendant of it, so nested s-groups of the same size resolve to the inner one.
            if (!(s instanceof SuperatomSgroup) || s.indexOf(atom) == -1 || s.getAtomCount() > size) continue;
            if (s.getAtomCount() == size) {
                if (!s.isDescendantOf(sg)) continue;
                sg = (SuperatomSgroup)s;
                size = s.getAtomCount();
                continue;
            }
            size = s.getAtomCount();
            sg = (SuperatomSgroup)s;
        }
        return sg;
    }

    /**
     * Descends into the first child that contains the atom. If that path yields no superatom
     * s-group, sgr itself is returned when it is one; otherwise the result is null.
     */
    public static SuperatomSgroup getSmallestParentSuperatomSgroupOfAtom(Sgroup sgr, MolAtom atom) {
        SuperatomSgroup sg = null;
        for (int i = 0; i < sgr.getChildSgroupCount(); ++i) {
            Sgroup s = sgr.getChildSgroup(i);
            if (s.indexOf(atom) == -1) continue;
            sg = MoleculeUtil.getSmallestParentSuperatomSgroupOfAtom(s, atom);
            break;
        }
        if (sg == null && sgr instanceof SuperatomSgroup) {
            sg = (SuperatomSgroup)sgr;
        }
        return sg;
    }

    public static int[] getIndicesOfBonds(MolBond[] bonds, MoleculeGraph parentMolecule) {
        int[] bondIndices = new int[bonds.length];
        for (int i = 0; i < bonds.length; ++i) {
            bondIndices[i] = parentMolecule.indexOf(bonds[i]);
        }
        return bondIndices;
    }

    public static void calculateSgroupAttachParent(Molecule mol) {
        Sgroup[] sgroupArray = mol.getSgroupArray();
        int nSgroups = sgroupArray.length;
        for (int i = 0; i < nSgroups; ++i) {
            for (MolAtom atom : sgroupArray[i].getAtomArray()) {
                SuperatomSgroup sg;
                Sgroup apsgr = atom.getAttachParentSgroup();
                // When the atom already has a superatom parent, the search starts from that
                // parent. If a different s-group is found, the atom's attachment points are
                // removed from the old parent before the parent is switched.
                if (apsgr instanceof SuperatomSgroup) {
                    sg = MoleculeUtil.getSmallestParentSuperatomSgroupOfAtom((SuperatomSgroup)apsgr, atom);
                    if (apsgr != sg) {
                        ((SuperatomSgroup)apsgr).removeAttachmentPoints(atom);
                    }
                } else {
                    sg = MoleculeUtil.getSmallestParentSuperatomSgroupOfAtom(mol, atom);
                }
                // Atoms for which no superatom s-group is found keep their current attach parent.
                if (sg == null) continue;
                atom.setAttachParentSgroup(sg);
            }
        }
    }

    public static ArrayList<MolBond> getOrderedListOfCrossingBonds(SuperatomSgroup sg) {
        // The s-group is expanded while its attachment points are read and contracted again before
        // returning.
        sg.expand(0);
        ArrayList<MolBond> crossingBonds = new ArrayList<MolBond>();
        List apoints = sg.getAttachmentPoints();
        Molecule mol = sg.getParentMolecule();
        // Walking the parent molecule's atoms in index order gives the list that order. Every
        // attachment point of an atom adds its bond.
        for (int i = 0; i < mol.getAtomCount(); ++i) {
            MolAtom a = mol.getAtom(i);
            if (sg.indexOf(a) <= -1) continue;
            for (int j = 0; j < apoints.size(); ++j) {
                if (!a.equals(((AttachmentPoint)apoints.get(j)).getAtom()) || apoints.get(j) == null) continue;
                crossingBonds.add(((AttachmentPoint)apoints.get(j)).getBond());
            }
        }
        sg.contract(0);
        return crossingBonds;
    }

    /**
     * The new H atom is bonded to the first atom of monomers, which is then fused in. The O atom,
     * given one implicit H, is bonded to the atom just before it in aa's order.
     */
    public static void createTerminalGroups(Molecule aa, Molecule monomers) {
        MolAtom ha = new MolAtom(1);
        aa.add(ha);
        aa.add(new MolBond(ha, monomers.getAtom(0)));
        aa.fuse(monomers);
        MolAtom ooh = new MolAtom(8);
        aa.add(ooh);
        aa.add(new MolBond(aa.getAtom(aa.getAtomCount() - 2), ooh));
        ooh.setImplicitHcount(1);
    }

    /**
     * Atoms with stereo group type 1 are collected, and any atom with another nonzero type ends
     * the method without changes. Contracted superatom s-groups are scanned as well, where atoms
     * carrying an up or down bond are also collected. If anything was collected, the molecule is
     * set absolute and the collected atoms are reset to type 0.
     */
    public static void checkAbsolute(Molecule mol) {
        HashSet<MolAtom> silenceAtoms = new HashSet<MolAtom>();
        for (MolAtom atom : mol.getAtomArray()) {
            if (atom.getStereoGroupType() == 1) {
                silenceAtoms.add(atom);
                continue;
            }
            if (atom.getStereoGroupType() != 0) {
                return;
            }
        }
        for (Sgroup sg : mol.getSgroupArray()) {
            if (!(sg instanceof SuperatomSgroup) || !((SuperatomSgroup)sg).isContracted()) continue;
            for (MolAtom atom : sg.getAtomArray()) {
                if (atom.getStereoGroupType() == 1) {
                    silenceAtoms.add(atom);
                    continue;
                }
                if (atom.getStereoGroupType() != 0) {
                    return;
                }
                for (int i = 0; i < atom.getBondCount(); ++i) {
                    MolBond bond = atom.getBond(i);
                    if ((bond.getFlags() & StereoType.UP.getFlag()) == 0 && (bond.getFlags() & StereoType.DOWN.getFlag()) == 0) continue;
                    silenceAtoms.add(atom);
                }
            }
        }
        if (!silenceAtoms.isEmpty()) {
            mol.setAbsStereo(true);
        }
        for (MolAtom a : silenceAtoms) {
            a.setStereoGroupType(0);
        }
    }

    /**
     * Returns the first s-group of type 0, cast to SuperatomSgroup, or null when there is none.
     */
    public static SuperatomSgroup getAminoAcidSgroup(Molecule mol) {
        for (int i = 0; i < mol.getSgroupCount(); ++i) {
            if (mol.getSgroup(i).getType() != 0) continue;
            return (SuperatomSgroup)mol.getSgroup(i);
        }
        return null;
    }
}
