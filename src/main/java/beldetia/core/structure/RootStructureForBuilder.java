package beldetia.core.structure;

/**
 * This is a directive interface for {@link beldetia.core.builders.MarkushStructureBuilder}.
 * Structures implementing it can be given as the root structure of a Markush structure.
 */
public interface RootStructureForBuilder {

}
