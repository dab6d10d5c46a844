package beldetia.struc;

import beldetia.common.util.IntVector;
import beldetia.core.spi.HydrogenizeIface;
import beldetia.core.spi.MPropHandlerIface;
import beldetia.core.spi.StructureExporterIface;
import beldetia.marvin.util.MarvinModule;
import beldetia.struc.gearch.MoleculeGearch;
import beldetia.struc.gearch.MoleculeGraphGearch;
import beldetia.struc.prop.MMoleculeProp;
import beldetia.struc.sgroup.AttachmentPoint;
import beldetia.struc.sgroup.Expandable;
import beldetia.struc.sgroup.LeavingGroupAtom;
import beldetia.struc.sgroup.MulticenterSgroup;
import beldetia.struc.sgroup.MultipleSgroup;
import beldetia.struc.sgroup.NoFreeAttachmentPointException;
import beldetia.struc.sgroup.SgroupAtom;
import beldetia.struc.sgroup.SuperatomSgroup;
import beldetia.struc.sgroup.SuperatomSgroupUtil;
import beldetia.struc.util.moleculeutil.MoleculeUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Molecule is a graph of molecule, may contain reactions.
 */
public class Molecule extends MoleculeGraph implements MObjectContainer {

    /**
     * Molecule fields are transient and are written and read by writeObject and readObject.
     */
    private static final long serialVersionUID = 7275486436840296305L;
    private transient SelectionMolecule unifiedStructure = null;
    private transient long unifiedStructureCC = 0L;
    private transient ArrayList<Sgroup> sgroupVector = null;
    private transient long fileStartPosition = 0;
    private transient long fileEndPosition = 0;
    private transient String moleculeName = "";
    private transient String moleculeComment = "";
    private transient String inputFormat = null;
    /**
     * RMCLEANUP flags are bits combined into the how argument of removeAtom.
     */
    public static final int RMCLEANUP_SGROUPATOMS = 8;
    public static final int RMCLEANUP_FROMSGROUPS = 16;
    protected static final int RMSG_DEFAULT = 0;
    protected static final int RMSG_KEEP_CHILDREN = 1;
    protected static final int RMSG_KEEP_PARENT = 2;
    protected static final int RMSG_KEEP_MULTICENTER = 3;
    public static final int RECURSIVE_UNGROUP = 1;
    public static final int DEFAULT_UNGROUP = 0;

    /** Creates molecule.
     */
    public Molecule() {
        // Default capacity is 32 atoms and 32 bonds, with no template.
        this(null, 32, 32);
    }

    /**
     * Creates a Molecule. All data will be copied from the given molecule except atom and
     * bond collection. Allocates the given number of atoms and bonds.
     * @param g is the governing graph
     * @param atomCapacity is the initial number of atoms
     * @param bondCapacity is the initial number of bonds
     */
    public Molecule(Molecule g, int atomCapacity, int bondCapacity) {
        // The input format is inherited only when the template has one.
        super(g, atomCapacity, bondCapacity);
        if (g != null) {
            String newFormatStr = g.getInputFormat();
            if (newFormatStr != null) {
                inputFormat = newFormatStr;
            }
        }
    }
    /**
     * Creates molecule containing the given atom.
     */
    public Molecule(Molecule g, MolAtom a) {
        this(g, 1, 0);
        add(a);
    }
    /**
     * Creates molecule containing the given bond.
     */
    public Molecule(Molecule g, MolBond b) {
        this(g, 0, 1);
        add(b);
    }

    /**
     * With S-groups present, the dimension goes through the graph union selection instead of
     * super.setDim, and then each S-group graph gets the same two low flag bits. This molecule's
     * own flags are updated afterwards in both branches.
     */
    public void setDim(int newDim) {
        if (getSgroupCount() > 0) {
            getGraphUnionAsSelection().setDim(newDim);
            Iterator i = sgroupVector.iterator();
            Sgroup g;
            while (i.hasNext()) {
                g = (Sgroup) i.next();
                // The mask 0x0FFFFFF & 3 equals 3, so only the two low flag bits are replaced and
                // newDim is cut to those bits. For example, flags 13 with newDim 2 gives (13 & ~3)
                // | 2 = 14, and newDim 5 would be stored as 1.
                g.sgroupGraph.setFlags((g.sgroupGraph.getFlags() & ~(0x0FFFFFF & 3)) | (newDim & 3));
            }
        } else {
            super.setDim(newDim);
        }
        // Same two-bit update as for the S-group graphs, here applied to this molecule's own
        // flags.
        setFlags((getFlags() & ~(0x0FFFFFF & 3)) | (newDim & 3));
        resetGrinvInParents();
    }

    /**
     * Only the start position is reset here.
     */
    public void clear() {
        super.clear();
        fileStartPosition = 0;
    }

    /**
     * The format is set first, so it is in place while super.clearForImport runs. The end
     * position, name, comment and S-groups are reset, and the start position is kept.
     */
    public void clearForImport(String formatName) {
        setInputFormat(formatName);
        super.clearForImport(formatName);
        fileEndPosition = 0;
        sgroupVector = null;
        moleculeName = "";
        moleculeComment = "";
        // The cached union object is emptied rather than dropped.
        if (unifiedStructure != null) {
            unifiedStructure.removeAll();
        }
    }

    public long getStartPosition() {
        return fileStartPosition;
    }

    public void setStartPosition(long pos) {
        fileStartPosition = pos;
    }

    public long getEndPosition() {
        return fileEndPosition;
    }

    public void setEndPosition(long pos) {
        fileEndPosition = pos;
    }

    public String getName() {
        return moleculeName;
    }

    public void setName(String name) {
        // Null becomes an empty string, so getName never returns null after this setter.
        moleculeName = name != null ? name : "";
    }

    public String getComment() {
        return moleculeComment;
    }

    public void setComment(String _comment) {
        // Null becomes an empty string, as with the name.
        moleculeComment = _comment != null ? _comment : "";
    }

    public final String getInputFormat() {
        return inputFormat;
    }

    public void setInputFormat(String inputFormat) {
        this.inputFormat = inputFormat;
    }

    public void clearProperties() {
        properties().clear();
    }

    public int getPropertyCount() {
        return properties().size();
    }

    public Enumeration getPropertyKeys() {
        return properties().getKeyEnumeration();
    }

    public String getPropertyKey(int i) {
        return properties().getKey(i);
    }

    /**
     * The handler module is loaded on every call. A SecurityException is rethrown, and any other
     * load failure is printed and yields an empty string.
     */
    public String getProperty(String key) {
        MPropHandlerIface propertiesHandler = null;
        try {
            propertiesHandler = (MPropHandlerIface) MarvinModule.load("beldetia.marvin.io.MPropHandlerUtil");
        } catch (SecurityException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return propertiesHandler != null ? propertiesHandler.convertToString(properties(), key) : "";
    }

    public Object getPropertyObject(String key) {
        return properties().getObject(key);
    }

    public void setProperty(String key, String value) {
        properties().setString(key, value);
    }

    public void setPropertyObject(String key, Object value) {
        properties().setObject(key, value);
    }


// ----- ATOMS -----

    /**
     * Converts the given residue symbol to an integer representation.
     * @param symbol residue symbol
     * @see #residueSymbolOf
     * @return the integer representation of the specified symbol.
     */
    public static int residueTypeOf(final String symbol) {
        return MolAtom.residueTypeOf(symbol);
    }

    /**
     * Converts the given residue designator to a symbol.
     * @param residueType the integer representation of the residue.
     * @see #residueTypeOf
     * @return The symbol corresponding to the specified residue.
     */
    public static String residueSymbolOf(final int residueType) {
        return MolAtom.residueSymbolOf(residueType);
    }

    protected void setAtom0(int i, MolAtom a0) {
        MolAtom a1 = getAtom(i);
        super.setAtom0(i, a0);
        if (a0 instanceof SgroupAtom) {
            SgroupAtom sa = (SgroupAtom) a0;
            SuperatomSgroup s = sa.getSgroup();
            // An S-group seen for the first time is registered with this molecule. Its parent is
            // set only when the incoming atom is that S-group's own superatom.
            if (indexOf(s) < 0) { // new Sgroup, not yet registered in this Molecule
                addSgroup(s, s.getSuperAtom() == sa);
                SuperatomSgroupUtil.removeCrossingBonds(s);
                SgroupAtom superAtom = s.getSuperAtom();
                // The check runs before any bond is moved. A superatom with three bonds needs at
                // least three free attachment atoms, or the exception leaves the bonds as they
                // were.
                if (s.getFreeAttachAtoms().length < superAtom.getBondCount()) {
                    throw new NoFreeAttachmentPointException("There are no enough free attachment point", superAtom);
                }
                // The free attachment array is fetched again on each pass, so element 0 comes from
                // the current list. The bond is added to the ligand only while addCrossingBond
                // runs and is detached right after.
                for (int j = 0; j < superAtom.getBondCount(); j++) {
                    MolBond bond = superAtom.getBond(j);
                    MolAtom ligand = s.getFreeAttachAtoms()[0];
                    ligand.add(bond);
                    SuperatomSgroupUtil.addCrossingBond(s, ligand, bond);
                    ligand.removeBond(bond);
                }

            }
        }

        if (a1 == null || sgroupVector == null) {
            return;
        }
        // Walks the registry from the end. sgIsEmpty stays true unless some superatom S-group
        // already uses a0 as its superatom. saindex ends at the lowest index whose superatom was
        // a1, because later hits overwrite earlier ones.
        int sgIndex = sgroupVector.size() - 1;
        boolean sgIsEmpty = true; // no superatom sgroup will be visible for a1
        int saindex = -1;
        while (sgIndex >= 0) {
            Sgroup sg = sgroupVector.get(sgIndex);
            if (sg instanceof SuperatomSgroup) {
                SuperatomSgroup g0 = (SuperatomSgroup) sg;
                SgroupAtom sa = g0.getSuperAtom();
                if (sa == a0) {
                    sgIsEmpty = false;
                } else if (sa == a1) {
                    saindex = sgIndex;
                }
            }
            int saidx;
            // Every S-group that holds a1 gets a0 in its place in its atom list.
            if ((saidx = sg.indexOf(a1)) >= 0) {
                sg.setAtom(saidx, a0);
            }
            sgIndex--;
        }

        // If a1 was a superatom and no S-group claims a0 yet, the S-group of a1 is replaced by the
        // S-group of a0 when a0 is an S-group atom. Otherwise it is removed.
        if (sgIsEmpty && saindex >= 0) {
            if (a0 instanceof SgroupAtom) {
                setSgroupAt(((SgroupAtom)a0).getSgroup(), saindex);
            } else {
                removeSgroupAt(saindex, RMSG_DEFAULT);
            }
        }
    }

    /**
     * Removes an atom and all bonds connected to
     * the atom from this molecule graph.
     * @param atom the atom to be removed
     * @param how the rule of removal
     * @see #RMCLEANUP_SGROUPATOMS
     * @see #RMCLEANUP_FROMSGROUPS
     */
    public void removeAtom(MolAtom atom, int how) {
        int i = indexOf(atom);
        if (i >= 0) {
            removeAtom0(i, how);
        }
    }
    public void removeAtom(int i, int how) {
        removeAtom0(i, how);
    }
    private void removeAtom0(int i, int how) {
        final MolAtom atom = getAtom(i);
        // Checked before any S-group bookkeeping, so a refused removal changes nothing.
        if ((atom instanceof LeavingGroupAtom) && !((LeavingGroupAtom) atom).isRemovable()) {
            throw new IllegalArgumentException("Leaving group atom can not be removed using this method. Please use SuperatomSgroup.removeLeavingGroup() instead.");
        }

        if (getSgroupCount() > 0) {
            // remove the S-group of an S-group atom
            if (((how & RMCLEANUP_SGROUPATOMS) != 0) && (atom instanceof SgroupAtom)) {
                final SgroupAtom satom = (SgroupAtom) atom;
                removeSgroupAt(sgroupVector.indexOf(satom.getSgroup()), RMSG_DEFAULT);
            }

            if ((how & RMCLEANUP_FROMSGROUPS) != 0) {
                // unregister the atom from sgroups
                for (int j = getSgroupCount() - 1, sii; j >= 0; j -= sii) {
                    final Sgroup g = getSgroup(j);
                    sii = 1;
                    if (g.indexOf(atom) != -1) {
                        g.removeAtom(atom);
                        if (g.isEmpty()) {
                            int j0 = getSgroupCount();
                            boolean toBeRemoved = true;
                            // A multicenter S-group that still has a central atom stays registered
                            // even when it has no member atoms left.
                            if (g instanceof MulticenterSgroup) {
                                MulticenterSgroup ms = (MulticenterSgroup) g;
                                if (ms.getCentralAtom() != null) {
                                    toBeRemoved = false;
                                }
                            }
                            if (toBeRemoved) {
                                removeSgroupAt(j, RMSG_DEFAULT);
                                sii = j0 - getSgroupCount();
                            }
                        }
                    }
                }
            }
            // A null list is the form used for "no S-groups". getSgroupCount and the other readers
            // treat null as zero.
            if (sgroupVector.isEmpty()) {
                sgroupVector = null;
            }
        }

        // The graph-level removal runs last, after the S-groups no longer refer to the atom.
        super.removeAtom(i, how);
    }

    /**
     * Remove the given bond from the molecule. The removal of
     * the bond will be performed based on the given method (how
     * parameter).
     * @param how the rule of removal.
     * @param bond MolBond object to remove
     */
    protected void removeBond(MolBond bond, int how) {
        // Matches by identity and removes only the first match. A bond that is not in this graph
        // is ignored.
        for (int i = 0; i < bondCount; i++) {
            if (theBonds[i] == bond) {
                removeBond0(i, how);
                break;
            }
        }
    }
    /**
     * Remove the bond at the given index from the molecule. The removal of
     * the bond will be performed based on the given method (how
     * parameter).
     * @param i The bond index.
     * @param how the rule of removal.
     */
    protected void removeBond(int i, int how) {
        removeBond0(i, how);
    }
    private void removeBond0(int i, int how) {
        final MolBond bond = theBonds[i];
        // Refused before any crossing-bond or S-group bookkeeping happens.
        if (!bond.isRemovable()) {
            throw new UnsupportedOperationException("Bonds connecting a Superatom S-group with its Leaving group cannot be removed.");
        }

        if (sgroupVector != null && (how & RMCLEANUP_EDGES) != 0) {
            MolAtom atom1 = bond.getAtom1();
            MolAtom atom2 = bond.getAtom2();
            //if the bond is a crossing bond of a superatom sgroup the bond is also removed from the attachParent list of the atom
            SuperatomSgroup sgroup = MoleculeUtil.getSmallestParentSuperatomSgroupOfAtom(this, atom1);
            if (sgroup != null && sgroup.indexOf(atom2) == -1) { //crossing bond
                SuperatomSgroupUtil.removeCrossingBond(sgroup, atom1, theBonds[i]);
            }
            sgroup = MoleculeUtil.getSmallestParentSuperatomSgroupOfAtom(this, atom2);
            if (sgroup != null && sgroup.indexOf(atom1) == -1) { //crossing bond
                SuperatomSgroupUtil.removeCrossingBond(sgroup, atom2, theBonds[i]);
            }
            // With RMCLEANUP_FROMSGROUPS set, the bond is dropped from every registered S-group.
            if ((how & RMCLEANUP_FROMSGROUPS) != 0) {
                for (int j = getSgroupCount() - 1; j >= 0; j--) {
                    Sgroup g = getSgroup(j);
                    g.removeBond(bond);
                }
            }
        }
        super.removeBond(i, how);
    }
    /**
     * {@inheritDoc}
     * Crossing bonds of superatom S-groups and the bonds of all S-groups are removed too.
     */
    public void removeAllBonds() {
        // Crossing bonds are detached from superatom S-groups and bonds from every S-group before
        // the graph drops them.
        if (sgroupVector != null) {
            for (int i = 0; i < sgroupVector.size(); i++) {
                Sgroup sg = sgroupVector.get(i);
                if (sg instanceof SuperatomSgroup) {
                    SuperatomSgroupUtil.removeCrossingBonds((SuperatomSgroup) sg);
                }
                sg.removeBonds();
            }
        }
        super.removeAllBonds();
    }

    /**
     * Removes all atoms and bonds from the molecule.
     */
    public void removeAll() {
        // The list is dropped before the graph is cleared.
        sgroupVector = null;
        super.removeAll();
    }

    public boolean isEmpty() {
        // Empty only when the graph has no atoms and every S-group is empty as well.
        if (!super.isEmpty()) {
            return false;
        }
        for (int i = 0; i < getSgroupCount(); i++) {
            if (!getSgroup(i).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public void aromatize(int methodID) {
        aromatize(methodID, true);
    }

    /**
     * Same as the {@link   #aromatize(int)} method, but
     * uses a further boolean argument. Contracted S-groups are
     * expanded during aromatization and contracted again afterwards.
     */
    public void aromatize(int methodID, boolean retainVectorAngles) {
        // Contracted S-groups are expanded for the duration and contracted again in finally, even
        // when aromatization throws.
        boolean unifiedContracted = isGUIContracted();
        if (unifiedContracted) {
            setGUIContracted(false);
        }
        try {
            super.aromatize(methodID, retainVectorAngles);
        } finally {
            if (unifiedContracted) {
                setGUIContracted(true);
            }
        }
    }

    public boolean dearomatize() {
        // Same expand-and-restore pattern as aromatize.
        boolean unifiedContracted = isGUIContracted();
        if (unifiedContracted) {
            setGUIContracted(false);
        }
        try {
            return super.dearomatize();
        } finally {
            if (unifiedContracted) {
                setGUIContracted(true);
            }
        }
    }

    public void clonecopy(MoleculeGraph g) {
        if (g instanceof Molecule) {
            Molecule dest = (Molecule) g;
            // Atoms and bonds are copied first so the S-group clones can refer to the copied
            // atoms. Crossing bonds and leaving groups are then relinked to the copy.
            clonecopyWithoutSgroups(dest);
            clonecopySgroups(null, dest, null);
            // crossing bonds of the S-group does not refer the connected atoms to the actual copy
            SuperatomSgroupUtil.fixClonedAttachmentBonds(this, dest);
            SuperatomSgroupUtil.fixClonedLeavingGroups(this, dest);
        } else {
            super.clonecopy(g);
        }
    }

    @Override
    protected boolean fixSelfReferringProperty(final MProp prop) {
        // If the superclass has not handled the property, it is replaced by a molecule property
        // that points at this molecule. The method always reports true.
        if (super.fixSelfReferringProperty(prop)) {
            return true;
        }
        final MMoleculeProp clonedProperty = new MMoleculeProp(this);
        propertyContainer.replace(prop, clonedProperty);
        return true;
    }

    /**
     * Each child clone goes into the slot its original occupies in the source molecule, so the
     * list must already hold that many entries. Direct children are placed first, and descendants
     * are handled in a second pass.
     */
    private void addChildSgroupClonesRecursively(Sgroup sg, Sgroup cloned) {
        int cc = cloned.getChildSgroupCount();
        Molecule parentMolecule = sg.getParentMolecule();
        for (int i = 0; i < cc; i++) {
            int originalIndex = parentMolecule.indexOf(sg.getChildSgroup(i));
            Sgroup childCloned = cloned.getChildSgroup(i);
            childCloned.setParentMolecule(cloned.getParentMolecule());
            if (sgroupVector.get(originalIndex) != childCloned) {
                sgroupVector.set(originalIndex, childCloned);
            }
        }
        for (int i = 0; i < cc; i++) {
            addChildSgroupClonesRecursively(sg.getChildSgroup(i), cloned.getChildSgroup(i));
        }
    }

    /**
     * The list is first resized to orig's S-group count, padding with nulls or trimming from the
     * end. For example, 5 entries against 3 drops indices 4 and 3, and central atoms of trimmed
     * multicenter S-groups are removed.
     */
    protected final void addSgroupClones(Molecule orig, Molecule g1, Molecule g2) {
        int sgroupCount = orig.getSgroupCount();
        if (sgroupCount == 0) {
            return;
        }

        if (sgroupVector == null) {
            sgroupVector = new ArrayList(sgroupCount);
            for (int i = 0; i < sgroupCount; i++) {
                sgroupVector.add(null);
            }
        } else if (sgroupVector.size() < sgroupCount) {
            for (int i = sgroupCount - sgroupVector.size(); i > 0; i--) {
                sgroupVector.add(null);
            }
        } else if (sgroupVector.size() > sgroupCount) {
            for (int i = sgroupVector.size() - 1; i >= sgroupCount; i--) {
                removeMulticenter(sgroupVector.get(i));
                sgroupVector.remove(i);
            }
        }
        int sgIndex;
        // Entry i becomes g2's S-group at the index where g1 holds orig's i-th S-group. When g1
        // does not hold it, entry i keeps its previous value, which may be null.
        for (int i = 0; i < sgroupCount; i++) {
            sgIndex = g1.indexOf(orig.getSgroup(i));
            if (sgIndex >= 0) {
                sgroupVector.set(i, g2.getSgroup(sgIndex));
            }
        }
    }

    public void clonecopy(int[] mapping, MoleculeGraph g) {
        super.clonecopy(mapping, g);
        if (g instanceof Molecule) {
            Molecule dest = (Molecule) g;
            // Without a mapping all S-groups are copied. With one, only S-groups reached from
            // mapped atoms and their ancestors are copied, in ascending registry order after the
            // sort.
            if (mapping == null) {
                clonecopySgroups(null, dest, null);
            } else if (mapping != null) {
                int i, atomlen = mapping.length;
                IntVector idx = new IntVector();
                for (i = 0; i < atomlen; i++) {
                    addSgroupIndices(theAtoms[mapping[i]], mapping, atomlen, idx);
                }
                idx.sort();
                clonecopySgroups(idx, dest, mapping);
            }
        }
    }

    // add Sgroup indices for an atom, recursively including its parents.
    // ------------------------------------------------------------------

    private void addSgroupIndices(MolAtom a, int[] mapping, int maplen, IntVector each) {
        // Walks from the atom's smallest S-group up through its parents. It stops at the first
        // index already collected, since that one's ancestors were collected with it.
        Sgroup sg = findSgroupOf(a);
        int i = sg != null ? indexOf(sg) : -1;
        while (i >= 0 && !each.contains(i)) {
            each.add(i);
            // A contracted expandable S-group may be cloned partially. Any other S-group needs
            // every member atom in the mapping, or an IllegalArgumentException is thrown.
            if (!(sg instanceof Expandable) || ((Expandable) sg).isExpanded()) {
                for (int k = 0; k < sg.getAtomCount(); k++) {
                    MolAtom sga = sg.getAtom(k);
                    if (findInArray(theAtoms, mapping, maplen, sga) < 0) {
                        throw new IllegalArgumentException(sg.toString() + " cannot be cloned" +
                                " without cloning " + sga + " also");
                    }
                }
            }
            sg = sg.getParentSgroup();
            i = sg != null ? indexOf(sg) : -1;
        }
    }

    /**
     * Data flows from this molecule into dest, the destination of the copy: graph, file positions,
     * name, comment and input format.
     */
    protected void clonecopyWithoutSgroups(Molecule dest) {
        super.clonecopy(dest);
        dest.fileStartPosition = fileStartPosition;
        dest.fileEndPosition = fileEndPosition;
        dest.moleculeName = moleculeName;
        dest.moleculeComment = moleculeComment;
        dest.inputFormat = inputFormat;
    }

    /**
     * Exactly atomlen slots are allocated. With a mapping, copy atom k is a clone of this atom
     * mapping[k]; for example, {4, 1} puts clones of atoms 4 and 1 at 0 and 1.
     */
    protected int cloneAtoms(int[] mapping, MoleculeGraph g) {
        if (!(g instanceof Molecule)) {
            return super.cloneAtoms(mapping, g);
        }
        int i;
        int atomlen;
        if (mapping != null) {
            atomlen = mapping.length;
            g.theAtoms = new MolAtom[atomlen];
            for (i = 0; i < atomlen; i++) {
                g.addAtom0(theAtoms[mapping[i]].clone());
            }
        } else {
            atomlen = atomCount;
            g.theAtoms = new MolAtom[atomlen];
            for (i = 0; i < atomlen; i++) {
                g.addAtom0(theAtoms[i].clone());
            }
        }
        return atomlen;
    }

    /**
     * The list of dest is filled with nulls to the final length, then roots are
     * cloned and children placed by index. With idx, destination slot k takes source S-group
     * idx[k].
     */
    private void clonecopySgroups(IntVector idx, Molecule dest, int[] mapping) {
        if (sgroupVector != null) {
            int len = idx != null ? idx.size() : sgroupVector.size();
            if (dest.sgroupVector == null) {
                dest.sgroupVector = new ArrayList<Sgroup>(len);
            } else {
                dest.sgroupVector.clear();
            }
            for (int k = 0; k < len; k++) {
                dest.sgroupVector.add(null);
            }
            if (idx != null) {
                for (int k = 0; k < len; k++) {
                    addSgroupClone(k, idx.get(k), dest, mapping);
                }
            } else {
                for (int k = 0; k < len; k++) {
                    addSgroupClone(k, k, dest, mapping);
                }
            }
            // An entry still null after cloning means an S-group was reached neither as a root nor
            // as a descendant of one.
            for (int k = 0; k < dest.getSgroupCount(); k++) {
                if (dest.getSgroup(k) == null) {
                    throw new RuntimeException("sgroups[" + k + "] == null " + "in clonecopy");
                }
            }
        }
    }

// add clone for a sgroup and all its children recursively.
// --------------------------------------------------------

    private void addSgroupClone(int i, int idx, Molecule dest, int[] mapping) {
        // Only S-groups owned by this molecule can be cloned. Only roots are cloned here; their
        // children come from the root's clone.
        Sgroup sg = sgroupVector.get(idx);
        if (sg.getParentMolecule() != this) {
            throw new RuntimeException("" + this + " is not a parent of child S-group: " + sg + ".parentMolecule=" + sg.getParentMolecule());
        }
        if (sg.getParentSgroup() == null) {
            Sgroup sg0 = sg.cloneSgroup(dest, null, mapping);
            if (sg instanceof SuperatomSgroup) {
                SuperatomSgroupUtil.cloneLGRP((SuperatomSgroup)sg, (SuperatomSgroup) sg0);
            }
            dest.sgroupVector.set(i, sg0);
            dest.addChildSgroupClonesRecursively(sg, sg0);
        }
    }

    public void clonelesscopy(MoleculeGraph g) {
        super.clonelesscopy(g);
        if (g instanceof Molecule) {
            Molecule dest = (Molecule) g;
            dest.fileStartPosition = fileStartPosition;
            dest.fileEndPosition = fileEndPosition;
            dest.moleculeName = moleculeName;
            dest.moleculeComment = moleculeComment;
            dest.inputFormat = inputFormat;
            // S-groups are copied only when the target has atoms.
            if (dest.getAtomCount() != 0) {
                clonecopySgroups(null, dest, null);
            }
        }
    }

    /**
     * Same as the {@link   #cloneMolecule()} method, but clones the main
     * molecule of the document if this molecule belongs to a document.
     * @return the cloned molecule.
     */
    public Molecule cloneMoleculeWithDocument() {
        MDocument doc = getDocument();
        return doc != null ? doc.cloneMainMolecule() : cloneMolecule();
    }

    /**
     * Clones current molecule.
     * @return a new Molecule object that is a clone of the
     * specified molecule.
     */
    public Molecule cloneMolecule() {
        // The capacity matches this molecule's counts. The input format and other file data come
        // from clonecopy, since no template is passed.
        Molecule g = new Molecule(null, atomCount, bondCount);
        clonecopy(g);
        return g;
    }

    /**
     * Get a clone of this molecule graph.
     */
    public final Object clone() {
        return cloneMolecule();
    }

    /**
     * Extracts Molecule data in the form of a string for output.
     * @param format the format identifier string
     * @return a string representation of this molecule
     * @see MDocument#toString
     * @see MDocument#exportToFormat
     */
    public final String toFormat(final String format) {
        // IOException is wrapped in IllegalArgumentException.
        try {
            return exportToFormat(format);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }
    /**
     * Extracts Molecule data in the form of a string for output.
     * @param format the format identifier string
     * @return a string representation of this molecule
     * @throws IOException in case of writing or format problems
     */
    public final String exportToFormat(final String format) throws IOException {
        // The exporter module is loaded on every call.
        final StructureExporterIface exporter = (StructureExporterIface)MarvinModule.load("beldetia.formats.StructureExporterUtil");
        return exporter.exportToFormat(this, format);
    }

    /**
     * Extracts Molecule data in a binary form for output.
     * @param format the format identifier string
     * @return a binary representation of this molecule
     */
    public final byte[] toBinFormat(final String format) {
        try {
            return exportToBinFormat(format);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }
    /**
     * Extracts Molecule data in a binary form for output.
     * @param format the format identifier string
     * @return a binary representation of this molecule
     * @throws IOException in case of writing or format problems
     */
    public final byte[] exportToBinFormat(final String format) throws IOException {
        final StructureExporterIface exporter = (StructureExporterIface)MarvinModule.load("beldetia.formats.StructureExporterUtil");
        return exporter.exportToBinFormat(this, format);
    }

    /**
     * Returns the object form of Molecule data for a given format.
     * @param format the format identifier string
     * @return the object representation of this molecule.
     * @see MDocument#toObject
     * @see MDocument#exportToObject
     */
    public Object toObject(final String format) {
        try {
            return exportToObject(format);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }
    /**
     * Returns the object form of Molecule data for a given format.
     * @param format the format identifier string
     * @return the object representation of this molecule.
     * @throws IOException in case of writing or format problems
     */
    public Object exportToObject(final String format) throws IOException {
        final StructureExporterIface exporter = (StructureExporterIface)MarvinModule.load("beldetia.formats.StructureExporterUtil");
        return exporter.exportToObject(this, format);
    }

    /**
     * Reuse atom on the given index. Replace the existing atom with
     * an atom that has the given type. Create a new atom and add
     * to molecule if it -- and thus any atom with larger index -- does
     * not yet exist.
     */
    public MolAtom reuseAtom(int atomicno, int i) {
        // Atomic number 135 always creates a fresh S-group atom with no S-group. An object of
        // exactly class MolAtom is reset in place, and any subclass is replaced by a new MolAtom.
        MolAtom[] atoms = theAtoms;
        MolAtom a;
        if (atomCount > i) {
            a = atoms[i];
            if (atomicno == 135) {
                atoms[i] = a = new SgroupAtom(null);
            } else if (a.getClass() == MolAtom.class) {
                // reuse old MolAtom object
                a.parentGraph = this;
                a.index = i;
                a.clear(atomicno);
            } else {
                // replace old atom
                atoms[i] = a = new MolAtom(atomicno);
            }
        } else {
            // Past the current count the new atom is appended at atomCount whatever i is, so
            // indices are expected to be reused in ascending order.
            if (atomicno == 135) {
                a = new SgroupAtom(null);
            } else {
                a = new MolAtom(atomicno);
            }
            addAtom0(a);
        }
        return a;
    }
    /**
     * Remember to call this method after done with reusing atoms
     * in order to clean up old atoms to the right of the last reused
     * atom-object.
     * @param i the highest index of atoms being reused, plus 1
     */
    public void endReuse(int i) {
        // Only the count shrinks. Array slots past i are no longer counted, and the ctab is
        // rebuilt.
        atomCount = i;
        resetCtab();
    }

    public MoleculeGraph newInstance() {
        Molecule g = new Molecule();
        makeItSimilar(g);
        return g;
    }

    public SelectionMolecule newSelectionMolecule() {
        return new SelectionMolecule();
    }

    protected void makeItSimilar(MoleculeGraph g0) {
        super.makeItSimilar(g0);
        if (g0 instanceof Molecule) {
            ((Molecule) g0).inputFormat = inputFormat;
        }
    }

    /**
     * Returns the most simplified version of this molecule if it has no document
     * or its document is a simple molecule, otherwise returns this molecule.
     * @return a simplified molecule, or this molecule otherwise
     */
    public final Molecule getSimplifiedMolecule() {
        final MDocument doc = getDocument();
        // Simplification applies when there is no document or the document is a simple molecule.
        final boolean simplify = doc == null || doc.isSimpleMolecule();

        return simplify ? getMostSimplifiedMolecule() : this;
    }

    /**
     * Returns a most simplified representation of the query content.
     * @return a molecule with simplified query content
     */
    protected Molecule getMostSimplifiedMolecule() {
        return this;
    }


// ----- S GROUPS -----

    public boolean isMolecule() {
        return true;
    }

    public boolean isReaction() {
        return false;
    }

    public boolean canBeReactionComponent() {
        return true;
    }

    /**
     * Tests whether this molecule is an Sgroup of some kind.
     * @return <code>true</code> if the molecule is an Sgroup
     * of some kind, or if the molecule consists of atoms
     * that all belongs to one single Sgroup.
     */
    public boolean isSgroup() {
        if (getSgroupCount() == 1) {
            Sgroup sg = getSgroup(0);
            MoleculeGraph graph = getGraphUnion();
            if (graph.getAtomCount() == 1 && graph.getAtom(0) instanceof SgroupAtom) {
                return true;
            }
            for (int i = 0; i < graph.getAtomCount(); i++) {
                MolAtom a = graph.getAtom(i);
                if (sg.indexOf(a) < 0) {
                    if (sg instanceof SuperatomSgroup) {
                        SuperatomSgroup superatom = (SuperatomSgroup) sg;
                        if (superatom.isAttachmentAtom(a)) {
                            continue;
                        }
                    }
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }
    /**
     * Returns an array. Elements of the array are an atom belongs to
     * no Sgroup and connects to Sgroup with single bond. May return with
     * null. Empty array means that the molecule is an Sgroup.
     */
    public MolAtom[] getSgroupLigands() {
        if (getSgroupCount() != 1) {
            return null;
        }
        MoleculeGraph graph = getGraphUnion();
        ArrayList ligands = new ArrayList();
        for (int i = 0; i < graph.getAtomCount(); i++) {
            MolAtom a = graph.getAtom(i);
            if (findSgroupOf(a) != null) {
                continue; //belongs to Sgroup
            }
            if (a.getBondCount() != 1) {
                return null;
            }
            Sgroup g = findSgroupOf(a.getLigand(0));
            if (g == null) {
                return null;
            }
            ligands.add(a);
        }
        MolAtom[] atoms = new MolAtom[ligands.size()];
        ligands.toArray(atoms);
        return atoms;
    }


    /**
     * Find expandable and not expanded Sgroup.
     */
    public final Sgroup findExpandableSgroup() {
        if (sgroupVector != null) {
            // Searched from the end, so the most recently listed match is returned.
            for (int i = sgroupVector.size() - 1; i >= 0; i--) {
                Sgroup g = sgroupVector.get(i);
                if (g instanceof Expandable && !((Expandable) g).isExpanded()) {
                    return g;
                }
            }
        }
        return null;
    }

    /**
     * Find expandable and already expanded Sgroup.
     */
    public final Sgroup findContractableSgroup() {
        if (sgroupVector != null) {
            for (int i = sgroupVector.size() - 1; i >= 0; i--) {
                Sgroup g = sgroupVector.get(i);
                if (g instanceof Expandable && ((Expandable) g).isExpanded()) {
                    return g;
                }
            }
        }
        return null;
    }

    /**
     * Returns S groups stored and handled by this molecule.
     * @return array of this molecule's sgroups
     * @see Sgroup
     */
    public final Sgroup[] getSgroupArray() {
        // Always a new array; an empty one when there are no S-groups.
        if (sgroupVector == null) {
            return new Sgroup[0];
        }
        Sgroup[] g = new Sgroup[sgroupVector.size()];
        sgroupVector.toArray(g);
        return g;
    }

    /**
     * Returns the number of S groups stored and handled by this molecule.
     * @return the number of sgroups
     * @see Sgroup
     */
    public final int getSgroupCount() {
        return sgroupVector == null ? 0 : sgroupVector.size();
    }

    /**
     * Returns the number of expandable and contractable S groups stored and handled by this molecule.
     * @return the number of expandable and contractable sgroups
     * @see Sgroup
     */
    public final int countExpandableContractableSgroups() {
        int j = 0;
        for (int i = 0; i < getSgroupCount(); i++) {
            if (getSgroup(i) instanceof Expandable) {
                j++;
            }
        }
        return j;
    }

    /**
     * Returns the number of ordered component S groups stored and handled by this molecule.
     * @return the number of groups
     * @see Sgroup
     */
    public final int countOrderedComponentSgroups() {
        int j = 0;
        if (sgroupVector != null) {
            int g = getSgroupCount();
            for (int i = 0; i < g; i++) {
                if (getSgroup(i).isOrderedComponentSgroup()) {
                    j++;
                }
            }
        }
        return j;
    }

    /**
     * Returns the ith S group handled and stored by this molecule.
     * @param i the index of sgroup in vector
     * @return g the ith sgroup of the vector
     * @see Sgroup
     */
    public final Sgroup getSgroup(int i) {
        // Requires 0 <= i < getSgroupCount(); callers check the count first.
        return sgroupVector.get(i);
    }

    /**
     * Returns S groups sorted in preorder style stored and handled
     * by this molecule.
     * @return the sorted array of this molecule's sgroups
     * @see Sgroup
     */
    public final Sgroup[] getSortedSgroups() {
        if (sgroupVector == null) {
            return new Sgroup[0];
        }
        Sgroup[] g = new Sgroup[sgroupVector.size()];
        sgroupVector.toArray(g);
        Sgroup.sort(g, 1);
        return g;
    }

    /**
     * Returns root S groups stored and handled
     * by this molecule.
     * @return array array of Sgroups that are roots of the sgroup tree
     * @see Sgroup
     */
    public final Sgroup[] getRootSgroups() {
        if (sgroupVector == null) {
            return new Sgroup[0];
        }
        Sgroup[] res = new Sgroup[sgroupVector.size()];
        int count = 0;
        // Roots keep their registry order.
        for (int i = 0; i < sgroupVector.size(); i++) {
            Sgroup g = sgroupVector.get(i);
            if (g.getParentSgroup() == null) {
                res[count++] = g;
            }
        }
        final Sgroup[] g = new Sgroup[count];
        System.arraycopy(res, 0, g, 0, count);
        return g;
    }

    /**
     * Sorts the X-bonds of Superatom S-groups.
     */
    public void sortSgroupXBonds() {
        SuperatomSgroup sg;
        for (int i = 0; i < getSgroupCount(); i++) {
            final Sgroup g = getSgroup(i);
            // Type-0 S-groups are cast to SuperatomSgroup.
            if (g.getType() == 0) {
                sg = (SuperatomSgroup) g;
                sg.sortXBonds();
            }
        }
    }

    /**
     *
     * @param g Sgroup to find.
     * @return index of the given Sgroup in sgroupVector.
     * @see Sgroup
     */
    public final int indexOf(Sgroup g) {
        return sgroupVector != null ? sgroupVector.indexOf(g) : -1;
    }

    public final Sgroup findSgroupOf(MolAtom a) {
        // Later S-groups are searched first, and the first hit wins.
        for (int i = getSgroupCount() - 1; i >= 0; i--) {
            Sgroup g = getSgroup(i).findSmallestSgroupOf(a);
            if (g != null) {
                return g;
            }
        }
        return null;
    }

    /**
     * Retuns with the outermost sgroup which contains
     * the given atom.
     */

    public final Sgroup findSgroupContaining(MolAtom a) {
        for (int i = getSgroupCount() - 1; i >= 0; i--) {
            Sgroup g = getSgroup(i);
            if (g.indexOf(a) >= 0) {
                Sgroup parent = g.getParentSgroup();
                // Climbs while the parent still contains the atom, giving the outermost such
                // S-group.
                while (parent != null && parent.indexOf(a) >= 0) {
                    g = parent;
                    parent = parent.getParentSgroup();
                }
                return g;
            }
        }
        return null;
    }

    /**
     * Finds the lowest depth Sgroup in the Sgroup tree which
     * contains the given atom.
     * @param a atom to find.
     */
    public final Sgroup findSmallestSgroupContaining(MolAtom a) {
        for (int i = getSgroupCount() - 1; i >= 0; i--) {
            Sgroup g = getSgroup(i).findSmallestSgroupContaining(a);
            if (g != null) {
                return g;
            }
        }
        return null;
    }

    /**
     * Find all Sgroups that contain the given atom.
     * @param a atom to find.
     * @return array of Sgroups that contain a atom, an empty array
     * if no such sgroup is found.
     */
    public Sgroup[] findAllSgroupContaining(MolAtom a) {
        // The set removes S-groups found more than once. The result order is not the registry
        // order.
        HashSet sgroups = new HashSet();
        for (int i = getSgroupCount() - 1; i >= 0; i--) {
            Sgroup g = getSgroup(i).findSmallestSgroupContaining(a);
            if (g != null) {
                sgroups.add(g);
            }
        }
        Sgroup[] gArray = new Sgroup[sgroups.size()];
        sgroups.toArray(gArray);
        return gArray;
    }

    /**
     * Tests whether the molecule contains a given atom.
     * If Sgroup has contracted superatom then the sgroup
     * contains the contracted atoms.
     * @param a the atom
     * @return <code>true</code> if this molecule or its Sgroups contains the given atom
     */
    public boolean contains(MolAtom a) {
        boolean b = super.contains(a);
        if (!b) {
            b = isParentOf(a);
        }
        return b;
    }

    /**
     * Tests whether this molecule is a parent of a given atom.
     * A molecule phisically does not contain such atom, but it contains
     * at least one sgroup that has contracted superatom and this superatom
     * contains the atom in question.
     */
    private boolean isParentOf(MolAtom a) {
        // Apart from direct membership, an atom counts when it sits inside a contracted type-0
        // S-group. The S-group that the atom itself stands for is skipped.
        boolean ret = indexOf(a) > -1;
        if (!ret) {
            for (int i = 0; i < getSgroupCount() && !ret; i++) {
                if (a instanceof SgroupAtom) {
                    SgroupAtom sa = (SgroupAtom) a;
                    if (sa.getSgroup() == getSgroup(i)) {
                        continue;
                    }
                }
                Sgroup sgroup = getSgroup(i);
                if (sgroup.getType() == 0) {
                    if (((SuperatomSgroup) sgroup).isContracted()) {
                        ret = getSgroup(i).hasAtom(a);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Sets the new parent of the atom based on it's parent
     * molecule (registers atom's inclusion in current sgroup).
     * Sgroup other than current should include this information
     * in their logic on atom's movement. MolAtom APIs remains
     * simple.
     */
    public void setSgroupParent(MolAtom a, Sgroup g, boolean include) {
        // Throws when the atom is not contained. Including the atom registers g here, taking it
        // from any other molecule, before the atom is added.
        if (!isParentOf(a)) {
            throw new IllegalArgumentException("Molecule does not contain atom " + a);
        }
        if (include) {
            addSgroup(g, true);
            g.add(a);
        } else {
            g.removeAtom(a);
        }
        if (a.getAttachFromExtraAtomProp() != 0) {
            Sgroup pg = a.getAttachParentSgroup();
            // With no attach parent yet, the nearest ancestor of g that is not type 10 becomes the
            // attach parent.
            if (include && pg == null) {
                pg = g;
                while (pg != null && pg.getType() == 10) {
                    pg = pg.getParentSgroup();
                }
            }
            a.setAttachParentSgroup(pg);
        }
    }

    /**
     * Children stay registered. The list becomes null once it is empty.
     */
    private void removeSgroup(Sgroup sg) {
        if (sg == null) {
            return;
        }
        int i = sgroupVector.indexOf(sg);
        if (i >= 0) {
            removeSgroupAt(i, RMSG_KEEP_CHILDREN);
            if (sgroupVector.size() == 0) {
                sgroupVector = null;
            }
        }
    }

    /**
     * Finds out the parent sgroup for each child atom and registers the
     * corresponding sgroup.
     */
    protected final void reparentSgroups(Molecule src) {
        Sgroup sg;
        // Each atom of src registers its smallest S-group from this molecule with src.
        for (int i = 0; i < src.getAtomCount(); i++) {
            MolAtom a = src.getAtom(i);
            sg = findSgroupOf(a);
            if (sg != null) {
                src.addSgroup(sg, true);
            }
        }
    }

    /**
     * Before the graph merge, a1 is replaced by a0 in every S-group that contains a1. The S-group
     * of a1 is dropped when a1 is an S-group atom registered here.
     */
    public void mergeAtoms(MolAtom a0, MolAtom a1) {
        if (a0 == a1) {
            return;
        }
        Sgroup[] sgs = findAllSgroupContaining(a1);
        Sgroup sg;
        for (int i = 0; i < sgs.length; i++) {
            sg = sgs[i];
            if (a0 instanceof SgroupAtom && sg != null) {
                sg.addChildSgroup(((SgroupAtom) a0).getSgroup());
            }
            if (sg != null) {
                sg.replaceAtom(a1, a0);
            }
        }
        // the S-group of a merged S-group atom is removed if it is registered here
        SuperatomSgroup a0g = null;
        if (a1 instanceof SgroupAtom) {
            a0g = ((SgroupAtom) a1).getSgroup();
            int ka = a0g != null ? indexOf(a0g) : -1;
            if (ka >= 0) {
                removeSgroupAt(ka, RMSG_DEFAULT);
                // Setting this to null means only an S-group not registered here is attached to a0
                // after the merge.
                a0g = null;
            }
        }

        super.mergeAtoms(a0, a1);

        // Registration of a0 runs after the graph merge, because setSgroupParent requires that
        // this molecule contains a0.
        if (a0g != null) {
            setSgroupParent(a0, a0g, true);
        }
        for (int i = 0; i < sgs.length; i++) {
            sg = sgs[i];
            if (sg != null) {
                setSgroupParent(a0, sg, true);
            }
        }

    }

    /**
     * Override of MoleculeGraph.addAtom() to consider
     * sgroup registration for molecular atoms.
     * Use MoleculeGraph.addAtom() if you especially want to insert
     * raw MolAtom objects that are already attached to some Sgroup.
     * This method ensures that the given atom is added to all sgroups
     * that the atoms of the parent graph are member of.
     */
    protected void addAtom0(MolAtom a) {
        // An S-group atom's S-group is registered, with its parent set only when the atom is that
        // S-group's superatom.
        if (a instanceof SgroupAtom) {
            SgroupAtom sa = (SgroupAtom) a;
            SuperatomSgroup sg = sa.getSgroup();
            addSgroup(sg, sg.getSuperAtom() == sa);
        }
        // The atom's current parent is read before the atom is added here. Its outermost
        // containing S-group and every containing S-group of type 10 are then registered with this
        // molecule.
        MoleculeGraph g = a.getParent();
        if (g != null && g instanceof Molecule) {
            Sgroup sg = ((Molecule) g).findSgroupContaining(a);
            if (sg != null) {
                addSgroup(sg, true);
            }
            Sgroup[] sgs = ((Molecule) g).findAllSgroupContaining(a);
            for (int i = 0; i < sgs.length; i++) {
                sg = sgs[i];
                if (sg.getType() == 10) {
                    addSgroup(sg, true);
                }
            }
        }
        super.addAtom0(a);
    }



    /**
     * Reintroduces Sgroups to which the specified atom previously
     * referenced (used in selection moments).
     */
    protected void addAtomToFragment(MolAtom a) {
        // Leaving group atoms are not created on this path. Contained S-groups are copied only for
        // ordinary atoms coming from another molecule.
        if (a instanceof SgroupAtom) {
            SgroupAtom g = (SgroupAtom) a;
            SuperatomSgroup sg = g.getSgroup();
            addSgroup0(sg, sg.getSuperAtom() == g, false);
        }
        MoleculeGraph parentGraph = a.getParent();
        super.addAtom0(a);
        if (!(a instanceof SgroupAtom) && parentGraph != null && parentGraph instanceof Molecule && parentGraph != this) {
            addAllContainedSgroups((Molecule) parentGraph, a);
        }
    }

    /**
     * A multicenter S-group needs both its graph and its central atom here. A superatom S-group
     * needs either its graph or its superatom, and other types need their graph.
     */
    private boolean containsSgroupAtoms(Sgroup sgroup) {
        if (sgroup instanceof MulticenterSgroup) {
            return contains(sgroup.getSgroupGraph()) && contains(((MulticenterSgroup) sgroup).getCentralAtom());
        } else if (sgroup instanceof SuperatomSgroup) {
            return contains(sgroup.getSgroupGraph()) || contains(((SuperatomSgroup) sgroup).getSuperAtom());
        } else {
            return contains(sgroup.getSgroupGraph());
        }
    }

    /**
     * For each S-group containing the atom, the chain is climbed while each level is fully present
     * here, and only the topmost such level is registered.
     */
    private void addAllContainedSgroups(Molecule parentMolecule, MolAtom atom) {
        final MulticenterSgroup multic = parentMolecule.findContainingMulticenterSgroup(atom);
        if (multic != null && containsSgroupAtoms(multic)) {
            addSgroup(multic, true);
        }

        final Sgroup[] allSgroup = parentMolecule.findAllSgroupContaining(atom);
        for (int i = 0; i < allSgroup.length; i++) {
            Sgroup group = allSgroup[i];
            Sgroup topmostContainedSgroup = null;
            while (group != null && containsSgroupAtoms(group)) {
                topmostContainedSgroup = group;
                group = group.getParentSgroup();
            }

            if (topmostContainedSgroup != null) {
                addSgroup(topmostContainedSgroup, true); //add the topmost contained sgroup
            }
        }
    }

    protected void addBond0(MolBond b) {
        super.addBond0(b);
        MolAtom a0 = b.getAtom1();
        MolAtom a1 = b.getAtom2();

        Sgroup ga0;
        Sgroup ga1;

    /* In case of contracted sgroup, the Superatom of the contracted
     * sgroup is handled by the parent of that superatom (we do not
     * keep it in a sgroup's atom list. To detect these intercalated
     * sgroups, we have to retrieve the contracted sgroup's original logical
     * parent in order to found the contracted sgroup. The superatom of
     * the contracted sgroup can sometimes also be part of the
     * contracted sgroup.
     * */
        ga0 = findSmallestSgroupContaining(a0);
        ga1 = findSmallestSgroupContaining(a1);

        //add crossing bond to Sgroup
        if (ga0 != null && ga1 != null) {
            // Intercalated and shortened brackets
            if (ga0 == ga1 || ga0.isDescendantOf(ga1)) {
                ga1.checkBonds(a1);
                ga0 = ga1;
                while ((ga0 = ga0.getParentSgroup()) != null) {
                    ga0.checkBonds(a1);
                }
            } else if (ga1.isDescendantOf(ga0)) {
                ga0.checkBonds(a1);
                while ((ga0 = ga0.getParentSgroup()) != null) {
                    ga0.checkBonds(a0);
                }
            }
        }
    }

    /**
     * Collapses all expandable shortened Sgroups.
     */
    public final boolean contractSgroups() {
        return contractSgroups(0);
    }

    /**
     * Collapses all expandable shortened Sgroups.
     */
    private final boolean contractSgroups(int how) {
        // Visible root expandable S-groups are contracted. The contract call is on the left of ||
        // so it runs for every S-group, not just until the first success.
        if (!isGUIContracted()) {
            setGUIContracted(true);
        }
        boolean collapsed = false;
        if (sgroupVector != null) {
            long[] CCcache = null;
            // With bit 2 set, the change counters of this graph and all its ancestors are saved
            // and put back around the contraction.
            if ((how & 2) != 0) {
                CCcache = saveGrinvCC();
            }
            for (int i = 0; i < sgroupVector.size(); i++) {
                Sgroup g = sgroupVector.get(i);
                if (g instanceof Expandable && g.getParentSgroup() == null && g.isVisible()) {
                    collapsed = ((Expandable) g).contract(how) || collapsed;
                }
            }
            if ((how & 2) != 0) {
                restoreGrinvCC(CCcache);
            }
        }
        if ((how & 2) != 0) {
            restoreCache(0);
        }
        return collapsed;
    }

    /**
     * Expands all collapsed Sgroups to sgroups of their expandable origin.
     * @return <code>true</code> if there were collapsed Sgroups
     * @see Sgroup#expandRecursively
     */
    public final boolean expandSgroups() {
        return expandSgroups(0);
    }

    /**
     * Expands all collapsed Sgroups to sgroups of their expandable origin.
     * @param how minor flags for removing atoms and for graphics.
     * @return <code>true</code> if there were collapsed Sgroups
     * @see Sgroup#expandRecursively
     */
    public final boolean expandSgroups(int how) {
        boolean ret = false;
        // saveCache(0) here pairs with restoreCache(0) in the private contractSgroups.
        if ((how & 2) != 0) {
            saveCache(0);
        }
        if (sgroupVector != null) {
            long[] CCcache = null;
            if ((how & 2) != 0) {
                CCcache = saveGrinvCC();
            }
            // A group shown contracted while expanded (x-state 3) is only marked expanded, so its
            // atoms stay where they are. |= does not short-circuit, so every root is expanded.
            for (int i = 0; i < sgroupVector.size(); i++) {
                Sgroup g = sgroupVector.get(i);
                if (g.getParentSgroup() == null) {
                    ret |= g.expandRecursively(how);
                }
            }
            if ((how & 2) != 0) {
                restoreGrinvCC(CCcache);
            }
        }
        return ret;
    }

    public final boolean isExpandable(int how) {
        for (int i = 0; i < getSgroupCount(); i++) {
            Sgroup g = getSgroup(i);
            if (g instanceof Expandable) {
                if (!((Expandable) g).isExpanded()) {
                    return true;
                }
                // An expanded S-group with XState 3 still counts as expandable unless bit 2 of how
                // is set.
                if (g.getXState() == 3 && ((how & 2) == 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Set contract or expand all Sgroups recursively.
     */
    public final void setGUIContracted(boolean contract) {
        setGUIContracted(contract, 0);
    }

    /**
     * Same as {@link #setGUIContracted(boolean) } with an additional
     * removal rule passed to the S-groups.
     * @param how the rule of removal
     */
    public final void setGUIContracted(boolean contract, int how) {
        long[] CCcache = null;
        int len = getSgroupCount();
        for (int j = 0; j < len; j++) {
            // Contracting walks the registry from the end and expanding walks it from the start.
            // Only roots are visited, since each call recurses into its children.
            Sgroup g = getSgroup(contract ? len - j - 1 : j);
            if (g.getParentSgroup() == null) {
                // The counter snapshot is taken lazily at the first root, so nothing is saved or
                // put back when there are no roots.
                if (CCcache == null) {
                    CCcache = saveGrinvCC();
                }
                if (g.setGUIStateRecursively(contract, how)) {
                    // Any state change drops the cached union, so getGraphUnionAsSelection builds
                    // it again.
                    unifiedStructure = null;
                }
            }
        }
        if (CCcache != null) {
            restoreGrinvCC(CCcache);
        }
    }

    /**
     * Tell whether there is any Sgroup of xState 2.
     */
    public final boolean isGUIContracted() {
        for (int i = 0; i < getSgroupCount(); i++) {
            Sgroup g = getSgroup(i);
            if (g.getXState() == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes an S (sub-)group from this molecule
     * together with its child sgroups.
     * @return  <code>true</code> if any sgroup has been ungrouped, false other wise.
     */
    public final boolean ungroupSgroup(Sgroup g) {
        return ungroupSgroup(g, RECURSIVE_UNGROUP);
    }

    /**
     * Remove Sgroup.
     * @param how the rule of removal
    */
    public final boolean ungroupSgroup(Sgroup g, int how) {
        final int i = sgroupVector != null ? sgroupVector.indexOf(g) : -1;
        if (i >= 0) {
            Molecule pm = g.getParentMolecule();
            // An S-group listed here but owned by another molecule is ungrouped by its owner.
            if (pm == this) {
                return ungroupSgroup(i, how);
            } else {
                return pm.ungroupSgroup(g, how);
            }
        } else {
            return false;
        }
    }

    /**
     * Ungroups the sgroup at the given index together with its child sgroups.
     * @return  <code>true</code> if any sgroup has been ungrouped, false other wise.
     */
    public final boolean ungroupSgroup(int i) {
        return ungroupSgroup(i, RECURSIVE_UNGROUP);
    }

    /**
     * Ungroups all SGroups of the specified type.
     * @param type SG type to ungroup
     * @return <code>true</code> if any sgroup has been ungrouped, false other wise.
     */
    public final boolean ungroupSgroups(int type) {
        int regsize = getSgroupCount();
        // Same backward walk as in atom removal: the step equals the number of entries the ungroup
        // removed.
        for (int j = getSgroupCount() - 1, sii; j >= 0; j -= sii) {
            sii = 1;
            Sgroup sgroup = getSgroup(j);
            if (sgroup.getType() == type) {
                int j0 = getSgroupCount();
                ungroupSgroup(sgroup);
                sii = j0 - getSgroupCount();
            }

        }
        return regsize != getSgroupCount();
    }

    /**
     * Ungroups the sgroup at the given index.
     * @param i index in sgroup vector
     * @param how the rule of removal
     * @return  <code>true</code> if any sgroup has been ungrouped, false other wise.
     */
    public final boolean ungroupSgroup(int i, int how) {
        // Returns false only when there are no S-groups. An index out of range throws from the
        // list.
        if (sgroupVector == null) {
            return false;
        }
        final Sgroup g = sgroupVector.get(i);
        // Expandable S-groups are expanded first, except a type-0 S-group that is not visible.
        if (g instanceof Expandable) {
            if (g.getType() != 0 || g.isVisible()) {
                ((Expandable) g).expand(4);
            }
        }

        if ((how & RECURSIVE_UNGROUP) != 0) {
            // In recursive mode, expandable children are ungrouped too, with the index step
            // matching the entries removed. Other children are only detached from g and stay
            // registered.
            for (int j = sgroupVector.size() - 1, sii; j >= 0; j -= sii) {
                final Sgroup child = sgroupVector.get(j);
                sii = 1;
                if (child.getParentSgroup() == g) {
                    //recursive call for contractable sgroups
                    if (child instanceof Expandable) {
                        final int sj = sgroupVector.size();
                        ungroupSgroup(j);
                        sii = sj - sgroupVector.size();
                    } else {
                        g.removeChildSgroup(child);
                    }

                }
            }
        }
		
        if (g instanceof SuperatomSgroup) {
            convertLeavingGroupAtomsToMolAtom((SuperatomSgroup) g);
        }

        // clear the attachment points of the sgroup atoms
        if (g.getType() != 10) {
            for (int ka = 0; ka < g.getAtomCount(); ka++) {
                MolAtom a = g.getAtom(ka);
                if (a.getAttach() != 0) {
                    //erase the attachment point. It is useless outside the Sgroup
                    a.setAttach(0);
                    a.setAttachParentSgroup(null);
                    a.valenceCheck();
                }
            }
        }



        // Non-recursive mode hands g's children to g's parent, or leaves them as roots when there
        // is none, and removes g while keeping the children registered.
        if ((how & RECURSIVE_UNGROUP) != 0) {
            removeSgroupAt(indexOf(g), RMSG_DEFAULT);
        } else {
            Sgroup pg = g.getParentSgroup();
            for (int sc = g.getChildSgroupCount() - 1; sc >= 0; sc--) {
                Sgroup child = g.getChildSgroup(sc);
                g.removeChildSgroup(child);
                if (pg != null) {
                    pg.addChildSgroup(child);
                }
            }
            removeSgroupAt(indexOf(g), RMSG_KEEP_CHILDREN);
        }

        return true;
    }

    /**
     * Only leaving group atoms registered in this molecule are swapped. The replacement copies the
     * atom's data and coordinates, and its bond is relinked.
     */
    private void convertLeavingGroupAtomsToMolAtom(SuperatomSgroup sgroup) {
        // the LeavingGroupAtoms should be converted to a MolAtom, because in Molecule not possible to have a LGrpAtom with no connected Sgroup.
        List<AttachmentPoint> aps = sgroup.getAttachmentPoints();
        for (AttachmentPoint ap : aps) {
            LeavingGroupAtom lga = ap.getLeavingGroupAtom();
            if (lga != null && indexOf(lga) > -1) {
                MolAtom ma = new MolAtom(lga.getAtno());
                ma.set(lga);
                ma.setXYZ(lga.getX(), lga.getY(), lga.getZ());
                setAtom(indexOf(lga), ma);
                setConvertedAtomInBonds(lga, ma);
            }
        }
    }

    private void setConvertedAtomInBonds(LeavingGroupAtom oldAtom, MolAtom newAtom) {
        // Stops at the first bond that refers to the old atom, so exactly one bond is relinked.
        for (MolBond bond : getBondArray()) {
            if (bond.getAtom1() == oldAtom) {
                bond.setAtom1(newAtom);
                newAtom.add(bond);
                break;
            } else if (bond.getAtom2() == oldAtom) {
                bond.setAtom2(newAtom);
                newAtom.add(bond);
                break;
            }
        }
    }

    /**
     * The array length is one plus the number of ancestor graphs, with index 0 for this graph. For
     * example, this, parent and grandparent give length 3, and restoreGrinvCC walks the same
     * order.
     */
    private long[] saveGrinvCC() {
        MoleculeGraph mg = this;
        int level = 1;
        while ((mg = mg.getParent()) != null) {
            level++;
        }
        long[] cc = new long[level];
        MoleculeGraph tmpgraph = this;
        for (int i = 0; i < level; i++) {
            cc[i] = tmpgraph.getGrinvCC();
            tmpgraph = tmpgraph.getParent();
        }
        return cc;
    }

    private void restoreGrinvCC(final long[] cc) {
        MoleculeGraph tmpgraph = this;
        for (int i = 0; i < cc.length; i++) {
            tmpgraph.setGrinvCC(cc[i]);
            tmpgraph = tmpgraph.getParent();
        }
    }

    /**
     * Remove all Sgroups.
     * @return  <code>true</code> if any sgroup has been ungrouped, false other wise.
     */
    public final boolean ungroupSgroups() {
        // All S-groups are expanded first. Then for each union atom the S-group chain is climbed
        // from the smallest level, converting leaving groups, clearing attachment data and
        // unregistering the atom at each level.
        boolean expanded = expandSgroups();

        //it is possible that too many LeavingGroupAtoms will be converted to MolAtom if leaving Groups are defined in a separate
        //Superatom Sgroups and these Sgroups not registered in this Molecule
        MoleculeGraph graph = getGraphUnion();
        int regsize = getSgroupCount();
        MolAtom a;
        Sgroup containingSg;
        Sgroup g;
        for (int i = 0; i < graph.getAtomCount(); i++) {
            a = graph.getAtom(i);
            containingSg = findSmallestSgroupContaining(a);

            //remove attached Multicenters
            if (a.getAtno() == MolAtom.MULTICENTER) {
                final MulticenterSgroup mc = findContainingMulticenterSgroup(a);
                removeSgroup(mc);
            }

            while (containingSg != null) {
                g = containingSg;
                if (g instanceof SuperatomSgroup) {
                    convertLeavingGroupAtomsToMolAtom((SuperatomSgroup) g);
                }
                containingSg = containingSg.getParentSgroup();
                if (a.getAttach() != 0) {
                    a.setAttach(0);
                    a.valenceCheck();
                }
                setSgroupParent(a, g, false);

            }

        }
        // The list is left empty rather than null. The result is true if anything expanded or the
        // count changed.
        if (sgroupVector != null) {
            sgroupVector.clear();
        }
        return expanded || getSgroupCount() != regsize;
    }

    protected final void addSgroupsOf(Molecule src) {
        ArrayList v = src.sgroupVector;
        if (v != null) {
            if (sgroupVector == null) {
                sgroupVector = new ArrayList();
            }
            int i;
            Sgroup g;
            for (i = 0; i < v.size(); i++) {
                g = (Sgroup) v.get(i);
                // Duplicates are skipped, and the same S-groups are then added to the parent
                // molecule.
                if (!sgroupVector.contains(g)) {
                    sgroupVector.add(g);
                }
            }
            if (parentGraph != null && parentGraph instanceof Molecule) {
                ((Molecule) parentGraph).addSgroupsOf(src);
            }
        }
    }

    protected final void removeSgroupsOf(Molecule src, int how) {
        ArrayList v = src.sgroupVector;
        if (v != null) {
            // Walks src from the end and stops once this molecule has no list left.
            for (int i = v.size() - 1, sgi; i >= 0; i--) {
                if (sgroupVector == null) {
                    return;
                }
                Sgroup sg = (Sgroup) v.get(i);
                sgi = sgroupVector.indexOf(sg);
                if (sgi >= 0) {
                    removeSgroupAt(sgi, how);
                }
            }
        }
    }

    protected final void removeSgroupsOf(Molecule src) {
        removeSgroupsOf(src, RMSG_DEFAULT);
    }

    protected void removeAllSgroups() {
        this.sgroupVector = null;
    }

    /**
     * Remove this sgroup from parent's sgroup collection. Does not affect
     * the child sgroups of sg, and contained atoms, only unregistattion
     * occurs.
     * @param sg sgroup to remove
     */
    protected void removeSgroupFromList(Sgroup sg) {
        if (sgroupVector != null) {
            sgroupVector.remove(sg);
        }
    }

    /**
     * Rearranges the sgroups with the given new indexes.
     * Every sgroup has corresponding new indexes, informing it's new position.
     * <br>
     * For example, the given newIndexes is {1, 0, 3, 2} and
     * a sgroup is currently on the third place, which is forth after reordering.
     * <pre>
     * // sgroupVector is:
     * Sgroup 1
     * Sgroup 2
     * Sgroup 3
     * Sgroup 4
     *
     * // after rearranging sgroupVector is:
     * Sgroup 2
     * Sgroup 1
     * Sgroup 4
     * Sgroup 3
     * </pre>
     * @param newIndexes The new indexes of sgroups, one for every sgroup.
     * @throws IllegalArgumentException if the number of indexes is wrong, an index is out of range
     * or an index is given more than once
     */
    public void rearrangeSgroups(int[] newIndexes) {
        // newIndexes[i] is the new position of S-group i. For example, {1, 0, 3, 2} swaps the
        // first pair and the second pair.
        validateNewIndexes(newIndexes);
        if (sgroupVector != null) {
            ArrayList newSgroups = new ArrayList(sgroupVector);
            for (int i = 0; i < newSgroups.size(); i++) {
                newSgroups.set(newIndexes[i], sgroupVector.get(i));
            }
            sgroupVector = newSgroups;
        }
    }

    /**
     * The indexes must form a permutation of 0..n-1 with n equal to the S-group count. For
     * example, {0, 0, 1} fails as a duplicate and {0, 3, 1} as out of range.
     */
    private void validateNewIndexes(int[] newIndexes) {
        if (newIndexes.length != sgroupVector.size()) {
            throw new IllegalArgumentException("Illegal number of new indexes given.");
        }
        final int length = newIndexes.length;
        final boolean[] filledIndex = new boolean[length];
        for (int each : newIndexes) {
            if (each >= length || each < 0) {
                throw new IllegalArgumentException("Illegal new index given.");
            }
            if (filledIndex[each] == true) {
                throw new IllegalArgumentException("Same new index given more than once.");
            } else {
                filledIndex[each] = true;
            }
        }

    }

    /**
     * Create new Sgroup entry in the list.
     * If an atom and a bond is added to the main graph, all Sgroups
     * who owned those atoms and bonds was previously added.
     * This method is to be used if a new Sgroup has to be separately
     * created, before insertion of any atoms/bonds into the graph union.
     * @param g new Sgroup to add
     * @param setParent When <code>true</code> then the <code>parentMolecule</code> of the sgroup
     * will be set to <code>this</code> molecule. If the given sgroup is already registered with
     * another molecule, it will be automatically disconnected from the old parent.
     */
    public void addSgroup(Sgroup g, boolean setParent) {
        addSgroup0(g, setParent, true);
    }

    /**
    * Create new Sgroup entry in the list.
    * If an atom and a bond is added to the main graph, all Sgroups
    * who owned those atoms and bonds was previously added.
    * This method is to be used if a new Sgroup has to be separately
    * created, before insertion of any atoms/bonds into the graph union.
    * @param g new Sgroup to add
    * @param setParent When <code>true</code> then the <code>parentMolecule</code> of the sgroup
    * will be set to <code>this</code> molecule. If the given sgroup is already registered with
    * another molecule, it will be automatically disconnected from the old parent.
    * @param addLeavingAtoms <code>true</code> to construct and add leaving group elements to the molecule if necessary.
    */
    private void addSgroup0(Sgroup g, boolean setParent, boolean addLeavingAtoms) {
        // The new parent molecule is set before the old molecule unregisters the S-group. The old
        // registration is removed only if the old molecule actually lists it.
        if (setParent) {
            Molecule parentMolecule = g.getParentMolecule();
            g.setParentMolecule(this);

            if (parentMolecule != this) {
                if (parentMolecule != null && parentMolecule.indexOf(g)!=-1) {
                    // sgroup is already added to other molecule graph
                    parentMolecule.removeChildSgroupsRecursively(g, RMSG_KEEP_PARENT | RMSG_KEEP_MULTICENTER);
                    // RMSG_KEEP_PARENT | RMSG_KEEP_MULTICENTER is 2 | 3 = 3, so this call also
                    // carries the RMSG_KEEP_CHILDREN bit.
                    parentMolecule.removeSgroupAt(parentMolecule.indexOf(g), RMSG_KEEP_PARENT | RMSG_KEEP_MULTICENTER);
                }
            }
        }

        addSgroup00(g, addLeavingAtoms);
        // A newly registered S-group graph takes this molecule's dimension. The ctab is reset
        // because the S-group set has changed.
        g.sgroupGraph.setDim(getDim());
        resetCtab();
    }

    /**
     * Leaving group atoms are built only when a root superatom S-group is newly listed and
     * addLeavingAtoms is true. Children are always walked, and registration is repeated in the
     * parent molecule.
     */
    private void addSgroup00(Sgroup g, boolean addLeavingAtoms) {
        if (sgroupVector == null) {
            sgroupVector = new ArrayList();
        }
        if (!sgroupVector.contains(g)) {
            sgroupVector.add(g);
            if (g instanceof SuperatomSgroup && g.getParentSgroup() == null && addLeavingAtoms) {
                addLeavingAtoms((SuperatomSgroup) g);
            }

        }
        addChildSgroupsRecursively(g);
        if (parentGraph != null) {
            if (parentGraph instanceof Molecule) {
                ((Molecule) parentGraph).addSgroup00(g, addLeavingAtoms);
            }
        }
    }

    /**
     * Attachment points are recalculated at most once, and only on meeting the first point that
     * has a leaving group. A free point gets its leaving group atom plus a bond from the superatom
     * when the S-group is contracted, or from the attachment atom when it is expanded.
     */
    private void addLeavingAtoms(SuperatomSgroup sgroup) {
        boolean attachmentPointsCalculated = false;
        for (AttachmentPoint ap : sgroup.getAttachmentPoints()) {
            if (!attachmentPointsCalculated && ap.hasLeavingGroup()) {
                sgroup.calculateAttachmentPoints();
                attachmentPointsCalculated = true;
            }
            if (ap.hasLeavingGroup() && ap.isFree()) {
                add(ap.getLeavingGroupAtom());
                if (sgroup.isContracted()) {
                    MolBond bond = new MolBond(sgroup.getSuperAtom(), ap.getLeavingGroupAtom(), ap.getCrossingBondType());
                    add(bond);
                    sgroup.setCrossingBond(ap.getOrder(), bond);
                } else {
                    MolBond bond = new MolBond(ap.getAtom(), ap.getLeavingGroupAtom(), ap.getCrossingBondType());
                    add(bond);
                    sgroup.setCrossingBond(ap.getOrder(), bond);
                }
            } else if (ap.hasLeavingGroup() && ap.getBond().getType() != ap.getCrossingBondType()) {
                throw new IllegalStateException("The type of the current crossing bond is not the same as the type of the defined leaving group bond.");
            }
        }
    }

    /**
     * Direct children are listed first and their descendants afterwards. Each child takes the
     * parent molecule of g, and duplicates are skipped.
     */
    private void addChildSgroupsRecursively(Sgroup g) {
        int cc = g.getChildSgroupCount();
        for (int i = 0; i < cc; i++) {
            Sgroup cg = g.getChildSgroup(i);
            cg.setParentMolecule(g.getParentMolecule());
            if (!sgroupVector.contains(cg)) {
                sgroupVector.add(cg);
            }
        }
        for (int i = 0; i < cc; i++) {
            addChildSgroupsRecursively(g.getChildSgroup(i));
        }
    }

    /**
     * The new S-group takes the old one's index. The old one's children are unregistered and the
     * new one's are registered, and the same swap is made in the parent molecule at that
     * molecule's index for the old S-group.
     */
    private void setSgroupAt(Sgroup g, int replaceIndex) {
        Sgroup old = sgroupVector.get(replaceIndex);
        sgroupVector.set(replaceIndex, g);
        removeChildSgroupsRecursively(old, RMSG_DEFAULT);
        addChildSgroupsRecursively(g);

        if (parentGraph != null) {
            if (parentGraph instanceof Molecule) {
                Molecule mol = (Molecule) parentGraph;
                mol.setSgroupAt(g, mol.sgroupVector.indexOf(old));
            }
        }

    }

    /**
     * The central atom is removed through the MoleculeGraph removal, which skips the S-group
     * cleanup done by this class's removeAtom. The S-group's central atom is then set to null.
     */
    private void removeMulticenter(Sgroup g) {
        if (g instanceof MulticenterSgroup) {
            MolAtom multiatom = ((MulticenterSgroup) g).getCentralAtom();
            if (multiatom != null) {
                super.removeAtom(multiatom, RMCLEANUP_EDGES);
                ((MulticenterSgroup) g).setCentralAtom(null);
            }
        }
    }

    /**
     * The S-group is read before removal, because removeSgroupRecursivelyAt changes the list. Its
     * parent link is cut unless RMSG_KEEP_PARENT is set, and its children are detached unless
     * RMSG_KEEP_CHILDREN is set.
     */
    private void removeSgroupAt(int index, int how) {
        final Sgroup g = getSgroup(index);
        removeSgroupRecursivelyAt(index, how);
        Sgroup pg = g.getParentSgroup();
        if (pg != null) {
            if ((how & RMSG_KEEP_PARENT) == 0) {
                pg.removeChildSgroup(g);
            }
        }
        if ((how & RMSG_KEEP_CHILDREN) == 0) {
            g.removeChildren();
        }
    }

    /**
     * A null list makes this a no-op. Removal is mirrored in the parent molecule at that
     * molecule's own index for the S-group, when it is registered there.
     */
    private void removeSgroupRecursivelyAt(int index, int how) {
        if (sgroupVector == null) {
            return;
        }
        final Sgroup g = sgroupVector.get(index);
        // RMSG_KEEP_MULTICENTER is 3, the same bits as RMSG_KEEP_CHILDREN | RMSG_KEEP_PARENT. Any
        // how with either bit set keeps the central atom.
        if ((how & (RMSG_KEEP_CHILDREN | RMSG_KEEP_MULTICENTER)) == 0) {
            removeMulticenter(g);
        }
        sgroupVector.remove(index);
        if ((how & RMSG_KEEP_CHILDREN) == 0) {
            removeChildSgroupsRecursively(g, how);
        }
        if (parentGraph != null) {
            if (parentGraph instanceof Molecule) {
                Molecule mol = (Molecule) parentGraph;
                if (mol.sgroupVector != null) {
                    int i = mol.sgroupVector.indexOf(g);
                    if (i >= 0) {
                        mol.removeSgroupRecursivelyAt(i, how);
                    }
                    if ((how & RMSG_KEEP_CHILDREN) == 0) {
                        mol.removeChildSgroupsRecursively(g, how);
                    }
                }
            }
        }
    }

    /**
     * Depth first, from the last child back. The child link is cut only once the parent molecule
     * no longer lists g, so the parent molecule's own pass can still walk g's children.
     */
    private void removeChildSgroupsRecursively(Sgroup g, final int how) {
        for (int sc = g.getChildSgroupCount() - 1; sc >= 0; sc--) {
            Sgroup cg = g.getChildSgroup(sc);
            removeChildSgroupsRecursively(cg, how);
            if ((how & (RMSG_KEEP_CHILDREN | RMSG_KEEP_MULTICENTER)) == 0) {
                removeMulticenter(cg);
            }
            sgroupVector.remove(cg);
            if ((how & RMSG_KEEP_CHILDREN) == 0) {
                if (parentGraph != null && parentGraph instanceof Molecule) {
                    if (((Molecule) parentGraph).sgroupVector.indexOf(g) < 0) {
                        g.removeChildSgroup(cg);
                    }
                } else {
                    g.removeChildSgroup(cg);
                }
            }
        }
    }

    /**
     * The cached union is rebuilt when it is missing or when either change counter differs from
     * the stored one. Flags and location are refreshed on every call.
     */
    protected final SelectionMolecule getGraphUnionAsSelection() {
        SelectionMolecule baseg = unifiedStructure;
        if (baseg == null || grinvCC != unifiedStructureCC || baseg.getGrinvCC() != unifiedStructureCC) {
            baseg = unifiedStructure = new SelectionMolecule();
            fillSelectionMolecule(baseg);
            unifiedStructure.grinvCC = unifiedStructureCC = grinvCC;
        }
        baseg.setFlags(getFlags());
        baseg.setLocation(getLocation());
        return baseg;
    }

    /**
     * When the graph union is a separate graph, the bond length is measured on it.
     */
    public double bondlength() {
        MoleculeGraph graph = getGraphUnion();
        return graph == this ? super.bondlength() : graph.bondlength();
    }

    /**
     * Expands the S-groups and converts this Molecule into its fragments.
     * @return the fragment molecules
     */
    public final Molecule[] convertToFrags() {
        // S-groups are expanded first so the fragments hold the full atoms.
        setGUIContracted(false);
        return findFrags(Molecule.class, 1);
    }

    /**
     * Find all structural fragments of this Molecule.
     * @return the fragments as selection molecules
     */
    public final SelectionMolecule[] findFrags() {
        return findFrags(SelectionMolecule.class, 1);
    }

    protected void fillSelectionMolecule(SelectionMolecule g) {
        g.setFlags(getFlags());
        addAtomsAndBondsTo(g);        
    }

    /**
     * Clears the extra labels of all atoms.
     */
    public void clearExtraLabels() {
        for (int i = 0; i < getAtomCount(); i++) {
            getAtom(i).clearExtraLabel();
        }
    }

    public void checkConsistency() {
        super.checkConsistency();
        checkSgroupConsistency();
    }

    /**
     * Every listed S-group must be owned by this molecule, and the atoms of a contracted type-0
     * S-group must be reachable from it.
     */
    protected void checkSgroupConsistency() {
        if (sgroupVector != null) {
            for (int i = 0; i < sgroupVector.size(); i++) {
                Sgroup thisG = sgroupVector.get(i);
                if (thisG.getParentMolecule() != this) {
                    String errMessage = "" + thisG + ".parent=" +
                    thisG.getParentMolecule() + " != this=" + this;
                    throw new RuntimeException(errMessage);
                }
                if (thisG.getType() == 0) {
                    SuperatomSgroup superatomThisG = (SuperatomSgroup) thisG;
                    if (superatomThisG.isContracted()) {
                        MolAtom[] array = superatomThisG.getAtomArray();
                        for (int a = 0; a < array.length; a++) {
                            if (!isParentOf(array[a])) {
                                String errMessage = "this=" + this +
                                " is not a parent of atom=" + array[a] + " in " + thisG;
                                throw new RuntimeException(errMessage);
                            }
                        }
                    }
                }

                if (thisG.getType() == 10) {
                    continue;
                }

                // For each pair, strict containment must match descent in the S-group tree. Pairs
                // where neither contains the other must not share atoms, and type 10 S-groups are
                // left out of the pairwise test.
                for (int j = i + 1; j < sgroupVector.size(); j++) {
                    Sgroup thatG = sgroupVector.get(j);
                    if (thatG.getType() == 10) {
                        continue;
                    }
                    if (thisG.containsAllAtomsOf(thatG)) {
                        // no embedding? error
                        if (!thatG.containsAllAtomsOf(thisG) && !thatG.isDescendantOf(thisG)) {
                            String errMessage = "Embedding error in Molecule " + this +
                                    " S-group " + thatG + " should be descendant of " + thisG;
                            throw new RuntimeException(errMessage);
                        }
                    } else if (thatG.containsAllAtomsOf(thisG)) {
                        // no embedding? error
                        if (!thisG.containsAllAtomsOf(thatG) && !thisG.isDescendantOf(thatG)) {
                            String errMessage = "Embedding error in Molecule " + this +
                                    " S-group " + thisG + " should be descendant of " + thatG;
                            throw new RuntimeException(errMessage);
                        }
                    } else { // the two sgroups may overlap.
                        checkOverlapping(thisG, thatG);
                    }
                }
            }
        }
    }

    private void checkOverlapping(Sgroup thisG, Sgroup thatG) {
        // Two type-14 S-groups are tested only for sharing the ligand of their central atoms.
        if (thisG.getType() == 14 && thatG.getType() == 14) {
            boolean isLigandOverlap = checkLigandOverlapping((MulticenterSgroup) thisG, (MulticenterSgroup) thatG);
            if (isLigandOverlap) {
                String errMessage = "In Molecule " + this +
                        " the ligand connected to multicenters of S-groups " + thisG + " and " + thatG + " overlap.";
                throw new RuntimeException(errMessage);
            }
            return;
        }

        // On the first shared atom, both atom lists are printed to standard output before the
        // exception.
        for (int k = 0; k < thatG.getAtomCount(); k++) {
            if (thisG.hasAtom(thatG.getAtom(k))) {
                System.out.println(thisG + " atoms ");
                for (int num = 0; num < thisG.getAtomCount(); num++) {
                    System.out.print(thisG.getAtom(num) + " ");
                }
                System.out.println();
                System.out.println(thatG + " atoms ");
                for (int num = 0; num < thatG.getAtomCount(); num++) {
                    System.out.print(thatG.getAtom(num) + " ");
                }
                System.out.println();
                String errMessage = "In Molecule " + this + " S-groups " + thisG + " and " + thatG + " overlap.";
                throw new RuntimeException(errMessage);
            }
        }
    }

    /**
     * Both central atoms must have exactly one bond to the same ligand, and both S-groups must
     * have a non-coordinate bond.
     */
    private boolean checkLigandOverlapping(MulticenterSgroup group1, MulticenterSgroup group2) {
        return group1.getCentralAtom().getBondCount() == 1 &&
                group2.getCentralAtom().getBondCount() == 1 &&
                group1.getCentralAtom().getLigand(0) == (group2.getCentralAtom().getLigand(0)) &&
                group1.hasNonCoordinateBond() &&
                group2.hasNonCoordinateBond();
    }

    public double[] getVisibleCoords(MolAtom a) {
        // An S-group atom is shown at its own coordinates, so the recursion below stops after one
        // step.
        if (a instanceof SgroupAtom) {
            return new double[]{a.getX(), a.getY(), a.getZ()};
        }
        for (int i = 0; i < getSgroupCount(); i++) {
            Sgroup lcSg = getSgroup(i);
            // An atom inside a type-0 S-group with XState 0, 2 or 3 is shown at its superatom's
            // position.
            if (lcSg.getType() == 0) {
                int xstate = lcSg.getXState();
                if ((xstate == 3 || xstate == 2 || xstate == 0)
                        && lcSg.hasAtom(a)) {
                    return getVisibleCoords(((SuperatomSgroup) lcSg).getSuperAtom());
                }
            }
        }
        return new double[]{a.getX(), a.getY(), a.getZ()};
    }

    public void transform(CTransform3D t3d, boolean transform2d) {
        super.transform(t3d, transform2d);
        // Only S-groups owned by this molecule are transformed, and superatom S-groups only in
        // XState 3.
        for (int sI = 0; sI < getSgroupCount(); sI++) {
            Sgroup child = sgroupVector.get(sI);
            if (child.getParentMolecule() != this) {
                continue;
            }
            if (child instanceof SuperatomSgroup && child.getXState() != 3) {
                continue;
            }
            child.transformByParent(t3d, transform2d);
        }
    }

    /**
     * Finds the multicenter sgroup whose central atom is the given atom.
     * @param atom multicenter atom to find
     * @return multicenter sgroup, or <code>null</code> if there is none
     */
    public MulticenterSgroup findContainingMulticenterSgroup(MolAtom atom) {
        // Searched from the end, and the first multicenter S-group whose central atom is the given
        // atom wins.
        for (int i = getSgroupCount() - 1; i >= 0; i--) {
            final Sgroup sg = getSgroup(i);
            if (sg instanceof MulticenterSgroup) {
                final MulticenterSgroup ms = (MulticenterSgroup) sg;
                if (ms.getCentralAtom() == atom) {
                    return ms;
                }
            }
        }
        return null;
    }

    protected MoleculeGraphGearch createGearch() {
        return new MoleculeGearch(this);
    }


    /**
     * Writes Molecule object to the output stream.
     * Writes file positions, input format information, title, comment and Sgroups.
     */
    private void writeObject(ObjectOutputStream out) throws java.io.IOException {
        // Layout is version byte, start and end positions, input format, name, comment, S-group
        // count, each S-group, then a zero byte. readObject reads the fields in the same order.
        int version = 1;
        out.writeByte(version);


        out.writeLong(getStartPosition());
        out.writeLong(getEndPosition());
        out.writeObject(getInputFormat());
        out.writeObject(getName());
        out.writeObject(getComment());

        int count = getSgroupCount();
        out.writeInt(count);
        for (int i = 0; i < count; i++) {
            out.writeObject(getSgroup(i));
        }

        out.writeByte(0);

    }

    /**
     * Reads Molecule object from the input stream.
     * Reads file positions, input format information, title and comment.
     */
    private void readObject(ObjectInputStream in) throws ClassNotFoundException, java.io.IOException {
        byte version = in.readByte();
        // Only versions 0 and 1 are accepted. A version 0 stream carries a property container
        // after the comment.
        if (version > 1) {
            throw new java.io.IOException("Cannot deserialize molecule " +
                    "with future version (" + version + ")");
        }
        fileStartPosition = in.readLong();
        fileEndPosition = in.readLong();
        inputFormat = (String) in.readObject();
        moleculeName = (String) in.readObject();
        moleculeComment = (String) in.readObject();
        if (version == 0) {
            propertyContainer.clear();
            propertyContainer.readExternal(in);
        }
        int len = in.readInt();
        // A count of 0 leaves the list null.
        if (len != 0) {
            sgroupVector = new ArrayList();
        }
        for (int k = 0; k < len; k++) {
            Sgroup sgroup = (Sgroup) in.readObject();
            sgroupVector.add(sgroup);

            // register bonds of the sgroups owned by this molecule
            if (sgroup.getParentMolecule() == this) {
                MolAtom[] atoms = sgroup.getAtomArray();
                for (MolAtom atom : atoms) {
                    sgroup.checkBonds(atom);
                }
            }
        }

        // Attach parents are recomputed only when every S-group already has its graph. With no
        // S-groups this step is skipped.
        if (areSgroupsDeserialized()) {
            MoleculeUtil.calculateSgroupAttachParent(this);
            fixAttachmentPointsAfterDeserialization();
        }
    }

    private boolean areSgroupsDeserialized() {
        boolean result = true;
        if (sgroupVector != null) {
            final Iterator i = sgroupVector.iterator();
            while (i.hasNext()) {
                if (((Sgroup) i.next()).sgroupGraph == null) {
                    return false;
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * It is possible that there is an attachment point that has an attachment order but not in the owner
     * Sgroup attachment point list. This can only happen if the bond with the attachment point is not a crossing bond
     * or the atom is in an expanded S-group has exactly one free ligand
     */
    private void fixAttachmentPointsAfterDeserialization() {
        // An atom with an attach order in its extra property but none set directly is added as an
        // attachment point of its superatom S-group.
        for (MolAtom atom : theAtoms) {
            final int attachOrderAt = atom.getAttachFromExtraAtomProp();
            final Sgroup parent = atom.getAttachParentSgroup();
            if (parent instanceof SuperatomSgroup) {
                SuperatomSgroup superatom = (SuperatomSgroup) parent;
                if (superatom.getAttachmentPoints() != null) {
                    final int atOrder = atom.getAttach();
                    if (attachOrderAt != 0 && atOrder == 0) {
                        superatom.addAttachmentPoint(atom, attachOrderAt);
                    }
                }
            }
        }
    }

//-------------------------MObjectContainer implementation-----------------

    public void clearObjects() {
        if (sgroupVector != null) {
            for (int i = 0; i < sgroupVector.size(); i++) {
                sgroupVector.get(i).clearObjects();
            }
        }
    }

    public int getObjectCount() {
        int klen = 0;
        if (sgroupVector != null) {
            for (int i = 0; i < sgroupVector.size(); i++) {
                // Counts brackets, not S-groups.
                klen += sgroupVector.get(i).getBracketCount();
            }
        }
        return klen;
    }

    public void removeObject(MObject o) {
        if (sgroupVector != null) {
            for (int i = 0; i < sgroupVector.size(); i++) {
                sgroupVector.get(i).removeObject(o);
            }
        }
    }

    public void selectAllObjects(boolean b) {
        if (sgroupVector != null) {
            for (int i = 0; i < sgroupVector.size(); i++) {
                sgroupVector.get(i).selectAllObjects(b);
            }
        }
    }

    public List<MObject> getAllObjects() {
        ArrayList<MObject> array = new ArrayList<MObject>();
        if (sgroupVector != null) {
            for (int i = 0; i < sgroupVector.size(); i++) {
                // Brackets come from visible S-groups that have any, and an expandable S-group
                // contributes only in XState 2.
                if (sgroupVector.get(i).getBracketCount() != 0
                        && sgroupVector.get(i).isVisible()
                        && (!(sgroupVector.get(i) instanceof Expandable)
                           || (sgroupVector.get(i).getXState() == 2))) {
                    array.addAll(sgroupVector.get(i).getBrackets());
                }
            }
        }
        return array;
    }

    /**
     * The new S-group takes the old one's index here and in the parent molecule. It takes over the
     * parent link unless it already descends from that parent, and the children move over last to
     * first.
     */
    public void replaceSgroup(Sgroup oldSgroup, Sgroup newSgroup) {
        int index = sgroupVector.indexOf(oldSgroup);
        sgroupVector.set(index, newSgroup);
        if (parentGraph != null) {
            if (parentGraph instanceof Molecule) {
                Molecule mol = (Molecule) parentGraph;
                mol.replaceSgroup(oldSgroup, newSgroup);
            }

        }

        //parent-child relation must be updated after sgroup replace
        //parent
        Sgroup parentSgroup = oldSgroup.getParentSgroup();
        if (parentSgroup != null && !newSgroup.isDescendantOf(parentSgroup)) {
            parentSgroup.addChildSgroup(newSgroup);
            parentSgroup.removeChildSgroup(oldSgroup);
        }
        //children
        for (int i = oldSgroup.getChildSgroupCount() - 1; i >= 0; i--) {
            Sgroup child = oldSgroup.getChildSgroup(i);
            oldSgroup.removeChildSgroup(child);
            newSgroup.addChildSgroup(child);
        }
    }

    /**
     * If loading the module fails with anything but a SecurityException, the stack trace is
     * printed and the method returns false.
     */
    protected boolean implicitizeHydrogens0(final int how, final MolAtom[] atoms, final boolean remove) {
        HydrogenizeIface hydrogenizer = null;
        try {
            hydrogenizer =
                    (HydrogenizeIface) MarvinModule.load("beldetia.calculations.hydrogenize.HydrogenizeUtil");
        } catch (SecurityException se) {
            throw se;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hydrogenizer != null) {
            BitSet hAtoms = null;
            // Unless bit 0x100 is set, hydrogens bonded into S-groups of types other than 0 and 10
            // from outside are set to atomic number 136 before removal and set back to 1
            // afterwards.
            if ((how & 0x100) == 0) {
                hAtoms = convertPolymerEndHtoPseudo();
            }

            // The recorded indexes are those of the atom order before the removal.
            final MolAtom[] atomsBefore = getAtomArray();
            final boolean changed = hydrogenizer.removeHAtoms(this, atoms, how, remove);
            // restore the H atom(s) from pseudo
            if (hAtoms != null && ((how & 0x100) == 0)) {
                for (int i = hAtoms.nextSetBit(0); i >= 0; i = hAtoms.nextSetBit(i + 1)) {
                    MolAtom a = atomsBefore[i];
                    a.setAtno(1);
                }
            }
            return changed;
        }
        return false;
    }

    private BitSet convertPolymerEndHtoPseudo() {
        BitSet hAtoms = new BitSet(getAtomCount());
        int sgroupCount = getSgroupCount();
        for (int i = 0; i < sgroupCount; i++) {
            final Sgroup sgroup = getSgroup(i);
            if (sgroup.getType() != 0 && sgroup.getType() != 10) {
                for (int j = sgroup.getAtomCount() - 1; j >= 0; j--) {
                    final MolAtom atom = sgroup.getAtom(j);
                    for (int k = atom.getBondCount() - 1; k >= 0; k--) {
                        final MolAtom ligand = atom.getLigand(k);
                        // Only hydrogen ligands outside the S-group are marked. Their indexes are
                        // recorded so the atomic number can be restored.
                        if (ligand.getAtno() == 1 && sgroup.indexOf(ligand) < 0) {
                            ligand.setAtno(MolAtom.PSEUDO);
                            hAtoms.set(indexOf(ligand));
                        }
                    }
                }
            }
        }
        return hAtoms;
    }

    void update(MolBond b) {
        // Removable S-groups that contain either bond end are ungrouped non-recursively.
        if (isAutomaticUngroup()) {
            ungroupRemoveableSgroups(findAllSgroupContaining(b.theAtom1));
            ungroupRemoveableSgroups(findAllSgroupContaining(b.theAtom2));
        }
    }

    private void ungroupRemoveableSgroups(Sgroup[] sgroups) {
        for (int i = 0; i < sgroups.length; i++) {
            if (sgroups[i].isRemovable()) {
                ungroupSgroup(sgroups[i], Molecule.DEFAULT_UNGROUP);
            }
        }
    }

    void update(MolAtom a) {
        if (isAutomaticUngroup()) {
            ungroupRemoveableSgroups(findAllSgroupContaining(a));
        }
    }

    void setAutomaticUngroup(boolean value) {
        setFlags(value ? 0x00000010 : 0, 0x00000010);
    }

    /**
     * Reads flag bit 0x10.
     */
    boolean isAutomaticUngroup() {
        return (getFlags() & 0x00000010) != 0;
    }

    /**
     * Calculates the number of atom in this molecule. If the molecule contains unfolded superatom S-groups it will calculate the number of atoms in the unfolded molecule.
     * @return the number of atoms in the expanded structure
     */
    int calcAtomCountWithExpandedSgroups() {
        // Example: a contracted multiple S-group with multiplier 3 and 4 atoms adds (3 - 1) * 4 =
        // 8. A contracted 5-atom superatom S-group adds 4, since its superatom is already counted.
        int result = getAtomCount();
        if (sgroupVector != null && isGUIContracted()) {
            for (Sgroup sgroup : sgroupVector) {
                if (sgroup.getXState() == 2) {
                    if (sgroup.getType() == 1) {
                        result += getExpandedAtomCount((MultipleSgroup) sgroup);
                    }
                    if (sgroup.getType() == 0) {
                        result += getExpandedAtomCount((SuperatomSgroup) sgroup);
                    }
                }
            }
        }
        return result;
    }

    private int getExpandedAtomCount(MultipleSgroup multSgroup) {
        int expandedCount = 0;
        int newCount = (multSgroup.getMultiplier() - 1) * multSgroup.getAtomCount();
        expandedCount += newCount;
        MultipleSgroup parentSgroup = getContractedMultipleSgroupParent(multSgroup);
        if (parentSgroup != null) {
            // Only the nearest contracted multiple ancestor multiplies the count. For example, 8
            // new atoms under a multiplier of 2 add another (2 - 1) * 8 = 8.
            expandedCount += (parentSgroup.getMultiplier() - 1) * newCount;
        }
        return expandedCount;
    }

    private MultipleSgroup getContractedMultipleSgroupParent(Sgroup sgroup) {
        Sgroup parentSgroup = sgroup.getParentSgroup();
        // Returns the nearest ancestor of type 1 in XState 2, or null when there is none.
        while (parentSgroup != null && (parentSgroup.getType() != 1 || parentSgroup.getXState() != 2)) {
            parentSgroup = parentSgroup.getParentSgroup();
        }
        return (MultipleSgroup) parentSgroup;
    }

    private int getExpandedAtomCount(SuperatomSgroup sgroup) {
        int expandedCount = 0;
        int newCount = sgroup.getAtomCount() - 1;
        expandedCount += newCount; //here the supertom atom not added, it is not counted
        MultipleSgroup parentSgroup = getContractedMultipleSgroupParent(sgroup);
        if (parentSgroup != null) {
            expandedCount += (parentSgroup.getMultiplier() - 1) * newCount;
        }
        return expandedCount;
    }

    @Override
    public void add(final MolBond b) {
        MolAtom a1 = b.getAtom1();
        MolAtom a2 = b.getAtom2();
        if (a1 instanceof SgroupAtom && SuperatomSgroupUtil.checkCrossingBondType(a1, null, b.getType())) {
            throw new IllegalStateException("The type of the given bond is not the same as the defined crossing bond type of the leaving group.");
        }
        if (a2 instanceof SgroupAtom && SuperatomSgroupUtil.checkCrossingBondType(a2, null, b.getType())) {
            throw new IllegalStateException("The type of the given bond is not the same as the defined crossing bond type of the leaving group.");
        }

        super.add(b);
        if (sgroupVector != null) {
            Sgroup s1 = a1.getAttachParentSgroup();
            Sgroup s2 = a2.getAttachParentSgroup();
            SuperatomSgroup sgrA1 = null;
            SuperatomSgroup sgrA2 = null;

            if (s1 instanceof SuperatomSgroup) {
                sgrA1 = (SuperatomSgroup) s1;
            }
            if (s2 instanceof SuperatomSgroup) {
                sgrA2 = (SuperatomSgroup) s2;
            }

            // When both ends have the same attach parent S-group, including when both have none,
            // no crossing bond is recorded.
            if (sgrA1 == sgrA2) {
                return;
            }

            // An end inside a superatom S-group that does not contain the other end gets that
            // S-group as attach parent and the bond as one of its crossing bonds.
            if (sgrA1 != null && sgrA1.indexOf(a2) == -1) {
                a1.setAttachParentSgroup(sgrA1);
                if (SuperatomSgroupUtil.checkCrossingBondType(a1, sgrA1, b.getType())) {
                    throw new IllegalStateException("The type of the given bond is not the same as the defined crossing bond type of the leaving group.");
                }
                SuperatomSgroupUtil.addCrossingBond(sgrA1, a1, b);
            }

            if (sgrA2 != null && sgrA2.indexOf(a1) == -1) {
                a2.setAttachParentSgroup(sgrA2);
                if (SuperatomSgroupUtil.checkCrossingBondType(a2, sgrA2, b.getType())) {
                    throw new IllegalStateException("The type of the given bond is not the same as the defined crossing bond type of the leaving group.");
                }
                SuperatomSgroupUtil.addCrossingBond(sgrA2, a2, b);
            }
        }
    }
}
