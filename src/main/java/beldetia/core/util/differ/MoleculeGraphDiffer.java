/*
 * Compares two molecule graphs and reports only the first difference it finds. The checks run in a
 * fixed order: name, dimension, bond count, atom count, atoms, bonds, properties, double-bond
 * stereo, parity, ligand order, link nodes and the attached document. Each check is switched by
 * its own flag, which the ignore methods clear. The diff method wraps the single result of
 * diffStopFirst in a list, and equals treats a null result as a match. Atom, bond and document
 * attributes are compared by pluggable differs that are created lazily with defaults when none
 * were set. Atoms and bonds are paired by position, so the same structure numbered differently
 * counts as different.
 */
package beldetia.core.util.differ;

import static beldetia.core.util.differ.DifferUtils.getAttributeDifferenceString;

import beldetia.common.util.ArrayTools;
import beldetia.struc.MProp;
import beldetia.struc.MPropertyContainer;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.MoleculeGraph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/*
 * MoleculeGraphDiffer: Diff two molecule graphs (beldetia.struc.MoleculeGraph)
 */
class MoleculeGraphDiffer implements Differ {

    // check name differences
    private boolean checkName = true;
    // check difference in discrete dimension flag
    private boolean checkDimension = true;
    // check different bond count
    private boolean checkBondCount = true;
    // check difference in atom count
    private boolean checkAtomCount = true;
    // check difference in atoms
    private boolean checkAtoms = true;
    // check difference in bonds
    private boolean checkBonds = true;
    // check difference in bond direction (atom indices) not the atom attributes
    private boolean checkBondDirection = true;
    // check difference in properties
    private boolean checkProperties = true;
    // check difference in bond stereo (double bonds only)
    private boolean checkDBStereo = true;
    // check difference in parity
    private boolean checkParity = true;
    // check marvin ligand order
    private boolean checkLigandOrder = true;
    // check link nodes
    private boolean checkLinkNode = true;
    // check MDocument
    private boolean checkDocument = true;

    // atom differ used here
    protected AtomDiffer atomDiffer = null;
    // bond differ used here
    private BondDiffer bondDiffer = null;
    // MDocument differ used here
    private MDocumentDiffer documentDiffer = null;

    /**
     * Leaves every check enabled and all three helper differs null, so the getters create defaults
     * on first use.
     */
    MoleculeGraphDiffer() {
    }

    /**
     * Copies only the check flags. The atom, bond and document differs are not taken over, so the
     * new instance uses defaults unless they are set again.
     */
    protected MoleculeGraphDiffer(final MoleculeGraphDiffer differ) {
        this.checkName = differ.checkName;
        this.checkDimension = differ.checkDimension;
        this.checkBondCount = differ.checkBondCount;
        this.checkAtomCount = differ.checkAtomCount;
        this.checkAtoms = differ.checkAtoms;
        this.checkBonds = differ.checkBonds;
        this.checkBondDirection = differ.checkBondDirection;
        this.checkProperties = differ.checkProperties;
        this.checkDBStereo = differ.checkDBStereo;
        this.checkParity = differ.checkParity;
        this.checkLigandOrder = differ.checkLigandOrder;
        this.checkLinkNode = differ.checkLinkNode;
        this.checkDocument = differ.checkDocument;
    }
    
    /**
     * Any of the three differs may be null and is then replaced lazily by its getter. All check
     * flags keep their default value of true.
     */
    MoleculeGraphDiffer(final AtomDiffer atomDiffer, 
            final BondDiffer bondDiffer, final MDocumentDiffer documentDiffer) {
        this.atomDiffer = atomDiffer;
        this.bondDiffer = bondDiffer;
        this.documentDiffer = documentDiffer;
    }

    /**
     * The default is created once and kept in the field, so later calls reuse it. A differ set
     * through setAtomDiffer or the constructor is used instead.
     */
    protected AtomDiffer getAtomDiffer() {
        if (atomDiffer == null) {
            atomDiffer = new DefaultAtomDiffer();
        }
        return atomDiffer;
    } 

    protected BondDiffer getBondDiffer() {
        if (bondDiffer == null) {
            bondDiffer = new DefaultBondDiffer();
        }
        return bondDiffer;
    }

    protected MDocumentDiffer getDocumentDiffer() {
        if (documentDiffer == null) {
            documentDiffer = new MDocumentDiffer();
        }
        return documentDiffer;
    }

    /**
     * Each ignore method stores the negation of its argument, so passing true turns the check off
     * and false turns it back on.
     */
    protected void ignoreName(final boolean b) {
        this.checkName = !b;
    }
    
    protected void ignoreDimension(final boolean b) {
        this.checkDimension = !b;
    }
    
    protected void ignoreBondCount(final boolean b) {
        this.checkBondCount = !b;
    }
    
    protected void ignoreAtomCount(final boolean b) {
        this.checkAtomCount = !b;
    }
    
    protected void ignoreAtoms(final boolean b) {
        this.checkAtoms = !b;
    }
    
    /**
     * This flag also controls the per-atom bond index comparison inside compareAtoms, not only the
     * bond loop.
     */
    protected void ignoreBonds(final boolean b) {
        this.checkBonds = !b;
    }
    
    /**
     * Bond direction is only consulted inside compareBonds, so it has no effect while bond
     * checking is off.
     */
    protected void ignoreBondDirection(final boolean b) {
        this.checkBondDirection = !b;
    }
    
    protected void ignoreProperties(final boolean b) {
        this.checkProperties = !b;
    }
    
    protected void ignoreDoubleBondStereo(final boolean b) {
        this.checkDBStereo = !b;
    }
    
    protected void ignoreParity(final boolean b) {
        this.checkParity = !b;
    }
    
    protected void ignoreLigandOrder(final boolean b) {
        this.checkLigandOrder = !b;
    }
    
    protected void ignoreLinkNode(final boolean b) {
        this.checkLinkNode = !b;
    }
    
    protected void ignoreDocument(final boolean b) {
        this.checkDocument = !b;
    }

    protected void setSgroupDiffer(final SgroupDiffer sgroupDiffer) {
    }

    protected void setAtomDiffer(final AtomDiffer atomDiffer) {
        this.atomDiffer = atomDiffer;
    }

    protected void setBondDiffer(final BondDiffer bondDiffer){
        this.bondDiffer = bondDiffer;
    }

    protected void setMDocumentDiffer(final MDocumentDiffer documentDiffer){
        this.documentDiffer = documentDiffer;
    }

    @Override
    public Collection<DifferenceObject> diff(final MoleculeGraph mol1, final MoleculeGraph mol2) {
        final DifferenceObject difference = diffStopFirst(mol1, mol2);
        if (difference != null) {
            final List<DifferenceObject> result = new ArrayList<>();
            result.add(difference);
            return result;
        }
        // When the graphs match, the result is null rather than an empty collection.
        return null;
    }

    @Override
    public DifferenceObject diffStopFirst(final MoleculeGraph mol1, final MoleculeGraph mol2) {
        // If either graph is null a difference is returned, even when both are null; in that case
        // both reported values read "null".
        if (mol1 == null || mol2 == null) {
            return new SimpleDifference("moleculegraph", mol1 == null ? "null" : "not null", mol2 == null ? "null" : "not null");
        }
        // The later per-index loops walk the atom or bond count of mol1 and read mol2 at the same
        // index. These count checks and the atom and bond comparisons are what make those counts
        // equal beforehand.
        if (checkName && !compareName(mol1, mol2)) {
            return new SimpleDifference(mol1, mol2, getAttributeDifferenceString("molecule name", mol1.getName(), mol2.getName()));            
        }
        if (checkDimension && !compareDimension(mol1, mol2)) {
            return new SimpleDifference(mol1, mol2, getAttributeDifferenceString("molecule dimension", mol1.getDim(), mol2.getDim()));
        }
        if (checkBondCount && !compareBondCount(mol1, mol2)) {
            return new SimpleDifference(mol1, mol2, getAttributeDifferenceString("number of bonds", mol1.getBondCount(), mol2.getBondCount()));
        }
        if (checkAtomCount && !compareAtomCount(mol1, mol2)) {
            return new SimpleDifference(mol1, mol2, getAttributeDifferenceString("number of atoms", mol1.getAtomCount(), mol2.getAtomCount()));
        }
        if (checkAtoms) {
            final DifferenceObject difference = compareAtoms(mol1, mol2);
            if (difference != null) {
                return difference;
            }
        }
        if (checkBonds) {
            final DifferenceObject difference = compareBonds(mol1, mol2);
            if (difference != null) {
                return difference;
            }
        }
        if (checkProperties) {
            final DifferenceObject difference = compareProperties(mol1, mol2);
            if (difference != null) {
                return difference;
            }
        }
        if (checkDBStereo) {
            // Cis/trans information is always requested here (includeCT is true).
            final DifferenceObject difference = compareDBStereo(mol1, mol2, true);
            if (difference != null) {
                return difference;
            }
        }
        if (checkParity) {
            final DifferenceObject difference = compareParity(mol1, mol2);
            if (difference != null) {
                return difference;
            }
        }
        if (checkLigandOrder) {
            final DifferenceObject difference = compareLigandOrder(mol1, mol2);
            if (difference != null) {
                return difference;
            }
        }
        if (checkLinkNode) {
            final DifferenceObject difference = compareLinkNodes(mol1, mol2);
            if (difference != null) {
                return difference;
            }
        }
        if (checkDocument) {
            final DifferenceObject difference = compareDocument(mol1, mol2);
            if (difference != null) {
                return difference;
            }
        }
        return null;
    }

    @Override
    public boolean equals(final MoleculeGraph object1, final MoleculeGraph object2) {
        // Two graphs are equal exactly when the ordered check sequence finds no difference under
        // the current flags.
        return diffStopFirst(object1, object2) == null;
    }
    
    private DifferenceObject compareDocument(final MoleculeGraph object1, final MoleculeGraph object2) {
        // The document differ reports differences as a string; a null or empty string means the
        // documents match.
        String diff = getDocumentDiffer().diff(object1.getDocument(), object2.getDocument());
        if (diff != null && !diff.isEmpty()) {
            return new SimpleDifference(object1.getDocument(), object2.getDocument(), diff);
        }
        return null;
    }

    /**
     * Walks atoms by index. Where both atoms are link nodes, it compares the graph indices of
     * their two outer ligands and reports the first ligand's mismatch before the second's. For
     * example, if atom 3 has outer ligands at 2 and 5 in the first graph but 2 and 6 in the
     * second, the message for atomindex (3) shows 5 against 6.
     */
    private DifferenceObject compareLinkNodes(final MoleculeGraph object1, final MoleculeGraph object2) {
        for (int i = 0; i < object1.getAtomCount(); i++) {
            final MolAtom atom1 = object1.getAtom(i);
            final MolAtom atom2 = object2.getAtom(i);
            final boolean linkNode1 = atom1.isLinkNode();
            final boolean linkNode2 = atom2.isLinkNode();
            if (linkNode1 && linkNode2) {
                final int index1Ligand1 = getOuterLigandIdx(object1, atom1, 0);
                final int index1Ligand2 = getOuterLigandIdx(object1, atom1, 1);
                final int index2Ligand1 = getOuterLigandIdx(object2, atom2, 0);
                final int index2Ligand2 = getOuterLigandIdx(object2, atom2, 1);
                if (index1Ligand1 != index2Ligand1 || index1Ligand2 != index2Ligand2) {
                    if (index1Ligand1 != index2Ligand1) {
                        return new SimpleDifference(atom1, atom2, 
                                getAttributeDifferenceString("link nodes at atomindex (" + i + ")", 
                                index1Ligand1, index2Ligand1));
                    } else {
                        return new SimpleDifference(atom1, atom2, 
                                getAttributeDifferenceString("link nodes at atomindex (" + i + ")", 
                                index1Ligand2, index2Ligand2));
                    }
                }
            } else if (linkNode1 ^ linkNode2) {
                // The exclusive-or holds only when exactly one atom is a link node; atoms that are
                // link nodes in neither graph are skipped.
                return new SimpleDifference(atom1, atom2, 
                        getAttributeDifferenceString("atoms, either atom isn't link node at atomindex (" + i + ")", 
                        linkNode1, linkNode2));
            } 
        }
        return null;
    }

    /**
     * The value from getLinkNodeOuterAtom is used as a position in the atom's ligand list.
     * getLigand turns it into an atom and indexOf into a graph-wide index. Returns -1 for a
     * non-link-node or a negative outer position, so two atoms that both lack an outer ligand
     * compare equal.
     */
    private static int getOuterLigandIdx(final MoleculeGraph mol, final MolAtom atom, final int idx) {
        if (atom.isLinkNode() == false) {
            return -1;
        }
        final int outerAtomIndex = atom.getLinkNodeOuterAtom(idx);
        if (outerAtomIndex < 0) {
            return -1;
        }
        return mol.indexOf(atom.getLigand(outerAtomIndex));
    }

    /**
     * Checks only positions where both atoms are R-group atoms. Their bond counts must match
     * first. Then each ligand of the first atom is mapped by its index in the first graph to the
     * atom at the same index in the second graph, and the ligand order values on the two sides are
     * compared.
     */
    private DifferenceObject compareLigandOrder(final MoleculeGraph object1, final MoleculeGraph object2) {
        for (int i = 0; i < object1.getAtomCount(); i++) {
            final MolAtom atom1 = object1.getAtom(i);
            final MolAtom atom2 = object2.getAtom(i);
            if (atom1.getAtno() == MolAtom.RGROUP && atom2.getAtno() == MolAtom.RGROUP) {
                if (atom1.getBondCount() != atom2.getBondCount()) {
                    return new SimpleDifference(atom1, atom2, getAttributeDifferenceString("ligand order", atom1.getBondCount(), atom2.getBondCount()));
                }
                for (int j = 0; j < atom1.getBondCount(); j++) {
                    final MolAtom ligand = atom1.getLigand(j);
                    // This index comes from object1 but is used on object2 to find the counterpart
                    // ligand by position.
                    final int atomIndex2 = object1.indexOf(ligand);
                    if (atom1.getLigandOrder(ligand) != atom2.getLigandOrder(object2.getAtom(atomIndex2))) {
                        return new SimpleDifference(atom1, atom2, getAttributeDifferenceString("ligand order", atom1, atom2));
                    }
                }
            }
        }
        return null;
    }

    /**
     * Compares, in turn, the property count, the key arrays and each value through MProp.equals.
     * Arrays.equals compares element by element, so the keys must also come back from getKeys in
     * the same order. A value mismatch reports the two property values, not the key.
     */
    private DifferenceObject compareProperties(final MoleculeGraph object1, final MoleculeGraph object2) {
        final MPropertyContainer props1 = object1.properties();
        final MPropertyContainer props2 = object2.properties();
        if (props1.size() != props2.size()) {
            return new SimpleDifference(object1, object2, getAttributeDifferenceString("number of properties", props1.size(), props2.size()));
        }
        final String[] keys1 = props1.getKeys();
        final String[] keys2 = props2.getKeys();
        if (!Arrays.equals(keys1, keys2)) {
            return new SimpleDifference(object1, object2, getAttributeDifferenceString("property keys", Arrays.toString(keys1), Arrays.toString(keys2)));
        }
        for (String key : keys1) {
            final MProp prop1 = props1.get(key);
            final MProp prop2 = props2.get(key);
            if (!prop1.equals(prop2)) {
                return new SimpleDifference(object1, object2, getAttributeDifferenceString("property values", prop1.getPropValue(), prop2.getPropValue()));
            }
        }
        return null;
    }

    /**
     * Compares the stereo parity of each atom index; the first mismatch is reported against the
     * whole molecules.
     */
    private DifferenceObject compareParity(final MoleculeGraph object1, final MoleculeGraph object2) {
        for (int i = 0; i < object1.getAtomCount(); i++) {
            final int parity1 = object1.getParity(i);
            final int parity2 = object2.getParity(i);
            if (parity1 != parity2) {
                return new SimpleDifference(object1, object2, getAttributeDifferenceString("molecule parity", parity1, parity2));
            }
        }
        return null;
    }
    
    /**
     * For each bond index, each graph computes a stereo value from its own bond and that bond's
     * stored reference atoms (getCTAtom1 and getCTAtom4). The bonds differ when the two integers
     * differ.
     */
    private DifferenceObject compareDBStereo(final MoleculeGraph object1, final MoleculeGraph object2, final boolean includeCT) {
        for (int i = 0; i < object1.getBondCount(); i++) {
            final MolBond bond1 = object1.getBond(i);
            final MolAtom ct11 = bond1.getCTAtom1();
            final MolAtom ct12 = bond1.getCTAtom4();
            final MolBond bond2 = object2.getBond(i);
            final MolAtom ct21 = bond2.getCTAtom1();
            final MolAtom ct22 = bond2.getCTAtom4();
            final int conf1 = object1.getStereo2(bond1, ct11, ct12, includeCT);
            final int conf2 = object2.getStereo2(bond2, ct21, ct22, includeCT);
            if (conf1 != conf2) {
                return new SimpleDifference(bond1, bond2, getAttributeDifferenceString("bond stereo at bond (" + i + ")", conf1, conf2));
            }
        }
        return null;
    }

    private static boolean compareDimension(final MoleculeGraph object1, final MoleculeGraph object2) {
        final int dim1 = object1.getDim();
        final int dim2 = object2.getDim();
        return (dim1 == dim2);
    }

    /**
     * If the bond counts differ, the first surplus bond is reported against null. For example,
     * with 5 bonds against 4, minCount is 4 and bond 4 of the first graph is reported. Otherwise
     * each index passes three checks in turn: end atoms, optional direction, then the bond differ.
     */
    private DifferenceObject compareBonds(final MoleculeGraph object1, final MoleculeGraph object2) {
        final int minCount = object1.getBondCount() < object2.getBondCount() ? object1.getBondCount() : object2.getBondCount();
        if (minCount < object1.getBondCount()) {
            return new SimpleDifference(object1.getBond(minCount), null, getAttributeDifferenceString("bonds", "not null", "null"));
        }
        if (minCount < object2.getBondCount()) {
            return new SimpleDifference(null, object2.getBond(minCount), getAttributeDifferenceString("bonds", "null", "not null"));
        }
        for (int i = 0; i < minCount; i++) {
            final MolBond bond1 = object1.getBond(i);
            final MolBond bond2 = object2.getBond(i);
            // compare atom pairs not atom attributes
            String compResult = compareEndAtoms(object1, object2, bond1, bond2);
            if (compResult != null && !compResult.isEmpty()) {
                return new SimpleDifference(bond1, bond2, compResult);
            }
            // same end atoms, check their order
            if (checkBondDirection && !compareBondDirection(object1, object2, bond1, bond2)) {
                return new SimpleDifference(bond1, bond2, getAttributeDifferenceString("bond direction", "("+bond1.getAtom1()+", "+bond1.getAtom2()+")", "("+bond2.getAtom1()+", "+bond2.getAtom2()+")"));
            }
            // Bond attributes are compared only after both end-atom checks pass, so a topology
            // mismatch is reported before any attribute mismatch.
            String diff = getBondDiffer().diff(bond1, bond2);
            if (diff != null && !diff.isEmpty()) {
                return new SimpleDifference(bond1, bond2, diff);
            }
        }
        return null;
    }

    /**
     * Accepts the same pair of atom indices in either orientation. Bonds 1-4 and 4-1 pass, while
     * 1-4 against 1-5 returns the message "1-4 != 1-5".
     */
    private static String compareEndAtoms(final MoleculeGraph object1, 
            final MoleculeGraph object2, final MolBond bond1, final MolBond bond2) {
        final MolAtom firstAtom1 = bond1.getAtom1();
        final MolAtom secondAtom1 = bond1.getAtom2();
        final MolAtom firstAtom2 = bond2.getAtom1();
        final MolAtom secondAtom2 = bond2.getAtom2();
        final int indexFirst1 = object1.indexOf(firstAtom1);
        final int indexSecond1 = object1.indexOf(secondAtom1);
        final int indexFirst2 = object2.indexOf(firstAtom2);
        final int indexSecond2 = object2.indexOf(secondAtom2);
        if ((indexFirst1 != indexFirst2 || indexSecond1 != indexSecond2)
                && ((indexFirst1 != indexSecond2 || indexSecond1 != indexFirst2))) {
            return indexFirst1 + "-" + indexSecond1 + " != " + indexFirst2 + "-" + indexSecond2;
        }
        return null;
    }

    /**
     * Requires the same orientation. Because compareEndAtoms has already matched the pair, a false
     * result here means the bond is reversed, for example 1-4 against 4-1.
     */
    private static boolean compareBondDirection(final MoleculeGraph object1, 
            final MoleculeGraph object2, final MolBond bond1, final MolBond bond2) {
        final MolAtom firstAtom1 = bond1.getAtom1();
        final MolAtom secondAtom1 = bond1.getAtom2();
        final MolAtom firstAtom2 = bond2.getAtom1();
        final MolAtom secondAtom2 = bond2.getAtom2();

        final int indexFirst1 = object1.indexOf(firstAtom1);
        final int indexSecond1 = object1.indexOf(secondAtom1);
        final int indexFirst2 = object2.indexOf(firstAtom2);
        final int indexSecond2 = object2.indexOf(secondAtom2);
        if (indexFirst1 != indexFirst2 || indexSecond1 != indexSecond2) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same surplus logic as compareBonds, reporting the first extra atom against null.
     * For each index the atom differ runs first; when bond checks are on, the graph indices of the
     * bonds attached to the atom are then compared.
     */
    private DifferenceObject compareAtoms(final MoleculeGraph object1, final MoleculeGraph object2) {
        final int minCount = object1.getAtomCount() < object2.getAtomCount() ? object1.getAtomCount() : object2.getAtomCount();
        if (minCount < object1.getAtomCount()) {
            return new SimpleDifference(object1.getAtom(minCount), null, getAttributeDifferenceString("atoms", "not null", "null"));
        }
        if (minCount < object2.getAtomCount()) {
            return new SimpleDifference(null, object2.getAtom(minCount), getAttributeDifferenceString("atoms", "null", "not null"));
        }
        for (int i = 0; i < minCount; i++) {
            final MolAtom atom1 = object1.getAtom(i);
            final MolAtom atom2 = object2.getAtom(i);
            final String diff = getAtomDiffer().diff(atom1, atom2);
            if (diff != null && !diff.isEmpty()) {
                return new SimpleDifference(atom1, atom2, "Different atoms at index (" + i + "): " + diff);
            }
            if (checkBonds) {
                final String bondIdxDiff = compareBondIdxes(object1, object2, atom1, atom2);
                if (bondIdxDiff != null && !bondIdxDiff.isEmpty()) {
                    return new SimpleDifference(atom1, atom2,
                            "Different bond indexes on atom " + i + " " + bondIdxDiff);
                }
            }
        }
        return null;
    }

    /**
     * Builds, for each atom, the graph-wide index of every attached bond, in the order the atom
     * lists its bonds. The message wraps each Arrays.toString result in extra brackets, for
     * example "[[0, 3]] != [[0, 4]]".
     */
    private static String compareBondIdxes(
            final MoleculeGraph object1, 
            final MoleculeGraph object2, 
            final MolAtom atom1, 
            final MolAtom atom2) {
        final int[] bondIdxes1 = new int[atom1.getBondCount()];
        for (int j = 0; j < atom1.getBondCount(); j++) {
            final MolBond bond = atom1.getBond(j);
            bondIdxes1[j] = object1.indexOf(bond);
        }
        final int[] bondIdxes2 = new int[atom2.getBondCount()];
        for (int j = 0; j < atom2.getBondCount(); j++) {
            final MolBond bond = atom2.getBond(j);
            bondIdxes2[j] = object2.indexOf(bond);
        }
        if (!ArrayTools.equalsArrays(bondIdxes1, bondIdxes2)) {
            return "[" + Arrays.toString(bondIdxes1) + "] != [" + Arrays.toString(bondIdxes2) + "]";
        }
        return null;
    }

    private static boolean compareAtomCount(final MoleculeGraph object1, final MoleculeGraph object2) {
        final int count1 = object1.getAtomCount();
        final int count2 = object2.getAtomCount();
        return count1 == count2;
    }

    private static boolean compareBondCount(final MoleculeGraph object1, final MoleculeGraph object2) {
        final int count1 = object1.getBondCount();
        final int count2 = object2.getBondCount();
        return count1 == count2;
    }

    /**
     * Both names null counts as equal and exactly one null as different; otherwise String.equals
     * decides, so the comparison is case-sensitive.
     */
    private static boolean compareName(final MoleculeGraph object1, final MoleculeGraph object2) {
        if ((object1.getName() == null && object2.getName() != null) 
                || (object1.getName() != null && object2.getName() == null)) {
            return false;
        } else if (object1.getName() == null && object2.getName() == null) {
            return true;
        }
        return object1.getName().equals(object2.getName());
    }
}
