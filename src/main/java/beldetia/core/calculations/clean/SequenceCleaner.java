package beldetia.core.calculations.clean;

import beldetia.struc.DPoint3;
import beldetia.struc.MDocument;
import beldetia.struc.MPoint;
import beldetia.struc.graphics.MEllipse;

import java.awt.Color;

/**
 * Moves residue centers through setCenter around a residue whose line, as found by
 * ResidueAxisFinder, overlaps other residues.
 */
public class SequenceCleaner {
    private final double EPSILON = 1e-4;
    private double xdev = 0;
    /**
     * Target center distance that getOffset restores between a zero-backbone line and its
     * neighbours.
     */
    private double default_gap = 1.54;

    /**
     * <p>Sets the coordinate deviation for a crosslink-less residue. A tetrapeptide can be switched between two states,
     * one of them has no crosslink and residue #1 is coordinate 0 and residue #4 is coordinate 3, the other has a crosslink bond:
     * here residue #1 has coordinate 0, residue #2 has coordinate <code>xdev</code> and residue #4 has coordinate 3-<code>xdev</code>.
     * With <code>xdev=0</code>, this example behaves like a normal case, without the second state.</p>
     * 
     * @param xdev the coordinate deviation for the crosslink-less residue
     */
    public void setCrosslinkDeviation(double xdev) {
        this.xdev = xdev;
    }
    
    /**
     * <p>Adjusts position of residues, the <code>index</code>th residue is moved to the correct place.
     * Also causes residues that are on the {@link Axis}
     * with <code>index</code>th residue to alter their position.</p>
     *
     * @param seq the sequence to be cleaned
     * @param index index of the residue to be adjusted
     * @return always <code>true</code>
     * @throws IllegalArgumentException if the residues found on the axis do not form a valid range
     */
    public boolean adjustToResidue(CleanableSequence seq, int index) {

        AxisEndResidues endResidues = ResidueAxisFinder.findResiduesOnSameAxis(seq, index, xdev);
        int lineStartIndex = endResidues.start;
        int lineEndIndex = endResidues.end;
        ((SuperatomSgroupSequence)seq).getDoc();
        
        // end is inclusive, so a range must hold at least two residues.
        if (lineEndIndex <= lineStartIndex || lineEndIndex > seq.getResidueCount() ) {
            throw new IllegalArgumentException("Empty sequence defined.");
        }
        
        // Zero backbone length also covers contracted superatom residues, which report zero
        // deviations.
        if (seq.getResidue(index).getBackBoneDeviation() == 0) {
            // special bond with 0 backbone length
            // move them together
            if (!areAnyExpandedInLine(seq, endResidues)) {
                // Moves residues 0..start-1 together so residue start-1 sits default_gap from the
                // line start; the EPSILON check skips a negligible shift.
                DPoint3 buf = getOffset(seq, lineStartIndex-1, lineStartIndex);
                if (getLength(buf) > EPSILON) moveResidues(seq, 0, lineStartIndex, 1, buf);
                // Same for the block after the line, from end+1 to the last residue.
                buf = getOffset(seq, lineEndIndex+1, lineEndIndex);
                if (getLength(buf) > EPSILON) moveResidues(seq, lineEndIndex+1, seq.getResidueCount(), 1, buf);
            }
        } else {
            // regular case
            DPoint3 p1 = seq.getResidue(lineEndIndex).getCenter();
            DPoint3 p2 = seq.getResidue(lineStartIndex).getCenter();
            // getCenter returns a copy, so the residue stays in place; p1 points from the first to
            // the last residue of the line.
            p1.subtract(p2); // what we have to rotate
            if (isOverlapping(seq, index, p1)) {
                // position them
                moveResidues(seq, index, endResidues, p1);
            }
        }
        return true;
    }
    
    /**
     * Returns the shift that brings res1 to default_gap from res2: centers 3.0 apart give a 1.46
     * shift toward res2, and centers closer than default_gap give a shift away.
     */
    private DPoint3 getOffset(CleanableSequence seq, int idx1, int idx2) {
        if (idx1 < 0 || idx1 >= seq.getResidueCount()) return new DPoint3();
        CleanableResidue res1 = seq.getResidue(idx1);
        CleanableResidue res2 = seq.getResidue(idx2);
        DPoint3 p1 = res1.getCenter();
        DPoint3 p2 = res2.getCenter();
        double dist = p1.distance(p2);
        p2.subtract(p1); // offset that brings res1 to the default gap distance from res2
        scaleTo(p2, dist - default_gap);
        return p2;
    }
    
    /**
     * Half-open range: start is moved, end is not.
     */
    private void moveResidues(CleanableSequence seq, int start, int end, int step, DPoint3 delta) {
        for (int i = start; i < end; i += step) {
            CleanableResidue res = seq.getResidue(i);
            DPoint3 p = res.getCenter();
            p.add(delta);
            res.setCenter(p);
        }
    }
    
    private boolean areAnyExpandedInLine(CleanableSequence seq, AxisEndResidues endResidues) {
        for (int i = endResidues.start; i <= endResidues.end; i++) {
            if (seq.getResidue(i).getBackBoneDeviation() != 0) {
                return true;
            }
        }
        return false;
    }
    
    private void addCircle(DPoint3 p, Color color, MDocument doc) {
        addEllipse(new MPoint(p), 1, 1, color, doc);
    }
    
    private void addEllipse(MPoint p, double hr, double vr, Color color, MDocument doc) {
        MPoint p1 = new MPoint(p.getLocation().x - hr, p.getLocation().y - vr);
        MPoint p2 = new MPoint(p.getLocation().x + hr, p.getLocation().y + vr);
        MEllipse e = new MEllipse(p1, p2, color);
        doc.addObject(e);
    }
    
    private void moveResidues(CleanableSequence alreadyLined, int originatorIndex, 
            AxisEndResidues endIndices, DPoint3 originatorShift) {
        
        CleanableResidue originator = alreadyLined.getResidue(originatorIndex);
        DPoint3 cvShift = new DPoint3(-originatorShift.y, originatorShift.x, 0.0);
        
        // move all residues according to the position of <i>originatorIndex</i>
        for (int i = 0; i < alreadyLined.getResidueCount(); i++) {
            if (i == originatorIndex) {
                // this is the moving one
                // nothing to do
            } else {
                // there are apex at both sides (left and right)
                CleanableResidue toShift = alreadyLined.getResidue(i);
                DPoint3 coord = toShift.getCenter();
                coord.subtract(originator.getCenter());
                DPoint3 cross = DPoint3.cross(coord, originatorShift);
                double _cross = cross.z;
                // A negative z means the residue lies counterclockwise of the line direction, the
                // side cvShift points to; it moves further out by the upper deviation, the other
                // side by the lower one.
                if (_cross < -EPSILON) {
                    // the originator is below and has an apex that is above
                    scaleTo(cvShift, originator.getUpperDeviation());
                    DPoint3 p = toShift.getCenter();
                    p.add(cvShift);
                    toShift.setCenter(p);
                    
                } else if (_cross > EPSILON) {
                    // apex is below
                    scaleTo(cvShift, originator.getLowerDeviation());
                    DPoint3 p = toShift.getCenter();
                    p.subtract(cvShift);
                    toShift.setCenter(p);
                } else {
                    // collinear, flip the direction or not depending on the current position
                    double scalarProduct = dotProduct(originatorShift, coord);
                    // scaleTo rescales originatorShift in place, so later iterations use a vector
                    // of half the backbone length.
                    scaleTo(originatorShift, originator.getBackBoneDeviation()/2);
                    DPoint3 movedCenter = toShift.getCenter();
                    // Collinear residues ahead of the originator move further ahead; those behind,
                    // or at the same center, move back.
                    if (scalarProduct>0) {
                        movedCenter.add(originatorShift);
                    } else {
                        movedCenter.subtract(originatorShift);
                    }
                    toShift.setCenter(movedCenter);
                }
            }
        }
    }
    
    private boolean isOverlapping(CleanableSequence seq, int index, DPoint3 rotation) {
        // overlapping is checked by testing whether any point of the other hulls is inside this residue's hull
        DPoint3[] hull = seq.getResidue(index).getBoundingPoints();
        // Contracted residues return a single point, so they never count as overlapping from their
        // own side.
        if (hull.length < 4) {
            return false;
        }
        
        for (int i = 0; i < seq.getResidueCount(); i++) {
            if (i != index) {
                DPoint3[] otherHull = seq.getResidue(i).getBoundingPoints();
                for (DPoint3 point : otherHull) {
                    if (pointInsidePolygon(hull, point)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    // even-odd ray casting test
    private static boolean pointInsidePolygon(DPoint3[] hull, DPoint3 point) {
        int i, j;
        boolean result = false;
        // Only edges straddling the point's y are counted; the straddle test excludes horizontal
        // edges, so the division never sees a zero denominator.
        for (i = 0, j = hull.length - 1; i < hull.length; j = i++) {
            if ((hull[i].y > point.y) != (hull[j].y > point.y) &&
                (point.x < (hull[j].x - hull[i].x) / (hull[j].y-hull[i].y) * (point.y - hull[i].y) + hull[i].x)) {
                result = !result;
            }
        }
        return result;
    }
    
    private double dotProduct(DPoint3 p1, DPoint3 p2) {
        return p1.x * p2.x + p1.y * p2.y + p1.z * p2.z;
    }

    /**
     * A negative length reverses the vector; a zero vector gives NaN components.
     */
    private void scaleTo(DPoint3 vector, double length) {
        double scaler = length/getLength(vector);
        vector.x *= scaler;
        vector.y *= scaler;
        vector.z *= scaler;
    }
    
    private double getLength(DPoint3 coord) {
        return Math.sqrt(coord.x*coord.x+coord.y*coord.y+coord.z*coord.z);
    }
    
}
