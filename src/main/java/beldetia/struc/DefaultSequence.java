/*
 * Assembles residues into one Molecule as a chain of contracted superatoms laid out in rows. Each
 * add checks the dimension and the attachment points, then places the superatom at the next layout
 * position. It then bonds the superatom to the previous residue's superatom through that residue's
 * second attachment point.
 */
package beldetia.struc;

import beldetia.core.SequenceBuildingException;
import beldetia.core.structure.Sequence;
import beldetia.struc.sgroup.AttachmentPoint;
import beldetia.struc.sgroup.SgroupAtom;
import beldetia.struc.sgroup.SuperatomSgroup;

import java.util.List;

/**
 *
 * A default sequence implementation built from residue superatom sgroups.
 * <br><br>
 */
public class DefaultSequence implements Sequence<Molecule, SuperatomSgroup> {

    private final Molecule molecule;
    private int residueCount = 0;
    /**
     * Layout cursor of the last placed residue; direction is +1 or -1 and flips at each row
     * change.
     */
    private double x;
    private double y;
    private int direction = 1;
    private SgroupAtom prevResidue = null;

    public DefaultSequence() {
        molecule = new Molecule();
    }

    @Override
    public void add(SuperatomSgroup residue) {
        boolean firstResidue = residueCount == 0;
        if (firstResidue) {
            // The first residue fixes the molecule's dimension, so it passes the check below
            // unless contracting changes the dimension.
            molecule.setDim(residue.getSgroupGraph().getDim());
        }
        residue.contract(0);

        // When this throws, the residue is already contracted but nothing has been added to the
        // molecule, and the layout has not moved on.
        if (residue.getSgroupGraph().getDim() != molecule.getDim()) {
            throw new SequenceBuildingException("The dimension of the residue doesn't match with the dimension of the molecule.");
        }
        SgroupAtom current = residue.getSuperAtom();
        if (firstResidue) {
            current.setXY(0, 0);
        } else {
            List<AttachmentPoint> currentAtachPoints = residue.getAttachmentPoints();
            List<AttachmentPoint> prevResAtachPoints = prevResidue.getSgroup().getAttachmentPoints();
            if (currentAtachPoints.size() != 0 && currentAtachPoints.get(0).getOrder() == 1) {
                // A previous residue is accepted if it has exactly one attachment point and that
                // point has order 2, or if its second attachment point has order 2.
                if (prevResAtachPoints.size() == 0 ||
                    (prevResAtachPoints.size() == 1 && prevResAtachPoints.get(0).getOrder() != 2) ||
                    (prevResAtachPoints.size() > 1 &&  prevResAtachPoints.get(1).getOrder() != 2)) {
                    throw new SequenceBuildingException("The last residue has no second attachment point to connect the residue.");
                }
            } else {
                throw new SequenceBuildingException("Residue has no first attachment point to connect to the sequence.");
            }

            // residueCount is the number of residues already placed. Every tenth step adds an
            // extra gap. On every sixtieth step both moves are undone, y drops 1.54 and direction
            // reverses, so the 61st residue sits directly below the 60th.
            x += 1.54 * direction;
            if (residueCount % 10 == 0) {
                x += 1.54 * direction;
            }
            if (residueCount % 60 == 0) {
                y -= 1.54;
                x -= 1.54 * 2 * direction;
                direction *= -1;
            }
            current.setXY(x, y);
        }

        molecule.add(current);
        if (prevResidue != null) {
            MolBond sb = new MolBond(prevResidue, current);
            molecule.add(sb);
            // Records the new bond as the crossing bond at the previous residue's attachment point
            // 2, the one checked above.
            prevResidue.getSgroup().setCrossingBond(2, sb);
        }
        prevResidue = current;
        residueCount++;
    }

    @Override
    public Molecule getStructure() {
        return molecule;
    }

    @Override
    public int getResidueCount() {
        return residueCount;
    }
}
