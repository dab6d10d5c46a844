package beldetia.struc;

import beldetia.struc.graphics.MBracket;
import beldetia.struc.sgroup.Expandable;
import beldetia.struc.sgroup.SuperatomSgroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A substance group (S-group): a set of atoms of a molecule with the bonds between them, kept
 * in the selection graph {@link #sgroupGraph}. S-groups form a tree: a group may have a parent
 * S-group and child S-groups. The kind of the group is its type code ({@link #getType()}, the
 * {@link SgroupType} ordinal) and its display state is the x-state: 0 default, 1 expanded,
 * 2 contracted, 3 expanded but still shown contracted. A group may carry brackets, drawn around
 * its atoms.
 * <p>
 * The atoms of the group stay owned by their molecule; the group graph only refers to them.
 * An S-group is registered in its parent molecule ({@link Molecule#addSgroup(Sgroup, boolean)}).
 */
public class Sgroup implements Serializable {

    private static final long serialVersionUID = -4319706592441127730L;

    /** Connectivity code: head to tail (the default). */
    public static final int CONN_HT = 0;
    /** Connectivity code: head to head. */
    public static final int CONN_HH = 1;
    /** Connectivity code: either or unknown. */
    public static final int CONN_EU = 2;

    /**
     * The atoms of the group and the bonds between them.
     */
    protected SelectionMolecule sgroupGraph;

    /**
     * The parent S-group in the tree, or null for a root group.
     */
    protected Sgroup parentSgroup;

    private Molecule parentMolecule;
    private final SgroupType type;
    private int xState;
    private List<Sgroup> children = new ArrayList<Sgroup>();
    private List<MBracket> brackets = new ArrayList<MBracket>();
    private String subscript;
    private int subType = 0;
    private int connectivity = 0;
    private int chargeLocation = 0;

    /**
     * Creates an empty S-group of the given molecule. The group is not registered in the
     * molecule; {@link Molecule#addSgroup(Sgroup, boolean)} does that.
     *
     * @param parent the molecule the atoms of the group belong to, or null
     * @param type the kind of the group
     * @param xstate the display state: 0 default, 1 expanded, 2 contracted, 3 expanded but shown
     * contracted
     */
    public Sgroup(Molecule parent, SgroupType type, int xstate) {
        this.parentMolecule = parent;
        this.type = type;
        this.xState = xstate;
        sgroupGraph = new SelectionMolecule();
    }

    /**
     * Creates a copy of an S-group, with copies of its child S-groups. The atoms keep their order.
     * With a molecule, a source atom that is in the source's parent molecule is taken from the
     * given molecule: copy atom k corresponds to the source atom of index correspond[k], or of
     * index k when correspond is null. Other atoms (those of a contracted group) are cloned
     * together with the bonds between them. Without a molecule all atoms are cloned.
     * <p>
     * No overridable method of this object is called here.
     *
     * @param src the original group
     * @param m the molecule of the copy, or null
     * @param parent the parent S-group of the copy, or null
     * @param correspond the source atom index of each atom of the molecule, or null
     */
    protected Sgroup(Sgroup src, Molecule m, Sgroup parent, int[] correspond) {
        type = src.type;
        xState = src.xState;
        subscript = src.subscript;
        subType = src.subType;
        connectivity = src.connectivity;
        chargeLocation = src.chargeLocation;
        parentMolecule = m;
        parentSgroup = parent;
        if (parent != null) {
            parent.children.add(this);
        }
        for (int i = 0; i < src.brackets.size(); i++) {
            brackets.add((MBracket) src.brackets.get(i).clone());
        }
        sgroupGraph = new SelectionMolecule();
        sgroupGraph.setFlags(src.sgroupGraph.getFlags());
        copyGraph(src, m, correspond);
        for (int i = 0; i < src.children.size(); i++) {
            src.children.get(i).cloneSgroup(m, this, correspond);
        }
    }

    /**
     * Fills the graph of this copy with the atoms and bonds that correspond to the source's.
     */
    private void copyGraph(Sgroup src, Molecule m, int[] correspond) {
        Molecule srcMol = src.parentMolecule;
        SelectionMolecule sg = src.sgroupGraph;
        Map<MolAtom, MolAtom> atomMap = new IdentityHashMap<MolAtom, MolAtom>();
        Map<MolAtom, Boolean> cloned = new IdentityHashMap<MolAtom, Boolean>();
        for (int i = 0; i < sg.getAtomCount(); i++) {
            MolAtom sa = sg.getAtom(i);
            MolAtom ca = null;
            if (m != null && srcMol != null) {
                int k = correspondingIndex(srcMol.indexOf(sa), correspond);
                if (k >= 0 && k < m.getAtomCount()) {
                    ca = m.getAtom(k);
                }
            }
            if (ca == null) {
                ca = sa.clone();
                cloned.put(ca, Boolean.TRUE);
            }
            atomMap.put(sa, ca);
            sgroupGraph.add(ca);
        }
        // The copy of each bond between group atoms: the bond of the molecule when both ends were
        // taken from it, a cloned bond otherwise.
        Map<MolBond, MolBond> bondMap = new IdentityHashMap<MolBond, MolBond>();
        for (int i = 0; i < sg.getBondCount(); i++) {
            MolBond sb = sg.getBond(i);
            MolAtom c1 = atomMap.get(sb.getAtom1());
            MolAtom c2 = atomMap.get(sb.getAtom2());
            if (c1 == null || c2 == null) {
                continue;
            }
            MolBond cb;
            if (!cloned.containsKey(c1) && !cloned.containsKey(c2)) {
                cb = c1.getBondTo(c2);
            } else {
                cb = sb.clone();
                cb.setAtom1(c1);
                cb.setAtom2(c2);
            }
            if (cb != null) {
                bondMap.put(sb, cb);
            }
        }
        // Cloned atoms get their bonds in the order of the source atom's own bond list.
        for (int i = 0; i < sg.getAtomCount(); i++) {
            MolAtom sa = sg.getAtom(i);
            MolAtom ca = atomMap.get(sa);
            if (cloned.containsKey(ca)) {
                for (int j = 0; j < sa.getBondCount(); j++) {
                    MolBond cb = bondMap.get(sa.getBond(j));
                    if (cb != null) {
                        ca.add(cb);
                    }
                }
            }
        }
        for (int i = 0; i < sg.getBondCount(); i++) {
            MolBond cb = bondMap.get(sg.getBond(i));
            if (cb != null) {
                sgroupGraph.add(cb);
            }
        }
    }

    /**
     * Returns the index of the copy atom that corresponds to the source atom of the given index.
     */
    private static int correspondingIndex(int srcIndex, int[] correspond) {
        if (srcIndex < 0 || correspond == null) {
            return srcIndex;
        }
        for (int k = 0; k < correspond.length; k++) {
            if (correspond[k] == srcIndex) {
                return k;
            }
        }
        return -1;
    }

    /**
     * Creates a copy of this S-group and its children for the given molecule.
     * Subclasses return a copy of their own class.
     *
     * @param m the molecule of the copy, or null for a detached copy
     * @param parent the parent S-group of the copy, or null
     * @param correspond the source atom index of each atom of the molecule, or null
     * @return the copy
     * @see #Sgroup(Sgroup, Molecule, Sgroup, int[])
     */
    protected Sgroup cloneSgroup(Molecule m, Sgroup parent, int[] correspond) {
        return new Sgroup(this, m, parent, correspond);
    }

    /**
     * Creates a new molecule holding a copy of this S-group.
     *
     * @return the molecule
     */
    public Molecule createMolecule() {
        Molecule m = new Molecule();
        createMolecule(m);
        return m;
    }

    /**
     * Places a copy of this S-group into the given molecule and registers it there. The copy
     * keeps the state of this group: a contracted superatom group is placed as its superatom,
     * any other group as its atoms and the bonds between them. The molecule takes the dimension
     * of this group.
     *
     * @param m the molecule, usually empty
     * @return the copy
     */
    public Sgroup createMolecule(Molecule m) {
        Sgroup copy = cloneSgroup(null, null, null);
        m.setDim(sgroupGraph.getDim());
        if (copy instanceof SuperatomSgroup && ((SuperatomSgroup) copy).isContracted()) {
            // adding the superatom registers its group in the molecule
            m.add(((SuperatomSgroup) copy).getSuperAtom());
        } else {
            for (int i = 0; i < copy.sgroupGraph.getAtomCount(); i++) {
                m.add(copy.sgroupGraph.getAtom(i));
            }
            for (int i = 0; i < copy.sgroupGraph.getBondCount(); i++) {
                m.add(copy.sgroupGraph.getBond(i));
            }
            m.addSgroup(copy, true);
        }
        return copy;
    }

    // ----- type and state -----

    /**
     * Returns the type code: the {@link SgroupType} ordinal (0 superatom, 1 multiple, 10 data,
     * 14 multicenter, ...).
     *
     * @return the type code, 0 to 15
     */
    public int getType() {
        return type.ordinal();
    }

    /**
     * Returns the subtype code; 0 when the group has no subtype.
     *
     * @return the subtype
     */
    public int getSubType() {
        return subType;
    }

    /**
     * Returns the display state: 0 default, 1 expanded, 2 contracted, 3 expanded but shown
     * contracted (at the superatom).
     *
     * @return the x-state
     */
    public int getXState() {
        return xState;
    }

    /**
     * Sets the expanded state. Subclasses that change the structure call this after they
     * expanded the group. Expanded with option bit 2 (coordinates not recalculated), the group
     * gets x-state 3: its atoms are in the molecule but it is still shown contracted, at its
     * superatom. Otherwise it gets x-state 1.
     *
     * @param options expand options, see {@link Expandable#expand(int)}
     * @return true
     */
    public boolean expand(int options) {
        xState = (options & 2) != 0 ? 3 : 1;
        return true;
    }

    /**
     * Sets the contracted state (x-state 2). Subclasses that change the structure call this after
     * they contracted the group.
     *
     * @param options contract options, see {@link Expandable#contract(int)}
     * @return true
     */
    public boolean contract(int options) {
        xState = 2;
        return true;
    }

    /**
     * Expands this group, if it is expandable and visible, and then its descendants. A group
     * that is expanded but still shown contracted (x-state 3) is shown expanded (x-state 1),
     * unless bit 2 of how is set.
     *
     * @param how the expand options (bit 2: keep the coordinates)
     * @return true if any group changed
     */
    public boolean expandRecursively(int how) {
        boolean ret = false;
        if (this instanceof Expandable && isVisible()) {
            if (!((Expandable) this).isExpanded()) {
                ret = ((Expandable) this).expand(how | 4);
            } else if (xState == 3 && (how & 2) == 0) {
                xState = 1;
                ret = true;
            }
        }
        for (int i = 0; i < children.size(); i++) {
            ret = children.get(i).expandRecursively(how) || ret;
        }
        return ret;
    }

    /**
     * Contracts or expands the groups of this subtree the way they are shown, the same as
     * {@link #setGUIStateRecursively(boolean, int) setGUIStateRecursively(contract, 0)}.
     *
     * @param contract true to contract, false to expand
     * @return true if any group changed
     */
    public boolean setGUIStateRecursively(boolean contract) {
        return setGUIStateRecursively(contract, 0);
    }

    /**
     * Contracts or expands the visible expandable groups of this subtree while they keep the
     * way they are shown. Expanding turns a contracted group (x-state 2) into an expanded one
     * still shown contracted (x-state 3), without recalculating coordinates; contracting turns
     * such a group back into a contracted one. Groups shown expanded are left alone. Contracting
     * goes from the leaves up, expanding from this group down.
     *
     * @param contract true to contract, false to expand
     * @param how further expand or contract options
     * @return true if any group changed
     */
    public boolean setGUIStateRecursively(boolean contract, int how) {
        boolean ret = false;
        boolean expandable = this instanceof Expandable;
        if (!contract && expandable && isVisible() && !((Expandable) this).isExpanded()) {
            ret = ((Expandable) this).expand(how | 2 | 4);
        }
        for (int i = 0; i < children.size(); i++) {
            ret = children.get(i).setGUIStateRecursively(contract, how) || ret;
        }
        if (contract && expandable && isVisible() && xState == 3) {
            ret = ((Expandable) this).contract(how | 2 | 4) || ret;
        }
        return ret;
    }

    /**
     * Tells whether the group is shown: a root group is, a child only when its parent shows its
     * children.
     *
     * @return true if visible
     */
    public boolean isVisible() {
        return parentSgroup == null || parentSgroup.areChildSgroupsVisible();
    }

    /**
     * Tells whether the children of this group are shown: when this group is shown and not
     * contracted.
     *
     * @return true if the children are visible
     */
    public boolean areChildSgroupsVisible() {
        return xState != 2 && isVisible();
    }

    /**
     * Tells whether the group may be ungrouped automatically when its atoms are edited.
     *
     * @return true
     */
    public boolean isRemovable() {
        return true;
    }

    /**
     * Tells whether this is an ordered component S-group. No group of this model carries a
     * component order.
     *
     * @return false
     */
    public boolean isOrderedComponentSgroup() {
        return false;
    }

    // ----- molecule and tree -----

    /**
     * Returns the molecule the group belongs to.
     *
     * @return the molecule, or null
     */
    public Molecule getParentMolecule() {
        return parentMolecule;
    }

    /**
     * Sets the molecule the group belongs to. The registration is not changed.
     *
     * @param m the molecule
     */
    public void setParentMolecule(Molecule m) {
        parentMolecule = m;
    }

    /**
     * Returns the parent S-group.
     *
     * @return the parent, or null for a root group
     */
    public Sgroup getParentSgroup() {
        return parentSgroup;
    }

    /**
     * Returns the number of child S-groups.
     *
     * @return the child count
     */
    public int getChildSgroupCount() {
        return children.size();
    }

    /**
     * Returns a child S-group.
     *
     * @param i the index of the child
     * @return the child
     */
    public Sgroup getChildSgroup(int i) {
        return children.get(i);
    }

    /**
     * Makes the given group a child of this one. It is taken from its former parent.
     *
     * @param sg the new child
     */
    public void addChildSgroup(Sgroup sg) {
        if (sg == null || sg == this) {
            return;
        }
        if (sg.parentSgroup != null && sg.parentSgroup != this) {
            sg.parentSgroup.children.remove(sg);
        }
        sg.parentSgroup = this;
        if (!children.contains(sg)) {
            children.add(sg);
        }
    }

    /**
     * Removes a child S-group; it becomes a root group.
     *
     * @param sg the child
     */
    public void removeChildSgroup(Sgroup sg) {
        if (children.remove(sg) && sg.parentSgroup == this) {
            sg.parentSgroup = null;
        }
    }

    /**
     * Removes all child S-groups; they become root groups.
     */
    public void removeChildren() {
        for (int i = 0; i < children.size(); i++) {
            Sgroup c = children.get(i);
            if (c.parentSgroup == this) {
                c.parentSgroup = null;
            }
        }
        children.clear();
    }

    /**
     * Tells whether this group is a descendant (child, grandchild, ...) of the given one.
     *
     * @param sg the possible ancestor
     * @return true if sg is a strict ancestor of this group
     */
    public boolean isDescendantOf(Sgroup sg) {
        if (sg == null) {
            return false;
        }
        for (Sgroup p = parentSgroup; p != null; p = p.parentSgroup) {
            if (p == sg) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the deepest group of this subtree that contains the atom in the sense of
     * {@link #hasAtom(MolAtom)}, so a contracted superatom group is found by its superatom.
     *
     * @param a the atom
     * @return this group or a descendant, or null if this group does not contain the atom
     */
    public Sgroup findSmallestSgroupOf(MolAtom a) {
        if (!hasAtom(a)) {
            return null;
        }
        for (int i = 0; i < children.size(); i++) {
            Sgroup g = children.get(i).findSmallestSgroupOf(a);
            if (g != null) {
                return g;
            }
        }
        return this;
    }

    /**
     * Returns the deepest group of this subtree that contains the atom in the sense of
     * {@link #hasAtom(MolAtom)} (a superatom group also contains its superatom).
     *
     * @param a the atom
     * @return this group or a descendant, or null if none contains the atom
     */
    public Sgroup findSmallestSgroupContaining(MolAtom a) {
        for (int i = 0; i < children.size(); i++) {
            Sgroup g = children.get(i).findSmallestSgroupContaining(a);
            if (g != null) {
                return g;
            }
        }
        return hasAtom(a) ? this : null;
    }

    /**
     * Sorts S-groups in place. With how 1 the order is preorder: each group is followed by its
     * descendants; roots and siblings keep their order in the array.
     *
     * @param g the groups
     * @param how 1 for preorder; other values leave the array unchanged
     */
    public static void sort(Sgroup[] g, int how) {
        if (how != 1) {
            return;
        }
        List<Sgroup> in = new ArrayList<Sgroup>();
        for (int i = 0; i < g.length; i++) {
            in.add(g[i]);
        }
        List<Sgroup> out = new ArrayList<Sgroup>();
        for (int i = 0; i < g.length; i++) {
            if (g[i].parentSgroup == null || !in.contains(g[i].parentSgroup)) {
                addPreorder(g[i], in, out);
            }
        }
        // groups in a parent cycle are never reached from a root; they keep their order
        for (int i = 0; i < g.length; i++) {
            if (!out.contains(g[i])) {
                out.add(g[i]);
            }
        }
        out.toArray(g);
    }

    private static void addPreorder(Sgroup sg, List<Sgroup> in, List<Sgroup> out) {
        out.add(sg);
        for (int i = 0; i < in.size(); i++) {
            Sgroup c = in.get(i);
            if (c.parentSgroup == sg && !out.contains(c)) {
                addPreorder(c, in, out);
            }
        }
    }

    // ----- atoms and bonds -----

    /**
     * Returns the graph of the group's atoms and the bonds between them.
     *
     * @return the group graph
     */
    public SelectionMolecule getSgroupGraph() {
        return sgroupGraph;
    }

    /**
     * Replaces the group graph.
     *
     * @param g the new graph
     */
    public void setSgroupGraph(SelectionMolecule g) {
        sgroupGraph = g;
    }

    /**
     * Returns the number of atoms in the group.
     *
     * @return the atom count
     */
    public int getAtomCount() {
        return sgroupGraph.getAtomCount();
    }

    /**
     * Returns an atom of the group.
     *
     * @param i the index within the group
     * @return the atom
     */
    public MolAtom getAtom(int i) {
        return sgroupGraph.getAtom(i);
    }

    /**
     * Returns the atoms of the group in a new array.
     *
     * @return the atoms
     */
    public MolAtom[] getAtomArray() {
        MolAtom[] a = new MolAtom[sgroupGraph.getAtomCount()];
        for (int i = 0; i < a.length; i++) {
            a[i] = sgroupGraph.getAtom(i);
        }
        return a;
    }

    /**
     * Returns the index of an atom within the group, in the order {@link #getSgroupGraph()} gives,
     * so the index does not depend on whether the graph was read before.
     *
     * @param a the atom
     * @return the index, or -1 if the atom is not in the group graph
     */
    public int indexOf(MolAtom a) {
        return getSgroupGraph().indexOf(a);
    }

    /**
     * Tells whether the group contains the atom.
     *
     * @param a the atom
     * @return true if the atom is in the group graph
     */
    public boolean hasAtom(MolAtom a) {
        return indexOf(a) >= 0;
    }

    /**
     * Tells whether the group has no atoms.
     *
     * @return true if empty
     */
    public boolean isEmpty() {
        return sgroupGraph.getAtomCount() == 0;
    }

    /**
     * Tells whether every atom of the given group is contained in this one. The atoms of a
     * contracted superatom group count as contained when its superatom is.
     *
     * @param sg the other group
     * @return true if this group contains all atoms of sg
     */
    public boolean containsAllAtomsOf(Sgroup sg) {
        if (sg instanceof SuperatomSgroup && ((SuperatomSgroup) sg).isContracted()
                && hasAtom(((SuperatomSgroup) sg).getSuperAtom())) {
            return true;
        }
        for (int i = 0; i < sg.getAtomCount(); i++) {
            if (!hasAtom(sg.getAtom(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds an atom to the group, with its bonds to atoms already in the group.
     *
     * @param a the atom
     */
    public void add(MolAtom a) {
        if (sgroupGraph.indexOf(a) < 0) {
            sgroupGraph.add(a);
            checkBonds(a);
        }
    }

    /**
     * Adds a bond to the group graph.
     *
     * @param b the bond, whose atoms are in the group
     */
    public void add(MolBond b) {
        if (sgroupGraph.indexOf(b) < 0) {
            sgroupGraph.add(b);
        }
    }

    /**
     * Adds to the group graph the bonds of the atom whose other end is in the group.
     *
     * @param a an atom of the group
     */
    protected void checkBonds(MolAtom a) {
        for (int i = 0; i < a.getBondCount(); i++) {
            MolBond b = a.getBond(i);
            if (sgroupGraph.indexOf(b.getOtherAtom(a)) >= 0 && sgroupGraph.indexOf(b) < 0) {
                sgroupGraph.add(b);
            }
        }
    }

    /**
     * Replaces the atom at the given index of the group.
     *
     * @param i the index within the group
     * @param a the new atom
     */
    public void setAtom(int i, MolAtom a) {
        sgroupGraph.setAtom(i, a);
    }

    /**
     * Replaces an atom of the group by another one, at the same index. If the new atom is already
     * in the group, the old one is only removed. The bonds of the group graph are kept.
     *
     * @param oldAtom the atom to replace
     * @param newAtom the new atom
     */
    public void replaceAtom(MolAtom oldAtom, MolAtom newAtom) {
        replaceAtom(oldAtom, newAtom, 0);
    }

    /**
     * Replaces an atom of the group by another one, at the same index. If the new atom is already
     * in the group, the old one is only removed. The bonds of the group graph are kept.
     *
     * @param oldAtom the atom to replace
     * @param newAtom the new atom
     * @param options replacement options of the subclasses (bit 2 for a superatom group: keep
     * its attachment points)
     */
    public void replaceAtom(MolAtom oldAtom, MolAtom newAtom, int options) {
        int i = sgroupGraph.indexOf(oldAtom);
        if (i < 0) {
            return;
        }
        if (sgroupGraph.indexOf(newAtom) >= 0) {
            sgroupGraph.removeAtom(i, 0);
        } else {
            sgroupGraph.setAtom(i, newAtom);
        }
    }

    /**
     * Removes an atom, and its bonds, from the group.
     *
     * @param a the atom
     */
    public void removeAtom(MolAtom a) {
        removeAtom(a, MoleculeGraph.RMCLEANUP_EDGES);
    }

    /**
     * Removes an atom from the group graph.
     *
     * @param a the atom
     * @param flags the graph removal flags: bit 1 removes its bonds from the group graph too
     */
    protected void removeAtom(MolAtom a, int flags) {
        int i = sgroupGraph.indexOf(a);
        if (i >= 0) {
            sgroupGraph.removeAtom(i, flags);
        }
    }

    /**
     * Removes an atom from another group; this lets subclasses in other packages reach the
     * protected {@link #removeAtom(MolAtom, int)} of any group.
     *
     * @param sg the group
     * @param a the atom
     * @param flags the graph removal flags
     */
    protected static void removeAtom(Sgroup sg, MolAtom a, int flags) {
        sg.removeAtom(a, flags);
    }

    /**
     * Removes an atom from the molecule because it goes into a contracted group, or a superatom
     * because its group is expanded. The given bonds and the molecule's bonds of the atom's own
     * bond list leave the molecule, but the atoms keep their own bond lists, so the grouped atoms
     * keep the bonds between them and the bonds can be put back later.
     *
     * @param m the molecule
     * @param a the atom
     * @param bonds further bonds to take out of the molecule, or null
     * @param options no option bits are defined; callers pass 0
     */
    protected void removeGroupedAtom(Molecule m, MolAtom a, MolBond[] bonds, int options) {
        if (bonds != null) {
            for (int i = 0; i < bonds.length; i++) {
                if (m.indexOf(bonds[i]) >= 0) {
                    m.removeBond(bonds[i], 0);
                }
            }
        }
        int i = m.indexOf(a);
        if (i >= 0) {
            // without the edge cleanup bit the bonds leave the molecule but not the atoms
            m.removeAtom(i, 0);
        }
    }

    /**
     * Removes a bond from the group graph.
     *
     * @param b the bond
     */
    public void removeBond(MolBond b) {
        int i = sgroupGraph.indexOf(b);
        if (i >= 0) {
            sgroupGraph.removeBond(i, 0);
        }
    }

    /**
     * Removes all bonds from the group graph.
     */
    public void removeBonds() {
        sgroupGraph.removeAllBonds();
    }

    /**
     * Returns the crossing bonds: the bonds between an atom of the group and an atom outside,
     * in the order of the group atoms and of their bond lists.
     *
     * @return the crossing bonds
     */
    public MolBond[] findCrossingBonds() {
        List<MolBond> list = new ArrayList<MolBond>();
        for (int i = 0; i < sgroupGraph.getAtomCount(); i++) {
            MolAtom a = sgroupGraph.getAtom(i);
            for (int j = 0; j < a.getBondCount(); j++) {
                MolBond b = a.getBond(j);
                if (sgroupGraph.indexOf(b.getOtherAtom(a)) < 0 && !list.contains(b)) {
                    list.add(b);
                }
            }
        }
        return list.toArray(new MolBond[list.size()]);
    }

    /**
     * Returns the group end of each crossing bond.
     *
     * @param bonds crossing bonds
     * @return for each bond its atom that is in the group, or null if neither end is
     */
    public MolAtom[] getCrossingAtoms(MolBond[] bonds) {
        MolAtom[] a = new MolAtom[bonds.length];
        for (int i = 0; i < bonds.length; i++) {
            if (sgroupGraph.indexOf(bonds[i].getAtom1()) >= 0) {
                a[i] = bonds[i].getAtom1();
            } else if (sgroupGraph.indexOf(bonds[i].getAtom2()) >= 0) {
                a[i] = bonds[i].getAtom2();
            }
        }
        return a;
    }

    /**
     * Returns the attachment value of an atom of this group (bit 1: attachment point 1,
     * bit 2: attachment point 2).
     *
     * @param a the atom
     * @return the attachment value, or 0 if the atom is not in the group
     */
    public int getAttach(MolAtom a) {
        return hasAtom(a) ? a.getAttach() : 0;
    }

    /**
     * Returns the number of attachment points; the base group has none.
     *
     * @return 0
     */
    public int getAttachmentPointCount() {
        return 0;
    }

    /**
     * Tells whether all atoms of the group are in the given atom set.
     *
     * @param atomset the selected atoms
     * @return true if the group is not empty and all its atoms are selected
     */
    public boolean isTotalSelected(MoleculeGraph atomset) {
        if (atomset == null || getAtomCount() == 0) {
            return false;
        }
        for (int i = 0; i < getAtomCount(); i++) {
            if (atomset.indexOf(getAtom(i)) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Applies the transformation of the parent molecule to what the group owns beside the
     * molecule's atoms: its brackets.
     *
     * @param t the transformation
     * @param transform2d if true, the brackets of a two-dimensional group stay in the plane
     */
    protected void transformByParent(CTransform3D t, boolean transform2d) {
        boolean flat = transform2d && sgroupGraph.getDim() == 2;
        for (int i = 0; i < brackets.size(); i++) {
            MBracket b = brackets.get(i);
            MPoint[] p = new MPoint[b.getPointCount()];
            for (int j = 0; j < p.length; j++) {
                DPoint3 loc = b.getPoint(j).getLocation();
                t.transform(loc);
                if (flat) {
                    loc.z = 0;
                }
                p[j] = new MPoint(loc);
            }
            b.setPoints(p);
        }
    }

    // ----- labels -----

    /**
     * Returns the subscript (label) of the group.
     *
     * @return the subscript, or null
     */
    public String getSubscript() {
        return subscript;
    }

    /**
     * Sets the subscript (label) of the group.
     *
     * @param s the subscript
     */
    public void setSubscript(String s) {
        subscript = s;
    }

    /**
     * Returns the connectivity code of the group: {@link #CONN_HT}, {@link #CONN_HH} or
     * {@link #CONN_EU}.
     *
     * @return the code, head to tail by default
     */
    public int getConnectivity() {
        return connectivity;
    }

    /**
     * Sets the connectivity code of the group.
     *
     * @param c {@link #CONN_HT}, {@link #CONN_HH} or {@link #CONN_EU}
     */
    public void setConnectivity(int c) {
        connectivity = c;
    }

    /**
     * Returns the code of the global charge location of the group.
     *
     * @return the code, 0 by default
     */
    public int getChargeLocation() {
        return chargeLocation;
    }

    /**
     * Returns the atom symbols separated by commas, for example "C,O,O".
     *
     * @param atoms the atoms
     * @return the list
     */
    protected static String getAtomSymbolListAsString(MolAtom[] atoms) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < atoms.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(atoms[i].getSymbol());
        }
        return sb.toString();
    }

    /**
     * Returns a short description: the class name and the identity hash, and with bit 1 of the
     * options the atom symbols as well.
     *
     * @param options bit 1: list the atoms
     * @return the description
     */
    public String toString(int options) {
        String s = getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(this));
        if ((options & 1) != 0) {
            s += "[" + getAtomSymbolListAsString(getAtomArray()) + "]";
        }
        return s;
    }

    /**
     * Returns {@link #toString(int) toString(0)}.
     *
     * @return the description
     */
    public String toString() {
        return toString(0);
    }

    // ----- brackets -----

    /**
     * Tells whether the group is drawn with brackets.
     *
     * @return true
     */
    public boolean hasBrackets() {
        return true;
    }

    /**
     * Tells whether the brackets of the group are shown.
     *
     * @return true if the group has brackets and is visible
     */
    public boolean isBracketVisible() {
        return hasBrackets() && isVisible();
    }

    /**
     * Adds a bracket to the group.
     *
     * @param b the bracket
     */
    public void addBracket(MBracket b) {
        brackets.add(b);
    }

    /**
     * Returns the number of brackets.
     *
     * @return the bracket count
     */
    public int getBracketCount() {
        return brackets.size();
    }

    /**
     * Returns the brackets in a new list.
     *
     * @return the brackets
     */
    public List<MBracket> getBrackets() {
        return new ArrayList<MBracket>(brackets);
    }

    /**
     * Removes a graphical object if it is a bracket of this group.
     *
     * @param o the object
     */
    public void removeObject(MObject o) {
        brackets.remove(o);
    }

    /**
     * Removes all brackets.
     */
    public void clearObjects() {
        brackets.clear();
    }

    /**
     * Selects or deselects all brackets.
     *
     * @param b true to select
     */
    public void selectAllObjects(boolean b) {
        for (int i = 0; i < brackets.size(); i++) {
            brackets.get(i).setSelected(b);
        }
    }
}
