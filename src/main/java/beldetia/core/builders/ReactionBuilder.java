package beldetia.core.builders;

import beldetia.core.structure.ReactionForBuilder;

/**
 * <b>EXPERIMENTAL API:</b> This interface is intended for implementation by
 * creators of new molecule builders that support building Reactions.
 *
 * Instances of this interface are used to build {@link ReactionForBuilder}
 * objects.
 *
 * The implementations of this interface are not thread safe.
 *
 * @param <A> The atom class for the molecule under construction.
 * @param <B> The bond class for the molecule under construction.
 */
public interface ReactionBuilder<A, B> {

    /**
     * The enum represents the type of the components of the reaction.
     *
     * <br><table class="jd">
     * <thead><tr><th>Component</th><th>Description</th></tr></thead>
     * <tbody><tr><td>{@code REACTANT}</td><td>This component is a reactant.</td></tr>
     * <tr><td>{@code AGENT}</td><td>This component is a reaction agent.</td></tr>
     * <tr><td>{@code PRODUCT}</td><td>This component is a product.</td></tr>
     * </tbody></table>
     */
    enum ComponentType {
        /**
         * The constants are declared in reaction order, so sorting components by this type with
         * compareTo or an EnumMap puts reactants first, agents second and products last.
         * createComponentBuilder takes one of these for each component.
         */
        REACTANT, AGENT, PRODUCT
    }

    /**
     * Defines the type of the reaction represented by the
     * {@link ReactionForBuilder} constructed by this builder.
     *
     * <br><table class="jd">
     * <thead><tr><th>Type of the reaction</th><th>Description</th></tr></thead>
     * <tbody><tr><td>{@code DEFAULT}</td><td>Default type</td></tr>
     * <tr><td>{@code RETROSYNTHETIC}</td><td>The reaction is retrosynthetic.</td></tr>
     * <tr><td>{@code RESONANCE}</td><td>The reaction represents resonance structures.</td></tr>
     * <tr><td>{@code EQUILIBRIUM}</td><td>The reactants and products of the represented reaction
     * are in equilibrium.</td></tr>
     * </tbody></table>
     */
    enum ReactionType {
        /**
         * These four names match ReactionArrowType in GraphicalObjectBuilder one for one and in
         * the same order. A conversion by name() and valueOf, or by ordinal, therefore maps each
         * reaction type to its arrow type. This holds only while both lists change together.
         */
        DEFAULT, RETROSYNTHETIC, RESONANCE, EQUILIBRIUM
    }

    /**
     * Creates a new {@link MoleculeBuilder} that will be used to construct a
     * molecule belonging to the component with the given role.
     *
     * @param componentType The role of the component to which the molecule
     * belongs.
     * @return The newly created {@code MoleculeBuilder} object.
     */
    MoleculeBuilder<A, B> createComponentBuilder(ComponentType componentType);

    /**
     * Specifies the type of this reaction. For reaction types see
     * the description of {@link ReactionType}.
     *
     * @param reactionType The type of this reaction.
     */
    void setReactionType(ReactionType reactionType);

    /**
     * Creates a new {@code ReactionForBuilder} object. This new object
     * represents the reaction that is being constructed by this builder.
     *
     * @return The newly created {@code ReactionForBuilder} object.
     */
    ReactionForBuilder construct();
}
