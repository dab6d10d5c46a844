package beldetia.core.structure;

/**
 * This is a directive interface for {@link beldetia.core.builders.ReactionBuilder}.
 * Classes implementing it are the reactions that builder constructs.
 */
public interface ReactionForBuilder {

}
