/*
 * Builds a residue chain through a MoleculeBuilder: each add creates an abbreviation atom at the
 * prepared coordinates, bonds it to the previous residue, then advances the layout cursor.
 * getStructure asks the builder to construct the molecule.
 */
package beldetia.struc;

import beldetia.core.SequenceBuildingException;
import beldetia.core.builders.AbbreviationAtomBuilder;
import beldetia.core.builders.MoleculeBuilder;
import beldetia.core.structure.AbbreviationForBuilder;
import beldetia.core.structure.MoleculeForBuilder;
import beldetia.core.structure.Sequence;
import beldetia.struc.sgroup.NoFreeAttachmentPointException;

/**
 *
 * A sequence builder which uses a {@link beldetia.core.builders.MoleculeBuilder}
 * to create the sequence.
 * <br><br>
 *
 * @param <A> The atom reference
 * @param <B> The bond reference
 */
public class DefaultSequenceBuilder<A, B> implements Sequence<MoleculeForBuilder, AbbreviationForBuilder<A>> {

    private MoleculeBuilder<A, B> moleculeBuilder;
    private A lastResidueReference = null;
    private AbbreviationForBuilder<A> lastResidue = null;
    private int residueCount = 0;
    private double x = 0;
    private double y = 0;
    private int direction = 1;

    /**
     *
     * @param moleculeBuilder the used molecule builder to create the sequence
     */
    public DefaultSequenceBuilder(MoleculeBuilder<A, B> moleculeBuilder) {
        this.moleculeBuilder = moleculeBuilder;
    }

    @Override
    public void add(AbbreviationForBuilder<A> residue) {
        AbbreviationAtomBuilder residueAtomBuilder = moleculeBuilder.createAbbrevAtomBuilder(residue);
        residueAtomBuilder.setCoordinates(x, y);
        A currentReference = (A) residueAtomBuilder.add();
        if (lastResidueReference != null) {
            try {
                // When the previous residue is the first one and has a single attachment point,
                // the bond uses its point 1; otherwise it uses its point 2. The new residue
                // connects through point 1 in both cases.
                if (residueCount == 1 && this.lastResidue.getAttachmentPointCount() == 1) {
                    moleculeBuilder.createBondBuilder(lastResidueReference, 1, currentReference, 1).add();
                } else {
                    moleculeBuilder.createBondBuilder(lastResidueReference, 2, currentReference, 1).add();
                }
            } catch (NoFreeAttachmentPointException ex) {
                // On this path the atom is already added, but the last-residue fields, the count
                // and the coordinates are not updated, so the next add uses the same position and
                // the same previous residue.
                throw new SequenceBuildingException("Cannot connect the residue to the sequence, since there are no available "
                        + "free attachment points at the end of sequence or in the residue to add. Reidue is added to structure without connections.", ex);
            }
        }
        lastResidueReference = currentReference;
        this.lastResidue = residue;
        residueCount++;
        setNextCoordinates();
    }

    /**
     * Called after residueCount is incremented, and spaces residues the same way as
     * DefaultSequence. Example: after residue 10, x grows by 3.08, putting residue 11 at 16.94
     * instead of 15.40.
     */
    private void setNextCoordinates() {
        x += 1.54 * direction;
        if (residueCount % 10 == 0) {
            x += 1.54 * direction;
        }
        if (residueCount % 60 == 0) {
            y -= 1.54;
            x -= 1.54 * 2 * direction;
            direction *= -1;
        }
    }

    @Override
    public MoleculeForBuilder getStructure() {
        // Only the layout cursor is reset; residueCount and the last-residue fields keep their
        // values.
        x = 0;
        y = 0;
        direction = 1;
        return moleculeBuilder.construct();
    }

    @Override
    public int getResidueCount() {
        return residueCount;
    }
}
