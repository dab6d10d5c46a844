/*
 * Models a curved electron-flow arrow whose two points are tied to molecule objects: point 0 is
 * the source and point 1 the sink, and each resolves to an atom, a bond, or a pair of unbound
 * atoms. Instance methods read these ends back through getMolObject, while getPoint swaps a
 * single-atom source point for an MEFlowBasePoint linked to the sink point. Static validators
 * decide which atoms, bonds and atom pairs may act as source or sink, keeping sinks within the
 * same molecule or reaction and outside sgroups unless they are a superatom's attach atom.
 * Document scans find the flows that touch an atom, and calculateAndSetRightArcAngle uses them to
 * step this flow's arc until it differs from its neighbours' arcs.
 */
package beldetia.struc.graphics;

import beldetia.struc.DPoint3;
import beldetia.struc.MDocument;
import beldetia.struc.MPoint;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.RxnMolecule;
import beldetia.struc.Sgroup;
import beldetia.struc.sgroup.SgroupAtom;
import beldetia.struc.sgroup.SuperatomSgroup;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents an MEFlow (electron flow) object.
 * The MEFlow is a specific MPolyline
 * with two points (source (FROMATOM) and sink (TOATOM)).
 * The source and sink belonging to this MEFlow are molecule objects
 * (atoms, bonds or atom pairs).
 */
public class MEFlow extends MPolyline {
    public static final String lonePairState = "lonePairState";
    public static final String radicalState = "radicalState";
    private static final long serialVersionUID = 891769518407563834L;
    /**
     * Public index of the source point, equal to the private FROMATOM used by getPoint and
     * getMolObject.
     */
    public static final int E_SOURCE = 0;
    /**
     * Public index of the sink point, equal to the private TOATOM.
     */
    public static final int E_SINK = 1;
    private static final int FROMATOM = 0;
    private static final int TOATOM = 1;
    /**
     * A direction selector for eFlowFitsDirection, meaning either end matches; it is not a point
     * index, since a flow has only indices 0 and 1.
     */
    private static final int FROM_OR_TO_ATOM = 2;
    /**
     * Sign selectors passed to getEFlowsOfAtom(atom, signum); they match the values Math.signum
     * gives for the arc angle in calulateEflowAngleSignum.
     */
    public static final int POSITIVE_ANGLE = 1;
    public static final int NEGATIVE_ANGLE = -1;
    public static final int ANGLE_NOT_CONSIDERED = 0;

    /**
     * Creates an unanchored two-electron flow, so getNumElectrons reports 2 until the arrow flags
     * are changed.
     */
    public MEFlow() {
        this(null, null, 2);
    }

    public MEFlow(int numElectrons) {
        this(null, null, numElectrons);
    }

    /**
     * Only numElectrons == 1 sets the half-left head; any other count, including 0 or 3, leaves
     * the head without a half flag, which getNumElectrons reads back as 2. The default arc is 140
     * degrees, and calculateAndSetRightArcAngle later shifts it when that arc is already taken.
     */
    public MEFlow(MPoint fromatom, MPoint toatom, int numElectrons) {
        super(fromatom, toatom, null, null);
        setArrowFlags(HEAD, numElectrons == 1 ? ARROW_HALF_LEFT : 0);
        setArrowLength(HEAD, 0.6);
        setArrowWidth(HEAD, 0.5);
        setArcAngle(140);
    }

    /**
     * Changes the arc angle until it differs from the arc angles
     * of the other eFlows of the source atom.
     */
    public void calculateAndSetRightArcAngle() {
        // The sign is read once from the current arc, so every later step keeps turning in that
        // same direction.
        int signum = calulateEflowAngleSignum();
        // The list is built once before the loop, so only this flow's arc changes while the loop
        // runs; it holds flows that start or end at the source atom and whose arc has the same
        // sign.
        List<MEFlow> eFlowList = collectEflows(signum);
        double startAngle = 0;
        // Each pass moves the arc by 70 degrees, or by 40 when an electron drawn at the sink lies
        // near the arrow, until no other collected flow has an arc within 1 degree in absolute
        // value. Example: with a neighbour at 140, an arc of 140 becomes 210; starting from -140
        // it becomes -210, since Java's % keeps the sign of the dividend.
        while (hasSameAngle(eFlowList)) {
            double delta = 70;
            if (isAnyElectronVisible() && collisionDetected()) {
                delta = 40;
            }
            setArcAngle(((getArcAngle() + (signum != 0 ? (signum * delta) : startAngle)) % 360));
        }
    }

    /**
     * Calculates if the EFlow collides with any electron painted around the sink atom
     *
     * @return true if a collision is found
     */
    public boolean collisionDetected() {
        // Only an atom sink carries electron drawing positions, so a bond or atom-pair sink never
        // counts as a collision.
        if (isAnyElectronVisible() && sinkIsAtom()) {
            double eFlowAngle = calculateEflowAngle();

            List<Double> electronAngles = getRadicalAndLonepairAngles();

            for (Double angle : electronAngles) {
                // A hit is any electron angle strictly within 0.4 radians of the arrow's angle on
                // either side; for an arrow at 1.0, electrons at 0.7 or 1.3 collide, but 0.5 does
                // not.
                if ((eFlowAngle - 0.4 < angle) && (eFlowAngle + 0.4 > angle)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Calculates the angle of the eflow at the source point in radian
     */
    private double calculateEflowAngle() {
        int signum = calulateEflowAngleSignum();

        DPoint3 sourcePoint = getPoint(FROMATOM).getLocation();
        DPoint3 sinkPoint = getPoint(TOATOM).getLocation();
        // The arc centre depends on both end locations and on the arc angle, so this value changes
        // whenever calculateAndSetRightArcAngle changes the arc.
        DPoint3 center = MPolyline.getArcCenter(sourcePoint, sinkPoint, getArcAngle());

        double eFlowAngle = sourcePoint.angle2D(center.x, center.y);

        double angleOffset;
        if (signum == 1) { // -180 from vector 3.14
            angleOffset = -Math.PI;
        } else {
            angleOffset = 0;
        }
        // This works out to base + eFlowAngle - PI/2. Example: with a positive sign and eFlowAngle
        // 0, the result is -3*PI/2, about -4.712, which normalize turns into about 1.571.
        angleOffset = angleOffset - (Math.PI - (eFlowAngle + Math.PI / 2));

        return normalize(angleOffset);
    }

    /**
     * Normalize angle
     *
     * @param angle
     * @return normalized angle
     */
    private double normalize(double angle) {
        // Values within [-PI, PI] are returned unchanged. For a larger magnitude the result is
        // 2*PI - |angle| in both branches, so -4 and 4 both map to about 2.283.
        if (Math.abs(angle) > Math.PI) {
            if (angle < 0) {
                return 2 * Math.PI - Math.abs(angle);
            }
            return 2 * Math.PI - angle;
        } else {
            return angle;
        }
    }

    /**
     * Collect the angle values of electrons around the sink atom
     *
     * @return
     */
    private List<Double> getRadicalAndLonepairAngles() {
        // Callers reach this only after sinkIsAtom has succeeded, so the sink atom is present
        // here.
        MolAtom sinkAtom = getSinkAtom();
        DPoint3 center = sinkAtom.getLocation();
        List<Double> electronAngles = new ArrayList<Double>();

        // The lone pair and radical positions come from temporary objects stored on the sink atom
        // under fixed keys; a missing key adds no angles, so the list may be empty.
        if (null != sinkAtom.getTemporaryObject("lonePairRealCoords")) {
            DPoint3[] lonePairCoords = (DPoint3[]) sinkAtom.getTemporaryObject("lonePairRealCoords");
            for (DPoint3 coord : lonePairCoords) {
                // Each angle is measured from the sink atom's centre toward the electron, in the
                // same units that collisionDetected compares with the arrow angle.
                electronAngles.add(center.angle2D(coord.x, coord.y));
            }
        }
        if (null != sinkAtom.getTemporaryObject("radicalCoords")) {
            DPoint3[] radicalCoords = (DPoint3[]) sinkAtom.getTemporaryObject("radicalCoords");
            for (DPoint3 coord : radicalCoords) {
                electronAngles.add(center.angle2D(coord.x, coord.y));
            }
        }
        return electronAngles;
    }

    /**
     * Check if any electron is on screen at the end of the eflow
     *
     * @return
     */
    private boolean isAnyElectronVisible() {
        // Checks the temporary keys only for an atom sink. Having either key counts as visible,
        // even when the array it holds is empty.
        if (sinkIsAtom() && (null != getSinkAtom().getTemporaryObject("lonePairCoords") || null != getSinkAtom().getTemporaryObject("radicalCoords"))) {
            return true;
        }
        return false;
    }

    /**
     * Calculates positive/negative angle of the concave side of the EFlow
     *
     * @return
     */
    private int calulateEflowAngleSignum() {
        // Gives 1 for a positive arc, -1 for a negative one and 0 for an arc of exactly 0, which
        // are the values of POSITIVE_ANGLE, NEGATIVE_ANGLE and ANGLE_NOT_CONSIDERED.
        return (int) Math.signum(getArcAngle());
    }

    /**
     * Collect the eFlows of the source atom
     *
     * @param signum
     * @return
     */
    private List<MEFlow> collectEflows(int signum) {
        // When the source is a bond or an atom pair, getSourceAtom is null and the result is an
        // empty list, so calculateAndSetRightArcAngle leaves the arc unchanged.
        MolAtom sourceAtom = getSourceAtom();
        if (null != getSourceAtom()) {
            return getEFlowsOfAtom(sourceAtom, signum);
        }
        return new ArrayList<MEFlow>();
    }

    /**
     * Compare all the eFlow angle value in the list if they are collinear
     *
     * @param eFlowList
     * @return
     */
    private boolean hasSameAngle(List<MEFlow> eFlowList) {
        for (MEFlow eFlow : eFlowList) {
            // Absolute values are compared, so arcs of 140 and -140 count as the same angle. This
            // flow itself, once in the document, is skipped.
            if (eFlow != this && Math.abs(Math.abs(eFlow.getArcAngle()) - Math.abs(this.getArcAngle())) < 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the number of electrons moved by this flow:
     * one for a half arrow head, two otherwise.
     *
     * @return number of electrons
     */
    public int getNumElectrons() {
        // Only the half-arrow bits of the head flags are looked at, so other head flags do not
        // change the count.
        int arrowflags = getArrowFlags(HEAD) & ARROW_HALF_MASK;
        if (arrowflags == ARROW_HALF_LEFT ||
                arrowflags == ARROW_HALF_RIGHT) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * When the source point is a single-atom MAtomSetPoint, it is replaced by an MEFlowBasePoint
     * built from that atom and the current sink point, and setPoints stores the replacement. Later
     * calls then return the stored base point without building it again. Only index FROMATOM is
     * converted; a bond or atom-pair source keeps its MAtomSetPoint.
     */
    @Override
    public MPoint getPoint(int index) {
        MPoint mpoint = super.getPoint(index);
        if (index == FROMATOM) {
            MolAtom[] atoms;
            if (mpoint instanceof MAtomSetPoint && (atoms = ((MAtomSetPoint) mpoint).getAtoms()).length == 1) {
                MPoint toatomPoint = getPointRef(TOATOM, null);
                mpoint = new MEFlowBasePoint(atoms[0], toatomPoint);
                setPoints(new MPoint[]{mpoint, toatomPoint});
            }
        }
        return mpoint;
    }

    /**
     * Copy constructor used by the cloning chain; MEFlow declares no instance fields of its own,
     * so all state is copied by the superclass.
     */
    protected MEFlow(MEFlow flow) {
        super(flow);
    }

    @Override
    public MEFlow clone() {
        return (MEFlow) super.clone();
    }

    /**
     * Returns the molecule object belonging to the <code>MPoint</code> of the <code>MEFlow</code>
     * in the coordinate <code>index</code>: a MolAtom, a MolBond,
     * or a MolAtom[] array in case of two unbound atoms.
     * For anything else returns null.
     *
     * @return
     */
    public Object getMolObject(int index) {
        // Reads through getPointRef rather than getPoint, so no source point is converted as a
        // side effect; an index at or beyond the point count returns null.
        MPoint mpoint = (index < getPointRefCount())
                ? getPointRef(index, null) : null;

        if (mpoint != null && mpoint instanceof MAtomSetPoint) {
            MolAtom[] atoms = ((MAtomSetPoint) mpoint).getAtoms();
            if (atoms.length == 1) {
                return atoms[0];
            } else {
                // For a set of two or more atoms, only the first two are checked: a bond between
                // them is returned as the bond, otherwise the atom array itself stands for a bond
                // about to form.
                MolBond bond = atoms[0].getBondTo(atoms[1]);
                return bond != null ? bond : atoms;
            }
        } else if (mpoint != null && mpoint instanceof MEFlowBasePoint) {
            // A base point made by getPoint resolves to its single atom, so callers see a MolAtom
            // either way.
            return ((MEFlowBasePoint) mpoint).getAtom();
        } else {
            return null;
        }
    }

    @Override
    public int getPointRefCount() {
        // Counts the entries of the inherited points array, which includes null entries left by
        // the no-argument constructors.
        return points.length;
    }

    /**
     * Prepared for versioning.
     */
    private void writeObject(ObjectOutputStream str) throws IOException {
        str.writeByte(0);
    }

    private void readObject(ObjectInputStream str)
            throws IOException {
        // Accepts version 0 and below and rejects anything higher with an IOException, so a stream
        // written by a newer format fails loudly rather than being read wrongly.
        int version = str.readByte();
        if (version > 0) {
            throw new IOException(
                    "Cannot deserialize EFlow object with future version ("
                            + version + ")");
        }
    }

    /**
     * Identity search in the valid source atom list, which holds every atom of the molecule's
     * graph union.
     */
    private static boolean isValidSourceAtomForMolecule(MolAtom source, Molecule mol) {
        MolAtom[] validatoms = getValidSourceAtomsForMolecule(mol);

        for (int i = 0; i < validatoms.length; i++) {
            if (source == validatoms[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * The result is a new array, so changing it does not affect the molecule.
     */
    public static MolAtom[] getValidSourceAtomsForMolecule(Molecule mol) {
        List<MolAtom> atomlist = new ArrayList<MolAtom>();

        Collections.addAll(atomlist, mol.getGraphUnion().getAtomArray());

        MolAtom[] validatoms = new MolAtom[atomlist.size()];
        atomlist.toArray(validatoms);

        return validatoms;
    }

    private static boolean isValidSourceAtomSinkAtomForMolecule(MolAtom source,
                                                                MolAtom sink, Molecule mol) {

        MolAtom[] validatoms = getValidSinkAtomsForMolecule(mol, source);

        for (int i = 0; i < validatoms.length; i++) {
            if (sink == validatoms[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts from every atom of the graph union and removes the ones that fail the checks, so the
     * source atom itself stays in the result when it passes them.
     */
    public static MolAtom[] getValidSinkAtomsForMolecule(Molecule mol, MolAtom source) {
        if (source == null || mol == null) {
            return new MolAtom[0];
        }

        List<MolAtom> atomlist = new ArrayList<MolAtom>();

        Collections.addAll(atomlist, mol.getGraphUnion().getAtomArray());

        Molecule reaction;

        // When mol belongs to a reaction, the reaction takes its place, so sinks in other
        // components of the same reaction can pass the parent test below.
        if ((reaction = RxnMolecule.getReaction(mol)) != null) {
            mol = reaction;
        }

        // source
        MoleculeGraph tmol = source.getParent();

        Sgroup sg1 = getSgroupContaining(source);

        // The list is walked backwards so that remove(i) shifts only entries that have already
        // been checked.
        for (int i = atomlist.size() - 1; i >= 0; --i) {
            MolAtom sink = atomlist.get(i);

            // should belong to the same molecule or to the same reaction
            MoleculeGraph tmol1;
            // A sink whose parent graph differs from the source's is kept only when both parent
            // graphs are children of the same RxnMolecule.
            if (tmol != (tmol1 = sink.getParent())) {
                if (!(mol instanceof RxnMolecule)
                        || tmol.getParent() != mol
                        || tmol1.getParent() != mol) {
                    atomlist.remove(i);
                    continue;
                }
            }

            // the sink(s) and the source cannot be located
            // inside of two different sgroup containers
            Sgroup sg2 = getSgroupContaining(sink);
            // When the sgroups differ: a sink outside any sgroup survives only if the source is
            // the attach atom of its superatom sgroup, and a sink inside a superatom sgroup
            // survives only if it is that sgroup's attach atom. A sink in any other kind of sgroup
            // is removed. Example: a source in a superatom whose attach atom is another atom loses
            // every free sink.
            if (sg1 != sg2) {
                if (sg2 == null) {
                    if (sg1 instanceof SuperatomSgroup) {
                        if (((SuperatomSgroup) sg1).findAttachAtom() != source) {
                            atomlist.remove(i);
                        }
                    } else {
                        atomlist.remove(i);
                    }
                } else if (sg2 instanceof SuperatomSgroup) {
                    if (sink != ((SuperatomSgroup) sg2).findAttachAtom()) {
                        atomlist.remove(i);
                    }
                } else {
                    atomlist.remove(i);
                }
            }
        }

        MolAtom[] validatoms = new MolAtom[atomlist.size()];
        atomlist.toArray(validatoms);

        return validatoms;
    }

    /**
     * Returns the sgroup containing the atom, or null.
     */
    private static Sgroup getSgroupContaining(MolAtom a) {
        // Sgroups are looked up only through a parent that is a Molecule; an atom in any other
        // graph type counts as being outside every sgroup.
        MoleculeGraph parent = a.getParent();
        return (parent instanceof Molecule)
                ? ((Molecule) parent).findSgroupContaining(a) : null;
    }

    private static boolean isValidSourceBondSinkAtomForMolecule(MolBond source,
                                                                MolAtom sink, Molecule mol) {

        // Because a bond source's valid sinks are just its own two end atoms, a bond can only push
        // electrons onto one of its ends.
        MolAtom[] validatoms = getValidSinkAtomsForMolecule(mol, source);

        for (int i = 0; i < validatoms.length; i++) {
            if (sink == validatoms[i]) {
                return true;
            }
        }
        return false;
    }

    public static MolAtom[] getValidSinkAtomsForMolecule(Molecule mol, MolBond source) {
        if (source == null || mol == null) {
            return new MolAtom[0];
        }
        // The result has two entries: atom1 first, then atom2.
        MolAtom[] validatoms = new MolAtom[2];
        validatoms[0] = (MolAtom) source.getAtom1();
        validatoms[1] = (MolAtom) source.getAtom2();

        return validatoms;
    }

    private static boolean isValidSourceBondForMolecule(MolBond source, Molecule mol) {

        MolBond[] validbonds = getValidSourceBondsForMolecule(mol);

        for (int i = 0; i < validbonds.length; i++) {
            if (source == validbonds[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every bond of the molecule is a valid source; this returns the molecule's own array as given
     * by getBondArray.
     */
    public static MolBond[] getValidSourceBondsForMolecule(Molecule mol) {

        return mol.getBondArray();
    }


    private static boolean isValidSourceAtomSinkBondForMolecule(MolAtom source,
                                                                MolBond sink,
                                                                Molecule mol) {
        MolBond[] validsinks = getValidSinkBondsForMolecule(mol, source);

        for (int i = 0; i < validsinks.length; i++) {
            if (sink == validsinks[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * The valid sink bonds for an atom source are exactly the bonds attached to that atom, in its
     * bond order; a bond not touching the source is rejected.
     */
    public static MolBond[] getValidSinkBondsForMolecule(Molecule mol, MolAtom source) {
        if (source == null || mol == null) {
            return new MolBond[0];
        }
        MolBond[] validsinks = new MolBond[source.getBondCount()];

        for (int i = 0; i < validsinks.length; i++) {
            validsinks[i] = (MolBond) source.getBond(i);
        }

        return validsinks;
    }

    private static boolean isValidSourceBondSinkBondForMolecule(MolBond source,
                                                                MolBond sink,
                                                                Molecule mol) {


        MolBond[] validsinks = getValidSinkBondsForMolecule(mol, source);

        for (int i = 0; i < validsinks.length; i++) {
            if (sink == validsinks[i]) {
                return true;
            }
        }

        return false;
    }

    public static MolBond[] getValidSinkBondsForMolecule(Molecule mol, MolBond source) {
        if (source == null || mol == null) {
            return new MolBond[0];
        }

        MolBond[] validsinks;
        // Each end's bond count includes the source bond once, hence the minus 2. Example: ends
        // with 3 and 2 bonds leave 3 slots for the other bonds.
        validsinks = new MolBond[source.getAtom1().getBondCount() + source.getAtom2().getBondCount() - 2];

        int nfill = 0;
        MolAtom[] molatoms = new MolAtom[2];
        molatoms[0] = (MolAtom) source.getAtom1();
        molatoms[1] = (MolAtom) source.getAtom2();

        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < molatoms[i].getBondCount(); j++) {
                MolBond sinkPossibility = (MolBond) molatoms[i].getBond(j);
                // Drops any bond that touches the opposite end, which removes the source bond
                // itself from both ends' lists.
                if (sinkPossibility.getAtom1() != molatoms[1 - i]
                        && sinkPossibility.getAtom2() != molatoms[1 - i]) {
                    validsinks[nfill++] = sinkPossibility;
                }
            }
        }

        return validsinks;
    }

    private static boolean isValidSourceAtomPairForMolecule(MolAtom[] source,
                                                            Molecule mol) {
        // Only a two-element array can be an atom pair; a match then requires the same atoms in
        // the same order.
        if (source == null || source.length != 2) {
            return false;
        }

        MolAtom[][] validsources;

        validsources = getValidSourceAtomPairsForMolecule(mol);

        for (int i = 0; i < validsources.length; i++) {
            if ((source[0] == validsources[i][0])
                    && (source[1] == validsources[i][1])) {
                return true;
            }
        }
        return false;

    }

    /**
     * Returns an empty array, so isValidSourceAtomPairForMolecule finds no matching entry.
     */
    public static MolAtom[][] getValidSourceAtomPairsForMolecule(Molecule mol) {
        return new MolAtom[0][];
    }

     private static boolean isValidSourceAtomSinkAtomPairForMolecule(MolAtom source,
                                                                     MolAtom[] sink, Molecule mol) {

        if (sink == null || sink.length != 2) {
            return false;
        }

        // Each pair is built as {source, other atom}, so the sink array has to list the source
        // atom first to match.
        MolAtom[][] validsinks = getValidSinkAtomPairsForMolecule(mol, source);

        for (int i = 0; i < validsinks.length; i++) {
            if ((sink[0] == validsinks[i][0])
                    && (sink[1] == validsinks[i][1])) {
                return true;
            }
        }

        return false;
    }

    public static MolAtom[][] getValidSinkAtomPairsForMolecule(Molecule mol, MolAtom source) {
        if (source == null || mol == null) {
            return new MolAtom[0][];
        }

        // The source is passed as the single constant atom, so each pair is {source, an unbound
        // acceptable atom}.
        MolAtom[] atoms = new MolAtom[1];
        atoms[0] = source;

        MolAtom[][] pairs;
        // Runs twice: a first pass with null only counts, so the array can be sized exactly, and
        // the second pass fills it in the same order.
        pairs = new MolAtom[countOrFillAtomPairs(mol, atoms, null)][];
        countOrFillAtomPairs(mol, atoms, pairs);
        return pairs;
    }

    private static boolean isValidSourceBondSinkAtomPairForMolecule(MolBond source,
                                                                    MolAtom[] sink, Molecule mol) {

        if (sink == null || sink.length != 2) {
            return false;
        }

        MolAtom[][] validsinks = getValidSinkAtomPairsForMolecule(mol, source);

        for (int i = 0; i < validsinks.length; i++) {
            if ((sink[0] == validsinks[i][0])
                    && (sink[1] == validsinks[i][1])) {
                return true;
            }
        }

        return false;
    }

    /**
     * Both ends of the bond act as constant atoms, so an atom that is bonded to neither end yields
     * two pairs, one per end, with that end first.
     */
    public static MolAtom[][] getValidSinkAtomPairsForMolecule(Molecule mol, MolBond sourcebond) {
        if (sourcebond == null || mol == null) {
            return new MolAtom[0][];
        }

        MolAtom[] moat1 = new MolAtom[2];
        moat1[0] = sourcebond.getAtom1();
        moat1[1] = sourcebond.getAtom2();

        MolAtom[][] atoms = new MolAtom[countOrFillAtomPairs(mol, moat1, null)][];
        countOrFillAtomPairs(mol, moat1, atoms);
        return atoms;
    }

    /**
     * Counts the pairs of a constant atom and another, unbound atom of the molecule,
     * and fills them into <code>pairs</code> if it is not null.
     */
    private static int countOrFillAtomPairs(MoleculeGraph mol,
                                            MolAtom[] constant,
                                            MolAtom[][] pairs) {
        // The count is the index of the next slot to fill, so counting and filling stay in step as
        // long as the molecule does not change between the two calls.
        int number = 0;
        for (int i = 0; i < mol.getAtomCount(); i++) {
            MolAtom atom = mol.getAtom(i);

            // Atoms with atomic number 135 are treated as SgroupAtom; they are skipped unless
            // their sgroup has exactly one free attach atom.
            if (atom.getAtno() == 135
                    && ((SgroupAtom) atom).getSgroup()
                    .getFreeAttachAtoms().length != 1) {
                // exotic at(Sgroup) not supported
                continue;
            }

            boolean isConstant = false;
            for (int j = 0; j < constant.length; j++) {
                if (constant[j] == atom) {
                    isConstant = true;
                    break;
                }
            }

            // A constant atom never pairs with itself or with the other constant atom of a bond.
            if (isConstant) {
                continue;
            }

            for (int j = 0; j < constant.length; j++) {
                // An atom already bonded to a given constant atom is skipped for that atom only;
                // it may still pair with the other end of a bond.
                if (constant[j].isBoundTo(atom)
                        || !isAcceptableAtomPair(constant[j], atom)) {
                    continue;
                }

                if (pairs != null) {
                    pairs[number] = new MolAtom[]{constant[j], atom};
                }
                number++;
            }
        }
        return number;
    }

    /**
     * the end points must be outside of an sgroup,
     * or be the attach atom of a SuperatomSgroup container.
     */
    private static boolean isAcceptableAtomPair(MolAtom a1, MolAtom a2) {
        Sgroup sg1 = getSgroupContaining(a1);
        Sgroup sg2 = getSgroupContaining(a2);

        // Two atoms in the same sgroup, or both outside every sgroup, always pass.
        if (sg1 == sg2) {
            return true;
        }

        // Otherwise each atom that is inside an sgroup must be that sgroup's superatom attach
        // atom; any other sgroup membership rejects the pair.
        if (sg1 != null) {
            if (!(sg1 instanceof SuperatomSgroup)) {
                return false;
            }
            if (((SuperatomSgroup) sg1).findAttachAtom() != a1) {
                return false;
            }
        }
        if (sg2 != null) {
            if (!(sg2 instanceof SuperatomSgroup)) {
                return false;
            }
            if (((SuperatomSgroup) sg2).findAttachAtom() != a2) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks whether the object can be the source of an eflow in the molecule.
     *
     * @param mol
     * @return
     */
    public static boolean isValidSourceForMolecule(Object source, Molecule mol) {
        // Accepts a MolAtom, a MolBond, or an atom array of length 1 or 2; any other type or
        // length returns false.
        if (source == null || mol == null) {
            return false;
        }

        if (source instanceof MolAtom) {
            return isValidSourceAtomForMolecule((MolAtom) source, mol);
        } else if (source instanceof MolBond) {
            return isValidSourceBondForMolecule((MolBond) source, mol);
        } else if (source instanceof MolAtom[]) {
            MolAtom[] conv = (MolAtom[]) source;
            if (conv.length == 1) {
                return isValidSourceAtomForMolecule(conv[0], mol);
            } else if (conv.length == 2 && conv[0] != null && conv[1] != null) {
                // A bonded pair is checked as the bond between the two atoms; only an unbound pair
                // goes to the atom-pair check.
                if (conv[0].isBoundTo(conv[1])) {
                    return isValidSourceBondForMolecule(
                            (MolBond) conv[0].getBondTo(conv[1]), mol);
                }
                return isValidSourceAtomPairForMolecule(conv, mol);
            }

        }
        return false;
    }

    public static boolean isValidSourceAndSinkForMolecule(Object source,
                                                          Object sink, Molecule mol) {

        // The source is checked first, so the branches below may cast and use it without further
        // null checks.
        if (sink == null || !isValidSourceForMolecule(source, mol)) {
            return false;
        }

        if (sink instanceof MolAtom) {
            if (source instanceof MolAtom) {
                return isValidSourceAtomSinkAtomForMolecule((MolAtom) source,
                        (MolAtom) sink,
                        mol);
            } else if (source instanceof MolBond) {
                return isValidSourceBondSinkAtomForMolecule((MolBond) source,
                        (MolAtom) sink, mol);
            } else if (source instanceof MolAtom[]) {
                // For an atom-array source with an atom sink, only a single atom or a bonded pair
                // can succeed; an unbound source pair falls through to false.
                MolAtom[] conv = (MolAtom[]) source;
                if (conv.length == 1) {
                    return isValidSourceAtomSinkAtomForMolecule(conv[0], (MolAtom) sink, mol);
                } else if (conv.length == 2 && conv[0] != null && conv[1] != null) {
                    if (conv[0].isBoundTo(conv[1])) {
                        return isValidSourceBondSinkAtomForMolecule(
                                (MolBond) conv[0].getBondTo(conv[1]),
                                (MolAtom) sink, mol);
                    }
                }
            }
        } else if (sink instanceof MolBond) {
            if (source instanceof MolAtom) {
                return isValidSourceAtomSinkBondForMolecule((MolAtom) source,
                        (MolBond) sink, mol);
            } else if (source instanceof MolBond) {
                return isValidSourceBondSinkBondForMolecule((MolBond) source,
                        (MolBond) sink, mol);
            } else if (source instanceof MolAtom[]) {
                // An atom-array source is turned into an atom or a bond here too, and an unbound
                // source pair again ends in false.
                MolAtom[] conv = (MolAtom[]) source;
                if (conv.length == 1) {
                    return isValidSourceAtomSinkBondForMolecule(conv[0],
                            (MolBond) sink, mol);
                } else if (conv.length == 2 && conv[0] != null && conv[1] != null) {
                    if (conv[0].isBoundTo(conv[1])) {
                        return isValidSourceBondSinkBondForMolecule(
                                (MolBond) conv[0].getBondTo(conv[1]),
                                (MolBond) sink, mol);
                    }
                }

            }
        } else if (sink instanceof MolAtom[]) //MolAtom sink
        {
            // the source is already validated, so it cannot be null
            MolAtom[] conv = (MolAtom[]) sink;
            // A one-element sink and a bonded two-element sink are turned into an atom or a bond
            // and checked again by recursion; only an unbound pair reaches the pair checks below.
            if (conv.length == 1) {
                return isValidSourceAndSinkForMolecule(source, conv[0], mol);
            } else if (conv.length == 2 && conv[0].isBoundTo(conv[1])) {
                return isValidSourceAndSinkForMolecule(source,
                        (MolBond) conv[0].getBondTo(conv[1]), mol);
            } else if (conv.length == 2) {
                if (source instanceof MolAtom) {
                    return isValidSourceAtomSinkAtomPairForMolecule(
                            (MolAtom) source, conv, mol);
                } else if (source instanceof MolBond) {
                    return isValidSourceBondSinkAtomPairForMolecule(
                            (MolBond) source, conv, mol);
                } else if (source instanceof MolAtom[]) {
                    // A source array is reduced the same way as above; an unbound source pair
                    // finds no valid sink pair.
                    MolAtom[] conv2 = (MolAtom[]) source;
                    if (conv2.length == 1) {
                        return isValidSourceAtomSinkAtomPairForMolecule(conv2[0],
                                conv, mol);
                    } else if (conv2.length == 2
                            && (conv2[0] != null && conv2[1] != null)) {
                        if (conv2[0].isBoundTo(conv2[1])) {
                            return isValidSourceBondSinkAtomPairForMolecule(
                                    (MolBond) conv2[0].getBondTo(conv2[1]), conv,
                                    mol);
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Resolves to a MolAtom, a MolBond, a MolAtom[] for unbound atoms, or null.
     */
    public Object getSource() {
        return getMolObject(FROMATOM);
    }

    public Object getSink() {
        return getMolObject(TOATOM);
    }

    public boolean sourceIsAtom() {
        return isAtom(getSource());
    }

    public boolean sinkIsAtom() {
        return isAtom(getSink());
    }

    public static boolean isAtom(Object mobj) {
        // MEFlowBasePoint is accepted as well, although getMolObject already converts base points
        // to their atom.
        return mobj instanceof MolAtom || mobj instanceof MEFlowBasePoint;
    }

    public boolean sourceIsBond() {
        return isBond(getSource());
    }

    public boolean sinkIsBond() {
        return isBond(getSink());
    }

    public static boolean isBond(Object mobj) {
        return mobj instanceof MolBond;
    }

    public boolean sinkIsIncipBond() {
        return isIncipBond(getSink());
    }

    public static boolean isIncipBond(Object mobj) {
        // An atom array from getMolObject means the two ends are not bonded, so the flow points at
        // a bond that does not exist yet.
        return mobj instanceof MolAtom[];
    }

    /**
     * @see #getSource()
     */
    public MolAtom getSourceAtom() {
        return getAtom(getSource());
    }

    /**
     * @see #getSink()
     */
    public MolAtom getSinkAtom() {
        return getAtom(getSink());
    }

    /**
     * @see #getSource()
     */
    public static MolAtom getAtom(Object mobj) {
        // Resolves a MolAtom directly and a base point to its atom; a bond, an atom pair or null
        // gives null.
        return mobj instanceof MolAtom
                ? (MolAtom) mobj : (mobj instanceof MEFlowBasePoint
                ? ((MEFlowBasePoint) mobj).getAtom() : null);
    }

    public static MolBond getBond(Object mobj) {
        return mobj instanceof MolBond ? (MolBond) mobj : null;
    }

    /**
     * @see #getSource()
     */
    public MolBond getSourceBond() {
        return getBond(getSource());
    }

    /**
     * @see #getSink()
     */
    public MolBond getSinkBond() {
        return getBond(getSink());
    }

    /**
     * @see #getSource()
     */
    public MolAtom[] getSourceAtoms() {
        return getAtoms(getSource());
    }

    /**
     * @see #getSink()
     */
    public MolAtom[] getSinkAtoms() {
        return getAtoms(getSink());
    }

    /**
     * @see #getSource()
     */
    public static MolAtom[] getAtoms(Object mobj) {
        // A bond gives its two end atoms, and an atom pair is returned as the same array without
        // copying; anything else gives an empty array, never null.
        if (isAtom(mobj)) {
            return new MolAtom[]{getAtom(mobj)};
        } else if (isBond(mobj)) {
            MolBond bond = (MolBond) mobj;
            return new MolAtom[]{bond.getAtom1(), bond.getAtom2()};
        } else if (isIncipBond(mobj)) {
            return (MolAtom[]) mobj;
        } else {
            return new MolAtom[0];
        }
    }

    /**
     * @param atom
     * @return the electron flow objects which leaves the atom #atom.
     */
    public static List<MEFlow> getEFlowsFromAtom(MolAtom atom) {
        // Returns an empty list when the atom has no parent graph or the graph has no document.
        return getEFlowsByDirection(atom, FROMATOM);
    }

    /**
     * @param atom
     * @return the electron flow objects which go to the atom #atom.
     */
    public static List<MEFlow> getEFlowsToAtom(MolAtom atom) {
        return getEFlowsByDirection(atom, TOATOM);
    }

    /**
     * @param atom
     * @param signum sign of the arc angle
     * @return the electron flow objects which leave or go to the atom #atom
     * and have an arc angle of the given sign.
     */
    public List<MEFlow> getEFlowsOfAtom(MolAtom atom, int signum) {
        // A zero signum matches no flow at all, because eFlowFitsAngleSignum returns false for
        // ANGLE_NOT_CONSIDERED.
        return getEFlowsByDirectionAndSignum(atom, FROM_OR_TO_ATOM, signum);
    }

    /**
     * @param atom
     * @return the electron flow objects which leaves or goes to the atom #atom.
     */
    public static List<MEFlow> getEFlowsOfAtom(MolAtom atom) {
        return getEFlowsByDirection(atom, FROM_OR_TO_ATOM);
    }

    /**
     * @param atom
     * @param direction from/to
     * @return
     */
    private static List<MEFlow> getEFlowsByDirection(MolAtom atom, int direction) {
        // Both the parent and its document are needed, because the flows are found by scanning the
        // document's objects.
        if (null != atom.getParent() && null != atom.getParent().getDocument()) {
            return collectSuitableEFlows(atom, direction);
        }
        return new ArrayList<MEFlow>();
    }

    /**
     * @param atom
     * @param direction
     * @param eFlowAngleSignum (positive or negative)
     * @return List og eFlow fitting the pattern
     */
    private List<MEFlow> getEFlowsByDirectionAndSignum(MolAtom atom, int direction, int eFlowAngleSignum) {
        if (null != atom.getParent() && null != atom.getParent().getDocument()) {
            return collectSuitableEFlowsBySignum(atom, direction, eFlowAngleSignum);
        }
        return new ArrayList<MEFlow>();
    }

    /**
     * @param atom
     * @param direction
     * @param eFlowAngleSignum (positive or negative)
     * @return List og eFlow fitting the pattern
     */
    private List<MEFlow> collectSuitableEFlowsBySignum(MolAtom atom, int direction, int eFlowAngleSignum) {
        List<MEFlow> list = new ArrayList<MEFlow>();

        // Every object in the document is visited, so the cost grows with the document size, and
        // flows come back in document order.
        MDocument doc = atom.getParent().getDocument();
        for (int i = 0; i < doc.getObjectCount(); i++) {
            if (doc.getObject(i) instanceof MEFlow && eFlowFitsDirection(atom, (MEFlow) doc.getObject(i), direction)) {
                // The sign test is run on each found flow, not on this one; the receiver is used
                // only to reach the instance method.
                if (((MEFlow) doc.getObject(i)).eFlowFitsAngleSignum(eFlowAngleSignum)) {
                    list.add((MEFlow) doc.getObject(i));
                }
            }
        }
        return list;
    }

    private boolean eFlowFitsAngleSignum(int eFlowAngleSignum) {
        assert (POSITIVE_ANGLE == eFlowAngleSignum || NEGATIVE_ANGLE == eFlowAngleSignum || ANGLE_NOT_CONSIDERED == eFlowAngleSignum);
        // Any value other than the two sign constants, including ANGLE_NOT_CONSIDERED, gives false
        // once assertions are off.
        if (POSITIVE_ANGLE == eFlowAngleSignum) {
            return eFlowHasPositiveAngle();
        } else if (NEGATIVE_ANGLE == eFlowAngleSignum) {
            return eFlowHasNegativeAngle();
        }
        return false;
    }

    /**
     * An arc of exactly 0 counts as negative here, since it is not above 0.
     */
    private boolean eFlowHasNegativeAngle() {
        return !eFlowHasPositiveAngle();
    }

    public boolean eFlowHasPositiveAngle() {
        if (this.getArcAngle() > 0) {
            return true;
        }
        return false;
    }

    /**
     * @param atom
     * @return List of suitable eFlows
     */
    private static List<MEFlow> collectSuitableEFlows(MolAtom atom, int direction) {
        List<MEFlow> list = new ArrayList<MEFlow>();
        // The same document scan as the signed version, but without any arc-sign filter.
        MDocument doc = atom.getParent().getDocument();
        for (int i = 0; i < doc.getObjectCount(); i++) {
            if (doc.getObject(i) instanceof MEFlow && eFlowFitsDirection(atom, (MEFlow) doc.getObject(i), direction)) {
                list.add((MEFlow) doc.getObject(i));
            }
        }
        return list;
    }

    /**
     * @param atom
     * @param eFlow
     * @param direction
     * @return false if the atom is not included in the Eflow
     */

    private static boolean eFlowFitsDirection(MolAtom atom, MEFlow eFlow, int direction) {
        // Reads the stored points without going through getPoint, so no source point is converted
        // during the scan.
        MPoint[] points = eFlow.getPoints();
        if (direction == FROMATOM) {
            // A base-point source matches only its own atom; any other source point answers
            // through containsAtom.
            return (points[0] instanceof MEFlowBasePoint) ? ((MEFlowBasePoint) points[0]).getAtom() == atom : points[0].containsAtom(atom);
        } else if (direction == TOATOM) {
            // The sink test needs a second point, so a flow with only a source point never matches
            // TOATOM.
            if (points.length >= 2 && points[TOATOM].containsAtom(atom)) {
                return true;
            }
        } else if (direction == FROM_OR_TO_ATOM) {
            if (points[0].containsAtom(atom) ||
                    (points.length >= 2 && points[TOATOM].containsAtom(atom))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the start point of this eflow to an electron position.
     */
    public void setStartPointToElectron() {
        // Delegates the start-point placement to ElectronAndArrowConnector, which receives this
        // flow.
        ElectronAndArrowConnector.connect(this);
    }

    /**
     * Sets the skips of the end points of this eflow.
     */
    public void setSkipsToEndPoints() {
        // Delegates the end-point skip calculation to EflowSkipCalculator, which receives this
        // flow.
        EflowSkipCalculator.setSkipTo(this);
    }
}
