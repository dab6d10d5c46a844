package beldetia.struc;

import beldetia.core.structure.DocumentForBuilder;
import beldetia.struc.graphics.MChemicalStruct;
import beldetia.struc.graphics.MFont;

import java.util.ArrayList;
import java.util.List;

/**
 * A document: a main structure, further graphical objects (shapes, text boxes, other
 * structures wrapped in {@link MChemicalStruct}), the drawing sets of atoms and bonds, and a
 * default font.
 * <p>
 * An atom or bond refers to a drawing set by its set number ({@code getSetSeq()}); set 0 is
 * the default set. A set holds a colour (-1 when unset), a colour mode, and an atom font or a
 * bond thickness (null and 0.0 when unset).
 */
public class MDocument implements DocumentForBuilder {

    /**
     * The settings of one atom or bond set.
     */
    private static class DrawingSet {
        int rgb = -1;
        int colorMode = 0;
        MFont font = null;
        double thickness = 0.0;

        boolean isUnused() {
            return rgb == -1 && colorMode == 0 && font == null && thickness == 0.0;
        }

        DrawingSet copy() {
            DrawingSet s = new DrawingSet();
            s.rgb = rgb;
            s.colorMode = colorMode;
            s.font = font;
            s.thickness = thickness;
            return s;
        }
    }

    private MoleculeGraph mainMoleculeGraph;
    private final List<MObject> objects = new ArrayList<MObject>();
    private final List<DrawingSet> atomSets = new ArrayList<DrawingSet>();
    private final List<DrawingSet> bondSets = new ArrayList<DrawingSet>();
    private MFont defaultFont = new MFont("SansSerif", MFont.PLAIN, 12);

    /**
     * Creates a document with the given main structure, which then belongs to it.
     *
     * @param m the main structure
     */
    public MDocument(MoleculeGraph m) {
        setMainMoleculeGraph(m);
    }

    /**
     * Returns the main structure.
     *
     * @return the main structure
     */
    public MoleculeGraph getMainMoleculeGraph() {
        return mainMoleculeGraph;
    }

    /**
     * Replaces the main structure. The new one belongs to this document; the old one no
     * longer does.
     *
     * @param m the new main structure
     */
    public void setMainMoleculeGraph(MoleculeGraph m) {
        if (mainMoleculeGraph != null && mainMoleculeGraph.getDocument() == this) {
            mainMoleculeGraph.setDocument(null);
        }
        mainMoleculeGraph = m;
        m.setDocument(this);
    }

    /**
     * Adds a graphical object. The structure of an {@link MChemicalStruct} then belongs to
     * this document.
     *
     * @param o the object
     */
    public void addObject(MObject o) {
        objects.add(o);
        if (o instanceof MChemicalStruct) {
            ((MChemicalStruct) o).getMoleculeGraph().setDocument(this);
        }
    }

    /**
     * Returns the number of graphical objects besides the main structure.
     *
     * @return the object count
     */
    public int getObjectCount() {
        return objects.size();
    }

    /**
     * Returns a graphical object.
     *
     * @param i the index, in the order of adding
     * @return the object
     */
    public MObject getObject(int i) {
        return objects.get(i);
    }

    /**
     * Tells whether the document is just its main structure, without other objects.
     *
     * @return true if there are no other objects
     */
    public boolean isSimpleMolecule() {
        return objects.isEmpty();
    }

    /**
     * Clones the main molecule together with a copy of this document: its objects, drawing
     * sets and default font.
     *
     * @return the clone of the main molecule, the main structure of the new document
     */
    public Molecule cloneMainMolecule() {
        Molecule m = ((Molecule) mainMoleculeGraph).cloneMolecule();
        MDocument doc = new MDocument(m);
        doc.defaultFont = defaultFont;
        for (int i = 0; i < atomSets.size(); i++) {
            doc.atomSets.add(atomSets.get(i).copy());
        }
        for (int i = 0; i < bondSets.size(); i++) {
            doc.bondSets.add(bondSets.get(i).copy());
        }
        for (int i = 0; i < objects.size(); i++) {
            doc.addObject(objects.get(i).clone());
        }
        return m;
    }

    /**
     * Returns the default font of the document's text.
     *
     * @return the font, 12 point plain SansSerif unless set
     */
    public MFont getDefaultFont() {
        return defaultFont;
    }

    /**
     * Sets the default font of the document's text.
     *
     * @param f the font
     */
    public void setDefaultFont(MFont f) {
        defaultFont = f;
    }

    /**
     * Returns a set, or null if it has never been set.
     */
    private static DrawingSet findSet(List<DrawingSet> sets, int i) {
        return (i >= 0 && i < sets.size()) ? sets.get(i) : null;
    }

    /**
     * Returns a set, creating it (and the ones before it) if needed.
     */
    private static DrawingSet makeSet(List<DrawingSet> sets, int i) {
        while (sets.size() <= i) {
            sets.add(new DrawingSet());
        }
        return sets.get(i);
    }

    /**
     * Returns the lowest set number above 0 whose settings are all unset.
     */
    private static int findFreeSet(List<DrawingSet> sets) {
        int i = 1;
        while (i < sets.size() && !sets.get(i).isUnused()) {
            i++;
        }
        return i;
    }

    /**
     * Returns the colour of an atom set.
     *
     * @param i the set number
     * @return the RGB value, or -1 if unset
     */
    public int getAtomSetRGB(int i) {
        DrawingSet s = findSet(atomSets, i);
        return s == null ? -1 : s.rgb;
    }

    /**
     * Sets the colour of an atom set.
     *
     * @param i the set number
     * @param rgb the RGB value, -1 to unset it
     */
    public void setAtomSetRGB(int i, int rgb) {
        makeSet(atomSets, i).rgb = rgb;
    }

    /**
     * Returns the colour mode of an atom set.
     *
     * @param i the set number
     * @return the colour mode, 0 if unset
     */
    public int getAtomSetColorMode(int i) {
        DrawingSet s = findSet(atomSets, i);
        return s == null ? 0 : s.colorMode;
    }

    /**
     * Sets the colour mode of an atom set.
     *
     * @param i the set number
     * @param mode the colour mode
     */
    public void setAtomSetColorMode(int i, int mode) {
        makeSet(atomSets, i).colorMode = mode;
    }

    /**
     * Returns the font of an atom set.
     *
     * @param i the set number
     * @return the font, or null if unset
     */
    public MFont getAtomSetFont(int i) {
        DrawingSet s = findSet(atomSets, i);
        return s == null ? null : s.font;
    }

    /**
     * Sets the font of an atom set.
     *
     * @param i the set number
     * @param f the font, null to unset it
     */
    public void setAtomSetFont(int i, MFont f) {
        makeSet(atomSets, i).font = f;
    }

    /**
     * Returns the lowest atom set number above 0 that has nothing set.
     *
     * @return the set number
     */
    public int getFreeAtomSetIndex() {
        return findFreeSet(atomSets);
    }

    /**
     * Returns the colour of a bond set.
     *
     * @param i the set number
     * @return the RGB value, or -1 if unset
     */
    public int getBondSetRGB(int i) {
        DrawingSet s = findSet(bondSets, i);
        return s == null ? -1 : s.rgb;
    }

    /**
     * Sets the colour of a bond set.
     *
     * @param i the set number
     * @param rgb the RGB value, -1 to unset it
     */
    public void setBondSetRGB(int i, int rgb) {
        makeSet(bondSets, i).rgb = rgb;
    }

    /**
     * Returns the colour mode of a bond set.
     *
     * @param i the set number
     * @return the colour mode, 0 if unset
     */
    public int getBondSetColorMode(int i) {
        DrawingSet s = findSet(bondSets, i);
        return s == null ? 0 : s.colorMode;
    }

    /**
     * Sets the colour mode of a bond set.
     *
     * @param i the set number
     * @param mode the colour mode
     */
    public void setBondSetColorMode(int i, int mode) {
        makeSet(bondSets, i).colorMode = mode;
    }

    /**
     * Returns the line thickness of a bond set.
     *
     * @param i the set number
     * @return the thickness, or 0.0 if unset
     */
    public double getBondSetThickness(int i) {
        DrawingSet s = findSet(bondSets, i);
        return s == null ? 0.0 : s.thickness;
    }

    /**
     * Sets the line thickness of a bond set.
     *
     * @param i the set number
     * @param t the thickness, 0.0 to unset it
     */
    public void setBondSetThickness(int i, double t) {
        makeSet(bondSets, i).thickness = t;
    }

    /**
     * Returns the lowest bond set number above 0 that has nothing set.
     *
     * @return the set number
     */
    public int getFreeBondSetIndex() {
        return findFreeSet(bondSets);
    }
}
