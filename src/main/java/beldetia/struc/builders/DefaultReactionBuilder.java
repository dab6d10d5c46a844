package beldetia.struc.builders;

import beldetia.core.builders.MoleculeBuilder;
import beldetia.core.builders.ReactionBuilder;
import beldetia.core.structure.ReactionForBuilder;
import beldetia.struc.MDocument;
import beldetia.struc.Molecule;
import beldetia.struc.RxnMolecule;
import beldetia.struc.graphics.MChemicalStruct;

/**
 * Builds one RxnMolecule. Each component builder adds its molecule to the reaction when it is
 * created. construct() may be called only once; afterwards every method throws
 * IllegalStateException.
 */
public class DefaultReactionBuilder implements ReactionBuilder<Integer, Integer> {

    /** The reaction under construction. */
    protected RxnMolecule rxnMol;

    /** Set by construct(). */
    protected boolean isConstructed = false;

    /**
     * Creates a builder of a new reaction without a document.
     */
    public DefaultReactionBuilder() {
        rxnMol = new RxnMolecule();
    }

    /**
     * Creates a builder of a new reaction placed in the given document: it becomes the main
     * structure of an empty document, and is added beside the others otherwise.
     *
     * @param doc the document
     */
    public DefaultReactionBuilder(MDocument doc) {
        rxnMol = new RxnMolecule();
        if (doc.getMainMoleculeGraph().isEmpty()) {
            doc.setMainMoleculeGraph(rxnMol);
        } else {
            doc.addObject(new MChemicalStruct(rxnMol));
        }
    }

    private void checkConstructed() {
        if (isConstructed) {
            throw new IllegalStateException("The reaction has already been constructed. There is no possibility to change it further");
        }
    }

    /**
     * Creates a builder of a new component molecule of the given role; the molecule is added to
     * the reaction at once.
     *
     * @param t the role of the component
     * @return the builder of the component molecule
     */
    @Override
    public MoleculeBuilder<Integer, Integer> createComponentBuilder(ReactionBuilder.ComponentType t) {
        checkConstructed();
        Molecule component = new Molecule();
        switch (t) {
            case REACTANT:
                rxnMol.addComponent(component, RxnMolecule.REACTANTS);
                break;
            case PRODUCT:
                rxnMol.addComponent(component, RxnMolecule.PRODUCTS);
                break;
            case AGENT:
                rxnMol.addComponent(component, RxnMolecule.AGENTS);
                break;
            default:
                throw new IllegalArgumentException("Unknown component type.");
        }
        return new DefaultMoleculeBuilder(component);
    }

    /**
     * Sets the type of the reaction arrow, creating the arrow if the reaction has none.
     *
     * @param t the reaction type
     */
    @Override
    public void setReactionType(ReactionBuilder.ReactionType t) {
        checkConstructed();
        // The arrow's codes: 0 default, 1 resonance, 2 retrosynthetic, 3 equilibrium.
        switch (t) {
            case DEFAULT:
                rxnMol.getReactionArrow(true).setType(0);
                break;
            case RESONANCE:
                rxnMol.getReactionArrow(true).setType(1);
                break;
            case RETROSYNTHETIC:
                rxnMol.getReactionArrow(true).setType(2);
                break;
            case EQUILIBRIUM:
                rxnMol.getReactionArrow(true).setType(3);
                break;
            default:
                throw new IllegalArgumentException("Unknown reaction type.");
        }
    }

    /**
     * Finishes the reaction: checks the valences and returns it.
     *
     * @return the reaction
     */
    @Override
    public ReactionForBuilder construct() {
        checkConstructed();
        isConstructed = true;
        rxnMol.valenceCheck();
        return rxnMol;
    }
}
