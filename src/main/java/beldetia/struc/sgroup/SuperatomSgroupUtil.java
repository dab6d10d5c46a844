package beldetia.struc.sgroup;

import beldetia.struc.BondType;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.RgMolecule;
import beldetia.struc.RxnMolecule;
import beldetia.struc.Sgroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Static helpers that keep the attachment points, crossing bonds and leaving group atoms of
 * superatom s-groups consistent with the molecule, including after a molecule has been cloned.
 */
public final class SuperatomSgroupUtil {

    /**
     * In the given superatom s-group the Attachment Points are cloned,
     * i.e. leaving group atoms, that are not in the parent molecule, are
     * cloned
     *
     * @param sgroup the original contracted superatom s-group
     * @param clonedSgroup the cloned superatom s-group
     */
    public static void cloneLGRP(final SuperatomSgroup sgroup,
                          final SuperatomSgroup clonedSgroup) {
        for (int i = 0; i < sgroup.getAttachmentPointCount(); i++) {
            final AttachmentPoint origAp = sgroup.apContainer.get(i);
            // Only leaving group atoms that are not atoms of the parent molecule are cloned here.
            // Those inside the parent are remapped by atom index in fixClonedLeavingGroups.
            if (origAp.hasLeavingGroup()
                    && (indexInParentMolecule(sgroup, 
                        origAp.getLeavingGroupAtom()) == -1)) {
                final LeavingGroupAtom clonedLga =
                        origAp.getLeavingGroupAtom().clone();
                // The cloned attachment point is looked up by order, not by position i, so the
                // cloned s-group must have the same orders.
                clonedSgroup.apContainer.getAttachmentPoint(origAp.getOrder()).
                        setLeavingGroup(clonedLga, clonedLga.getAlternativeName(),
                        origAp.getCrossingBondType());
            }
        }
    }

    /**
     * Looks up the given leaving group atom in the parent molecule.
     *
     * @param lgrpAtom a leaving group atom
     * @return the index of the given leaving group atom in the parent
     * molecule, or -1 if it is not there or there is no parent molecule
     */
    private static int indexInParentMolecule(final SuperatomSgroup sgroup,
                                             LeavingGroupAtom lgrpAtom) {
        final Molecule parent = sgroup.getParentMolecule();
        return parent != null ? parent.indexOf(lgrpAtom) : -1;
    }

    /**
     * After cloning the super atom s-group some crossing bonds might be
     * attached to atoms in the substructure of the super atom. The object of
     * these bonds is the cloned object. This method finds out these bonds and
     * sets the cloned objects for them.
     * 
     * @param sgroup the original contracted superatom s-group
     * @param clonedSgroup the cloned superatom s-group
     * @param bond the original object of the crossing bond
     * @param clonedBond the cloned object of the crossing bond
     */
    public static void setClonedCrossingBond(final SuperatomSgroup sgroup,
                                             final SuperatomSgroup clonedSgroup,
                                             final MolBond bond, 
                                             final MolBond clonedBond) {
        // Some crossing bonds are not directly attached to the super atom of 
        // the parent molecule. So these must also be set with the cloneBond
        // Here we suppose that all bonds which is found in the sub-structure
        // of the super atom are crossing bonds between the super atom and the
        // real atom, which is a sub-structure member.
        for (int i = 0; i < sgroup.getAttachmentPointCount(); i++) {
            final AttachmentPoint ap = 
                    sgroup.apContainer.get(i);
            // Bonds are matched by identity, so bond must be the very object held by the original
            // attachment point.
            if (ap.getBond() == bond) {
                clonedSgroup.apContainer.get(i).setBond(clonedBond);
            }
        }
        // The bond may also be an attachment bond of a nested superatom s-group, so the children
        // are searched too.
        SuperatomSgroupUtil.findCrossingBond(bond, clonedBond, sgroup,
                clonedSgroup);        
    }

    /**
     * Searches for crossing bonds not directly contained by the given super
     * atom s-group and sets their object.
     * 
     * @param bond the original bond object
     * @param clonedBond the cloned bond object
     * @param sgroup the parent super atom s-group
     * @param clonedSgroup the parent cloned super atom s-group
     */
    public static void findCrossingBond(final MolBond bond, 
                                         final MolBond clonedBond, 
                                         final SuperatomSgroup sgroup,
                                         final SuperatomSgroup clonedSgroup) {
        // getting child s-groups of the super atom s-group
        for (int i = 0; i < sgroup.getChildSgroupCount(); i++) {
            final Sgroup childsgroup = sgroup.getChildSgroup(i);
            if (childsgroup instanceof SuperatomSgroup) {
                final SuperatomSgroup sasg = (SuperatomSgroup)childsgroup;
                for (int c = 0; c < sasg.getAttachmentPointCount(); c++) {
                    final AttachmentPoint ap = sasg.apContainer.get(c);
                    // the attachment bond in the child s-group is found
                    if (ap.getBond() == bond) {
                        // the object of the child attachment bond is set
                        final SuperatomSgroup clonedSasg = 
                                (SuperatomSgroup)clonedSgroup.getChildSgroup(i);
                        clonedSasg.apContainer.get(c).setBond(
                                clonedBond);
                    }  
                }
                // This recursion runs whether or not the bond matched at this level, so every
                // superatom descendant is searched.
                SuperatomSgroupUtil.findCrossingBond(bond, clonedBond, sasg,
                        (SuperatomSgroup)clonedSgroup.getChildSgroup(i));
            }
        }
    }

    /**
     * The attachment bonds in the cloned graph are different from that of the
     * parent graph, because the objects of the bonds are cloned. This method
     * sets the correct bond objects in the atoms which are members of any
     * contracted s-groups.
     *
     * @param parentGraph the object of the parent graph
     * @param clonedGraph the object of the cloned graph
     */
    public static void fixClonedAttachmentBonds(final MoleculeGraph parentGraph,
                                                final MoleculeGraph clonedGraph) {
        // Reaction and R-group molecules are left unchanged.
        if (parentGraph instanceof RxnMolecule || 
                parentGraph instanceof RgMolecule) {
            return;
        }
        // this is if there are RgMols in the superatom s-group as members
        for (int i = 0; i < parentGraph.getAtomCount(); i++) {
                if (parentGraph.getAtom(i) instanceof SgroupAtom) {
                    final SgroupAtom sgAtom = (SgroupAtom)parentGraph.getAtom(i);
                    // Assumes atom i of the cloned graph is also an SgroupAtom, that is, the clone
                    // keeps the atom order.
                    final SgroupAtom clonedSgAtom = 
                            (SgroupAtom)clonedGraph.getAtom(i);
                    // looks for super atoms s-groups at depth 0 in parent and
                    // cloned graphs
                    final SuperatomSgroup sgroup = sgAtom.getSgroup();
                    final SuperatomSgroup clonedSgroup = 
                            clonedSgAtom.getSgroup();
                    // when a super atom s-group is found 
                    for (int c = 0; c < sgAtom.getBondCount(); c++) {
                        SuperatomSgroupUtil.setClonedCrossingBond(sgroup, 
                                clonedSgroup, sgAtom.getBond(c), 
                                clonedGraph.getAtom(i).getBond(c));
                    }
                    // calling this method with the s-groups found to find any
                    // superatom s-groups among the children of this s-groups
                    SuperatomSgroupUtil.fixClonedAttachmentBonds(
                            sgAtom.getSgroup().getParentSgroupGraph(), 
                            clonedSgAtom.getSgroup().getParentSgroupGraph());
                }
        }
    }

    /**
     * Fixes LeavingGroupAtom objects that should belong to the superatom
     * s-groups of the cloned molecule instead of the objects that belong to
     * the original molecule
     *
     * @param mol to fix it's contracted superatom s-groups LeavingGroupAtom
     * objects
     * @param clonedMol the cloned version of the molecule
     */
    public static void fixClonedLeavingGroups(final MoleculeGraph mol, 
                                              final MoleculeGraph clonedMol) {
        if (mol instanceof RxnMolecule || mol instanceof RgMolecule) {
            return;
        }
        // iterating by all atoms belonging to mol
        for (int i = 0; i < mol.getAtomCount(); i++) {
            if (mol.getAtom(i) instanceof LeavingGroupAtom) {
                final LeavingGroupAtom la = (LeavingGroupAtom) mol.getAtom(i);
                final LeavingGroupAtom clLa = 
                        (LeavingGroupAtom) clonedMol.getAtom(i);
                // A leaving group atom is assumed to have at least one bond; bond 0 leads to the
                // atom it is attached to, either the contracted superatom or an expanded member
                // atom.
                final MolAtom origAtom = la.getBond(0).getOtherAtom(la);
                // The cloned atom is found by index, so the clone must keep the atom order of the
                // original.
                final MolAtom clonedAtom = clonedMol.getAtom(
                        mol.indexOf(origAtom));
                SuperatomSgroup sgroup = null;
                if (origAtom instanceof SgroupAtom) {
                    sgroup = ((SgroupAtom) origAtom).getSgroup();
                } else {
                    sgroup = (SuperatomSgroup) origAtom.getAttachParentSgroup();
                }
                if (sgroup != null) {
                    // The attachment point order is read from the original s-group and reused on
                    // the cloned one, so both must number their attachment points the same way.
                    // The crossing bond type is also taken from the original.
                    final int apOrder = sgroup.apContainer.getAttachmentPointOrder(la);
                    final AttachmentPoint ap = sgroup.getAttachmentPoint(apOrder);
                    SuperatomSgroup clonedsgroup = null;
                    if (origAtom instanceof SgroupAtom) {
                        clonedsgroup = ((SgroupAtom) clonedAtom).getSgroup();
                    } else {
                        clonedsgroup = (SuperatomSgroup) 
                                clonedAtom.getAttachParentSgroup();
                    }
                    if (clonedsgroup != null) {
                        clonedsgroup.apContainer.getAttachmentPoint(apOrder).
                            setLeavingGroup(clLa,
                            clLa.getAlternativeName(),
                            ap.getCrossingBondType());
                    }
                }
            }
        }
    }

    /**
     * Searches for {@link AttachmentPoint} objects on all depth
     * in a specific superatom s-group and its child s-groups
     *
     * @param sgroup to search the {@link AttachmentPoint} objects in
     * @param bonds the list of bonds whose attachment points are searched
     * @param aps to hold the found {@link AttachmentPoint} objects in this
     * list
     */
    public static void getBoundAttachmentPointsFromAllDepth(final SuperatomSgroup sgroup,
                                                            final List<MolBond> bonds,
                                                            final List<AttachmentPoint> aps) {
        final List<AttachmentPoint> apsFromParent = sgroup.apContainer.getBoundAttachmentPoints();
        // Works on a copy, so the caller's list is never changed. Within one s-group each bond is
        // taken by at most one attachment point.
        final List<MolBond> currentBonds = new ArrayList<MolBond>(bonds);
        // adding the bound attachment points of the s-group
        for (AttachmentPoint ap : apsFromParent) {
            if (currentBonds.contains(ap.getBond())) {
                currentBonds.remove(ap.getBond());
                aps.add(ap);
            }
        }

        // Stops descending once every bond has been matched. Each child receives only the bonds
        // still unmatched at this level.
        if (!currentBonds.isEmpty()) {
            for (int i = 0; i < sgroup.getChildSgroupCount(); i++) {
                final Sgroup sg = sgroup.getChildSgroup(i);
                // is the sgroup a superatom s-group
                if (sg instanceof SuperatomSgroup) {
                    SuperatomSgroupUtil.getBoundAttachmentPointsFromAllDepth(
                            (SuperatomSgroup)sg, currentBonds, aps);
                }
            }
        }
    }

    /**
     * If the s-group has no parent molecule or is not in it, the container clears the crossing
     * bonds. Otherwise every leaving group atom is flagged removable and removed from the parent,
     * and each attachment point loses its bond.
     */
    public static void removeCrossingBonds(SuperatomSgroup superatomSgroup) {
        final Molecule parentMolecule = superatomSgroup.getParentMolecule();
        if (parentMolecule == null || parentMolecule.indexOf(superatomSgroup) == -1) {
            superatomSgroup.apContainer.removeCrossingBonds();
        } else {
            for (Iterator<AttachmentPoint> iterator = superatomSgroup.
                    apContainer.iterator(); iterator.hasNext();) {
                AttachmentPoint ap = iterator.next();
                if (ap.hasLeavingGroup()) {
                    final LeavingGroupAtom leavingGroupAtom =
                            ap.getLeavingGroupAtom();
                    leavingGroupAtom.setRemovable(true);
                    parentMolecule.removeAtom(leavingGroupAtom);
                }
                ap.setBond(null);
            }
            
            
        }
    }
    
    /**
     * Throws if the bond does not belong to the superatom (contracted) or to the given atom
     * (expanded). Bonds whose other end lies inside the s-group graph are not crossing bonds and
     * are ignored.
     */
    public static void removeCrossingBond(SuperatomSgroup superatomSgroup,
                                          MolAtom atom, MolBond bond) {
        if ((superatomSgroup.isContracted())
                && (superatomSgroup.superAtom.indexOf(bond) == -1)) {
            throw new IllegalArgumentException("The given bond is not a bond of the super atom.");
        }
        if ((superatomSgroup.isExpanded()) && (atom.indexOf(bond) == -1)) {
            throw new IllegalArgumentException("The given bond is not a bond of the given atom.");
        }
        
        MolAtom outeratom = null;
        if ((bond.getAtom1() == superatomSgroup.superAtom)
                || (bond.getAtom2() == superatomSgroup.superAtom)) {
            outeratom = bond.getOtherAtom(superatomSgroup.superAtom);
        } else {
            outeratom = bond.getOtherAtom(atom);
        }
        
        if (superatomSgroup.getSgroupGraph().contains(outeratom)) {
            return;
        }
        
        // Order and bond type are read before the crossing bond is removed from the container.
        final int aporder =
                superatomSgroup.apContainer.getAttachmentPointOrder(atom, bond);
        final int btype = bond.getType();
        superatomSgroup.apContainer.removeCrossingBond(atom, bond);
        // removing leaving group atoms and crossing bonds from the parent
        // molecule
        if (superatomSgroup.apContainer.hasLeavingGroup(aporder) &&
                !(outeratom instanceof LeavingGroupAtom)) {
            final AttachmentPoint lgap =
                    superatomSgroup.apContainer.getAttachmentPoint(aporder);
            Molecule parentMolecule =
                    superatomSgroup.getParentMolecule();
            final LeavingGroupAtom leavingGroupAtom =
                    lgap.getLeavingGroupAtom();
            MolBond mb;
            // In contracted form the new bond goes to the superatom, in expanded form to the
            // member atom.
            if (superatomSgroup.isContracted()) {
                mb = new MolBond(superatomSgroup.superAtom,
                        leavingGroupAtom, btype);
            } else {
                mb = new MolBond(atom, leavingGroupAtom, btype);
            }
            
            if (parentMolecule != null && parentMolecule.indexOf(
                    superatomSgroup) > -1) {
                parentMolecule.add(leavingGroupAtom);
                superatomSgroup.getParentMolecule().add(mb);
                superatomSgroup.setCrossingBond(aporder, mb);
            }

        }
    }
    
    public static void addCrossingBond(SuperatomSgroup superatomSgroup,
                                       MolAtom atom, MolBond bond) {

        // Does nothing if the bond is already a crossing bond of this s-group.
        if (superatomSgroup.apContainer.getAttachmentPointOrder(bond) != -1) {
            return;
        }
        
        if ((superatomSgroup.isContracted())
                && (superatomSgroup.superAtom.indexOf(bond) == -1)) {
            throw new IllegalArgumentException("The given bond is not a bond of the super atom.");
        }
        if ((superatomSgroup.isExpanded()) && (atom.indexOf(bond) == -1)) {
            throw new IllegalArgumentException("The given bond is not a bond of the given atom.");
        }
        if (!superatomSgroup.hasAtom(atom)) {
             throw new IllegalArgumentException("The given atom is not part of the superatom s-group.");
        }
        if (superatomSgroup.apContainer.getAttachmentPointOrder(atom, bond) != -1) {
            return;
        }
        MolAtom outeratom = null;
        if ((bond.getAtom1() == superatomSgroup.superAtom)
                || (bond.getAtom2() == superatomSgroup.superAtom)) {
            outeratom = bond.getOtherAtom(superatomSgroup.superAtom);
        } else {
            outeratom = bond.getOtherAtom(atom);
        }
        
        // A bond to another member atom is internal, not crossing.
        if (superatomSgroup.hasAtom(outeratom)) {
            return;
        }
        int aporder = -1;
        // A bond to a leaving group atom reuses that atom's attachment point. For any other
        // neighbour the smallest free order on the atom is used, and a new attachment point is
        // created at the first unused order if none is free.
        if (outeratom instanceof LeavingGroupAtom) {
            aporder = superatomSgroup.apContainer.getAttachmentPointOrder(
                    (LeavingGroupAtom) outeratom);
        } else {
            aporder =
                    superatomSgroup.apContainer.getSmallestFreeAttachmentOrder(
                    atom);
            if (aporder == -1) {
                superatomSgroup.addAttachmentPoint(atom,
                        superatomSgroup.apContainer.getFirstUnusedAttachmentPointOrder());
                aporder =
                        superatomSgroup.apContainer.getSmallestFreeAttachmentOrder(
                        atom);
            }
        }
        AttachmentPoint lgap =
                superatomSgroup.apContainer.getAttachmentPoint(aporder);
        final LeavingGroupAtom leavingGroupAtom =
                lgap.getLeavingGroupAtom();
        Molecule parentMolecule =
                superatomSgroup.getParentMolecule();
        
        // A real neighbour takes the place of the leaving group, so its atom is removed from the
        // parent. The atom stays on the attachment point, and its removable flag is reset
        // afterwards.
        if (leavingGroupAtom != null && outeratom != leavingGroupAtom
                && parentMolecule != null && parentMolecule.indexOf(
                superatomSgroup) != -1) {
            leavingGroupAtom.setRemovable(true);
            parentMolecule.removeAtom(leavingGroupAtom);
            leavingGroupAtom.setRemovable(false);
        }
        superatomSgroup.apContainer.addCrossingBond(bond, atom, aporder);
    }
    
    /**
     * Returns null when the bond is not a crossing bond of the s-group.
     */
    public static AttachmentPoint getAttachmentPointOfCrossingBond(
            final SuperatomSgroup superatomSgroup, final MolBond bond) {
        final int aporder =
                superatomSgroup.apContainer.getAttachmentPointOrder(bond);
        return aporder > -1 ? superatomSgroup.apContainer.getAttachmentPoint(
                aporder) : null;
    }
    
    public static void setLeavingGroup(AttachmentPoint ap,
                                       LeavingGroupAtom lga, int bondtype) {
        // Only single, double and triple bond types are accepted.
        if (!BondType.createBondType(bondtype).isNonAromaticCovalentBond()) {
            throw new IllegalArgumentException("The type of the given bond is not single, double or triple.");
        }
        ap.setLeavingGroup(lga, lga.getAlternativeName(), bondtype);
    }
    
    public static void addAttachmentPoint(SuperatomSgroup superatomSgroup,
                                          AttachmentPoint ap) {
        superatomSgroup.apContainer.addAttachmentPoint(ap);
    }
    
    /**
     * Returns true when the attachment point that a new bond would use has a leaving group with a
     * bond type other than bondType. For an SgroupAtom its own s-group replaces the argument and
     * its first free order is checked. Returns false when no order is free.
     */
    public static boolean checkCrossingBondType(MolAtom atom,
                                                SuperatomSgroup superatomSgroup,
                                                int bondType) {
        boolean result = false;        
        int ordr = -1;
        if (atom instanceof SgroupAtom) {
            superatomSgroup = ((SgroupAtom)atom).sgroup;
            if (superatomSgroup.apContainer.getFreeAttachmentPointOrders().
                    size() > 0) {
                ordr = superatomSgroup.apContainer.
                        getFreeAttachmentPointOrders().get(0);
            }            
        } else {
            ordr =
                superatomSgroup.apContainer.getSmallestFreeAttachmentOrder(
                            atom);
        }
        if (ordr != -1) {
            final AttachmentPoint ap = superatomSgroup.apContainer.getAttachmentPoint(ordr);
            if (ap.hasLeavingGroup() && ap.getCrossingBondType() != bondType) {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * Collects attachment points depth first, each s-group's own before those of its children. An
     * s-group that is not a superatom adds only those of its descendants.
     */
    public static List<AttachmentPoint> getAttachmentPointsFromAllDepth(
            Sgroup sgroup) {
        List<AttachmentPoint> result = new ArrayList<AttachmentPoint>();
        if (sgroup instanceof SuperatomSgroup) {
            final SuperatomSgroup sasg = (SuperatomSgroup) sgroup;
            for (AttachmentPoint ap : sasg.getAttachmentPoints()) {
                result.add(ap);
            }
        }
        for (int i = 0; i < sgroup.getChildSgroupCount(); i++) {
            result.addAll(
                    getAttachmentPointsFromAllDepth(sgroup.getChildSgroup(i)));
        }
        return result;
    }
    
}
