package beldetia.struc.sgroup;

import beldetia.core.calculations.SuperatomSgroupCoords;
import beldetia.core.structure.AbbreviationForBuilder;
import beldetia.struc.BondType;
import beldetia.struc.CTransform3D;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.SelectionMolecule;
import beldetia.struc.Sgroup;
import beldetia.struc.SgroupType;
import beldetia.struc.util.ArrayUtil;
import beldetia.struc.util.moleculeutil.MoleculeUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Superatom Sgroup representation with expand and contract functionality. It
 * can be in two states: expanded and contracted. When it is expanded, it
 * contains all atoms of the Sgroup. These atoms (and optionally bond types and
 * other atom properties) are displayed in the GUI. The atoms, which are
 * attached to the atoms outside of the Sgroup, are marked as a crossing atoms.
 * The Sgroup boundary will show the Sgroup and the line will go through these
 * atoms. In this state the Sgroup boundary is drawn on the GUI.<br>
 * In contracted state the group is represented by an atom with a subscript.
 * The atom contains all atoms of the group.
 * Every atom in the {@link beldetia.struc.MolAtom} class stores the S-group
 * they belongs to. The atoms, which belong to a {@link SuperatomSgroup}, are
 * reference the S-group directly. The free atom attachment points of this
 * S-groups crossing bonds are also reference the S-group.<br>
 * To store the freely attachable bonds we use the class {@link AttachmentPoint}.
 * This class describes a single freely attachable bond, which this class
 * stores directly.
 *
 */
public class SuperatomSgroup extends Sgroup
        implements AbbreviationForBuilder<Integer>, Expandable {
    
    /** Generated serial version UID */
    private static final long serialVersionUID = 2968529752634209305L;
    /**
     * Per-axis absolute tolerance used to find the graph atom lying at the superatom's position.
     */
    private static final double COORD_TOLERANCE = .00001;

    
    /** The super atom represents the S group, when it is in contracted
     * state. */
    transient SgroupAtom superAtom = new SgroupAtom(this);

    /**
     * Marks whether this S-group is expanded or not.
     */
    private transient boolean expandedState = false;

    /**
     * Index of each group atom in the parent molecule at contraction, parallel to getAtom(i).
     * Entries can be -1. expand uses the array only when it still fits the molecule.
     */
    private transient int[] savedAtomIndices = null;
    
    /**
     * Not restored by default serialization, because readObject never calls defaultReadObject; it
     * is rebuilt from the custom stream there.
     */
    AttachmentPointContainer apContainer = new AttachmentPointContainer();


    /**
     * Constructs an S-group containing only the given Molecule and having no
     * parent Sgroup.
     * 
     * @param g
     *            graph related to this S-group / Molecule
     */
    public SuperatomSgroup(Molecule g) {
        this(g, true);
    }

    /** Constructs an S-group containing only the given Molecule and having no
     * parent Sgroup and the given expanded state.
     * 
     * @param g The Molecule.
     * @param expandedState <code>true</code> if the created S-group will be
     * in expanded state, <code>false</code> otherwise. */
    public SuperatomSgroup(Molecule g, boolean expandedState) {
        // The superclass receives 1 for expanded and 2 for contracted.
        super(g, SgroupType.SUPERATOM, expandedState ? 1 : 2);
        this.expandedState = expandedState;
    }


    /**
     * Construct a copy of an existing instance.
     *
     * @param src
     *            the original instance
     * @param g
     *            graph related to this S-group / Molecule
     * @param parent
     *            parent S-group
     * @param correspond
     *            correspondence between descendant atoms
     */
    protected SuperatomSgroup(SuperatomSgroup src, Molecule g, Sgroup parent, int[] correspond) {
        super(src, g, parent, correspond);
        // Copied atoms without an owner are claimed by this copy. Atoms already owned by a nested
        // superatom group keep their owner.
        for (MolAtom a : sgroupGraph.getAtomArray()) {
            if (a.getAttachParentSgroup() == null) {
                a.setAttachParentSgroup(this);
            }
        }

        superAtom = null;
        if (parent != null) {
            // The superatom is located by its index in the source's parent S-group and taken from
            // the same index in the copied parent. This requires the parent copy to keep the atom
            // order.
            int parentIndex = src.getParentSgroup().indexOf(src.superAtom);

            if (parentIndex >= 0) {
                superAtom = (SgroupAtom) parent.getAtom(parentIndex);
            }
        }

        expandedState = src.expandedState;

        if (g != null) {
            MoleculeGraph origin = src.getParentMolecule();
            // -1 when the source has no parent molecule or its superatom is not in it, which is
            // the case when it is expanded.
            int originIndex = origin != null ? origin.indexOf(src.superAtom)
                                             : -1;
            int atomIndex = -1;

            if (originIndex >= 0) {
                if (correspond != null) {
                    // correspond maps copy index to source index, so the copy index is the
                    // position holding originIndex. Example: {5, 3, 7} with originIndex 7 gives
                    // atomIndex 2.
                    for (int i = 0; i < correspond.length; ++i) {
                        if (correspond[i] == originIndex) {
                            atomIndex = i;
                            break;
                        }
                    }
                } else {
                    // A null correspondence means the copy keeps the source atom order.
                    atomIndex = originIndex;
                }
            }

            if (atomIndex >= 0) {
                SgroupAtom a = (SgroupAtom) g.getAtom(atomIndex);
                a.sgroup = this;

                // Both lookups must yield the same atom object; otherwise the copy would have two
                // superatoms.
                if (superAtom != null && superAtom != a) {
                    //1 superatom in parent S-group shall always be in the parent S-group of the child S-group
                    //2 in the parent molecule there is only one superatom
                    throw new IllegalStateException(
                            "superatom in parent S-group is different than superatom in parent molecule");
                }
                
                superAtom = a;
            }
        }

        // No parent or molecule supplied a superatom, as in clone(), so a detached copy of the
        // source superatom is made.
        if (superAtom == null) {
            superAtom = src.superAtom.cloneFromSgroupCopy();
        }

        superAtom.sgroup = this;
        // Attachment points are cloned last because they resolve atoms through this copy's graph
        // and bonds through its superatom.
        cloneAttachmentPoints(src);
    }
    
    
    /**
     * Clones the attachment points of the original instance to this instance
     * taking into consideration the current expanded state of the S-Group.
     * If this instance already have a, not newly created, attachment points,
     * then the bonds of these newly clones attachment points might be
     * {@code null}.
     * @param src The original S-group
     */
    private void cloneAttachmentPoints(SuperatomSgroup src) {
        AttachmentPoint cloneAP, origAP;
        MolAtom cloneAtom, origCrossingAtom;
        MolBond cloneBond, origBond;
        for (int i = 0; i < src.getAttachmentPointCount(); i++) {
            origAP = src.apContainer.get(i);
            origCrossingAtom = origAP.getAtom();
            // Source and copy share atom indices, so the same index picks the matching atom.
            cloneAtom = this.getAtom(src.indexOf(origCrossingAtom));
            origBond = origAP.getBond();
            cloneBond = null;
            
            if (origBond != null) {   
                if (this.isExpanded()) {
                    // Expanded: the crossing bond is found by its position in the atom's bond list
                    // and taken from the same position on the cloned atom. If the cloned atom has
                    // no crossing bond there, as in a detached copy, the point gets a null bond.
                    int idxOfBond = origCrossingAtom.indexOf(origBond);
                    if (idxOfBond != -1 && idxOfBond < cloneAtom.getBondCount()) {
                        cloneBond = cloneAtom.getBond(idxOfBond);
                        if (this.hasAtom(cloneBond.getOtherAtom(cloneAtom))) {
                            cloneBond = null;
                        }
                    }
                    this.addAttachmentPoint(cloneAtom, origAP.getOrder(), cloneBond);
                } else {
                    // Contracted: crossing bonds sit on the superatom. The copy's bond at the same
                    // position is linked only if the copy's superatom has that many bonds;
                    // otherwise the point stays free.
                    this.addAttachmentPoint(cloneAtom, origAP.getOrder());
                    int idxOfBond = src.superAtom.indexOf(origBond);
                    if (idxOfBond != -1 && this.superAtom.getBondCount() > idxOfBond) {
                        cloneBond = this.superAtom.getBond(idxOfBond);
                        // The point just added is taken as the last entry of the container.
                        cloneAP = this.apContainer.get(this.getAttachmentPointCount() - 1);
                        cloneAP.setBond(cloneBond);
                        SuperatomSgroupUtil.findCrossingBond(origBond, cloneBond, src, this);
                    }
                }
            } else {
                this.addAttachmentPoint(cloneAtom, origAP.getOrder());
            }
        }        
    }

    /**
     * Returns the super atom representing this S group, when it is
     * contracted.
     * @return If the S-group is contracted, then returns the atom representing
     * the S-group, when it is contracted.
     */
    public final SgroupAtom getSuperAtom() {
        return superAtom;
    }

    /**
     * Returns the MolAtoms having crossing bond(s) with the atoms
     * of this instance. If there are multiple bonds leading to the same MolAtom,
     * then it is added on more time. The array is not sorted in any way.
     * 
     * @return All crossing atoms of the S-group.
     */
    public final MolAtom[] getAttachAtoms() {
        return getBoundAttachAtoms();
    }

    /**
     * Returns the MolAtoms having crossing bond(s) with the atoms
     * of this instance. If there are multiple bonds leading to the same MolAtom,
     * then it is added on more time. The array is not sorted in any way.
     * 
     * @return All crossing atoms of the S-group.
     */
    public final MolAtom[] getBoundAttachAtoms() {
        List<MolAtom> list = new ArrayList<>();

        // Only a contracted group yields bound attach atoms; when expanded the array is empty.
        if (isContracted()) {
            for (AttachmentPoint ap : getAttachmentPoints()) {
                if (!ap.isFree()) {
                    list.add(ap.getAtom());
                }
            }
        }

        return list.toArray(new MolAtom[list.size()]);
    }

    /**
     * Returns the MolAtoms having free crossing bond(s).
     * If there are multiple free bonds leading to the same MolAtom,
     * then it is added on more time. The array is not sorted in any way.
     * 
     * @return All crossing atoms of the S-group.
     */
    public final MolAtom[] getFreeLegalAttachAtoms() {
        return getFreeAttachAtoms();
    }

    /**
     * Returns the MolAtoms having free crossing bond(s).
     * If there are multiple free bonds leading to the same MolAtom,
     * then it is added on more time. The array is not sorted in any way.
     * 
     * @return All crossing atoms of the S-group.
     */
    public final MolAtom[] getFreeAttachAtoms() {
        List<MolAtom> bufList = apContainer.getFreeAttachAtoms();
        MolAtom[] r = new MolAtom[bufList.size()];
        bufList.toArray(r);
        return r;
    }

    /**
     * Returns {@code true} if the given atom has at least one free
     * attachment point.
     * 
     * @param a
     *            The atom to be checked.
     *            
     * @return {@code true} if the given atom has at least one free
     * attachment point, otherwise {@code false}.
     */
    public final boolean isFreeLegalAttachAtom(MolAtom a) {
        return isFreeAttachAtom(a);
    }

    /**
     * Returns <code>true</code> if the given atom has at least one free
     * attachment point.
     * 
     * @param a
     *            The atom to be checked.
     * @return <code>true</code> if the given atom has at least one free
     *         legal attachment point.
     */
    public final boolean isFreeAttachAtom(MolAtom a) {
        return apContainer.isFreeAttachAtom(a);
    }

    /**
     * Returns all unique atoms of the S-group, which have at least one crossing
     * bond. In this list the crossing atoms only added once.
     * 
     * @return The array of the atoms that have at least one crossing bond.
     */
    public final MolAtom[] getLegalAttachAtoms() {
        return getAllAttachAtoms();
    }

    /**
     * Returns all unique atoms of the S-group, which have at least one crossing
     * bond. In this list the crossing atoms only added once.
     * 
     * @return The array of the atoms that have at least one crossing bond.
     */
    public final MolAtom[] getAllAttachAtoms() {
        return apContainer.getAllAttachAtoms();
    }

    /**
     * Returns <code>true</code> if the given atom is attachment point
     * of the S-group.
     * 
     * @param a
     *            an arbitrary atom
     * @return <code>true</code> if the given atom is attachment point
     */
    public final boolean isLegalAttachment(MolAtom a) {
        return isAttachmentAtom(a);
    }

    /**
     * Returns <code>true</code> if the given atom is attachment point
     * of the S-group.
     * 
     * @param a
     *            an arbitrary atom
     * @return <code>true</code> if the given atom is attachment point
     */
    public final boolean isAttachmentAtom(MolAtom a) {
        return apContainer.isAttachmentAtom(a);
    }

    /**
     * Updates attachment point information. Currently only the crossing bonds
     * are reseted.
     * @throws NoFreeAttachmentPointException if there are more attachment
     * point in the S-group then there are free attachment points in this
     * S-Group.
     */
    public void updateAttachmentPoints(){
        // Crossing bonds live on the superatom only while the group is contracted, so an expanded
        // group has nothing to update.
        if (isExpanded()) {
            return;
        }

        int crossingBondCount = this.superAtom.getBondCount();
        MolAtom[] boundAttachAtoms = getBoundAttachAtoms();

        if (boundAttachAtoms.length == 0 && crossingBondCount == 0) {
            return;
        }
        
        List<MolBond> newBonds =  new ArrayList<MolBond>();
        MolBond temp;
        
        for (int i = 0; i < this.superAtom.getBondCount(); i++) {
            temp = this.superAtom.getBond(i);
            if (apContainer.getAttachmentPointOrder(temp) == -1) {
                newBonds.add(temp);
            }
        }
        if (newBonds.size() > 0) {
            // The capacity is checked before any assignment, so either every unlinked bond gets a
            // point or none does.
            if (this.getFreeAttachmentPointCount() < newBonds.size()) {
                throw new NoFreeAttachmentPointException(
                        "There are not enough free attachment point.");
            }
            List<Integer> freeOrders =  this.getFreeAttachmentPointOrders();
            for (int i = 0; i < newBonds.size(); i++) {
                // The i-th unlinked bond goes to the i-th free order. Example: free orders [2, 4]
                // with bonds b5 and b6 link b5 to 2 and b6 to 4.
                this.setCrossingBond(freeOrders.get(i), newBonds.get(i));
            }
        }
    }

    /**
     * Returns the graph of this S-group with the bound attachment atoms
     * moved to the front of the atom array.
     * 
     * @return The graph of this S-group.
     */
    @Override
    public SelectionMolecule getSgroupGraph() {
        SelectionMolecule g = super.getSgroupGraph();
        // getBoundAttachAtoms is empty when expanded, so then nothing moves. Example: atoms [P, Q,
        // A, B] with bound A and B become [A, Q, P, B] and then [A, B, P, Q].
        int clen = Math.min(getBoundAttachAtoms().length, g.getAtomCount());
        int ai;

        for (int i = 0; i < clen; ++i) {
            ai = g.indexOf(getBoundAttachAtoms()[i]);

            if (ai < 0) {
                throw new IllegalStateException(
                        "invalid SuperatomSgroup: attachment atom is not in the graph");
            }

            // Only forward swaps are made; an atom listed twice is already in front the second
            // time and is skipped.
            if (i < ai) {
                g.swapAtoms(i, ai);
            }
        }

        return g;
    }

    /**
     * Returns the graph of the S-group. This real SGroup in the parent molecule. 
     * If the S-group is in expanded state, then the graph is the subgraph 
     * containing the atoms and bonds of the group. If the  S-group is in expanded 
     * state, then it contains no atoms and bonds.
     * @return The graph of the S-group in the parent molecule.
     */
    public SelectionMolecule getParentSgroupGraph() {
        return sgroupGraph;
    }

    /**
     * Sets graph of the S-group. Adds the the given graph to this S-Group and
     * to the parent molecule. If the S-Group is in contracted state, then
     * adds the given graph to the parent molecule only.
     * 
     * @param struc
     */
    @Override
    public void setSgroupGraph(SelectionMolecule struc) {
        // Points are cleared before the graph is replaced, so none can refer to atoms of the old
        // graph.
        apContainer.removeAllAttachmentPoints();
        super.setSgroupGraph(struc);

        // add attach parent Sgroup
        for (int i = 0; i < struc.getAtomCount(); i++) {
            MolAtom a = struc.getAtom(i);
            SuperatomSgroup sg = this;
            // Each atom is owned by the smallest superatom group containing it in its molecule, or
            // by this group when there is none.
            MoleculeGraph pa = a.getParent();

            if (pa instanceof Molecule) {
                sg = MoleculeUtil.getSmallestParentSuperatomSgroupOfAtom(
                        (Molecule) pa, a);
            }

            struc.getAtom(i).setAttachParentSgroup(sg == null ? this : sg);
        }

        if (isContracted()) {
            int connatom = superAtom.getBondCount();
            MolAtom resatom = null;
            MolAtom attach;
            List<AttachmentPoint> apList = new ArrayList<AttachmentPoint>();

            for (int i = 0; i < struc.getAtomCount(); ++i) {
                attach = struc.getAtom(i);

                // Attach value 1 or 2 looks up the point of that order. Value 3 marks the atom
                // that takes the crossing bonds by default.
                switch (attach.getAttach()) {
                    case 1:
                    case 2:
                        apList.add(apContainer.getAttachmentPoint(attach.getAttach()));
                        break;
                    case 3:
                        resatom = attach;
                        break;
                }
            }
            // Fallback used only when no atom is marked with 3 and the known points do not cover
            // every superatom bond.
            if ((resatom == null) && (apList.size() != connatom)) {
                // A default atom is sought only for exactly two superatom bonds. It is the single
                // graph atom, or the one atom lying at the superatom's coordinates.
                if (connatom == 2) {
                    if (struc.getAtomCount() == 1) {
                        resatom = struc.getAtom(0);
                    } else {
                        int matcount = 0;
                        MolAtom ma;

                        for (int i = 0; i < struc.getAtomCount(); ++i) {
                            ma = struc.getAtom(i);

                            if ((Math.abs(ma.getX() - superAtom.getX()) < SuperatomSgroup.COORD_TOLERANCE) && (Math.abs(ma.getY() - superAtom.getY()) < SuperatomSgroup.COORD_TOLERANCE) &&
                                    (Math.abs(ma.getZ() - superAtom.getZ()) < SuperatomSgroup.COORD_TOLERANCE)) {
                                ++matcount;
                                resatom = ma;
                            }
                        }

                        // Zero or several atoms at the superatom position give no default atom.
                        if (matcount != 1) {
                            resatom = null;
                        }
                    }
                }
            }

            setSgroupBondsToAttachmentPoints(struc, connatom, resatom, apList);
        } else {
            // Expanded: the points are derived from the crossing bonds currently in the molecule.
            calculateAttachmentPoints();
        }
    }

    /**
     * Sets the crossing bonds. Tries to keep the atom attachment points valid.
     *  
     * @param graph
     * @param bondCount
     * @param defaultAtom
     * @param knownAttPoints 
     */
    private void setSgroupBondsToAttachmentPoints(SelectionMolecule graph, int bondCount,
            MolAtom defaultAtom, List<AttachmentPoint> knownAttPoints) {
        // Known points are kept only when there is exactly one per superatom bond. The i-th point,
        // in graph atom order, gets the i-th bond.
        if ((knownAttPoints.size() != 0)
                && (knownAttPoints.size() == bondCount)) {
            // Keep known attachment points, set crossing bond
            for (int i = 0; i < bondCount; ++i) {
                knownAttPoints.get(i).setBond(superAtom.getBond(i));
            }
        } else {
            if (defaultAtom != null) {
                removeAttachmentPoints(defaultAtom);

                // The default atom always receives orders 1 and 2.
                for (int i = 0; i < 2; i++) {
                    addAttachmentPoint(defaultAtom, i + 1);
                }

                for (int i = 2; i < bondCount; i++) {
                    addAttachmentPoint(defaultAtom, i + 1);
                }

                // The i-th superatom bond goes to the point of order i + 1.
                for(int i = 0; i < bondCount; i++) {
                    apContainer.getAttachmentPoint(i + 1).setBond(
                            superAtom.getBond(i));
                }
            } else if (bondCount > graph.getAtomCount()) {
                // With more bonds than atoms, every point is placed on the first graph atom, with
                // orders 1 to bondCount.
                MolAtom resatom = graph.getAtom(0);
                removeAttachmentPoints(resatom);

                for (int i = 0; i < bondCount; ++i) {
                    apContainer.addAttachmentPoint(resatom, i + 1, superAtom.getBond(i));
                }
            } else {
                List<Integer> apOrders;
                // Otherwise the i-th bond goes to the i-th graph atom. It reuses that atom's
                // lowest existing order or takes the first unused one. The branch above ensures
                // bondCount does not exceed the atom count.
                for (int i = 0; i < bondCount; i++) {
                    MolAtom atom = graph.getAtom(i);
                    apOrders =  getAttachmentPointOrders(atom);
 
                    if (apOrders.size() > 0) { // shall set bond to AP with lowest order
                        apContainer.getAttachmentPoint(apOrders.get(0)).setBond(superAtom.getBond(i));
                    } else {
                        addAttachmentPoint(atom, apContainer.getFirstUnusedAttachmentPointOrder(), superAtom.getBond(i));
                    }
                }
            }
        }
    }

    /**
     * Creates a copy of this S-group for the given molecule and parent
     * S-group.
     * @param g the molecule of the copy
     * @param parent the parent S-group of the copy
     * @param correspond correspondence between descendant atoms
     * @return the copied SuperatomSgroup instance.
     */
    @Override
    protected Sgroup cloneSgroup(Molecule g, Sgroup parent, int[] correspond) {
        return new SuperatomSgroup(this, g, parent, correspond);
    }

    /**
     * Stores the given atom at the given index of the SgroupGraph of
     * this S-group. Replaces the given atom with the new atom in the SgroupGraph
     * of the S-group.
     * 
     * @param index
     *            index of the replaced atom
     * 
     * @param a
     *            the new Atom
     */
    @Override
    public final void setAtom(int index, MolAtom a) {
        // The old atom is read before replacement so that its points can be redirected to the new
        // atom.
        MolAtom orig = sgroupGraph.getAtom(index);
        super.setAtom(index, a);
        sgroupGraph.setAtom(index, a);

        for (int i = 0; i < getAttachmentPointCount(); i++) {
            if (orig.equals(apContainer.get(i).getAtom())) {
                apContainer.get(i).setAtom(a);
            }
        }
    }

    /**
     * Removes the atom from this S-Group. If the given atom is an atom of the 
     * S-group, then it checks whether this S-group is the smallest S-group 
     * containing this atom. If it is, then tries to move this atom into the 
     * parent S-group of this S-group. 
     * 
     * @param a The atom to be removed.
     * @param flags flags of the removing operation.
     */
    @Override
    protected final void removeAtom(MolAtom a, int flags) {
        // Points of the atom, and their free leaving group atoms, go first. This throws if the
        // atom is not in the group.
        removeAttachmentPoints(a);

        if (a.getAttachParentSgroup() == this) {
            // Ownership passes to the nearest superatom ancestor, or to null when there is none.
            a.setAttachParentSgroup(findNextParentSuperatomSgroup());
        }

        super.removeAtom(a, flags);
    }

    /**
     * Finds the smallest parent S-group of this S-group, which is either
     * a SuperatomSgroup or is null.
     * @return The smallest parent S-group of this S-group, which is either
     * a SuperatomSgroup or is null.
     */
    private SuperatomSgroup findNextParentSuperatomSgroup() {
        Sgroup sg = parentSgroup;

        while ((sg != null) && !(sg instanceof SuperatomSgroup)) {
            sg = sg.getParentSgroup();
        }

        return sg == null ? null : (SuperatomSgroup) sg;
    }

    /**
     * Removes the bond from this S-Group. If the bond is a crossing bond
     * of this S-group, then removes that crossing bond from the S-group.
     * 
     * @param bond
     *            The bond to be removed.
     */
    @Override
    public final void removeBond(MolBond bond) {
        super.removeBond(bond);

        // A removed crossing bond is also detached from the superatom, in either state.
        int i = superAtom.indexOf(bond);

        if (i >= 0) {
            superAtom.removeConnection(i);
        }
    }

    /**
     * If the S-group is in expanded state, then this method finds the crossing 
     * bonds of this S-group. If it is in contracted state, then it returns all 
     * bonds connecting this S-group to other atoms.
     * 
     * @return The array of the crossing bonds of this S-Group.
     */
    @Override
    public MolBond[] findCrossingBonds() {
        MolBond[] b;
        if (this.isExpanded()) {
            b = super.findCrossingBonds();
        } else {
            // Contracted: the crossing bonds are the superatom's bonds, in its own order.
            b = new MolBond[this.superAtom.getBondCount()];    
            for(int i = 0; i < b.length; i++){
                b[i] = superAtom.getBond(i);
            }
        }
        return b;
    }
    
    @Override
    public MolAtom[] getCrossingAtoms(MolBond[] bonds) {
        MolAtom[] a;
        if (this.isExpanded()) {
            a = super.getCrossingAtoms(bonds);
        } else {
            a = new MolAtom[bonds.length];
            for(int i = 0; i< a.length; i++){
                // Contracted: every crossing bond ends at the superatom; the argument supplies
                // only the length.
                a[i] = superAtom;
            }
        }
        return a;
    }

    /**
     * Finds the attach atom of this S-group. If this S-group has an attachment
     * point, then returns the atom of the lowest ordered attachment point,
     * otherwise returns <code>null</code>. 
     * @return If this S-group has an attachment point, then returns the atom 
     * of the lowest ordered attachment point, otherwise returns <code>null</code>.
     */
    public MolAtom findAttachAtom(){
        List<AttachmentPoint> aps = getAttachmentPoints();
        if(aps.isEmpty()) {
            return null;
        }
        return aps.get(0).getAtom();
    }

    @Override
    protected void transformByParent(CTransform3D t, boolean transform2d) {
        // Expanded: the group atoms are in the molecule and move with it, so only the detached
        // superatom needs the transform. Contracted: the group atoms are outside the molecule and
        // are transformed here.
        if (isExpanded()) {
            superAtom.transformAtomOnly(t, transform2d);
        } else {
            sgroupGraph.transform(t, transform2d);
        }
    }

    @Override
    public boolean hasBrackets() {
        return expandedState;
    }

    /**
     * Checks whether this S-group contains the given atom or not.
     * 
     * @param a
     *            The atom tested.
     * @return If the group is expanded then returns <code>true</code>, if the given
     *         atom belongs to this S-group, otherwise returns false. If the group is 
     *         contracted, then returns <code>true</code>, if the given atom is the 
     *         super atom or belongs to this S-group, otherwise returns false.
     * 
     * @see Sgroup#hasAtom(MolAtom)
     */
    @Override
    public boolean hasAtom(MolAtom a) {
        if (super.hasAtom(a))
            return true;

        // An SgroupAtom belonging to this group, such as the superatom, also counts as contained.
        if (a instanceof SgroupAtom)
            return ((SgroupAtom) a).getSgroup() == this;
        else {
            return false;
        }
    }

    /**
     * Removes the superatom from the parent molecule and adds atoms of the
     * S-group removed from "this" S-group to the parent molecule and to the
     * parent S-groups as well. Adds the bonds to the parent molecule as well,
     * which were connected to the superatom. It has no effect when the S-group
     * is already in expanded state.<br>
     * 
     * @param options
     *            bit flags: if bit 2 is set, the coordinates are not
     *            recalculated; if bit 4 is set, the child S-groups are not
     *            expanded.
     * 
     * @return <code>true</code> if the expanded state of this S-group is changed,
     * <code>false</code> when it is already expanded and this method has no effect.
     * @throws IllegalArgumentException
     *             if the group is invisible
     * @see beldetia.struc.sgroup.Expandable#expand(int)
     */
    @Override
    public final boolean expand(int options) throws IllegalArgumentException {
        boolean ret = false;

        if (isContracted()) {
            MolBond[] bonds;
            int minIndex;
            int nmolatoms;
            boolean usesaveidx;
            int[] boidx;            
            List<AttachmentPoint> apList = new ArrayList<AttachmentPoint>();

            // Bound attachment points are collected while the crossing bonds still hang on the
            // superatom.
            SuperatomSgroupUtil.getBoundAttachmentPointsFromAllDepth(this, Arrays.asList(findCrossingBonds()), apList);

            // The visibility check comes before any change to the molecule, so an invisible group
            // is left untouched.
            if (!isVisible())
                throw new IllegalArgumentException(
                        "cannot expand invisible group");

            Molecule m = getParentMolecule();
            // The superatom's position serves as the insertion point for the first group atom and
            // as the base for validating the saved indices.
            minIndex = m.indexOf(superAtom);
            bonds = superAtom.unbind(apList, options);
            // Bond indices are recorded before the superatom leaves the molecule, so the crossing
            // bonds can be put back at the same positions later.
            boidx = MoleculeUtil.getIndicesOfBonds(bonds, m);
            // Leaving group atoms are removable only while the superatom is removed, then locked
            // again.
            setLeavingAtomsRemovableState(true);
            removeGroupedAtom(m, superAtom, null, 0);
            setLeavingAtomsRemovableState(false);

            for (Sgroup s = getParentSgroup();
                    s != null; s = s.getParentSgroup()) {
                // The superatom is taken out of every ancestor S-group. The group atoms replace it
                // there further down.
                removeAtom(s, superAtom, MoleculeGraph.RMCLEANUP_EDGES);
            }

            usesaveidx = false;

            // check saved molecule atom indices whether they'd be valid now when
            // inserting atoms back into their molecules
            if (savedAtomIndices != null) {
                int mi;
                int firstIndex = minIndex;
                usesaveidx = true;
                nmolatoms = m.getAtomCount();

                for (int i = savedAtomIndices.length - 1; i >= 0; --i) {
                    mi = savedAtomIndices[i];

                    if ((mi < 0) || (mi > nmolatoms)) {
                        usesaveidx = false;
                        break;
                    }

                    if (mi < firstIndex) {
                        ++firstIndex;
                    }

                    ++nmolatoms;
                }

                usesaveidx = usesaveidx & ((savedAtomIndices.length != 0) &&
                        (savedAtomIndices[0] == firstIndex));
            }

            if (usesaveidx) {
                // Inserting in reverse undoes the removal order. Inserting {2, 2, 5} as 5, then 2,
                // then 2 puts the atoms back at 2, 3 and 7.
                for (int i = savedAtomIndices.length - 1; i >= 0; --i) {
                    m.insertAtom(savedAtomIndices[i], getAtom(i));
                }
            } else {
                // Fallback: the first group atom takes the superatom's old index and the rest are
                // appended at the end of the molecule.
                if (getAtomCount() != 0)
                    m.insertAtom(minIndex, getAtom(0));

                for (int i = 1; i < getAtomCount(); i++) {
                    m.add(getAtom(i));
                }
            }

            // add atoms of this group to the parent sgroups
            for (Sgroup s = getParentSgroup(); s != null;
                    s = s.getParentSgroup()) {
                // Every ancestor receives all group atoms, mirroring the superatom removal above.
                for (int i = 0; i < getAtomCount(); ++i) {
                    s.add(getAtom(i));
                }
            }

            MoleculeGraph rest;

            rest = this.sgroupGraph;

            // Coordinates are computed only when the molecule has a dimension and option bit 2 is
            // clear.
            if ((m.getDim() != 0) &&
                    ((options & 2) == 0)) {
                SuperatomSgroupCoords sc = new SuperatomSgroupCoords();
                sc.setMolecule(m);
                sc.setSgroupBonds(bonds);
                sc.setSgroupGraph(rest);
                sc.setOptions(options);
                sc.expand(getSuperAtom());
            }

            // Internal bonds are added first. The crossing bonds then go back at their recorded
            // indices.
            for (int i = 0; i < rest.getBondCount(); i++) {
                m.add(rest.getBond(i));
            }

            // Sorting ascending lets each insertBond land at its recorded index, because a lower
            // insert never shifts a later, higher one. Example: indices {9, 4} become {4, 9}, so
            // insertion happens at 4 and then at 9.
            orderBonds(bonds, boidx);

            for (int i = 0; i < boidx.length; i++) {
                m.insertBond(boidx[i], bonds[i]);
            }

            for (int i = 0; i < apList.size(); i++) {
                // Valence is checked only after the crossing bonds are back on the attachment
                // atoms.
                apList.get(i).getAtom().valenceCheck();
            }
            
            // The superatom is no longer in the molecule, so its attachment points in an enclosing
            // superatom group are dropped.
            removeSgroupAtomAttachmentPoints();
            expandedState = true;

            ret = super.expand(options);
        }

        // Children are expanded even when this group was already expanded; option bit 4 suppresses
        // this. The result is true if anything changed.
        if ((options & 4) == 0) {
            for (int i = 0; i < getChildSgroupCount(); i++) {
                Sgroup s = getChildSgroup(i);

                if (s instanceof Expandable) {
                    ret = ((Expandable) s).expand(options) || ret;
                }
            }
        }

        return ret;
    }

    /**
     * Sets or clears the removable state of the leaving group atoms. It only
     * effects the S-groups phisically located in the parent molecule.
     * @param removable <code>true</code> for enabling the
     * atoms to be removed together with attachments, <code>false</code> to
     * disable.
     */
    private void setLeavingAtomsRemovableState(boolean removable) {
        for (AttachmentPoint ap : SuperatomSgroupUtil.getAttachmentPointsFromAllDepth(this)) {
            if (ap.getLeavingGroupAtom() != null) {
                ap.getLeavingGroupAtom().setRemovable(removable);
            } 
        }
        
    }

    /**
     * Orders the bonds by the given indices. The bonds with lower index
     * will be in front of the array.
     * 
     * @param b the array of the bonds to be reordered
     * @param bi the array of the bond indices, which belongs to the 
     * bonds in the indexed array.
     */
    private void orderBonds(MolBond[] b, int[] bi) {
        // Selection-style sort on the indices, swapping the bonds in step. Example: bi {9, 4} with
        // b {x, y} becomes bi {4, 9} with b {y, x}.
        for (int i = 0; i < bi.length; i++)
            for (int j = i; j < bi.length; j++)
                if (bi[j] < bi[i]) {
                    int t = bi[i];
                    bi[i] = bi[j];
                    bi[j] = t;
                    ArrayUtil.swap(b, i, j);
                }
    }
    
    /**
     * Removes the attachment points of the superatom from the superatom. 
     */
    private void removeSgroupAtomAttachmentPoints() {
        // The superatom may itself be an attachment atom of an enclosing superatom group; those
        // points are removed.
        Sgroup sgroup = superAtom.getAttachParentSgroup();
        if (sgroup instanceof SuperatomSgroup) {
            Iterator<AttachmentPoint> iter = ((SuperatomSgroup)sgroup).getAttachmentPoints().iterator();
            while (iter.hasNext()) {
                if (iter.next().getAtom() == this.superAtom) {
                    iter.remove();
                }
            }
        }
    }
    /**
     * Expands this S-group together with the first S-group of the given
     * molecule, if both are contracted.
     * 
     * @param options bit flags: if bit 2 is set, the coordinates are not
     * recalculated.
     * @param other the molecule whose first superatom S-group is expanded
     * together with this S-group.
     * @return {@code true} if the expanded state of this S-group is changed,
     * otherwise {@code false}
     */
    public final boolean expandOther(int options, Molecule other ) throws IllegalArgumentException {
        boolean ret = false;
        // The first S-group of other must be a SuperatomSgroup, or this cast fails.
        SuperatomSgroup sgSelected = (SuperatomSgroup) other.getSgroup(0);
        if(this.isContracted() && (sgSelected != null && sgSelected.isContracted())){
            MolBond[] bonds;
            MolBond[] bonds2;
            int minIndex;
            int minIndexSgSelected;
            boolean usesaveidx;
            int[] boidx;
            int[] boidx2;
            List<AttachmentPoint> apList = new ArrayList<AttachmentPoint>();
            SuperatomSgroupUtil.getBoundAttachmentPointsFromAllDepth(this, Arrays.asList(findCrossingBonds()), apList);
            List<AttachmentPoint> apListSgSelected = sgSelected.apContainer.getBoundAttachmentPoints();
            
            if(!this.isVisible() || !sgSelected.isVisible()){
                throw new IllegalArgumentException(
                        "cannot expand invisible group");
            }
            
            Molecule m1 = this.getParentMolecule();
            Molecule m2 = sgSelected.getParentMolecule();
            
            minIndex = m1.indexOf(this.superAtom);
            minIndexSgSelected = m2.indexOf(sgSelected.superAtom);
            
            bonds = this.superAtom.unbind(apList);
            bonds2 = sgSelected.superAtom.unbind(apListSgSelected);
            boidx = MoleculeUtil.getIndicesOfBonds(bonds, m1);
            boidx2 = MoleculeUtil.getIndicesOfBonds(bonds2, m2);
            
            this.setLeavingAtomsRemovableState(true);
            sgSelected.setLeavingAtomsRemovableState(true);
            this.removeGroupedAtom(m1, superAtom, null, 0);
            this.removeGroupedAtom(m2, sgSelected.superAtom, null, 0);
            for (Sgroup s = getParentSgroup(); 
                    s != null; s = s.getParentSgroup()) {
                removeAtom(s, superAtom, MoleculeGraph.RMCLEANUP_EDGES);
            }
            this.setLeavingAtomsRemovableState(false);
            sgSelected.setLeavingAtomsRemovableState(false);
            
            usesaveidx = false;
            
            int mi;
            if (this.savedAtomIndices != null) {
                usesaveidx = true;
                int firstIndex = minIndex;
                int nmolatoms = m1.getAtomCount();

                for (int i = this.savedAtomIndices.length - 1; i >= 0; --i) {
                    mi = this.savedAtomIndices[i];

                    if ((mi < 0) || (mi > nmolatoms)) {
                        usesaveidx=false;
                        break;
                    }

                    if (mi < firstIndex) {
                        ++firstIndex;
                    }

                    ++nmolatoms;
                }

                // Same replay check as in expand, applied to this group's saved indices only.
                usesaveidx = usesaveidx & (this.savedAtomIndices[0] == firstIndex);
            }

            if (usesaveidx) {
                for (int i = savedAtomIndices.length - 1; i >= 0; --i) {
                    m1.insertAtom(savedAtomIndices[i], getAtom(i));
                }
            } else {
                m1.insertAtom(minIndex, getAtom(0));

                for (int i = 1; i < getAtomCount(); i++) {
                    m1.add(getAtom(i));
                }
            }
            
            m2.insertAtom(minIndexSgSelected, sgSelected.getAtom(0));

            for (int i = 1; i < sgSelected.getAtomCount(); i++) {
                m2.add(sgSelected.getAtom(i));
            }
            
            for(Sgroup s = getParentSgroup(); s != null; s = s.getParentSgroup()){
                for(int i =0; i < this.getAtomCount(); i++){
                    s.add(getAtom(i));
                }
            }
            
            MoleculeGraph rest;

            rest = this.sgroupGraph;
            
            if ((m1.getDim() != 0) &&
                    ((options & 2) == 0)) {
                SuperatomSgroupCoords sc = new SuperatomSgroupCoords();
                sc.setMolecule(m1);
                sc.setSgroupBonds(bonds);
                sc.setSgroupGraph(rest);
                sc.setOptions(options);
                // Coordinates for both groups are computed together, in the dimension of this
                // group's molecule.
                sc.setOtherSgroup(sgSelected.getSgroupGraph());
                sc.expandSgroups(getSuperAtom());
            }
            
            
            for (int i = 0; i < rest.getBondCount(); i++) {
                m1.add(rest.getBond(i));
            }
            
            MoleculeGraph rest2 = sgSelected.getSgroupGraph();
            for (int i = 0; i < rest2.getBondCount(); i++) {
                m2.add(rest2.getBond(i));
            }
            
            this.orderBonds(bonds, boidx);
            this.orderBonds(bonds2, boidx2);

            for (int i = 0; i < boidx.length; i++) {
                m1.insertBond(boidx[i], bonds[i]);
            }
            
            for (int i = 0; i < boidx2.length; i++) {
                m2.insertBond(boidx2[i], bonds2[i]);
            }

            for (int i = 0; i < apList.size(); i++) {
                apList.get(i).getAtom().valenceCheck();
            }
            
            for (int i = 0; i < apListSgSelected.size(); i++) {
                apListSgSelected.get(i).getAtom().valenceCheck();
            }
            
            expandedState = true;
            this.removeSgroupAtomAttachmentPoints();
            ret = super.expand(options);
            
            sgSelected.expandedState = true;
        }

        return ret;
    }
    
    /**
     * Returns {@code true} if the group is in expanded state, otherwise
     * {@code false}.
     * @return {@code true} if the group is in expanded state, otherwise
     * {@code false}.
     */
    @Override
    public final boolean isExpanded() {
        return expandedState;
    }

    /**
     * Contracts the Sgroup by removing Sgroup's physical atoms and bonds from
     * the parent molecule and inserts the superAtom into the index of
     * the first atom of the Sgroup.<br>
     * The superatom have all the {@link MolBond} which connects the
     * {@link SuperatomSgroup} and other atoms of the parent {@link Molecule}.
     * It has no effect if the S-group is already contracted.<br>
     * 
     * @param options
     *            bit flags: if bit 2 is set, the coordinates are not
     *            recalculated; if bit 4 is set, the child S-groups are not
     *            contracted.
     * @return <code>true</code> if the expanded state of this S-group is changed,
     * <code>false</code> when it is already contracted and this method has no effect.
     * 
     * @throws IllegalArgumentException
     *             if the S-group is invisible
     *             
     * @see beldetia.struc.sgroup.Expandable#contract(int)
     */
    @Override
    public final boolean contract(int options) throws IllegalArgumentException {
        boolean ret = false;

        if (!isVisible()) {
            throw new IllegalArgumentException("cannot contract invisible group");
        }

        // Visible child groups contract first. Their own contract adds their superatoms to this
        // group, so those superatoms leave the molecule together with this group.
        if ((options & 4) == 0) {
            for (int i = 0; i < getChildSgroupCount(); i++) {
                Sgroup s = getChildSgroup(i);

                if ((s instanceof Expandable) && s.isVisible()) {
                    ret = ((Expandable) s).contract(options) || ret;
                }
            }
        }

        if (isExpanded()) {
            Molecule mol = getParentMolecule();
            // Attachment points are recalculated while the group is still expanded, so the
            // crossing bonds come from the molecule and not from the superatom.
            this.calculateAttachmentPoints();
            MolBond[] bonds = findCrossingBonds();
            // From here on the group counts as contracted. The bound attachment point lookup and
            // bind below run in that state.
            expandedState = false;
            
            List<AttachmentPoint> apList = new ArrayList<AttachmentPoint>();
            
            SuperatomSgroupUtil.getBoundAttachmentPointsFromAllDepth(this, Arrays.asList(bonds), apList);
            // Moves the crossing bonds onto the superatom.
            superAtom.bind(apList, bonds);            
            
            // Starts past the last atom, so the smallest index found among the group atoms
            // replaces it. The superatom is later inserted there.
            int minIndex = mol.getAtomCount();

            // The array is reused when its length still matches the atom count, because every
            // entry is overwritten during removal.
            if ((savedAtomIndices == null) ||
                    (savedAtomIndices.length != getAtomCount())) {
                savedAtomIndices = new int[getAtomCount()];
            }

            // Snapshot of the molecule's bond order before any removal. Crossing bonds are
            // reinserted relative to it, and the graph bonds are sorted by it.
            MolBond[] molBonds = mol.getBondArray();
            this.setLeavingAtomsRemovableState(true);
            minIndex = this.removeAtomsFromMolecule(mol, bonds, minIndex);
            this.setLeavingAtomsRemovableState(false);

            if ((mol.getDim() != 0) &&
                    ((options & 2) == 0)) {
                SuperatomSgroupCoords sg = new SuperatomSgroupCoords();
                sg.setMolecule(mol);
                sg.setSgroupBonds(bonds);
                sg.setSgroupGraph(sgroupGraph);
                sg.contract(this);
            }

            // The superatom takes the lowest index the group atoms held; expand later reads it
            // back as its starting position.
            mol.insertAtom(minIndex, superAtom);
            this.addSgroupAtomToSgroupHierarchy();

            for (int i = 0; i < bonds.length; i++) {
                mol.insertBondInOrder(bonds[i], molBonds);
            }

            // Graph bonds are regenerated and then ordered like the molecule's bonds were before
            // contraction.
            sgroupGraph.regenBonds();
            sgroupGraph.sortBondsAccordingTo(molBonds);
            expandedState = false;
            ret = super.contract(options);
        }

        return ret;
    }
    
    /**
     * Adds the SgroupAtom of this S-group to every branches of the
     * S-group hierarchy above the superatom.
     */
    private void addSgroupAtomToSgroupHierarchy() {
        // The superatom is added to every ancestor, replacing the atoms removed from them.
        for (Sgroup sg = getParentSgroup();
                sg != null; sg = sg.getParentSgroup()) {
            sg.add(superAtom);
        }
    }

    /**
     * Remove's the atom of this S-group from molecule and adds them to saved
     * atom indices array. The parameter <code>bonds</code> will contain all
     * the bond which atom was removed with.
     * 
     * @param mol
     *            The molecule
     * @param bonds
     *            The bonds which belong to the S group
     * @param minIndex
     *            The index of the S group
     * @return The index in mol graph which giving the position of the superatom
     *         in the S group. When we try to expand the group with this index
     *         the atoms which added to the molecule will connect to the right
     *         position.
     */
    private int removeAtomsFromMolecule(Molecule mol, MolBond[] bonds,
                                        int minIndex) {
        for (int i = 0; i < getAtomCount(); i++) {
            MolAtom atom = getAtom(i);
            // The index is read after the earlier atoms of the group have already been removed, so
            // it is relative to the shrinking molecule. expand relies on exactly this when it
            // reinserts in reverse.
            int index = mol.indexOf(atom);

            if ((index >= 0) && (index < minIndex)) {
                minIndex = index;
            }

            removeGroupedAtom(mol, atom, bonds, 0);
            savedAtomIndices[i] = index; // here index can be -1!
            removeAtomFromSgroupHierarchy(atom);
        }

        return minIndex;
    }
    
    /**
     * Removes the atom from the S-group hierarchy above the superatom.
     * @param atom The atom to be removed.
     */
    private void removeAtomFromSgroupHierarchy(MolAtom atom) {
        for(Sgroup sgroup = this.getParentSgroup(); sgroup != null; sgroup = sgroup.getParentSgroup()){
            // Each ancestor gets the superatom in place of the removed atom, with options 2.
            sgroup.replaceAtom(atom, superAtom, 2);
        }
    }

    /**
     * Returns <code>true</code> if and only if the group is contracted
     * state.
     * 
     * @return <code>true</code> if and only if the group is contracted
     *         state.
     */
    public final boolean isContracted() {
        return !this.expandedState;
    }

    /**
     * Always returns <code>false</code>, because the bracket of the
     * SuperatomSgroup is determined by the state of
     * {@link SuperatomSgroup#hasBrackets()} method.
     * 
     * @return <code>false</code>
     */
    @Override
    public boolean isBracketVisible() {
        return false;
    }

    /**
     * For the <code>SuperatomSgroup</code> <code>atomset </code> must be the
     * SgroupGraph atomset of this Sgroup.
     * 
     * @see Sgroup#isTotalSelected(MoleculeGraph)
     */
    @Override
    public boolean isTotalSelected(MoleculeGraph atomset) {
        // A null set or an empty group never counts as totally selected.
        if ((atomset == null) || (getAtomCount() == 0))
            return false;

        // Contracted: selecting the superatom alone is enough.
        if (isContracted()) { // superatom is selected ?
            return atomset.indexOf(superAtom) != -1;
        }

        for (int i = 0, len = getAtomCount(); i < len; ++i) { // all atoms in the subgraph
            if (atomset.indexOf(getAtom(i)) == -1)
                return false;
        }

        return true;
    }

    /**
     * Checks the S-group is expanded, then checks the visibilty of the
     * children using the {@link Sgroup#areChildSgroupsVisible()} method.
     * 
     * @return <code>true</code> if the S-group have visible children.
     * @see Sgroup#areChildSgroupsVisible()
     */
    @Override
    public boolean areChildSgroupsVisible() {
        return isExpanded() && super.areChildSgroupsVisible();
    }

    /**
     * Sorts the crossing bond array according to their attachment order.
     */
    public void sortXBonds() {
        MolBond[] bonds = findCrossingBonds();

        // Expanded: the order comes from the attachment point orders. Contracted: bonds are pulled
        // forward in the order of the point list, and unmatched bonds stay behind.
        if (isExpanded()) {
            MolAtom[] atoms = super.getCrossingAtoms(bonds);
            sortBonds(atoms, bonds);
        } else {
            int curr = 0;
            List<AttachmentPoint> apList = getAttachmentPoints();
            for(int i = 0; i< apList.size();i++){
                AttachmentPoint ap = apList.get(i);
                for(int j = curr; j < bonds.length; j++){
                    if(ap.getBond() == bonds[j]){
                        ArrayUtil.swap(bonds, curr,j);
                        curr++;
                    }
                }
            }
        }
        sortBondsInMol(getParentMolecule(), bonds);
    }

    /**
     * Sorts the bonds in an array according to their indices in the MoleculeGraph
     * @param mol molecule 
     * @param bonds bonds to be sorted
     */
    private static void sortBondsInMol(MoleculeGraph mol, MolBond[] bonds) {
        int i, nb = mol.getBondCount();
        int ptr = 0;
        MolBond b;

        // The molecule slots holding these bonds are kept and refilled in array order. Example:
        // [x, b2, y, b1] with array [b1, b2] becomes [x, b1, y, b2].
        for (i = 0; (i < nb) && (ptr < bonds.length); ++i) {
            b = mol.getBond(i);
            int j = 0;

            while ((j < bonds.length) && (bonds[j] != b)) {
                ++j;
            }

            if (j < bonds.length) {
                mol.setBond(i, bonds[ptr++]);
            }
        }
    }

    private void sortBonds(MolAtom[] atoms, MolBond[] bonds) {
        List<MolAtom> newAtoms = new ArrayList<MolAtom>(atoms.length);
        List<MolBond> newBonds = new ArrayList<MolBond>(bonds.length);
        List<MolAtom> tmpA = new ArrayList<MolAtom>();
        List<MolBond> tmpB = new ArrayList<MolBond>();
        
        int i, j, ai, aj;
        MolAtom a1, a2;
        MolBond b1, b2;

        if (bonds == null) {
            return;
        }

        // Pairs without a point order are removed and appended at the end in the order met. The
        // rest are selection-sorted by order. Example: orders {3, none, 1} give {1, 3, none}.
        for (i = 0; i < atoms.length; ++i) {
            a1 = atoms[i];
            b1 = bonds[i];
            ai = apContainer.getAttachmentPointOrder(a1,b1);
            if(ai == -1){
                tmpA.add(a1);
                tmpB.add(b1);
                atoms[i] = null;
                bonds[i] = null;
            } else {
                for (j = i + 1; j < atoms.length; ++j) {
                    a2 = atoms[j];
                    b2 = bonds[j];
                    aj = apContainer.getAttachmentPointOrder(a2, b2);
                    if (aj != -1 && ai > aj) {
                        ArrayUtil.swap(atoms, i, j);
                        ArrayUtil.swap(bonds, i, j);
                        ai = aj;
                    }
                }
            }
        }
        for(int x = 0; x < atoms.length; x++){
            if(atoms[x] != null){
                newAtoms.add(atoms[x]);
                newBonds.add(bonds[x]);
            }
        }
        newAtoms.addAll(tmpA);
        newBonds.addAll(tmpB);
        newAtoms.toArray(atoms);
        newBonds.toArray(bonds);
    }

    /**
     * Gives the count of the atom's bonds which connects out of the SubstanceGroup. 
     * @param a
     * @return count of external connections
     */
    public int getExternalConnections(MolAtom a) {
        int x = 0;

        for (int i = 0; i < a.getBondCount(); ++i) {
            // Counts bonds, not bond orders, to atoms outside this group.
            if (indexOf(a.getLigand(i)) < 0) {
                ++x;
            }
        }

        return x;
    }

    @Override
    public Molecule createMolecule() {
        Molecule m = new Molecule();
        SuperatomSgroup sg = (SuperatomSgroup) super.createMolecule(m);
        MolAtom[] atoms = sg.sgroupGraph.getAtomArray();
        
        for (MolAtom a : atoms){
            a.setAttachParentSgroup(sg);
        }
        
        // Points are recomputed on this group, and the copy's own are cleared, so the copy gets
        // the same orders. Its points carry no crossing bond.
        calculateAttachmentPoints();
        sg.removeAllAttachmentPoints();

        for (AttachmentPoint ap : apContainer.getAttachmentPoints()) {
            // The atom is mapped to the copy by its index in this group.
            sg.addAttachmentPoint(sg.getAtom(indexOf(ap.getAtom())), ap.getOrder());

            // The leaving group is rebuilt from its atomic number, alternative name and crossing
            // bond type.
            if (ap.hasLeavingGroup()) {
                sg.setLeavingGroup(
                    ap.getOrder(),
                    ap.getLeavingGroupAtom().getAtno(),
                    ap.getLeavingGroupAlternativeName(),
                    BondType.values()[ap.getCrossingBondType()]
                );
            }
        }

        return m;
    }

    /**
     * Replaces the atoms in the SupertomSgroup instance with a new atom. This
     * method is usually used, after the molecule is changed and one of the
     * atoms, which is in the SupertomSgroup instance, replaced with a new atom,
     * which does not contained in the SgroupGraph of the Sgroup.<br>
     * If the contracted state does contain the old atom, then also replaces it.
     * However the SgroupGraph shall not contain the newly added atom after
     * this method.
     * @param oldAtom The atom to be removed.
     * @param newAtom The atom to be added.
     * @param options if bit 2 is set, the attachment points are not updated.
     */
    @Override
    public final void replaceAtom(MolAtom oldAtom, MolAtom newAtom, int options){
        super.replaceAtom(oldAtom, newAtom, options);
        // Field initializers run only after the superclass constructor returns, so an override
        // reached from that constructor would see apContainer as null. Option bit 2 leaves the
        // attachment points unchanged.
        if(apContainer != null && ((options & 2) == 0)) {
            apContainer.replaceAtom(oldAtom, newAtom);
        }
    }
    
    @Override
    public String toString(int options) {
        String s = super.toString(0);

        // Bit 1 appends the atom symbols; X marks expanded and C marks contracted.
        if ((options & 1) != 0) {
            return s + "[" + getSubscript() + (isExpanded() ? ",X:" : ",C:") +
            ":" + getAtomSymbolListAsString(sgroupGraph.getAtomArray()) + "]";
        }

        return s + "[" + getSubscript() + (isExpanded() ? ",X]" : ",C]");
    }

    /**
     * Adds the super atom to its parent S-group recursively, when it is
     * contracted.
     *@param updateParentGroups If true, then the children will visible
     *@return the value returned by
     * {@link Sgroup#setGUIStateRecursively(boolean)}
     */
    @Override
    public final boolean setGUIStateRecursively(boolean updateParentGroups)
            throws IllegalArgumentException {
        boolean ret = super.setGUIStateRecursively(updateParentGroups);
        Sgroup sg = getParentSgroup();

        // The contracted superatom is added to every ancestor that does not yet contain it.
        if (updateParentGroups && isContracted() && (sg != null)) {
            while (sg != null) {
                if (sg.indexOf(superAtom) == -1)
                    sg.add(superAtom);

                sg = sg.getParentSgroup();
            }
        }

        return ret;
    }
    
    /** Calculates the attachment point of the super atom. Removes the crossing 
     * bonds for which exists an attachment point.
     */
    public void calculateAttachmentPoints() {
        // The order matters. First, crossings from atoms not owned by this group are dropped.
        // Next, existing points are matched by bond, and points whose bond is gone are removed.
        // Finally, the leftovers get new points at the first unused order, and all points are
        // sorted by the original bond array.
        MolBond bonds[] = findCrossingBonds();
        MolAtom atoms[] = getCrossingAtoms(bonds);
        ArrayList<MolAtom> aList = new ArrayList<MolAtom>(Arrays.asList(atoms));
        ArrayList<MolBond> bList = new ArrayList<MolBond>(Arrays.asList(bonds));
        this.removeUnimportantAtoms(aList, bList);
        this.removeInvalidCrossingBonds(aList, bList);
        apContainer.setCrossingBonds(aList, bList);
        this.createNewAttachmentPoints(aList, bList);
        apContainer.sortAttachmentPoints(this, bonds);
    }

    /**
     * Removes the atoms which are not in this S-group or in child S-groups of
     * this Sgroup.
     * @param atoms
     * @param bonds 
     */
    private void removeUnimportantAtoms(List<MolAtom> atoms, List<MolBond> bonds) {
        MolAtom tmpA;
        List<Integer> removedAtomIndexes = new ArrayList<Integer>();

        for (int i = 0; i < atoms.size(); i++) {
            tmpA = atoms.get(i);
            // Atoms owned by nested superatom groups are dropped, but the superatom is kept.
            if (tmpA.getAttachParentSgroup() != this && tmpA != superAtom) {
                removedAtomIndexes.add(Integer.valueOf(i));
            }
        }

        Collections.sort(removedAtomIndexes);

        // Removing from the highest index down keeps the remaining indices valid and the atom and
        // bond lists aligned.
        for (int i = removedAtomIndexes.size(); i > 0; i--) {
            int index = removedAtomIndexes.get(i - 1).intValue();
            atoms.remove(index);
            bonds.remove(index);
        }
    }

    /**
     * Each leftover crossing gets the lowest order still unused at that moment.
     */
    private void createNewAttachmentPoints(List<MolAtom> atoms, List<MolBond> bonds){
        int order;
        for(int i = 0; i < atoms.size(); i++){
            order = this.apContainer.getFirstUnusedAttachmentPointOrder();
            this.addAttachmentPoint(atoms.get(i), order, bonds.get(i));
        }
    }

    /**
     * Removes the attachment points whose crossing bond is not in the given
     * bond list. The crossing bonds which already have an attachment point
     * are removed from the lists.
     * @param atoms
     * @param bonds
     */
    private void removeInvalidCrossingBonds(List<MolAtom> atoms, List<MolBond> bonds){
        MolBond tmpB;
        int bondIndex;
        
        for(Iterator<AttachmentPoint> iter = this.apContainer.iterator(); iter.hasNext(); ){
            tmpB = iter.next().getBond();
            // Free points (null bond) are left untouched. A matched bond is taken out of both
            // lists so it gets no second point.
            if(tmpB != null){
                bondIndex = bonds.indexOf(tmpB);
                if(bondIndex != -1){
                    atoms.remove(bondIndex);
                    bonds.remove(bondIndex);
                } else {
                    iter.remove();
                }
            }
        }
    }

    private void writeObject(ObjectOutputStream os)
                      throws IOException {
        // Stream layout, in this order: version byte 2, attachment point count, each
        // AttachmentPoint, the superatom, the expanded flag, then the saved index count and that
        // many ints. readObject reads the same sequence, so the two methods must change together.
        os.writeByte(2); // version number first
        int count = getAttachmentPointCount();
        os.writeInt(count);
        for(AttachmentPoint ap : apContainer.getAttachmentPoints()){
            os.writeObject(ap);
        }
        os.writeObject(superAtom);
        os.writeBoolean(expandedState);

        // count is either 0 or the number of valid saved atom indices
        count = (savedAtomIndices != null) ? savedAtomIndices.length : 0;
        os.writeInt(count);
        for (int i=0; i<count; ++i) {
            os.writeInt(savedAtomIndices[i]);
        }
    }

    /**
     * Serialization reads the superclass data first, so sgroupGraph is already filled when the
     * version 1 branch scans its atoms. This method never calls defaultReadObject, so apContainer,
     * superAtom and expandedState all start at their default values and must be set here.
     */
    private void readObject(ObjectInputStream is)
                     throws ClassNotFoundException, IOException {
        int count;
        byte version = is.readByte();
        // A fresh container is needed because, without defaultReadObject, the field is null at
        // this point.
        this.apContainer = new AttachmentPointContainer();
        if(version > 2){
            throw new IOException("Cannot deserialize superatom Sgroup with future version (" + version + ")");
        }
        // Version 1 stored only atoms; each point's order comes from the atom's attach value.
        if(version == 1){
            count = is.readInt();
         
            for (int i = 0; i < count; i++) {
                MolAtom a = (MolAtom) is.readObject();    
                int attachmentType = getAttach(a);
                apContainer.addAttachmentPoint(a, attachmentType);
            }

            for (MolAtom a : sgroupGraph.getAtomArray()) {
                int at = getAttach(a);

                if (at != 0) {
                    boolean add = true;

                    for (AttachmentPoint ap : apContainer.getAttachmentPoints()) {
                        if (ap.getAtom() == a) {
                            add = false;
                            break;
                        }
                    }

                    // Graph atoms with an attach value but no point get one: value 3 yields orders
                    // 1 and 2, and values 1 or 2 yield that order.
                    if (add) {
                        switch (at) {
                            case 3:
                                apContainer.addAttachmentPoint(a, 1);
                                apContainer.addAttachmentPoint(a, 2);
                                break;
                            case 2:
                            case 1:
                                apContainer.addAttachmentPoint(a, at);
                                break;
                        }
                    }
                }
            }
        } else if(version == 2){
            AttachmentPoint ap;
            count = is.readInt();
            
            for(int i = 0; i < count; i++){
                ap = (AttachmentPoint) is.readObject();
                apContainer.addAttachmentPoint(ap);
            }
        }
        // superAtom is transient and written by hand above, so it has to be read back here.
        superAtom = (SgroupAtom) is.readObject();
        expandedState = is.readBoolean();
        
        // Contracted: the i-th point gets the i-th superatom bond, up to the smaller of the two
        // counts. Example: 3 points and 2 bonds leave the third point free.
        if(isContracted()){
            int apCount = getAttachmentPointCount();
            int c = (superAtom.getBondCount() <= apCount) ? superAtom.getBondCount() : apCount;
            for (int i = 0; i < c; i++) {
                apContainer.get(i).setBond(superAtom.getBond(i));
            }
        }
        
        // Saved atom indices follow the expanded flag in versions 1 and 2.
        if (version > 0) {
            count = is.readInt();

            if (count > 0) {
                savedAtomIndices = new int[count];

                for (int i = 0; i < count; ++i) {
                    savedAtomIndices[i] = is.readInt();
                }
            }
        }
    }
    
    /**
     * Removes the attachement point SgroupBonds from the S-group, which
     *  related to the given atom.
     *  @param a
     *  The atom, whose related SgroupBonds will be removed from S-group field.
     */
    public void removeAttachmentPoints(MolAtom a) {
        if (!this.hasAtom(a)) {
            throw new IllegalArgumentException(
                    "The given atom is not part of the superatom S-group.");
        }

        List<Integer> orderList = apContainer.getAttachmentPointOrders(a);
        for (Integer i : orderList) {
            removeAttachmentPoint(i);
        }
    }
    
    /**
     * Changes the attachment point's order number related to
     * the given atom.
     *
     * @param atom A atom that has been already assigned as an
     * attachment point.
     * @param current A number that was assigned as an attachment
     * point and now it will be replaced with number given by newOrder.
     *
     * @param newOrder The new order value, which will replace the
     * attachment points's order. If it is already used as an
     * attachment points's order, then the two order numbers will be swapped.
     *
     */
    public void setAttachmentPointOrder(MolAtom atom, int current, int newOrder){

        // The atom must be in the group and newOrder at least 1; an unchanged order does nothing.
        if (!hasAtom(atom)) {
            throw new IllegalArgumentException(
                "The given atom is not part of the superatom S-group.");
        } else if (newOrder < 1) {
            throw new IllegalArgumentException(
                "The given new order must be a positive number.");
        }

        if (current != newOrder) {
            apContainer.setAttachmentPointOrder(atom, current, newOrder);
        }
    }
    
    /**
     * Returns the attachments points related order values for a given atom.
     * @param atom A atom, which has been already assigned as an attachment
     * point.
     * @return List of the attachment points related orders.
     * If the given atom of this atom is not an attachment point in the 
     * S-group, then it returns an empty list.
     */
    public List<Integer> getAttachmentPointOrders(MolAtom atom) {
        
        return apContainer.getAttachmentPointOrders(atom);
        
    }
    
    /**
     * Returns the free attachments points related order values for
     * a given atom.
     * @param atom a atom, which is assigned as an attachment point.
     * @return List of the free attachment point's related orders.
     * If the given atom is not an attachment point
     * in the S-group, then it returns an empty list.
     */
    public List<Integer> getFreeAttachmentPointOrders(MolAtom atom) {
        return apContainer.getFreeAttachmentPointOrders(atom);
    }
    
    
    /**
     * Adds the given atom to the S-group. This method does the following:
     * <ul>
     * <li>Finds whether that atom is exist in this SGroup
     * <li>Finds the parent S-group of this atom. If the parent Sgroup is 
     * {@code null}, then sets this S-group as the parent S-group of the atom.
     * If the parent S-group is a SuperatomSgroup and is not a descendant of
     * "this" S-group, then removes the attachment points of the atom from this 
     * S-group and parent S-group. It has similar behavior like 
     * {@link Sgroup#add(MolAtom)}
     * <li>Updates the superatom.
     * <li>Adds the attachment point to the atom.
     * </ul>
     * @param a atom to be added.
     */
    @Override
    public void add(MolAtom a) {
        // An atom already in the group is ignored.
        if (indexOf(a) == -1) {
            Sgroup parentSgroup = a.getAttachParentSgroup();
            
            int atomAttach = 0;
            // For an unowned atom the attach value is read and cleared. It becomes points only
            // after the atom is in the graph and owned, because addAttachmentPoint checks both.
            if (parentSgroup == null) {
                parentSgroup = this;
                atomAttach = a.getAttach();
                a.setAttach(0, null);
            } else if (parentSgroup instanceof SuperatomSgroup && 
                !parentSgroup.isDescendantOf(this)) {
                
                ((SuperatomSgroup) parentSgroup).removeAttachmentPoints(a);
                parentSgroup = this;
            }
            
            super.add(a);
            
            if(parentSgroup == this){
                a.setAttachParentSgroup(this);
            }
            
            // Value 1 or 2 gives that order, value 3 gives orders 1 and 2, and other values are
            // ignored.
            if(atomAttach > 0 && atomAttach < 3){
                addAttachmentPoint(a, atomAttach);
            } else if (atomAttach == 3){
                addAttachmentPoint(a, 1);
                addAttachmentPoint(a, 2);
            }
            
        }
    }
    
    @Override    
    public int getAttachmentPointCount() {
        return apContainer.getAttachmentPointCount(); 
    }

    /**
     * Gives the index, within this S-group, of the atom of the attachment point of the given order.
     * @param ord the attachment point order
     * @return the atom index, or {@code null} if there is no attachment point of that order
     */
    @Override
    public Integer getConnectionAtom(int ord) {
        AttachmentPoint ap = getAttachmentPoint(ord);
        return ap == null ? null : Integer.valueOf(indexOf(ap.getAtom()));
    }
    
    /**
     * Checks whether the bonds of the given atom is present in the
     * atom array of this S-group or not.
     * @param a atom which bonds are checked.
     * It will not be {@code null}.
     */
    @Override
    protected void checkBonds(MolAtom a) {
        for (int i = 0; i < a.getBondCount(); i++) {
            MolBond b = a.getBond(i);

            // A bond whose other end is inside the graph becomes internal, so its point is
            // removed.
            if (sgroupGraph.contains(b.getOtherAtom(a)) &&
            		sgroupGraph.indexOf(b) == -1) {
                sgroupGraph.add(b);
                int order = apContainer.getAttachmentPointOrder(b);
                if(order != -1){ //order is -1 if it is not an attachement point
                    apContainer.removeAttachmentPoint(order);
                }
            }
        }
    }

    /**
     * Returns a List containing all of
     * the attachment points of this S-group.
     * @return the attachment points in a List collection
     */
    public List<AttachmentPoint> getAttachmentPoints(){
        // Null only while the superclass constructor is still running, before the field
        // initializer has executed.
        if(apContainer == null) return null;
        return apContainer.getAttachmentPoints();
    }

    /**
     * Sets a crossing bond for the attachment point having the given order.
     * @param order order number of the attachment point.
     * @param newBond bond which will be set as a crossing bond for
     * the attachment point.
     * @throws IllegalArgumentException if there is no any attachment point with the given
     * order number.
     */
    public void setCrossingBond(int order, MolBond newBond) {
        // This throws before the container is touched.
        if(!apContainer.isExistingOrder(order)){
            throw new IllegalArgumentException("Attachment point with the given order does not exist.");
        }
        apContainer.setAttachmentBond(order, newBond);
    }

    /**
     * Adds a new freely attachable bond to the S-group. This is the same as
     * {@link #addAttachmentPoint(MolAtom, int, MolBond)
     * addAttachmentPoint(atom, order, null)}.
     * @param atom the atom which will be assigned as an attachment point.
     * @return the unused not rounded order associated with the new attachment.
     * If the given atom is already assigned as an attachment point, then
     * it returns the earliest order associated with the given atom. If it
     * returns -1, then the there is no more unused possible order for the
     * attachment.
     */
    public int addAttachmentPoint(MolAtom atom) {
        return addAttachmentPoint(atom, apContainer.getFirstUnusedAttachmentPointOrder(), null);
    }

    /**
     * Adds a new freely attachable bond to the S-group.
     * @param atom the atom which will be assigned as an attachment
     * point.
     * @param order a desired order number for the attachment cannot be
     * less than 1. This order will be rounded
     * to other number if it is already used.
     * @return the unused not rounded order associated with the new attachment.
     * If the given atom is already assigned as an attachment point, then
     * it returns the earliest order associated with the given atom. If it
     * returns -1, then the there is no more unused possible order for the
     * attachment.
     */
    public int addAttachmentPoint(MolAtom atom, int order) {
        return addAttachmentPoint(atom, order, null);
    }

    /**
     * Adds a new or already existing freely attachable bond to the S-group.
     * @param atom the atom which will be assigned as an attachment
     * point.
     * @param order a desired order number for the attachment cannot be
     * less than 1. This order will be rounded
     * to other number if it is already used.
     * @param bond a bond which will be assigned as an attachment point's
     * crossing bond. If there
     * is an already attachment point that is constructed with this bond, 
     * then it will be assigned to the same order and with the same leaving group
     * states. You can detach this bond-AP pair by using the {@link #setCrossingBond(int, MolBond)} method.
     * If there is more than one attachment points constructed with this bond,
     * then it will be assigned to the lowest order. If there is not, then 
     * it will be assigned to the lowest possible not used order.
     * @return the unused not rounded order associated with the new attachment.
     * If the given atom is already assigned as an attachment point, then
     * it returns the earliest order associated with the given atom. If it
     * returns -1, then there is no more unused possible order for the
     * attachment.
     */
    public  int addAttachmentPoint(MolAtom atom, int order, MolBond bond) {
        // Checked in order: membership, ownership by this group as the smallest containing one,
        // and not being a leaving group atom.
        if (!this.hasAtom(atom)) {
            throw new IllegalArgumentException(
                    "The given atom is not part of the Superatom S-group.");
        } else if (atom.getAttachParentSgroup() != this) {
            throw new IllegalArgumentException(
                    "Adding attachment point to an atom is only " +
                    "possible in the " +
                    "smallest containing Superatom S-group.");
        } else if (atom instanceof LeavingGroupAtom) {
            throw new IllegalArgumentException(
                    "Leaving group atom cannot have attachment points.");
        } else {
            return apContainer.addAttachmentPoint(atom, order, bond);
        }
    }

    /**
     * Sets the leaving group atom for the given attachment point.
     * After executing the method, any previously set leaving group
     * will be removed if there is one and a single bond will be made
     * between the attachment point's atom and the leaving group. 
     * @param atno atomic number of the atom which will
     * be the leaving group atom
     * @param order attachment point order number.
     * @throws IllegalArgumentException if no attachment point 
     * found that could be assigned with the given order number
     * or if the atomic number parameter is not valid. 
     * @see #setLeavingGroup(int, int, String)
     * @see #setLeavingGroup(int, int, String, beldetia.struc.BondType)
     */
    public void setLeavingGroup(int order, int atno) {
        setLeavingGroup(order, atno, null, BondType.SINGLE);
    }

    /**
     * Sets the leaving group atom for the given attachment point.
     * After executing the method, any previously set leaving group
     * will be removed if there is one and a single bond will be made
     * between the appropriate atoms. 
     * Alternative name of the leaving group can be also specified.
     * @param atno atomic number of the atom which will
     * be the leaving group atom
     * @param order attachment point order number.
     * @param altName alternative name of the leaving group
     * @throws IllegalArgumentException if no attachment point 
     * found that could be assigned with the given order number
     * or if the atomic number parameter is not valid. 
     * @see #setLeavingGroup(int, int)
     * @see #setLeavingGroup(int, int, String, beldetia.struc.BondType)
     */
    public void setLeavingGroup(int order, int atno, String altName) {
        setLeavingGroup(order, atno, altName, BondType.SINGLE);
    }
    
    /**
     * Sets the leaving group atom for the given attachment point.
     * After executing the method, any previously set leaving 
     * group will be removed.
     * @param atno atomic number of the atom which will
     * be the leaving group atom
     * @param order attachment point order number.
     * @param altName alternative name of the leaving group
     * @param bondType bond type of the leaving group bond.
     * @throws IllegalArgumentException if no attachment point 
     * found that could be assigned with the given order number 
     * or if the bond type is not single, double or triple. 
     * @see #setLeavingGroup(int, int)
     * @see #setLeavingGroup(int, int, String)
     */
    public void setLeavingGroup(int order, int atno, String altName, BondType bondType) {
        Molecule m = this.getParentMolecule();
        // Only single, double or triple types are accepted, before anything changes.
        if (!bondType.isNonAromaticCovalentBond()) {
            throw new IllegalArgumentException(
                    "The type of the given bond is not single, double or triple.");
        }
        AttachmentPoint ap = apContainer.getAttachmentPoint(order);

        // For a bound point, the enum ordinal is compared with the type of the current crossing
        // bond.
        if (!ap.isFree() && bondType.ordinal() != ap.getBond().getType()) {
            throw new IllegalArgumentException(
                    "The type of the given leaving group bond"
                            + " is not the same as the type of "
                            + "the current crossing bond.");
        }

        // The previous leaving atom is removed from the molecule only when this group is in it. It
        // must be made removable first.
        if (apContainer.hasLeavingGroup(order)) {
            LeavingGroupAtom lg = ap.getLeavingGroupAtom();
            lg.setRemovable(true);
            if (m != null && m.indexOf(this) != -1) {
                m.removeAtom(lg);
            }
        }

        MolAtom originAtom = apContainer.getAttachmentPoint(order).getAtom();
        LeavingGroupAtom lga = new LeavingGroupAtom(atno);
        int bt = bondType.ordinal();
        MolAtom attachAtom;

        // The leaving group bond starts at the superatom when contracted and at the attachment
        // atom when expanded.
        if (isContracted()) {
            attachAtom = superAtom;
        } else {
            attachAtom = originAtom;
        }

        ap.setLeavingGroup(lga, altName, bondType.ordinal());
        MolBond lgb = new MolBond(attachAtom, lga, bt);

        /* The leaving group is added to the molecule only if the
         * attachment point is free */
        if ((m != null) && (m.indexOf(this) != -1) && ap.isFree()) {
            m.add(lga);
            m.add(lgb);
            setCrossingBond(order, lgb);
        }
    }

    /**
     * Sets the leaving group alternative name for the given attachment point.
     * It throws exception if the attachment point is not exists with the given 
     * <b> order </b> or if it does not have a leaving group.
     * @param order attachment point order number.
     * @param altName alternative name of the leaving group
     * @throws IllegalArgumentException if no attachment point 
     * found with the given order number or it has no leaving group. 
     */
    public void setLeavingGroupAlternativeName(int order, String altName) {
        if(!apContainer.isExistingOrder(order) || !apContainer.hasLeavingGroup(order)){
            throw new IllegalArgumentException("Attachment point with given order either does not exist or it does not have leaving group.");
        }
        apContainer.getAttachmentPoint(order).setLeavingGroupAlternativeName(altName);
    }

    /**
     * Removes the leaving group from the given attachment point.
     * It removes the leaving group atom from the related parent molecule
     * if this S-group is in the parent molecule.
     * @param order order number of the attachment point.
     */
    public void removeLeavingGroup(int order) {   
        AttachmentPoint ap = apContainer.getAttachmentPoint(order);
        if(ap.hasLeavingGroup()){
            Molecule m = this.getParentMolecule();
            // The atom is removed from the molecule only when this group is in it; the point drops
            // the leaving group in either case.
            if (m != null && m.indexOf(this) != -1) {
                LeavingGroupAtom lg = ap.getLeavingGroupAtom();
                lg.setRemovable(true);
                this.getParentMolecule().removeAtom(lg);
            }
            ap.removeLeavingGroup();
        }
    }
    
    /**
     * Removes all attachement point.
     * Before the operation, it removes all leaving group atom if there is one 
     * for the attachment point and the crossing bond 
     * of the atachment point is freely attachable,
     * especially it tries to remove the related leaving group atom
     * from the parent molecule.
     */
    public void removeAllAttachmentPoints(){
        Iterator<AttachmentPoint> iter = apContainer.iterator();
        AttachmentPoint ap;
        Molecule m = this.getParentMolecule();
        
        if(m != null && m.indexOf(this) != -1){
            while(iter.hasNext()){
                ap = iter.next();
                // Only free points have their leaving group atom in the molecule as a crossing
                // end.
                if(ap.hasLeavingGroup() && ap.isFree()){
                    LeavingGroupAtom lgAtom = ap.getLeavingGroupAtom();
                    lgAtom.setRemovable(true); // otherwise it won't be removed
                    m.removeAtom(lgAtom);
                }
            }
        }
        apContainer.removeAllAttachmentPoints();
    }
    
    /**
     * Removes an attachment point with the given order
     * and its crossing bond.
     * @param order order number of the attachment point to be removed.
     */
    public void removeAttachmentPoint(int order){
        AttachmentPoint ap = apContainer.getAttachmentPoint(order);
        // The leaving atom is removed only for a free point in a molecule; the point itself is
        // removed in every case.
        if(ap.hasLeavingGroup() && ap.isFree() && this.getParentMolecule() != null){
            ap.getLeavingGroupAtom().setRemovable(true);
            this.getParentMolecule().removeAtom(ap.getLeavingGroupAtom());
        }
        apContainer.removeAttachmentPoint(order);
    }

    /**
     * Returns the orders of all free bonds assigned as attachment points
     * @return the unused attachments orders in a List collection
     */
    public List<Integer> getFreeAttachmentPointOrders() {
        return apContainer.getFreeAttachmentPointOrders();
    }
    
    /**
     * Gives the atom of the attachment point having the given crossing bond,
     * searching the child superatom S-groups as well.
     * @param b crossing bond
     * @return the attachment atom of the bond, or {@code null} if not found.
     */
    MolAtom getCrossingAtomOf(MolBond b) {
    	MolAtom a = null;
        // The last matching point wins. Child groups are searched only when none matches here, and
        // the first child hit is returned.
        for (AttachmentPoint ap : getAttachmentPoints()) {
            if(ap.getBond() == b){
            	a = ap.getAtom();
            }
		}
        if (a == null) {
            for (int i = 0; i < getChildSgroupCount(); i++) {
                Sgroup child = getChildSgroup(i);
                if (child instanceof SuperatomSgroup) {
                	a = ((SuperatomSgroup)child).getCrossingAtomOf(b);
                	if(a != null){
                		return a;
                	}
                }
            }
        }
        return a;
    }
    
    /**
     * Returns the attachment point with the given order number.
     * @param order order number of the attachment point.
     * @return AttachmentPoint having the given order number.
     */
    public AttachmentPoint getAttachmentPoint(int order) {
        return apContainer.getAttachmentPoint(order);
    }
    
    /**
     * @param order the order number of the attachment point.
     * @param type a value of the {@link BondType} enum
     * in order to set 
     * crossing bond type of the attachment point.
     * The crossing bond type can be changed only when the crossing bond
     * is freely attachable (see {@link AttachmentPoint#isFree()}).
     * @exception IllegalArgumentException if no attachment point has the
     * given order number.
     */
    public void setCrossingBondType(int order, BondType type) {
        getAttachmentPoint(order).setCrossingBondType(type);
    }

    /**
     * Gives count of free attachments.
     * @return count of free attachments
     */
    public int getFreeAttachmentPointCount() {
        return apContainer.getFreeAttachmentPointCount();
    }
    
    /**
     * Returns the SuperatomSgroup cloned from this S-group. The clone does not 
     * have parent Sgroup and the symstem sets the atoms of its SgroupGraph 
     * to refer the clone.
     * 
     * @return a shallow clone of this SuperatomSgroup instance.
     * @see #cloneSgroup(Molecule, Sgroup, int[])
     */
    @Override
    public SuperatomSgroup clone() {
    	// With no molecule, parent or correspondence, the copy gets a detached superatom.
    	SuperatomSgroup other = new SuperatomSgroup(this, null, null, null);
    	LeavingGroupAtom lgAtom;
    	
    	// Leaving group atoms are cloned onto the copy's points with the same order, without being
    	// added to any molecule.
    	for (AttachmentPoint ap : apContainer.getAttachmentPoints()){
    		if(ap.hasLeavingGroup()){
    			lgAtom = ap.getLeavingGroupAtom().clone();
    			other.getAttachmentPoint(ap.getOrder()).setLeavingGroup(lgAtom,
    					lgAtom.getAlternativeName(), ap.getCrossingBondType());
    		}
    	}
    	return other;
    }

    /**
     * Returns the attachment point numbers of this super atom sgroup. If it has no attachment point
     *  then returns an empty list.
     * @return the attachment point numbers of this super atom sgroup.
     */
    public List<Integer> getAttachmentPointOrders() {
        return apContainer.getAttachmentPointOrders();
    }
}
