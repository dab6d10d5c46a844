package beldetia.struc;

import beldetia.struc.sgroup.SuperatomSgroup;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An atom of a molecule graph: its element, charge, isotope, radical, coordinates, flags, query
 * and list properties, labels and hydrogen counts, and the list of its own bonds.
 * <p>
 * Besides the elements, the atomic number takes special values: 128 atom list, 129 negated atom
 * list, 131 any atom (A), 132 hetero atom (Q), 133 star atom, 134 R-group atom, 135 S-group
 * atom, 136 generic or pseudo atom (its symbol is the alias), 137 multicenter atom and 138
 * R-group attachment point.
 * <p>
 * Flag bits 0-2 hold the parity, 0x18 the chirality, 0x60 the atom stereo and bits 18-27 the
 * atom map.
 * <p>
 * The atom's own bond list is edited only by {@link #add(MolBond)} and
 * {@link #removeBond(MolBond)}; a graph adding or removing a bond updates both end atoms.
 * <p>
 * An atom serializes its bond list itself and, when read, sets itself as the end of those bonds,
 * whose end atoms are not serialized with them.
 */
public class MolAtom implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /** Atom list. */
    public static final int LIST = 128;

    /** Negated atom list. */
    public static final int NOTLIST = 129;

    /** Any atom. */
    public static final int ANY = 131;

    /** Hetero atom. */
    public static final int HETERO = 132;

    /** Star atom. */
    public static final int STAR = 133;

    /** R-group atom. */
    public static final int RGROUP = 134;

    /** Generic or pseudo atom. */
    public static final int PSEUDO = 136;

    /** Multicenter atom. */
    public static final int MULTICENTER = 137;

    /** R-group attachment point atom. */
    public static final int RGROUP_ATTACHMENT = 138;

    /** Mask of the atom map in the flags. */
    private static final int ATOMMAP_MASK = 0xffc0000;

    /** Shift of the atom map in the flags. */
    private static final int ATOMMAP_SHIFT = 18;

    /**
     * Oxidation states by atomic number; the first one is the usual valence state.
     */
    private static final int[][] OXSTATES = {
        {},
        {1, -1}, {}, {1}, {2}, {3}, {4, 2, -4}, {-3, 3, 5, 2, 4}, {-2}, {-1}, {},
        {1}, {2}, {3}, {4, -4}, {3, 5, -3}, {-2, 2, 4, 6}, {-1, 1, 3, 5, 7}, {},
        {1}, {2}, {3}, {4, 3, 2}, {5, 4, 3, 2}, {3, 2, 6}, {2, 3, 4, 6, 7}, {3, 2}, {2, 3},
        {2, 3}, {2, 1}, {2}, {3}, {4, 2, -4}, {3, 5, -3}, {-2, 4, 6}, {-1, 1, 3, 5}, {2},
        {1}, {2}, {3}, {4}, {5, 3}, {6, 2, 3, 4, 5}, {7, 4, 6}, {3, 2, 4, 6, 8}, {3, 2, 4},
        {2, 4}, {1}, {2}, {3}, {4, 2}, {3, 5, -3}, {-2, 4, 6}, {-1, 1, 3, 5, 7}, {2, 4, 6, 8},
        {1}, {2}, {3}, {3, 4}, {3, 4}, {3}, {3}, {3, 2}, {3, 2}, {3}, {3, 4}, {3}, {3}, {3},
        {3, 2}, {3, 2}, {3}, {4}, {5}, {6, 2, 3, 4, 5}, {7, 2, 4, 6}, {4, 2, 3, 6, 8},
        {3, 4, 6}, {2, 4}, {3, 1}, {2, 1}, {1, 3}, {2, 4}, {3, 5}, {2, 4}, {-1, 1}, {2},
        {1}, {2}, {3}, {4}, {5, 4}, {6, 3, 4, 5}, {5, 3, 4, 6}, {4, 3, 5, 6}, {3, 4, 5, 6},
        {3}, {3, 4}, {3}, {3}, {3}, {3, 2}, {2, 3}, {3}, {4}, {5}
    };

    /** The graph owning this atom, or null. */
    protected MoleculeGraph parentGraph;

    /** The index of this atom in its graph, or -1. */
    protected int index = -1;

    private int atno;
    private int charge;
    private int massno;
    private int radical;
    private int implicitH;
    private double x, y, z;
    private int flags;
    private int valenceProp = -1;
    private String aliasstr;
    private String extraLabel;
    private long extraLabelColor;
    private int extraLabelSetSeq;
    private int[] list;
    private LinkedHashMap<String, Object> qprops;
    private String querystr;
    private int rgroup;
    private int rgroupAttachmentPointOrder;
    private int setSeq;
    private int stereoGroupType;
    private int stereoGroupNumber;
    private int reactionStereo;
    private int minRepetitions;
    private int maxRepetitions;
    private int[] linkNodeOuterAtoms;
    private int attach;
    private Sgroup attachParentSgroup;
    private int residueType;
    private int residueSeq;
    private int residueAtomId;
    private int hybridizationState;
    private int electronProp;
    private boolean selected;
    private boolean specIsotopeSymbolPreferred;
    private transient BicycloStereoDescriptor[] bicycloStereo;
    private HashMap<String, Object> properties;
    private transient MolBond[] bonds;
    private transient int bondCount;

    /**
     * Creates an atom with the given atomic number and no bonds.
     */
    public MolAtom(int atno) {
        this.atno = atno;
    }

    // ----- element helpers -----

    /**
     * Returns the symbol of an atomic number: the element symbol, "L" for atom lists, "A", "Q",
     * "*" and "R" for the query atoms 131 to 134, and "" for anything else.
     */
    public static String symbolOf(int atno) {
        switch (atno) {
            case LIST:
            case NOTLIST:
                return "L";
            case ANY:
                return "A";
            case HETERO:
                return "Q";
            case STAR:
                return "*";
            case RGROUP:
                return "R";
            default:
                return PeriodicSystem.getSymbol(atno);
        }
    }

    /**
     * Returns the number of oxidation states known for an element, 0 for anything else.
     */
    public static int numoxstatesOf(int atno) {
        return atno > 0 && atno < OXSTATES.length ? OXSTATES[atno].length : 0;
    }

    /**
     * Returns the i-th oxidation state of an element; state 0 is the usual valence state, for
     * example -3 for nitrogen and 4 for carbon.
     */
    public static int oxstateOf(int atno, int i) {
        return OXSTATES[atno][i];
    }

    /**
     * Tells whether an element may be written in lower case as an aromatic atom in SMILES: B, C,
     * N, O, P, S, As and Se.
     */
    public static boolean isAromaticSMILESSubset(int atno) {
        return atno == 5 || atno == 6 || atno == 7 || atno == 8 || atno == 15 || atno == 16
                || atno == 33 || atno == 34;
    }

    /**
     * Converts a residue symbol to its integer form: the characters of the trimmed symbol (at
     * most four are kept) packed into the bytes of an int, first character highest. Null or an
     * empty symbol gives 0.
     */
    public static int residueTypeOf(String symbol) {
        int t = 0;
        if (symbol != null) {
            String s = symbol.trim();
            for (int i = 0; i < s.length() && i < 4; ++i) {
                t = (t << 8) | (s.charAt(i) & 0xff);
            }
        }
        return t;
    }

    /**
     * Converts the integer form of a residue back to its symbol; 0 gives "".
     *
     * @see #residueTypeOf(String)
     */
    public static String residueSymbolOf(int residueType) {
        StringBuffer sb = new StringBuffer(4);
        for (int shift = 24; shift >= 0; shift -= 8) {
            int c = (residueType >>> shift) & 0xff;
            if (c != 0) {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    // ----- copying -----

    /**
     * Returns a copy of this atom with the same data and coordinates, but with no bonds, no graph
     * and no attach parent S-group.
     */
    public MolAtom clone() {
        MolAtom a;
        try {
            a = (MolAtom) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
        a.parentGraph = null;
        a.index = -1;
        a.bonds = null;
        a.bondCount = 0;
        a.attachParentSgroup = null;
        a.set(this);
        return a;
    }

    /**
     * Resets this atom to a new atom of the given atomic number. The bond list and the attach
     * parent S-group are cleared; the graph and index are kept.
     */
    public void clear(int atno) {
        set(new MolAtom(atno));
        bonds = null;
        bondCount = 0;
        attachParentSgroup = null;
    }

    /**
     * Copies the data of another atom into this one: element, charge, isotope, radical,
     * coordinates, flags, hydrogen count, query and list properties, labels and the other
     * properties. The bonds, the graph, the index and the attach parent S-group are not copied.
     */
    public void set(MolAtom a) {
        atno = a.atno;
        charge = a.charge;
        massno = a.massno;
        radical = a.radical;
        implicitH = a.implicitH;
        x = a.x;
        y = a.y;
        z = a.z;
        flags = a.flags;
        valenceProp = a.valenceProp;
        aliasstr = a.aliasstr;
        extraLabel = a.extraLabel;
        extraLabelColor = a.extraLabelColor;
        extraLabelSetSeq = a.extraLabelSetSeq;
        list = a.list != null ? a.list.clone() : null;
        qprops = a.qprops != null ? new LinkedHashMap<String, Object>(a.qprops) : null;
        querystr = a.querystr;
        rgroup = a.rgroup;
        rgroupAttachmentPointOrder = a.rgroupAttachmentPointOrder;
        setSeq = a.setSeq;
        stereoGroupType = a.stereoGroupType;
        stereoGroupNumber = a.stereoGroupNumber;
        reactionStereo = a.reactionStereo;
        minRepetitions = a.minRepetitions;
        maxRepetitions = a.maxRepetitions;
        linkNodeOuterAtoms = a.linkNodeOuterAtoms != null ? a.linkNodeOuterAtoms.clone() : null;
        attach = a.attach;
        residueType = a.residueType;
        residueSeq = a.residueSeq;
        residueAtomId = a.residueAtomId;
        hybridizationState = a.hybridizationState;
        electronProp = a.electronProp;
        selected = a.selected;
        specIsotopeSymbolPreferred = a.specIsotopeSymbolPreferred;
        bicycloStereo = a.bicycloStereo;
        properties = a.properties != null ? new HashMap<String, Object>(a.properties) : null;
    }

    // ----- bonds and ligands -----

    /**
     * Appends a bond to this atom's own bond list. The graph is not changed.
     */
    public void add(MolBond b) {
        if (bonds == null) {
            bonds = new MolBond[4];
        } else if (bondCount == bonds.length) {
            bonds = Arrays.copyOf(bonds, bondCount * 2);
        }
        bonds[bondCount++] = b;
    }

    /**
     * Removes a bond from this atom's own bond list, if it is there. The graph is not changed.
     */
    public void removeBond(MolBond b) {
        int i = indexOf(b);
        if (i >= 0) {
            System.arraycopy(bonds, i + 1, bonds, i, bondCount - i - 1);
            bonds[--bondCount] = null;
        }
    }

    /**
     * Returns the index of a bond in this atom's bond list, or -1.
     */
    public int indexOf(MolBond b) {
        for (int i = 0; i < bondCount; ++i) {
            if (bonds[i] == b) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the i-th bond.
     */
    public MolBond getBond(int i) {
        if (i >= bondCount) {
            throw new ArrayIndexOutOfBoundsException(i);
        }
        return bonds[i];
    }

    /**
     * Returns the number of bonds.
     */
    public int getBondCount() {
        return bondCount;
    }

    /**
     * Returns the bond to the given atom, or null.
     */
    public MolBond getBondTo(MolAtom a) {
        for (int i = 0; i < bondCount; ++i) {
            if (bonds[i].getOtherAtom(this) == a) {
                return bonds[i];
            }
        }
        return null;
    }

    /**
     * Tells whether this atom is bonded to the given one.
     */
    public boolean isBoundTo(MolAtom a) {
        return getBondTo(a) != null;
    }

    /**
     * Returns the atom at the other end of the i-th bond.
     */
    public MolAtom getLigand(int i) {
        return getBond(i).getOtherAtom(this);
    }

    /**
     * Returns the position of the given ligand among this atom's ligands, or -1.
     */
    public int getLigandOrder(MolAtom a) {
        for (int i = 0; i < bondCount; ++i) {
            if (bonds[i].getOtherAtom(this) == a) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the number of hydrogen atoms among the ligands.
     */
    public int getExplicitHcount() {
        int n = 0;
        for (int i = 0; i < bondCount; ++i) {
            MolAtom l = bonds[i].getOtherAtom(this);
            if (l != null && l.atno == 1) {
                ++n;
            }
        }
        return n;
    }

    /**
     * Returns twice the sum of the bond orders, so that an aromatic bond counts 3. Single bonds
     * and the single-or-double, single-or-aromatic and any-type query bonds count 2, double bonds
     * 4, triple bonds 6, and aromatic, double-or-aromatic and conjugated bonds 3; bonds that are
     * not covalent count 0.
     *
     * @param implicitH add 2 for each implicit hydrogen ({@link #getImplicitHcount()})
     * @param coordinate count coordinate bonds as single bonds
     */
    public int twicesumbonds(boolean implicitH, boolean coordinate) {
        int sum = 0;
        for (int i = 0; i < bondCount; ++i) {
            int t = bonds[i].getType();
            if (t >= 1 && t <= 3) {
                sum += 2 * t;
            } else if (t == 4 || t == 7 || t == 8) {
                sum += 3;
            } else if (t == 0 || t == 5 || t == 6 || (t == 9 && coordinate)) {
                sum += 2;
            }
        }
        if (implicitH) {
            sum += 2 * getImplicitHcount();
        }
        return sum;
    }

    /**
     * Returns the graph owning this atom, or null.
     */
    public MoleculeGraph getParent() {
        return parentGraph;
    }

    /**
     * Adds an R-group attachment point: a new atom 138 carrying the given order, placed at this
     * atom and bonded to it, is added to this atom's graph.
     *
     * @param order the attachment point order
     * @param bondType the type of the new bond, a {@link BondType} ordinal
     */
    public void addRgroupAttachmentPoint(int order, int bondType) {
        MolAtom ap = new MolAtom(RGROUP_ATTACHMENT);
        ap.rgroupAttachmentPointOrder = order;
        ap.setXYZ(x, y, z);
        parentGraph.add(ap);
        parentGraph.add(new MolBond(this, ap, bondType));
    }

    /**
     * Returns the attachment point order of an R-group attachment point atom, 0 for other atoms.
     */
    public int getRgroupAttachmentPointOrder() {
        return rgroupAttachmentPointOrder;
    }

    // ----- element, charge, isotope, radical -----

    /**
     * Returns the atomic number.
     */
    public int getAtno() {
        return atno;
    }

    /**
     * Sets the atomic number.
     */
    public void setAtno(int atno) {
        this.atno = atno;
    }

    /**
     * Returns the symbol: the alias for a generic or pseudo atom (maybe null), "D" or "T" for a
     * hydrogen isotope whose special symbol is used, otherwise {@link #symbolOf(int)}.
     */
    public String getSymbol() {
        if (atno == PSEUDO) {
            return aliasstr;
        }
        if (isSpecIsotopeSymbolUsed()) {
            return massno == 2 ? "D" : "T";
        }
        return symbolOf(atno);
    }

    /**
     * Returns the charge.
     */
    public int getCharge() {
        return charge;
    }

    /**
     * Sets the charge.
     */
    public void setCharge(int c) {
        charge = c;
    }

    /**
     * Returns the mass number, 0 for the natural isotope mixture.
     */
    public int getMassno() {
        return massno;
    }

    /**
     * Sets the mass number, 0 for the natural isotope mixture.
     */
    public void setMassno(int m) {
        massno = m;
    }

    /**
     * Tells whether the special isotope symbol (D or T) is used: it is preferred and the atom is
     * deuterium or tritium.
     */
    public boolean isSpecIsotopeSymbolUsed() {
        return specIsotopeSymbolPreferred && atno == 1 && (massno == 2 || massno == 3);
    }

    /**
     * Sets whether the special isotope symbols D and T are preferred for hydrogen isotopes.
     */
    public void setSpecIsotopeSymbolPreferred(boolean b) {
        specIsotopeSymbolPreferred = b;
    }

    /**
     * Returns the radical code. The low two bits give the number of radical valences; 4 marks a
     * singlet and 8 a triplet, so 1 is a monovalent radical, 6 a singlet and 10 a triplet
     * divalent one.
     */
    public int getRadical() {
        return radical;
    }

    /**
     * Sets the radical code.
     *
     * @see #getRadical()
     */
    public void setRadical(int r) {
        radical = r;
    }

    /**
     * Returns the number of radical valences, the low two bits of the radical code.
     */
    public int getRadicalCount() {
        return radical & 3;
    }

    /**
     * Returns the electron property.
     */
    public int getElectronProp() {
        return electronProp;
    }

    // ----- hydrogens and valence -----

    /**
     * Returns the implicit hydrogen count. An "H" query property holding a count gives that
     * count; otherwise the stored count ({@link #getNonQueryImplicitHcount()}).
     */
    public int getImplicitHcount() {
        int h = getQPropAsInt("H");
        if (h >= 0 && h < 255) {
            return h;
        }
        return implicitH;
    }

    /**
     * Returns the stored implicit hydrogen count, whatever the query properties say.
     */
    public int getNonQueryImplicitHcount() {
        return implicitH;
    }

    /**
     * Sets the implicit hydrogen count.
     */
    public void setImplicitHcount(int h) {
        implicitH = h;
    }

    /**
     * Returns the valence property, -1 if not set.
     */
    public int getValenceProp() {
        return valenceProp;
    }

    /**
     * Sets the valence property; -1 removes it.
     */
    public void setValenceProp(int v) {
        valenceProp = v;
    }

    /**
     * Checks the valence of this atom with the valence checker and sets its implicit hydrogen
     * count to the free valence electrons at its normal valence. Query atoms, special atoms and
     * atoms with a query bond keep their count, and so does an atom whose valence is ambiguous
     * or in error.
     */
    public void valenceCheck() {
        MoleculeGraphWithValence.check(Collections.singletonList(this));
    }

    /**
     * Returns the hybridization state last computed by the graph, 0 if none.
     */
    public int getHybridizationState() {
        return hybridizationState;
    }

    /**
     * Stores the hybridization state; the graph calls this when it computes them.
     */
    public void setHybridizationState(int h) {
        hybridizationState = h;
    }

    // ----- coordinates -----

    /**
     * Returns the x coordinate.
     */
    public double getX() {
        return x;
    }

    /**
     * Returns the y coordinate.
     */
    public double getY() {
        return y;
    }

    /**
     * Returns the z coordinate.
     */
    public double getZ() {
        return z;
    }

    /**
     * Sets the x and y coordinates; z is kept.
     */
    public void setXY(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Sets the coordinates.
     */
    public void setXYZ(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Returns the location as a new point.
     */
    public DPoint3 getLocation() {
        return new DPoint3(x, y, z);
    }

    /**
     * Copies the location into the given point.
     */
    public void getLocation(DPoint3 p) {
        p.x = x;
        p.y = y;
        p.z = z;
    }

    /**
     * Sets the location.
     */
    public void setLocation(DPoint3 p) {
        setXYZ(p.x, p.y, p.z);
    }

    // ----- flags -----

    /**
     * Returns the flags.
     */
    public int getFlags() {
        return flags;
    }

    /**
     * Sets the flag bits selected by the mask.
     */
    public void setFlags(int f, int mask) {
        flags = (flags & ~mask) | (f & mask);
    }

    /**
     * Returns the atom map number (flag bits 18-27), 0 if none.
     */
    public int getAtomMap() {
        return (flags & ATOMMAP_MASK) >> ATOMMAP_SHIFT;
    }

    /**
     * Sets the atom map number, 0 to 1023.
     */
    public void setAtomMap(int m) {
        setFlags(m << ATOMMAP_SHIFT, ATOMMAP_MASK);
    }

    /**
     * Tells whether the atom is selected.
     */
    public boolean isSelected() {
        return selected;
    }

    // ----- query properties and lists -----

    /**
     * Returns a query property: an Integer, a String, or null if not set.
     */
    public Object getQProp(String name) {
        return qprops != null ? qprops.get(name) : null;
    }

    /**
     * Returns a query property as an int: -1 if not set, otherwise an Integer value as it is, and
     * for a String "*" -2, "-" 255, "" (the bare property) 256, "+" 257, or the number it holds.
     */
    public int getQPropAsInt(String name) {
        Object o = getQProp(name);
        if (o == null) {
            return -1;
        }
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        String s = o.toString();
        if (s.equals("*")) {
            return -2;
        } else if (s.equals("-")) {
            return 255;
        } else if (s.equals("")) {
            return 256;
        } else if (s.equals("+")) {
            return 257;
        }
        return Integer.parseInt(s);
    }

    /**
     * Returns the names of the query properties set, or null if there are none.
     */
    public Set<String> getQPropNameSet() {
        if (qprops == null || qprops.isEmpty()) {
            return null;
        }
        return Collections.unmodifiableSet(qprops.keySet());
    }

    /**
     * Returns the names of the query properties set, in the order they were set.
     */
    public String[] getQPropNames() {
        if (qprops == null) {
            return new String[0];
        }
        return qprops.keySet().toArray(new String[qprops.size()]);
    }

    /**
     * Sets a query property; null removes it.
     *
     * @param value an Integer or a String (see {@link #getQPropAsInt(String)})
     */
    public void setQProp(String name, Object value) {
        if (value == null) {
            if (qprops != null) {
                qprops.remove(name);
            }
            return;
        }
        if (qprops == null) {
            qprops = new LinkedHashMap<String, Object>();
        }
        qprops.put(name, value);
    }

    /**
     * Sets a query property to an int value.
     */
    public void setQProp(String name, int value) {
        setQProp(name, Integer.valueOf(value));
    }

    /**
     * Returns the query aromaticity: 1 if the "a" (aromatic) query property is set to a positive
     * value, 2 if "A" (aliphatic) is, 3 if both are, otherwise 0.
     */
    public int getQueryAromaticity() {
        int arom = 0;
        if (getQPropAsInt("a") > 0) {
            arom |= 1;
        }
        if (getQPropAsInt("A") > 0) {
            arom |= 2;
        }
        return arom;
    }

    /**
     * Returns the query string in brackets, or null.
     */
    public String getQueryString() {
        return querystr;
    }

    /**
     * Tells whether this is a query atom: an atom list, a query atom 131 to 134, or an atom with
     * a query string or query properties.
     */
    public boolean isQuery() {
        return atno == LIST || atno == NOTLIST || (atno >= ANY && atno <= RGROUP)
                || querystr != null || (qprops != null && !qprops.isEmpty());
    }

    /**
     * Returns the atomic numbers of an atom list (atomic number 128 or 129), or null.
     */
    public int[] getList() {
        return list;
    }

    /**
     * Sets the atomic numbers of an atom list.
     */
    public void setList(int[] list) {
        this.list = list;
    }

    // ----- R-groups, link nodes, stereo groups -----

    /**
     * Returns the R-group number of an R-group atom.
     */
    public int getRgroup() {
        return rgroup;
    }

    /**
     * Sets the R-group number of an R-group atom.
     */
    public void setRgroup(int r) {
        rgroup = r;
    }

    /**
     * Tells whether the atom is a link node, that is, it has a maximum repetition count.
     */
    public boolean isLinkNode() {
        return maxRepetitions > 0;
    }

    /**
     * Returns the ligand index of the i-th (0 or 1) outer atom of a link node, or -1.
     */
    public int getLinkNodeOuterAtom(int i) {
        return linkNodeOuterAtoms != null ? linkNodeOuterAtoms[i] : -1;
    }

    /**
     * Sets the ligand index of the i-th (0 or 1) outer atom of a link node.
     */
    public void setLinkNodeOuterAtom(int i, int o) {
        if (linkNodeOuterAtoms == null) {
            linkNodeOuterAtoms = new int[] {-1, -1};
        }
        linkNodeOuterAtoms[i] = o;
    }

    /**
     * Returns the minimum repetition count of a link node.
     */
    public int getMinRepetitions() {
        return minRepetitions;
    }

    /**
     * Sets the minimum repetition count of a link node.
     */
    public void setMinRepetitions(int n) {
        minRepetitions = n;
    }

    /**
     * Returns the maximum repetition count of a link node, 0 if the atom is not one.
     */
    public int getMaxRepetitions() {
        return maxRepetitions;
    }

    /**
     * Sets the maximum repetition count of a link node.
     */
    public void setMaxRepetitions(int n) {
        maxRepetitions = n;
    }

    /**
     * Returns the enhanced stereo group type: 0 none, 1 absolute, 2 or, 3 and.
     */
    public int getStereoGroupType() {
        return stereoGroupType;
    }

    /**
     * Sets the enhanced stereo group type.
     *
     * @see #getStereoGroupType()
     */
    public void setStereoGroupType(int t) {
        stereoGroupType = t;
    }

    /**
     * Returns the enhanced stereo group number.
     */
    public int getStereoGroupNumber() {
        return stereoGroupNumber;
    }

    /**
     * Sets the enhanced stereo group number.
     */
    public void setStereoGroupNumber(int n) {
        stereoGroupNumber = n;
    }

    /**
     * Returns the reaction stereo: 0 none, 1 inversion, 2 retention.
     */
    public int getReactionStereo() {
        return reactionStereo;
    }

    /**
     * Sets the reaction stereo.
     *
     * @see #getReactionStereo()
     */
    public void setReactionStereo(int r) {
        reactionStereo = r;
    }

    /**
     * Returns the bicyclo stereo descriptors of this atom, or null.
     */
    public BicycloStereoDescriptor[] getBicycloStereo() {
        return bicycloStereo;
    }

    // ----- S-group attachment -----

    /**
     * Returns the attachment of this atom in its attach parent S-group: bit 1 if it is the
     * attachment point of order 1, bit 2 if of order 2 (3 means both). Without a superatom attach
     * parent, the value stored by {@link #setAttach(int)} is returned.
     */
    public int getAttach() {
        if (attachParentSgroup instanceof SuperatomSgroup) {
            int a = 0;
            List<Integer> orders = ((SuperatomSgroup) attachParentSgroup).getAttachmentPointOrders(this);
            for (int i = 0; i < orders.size(); ++i) {
                int order = orders.get(i).intValue();
                if (order == 1 || order == 2) {
                    a |= order;
                }
            }
            return a;
        }
        return attach;
    }

    /**
     * Stores the attachment value (1, 2, or 3 for both).
     */
    public void setAttach(int a) {
        attach = a;
    }

    /**
     * Stores the attachment value and sets the attach parent S-group.
     */
    public void setAttach(int a, Sgroup sg) {
        attach = a;
        attachParentSgroup = sg;
    }

    /**
     * Returns the stored attachment value, as it was set, read or copied, whatever the attach
     * parent S-group holds.
     */
    public int getAttachFromExtraAtomProp() {
        return attach;
    }

    /**
     * Returns the S-group this atom is attached through, or null.
     */
    public Sgroup getAttachParentSgroup() {
        return attachParentSgroup;
    }

    /**
     * Sets the S-group this atom is attached through.
     */
    public void setAttachParentSgroup(Sgroup sg) {
        attachParentSgroup = sg;
    }

    // ----- labels and other data -----

    /**
     * Returns the alias string, or null.
     */
    public String getAliasstr() {
        return aliasstr;
    }

    /**
     * Sets the alias string.
     */
    public void setAliasstr(String s) {
        aliasstr = s;
    }

    /**
     * Returns the extra label, or null.
     */
    public String getExtraLabel() {
        return extraLabel;
    }

    /**
     * Sets the extra label.
     */
    public void setExtraLabel(String s) {
        extraLabel = s;
    }

    /**
     * Removes the extra label.
     */
    public void clearExtraLabel() {
        extraLabel = null;
    }

    /**
     * Returns the colour of the extra label.
     */
    public long getExtraLabelColor() {
        return extraLabelColor;
    }

    /**
     * Returns the set sequence number of the extra label.
     */
    public int getExtraLabelSetSeq() {
        return extraLabelSetSeq;
    }

    /**
     * Returns the set sequence number.
     */
    public int getSetSeq() {
        return setSeq;
    }

    /**
     * Sets the set sequence number.
     */
    public void setSetSeq(int s) {
        setSeq = s;
    }

    /**
     * Returns the residue type, in the form of {@link #residueTypeOf(String)}.
     */
    public int getResidueType() {
        return residueType;
    }

    /**
     * Returns the residue sequence number.
     */
    public int getResidueSeq() {
        return residueSeq;
    }

    /**
     * Returns the residue atom id.
     */
    public int getResidueAtomId() {
        return residueAtomId;
    }

    /**
     * Returns the live map of the atom's own properties, created on first use.
     */
    public Map<String, Object> propertySet() {
        if (properties == null) {
            properties = new HashMap<String, Object>();
        }
        return properties;
    }

    // ----- serialization -----

    /**
     * Writes the fields, then the bond list with the end this atom is of each bond (1 or 2, 0 for
     * neither), then the bicyclo stereo descriptors.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeInt(bondCount);
        for (int i = 0; i < bondCount; ++i) {
            MolBond b = bonds[i];
            out.writeObject(b);
            out.writeByte(b.theAtom1 == this ? 1 : (b.theAtom2 == this ? 2 : 0));
        }
        int n = bicycloStereo != null ? bicycloStereo.length : 0;
        out.writeInt(n);
        for (int i = 0; i < n; ++i) {
            bicycloStereo[i].write(out);
        }
    }

    /**
     * Reads what {@link #writeObject} wrote and sets this atom as the end of its bonds.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        int n = in.readInt();
        for (int i = 0; i < n; ++i) {
            MolBond b = (MolBond) in.readObject();
            int end = in.readByte();
            if (end == 1) {
                b.theAtom1 = this;
            } else if (end == 2) {
                b.theAtom2 = this;
            }
            if (indexOf(b) < 0) {
                add(b);
            }
        }
        n = in.readInt();
        if (n > 0) {
            bicycloStereo = new BicycloStereoDescriptor[n];
            for (int i = 0; i < n; ++i) {
                bicycloStereo[i] = new BicycloStereoDescriptor();
                bicycloStereo[i].read(in, parentGraph);
            }
        }
    }
}
