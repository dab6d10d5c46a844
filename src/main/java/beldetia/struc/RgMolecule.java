package beldetia.struc;

import beldetia.core.structure.MarkushStructureForBuilder;

import java.util.ArrayList;

/**
 * A Markush structure: a root molecule with R-atoms and, for each R-group id, the member
 * molecules that can stand in its place, with the R-logic of each R-group. The root and the
 * members belong to this structure (it is their parent graph); {@link #getGraphUnion()} gives
 * all their atoms and bonds. The R-groups are kept in increasing id order.
 */
public class RgMolecule extends Molecule implements MarkushStructureForBuilder {

    private static final long serialVersionUID = 3591745873106282745L;

    private Molecule root;
    private ArrayList<Integer> rgroupIds = new ArrayList<Integer>();
    private ArrayList<ArrayList<Molecule>> members = new ArrayList<ArrayList<Molecule>>();
    private ArrayList<Integer> rlogics = new ArrayList<Integer>();
    private ArrayList<String> rlogicRanges = new ArrayList<String>();

    /**
     * Creates a structure with an empty root and no R-groups.
     */
    public RgMolecule() {
        setRoot(new Molecule());
    }

    /**
     * Returns the root structure.
     * @return the root
     */
    public Molecule getRoot() {
        return root;
    }

    /**
     * Sets the root structure. It becomes a part of this structure and its S-groups are
     * registered here.
     * @param m the root
     */
    public void setRoot(Molecule m) {
        if (root != null && root.parentGraph == this) {
            removeSgroupsOf(root);
            root.parentGraph = null;
        }
        root = m;
        m.parentGraph = this;
        addSgroupsOf(m);
        resetGrinvInParents();
    }

    /**
     * Adds a member to an R-group, creating the R-group if the id is new. The member becomes a
     * part of this structure and its S-groups are registered here.
     * @param id the R-group id
     * @param m the member molecule
     */
    public void addRgroup(int id, Molecule m) {
        int i = 0;
        while (i < rgroupIds.size() && rgroupIds.get(i).intValue() < id) {
            i++;
        }
        if (i == rgroupIds.size() || rgroupIds.get(i).intValue() != id) {
            rgroupIds.add(i, Integer.valueOf(id));
            members.add(i, new ArrayList<Molecule>());
            rlogics.add(i, Integer.valueOf(0));
            rlogicRanges.add(i, ">0");
        }
        members.get(i).add(m);
        m.parentGraph = this;
        addSgroupsOf(m);
        resetGrinvInParents();
    }

    /**
     * Returns the number of R-groups.
     * @return the count
     */
    public int getRgroupCount() {
        return rgroupIds.size();
    }

    /**
     * Returns the id of an R-group.
     * @param i the R-group index
     * @return the id
     */
    public int getRgroupId(int i) {
        return rgroupIds.get(i).intValue();
    }

    /**
     * Returns the number of members of an R-group.
     * @param i the R-group index
     * @return the count
     */
    public int getRgroupMemberCount(int i) {
        return members.get(i).size();
    }

    /**
     * Returns a member of an R-group.
     * @param i the R-group index
     * @param j the member index
     * @return the member
     */
    public Molecule getRgroupMember(int i, int j) {
        return members.get(i).get(j);
    }

    /**
     * Returns the R-logic word of an R-group: bit 31 means rest hydrogen; bit 15 marks an
     * if-then condition, with the id of the R-group required in bits 16 to 30. It is 0 by
     * default.
     * @param i the R-group index
     * @return the logic word
     */
    public int getRlogic(int i) {
        return rlogics.get(i).intValue();
    }

    /**
     * Sets the R-logic word of an R-group.
     * @param i the R-group index
     * @param logic the logic word, see {@link #getRlogic}
     */
    public void setRlogic(int i, int logic) {
        rlogics.set(i, Integer.valueOf(logic));
    }

    /**
     * Returns the occurrence range of an R-group, ">0" by default.
     * @param i the R-group index
     * @return the range
     */
    public String getRlogicRange(int i) {
        return rlogicRanges.get(i);
    }

    /**
     * Sets the occurrence range of an R-group, for example "1-3" or "&gt;2".
     * @param i the R-group index
     * @param range the range
     */
    public void setRlogicRange(int i, String range) {
        rlogicRanges.set(i, range);
    }

    /**
     * Empty when the root and every member are empty.
     */
    public boolean isEmpty() {
        return super.isEmpty() && root.isEmpty() && RxnMolecule.allEmpty(members);
    }

    /**
     * Returns the union of the atoms and bonds of the root and of the members.
     */
    public MoleculeGraph getGraphUnion() {
        return getGraphUnionAsSelection();
    }

    /**
     * Adds the atoms and bonds of the root and of every member to a selection.
     */
    public void addAtomsAndBondsTo(SelectionMolecule g) {
        super.addAtomsAndBondsTo(g);
        root.addAtomsAndBondsTo(g);
        RxnMolecule.addAtomsAndBondsTo(members, g);
    }

    /**
     * Clones the structure with clones of its root and members and the same R-logic.
     */
    public Molecule cloneMolecule() {
        RgMolecule r = new RgMolecule();
        // The structure has no atoms of its own and its S-groups belong to its parts, so only
        // its other data is copied here.
        clonelesscopy(r);
        r.setRoot(root.cloneMolecule());
        for (int i = 0; i < members.size(); i++) {
            for (int j = 0; j < members.get(i).size(); j++) {
                r.addRgroup(getRgroupId(i), members.get(i).get(j).cloneMolecule());
            }
            r.setRlogic(i, getRlogic(i));
            r.setRlogicRange(i, getRlogicRange(i));
        }
        return r;
    }
}
