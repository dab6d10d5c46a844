package beldetia.struc.graphics;

import beldetia.struc.MObject;
import beldetia.struc.MoleculeGraph;

/**
 * A structure placed in a document beside its main structure, such as a second molecule or a
 * reaction.
 */
public class MChemicalStruct extends MObject {

    private static final long serialVersionUID = 1L;

    private MoleculeGraph graph;

    /**
     * Wraps a structure.
     *
     * @param m the structure
     */
    public MChemicalStruct(MoleculeGraph m) {
        graph = m;
    }

    /**
     * Returns the structure.
     *
     * @return the structure
     */
    public MoleculeGraph getMoleculeGraph() {
        return graph;
    }

    /**
     * Returns a copy holding a copy of the structure.
     *
     * @return the copy
     */
    @Override
    public MChemicalStruct clone() {
        MChemicalStruct s = (MChemicalStruct) super.clone();
        s.graph = (MoleculeGraph) graph.clone();
        return s;
    }
}
