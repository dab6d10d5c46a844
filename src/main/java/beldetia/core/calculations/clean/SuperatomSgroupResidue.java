/*
 * Adapts a superatom S-group to the residue interface used by the clean procedure. calcCenter
 * measures the group's geometry at construction and again on every getBoundingPoints call, and the
 * getters report that geometry only while the group is expanded. setCenter moves both the stored
 * center and the group's atoms, so later measurements follow the move.
 */
package beldetia.core.calculations.clean;

import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;
import beldetia.struc.MolAtom;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.sgroup.SuperatomSgroup;

/**
 * Implementation of the {@link CleanableResidue} class using {@link SuperatomSgroup} objects.
 *
 */
public class SuperatomSgroupResidue implements CleanableResidue {
    
    private SuperatomSgroup superatomSgroup = null;
    private DPoint3 center = new DPoint3();
    /**
     * These extents are measured in a frame where the backbone runs along +x, and they stay 0
     * until calcCenter sees an expanded group.
     */
    private double upperDeviation = 0;
    private double lowerDeviation = 0;
    private double backboneDeviation = 0;
    private double rightWidth = 0;
    private double leftWidth = 0;
    
    /**
     * Creates a new residue corresponding to the given {@link SuperatomSgroup} instance.
     * 
     * @param superatomSgroup the SuperatomSgroup instance corresponding to this residue
     */
    public SuperatomSgroupResidue(SuperatomSgroup superatomSgroup) {
        this.superatomSgroup = superatomSgroup;
        calcCenter();
    }
    
    @Override
    public double getUpperDeviation() {
        // A contracted group reports zero for all three extents, which sends SequenceCleaner into
        // its zero-backbone branch.
        return superatomSgroup.isExpanded()?upperDeviation:0;
    }

    @Override
    public double getLowerDeviation() {
        return superatomSgroup.isExpanded()?lowerDeviation:0;
    }

    @Override
    public double getBackBoneDeviation() {
        return superatomSgroup.isExpanded()?backboneDeviation:0;
    }
    
    @Override
    public DPoint3 getCenter() {
        // A new point is returned, so the cleaner can add to or subtract from it without touching
        // the stored center.
        return new DPoint3(center);
    }
    
    @Override
    public void setCenter(DPoint3 newCenter) {
        DPoint3 shift = new DPoint3(newCenter);
        // The shift has to be taken before center is replaced; computed afterwards it would be
        // zero and the atoms would not move.
        shift.subtract(center);
        center = newCenter;
        if (superatomSgroup.isContracted()) {
            superatomSgroup.getSuperAtom().setLocation(center);
        }        
        CTransform3D trans = new CTransform3D();
        trans.setTranslation(shift);
        superatomSgroup.getSgroupGraph().transform(trans);
    }

    @Override
    public void flip() {
    }

    @Override
    public int getCrosslinkCount() {
        // With zero crosslinks, ResidueAxisFinder tests each residue of this type with a plain
        // point-on-axis check, without the xdev offset.
        return 0;
    }
    
    private void calcCenter() {
        if (superatomSgroup.isExpanded()) {
            MolAtom cpa1 = superatomSgroup.getAttachmentPoint(1).getAtom();
            MolAtom cpa2 = superatomSgroup.getAttachmentPoint(2).getAtom();
            int c1idx = superatomSgroup.indexOf(cpa1);
            int c2idx = superatomSgroup.indexOf(cpa2);
            // The center is the midpoint of the two attachment atoms; for example, (0,0) and (2,0)
            // give (1,0).
            center = DPoint3.add(cpa1.getLocation(), cpa2.getLocation());
            center.x /= 2;
            center.y /= 2;
            center.z /= 2;
            MoleculeGraph mgraph = new MoleculeGraph();
            // Measuring is done on a clone, so rotating it leaves the real atoms where they are.
            superatomSgroup.getSgroupGraph().clonecopy(mgraph);
            DPoint3 dp1 = mgraph.getAtom(c1idx).getLocation();
            DPoint3 dp2 = mgraph.getAtom(c2idx).getLocation();
            dp2.subtract(dp1);
            double angle = Math.atan2(dp2.y, dp2.x);
            CTransform3D trans = new CTransform3D();
            // Rotating by the negative backbone angle lays the cpa1-to-cpa2 direction along +x, so
            // the extents become plain y and x ranges.
            trans.setRotation(0, 0, 1, -angle);
            mgraph.transform(trans);
            
            backboneDeviation = Math.sqrt(dp2.x*dp2.x+dp2.y*dp2.y+dp2.z*dp2.z);
            
            double maxY = -Double.MAX_VALUE;
            double minY = Double.MAX_VALUE;
            double maxX = -Double.MAX_VALUE;
            double minX = Double.MAX_VALUE;
            for (MolAtom atom : mgraph.getAtomArray()) {
                double Y = atom.getY();
                if (Y > maxY) {
                    maxY = Y;
                }
                if (Y < minY) {
                    minY = Y;
                }
                double X = atom.getX();
                if (X > maxX) {
                    maxX = X;
                }
                if (X < minX) {
                    minX = X;
                }
            }
            
            // After the rotation both attachment atoms share one y, so heights are measured from
            // the backbone line: atoms spanning y from -1 to 3 give upper 3 and lower 1, and x
            // from -0.5 to 2.5 around a midpoint of 1 gives both widths 1.5.
            upperDeviation = maxY-mgraph.getAtom(c1idx).getY();
            lowerDeviation = mgraph.getAtom(c1idx).getY()-minY;
            double backBoneMidX = (mgraph.getAtom(c2idx).getX()+mgraph.getAtom(c1idx).getX())/2;
            rightWidth = maxX-backBoneMidX;
            leftWidth = backBoneMidX-minX;
        } else {
            center = superatomSgroup.getSuperAtom().getLocation();
        }
        
    }

    @Override
    public DPoint3[] getBoundingPoints() {
        // Geometry is recomputed first, so the box follows atoms that have moved since
        // construction.
        calcCenter();
        if (superatomSgroup.isContracted()) {
            // A contracted group yields a single point, fewer than the four points that the
            // cleaner's overlap test needs.
            return new DPoint3[] {getCenter()};
        }
        // upper left (-1,1)
        // upper right (1,1)
        // lower right (1,-1)
        // lower left (-1,-1)
        
        MolAtom cpa1 = superatomSgroup.getAttachmentPoint(1).getAtom();
        MolAtom cpa2 = superatomSgroup.getAttachmentPoint(2).getAtom();
        
        DPoint3 backbone1 = cpa1.getLocation();
        DPoint3 backbone2 = cpa2.getLocation();
        backbone2.subtract(backbone1);
        normalize(backbone2);
        // The backbone unit vector turned 90 degrees counterclockwise gives the upward normal of
        // the box.
        DPoint3 rotationH = new DPoint3(-backbone2.y, backbone2.x, 0);
        DPoint3 upperRight = new DPoint3(DPoint3.add(mul(backbone2, rightWidth), mul(rotationH, upperDeviation)));
        DPoint3 upperLeft = new DPoint3(DPoint3.add(mul(backbone2, -leftWidth), mul(rotationH, upperDeviation)));
        DPoint3 lowerLeft = new DPoint3(DPoint3.add(mul(backbone2, -leftWidth), mul(rotationH, -lowerDeviation)));
        DPoint3 lowerRight = new DPoint3(DPoint3.add(mul(backbone2, rightWidth), mul(rotationH, -lowerDeviation)));

        // Corners are built around the origin and then moved to the center, in order around the
        // rectangle so the even-odd polygon test sees its real edges.
        for (DPoint3 dp : new DPoint3[] {upperRight, upperLeft, lowerLeft, lowerRight}) {
            dp.add(getCenter());
        }
        return new DPoint3[] {upperRight, upperLeft, lowerLeft, lowerRight};
    }
    
    private static void normalize(DPoint3 dp) {
        double a = dp.x*dp.x+dp.y*dp.y+dp.z*dp.z;
        // A zero vector is left unchanged, so coinciding attachment points collapse all four
        // corners onto the center.
        if (a != 0) {
            a = Math.sqrt(a);
            dp.x /= a;
            dp.y /= a;
            dp.z /= a;
        }
    }
    
    private static DPoint3 mul(DPoint3 dp, double m) {
        return new DPoint3(dp.x*m, dp.y*m, dp.z*m);
    }

}
