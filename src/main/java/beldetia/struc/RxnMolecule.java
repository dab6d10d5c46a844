package beldetia.struc;

import beldetia.core.structure.ReactionForBuilder;
import beldetia.struc.graphics.MRArrow;

import java.util.ArrayList;
import java.util.Map;

/**
 * A reaction: reactant, product and agent molecules and the reaction arrow. The components
 * belong to the reaction (it is their parent graph) and own their atoms; the reaction itself
 * has no atoms, and {@link #getGraphUnion()} gives all atoms and bonds of the components. The
 * S-groups of the components are registered in the reaction too.
 */
public class RxnMolecule extends Molecule implements ReactionForBuilder {

    private static final long serialVersionUID = -1582618398446307212L;

    /** Component type of the reactants. */
    public static final int REACTANTS = 0;
    /** Component type of the products. */
    public static final int PRODUCTS = 1;
    /** Component type of the agents. */
    public static final int AGENTS = 2;

    private ArrayList<ArrayList<Molecule>> components = new ArrayList<ArrayList<Molecule>>();
    private MRArrow reactionArrow;

    /**
     * Creates an empty reaction.
     */
    public RxnMolecule() {
        for (int i = 0; i < 3; i++) {
            components.add(new ArrayList<Molecule>());
        }
    }

    /**
     * Adds a component. The reaction becomes its parent graph and takes over its S-groups.
     * @param m the component molecule
     * @param type {@link #REACTANTS}, {@link #PRODUCTS} or {@link #AGENTS}
     */
    public void addComponent(Molecule m, int type) {
        components.get(type).add(m);
        m.parentGraph = this;
        addSgroupsOf(m);
        resetGrinvInParents();
    }

    /**
     * Returns a component.
     * @param type {@link #REACTANTS}, {@link #PRODUCTS} or {@link #AGENTS}
     * @param i the index within the type
     * @return the component
     */
    public Molecule getComponent(int type, int i) {
        return components.get(type).get(i);
    }

    /**
     * Returns the number of components of a type.
     * @param type {@link #REACTANTS}, {@link #PRODUCTS} or {@link #AGENTS}
     * @return the count
     */
    public int getComponentCount(int type) {
        return components.get(type).size();
    }

    /**
     * Returns the reactants.
     * @return a new array of the reactants
     */
    public Molecule[] getReactants() {
        ArrayList<Molecule> r = components.get(REACTANTS);
        return r.toArray(new Molecule[r.size()]);
    }

    /**
     * Returns the reaction arrow.
     * @param create whether to create the arrow if there is none
     * @return the arrow, or null if there is none and create is false
     */
    public MRArrow getReactionArrow(boolean create) {
        if (reactionArrow == null && create) {
            reactionArrow = new MRArrow();
        }
        return reactionArrow;
    }

    /**
     * Sets the reaction arrow.
     * @param a the arrow
     */
    public void setReactionArrow(MRArrow a) {
        reactionArrow = a;
    }

    /**
     * Returns the logic of a multi-step reaction, arrow to sub-reaction. This reaction has one
     * step.
     * @return null
     */
    public Map getMSLogic() {
        return null;
    }

    public boolean isReaction() {
        return true;
    }

    public boolean canBeReactionComponent() {
        return false;
    }

    /**
     * Empty when no component has atoms.
     */
    public boolean isEmpty() {
        return super.isEmpty() && allEmpty(components);
    }

    /**
     * Tells whether every molecule in the lists is empty.
     * @param lists lists of molecules
     * @return true if none has anything
     */
    static boolean allEmpty(ArrayList<ArrayList<Molecule>> lists) {
        for (int t = 0; t < lists.size(); t++) {
            for (int i = 0; i < lists.get(t).size(); i++) {
                if (!lists.get(t).get(i).isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the union of the components' atoms and bonds.
     */
    public MoleculeGraph getGraphUnion() {
        return getGraphUnionAsSelection();
    }

    /**
     * Adds the atoms and bonds of every component to a selection.
     */
    public void addAtomsAndBondsTo(SelectionMolecule g) {
        super.addAtomsAndBondsTo(g);
        addAtomsAndBondsTo(components, g);
    }

    /**
     * Adds the atoms and bonds of every molecule in the lists to a selection.
     * @param lists lists of molecules
     * @param g the selection
     */
    static void addAtomsAndBondsTo(ArrayList<ArrayList<Molecule>> lists, SelectionMolecule g) {
        for (int t = 0; t < lists.size(); t++) {
            for (int i = 0; i < lists.get(t).size(); i++) {
                lists.get(t).get(i).addAtomsAndBondsTo(g);
            }
        }
    }

    /**
     * Clones the reaction with clones of its components and of its arrow.
     */
    public Molecule cloneMolecule() {
        RxnMolecule r = new RxnMolecule();
        // The reaction has no atoms of its own and its S-groups belong to the components, so
        // only its other data is copied here.
        clonelesscopy(r);
        for (int t = 0; t < components.size(); t++) {
            for (int i = 0; i < components.get(t).size(); i++) {
                r.addComponent(components.get(t).get(i).cloneMolecule(), t);
            }
        }
        if (reactionArrow != null) {
            r.reactionArrow = (MRArrow) reactionArrow.clone();
        }
        return r;
    }
}
