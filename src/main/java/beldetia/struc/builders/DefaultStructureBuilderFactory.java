package beldetia.struc.builders;

import beldetia.core.builders.AbbreviationBuilder;
import beldetia.core.builders.MarkushStructureBuilder;
import beldetia.core.builders.MoleculeBuilder;
import beldetia.core.builders.ReactionBuilder;
import beldetia.core.builders.StructureBuilderFactory;

/**
 * The entry point for building structures without documents: each call gives a builder of a new
 * molecule, abbreviation, Markush structure or reaction.
 */
public class DefaultStructureBuilderFactory implements StructureBuilderFactory<Integer, Integer> {

    /**
     * Creates a builder of a new molecule.
     *
     * @return the molecule builder
     */
    @Override
    public MoleculeBuilder<Integer, Integer> createMoleculeBuilder() {
        return new DefaultMoleculeBuilder();
    }

    /**
     * Creates a builder of a new abbreviation.
     *
     * @return the abbreviation builder
     */
    @Override
    public AbbreviationBuilder<Integer, Integer> createAbbreviationBuilder() {
        return new DefaultAbbreviationBuilder();
    }

    /**
     * Creates a builder of a new Markush structure.
     *
     * @return the Markush structure builder
     */
    @Override
    public MarkushStructureBuilder<Integer, Integer> createMarkushStructureBuilder() {
        return new DefaultMarkushStructureBuilder();
    }

    /**
     * Creates a builder of a new reaction.
     *
     * @return the reaction builder
     */
    @Override
    public ReactionBuilder<Integer, Integer> createReactionBuilder() {
        return new DefaultReactionBuilder();
    }
}
