package beldetia.core.calculations.clean;

import beldetia.struc.DPoint3;

/**
 * Finds the run of consecutive residues that share a line with a given residue, judging each by
 * its center and crosslink count.
 */
class ResidueAxisFinder {
    
    private static final double EPSILON = 1e-4;

    /**
     * <p>Finds the axis of the given <code>index</code>th residue of the given <code>seq</code> that has two following residues.</p>
     *  
     * @param seq the sequence that contains the residue whose axis is to be found
     * @param index specifies the residue whose axis is to be found
     * @param xdev the coordinate deviation for the crosslink-less residue
     * @return the found axis, or <code>null</code> if none is found
     */
    private static Axis getAxisWithTwoFollowers(CleanableSequence seq, int index, double xdev) {
        // Needs the residue and two followers; a negative index arises when findResiduesOnSameAxis
        // probes index-2 near the start.
        if (index<0 || seq.getResidueCount()-index<3) return null;

        CleanableResidue residue = seq.getResidue(index);
        CleanableResidue nextResidue = seq.getResidue(index+1);
        CleanableResidue nnextResidue = seq.getResidue(index+2);
        
        Axis axis = null;
        int axisIdx = 0;

        // Two residues of the triple with the same crosslink status define the axis, shifted by
        // -xdev when they are crosslinked; axisIdx is the third residue, tested below.
        if (residue.getCrosslinkCount() > 0 ) {
            if (nextResidue.getCrosslinkCount() > 0) {
                axis = new Axis(residue.getCenter(), nextResidue.getCenter());
                axis.translate(-xdev);
                axisIdx = index+2;
            } else if (nnextResidue.getCrosslinkCount() > 0) {
                axis = new Axis(residue.getCenter(), nnextResidue.getCenter());
                axis.translate(-xdev);
                axisIdx = index+1;
            } else {
                axis = new Axis(nextResidue.getCenter(), nnextResidue.getCenter());
                axisIdx = index;
            }
        } else {
            if (nextResidue.getCrosslinkCount() == 0) {
                axis = new Axis(residue.getCenter(), nextResidue.getCenter());
                axisIdx = index+2;
            } else if (nnextResidue.getCrosslinkCount() == 0) {
                axis = new Axis(residue.getCenter(), nnextResidue.getCenter());
                axisIdx = index+1;
            } else {
                axis = new Axis(nextResidue.getCenter(), nnextResidue.getCenter());
                axis.translate(-xdev);
                axisIdx = index;
            }
        }
        // The triple counts as one line only if that third residue fits the axis.
        if (isOnAxis(seq, axisIdx, axis, xdev)) {
            return axis;
        }
        return null;
    }
    
    /**
     * <p>Returns whether the given residue is placed on the given axis.</p>
     * 
     * @param seq the sequence that contains the given residue
     * @param index specifies the residue
     * @param axis the axis on which the residue could be
     * @param xdev the coordinate deviation for the crosslink-less residue
     * @return <code>true</code> if the residue is on this axis, <code>false</code> otherwise
     */
    private static boolean isOnAxis(CleanableSequence seq, int index, Axis axis, double xdev) {
        CleanableResidue residue = seq.getResidue(index);
        DPoint3 p = residue.getCenter();
        // Crosslinked residues must lie xdev from the axis, within EPSILON; others must satisfy
        // the line equation.
        if (residue.getCrosslinkCount() > 0) {
            return Math.abs(axis.getDistanceFromAxis(p)-xdev)<EPSILON;
        } else {
            return axis.isPointOnAxis(p);
        }
    }
    
    /**
     * <p>Finds the residues that are positioned after the given <code>index</code> one on the given <code>axis</code>.</p>
     * 
     * @param seq the sequence that contains the residues
     * @param index specifies the start position from which the residues of the given axis should be searched
     * @param axis the axis that contains these residues
     * @param xdev the coordinate deviation for the crosslink-less residue
     * @return the position of the last residue of a residue sequence that is on the given <code>axis</code>
     */
    private static int findFollowingResidues(CleanableSequence seq, int index, Axis axis, double xdev) {
        int maxIdx = seq.getResidueCount()-1;
        for (int i = index+1; i <= maxIdx; i++) {
            // Stops at the first residue off the axis, so a gap ends the run even if later
            // residues fit again.
            if (!isOnAxis(seq, i, axis, xdev)) return i-1;
        }
        return maxIdx;
    }
    
    /**
     * <p>Finds the residues that are positioned before the given <code>index</code> one on the given <code>axis</code>.</p>
     * 
     * @param seq the sequence that contains the residues
     * @param index specifies the start position from which the residues of the given axis should be searched
     * @param axis the axis that contains these residues
     * @param xdev the coordinate deviation for the crosslink-less residue
     * @return the position of the first residue of a residue sequence that is on the given <code>axis</code>
     */
    private static int findPrecedingResidues(CleanableSequence seq, int index, Axis axis, double xdev) {
        for (int i = index-1; i >= 0; i--) {
            // Mirror of findFollowingResidues; returns index itself when its neighbour is already
            // off the axis.
            if (!isOnAxis(seq, i, axis, xdev)) return i+1;
        }
        return 0;
    }

    /**
     * <p>Returns the first and last index of residues that are on the same axis as the residue, specified by the given <code>index</code> on the given <code>seq</code>.</p>
     * 
     * @param seq the sequence that contains the residues
     * @param index specifies the residue from which the other residues should be placed on the same axis
     * @param xdev the coordinate deviation for the crosslink-less residue
     * @return the first and last index of residues that are on the same axis as the residue, specified by the given <code>index</code> on the given <code>seq</code>
     */
    static AxisEndResidues findResiduesOnSameAxis(CleanableSequence seq, int index, double xdev) {
        
        int lineEndIndex = seq.getResidueCount();
        int lineStartIndex = 0;
        
        // check for a one- or two-element Axis
        Axis axis = getAxisWithTwoFollowers(seq, index-2, xdev);
        // The triple index-2..index is tried first, then index..index+2.
        if (axis == null) {
            axis = getAxisWithTwoFollowers(seq, index, xdev);
            if (axis == null) {
                // they are not on a common line
                lineStartIndex = index>0?index-1:0;
                // The fallback range is the residue and its direct neighbours, clamped to the
                // ends; a single-residue sequence yields (0, 0), which SequenceCleaner rejects.
                int lastIdx = seq.getResidueCount()-1;
                lineEndIndex = index<lastIdx?index+1:index;
                return new AxisEndResidues(lineStartIndex, lineEndIndex);
            }
        }
        
        // Both searches start from index itself, so the run always contains it even when the axis
        // came from the earlier triple.
        lineStartIndex = findPrecedingResidues(seq, index, axis, xdev);
        lineEndIndex = findFollowingResidues(seq, index, axis, xdev);
        return new AxisEndResidues(lineStartIndex, lineEndIndex);
    }
    
}
