package beldetia.core.structure;

/**
 * This is a directive interface for {@link beldetia.core.builders.MarkushStructureBuilder}.
 * Classes implementing it are the Markush structures that builder constructs.
 */
public interface MarkushStructureForBuilder {

}
