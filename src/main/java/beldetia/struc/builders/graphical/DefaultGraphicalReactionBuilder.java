package beldetia.struc.builders.graphical;

import beldetia.core.builders.graphical.GraphicalObjectBuilder;
import beldetia.core.builders.graphical.GraphicalReactionBuilder;
import beldetia.struc.MDocument;
import beldetia.struc.RxnMolecule;
import beldetia.struc.builders.DefaultReactionBuilder;

/**
 * This class handles the creation of a graphical reaction. The creation is
 * always around a document object.
 *
 */
public class DefaultGraphicalReactionBuilder extends DefaultReactionBuilder implements GraphicalReactionBuilder<Integer, Integer> {

    /**
     * Constructs a new DefaultGraphicalReactionBuilder object and binds it to
     * the given document.
     *
     * @param document the document object the builder object is linked to.
     */
    public DefaultGraphicalReactionBuilder(MDocument document) {
        super(document);
    }

    /**
     * Constructs the goal by performing a valenceCheck and returning the
     * reactionholder object. After the construction no further modification
     * can be made to the reactionholder.
     *
     * @return the newly constructed reactionholder object.
     */
    @Override
    public RxnMolecule construct() {
        // The reaction can be constructed only once. After that, this method and
        // createGraphicalBuilder() throw.
        if (isConstructed) {
            throw new IllegalStateException("The reaction has already been constructed. There is no possibility to change it further");
        }
        // The flag is set before valenceCheck(), so if the check throws the builder still counts
        // as constructed.
        isConstructed = true;
        rxnMol.valenceCheck();
        return rxnMol;
    }

    /**
     * Creates a graphical object builder for the reaction arrow. If the
     * reaction has no document yet, a document is created for it. The arrow
     * is set on the reaction when the add method of the returned builder is
     * called.
     *
     * @return an object containing the interface for constructing the
     * reaction arrow of the reaction.
     */
    @Override
    public DefaultGraphicalObjectBuilder createGraphicalBuilder() {
        if (isConstructed) {
            throw new IllegalStateException("The reaction has already been constructed. There is no possibility to change it further");
        }
        // The document is created for rxnMol and is not kept here. A document that already exists
        // is left in place.
        if (rxnMol.getDocument() == null) {
            new MDocument(rxnMol);
        }
        // The arrow is set on the reaction only when add() is called on the returned builder. Each
        // call returns a fresh builder.
        return new DefaultGraphicalObjectBuilder(rxnMol, GraphicalObjectBuilder.GraphicalObjects.REACTIONARROW);
    }
}
