/*
 * Compares two MObjects and reports the first attribute difference it finds as a text message, or
 * null when it finds none. diff rejects null and type mismatches, checks selection unless told to
 * ignore it, then picks a differ matching the runtime class of the first object. Each differ
 * extends the differ for the parent MObject class and calls super.diff before checking its own
 * attributes, so the most general attributes are always reported first. Polyline points and the
 * far end of an electron flow base point are compared by fresh factories, which recurse through
 * the same dispatch.
 */
package beldetia.core.util.differ;

import beldetia.struc.MObject;
import beldetia.struc.MPoint;
import beldetia.struc.MolAtom;
import beldetia.struc.graphics.MAssigner;
import beldetia.struc.graphics.MAtomSetPoint;
import beldetia.struc.graphics.MBracket;
import beldetia.struc.graphics.MEFlowBasePoint;
import beldetia.struc.graphics.MPolyline;
import beldetia.struc.graphics.MRArrow;
import beldetia.struc.graphics.MRectangle;
import beldetia.struc.graphics.MRoundedRectangle;

import java.awt.Color;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 
 * A non-public class to compare MObjects. If the classes of the 
 * compared MObjects do not match, a difference is reported without comparing the 
 * attributes. Selection differences are significant by default. It can be switched by 
 * {@link #ignoreSelection(boolean)}.
 */
class MObjectDifferFactory {

	/**
	 * Set by each non-null diff call to the differ chosen for that pair and reused by nothing
	 * else, so its value only reflects the latest call.
	 */
	protected MObjectDiffer differ;

	/**
	 * When true, diff skips the selection check; it starts as false and is changed only through
	 * ignoreSelection.
	 */
	protected boolean ignoreSelection;

	/**
	 * Default constructor does not ignore selection state
	 */
	public MObjectDifferFactory() {
		differ = null;
		ignoreSelection = false;
	}

	/**
	 * Ignore MObject#isSelected() field in comparison.
	 */
	public void ignoreSelection(boolean ignoreSelection) {
		this.ignoreSelection = ignoreSelection;
	}

	/**
	 * Returns the differences between the two specified MObjects. If the arguments are
	 * of different subclasses, immediately returns an non-empty (non-null) string.
	 * 
	 * @param m1
	 *            the first MObject
	 * @param m2
	 *            the second MObject
	 * @return differences between the two MOject or null if the two MObject are equal.
	 */
	String diff(final MObject m1, final MObject m2) {
		// Two nulls count as equal, while exactly one null is reported by the final else branch.
		if (m1 == null && m2 == null) {
			return null;
		}
		if ((m1 != null) && (m2 != null)) {
			// The type check runs before any cast below, so a pair such as MRectangle versus
			// MBracket yields a type message instead of a ClassCastException in a subclass differ.
			if (!compareType(m1, m2)) {
				return DifferUtils.getAttributeDifferenceString("mobject dynamic type", m1.getClass().getName(), m2.getClass().getName());
			}
			// Selection is checked before any attribute, so two selected-state mismatches hide
			// every other difference.
			if (!(ignoreSelection || compareSelection(m1, m2))) {
				return DifferUtils.getAttributeDifferenceString("selection", m1.isSelected(), m2.isSelected());
			}
			// The more specific checks sit inside the parent checks: MRArrow, MAssigner and
			// MRectangle are all reached only when the object is also an MPolyline, and MBracket
			// and MRoundedRectangle only when it is also an MRectangle.
			if (m1 instanceof MPolyline) {
				if (m1 instanceof MRArrow) {
					differ = new MRArrowDiffer();
				} else if (m1 instanceof MAssigner) {
					differ = new MAssignerDiffer();
				} else if (m1 instanceof MRectangle) {
					if (m1 instanceof MBracket) {
						differ = new MBracketDiffer();
					} else if (m1 instanceof MRoundedRectangle) {
						differ = new MRoundedRectangleDiffer();
					} else {
						differ = new MRectangleDiffer();
					}
				} else {
					differ = new MPolylineDiffer();
				}
			} else if (m1 instanceof MPoint) {
				if (m1 instanceof MAtomSetPoint) {
					differ = new MAtomSetPointDiffer();
				} else if (m1 instanceof MEFlowBasePoint) {
					differ = new MEFlowBasePointDiffer();
				} else {
					differ = new MPointDiffer();
				}
			} else {
				differ = new MObjectDiffer();
			}

			// Only m1 drives the choice, which is enough because compareType has already required
			// both objects to share one class.
			return differ.diff(m1, m2);

		} else {
			// The message says which side is null, for example m1 null and m2 present gives null
			// versus not null.
			return (m1 == null) ? DifferUtils.getAttributeDifferenceString("mobject", "null", "not null") : DifferUtils.getAttributeDifferenceString("mobject", "not null", "null");
		}
	}

	/**
	 * Comparison function to determine if the two specified MObjects are the same. In the
	 * current version the functionality is as same as the {@link #diff(MObject, MObject)}
	 * returns of null or not.
	 */
	boolean equals(final MObject m1, final MObject m2) {
		// Equality is defined purely as diff finding nothing, so any attribute diff ignores, such
		// as the location of an atom set point, never makes two objects unequal.
		return diff(m1, m2) == null;
	}

	/**
	 * Determines if the two specified MObjects are of the same classes
	 * by a comparison of the two class names.
	 * 
	 * @return true if the two MObject has the same dynamic types
	 */
	protected static boolean compareType(final MObject m1, final MObject m2) {
		// Only the runtime class names are compared here; fields are not looked at.
		if (m1.getClass().getName() != m2.getClass().getName()) {
			return false;
		}
		return true;
	}

	/**
	 * Compares the selection state of two MObjects.
	 * 
	 * @return true if the selection states are the same, false otherwise.
	 */
	protected boolean compareSelection(final MObject m1, final MObject m2) {
		if (m1.isSelected() == m2.isSelected()) {
			return true;
		}
		return false;
	}

	/**
	 * Private inner class to call all differ functions of super classes in proper order.
	 * This class should be subclassed for every subclass of MObject to implement
	 * attribute comparison of these classes
	 */
	private class MObjectDiffer {

		/**
		 * Holds the outcome of the last compare step; subclasses write their own step results into
		 * this same field after super.diff returns.
		 */
		protected String result;

		public MObjectDiffer() {
			result = null;
		}

		/**
		 * Colour, line colour and background are checked in that order, and the first mismatch is
		 * returned without checking the rest.
		 */
		public String diff(final MObject m1, final MObject m2) {
			result = compareColor(m1, m2);
			if (result != null) {
				return result;
			}
			result = compareLineColor(m1, m2);
			if (result != null) {
				return result;
			}
			result = compareBackground(m1, m2);
			if (result != null) {
				return result;
			}
			return null;
		}

		public boolean equals(final MObject m1, final MObject m2) {
			return diff(m1, m2) == null;
		}

		protected String compareBackground(final MObject m1, final MObject m2) {
			Color c1 = m1.getBackground();
			Color c2 = m2.getBackground();
			// Two null colours are equal, while a null on one side only is reported as a
			// difference through the else branch.
			if ((c1 == null && c2 == null) || (c1 != null && c1.equals(c2))) {
				return null;
			} else {
				return DifferUtils.getAttributeDifferenceString("mobject background", c1, c2);
			}
		}

		protected String compareLineColor(final MObject m1, final MObject m2) {
			Color c1 = m1.getLineColor();
			Color c2 = m2.getLineColor();
			if ((c1 == null && c2 == null) || (c1 != null && c1.equals(c2))) {
				return null;
			} else {
				return DifferUtils.getAttributeDifferenceString("mobject line color", c1, c2);
			}
		}

		protected String compareColor(final MObject m1, final MObject m2) {
			Color c1 = m1.getColor();
			Color c2 = m2.getColor();
			if ((c1 == null && c2 == null) || (c1 != null && c1.equals(c2))) {
				return null;
			} else {
				return DifferUtils.getAttributeDifferenceString("mobject color", c1, c2);
			}
		}
	}

	/**
	 * Differ subclass for MPolyline client
	 */
	private class MPolylineDiffer extends MObjectDiffer {

		@Override
		public String diff(final MObject m1, final MObject m2) {
			// The inherited colour checks run first, so a polyline with a different colour is
			// reported for colour even if its points differ too.
			String r = super.diff(m1, m2);
			if (r != null) {
				return r;
			}
			// These casts rely on the factory having chosen this differ only for MPolyline
			// instances of identical class.
			MPolyline mp1 = (MPolyline) m1;
			MPolyline mp2 = (MPolyline) m2;
			result = compareThickness(mp1, mp2);
			if (result != null) {
				return result;
			}
			result = compareArcAngle(mp1, mp2);
			if (result != null) {
				return result;
			}
			result = compareArrows(mp1, mp2);
			if (result != null) {
				return result;
			}
			result = comparePoints(mp1, mp2);
			if (result != null) {
				return result;
			}
			return null;
		}

		protected String comparePoints(final MPolyline mp1, final MPolyline mp2) {
			// Head and tail skip values are compared before the point count, so these messages
			// take precedence over point differences.
			if (mp1.getSkip(MPolyline.HEAD) != mp2.getSkip(MPolyline.HEAD)) {
				return DifferUtils.getAttributeDifferenceString("mpolyline head skip", mp1.getSkip(MPolyline.HEAD), mp2.getSkip(MPolyline.HEAD));
			}
			if (mp1.getSkip(MPolyline.TAIL) != mp2.getSkip(MPolyline.TAIL)) {
				return DifferUtils.getAttributeDifferenceString("mpolyline tail skip", mp1.getSkip(MPolyline.TAIL), mp2.getSkip(MPolyline.TAIL));
			}
			// Equal counts are required before the loop, because the loop indexes both polylines
			// with the same bound.
			if (mp1.getPointCount() != mp2.getPointCount()) {
				return DifferUtils.getAttributeDifferenceString("mpolyline point coount", mp1.getPointCount(), mp2.getPointCount());
			}
			// Points are paired strictly by position, so the same points in reverse order count as
			// a difference at index 0.
			for (int i = 0; i < mp1.getPointCount(); i++) {
				// Each pair of points goes through a new factory, so its selection setting is the
				// default in which selection is significant, regardless of this factory's setting.
				String r = (new MObjectDifferFactory()).diff(mp1.getPoint(i), mp2.getPoint(i));
				if (r != null) {
					return r;
				}
			}
			return null;
		}

		protected String compareArrows(final MPolyline mp1, final MPolyline mp2) {
			// All six arrow values, flags, length and width for both head and tail, must match
			// exactly for the arrows to count as equal.
			if ((mp1.getArrowFlags(MPolyline.HEAD) == mp2.getArrowFlags(MPolyline.HEAD)) && (mp1.getArrowFlags(MPolyline.TAIL) == mp2.getArrowFlags(MPolyline.TAIL)) && (mp1.getArrowLength(MPolyline.HEAD) == mp2.getArrowLength(MPolyline.HEAD)) && (mp1.getArrowLength(MPolyline.TAIL) == mp2.getArrowLength(MPolyline.TAIL)) && (mp1.getArrowWidth(MPolyline.HEAD) == mp2.getArrowWidth(MPolyline.HEAD)) && (mp1.getArrowWidth(MPolyline.TAIL) == mp2.getArrowWidth(MPolyline.TAIL))) {
				return null;
			} else {
				// Unlike the other checks, this message lists all six arrow values for both
				// objects, not just the one that differs.
				return "mpolyline arrows\n arrowFlags Head: 1: " + mp1.getArrowFlags(MPolyline.HEAD) + " 2: " + mp2.getArrowFlags(MPolyline.HEAD) + "\n arrowFlags Tail: 1: " + mp1.getArrowFlags(MPolyline.TAIL) + " 2: " + mp2.getArrowFlags(MPolyline.TAIL) + "\n arrowLegth: HEAD 1:" + mp1.getArrowLength(MPolyline.HEAD) + " 2: " + mp2.getArrowLength(MPolyline.HEAD) + "\n arrowLength TAIL 1:" + mp1.getArrowLength(MPolyline.TAIL) + " 2: " + mp2.getArrowLength(MPolyline.TAIL) + "\n arrowWidth Head 1:" + mp1.getArrowWidth(MPolyline.HEAD) + " 2: " + mp2.getArrowWidth(MPolyline.HEAD) + "\n arrowWidth Tail 1:" + mp1.getArrowWidth(MPolyline.TAIL) + " 2: " + mp2.getArrowWidth(MPolyline.TAIL);
			}
		}

		protected String compareArcAngle(final MPolyline mp1, final MPolyline mp2) {
			// The arc angle is compared with exact inequality, so even a tiny rounding difference
			// is reported.
			if (mp1.getArcAngle() != mp2.getArcAngle()) {
				return DifferUtils.getAttributeDifferenceString("mpolyline arc angle", mp1.getArcAngle(), mp2.getArcAngle());
			}
			return null;
		}

		protected String compareThickness(final MPolyline mp1, final MPolyline mp2) {
			if (mp1.getThickness() != mp2.getThickness()) {
				return DifferUtils.getAttributeDifferenceString("mpolyline thickness", mp1.getThickness(), mp2.getThickness());
			}
			return null;
		}
	}

	/**
	 * Differ subclass for MAssigner client
	 */
	private class MAssignerDiffer extends MPolylineDiffer {

		@Override
		public String diff(final MObject m1, final MObject m2) {
			String r = super.diff(m1, m2);
			if (r != null) {
				return r;
			}
			// The order check runs only after every polyline check, colours included, has passed.
			result = compareOrder((MAssigner) m1, (MAssigner) m2);
			if (result != null) {
				return result;
			}
			return null;
		}

		protected String compareOrder(final MAssigner ma1, final MAssigner ma2) {
			if (ma1.getOrder() != ma2.getOrder()) {
				return DifferUtils.getAttributeDifferenceString("massigner order", ma1.getOrder(), ma2.getOrder());
			}
			return null;
		}

	}

	/**
	 * Differ subclass for MRArrow client
	 */
	private class MRArrowDiffer extends MPolylineDiffer {

		@Override
		public String diff(final MObject m1, final MObject m2) {
			String r = super.diff(m1, m2);
			if (r != null) {
				return r;
			}
			// The arrow type is compared last, after all inherited polyline checks.
			result = compareArrowType((MRArrow) m1, (MRArrow) m2);
			if (result != null) {
				return result;
			}
			return null;
		}

		protected String compareArrowType(final MRArrow ma1, final MRArrow ma2) {
			if (ma1.getType() != ma2.getType()) {
				return DifferUtils.getAttributeDifferenceString("mrarrow type", ma1.getType(), ma2.getType());
			}
			return null;
		}

	}

	/**
	 * Differ subclass for MRectangle client
	 */
	private class MRectangleDiffer extends MPolylineDiffer {

		@Override
		public String diff(final MObject m1, final MObject m2) {
			String r = super.diff(m1, m2);
			if (r != null) {
				return r;
			}
			result = compareOptions((MRectangle) m1, (MRectangle) m2);
			if (result != null) {
				return result;
			}
			return null;
		}

		protected String compareOptions(final MRectangle mr1, final MRectangle mr2) {
			// The t center value is checked before the t option value, and only the first mismatch
			// is returned.
			if (mr1.getTCenter() != mr2.getTCenter()) {
				return DifferUtils.getAttributeDifferenceString("mrectangle t center", mr1.getTCenter(), mr2.getTCenter());
			}
			if (mr1.getTOption() != mr2.getTOption()) {
				return DifferUtils.getAttributeDifferenceString("mrectangle t option", mr1.getTOption(), mr2.getTOption());
			}
			return null;
		}

	}

	/**
	 * Differ subclass for MBracket client
	 */
	private class MBracketDiffer extends MRectangleDiffer {

		@Override
		public String diff(final MObject m1, final MObject m2) {
			String r = super.diff(m1, m2);
			if (r != null) {
				return r;
			}
			result = compareBracketOptions((MBracket) m1, (MBracket) m2);
			if (result != null) {
				return result;
			}
			return null;
		}

		protected String compareBracketOptions(final MBracket mb1, final MBracket mb2) {
			// Orientation takes precedence over bracket type; rectangle options and all polyline
			// checks have already passed by this point.
			if (mb1.getBracketOrientation() != mb2.getBracketOrientation()) {
				return DifferUtils.getAttributeDifferenceString("mbracket orientation", mb1.getBracketOrientation(), mb2.getBracketOrientation());
			}
			if (mb1.getType() != mb2.getType()) {
				return DifferUtils.getAttributeDifferenceString("mbracket type", mb1.getType(), mb2.getType());
			}
			return null;
		}
	}

	/**
	 * Differ subclass for MRoundedRectangle client
	 */
	private class MRoundedRectangleDiffer extends MRectangleDiffer {

		@Override
		public String diff(final MObject m1, final MObject m2) {
			String r = super.diff(m1, m2);
			if (r != null) {
				return r;
			}
			result = compareArcOptions((MRoundedRectangle) m1, (MRoundedRectangle) m2);
			if (result != null) {
				return result;
			}
			return null;
		}

		protected String compareArcOptions(final MRoundedRectangle mr1, final MRoundedRectangle mr2) {
			// The arc width is checked before the arc height, both with exact comparison.
			if (mr1.getArcWidth() != mr2.getArcWidth()) {
				return DifferUtils.getAttributeDifferenceString("mroundedrectangle arc width", mr1.getArcWidth(), mr2.getArcWidth());
			}
			if (mr1.getArcHeight() != mr2.getArcHeight()) {
				return DifferUtils.getAttributeDifferenceString("mroundedrectangle arc height", mr1.getArcHeight(), mr2.getArcHeight());
			}
			return null;
		}

	}

	/**
	 * Differ subclass for MPoint client
	 */
	private class MPointDiffer extends MObjectDiffer {

		/**
		 * Tolerance for location comparison; for example, points at (0, 0) and (0.0005, 0) are
		 * 0.0005 apart and count as the same place.
		 */
		private static final double EPSILON = 0.001;

		public String diff(final MObject m1, final MObject m2) {
			String r = super.diff(m1, m2);
			if (r != null) {
				return r;
			}
			result = compareLocation((MPoint) m1, (MPoint) m2);
			if (result != null) {
				return result;
			}
			return null;
		}

		protected String compareLocation(final MPoint mp1, final MPoint mp2) {
			// Only distances strictly greater than the tolerance are reported, so a distance of
			// exactly 0.001 still counts as equal.
			if (mp1.getLocation().distance(mp2.getLocation()) > EPSILON) {
				return DifferUtils.getAttributeDifferenceString("mpoint location", mp1.getLocation(), mp2.getLocation());
			}
			return null;
		}

	}

	/**
	 * Differ subclass for MAtomSetPoint client
	 */
	private class MAtomSetPointDiffer extends MPointDiffer {

		@Override
		public String diff(final MObject m1, final MObject m2) {
			String r = super.diff(m1, m2);
			if (r != null) {
				return r;
			}
			result = compareAtomsAndWeights((MAtomSetPoint) m1, (MAtomSetPoint) m2);
			if (result != null) {
				return result;
			}
			return null;
		}

		/**
		 * Overriding the location check with a constant null means atom set points are compared
		 * only by their atoms and weights, never by location.
		 */
		protected String compareLocation(final MPoint mp1, final MPoint mp2) {
			return null;
		}

		protected String compareAtomsAndWeights(final MAtomSetPoint asp1, final MAtomSetPoint asp2) {
			MolAtom[] atoms1 = asp1.getAtoms();
			MolAtom[] atoms2 = asp2.getAtoms();
			double[] weights1 = asp1.getWeights();
			double[] weights2 = asp2.getWeights();
			// Two null atom arrays are equal without looking at the weights at all.
			if (atoms1 == null && atoms2 == null) {
				return null;
			}
			if ((atoms1 != null) && (atoms2 != null)) {
				// Keys are the atoms' indexes within their parents, and the sorted map makes the
				// comparison independent of the order of the atom array; for example, atoms [3, 1]
				// and [1, 3] with equal weights give the same map {1, 3}.
				SortedMap index2weight1 = new TreeMap();
				SortedMap index2weight2 = new TreeMap();
				for (int i = 0; i < atoms1.length; i++) {
					// A null weight array gives every atom the weight 0, and two atoms with the
					// same parent index collapse into one key, with the later weight winning.
					index2weight1.put(atoms1[i].getParent().indexOf(atoms1[i]), (weights1 == null) ? new Double(0) : new Double(weights1[i]));
				}
				for (int i = 0; i < atoms2.length; i++) {
					index2weight2.put(atoms2[i].getParent().indexOf(atoms2[i]), (weights2 == null) ? new Double(0) : new Double(weights2[i]));
				}
				// The index sets must match exactly before the weights are checked, so a missing
				// atom is reported as an index difference.
				if (!(index2weight1.keySet().equals(index2weight2.keySet()))) {
					return DifferUtils.getAttributeDifferenceString("matomsetpoint atom indexes", index2weight1.keySet(), index2weight2.keySet());
				}
				// Keys come out in ascending order, so the lowest-indexed weight mismatch is the
				// one reported.
				for (Iterator it = index2weight1.keySet().iterator(); it.hasNext(); ) {
					int key = ((Integer) it.next()).intValue();
					// The weights are compared as exact Double values, with no tolerance as is
					// used for point locations.
					if (!index2weight1.get(key).equals(index2weight2.get(key))) {
						return DifferUtils.getAttributeDifferenceString("matomsetpoint " + key + "th atom weight", index2weight1.get(new Integer(key)), index2weight2.get(new Integer(key)));
					}
				}
			} else {
				// As in the factory, the message says which side's atom array is null.
				return (atoms1 == null) ? DifferUtils.getAttributeDifferenceString("matomsetpoint atom", "null", "not null") : DifferUtils.getAttributeDifferenceString("matomsetpoint atom", "not null", "null");
			}
			return null;
		}

	}

	/**
	 * Differ subclass for MEFlowBasePoint client
	 */
	private class MEFlowBasePointDiffer extends MPointDiffer {

		@Override
		public String diff(final MObject m1, final MObject m2) {
			String r = super.diff(m1, m2);
			if (r != null) {
				return r;
			}
			result = compareAtoms((MEFlowBasePoint) m1, (MEFlowBasePoint) m2);
			if (result != null) {
				return result;
			}
			return null;
		}

		/**
		 * As for atom set points, location is ignored here, and these points are compared by atom
		 * and other end instead.
		 */
		protected String compareLocation(final MPoint mp1, final MPoint mp2) {
			return null;
		}

		protected String compareAtoms(final MEFlowBasePoint mefbp1, final MEFlowBasePoint mefbp2) {
			MolAtom a1 = mefbp1.getAtom();
			MolAtom a2 = mefbp2.getAtom();
			if (a1 == null && a2 == null) {
				return null;
			}
			if ((a1 != null) && (a2 != null)) {
				// The atoms are matched by their index within their own parents, not by identity,
				// so atoms at equal positions in two separate molecules count as equal.
				if (a1.getParent().indexOf(a1) != a2.getParent().indexOf(a2)) {
					return DifferUtils.getAttributeDifferenceString("eflowbasepoint atoms", a1.getParent().indexOf(a1), a2.getParent().indexOf(a2));
				}
				// The other end is compared through a fresh factory, so its selection is always
				// significant and it is dispatched by its own runtime class.
				String r = (new MObjectDifferFactory()).diff(mefbp1.getOtherEnd(), mefbp2.getOtherEnd());
				if (r != null) {
					return r;
				}
			} else {
				// Exactly one atom is null here; the message says whether the first or the second
				// point lacks its atom.
				return (a1 == null) ? DifferUtils.getAttributeDifferenceString("eflowbasepoint atom", "null", "not null") : DifferUtils.getAttributeDifferenceString("eflowbasepoint atom", "not null", "null");
			}
			return null;
		}

	}

}
