package beldetia.core.builders;

/**
 * The "entry point" interface for constructing structures.
 *
 * The implementations of this interface are not thread safe.
 *
 * @param <A> Atom class of the structures constructed by the builders
 *        that can be created by the builder factory.
 * @param <B> Bond class of the structures constructed by the builders
 *        that can be created by the builder factory.
 */
public interface StructureBuilderFactory<A, B> {
    /**
     * Creates a new {@link MoleculeBuilder} that can be used to construct
     * molecules.
     *
     * @return A newly created {@link MoleculeBuilder} object.
     */
    MoleculeBuilder<A, B> createMoleculeBuilder();

    /**
     * Creates a new {@link AbbreviationBuilder} that can be used to construct
     * abbreviations.
     *
     * @return A newly created {@link AbbreviationBuilder} object.
     */
    AbbreviationBuilder<A, B> createAbbreviationBuilder();


    /**
     * @return A new markush builder instance.
     */
    MarkushStructureBuilder<A, B> createMarkushStructureBuilder();

    /**
     * @return A new reaction builder instance.
     */
    ReactionBuilder<A, B> createReactionBuilder();
}
