package beldetia.core.builders;

import beldetia.core.structure.AbbreviationForBuilder;
import beldetia.core.structure.MoleculeForBuilder;
import beldetia.struc.BondType;
import beldetia.struc.SgroupType;

/**
 * <b>EXPERIMENTAL API:</b> This interface is intended for use by creators of new molecule builders.
 *
 * <p> If an implementation also implements the graphical extension of the
 * interface, then it can also be used to build "graphical
 * molecules", which can be contained in documents.
 *
 * Instances of the implementations of this interface are used to build
 * {@link MoleculeForBuilder} objects. The implementations of this interface
 * are not thread safe.
 *
 *
 *
 *
 * @param <A> The atom class for the molecule under construction.
 * @param <B> The bond class for the molecule under construction.
 */
public interface MoleculeBuilder<A, B> {

    /**
     * Creates a new {@link AtomBuilder} that will be used to build an atom
     * belonging to the given builder.
     *
     * @return The newly built {@link AtomBuilder}.
     */
    AtomBuilder<A> createAtomBuilder();

    /**
     * Creates a new {@link BondBuilder} that can be used to add a default
     * bond to the end atoms.
     *
     * @param atom One end atom of the bond.
     * @param otherAtom The other end atom of the bond.
     * @return The newly created {@link BondBuilder}.
     */
    BondBuilder<B> createBondBuilder(A atom, A otherAtom);

    /**
     * Creates a new {@link BondBuilder} that can be used to add a bond with
     * a type specified by the {@code type} parameter to the end atoms.
     *
     * @param atom One end atom of the bond.
     * @param otherAtom The other end atom of the bond.
     * @param type The type of the bond
     * @return The newly created {@link BondBuilder}.
     */
    BondBuilder<B> createBondBuilder(A atom, A otherAtom, int type);

    /**
     * Creates a new {@link BondBuilder} that can be used to add a default
     * bond to the end atoms.
     * This variant is intended to be used when one of the attached atoms does
     * not exist yet.
     *
     * @param root One end atom of the bond.
     * @param neighbourId This parameter is used to identify the other attached
     * atom.
     * @param newNeighbour The atom that holds the information needed to create
     * the other attached atom.
     * @param newNeighbourId The identifier of the new atom.
     * @return The newly created {@link BondBuilder}.
     */
    BondBuilder<B> createBondBuilder(A root, int neighbourId, A newNeighbour,
                                     int newNeighbourId);

    /**
     * Creates a new {@link AbbreviationAtomBuilder} that will be used to build
     * abbreviation atoms belonging to the given builder.
     *
     * @param abbreviation The abbreviation represented by the atoms.
     * @return The newly built {@link AbbreviationAtomBuilder}.
     */
    AbbreviationAtomBuilder<A> createAbbrevAtomBuilder(AbbreviationForBuilder<A> abbreviation);

    /**
     * Creates a new {@link ExpandedAbbreviationBuilder} that can be used to
     * build an expanded abbreviation.
     *
     * @return The newly created {@link ExpandedAbbreviationBuilder} object.
     */
    ExpandedAbbreviationBuilder<A, B> createExpandedAbbreviationBuilder();

    /**
     * Creates a new {@link SgroupBuilder} that will be used to construct an
     * SGroup to the given molecule.
     *
     * @param type The type of SGroup that will be added.
     * @return The newly created {@link SgroupBuilder} object.
     */
    SgroupBuilder<A> createSgroupBuilder(SgroupType type);

    /**
     * Creates a new {@code MoleculeForBuilder} object.
     *
     * @return The newly created {@code MoleculeForBuilder} object.
     */
    MoleculeForBuilder construct();

    /**
     * Creates a new {@link AttachedDataBuilder} for constructing a pseudo-atom
     * or attached data structure.
     *
     * @return The newly created {@link AttachedDataBuilder} object.
     */
    AttachedDataBuilder<A> createAttachedDataBuilder();

    /**
     * Sets the name of the molecule under construction.
     *
     * @param name The name of the molecule to be built.
     */
    void setName(String name);

    /**
     * Sets the ordering of the ligand atoms bonded to a given atom. This method
     *  should be used when the order of neighbouring atoms is not determined by
     *  the creation order of the bonds. This matters if the neighbouring atom
     * configuration determines the chirality of the central atom.
     *
     * @param center the atom whose neighbourhood order is defined
     * by {@code prevId} and {@code nextId}.
     * @param prevId identifies the neighbouring atom that is the predecessor of
     *               {@code nextId} according to the order of {@code center}.
     * @param nextId the neighbouring atom that is the successor of the atom
     *               identified by {@code prevId} according to the order of
     *               {@code center}.
     */
    void setLigandOrder(A center, int prevId, A nextId);

    /**
     * Adds an R-group attachment point.
     *
     * @param atom           the atom that will be attached to the attachment point.
     * @param rgroupLabel    R-group label.
     * @param bondType       the type of the bond between the attachment point and
     *                       its host atom.
     */
    void addRgroupAttachmentPoint(A atom, int rgroupLabel, BondType bondType);

    /**
     * Sets the enhanced stereo flag of the molecule under construction.
     *
     * @param bit The new value of the flag.
     */
    void setEnhancedStereo(boolean bit);
}
