package beldetia.core.structure;

/**
 * This is a directive interface for {@link beldetia.core.builders.MoleculeBuilder} class.
 * Classes implementing this interface can be input to the builder 
 * (can be 'built' in the final {@link Molecule} object).
 */
public interface MoleculeForBuilder {

}
