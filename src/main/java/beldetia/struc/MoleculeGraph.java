package beldetia.struc;

import beldetia.core.structure.MoleculeForBuilder;
import beldetia.core.structure.RootStructureForBuilder;
import beldetia.struc.gearch.MoleculeGraphGearch;
import beldetia.struc.sgroup.AttachmentPoint;
import beldetia.struc.sgroup.NoFreeAttachmentPointException;
import beldetia.struc.sgroup.SgroupAtom;
import beldetia.struc.sgroup.SuperatomSgroup;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * A graph of atoms and bonds. The atoms and bonds are kept in capacity arrays of which the
 * first {@link #atomCount} and {@link #bondCount} entries are used. A graph owns the atoms added
 * to it (it becomes their parent) and keeps each of its bonds in the bond lists of the bond's
 * two atoms; a {@link SelectionMolecule} only refers to atoms and bonds owned elsewhere.
 * <p>
 * Every structural change increments the change counter {@link #grinvCC} of the graph and of
 * its parent graphs and drops the derived data (fragments, graph invariants,
 * rings).
 */
public class MoleculeGraph implements MoleculeForBuilder, RootStructureForBuilder, Serializable {

    private static final long serialVersionUID = -4370858725451433498L;

    /** Fragment type: atoms are in one fragment when bonds connect them. */
    public static final int FRAG_BASIC = 0;
    /** Fragment type: as {@link #FRAG_BASIC}, and a multicenter S-group stays with its central atom. */
    public static final int FRAG_KEEPING_MULTICENTERS = 1;

    /** Removal rule: removed bonds leave the bond lists of their atoms, and a removed atom its graph. */
    public static final int RMCLEANUP_EDGES = 1;
    /** Removal rule: every cleanup, including the ones subclasses define. */
    public static final int RMCLEANUP_ALL = 0xFFFFFFFF;

    /** Parity of a stereo center: odd. */
    private static final int PARITY_ODD = 1;
    /** Parity of a stereo center: even. */
    private static final int PARITY_EVEN = 2;
    /** Parity of a stereo center: either (wiggly bond). */
    private static final int PARITY_EITHER = 3;

    /** Hybridization states stored by {@link #calcHybridization}. */
    private static final int HS_S = 1;
    private static final int HS_SP = 2;
    private static final int HS_SP2 = 3;
    private static final int HS_SP3 = 4;

    /** Double bond stereo: cis. */
    private static final int CIS = 0x80;
    /** Double bond stereo: trans. */
    private static final int TRANS = 0x40;
    /** Double bond stereo: unspecified, the whole double bond stereo mask. */
    private static final int CTUNSPEC = 0x1C0;

    /** Wedge mask of the bond flags; both bits mean a wiggly bond. */
    private static final int WEDGE_MASK = 0x30;

    private static final int DIM_MASK = 3;
    private static final int ABS_STEREO_FLAG = 4;

    /** Atoms; the first atomCount entries are used. */
    protected transient MolAtom[] theAtoms;
    /** Bonds; the first bondCount entries are used. */
    protected transient MolBond[] theBonds;
    /** Number of atoms. */
    protected transient int atomCount;
    /** Number of bonds. */
    protected transient int bondCount;
    /** The graph this graph belongs to, for example a reaction, or null. */
    protected transient MoleculeGraph parentGraph;
    /** The properties. */
    protected transient MPropertyContainer propertyContainer;
    /** Change counter, incremented by every structural change. */
    protected transient long grinvCC;

    private transient int flags;
    private transient DPoint3 location;
    private transient MDocument document;
    private transient MoleculeGraphGearch gearch;
    private transient Object[][] savedCaches;

    /**
     * Finds an atom among the atoms selected by a mapping.
     * @param atoms the atom array
     * @param mapping the selected indices of the array, or null for the first len atoms
     * @param len the number of selected atoms
     * @param a the atom
     * @return the position k with atoms[mapping[k]] == a, or -1
     */
    protected static int findInArray(MolAtom[] atoms, int[] mapping, int len, MolAtom a) {
        for (int k = 0; k < len; k++) {
            if (atoms[mapping != null ? mapping[k] : k] == a) {
                return k;
            }
        }
        return -1;
    }

    /**
     * Creates an empty graph.
     */
    public MoleculeGraph() {
        this(null, 10, 10);
    }

    /**
     * Creates an empty graph that takes the non-structural data (flags) of a template.
     * @param g the template, or null
     * @param atomCapacity the initial capacity of the atom array
     * @param bondCapacity the initial capacity of the bond array
     */
    protected MoleculeGraph(MoleculeGraph g, int atomCapacity, int bondCapacity) {
        theAtoms = new MolAtom[atomCapacity];
        theBonds = new MolBond[bondCapacity];
        propertyContainer = new MPropertyContainer();
        if (g != null) {
            g.makeItSimilar(this);
        }
    }

    /**
     * Tells whether this graph owns the atoms added to it. A selection does not.
     */
    private boolean ownsAtoms() {
        return !(this instanceof SelectionMolecule);
    }

    // ----- access -----

    /**
     * Returns an atom.
     * @param i the atom index
     * @return the atom
     * @throws ArrayIndexOutOfBoundsException if i is not below the atom count
     */
    public MolAtom getAtom(int i) {
        if (i >= atomCount) {
            throw new ArrayIndexOutOfBoundsException(i);
        }
        return theAtoms[i];
    }

    /**
     * Returns a bond.
     * @param i the bond index
     * @return the bond
     * @throws ArrayIndexOutOfBoundsException if i is not below the bond count
     */
    public MolBond getBond(int i) {
        if (i >= bondCount) {
            throw new ArrayIndexOutOfBoundsException(i);
        }
        return theBonds[i];
    }

    /**
     * Returns the number of atoms.
     * @return the atom count
     */
    public int getAtomCount() {
        return atomCount;
    }

    /**
     * Returns the number of bonds.
     * @return the bond count
     */
    public int getBondCount() {
        return bondCount;
    }

    /**
     * Returns the atoms.
     * @return a new array of the atoms
     */
    public MolAtom[] getAtomArray() {
        MolAtom[] a = new MolAtom[atomCount];
        System.arraycopy(theAtoms, 0, a, 0, atomCount);
        return a;
    }

    /**
     * Returns the bonds.
     * @return a new array of the bonds
     */
    public MolBond[] getBondArray() {
        MolBond[] b = new MolBond[bondCount];
        System.arraycopy(theBonds, 0, b, 0, bondCount);
        return b;
    }

    /**
     * Returns the index of an atom.
     * @param a the atom
     * @return the index, or -1 if the atom is not in this graph
     */
    public int indexOf(MolAtom a) {
        if (a == null) {
            return -1;
        }
        int i = a.index;
        if (i >= 0 && i < atomCount && theAtoms[i] == a) {
            return i;
        }
        for (i = 0; i < atomCount; i++) {
            if (theAtoms[i] == a) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the index of a bond.
     * @param b the bond
     * @return the index, or -1 if the bond is not in this graph
     */
    public int indexOf(MolBond b) {
        for (int i = 0; i < bondCount; i++) {
            if (theBonds[i] == b) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Tells whether an atom is in this graph.
     * @param a the atom
     * @return true if it is
     */
    public boolean contains(MolAtom a) {
        return indexOf(a) >= 0;
    }

    /**
     * Tells whether a bond is in this graph.
     * @param b the bond
     * @return true if it is
     */
    public boolean contains(MolBond b) {
        return indexOf(b) >= 0;
    }

    /**
     * Tells whether every atom of another graph is contained in this one.
     * @param g the other graph
     * @return true if all its atoms are contained
     */
    public boolean contains(MoleculeGraph g) {
        for (int i = 0; i < g.getAtomCount(); i++) {
            if (!contains(g.getAtom(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tells whether the graph has no atoms.
     * @return true if it has none
     */
    public boolean isEmpty() {
        return atomCount == 0;
    }

    /**
     * Tells whether this graph is a molecule; a plain graph is not.
     * @return false
     */
    public boolean isMolecule() {
        return false;
    }

    /**
     * Returns the name of the graph; a plain graph has none.
     * @return null
     */
    public String getName() {
        return null;
    }

    /**
     * Returns the graph this graph belongs to, for example the reaction of a reactant.
     * @return the parent graph, or null
     */
    public MoleculeGraph getParent() {
        return parentGraph;
    }

    /**
     * Returns the topmost graph of the parent chain.
     * @return the graph that has no parent
     */
    public MoleculeGraph getForefather() {
        MoleculeGraph g = this;
        while (g.parentGraph != null) {
            g = g.parentGraph;
        }
        return g;
    }

    /**
     * Returns the graph that holds every atom and bond of this structure: the graph itself. A
     * reaction or an R-group structure gives the union of its parts.
     * @return the graph union
     */
    public MoleculeGraph getGraphUnion() {
        return this;
    }

    /**
     * Adds the atoms and bonds of this graph to a selection.
     * @param g the selection
     */
    public void addAtomsAndBondsTo(SelectionMolecule g) {
        for (int i = 0; i < atomCount; i++) {
            g.add(theAtoms[i]);
        }
        for (int i = 0; i < bondCount; i++) {
            g.add(theBonds[i]);
        }
    }

    /**
     * Returns the document of the graph, or the document of its parent graph.
     * @return the document, or null
     */
    public MDocument getDocument() {
        if (document != null) {
            return document;
        }
        return parentGraph != null ? parentGraph.getDocument() : null;
    }

    /**
     * Sets the document that holds this graph.
     * @param doc the document, or null
     */
    public void setDocument(MDocument doc) {
        document = doc;
    }

    /**
     * Returns the properties.
     * @return the property container
     */
    public MPropertyContainer properties() {
        return propertyContainer;
    }

    // ----- flags -----

    /**
     * Returns the flags; the two low bits are the dimension.
     * @return the flags
     */
    public int getFlags() {
        return flags;
    }

    /**
     * Sets the flags.
     * @param f the flags
     */
    public void setFlags(int f) {
        flags = f;
    }

    /**
     * Sets the flag bits of a mask.
     * @param f the new bit values
     * @param mask the bits to set
     */
    public void setFlags(int f, int mask) {
        flags = (flags & ~mask) | (f & mask);
    }

    /**
     * Returns the dimension of the coordinates: 0, 2 or 3.
     * @return the dimension
     */
    public int getDim() {
        return flags & DIM_MASK;
    }

    /**
     * Sets the dimension of the coordinates.
     * @param d 0, 2 or 3
     */
    public void setDim(int d) {
        setFlags(d, DIM_MASK);
    }

    /**
     * Tells whether the stereo centers are absolute (the chiral flag).
     * @return true if they are
     */
    public boolean isAbsStereo() {
        return (flags & ABS_STEREO_FLAG) != 0;
    }

    /**
     * Sets whether the stereo centers are absolute (the chiral flag).
     * @param b true for absolute
     */
    public void setAbsStereo(boolean b) {
        setFlags(b ? ABS_STEREO_FLAG : 0, ABS_STEREO_FLAG);
    }

    /**
     * Returns the location of the graph in its document.
     * @return the location, or null
     */
    public DPoint3 getLocation() {
        return location;
    }

    /**
     * Sets the location of the graph in its document.
     * @param p the location
     */
    public void setLocation(DPoint3 p) {
        location = p;
    }

    // ----- change counter and caches -----

    /**
     * Returns the change counter.
     * @return the counter
     */
    public long getGrinvCC() {
        return grinvCC;
    }

    /**
     * Sets the change counter, for example to put back a saved value.
     * @param cc the counter
     */
    public void setGrinvCC(long cc) {
        grinvCC = cc;
    }

    /**
     * Drops the derived data, sets the parent and index of the owned atoms again, and counts a
     * change.
     */
    public void resetCtab() {
        if (ownsAtoms()) {
            for (int i = 0; i < atomCount; i++) {
                theAtoms[i].parentGraph = this;
                theAtoms[i].index = i;
            }
        }
        resetGrinvInParents();
    }

    /**
     * Counts a change in this graph and in each parent graph, dropping their graph invariants,
     * fragments and rings.
     */
    public void resetGrinvInParents() {
        for (MoleculeGraph g = this; g != null; g = g.parentGraph) {
            g.gearch = null;
            g.grinvCC++;
        }
    }

    /**
     * Records a structural change.
     */
    private void changed() {
        resetGrinvInParents();
    }

    /**
     * Keeps the derived data (invariants, fragments, rings) and the change
     * counter in a slot, to be put back by {@link #restoreCache} when the structure is the same
     * again.
     * @param i the slot
     */
    protected void saveCache(int i) {
        if (savedCaches == null || savedCaches.length <= i) {
            Object[][] s = new Object[i + 1][];
            if (savedCaches != null) {
                System.arraycopy(savedCaches, 0, s, 0, savedCaches.length);
            }
            savedCaches = s;
        }
        savedCaches[i] = new Object[] {gearch, Long.valueOf(grinvCC)};
    }

    /**
     * Puts back the data kept by {@link #saveCache}; nothing happens if the slot is empty.
     * @param i the slot
     */
    protected void restoreCache(int i) {
        if (savedCaches == null || savedCaches.length <= i || savedCaches[i] == null) {
            return;
        }
        Object[] s = savedCaches[i];
        savedCaches[i] = null;
        gearch = (MoleculeGraphGearch) s[0];
        grinvCC = ((Long) s[1]).longValue();
    }

    /**
     * Creates the graph search object of this graph.
     * @return a new gearch
     */
    protected MoleculeGraphGearch createGearch() {
        return new MoleculeGraphGearch(this);
    }

    private MoleculeGraphGearch getGearch() {
        if (gearch == null) {
            gearch = createGearch();
        }
        return gearch;
    }

    // ----- adding -----

    /**
     * Adds an atom; the graph becomes its parent.
     * @param a the atom
     */
    public void add(MolAtom a) {
        addAtom0(a);
    }

    /**
     * Adds a bond. It is also put in the bond lists of its two atoms if it is not there yet.
     * A bond at the superatom of a contracted group becomes the crossing bond of the group's
     * next free attachment point; if the group has none left, the bond is taken out again.
     * @param b the bond
     * @throws NoFreeAttachmentPointException if a superatom end has no free attachment point
     */
    public void add(MolBond b) {
        addBond0(b);
        try {
            linkToSuperatom(b.getAtom1());
            linkToSuperatom(b.getAtom2());
        } catch (NoFreeAttachmentPointException e) {
            removeBond(b);
            unlinkFromSuperatom(b.getAtom1(), b);
            throw e;
        }
    }

    /**
     * Links the bonds of a superatom in this graph that have no attachment point yet.
     */
    private void linkToSuperatom(MolAtom a) {
        if (a instanceof SgroupAtom && ownsAtoms()) {
            SuperatomSgroup sg = ((SgroupAtom) a).getSgroup();
            if (sg.getSuperAtom() == a) {
                sg.updateAttachmentPoints();
            }
        }
    }

    /**
     * Frees the attachment point of a superatom that holds a bond, if any.
     */
    private static void unlinkFromSuperatom(MolAtom a, MolBond b) {
        if (a instanceof SgroupAtom) {
            SuperatomSgroup sg = ((SgroupAtom) a).getSgroup();
            List<AttachmentPoint> aps = sg.getAttachmentPoints();
            for (int i = 0; i < aps.size(); i++) {
                if (aps.get(i).getBond() == b) {
                    sg.setCrossingBond(aps.get(i).getOrder(), null);
                }
            }
        }
    }

    /**
     * Appends an atom to the atom array. Subclasses extend this to register what the atom
     * brings.
     * @param a the atom
     */
    protected void addAtom0(MolAtom a) {
        ensureAtomCapacity(atomCount + 1);
        theAtoms[atomCount] = a;
        if (ownsAtoms()) {
            a.parentGraph = this;
            a.index = atomCount;
        }
        atomCount++;
        changed();
    }

    /**
     * Appends a bond to the bond array and puts it in the bond lists of its atoms.
     * @param b the bond
     */
    protected void addBond0(MolBond b) {
        ensureBondCapacity(bondCount + 1);
        theBonds[bondCount++] = b;
        if (ownsAtoms()) {
            MolAtom a1 = b.getAtom1();
            MolAtom a2 = b.getAtom2();
            if (a1.indexOf(b) < 0) {
                a1.add(b);
            }
            if (a2 != a1 && a2.indexOf(b) < 0) {
                a2.add(b);
            }
        }
        changed();
    }

    /**
     * Adds an atom at an index; the atoms from that index move one place up.
     * @param i the index
     * @param a the atom
     */
    public void insertAtom(int i, MolAtom a) {
        addAtom0(a);
        int last = atomCount - 1;
        if (i < last && theAtoms[last] == a) {
            System.arraycopy(theAtoms, i, theAtoms, i + 1, last - i);
            theAtoms[i] = a;
            reindexAtoms(i);
            changed();
        }
    }

    /**
     * Adds a bond at an index; the bonds from that index move one place up.
     * @param i the index
     * @param b the bond
     */
    public void insertBond(int i, MolBond b) {
        addBond0(b);
        int last = bondCount - 1;
        if (i < last && theBonds[last] == b) {
            System.arraycopy(theBonds, i, theBonds, i + 1, last - i);
            theBonds[i] = b;
            changed();
        }
    }

    /**
     * Adds a bond at the place that a reference order gives it: after every bond of this graph
     * that comes before it in the reference, before the first one that comes after it. A bond
     * missing from the reference is appended.
     * @param b the bond
     * @param order the reference order
     */
    public void insertBondInOrder(MolBond b, MolBond[] order) {
        IdentityHashMap<MolBond, Integer> pos = positions(order);
        Integer k = pos.get(b);
        if (k != null) {
            for (int j = 0; j < bondCount; j++) {
                Integer p = pos.get(theBonds[j]);
                if (p != null && p.intValue() > k.intValue()) {
                    insertBond(j, b);
                    return;
                }
            }
        }
        insertBond(bondCount, b);
    }

    /**
     * Adds every atom and then every bond of another graph, in their order.
     * @param g the other graph
     */
    public void fuse(MoleculeGraph g) {
        MolAtom[] atoms = g.getAtomArray();
        MolBond[] bonds = g.getBondArray();
        for (int i = 0; i < atoms.length; i++) {
            add(atoms[i]);
        }
        for (int i = 0; i < bonds.length; i++) {
            add(bonds[i]);
        }
    }

    private void ensureAtomCapacity(int n) {
        if (theAtoms.length < n) {
            MolAtom[] a = new MolAtom[Math.max(n, 2 * theAtoms.length + 4)];
            System.arraycopy(theAtoms, 0, a, 0, atomCount);
            theAtoms = a;
        }
    }

    private void ensureBondCapacity(int n) {
        if (theBonds.length < n) {
            MolBond[] b = new MolBond[Math.max(n, 2 * theBonds.length + 4)];
            System.arraycopy(theBonds, 0, b, 0, bondCount);
            theBonds = b;
        }
    }

    private void reindexAtoms(int from) {
        if (ownsAtoms()) {
            for (int i = from; i < atomCount; i++) {
                theAtoms[i].index = i;
            }
        }
    }

    private static IdentityHashMap<MolBond, Integer> positions(MolBond[] order) {
        IdentityHashMap<MolBond, Integer> pos = new IdentityHashMap<MolBond, Integer>();
        for (int k = order.length - 1; k >= 0; k--) {
            pos.put(order[k], Integer.valueOf(k));
        }
        return pos;
    }

    // ----- replacing and reordering -----

    /**
     * Replaces an atom.
     * @param i the index
     * @param a the new atom
     */
    public void setAtom(int i, MolAtom a) {
        setAtom0(i, a);
    }

    /**
     * Replaces an atom. In a graph that owns its atoms, the bonds of the old atom are moved to
     * the new one and the old atom leaves the graph.
     * @param i the index
     * @param a the new atom
     */
    protected void setAtom0(int i, MolAtom a) {
        MolAtom old = getAtom(i);
        theAtoms[i] = a;
        if (ownsAtoms()) {
            a.parentGraph = this;
            a.index = i;
            if (old != a) {
                for (int j = old.getBondCount() - 1; j >= 0; j--) {
                    MolBond b = old.getBond(j);
                    if (indexOf(b) < 0) {
                        continue;
                    }
                    if (b.getAtom1() == old) {
                        b.setAtom1(a);
                    }
                    if (b.getAtom2() == old) {
                        b.setAtom2(a);
                    }
                    old.removeBond(b);
                    if (a.indexOf(b) < 0) {
                        a.add(b);
                    }
                }
                if (old.parentGraph == this) {
                    old.parentGraph = null;
                }
            }
        }
        changed();
    }

    /**
     * Puts a bond in the place of another. The bond is put in its atoms' bond lists; the bond
     * replaced is not taken out of them, so the method can also reorder the bonds.
     * @param i the index
     * @param b the bond
     */
    public void setBond(int i, MolBond b) {
        if (i >= bondCount) {
            throw new ArrayIndexOutOfBoundsException(i);
        }
        theBonds[i] = b;
        if (ownsAtoms()) {
            if (b.getAtom1().indexOf(b) < 0) {
                b.getAtom1().add(b);
            }
            if (b.getAtom2().indexOf(b) < 0) {
                b.getAtom2().add(b);
            }
        }
        changed();
    }

    /**
     * Swaps two atoms.
     * @param i an atom index
     * @param j another atom index
     */
    public void swapAtoms(int i, int j) {
        MolAtom a = getAtom(i);
        theAtoms[i] = getAtom(j);
        theAtoms[j] = a;
        if (ownsAtoms()) {
            theAtoms[i].index = i;
            theAtoms[j].index = j;
        }
        changed();
    }

    /**
     * Orders the bonds as in a reference array. Bonds missing from the reference follow the
     * others, in their present order.
     * @param bonds the reference order
     */
    public void sortBondsAccordingTo(MolBond[] bonds) {
        final IdentityHashMap<MolBond, Integer> pos = positions(bonds);
        MolBond[] b = getBondArray();
        Arrays.sort(b, new Comparator<MolBond>() {
            public int compare(MolBond x, MolBond y) {
                Integer px = pos.get(x);
                Integer py = pos.get(y);
                int ix = px != null ? px.intValue() : Integer.MAX_VALUE;
                int iy = py != null ? py.intValue() : Integer.MAX_VALUE;
                return ix < iy ? -1 : (ix == iy ? 0 : 1);
            }
        });
        System.arraycopy(b, 0, theBonds, 0, bondCount);
        changed();
    }

    /**
     * Merges one atom into another: the bonds of a1 move to a0, a bond between them and a bond
     * that would double an existing one are removed, and a1 leaves the graph.
     * @param a0 the atom kept
     * @param a1 the atom merged into a0
     */
    public void mergeAtoms(MolAtom a0, MolAtom a1) {
        if (a0 == a1) {
            return;
        }
        for (int j = a1.getBondCount() - 1; j >= 0; j--) {
            MolBond b = a1.getBond(j);
            if (indexOf(b) < 0) {
                continue;
            }
            MolAtom other = b.getOtherAtom(a1);
            if (other == a0 || a0.isBoundTo(other)) {
                removeBond(b, RMCLEANUP_EDGES);
            } else {
                if (b.getAtom1() == a1) {
                    b.setAtom1(a0);
                } else {
                    b.setAtom2(a0);
                }
                a1.removeBond(b);
                a0.add(b);
            }
        }
        int i = indexOf(a1);
        if (i >= 0) {
            removeAtom(i, RMCLEANUP_EDGES);
        }
        changed();
    }

    // ----- removing -----

    /**
     * Removes an atom and its bonds with every cleanup.
     * @param a the atom; nothing happens if it is not in the graph
     */
    public void removeAtom(MolAtom a) {
        removeAtom(a, RMCLEANUP_ALL);
    }

    /**
     * Removes an atom and its bonds.
     * @param a the atom; nothing happens if it is not in the graph
     * @param how the removal rule, see {@link #RMCLEANUP_EDGES}
     */
    public void removeAtom(MolAtom a, int how) {
        int i = indexOf(a);
        if (i >= 0) {
            removeAtom(i, how);
        }
    }

    /**
     * Removes an atom and the bonds of this graph that it has. With {@link #RMCLEANUP_EDGES}
     * the bonds also leave the bond lists of their atoms, and the atom loses its parent;
     * without it the atom keeps its bonds, as a grouped atom taken out for a while does.
     * @param i the atom index
     * @param how the removal rule
     * @throws ArrayIndexOutOfBoundsException if there is no atom i
     */
    public void removeAtom(int i, int how) {
        MolAtom a = getAtom(i);
        MolBond[] bonds = new MolBond[a.getBondCount()];
        for (int j = 0; j < bonds.length; j++) {
            bonds[j] = a.getBond(j);
        }
        for (int j = 0; j < bonds.length; j++) {
            int k = indexOf(bonds[j]);
            if (k >= 0) {
                removeBond(k, how);
            }
        }
        i = indexOf(a);
        if (i < 0) {
            return;
        }
        System.arraycopy(theAtoms, i + 1, theAtoms, i, atomCount - i - 1);
        theAtoms[--atomCount] = null;
        reindexAtoms(i);
        if (ownsAtoms() && (how & RMCLEANUP_EDGES) != 0 && a.parentGraph == this) {
            a.parentGraph = null;
        }
        changed();
    }

    /**
     * Removes a bond with every cleanup.
     * @param b the bond; nothing happens if it is not in the graph
     */
    public void removeBond(MolBond b) {
        removeBond(b, RMCLEANUP_ALL);
    }

    /**
     * Removes a bond.
     * @param b the bond; nothing happens if it is not in the graph
     * @param how the removal rule, see {@link #RMCLEANUP_EDGES}
     */
    protected void removeBond(MolBond b, int how) {
        int i = indexOf(b);
        if (i >= 0) {
            removeBond(i, how);
        }
    }

    /**
     * Removes a bond. With {@link #RMCLEANUP_EDGES} it also leaves the bond lists of its atoms.
     * @param i the bond index
     * @param how the removal rule
     * @throws ArrayIndexOutOfBoundsException if there is no bond i
     */
    protected void removeBond(int i, int how) {
        MolBond b = getBond(i);
        System.arraycopy(theBonds, i + 1, theBonds, i, bondCount - i - 1);
        theBonds[--bondCount] = null;
        if (ownsAtoms() && (how & RMCLEANUP_EDGES) != 0) {
            b.getAtom1().removeBond(b);
            b.getAtom2().removeBond(b);
        }
        changed();
    }

    /**
     * Removes every bond; they also leave the bond lists of their atoms.
     */
    public void removeAllBonds() {
        for (int i = 0; i < bondCount; i++) {
            MolBond b = theBonds[i];
            if (ownsAtoms()) {
                b.getAtom1().removeBond(b);
                b.getAtom2().removeBond(b);
            }
            theBonds[i] = null;
        }
        bondCount = 0;
        changed();
    }

    /**
     * Removes every atom and bond. The atoms lose their parent; their bond lists are kept.
     */
    public void removeAll() {
        for (int i = 0; i < atomCount; i++) {
            if (ownsAtoms() && theAtoms[i].parentGraph == this) {
                theAtoms[i].parentGraph = null;
            }
            theAtoms[i] = null;
        }
        for (int i = 0; i < bondCount; i++) {
            theBonds[i] = null;
        }
        atomCount = 0;
        bondCount = 0;
        changed();
    }

    /**
     * Removes every atom, bond and property and clears the flags.
     */
    public void clear() {
        clear0();
    }

    /**
     * Empties the graph before the next record of an input is read into it: as {@link #clear}.
     * @param format the input format of the record
     */
    public void clearForImport(String format) {
        clear0();
    }

    private void clear0() {
        removeAll();
        propertyContainer.clear();
        flags = 0;
    }

    // ----- copying -----

    /**
     * Creates an empty graph of the same kind with the same flags.
     * @return the new graph
     */
    public MoleculeGraph newInstance() {
        MoleculeGraph g = new MoleculeGraph();
        makeItSimilar(g);
        return g;
    }

    /**
     * Gives another graph the non-structural settings (flags) of this one.
     * @param g the other graph
     */
    protected void makeItSimilar(MoleculeGraph g) {
        g.flags = flags;
    }

    /**
     * Returns a copy of this graph with cloned atoms and bonds.
     * @return the copy
     */
    public Object clone() {
        MoleculeGraph g = newInstance();
        clonecopy(g);
        return g;
    }

    /**
     * Makes another graph a copy of this one: flags, location, properties and clones of all
     * atoms and bonds, in the same order; each cloned atom lists its bonds in the order of the
     * original.
     * @param g the graph to overwrite
     */
    public void clonecopy(MoleculeGraph g) {
        clonecopy0(null, g);
    }

    /**
     * Makes another graph a partial copy of this one: copy atom k is a clone of atom
     * mapping[k], and the bonds between the copied atoms are cloned.
     * @param mapping the indices of the atoms to copy, or null for all
     * @param g the graph to overwrite
     */
    public void clonecopy(int[] mapping, MoleculeGraph g) {
        clonecopy0(mapping, g);
    }

    /**
     * Gives another graph the flags, location and properties of this one, but not its atoms
     * and bonds.
     * @param g the other graph
     */
    public void clonelesscopy(MoleculeGraph g) {
        copyNonStructural(g);
    }

    private void copyNonStructural(MoleculeGraph g) {
        makeItSimilar(g);
        g.location = location != null ? new DPoint3(location.x, location.y, location.z) : null;
        g.propertyContainer = propertyContainer.clone();
        for (int k = 0; k < g.propertyContainer.size(); k++) {
            MProp p = g.propertyContainer.get(g.propertyContainer.getKey(k));
            if (p.getPropValue() == this) {
                g.fixSelfReferringProperty(p);
            }
        }
    }

    private void clonecopy0(int[] mapping, MoleculeGraph g) {
        copyNonStructural(g);
        for (int i = 0; i < g.atomCount; i++) {
            g.theAtoms[i] = null;
        }
        g.atomCount = 0;
        g.bondCount = 0;
        int n = cloneAtoms(mapping, g);
        IdentityHashMap<MolAtom, Integer> copyIndex = new IdentityHashMap<MolAtom, Integer>();
        for (int k = 0; k < n; k++) {
            copyIndex.put(theAtoms[mapping != null ? mapping[k] : k], Integer.valueOf(k));
        }
        g.theBonds = new MolBond[bondCount];
        IdentityHashMap<MolBond, MolBond> copies = new IdentityHashMap<MolBond, MolBond>();
        for (int j = 0; j < bondCount; j++) {
            MolBond b = theBonds[j];
            Integer k1 = copyIndex.get(b.getAtom1());
            Integer k2 = copyIndex.get(b.getAtom2());
            if (k1 != null && k2 != null) {
                MolBond c = copyBond(b, g.theAtoms[k1.intValue()], g.theAtoms[k2.intValue()]);
                g.ensureBondCapacity(g.bondCount + 1);
                g.theBonds[g.bondCount++] = c;
                copies.put(b, c);
            }
        }
        // Each copied atom lists its copied bonds in the order of the original's list.
        for (int k = 0; k < n; k++) {
            MolAtom a = theAtoms[mapping != null ? mapping[k] : k];
            MolAtom c = g.theAtoms[k];
            for (int j = 0; j < a.getBondCount(); j++) {
                MolBond cb = copies.get(a.getBond(j));
                if (cb != null && c.indexOf(cb) < 0) {
                    c.add(cb);
                }
            }
        }
        g.changed();
    }

    /**
     * Copies a bond onto other atoms.
     */
    private static MolBond copyBond(MolBond b, MolAtom a1, MolAtom a2) {
        MolBond c = b.clone();
        c.setAtom1(a1);
        c.setAtom2(a2);
        return c;
    }

    /**
     * Puts clones of atoms into another graph, replacing its atom array.
     * @param mapping the indices of the atoms to clone, or null for all
     * @param g the graph
     * @return the number of atoms cloned
     */
    protected int cloneAtoms(int[] mapping, MoleculeGraph g) {
        int n = mapping != null ? mapping.length : atomCount;
        g.theAtoms = new MolAtom[n];
        for (int i = 0; i < n; i++) {
            g.addAtom0(theAtoms[mapping != null ? mapping[i] : i].clone());
        }
        return n;
    }

    /**
     * Fixes a copied property whose value is the graph copied from, so that it refers to this
     * graph. A plain graph has no such property kind.
     * @param prop the copied property, already in this graph's container
     * @return true if the property was fixed
     */
    protected boolean fixSelfReferringProperty(MProp prop) {
        return false;
    }

    // ----- fragments -----

    /**
     * Returns the fragment index of each atom; fragments are numbered from 0 in the order of
     * their first atoms.
     * @param type {@link #FRAG_BASIC} or {@link #FRAG_KEEPING_MULTICENTERS}
     * @return a new array of the fragment indices
     */
    public int[] getFragIds(int type) {
        return getGearch().getFragIds(type).clone();
    }

    /**
     * Returns the number of fragments.
     * @param type {@link #FRAG_BASIC} or {@link #FRAG_KEEPING_MULTICENTERS}
     * @return the fragment count
     */
    public int getFragCount(int type) {
        return getGearch().getFragCount(type);
    }

    /**
     * Puts the atoms and bonds of each fragment into a new graph of the given class. Each atom
     * goes in through {@link #addAtomToFragment} of its fragment, so a fragment that owns atoms
     * takes them over.
     * @param cls the class of the fragments; it needs a public no-argument constructor
     * @param type {@link #FRAG_BASIC} or {@link #FRAG_KEEPING_MULTICENTERS}
     * @return the fragments, in the order of their first atoms
     */
    protected <C extends MoleculeGraph> C[] findFrags(Class<C> cls, int type) {
        int[] ids = getFragIds(type);
        int n = getFragCount(type);
        MolAtom[] atoms = getAtomArray();
        MolBond[] bonds = getBondArray();
        int[] bondFrag = new int[bonds.length];
        for (int j = 0; j < bonds.length; j++) {
            int k1 = indexOf(bonds[j].getAtom1());
            int k2 = indexOf(bonds[j].getAtom2());
            bondFrag[j] = k1 >= 0 && k2 >= 0 && ids[k1] == ids[k2] ? ids[k1] : -1;
        }
        @SuppressWarnings("unchecked")
        C[] frags = (C[]) Array.newInstance(cls, n);
        for (int f = 0; f < n; f++) {
            try {
                frags[f] = cls.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot create a fragment of " + cls.getName(), e);
            }
            makeItSimilar(frags[f]);
        }
        for (int i = 0; i < atoms.length; i++) {
            frags[ids[i]].addAtomToFragment(atoms[i]);
        }
        for (int j = 0; j < bonds.length; j++) {
            if (bondFrag[j] >= 0) {
                frags[bondFrag[j]].addBond0(bonds[j]);
            }
        }
        return frags;
    }

    /**
     * Adds an atom to this graph as part of a fragment.
     * @param a the atom
     */
    protected void addAtomToFragment(MolAtom a) {
        addAtom0(a);
    }

    // ----- chemistry -----

    /**
     * Computes the topological symmetry classes of the atoms. Bit 1 of the options also tells
     * charges, mass numbers and radicals apart; bit 2 also tells bond types apart.
     * @param invs filled with the class of each atom, from 0
     * @param options the option bits
     * @return the number of classes
     */
    public int getGrinv(int[] invs, int options) {
        return getGearch().getGrinv(invs, options);
    }

    /**
     * Returns the bonds of the smallest set of smallest rings as a bit set: bond i is bit
     * 63 - i % 64 of word i / 64.
     * @return a new array, one word per 64 bonds
     */
    public long[] getSSSRBondSetInLong() {
        return getGearch().getSSSRBondSetInLong();
    }

    /**
     * Computes the hybridization state of every atom from its bonds and stores it in the atom:
     * 1 (s) for hydrogen; 2 (sp) with a triple bond or two double bonds; 3 (sp2) with one double
     * bond or an aromatic bond; 4 (sp3) otherwise; 0 for the special atoms (lists, query,
     * R-group, S-group and pseudo atoms).
     */
    public void calcHybridization() {
        for (int i = 0; i < atomCount; i++) {
            MolAtom a = theAtoms[i];
            int z = a.getAtno();
            int state;
            if (z == 1) {
                state = HS_S;
            } else if (z <= 0 || z >= MolAtom.LIST) {
                state = 0;
            } else {
                int doubles = 0;
                int triples = 0;
                int aromatic = 0;
                for (int j = 0; j < a.getBondCount(); j++) {
                    int t = a.getBond(j).getType();
                    if (t == 2) {
                        doubles++;
                    } else if (t == 3) {
                        triples++;
                    } else if (t == 4) {
                        aromatic++;
                    }
                }
                if (triples > 0 || doubles > 1) {
                    state = HS_SP;
                } else if (doubles == 1 || aromatic > 0) {
                    state = HS_SP2;
                } else {
                    state = HS_SP3;
                }
            }
            a.setHybridizationState(state);
        }
    }

    /**
     * Runs the valence check of every atom of the graph union, so a reaction checks the atoms
     * of its components: each atom gets its implicit hydrogen count as in
     * {@link MolAtom#valenceCheck()}.
     */
    public void valenceCheck() {
        MoleculeGraphWithValence.check(Arrays.asList(getGraphUnion().getAtomArray()));
    }

    /**
     * Computes the parity of an atom: 1 (odd) or 2 (even) for a stereo center whose
     * configuration the coordinates and wedges give, 3 for a center with a wiggly bond, 0
     * otherwise. Without coordinates the parity kept in the atom flags is returned. The
     * neighbours are numbered by atom index, an implicit hydrogen or lone pair last; seen with
     * the last one behind, the others clockwise give 1.
     * @param i the atom index
     * @return the parity
     */
    public int getParity(int i) {
        MolAtom a = getAtom(i);
        if (getDim() == 0) {
            return a.getFlags() & 7;
        }
        int nb = a.getBondCount();
        int h = a.getImplicitHcount();
        if (nb + h > 4 || nb < 3) {
            return 0;
        }
        int[] ligands = new int[nb];
        boolean wedged = false;
        for (int j = 0; j < nb; j++) {
            MolBond b = a.getBond(j);
            if (b.getType() != 1) {
                return 0;
            }
            ligands[j] = indexOf(b.getOtherAtom(a));
            if (ligands[j] < 0) {
                return 0;
            }
            int w = b.getFlags() & WEDGE_MASK;
            if (b.getAtom1() == a && w != 0) {
                if (w == WEDGE_MASK) {
                    return PARITY_EITHER;
                }
                wedged = true;
            }
        }
        if (getDim() == 2 && !wedged) {
            return 0;
        }
        int[] invs = new int[atomCount];
        getGrinv(invs, 3);
        for (int j = 0; j < nb; j++) {
            for (int k = j + 1; k < nb; k++) {
                if (invs[ligands[j]] == invs[ligands[k]]) {
                    return 0;
                }
            }
        }
        // The neighbours in increasing index order, as vectors from the center.
        Integer[] order = new Integer[nb];
        for (int j = 0; j < nb; j++) {
            order[j] = Integer.valueOf(j);
        }
        final int[] lig = ligands;
        Arrays.sort(order, new Comparator<Integer>() {
            public int compare(Integer x, Integer y) {
                return lig[x.intValue()] - lig[y.intValue()];
            }
        });
        double[][] v = new double[4][];
        for (int j = 0; j < nb; j++) {
            int bj = order[j].intValue();
            MolBond b = a.getBond(bj);
            MolAtom o = b.getOtherAtom(a);
            double x = o.getX() - a.getX();
            double y = o.getY() - a.getY();
            double z = o.getZ() - a.getZ();
            if (getDim() == 2) {
                int w = b.getAtom1() == a ? b.getFlags() & WEDGE_MASK : 0;
                double len = Math.sqrt(x * x + y * y);
                z = w == StereoType.UP.getFlag() ? len : (w == StereoType.DOWN.getFlag() ? -len : 0);
            }
            v[j] = new double[] {x, y, z};
        }
        if (nb == 3) {
            v[3] = new double[] {-(v[0][0] + v[1][0] + v[2][0]), -(v[0][1] + v[1][1] + v[2][1]),
                    -(v[0][2] + v[1][2] + v[2][2])};
        }
        double[][] d = new double[3][3];
        for (int j = 0; j < 3; j++) {
            for (int k = 0; k < 3; k++) {
                d[j][k] = v[j][k] - v[3][k];
            }
        }
        double det = d[0][0] * (d[1][1] * d[2][2] - d[1][2] * d[2][1])
                - d[0][1] * (d[1][0] * d[2][2] - d[1][2] * d[2][0])
                + d[0][2] * (d[1][0] * d[2][1] - d[1][1] * d[2][0]);
        if (Math.abs(det) < 1e-6) {
            return 0;
        }
        return det < 0 ? PARITY_ODD : PARITY_EVEN;
    }

    /**
     * Computes the cis/trans configuration of a double bond relative to two reference atoms,
     * a1 a neighbour of one end and a4 a neighbour of the other end. It gives 0x80 (cis), 0x40
     * (trans), 0xC0 (cis or trans: a crossed or wiggly drawing, or unknown geometry) or 0 when
     * the bond is not a double bond or has no configuration. An unspecified double bond gives
     * 0x1C0 when unspecified configurations are included, else 0xC0. Without coordinates the
     * bond's own cis/trans flags are read, which refer to its own reference atoms.
     * @param b the double bond
     * @param a1 the reference neighbour of one end
     * @param a4 the reference neighbour of the other end
     * @param includeCT whether an unspecified configuration is reported as such
     * @return the configuration
     */
    public int getStereo2(MolBond b, MolAtom a1, MolAtom a4, boolean includeCT) {
        if (b.getType() != 2 || a1 == null || a4 == null) {
            return 0;
        }
        MolAtom a2 = b.getAtom1();
        MolAtom a3 = b.getAtom2();
        if (!a1.isBoundTo(a2)) {
            MolAtom t = a2;
            a2 = a3;
            a3 = t;
        }
        if (!a1.isBoundTo(a2) || !a4.isBoundTo(a3)) {
            return 0;
        }
        int f = b.getFlags() & CTUNSPEC;
        if (f == CTUNSPEC) {
            return includeCT ? CTUNSPEC : CIS | TRANS;
        }
        if (f == (CIS | TRANS)) {
            return CIS | TRANS;
        }
        if (getDim() == 0) {
            if (f == 0) {
                return 0;
            }
            boolean flip = false;
            MolAtom r1 = b.getCTAtom1();
            MolAtom r4 = b.getCTAtom4();
            if (r1 != null && r1.isBoundTo(a3)) {
                MolAtom t = r1;
                r1 = r4;
                r4 = t;
            }
            if (r1 != null && r1 != a1) {
                flip = !flip;
            }
            if (r4 != null && r4 != a4) {
                flip = !flip;
            }
            return flip ? (f == CIS ? TRANS : CIS) : f;
        }
        for (int k = 0; k < 2; k++) {
            MolAtom e = k == 0 ? a2 : a3;
            for (int j = 0; j < e.getBondCount(); j++) {
                MolBond s = e.getBond(j);
                if (s.getAtom1() == e && (s.getFlags() & WEDGE_MASK) == WEDGE_MASK) {
                    return CIS | TRANS;
                }
            }
        }
        double dx = a3.getX() - a2.getX();
        double dy = a3.getY() - a2.getY();
        double dz = a3.getZ() - a2.getZ();
        double dd = dx * dx + dy * dy + dz * dz;
        if (dd == 0) {
            return CIS | TRANS;
        }
        double ux = a1.getX() - a2.getX();
        double uy = a1.getY() - a2.getY();
        double uz = a1.getZ() - a2.getZ();
        double wx = a4.getX() - a3.getX();
        double wy = a4.getY() - a3.getY();
        double wz = a4.getZ() - a3.getZ();
        double pu = (ux * dx + uy * dy + uz * dz) / dd;
        double pw = (wx * dx + wy * dy + wz * dz) / dd;
        double dot = (ux - pu * dx) * (wx - pw * dx) + (uy - pu * dy) * (wy - pw * dy)
                + (uz - pu * dz) * (wz - pw * dz);
        if (Math.abs(dot) < 1e-6 * dd) {
            return CIS | TRANS;
        }
        return dot > 0 ? CIS : TRANS;
    }

    /**
     * Converts the rings that obey the Hueckel rule to aromatic form: every ring of the
     * smallest set of smallest rings whose atoms give 4n+2 pi electrons gets aromatic bonds.
     * A ring atom gives 1 electron with a double or aromatic bond to a ring atom, 2 as a lone
     * pair donor (N with three connections, O, S, Se, a carbanion), 0 with an exocyclic double
     * bond to O, N or S, as a carbocation or boron; any other atom keeps the ring non-aromatic.
     * Rings are tried again until no more change, so fused rings follow each other.
     * @param method the aromatization method; every method uses the rule above
     * @param retainVectorAngles kept for the callers; coordinates do not change
     */
    public void aromatize(int method, boolean retainVectorAngles) {
        List<BitSet> rings = getGearch().getSSSRBonds();
        boolean[] ringAtom = new boolean[atomCount];
        for (int r = 0; r < rings.size(); r++) {
            BitSet ring = rings.get(r);
            for (int j = ring.nextSetBit(0); j >= 0; j = ring.nextSetBit(j + 1)) {
                ringAtom[indexOf(theBonds[j].getAtom1())] = true;
                ringAtom[indexOf(theBonds[j].getAtom2())] = true;
            }
        }
        boolean[] done = new boolean[rings.size()];
        boolean changed = true;
        while (changed) {
            changed = false;
            for (int r = 0; r < rings.size(); r++) {
                if (done[r]) {
                    continue;
                }
                BitSet ring = rings.get(r);
                Set<MolAtom> atoms = Collections.newSetFromMap(new IdentityHashMap<MolAtom, Boolean>());
                for (int j = ring.nextSetBit(0); j >= 0; j = ring.nextSetBit(j + 1)) {
                    atoms.add(theBonds[j].getAtom1());
                    atoms.add(theBonds[j].getAtom2());
                }
                int electrons = 0;
                for (MolAtom a : atoms) {
                    int e = piElectrons(a, ringAtom);
                    if (e < 0) {
                        electrons = -1;
                        break;
                    }
                    electrons += e;
                }
                if (electrons > 0 && electrons % 4 == 2) {
                    for (int j = ring.nextSetBit(0); j >= 0; j = ring.nextSetBit(j + 1)) {
                        theBonds[j].setType(4);
                    }
                    done[r] = true;
                    changed = true;
                }
            }
        }
        changed();
    }

    private int piElectrons(MolAtom a, boolean[] ringAtom) {
        boolean exoHetero = false;
        for (int j = 0; j < a.getBondCount(); j++) {
            MolBond b = a.getBond(j);
            int t = b.getType();
            MolAtom o = b.getOtherAtom(a);
            int k = indexOf(o);
            if (t == 3) {
                return -1;
            }
            if (t == 2 || t == 4) {
                if (k >= 0 && ringAtom[k]) {
                    return 1;
                }
                int z = o.getAtno();
                if (t == 2 && (z == 7 || z == 8 || z == 16)) {
                    exoHetero = true;
                } else {
                    return -1;
                }
            }
        }
        if (exoHetero) {
            return 0;
        }
        int z = a.getAtno();
        int conn = a.getBondCount() + a.getImplicitHcount();
        int q = a.getCharge();
        if ((z == 7 || z == 15) && conn == 3 && q == 0) {
            return 2;
        }
        if ((z == 8 || z == 16 || z == 34) && conn == 2 && q == 0) {
            return 2;
        }
        if (z == 6 && q == -1) {
            return 2;
        }
        if ((z == 6 && q == 1) || z == 5) {
            return 0;
        }
        return -1;
    }

    /**
     * Converts aromatic bonds to alternating single and double bonds. Every atom with aromatic
     * bonds that is not a lone pair donor gets one double bond.
     * @return true if all aromatic bonds could be converted; false leaves them aromatic
     */
    public boolean dearomatize() {
        int[] need = new int[atomCount];
        boolean any = false;
        for (int j = 0; j < bondCount; j++) {
            if (theBonds[j].getType() == 4) {
                any = true;
                need[indexOf(theBonds[j].getAtom1())] = 1;
                need[indexOf(theBonds[j].getAtom2())] = 1;
            }
        }
        if (!any) {
            return true;
        }
        for (int i = 0; i < atomCount; i++) {
            if (need[i] == 0) {
                continue;
            }
            MolAtom a = theAtoms[i];
            int z = a.getAtno();
            int conn = a.getBondCount() + a.getImplicitHcount();
            int q = a.getCharge();
            boolean hasDouble = false;
            for (int j = 0; j < a.getBondCount(); j++) {
                if (a.getBond(j).getType() == 2) {
                    hasDouble = true;
                }
            }
            if (hasDouble || ((z == 7 || z == 15) && conn == 3 && q == 0)
                    || ((z == 8 || z == 16 || z == 34) && q == 0)
                    || (z == 6 && q == -1) || z == 5) {
                need[i] = 0;
            }
        }
        boolean[] isDouble = new boolean[bondCount];
        if (!matchDoubleBonds(need, isDouble, 0)) {
            return false;
        }
        for (int j = 0; j < bondCount; j++) {
            if (theBonds[j].getType() == 4) {
                theBonds[j].setType(isDouble[j] ? 2 : 1);
            }
        }
        changed();
        return true;
    }

    /**
     * Backtracking search that gives each atom still needing a double bond one aromatic bond
     * to another such atom.
     */
    private boolean matchDoubleBonds(int[] need, boolean[] isDouble, int from) {
        int i = from;
        while (i < atomCount && need[i] == 0) {
            i++;
        }
        if (i == atomCount) {
            return true;
        }
        MolAtom a = theAtoms[i];
        need[i] = 0;
        for (int j = 0; j < a.getBondCount(); j++) {
            MolBond b = a.getBond(j);
            if (b.getType() != 4) {
                continue;
            }
            int k = indexOf(b.getOtherAtom(a));
            int bi = indexOf(b);
            if (k < 0 || bi < 0 || need[k] == 0) {
                continue;
            }
            need[k] = 0;
            isDouble[bi] = true;
            if (matchDoubleBonds(need, isDouble, i + 1)) {
                return true;
            }
            isDouble[bi] = false;
            need[k] = 1;
        }
        need[i] = 1;
        return false;
    }

    // ----- geometry -----

    /**
     * Transforms the coordinates of the atoms.
     * @param t the transformation
     */
    public void transform(CTransform3D t) {
        transform(t, false);
    }

    /**
     * Transforms the coordinates of the atoms.
     * @param t the transformation
     * @param transform2d if true, a two-dimensional graph stays in the plane: the z
     * coordinates are set to 0 after the transformation
     */
    public void transform(CTransform3D t, boolean transform2d) {
        boolean flat = transform2d && getDim() == 2;
        DPoint3 p = new DPoint3();
        for (int i = 0; i < atomCount; i++) {
            MolAtom a = theAtoms[i];
            p.x = a.getX();
            p.y = a.getY();
            p.z = a.getZ();
            t.transform(p);
            a.setXYZ(p.x, p.y, flat ? 0 : p.z);
        }
    }

    /**
     * Returns the average bond length.
     * @return the average length, or 0 if there are no bonds
     */
    public double bondlength() {
        if (bondCount == 0) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < bondCount; i++) {
            sum += theBonds[i].getLength();
        }
        return sum / bondCount;
    }

    // ----- checks -----

    /**
     * Checks the structure: every atom is listed once and, in a graph that owns its atoms, has
     * this graph as parent; every bond joins two atoms of the graph and, in a graph that owns
     * its atoms, is in the bond lists of both.
     * @throws RuntimeException describing the first fault found
     */
    public void checkConsistency() {
        Set<MolAtom> atoms = Collections.newSetFromMap(new IdentityHashMap<MolAtom, Boolean>());
        for (int i = 0; i < atomCount; i++) {
            MolAtom a = theAtoms[i];
            if (a == null) {
                throw new RuntimeException("atom " + i + " is null in " + this);
            }
            if (!atoms.add(a)) {
                throw new RuntimeException("atom " + i + " is listed twice in " + this);
            }
            if (ownsAtoms() && a.parentGraph != this) {
                throw new RuntimeException("atom " + i + " of " + this + " has another parent: " + a.parentGraph);
            }
        }
        for (int j = 0; j < bondCount; j++) {
            MolBond b = theBonds[j];
            if (b == null) {
                throw new RuntimeException("bond " + j + " is null in " + this);
            }
            MolAtom a1 = b.getAtom1();
            MolAtom a2 = b.getAtom2();
            if (!atoms.contains(a1) || !atoms.contains(a2)) {
                throw new RuntimeException("bond " + j + " of " + this + " joins an atom that is not in the graph");
            }
            if (ownsAtoms() && (a1.indexOf(b) < 0 || a2.indexOf(b) < 0)) {
                throw new RuntimeException("bond " + j + " of " + this + " is missing from the bond list of its atom");
            }
        }
    }

    // ----- serialization -----

    /**
     * Writes the flags, location, parent graph, atoms, bonds and properties.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeByte(0);
        out.writeInt(flags);
        out.writeBoolean(location != null);
        if (location != null) {
            out.writeDouble(location.x);
            out.writeDouble(location.y);
            out.writeDouble(location.z);
        }
        out.writeObject(parentGraph);
        out.writeInt(atomCount);
        for (int i = 0; i < atomCount; i++) {
            out.writeObject(theAtoms[i]);
        }
        out.writeInt(bondCount);
        for (int i = 0; i < bondCount; i++) {
            out.writeObject(theBonds[i]);
        }
        propertyContainer.writeExternal(out);
    }

    /**
     * Reads what {@link #writeObject} wrote. The arrays are as long as the counts.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int version = in.readByte();
        if (version > 0) {
            throw new IOException("Cannot deserialize graph with future version (" + version + ")");
        }
        flags = in.readInt();
        if (in.readBoolean()) {
            location = new DPoint3(in.readDouble(), in.readDouble(), in.readDouble());
        }
        parentGraph = (MoleculeGraph) in.readObject();
        atomCount = in.readInt();
        theAtoms = new MolAtom[atomCount];
        for (int i = 0; i < atomCount; i++) {
            theAtoms[i] = (MolAtom) in.readObject();
        }
        bondCount = in.readInt();
        theBonds = new MolBond[bondCount];
        for (int i = 0; i < bondCount; i++) {
            theBonds[i] = (MolBond) in.readObject();
        }
        propertyContainer = new MPropertyContainer();
        propertyContainer.readExternal(in);
        if (ownsAtoms()) {
            for (int i = 0; i < atomCount; i++) {
                theAtoms[i].parentGraph = this;
                theAtoms[i].index = i;
            }
            for (int i = 0; i < bondCount; i++) {
                MolBond b = theBonds[i];
                if (b.getAtom1().indexOf(b) < 0) {
                    b.getAtom1().add(b);
                }
                if (b.getAtom2().indexOf(b) < 0) {
                    b.getAtom2().add(b);
                }
            }
        }
    }
}
