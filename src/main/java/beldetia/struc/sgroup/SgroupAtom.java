package beldetia.struc.sgroup;

import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Sgroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The superatom of a superatom S-group (atomic number 135): the one atom that stands for the
 * group in its molecule while the group is contracted. Its bonds are then the crossing bonds
 * of the group. The left and right names are the labels shown when the bonds come from the
 * right or from the left.
 */
public class SgroupAtom extends MolAtom {

    private static final long serialVersionUID = 3094437719624506291L;

    /**
     * The group this atom stands for.
     */
    SuperatomSgroup sgroup;

    private String leftName;
    private String rightName;
    private int labelCenter = 0;

    /**
     * Creates the superatom of a group.
     *
     * @param sg the group, or null if it is set later
     */
    public SgroupAtom(SuperatomSgroup sg) {
        super(135);
        sgroup = sg;
    }

    /**
     * Returns the group this atom stands for.
     *
     * @return the superatom S-group
     */
    public SuperatomSgroup getSgroup() {
        return sgroup;
    }

    /**
     * Returns a copy with the same data and names, without bonds, molecule or attach parent.
     * The copy is the superatom of a new empty contracted group until a copy of this atom's
     * group claims it, so that a molecule copy receiving it never registers the original group.
     *
     * @return the copy
     */
    @Override
    public SgroupAtom clone() {
        SgroupAtom a = (SgroupAtom) super.clone();
        a.sgroup = new SuperatomSgroup(null, false);
        a.sgroup.superAtom = a;
        return a;
    }

    /**
     * Returns a copy of this superatom for a copy of its group, as {@link #clone()} does; the
     * group copy then claims it.
     *
     * @return the copy
     */
    public SgroupAtom cloneFromSgroupCopy() {
        return clone();
    }

    /**
     * Returns which part of the label is centred on the atom position; 0 by default.
     *
     * @return the label centre code
     */
    public int getLabelCenter() {
        return labelCenter;
    }

    /**
     * Returns the label shown when the bonds come from the right.
     *
     * @return the left name, or null
     */
    public String getLeftName() {
        return leftName;
    }

    /**
     * Sets the label shown when the bonds come from the right.
     *
     * @param s the left name
     */
    public void setLeftName(String s) {
        leftName = s;
    }

    /**
     * Returns the label shown when the bonds come from the left.
     *
     * @return the right name, or null
     */
    public String getRightName() {
        return rightName;
    }

    /**
     * Sets the label shown when the bonds come from the left.
     *
     * @param s the right name
     */
    public void setRightName(String s) {
        rightName = s;
    }

    /**
     * Moves the crossing bonds of the group onto this superatom, when the group is contracted.
     * Each bond leaves the group atom of its attachment point, or the superatom of a contracted
     * child group that holds that atom (without a point, its end in the group), and ends at this
     * atom instead. Bonds left from an earlier expanded state are dropped from this atom's bond
     * list first.
     *
     * @param aps the bound attachment points of the group and its descendants
     * @param bonds the crossing bonds, in the order this atom gets them
     */
    public void bind(List<AttachmentPoint> aps, MolBond[] bonds) {
        while (getBondCount() > 0) {
            removeBond(getBond(getBondCount() - 1));
        }
        for (int i = 0; i < bonds.length; i++) {
            MolBond b = bonds[i];
            MolAtom inner = findGraphAtom(findAttachmentAtom(aps, b));
            if (inner == null && sgroup != null) {
                if (sgroup.getSgroupGraph().indexOf(b.getAtom1()) >= 0) {
                    inner = b.getAtom1();
                } else if (sgroup.getSgroupGraph().indexOf(b.getAtom2()) >= 0) {
                    inner = b.getAtom2();
                }
            }
            if (inner != null) {
                if (b.getAtom1() == inner) {
                    b.setAtom1(this);
                } else if (b.getAtom2() == inner) {
                    b.setAtom2(this);
                }
                inner.removeBond(b);
            }
            add(b);
        }
    }

    /**
     * Moves the crossing bonds of this superatom back to the attachment atoms of the group, or
     * to the superatoms of the contracted child groups that hold them, when the group is
     * expanded. The bonds stay in the molecule, and in this atom's own bond list, until the
     * superatom leaves the molecule. A bond without an attachment point is left at this atom.
     *
     * @param aps the bound attachment points of the group and its descendants
     * @return the bonds moved, in the order of this atom's bond list
     */
    public MolBond[] unbind(List<AttachmentPoint> aps) {
        return unbind(aps, 0);
    }

    /**
     * Moves the crossing bonds of this superatom back to the attachment atoms of the group,
     * as {@link #unbind(List)} does.
     *
     * @param aps the bound attachment points of the group and its descendants
     * @param options the expand options; no option changes the unbinding
     * @return the bonds moved, in the order of this atom's bond list
     */
    public MolBond[] unbind(List<AttachmentPoint> aps, int options) {
        List<MolBond> moved = new ArrayList<MolBond>();
        for (int i = 0; i < getBondCount(); i++) {
            MolBond b = getBond(i);
            MolAtom inner = findGraphAtom(findAttachmentAtom(aps, b));
            if (inner != null && inner != this && (b.getAtom1() == this || b.getAtom2() == this)) {
                if (b.getAtom1() == this) {
                    b.setAtom1(inner);
                } else {
                    b.setAtom2(inner);
                }
                if (inner.indexOf(b) < 0) {
                    inner.add(b);
                }
                moved.add(b);
            }
        }
        return moved.toArray(new MolBond[moved.size()]);
    }

    /**
     * Returns the atom of the first point whose crossing bond is the given bond.
     */
    private static MolAtom findAttachmentAtom(List<AttachmentPoint> aps, MolBond b) {
        for (int i = 0; i < aps.size(); i++) {
            if (aps.get(i).getBond() == b) {
                return aps.get(i).getAtom();
            }
        }
        return null;
    }

    /**
     * Returns the atom that stands for an attachment atom in the group graph: the atom itself,
     * or the superatom of the contracted descendant group that holds it, found along the chain
     * of its attach parent S-group and that group's parents.
     */
    private MolAtom findGraphAtom(MolAtom a) {
        MolAtom v = a;
        for (Sgroup s = a != null ? a.getAttachParentSgroup() : null;
                s != null && s != sgroup && sgroup.indexOf(v) < 0; s = s.getParentSgroup()) {
            if (s instanceof SuperatomSgroup && ((SuperatomSgroup) s).isContracted()) {
                v = ((SuperatomSgroup) s).getSuperAtom();
            }
        }
        return v;
    }

    /**
     * Removes a bond from this atom's own bond list.
     *
     * @param i the index of the bond in the list
     */
    public void removeConnection(int i) {
        removeBond(getBond(i));
    }

    /**
     * Transforms the coordinates of this atom only, not those of the group's atoms.
     *
     * @param t the transformation
     * @param transform2d if true, the atom of a two-dimensional group stays in the plane
     */
    public void transformAtomOnly(CTransform3D t, boolean transform2d) {
        DPoint3 p = getLocation();
        t.transform(p);
        boolean flat = transform2d && sgroup != null && sgroup.getParentSgroupGraph().getDim() == 2;
        setXYZ(p.x, p.y, flat ? 0 : p.z);
    }
}
