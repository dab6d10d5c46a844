package beldetia.struc.sgroup;

import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.Sgroup;
import beldetia.struc.SgroupType;

/**
 * A data S-group: a named value (with units, a tag and a query operator) attached to atoms of
 * a molecule, or to a parent S-group. The value is shown at (x, y): absolute coordinates, or,
 * with relative placement, an offset from the first atom of the group (or of its nearest
 * ancestor group that has atoms).
 */
public class DataSgroup extends Sgroup {

    private static final long serialVersionUID = 7804405549113432465L;

    /**
     * Context names by context code.
     */
    private static final String[] CONTEXTS = {"ATOM", "BOND", "SINGLEBOND", "DOUBLEBOND", "FRAGMENT", "GROUP"};

    private String fieldName;
    private int fieldType = 0;
    private String data;
    private String units;
    private char tag;
    private String queryCode;
    private String queryOp;
    private int context = -1;
    private boolean absolutePlacement = false;
    private boolean dataDetached = false;
    private boolean unitDisplayed = false;
    private int displayedChars = 0;
    private int displayedLines = 0;
    private int pos = 0;
    private double x;
    private double y;

    /**
     * Creates an empty data group with relative placement at offset (0, 0).
     *
     * @param m the molecule of the group
     */
    public DataSgroup(Molecule m) {
        super(m, SgroupType.DATA, 0);
    }

    /**
     * Creates a copy; see {@link Sgroup#Sgroup(Sgroup, Molecule, Sgroup, int[])}.
     *
     * @param src the original group
     * @param m the molecule of the copy, or null
     * @param parent the parent S-group of the copy, or null
     * @param correspond the source atom index of each atom of the molecule, or null
     */
    protected DataSgroup(DataSgroup src, Molecule m, Sgroup parent, int[] correspond) {
        super(src, m, parent, correspond);
        fieldName = src.fieldName;
        fieldType = src.fieldType;
        data = src.data;
        units = src.units;
        tag = src.tag;
        queryCode = src.queryCode;
        queryOp = src.queryOp;
        context = src.context;
        absolutePlacement = src.absolutePlacement;
        dataDetached = src.dataDetached;
        unitDisplayed = src.unitDisplayed;
        displayedChars = src.displayedChars;
        displayedLines = src.displayedLines;
        pos = src.pos;
        x = src.x;
        y = src.y;
    }

    /**
     * Creates a copy of this group; see {@link Sgroup#cloneSgroup(Molecule, Sgroup, int[])}.
     */
    @Override
    protected Sgroup cloneSgroup(Molecule m, Sgroup parent, int[] correspond) {
        return new DataSgroup(this, m, parent, correspond);
    }

    /**
     * Moves an absolutely placed value with the molecule, besides the brackets.
     */
    @Override
    protected void transformByParent(CTransform3D t, boolean transform2d) {
        super.transformByParent(t, transform2d);
        if (absolutePlacement) {
            DPoint3 p = new DPoint3(x, y, 0);
            t.transform(p);
            x = p.x;
            y = p.y;
        }
    }

    /**
     * Returns the position of the value in the coordinates of the molecule.
     *
     * @return (x, y) when placed absolutely, else the reference atom plus (x, y)
     */
    public DPoint3 getAbsoluteXY() {
        if (absolutePlacement) {
            return new DPoint3(x, y, 0);
        }
        for (Sgroup g = this; g != null; g = g.getParentSgroup()) {
            if (g.getAtomCount() > 0) {
                MolAtom a = g.getAtom(0);
                return new DPoint3(a.getX() + x, a.getY() + y, 0);
            }
        }
        return new DPoint3(x, y, 0);
    }

    /**
     * Sets the x coordinate (or offset) of the value.
     *
     * @param x the x coordinate
     */
    public void setX(double x) {
        this.x = x;
    }

    /**
     * Sets the y coordinate (or offset) of the value.
     *
     * @param y the y coordinate
     */
    public void setY(double y) {
        this.y = y;
    }

    /**
     * Tells whether (x, y) are absolute coordinates.
     *
     * @return true for absolute placement
     */
    public boolean isAbsolutePlacement() {
        return absolutePlacement;
    }

    /**
     * Sets absolute or relative placement.
     *
     * @param b true for absolute placement
     */
    public void setAbsolutePlacement(boolean b) {
        absolutePlacement = b;
    }

    /**
     * Returns the name of the context the data is assigned to: ATOM, BOND, SINGLEBOND,
     * DOUBLEBOND, FRAGMENT or GROUP.
     *
     * @return the context name, or null if unset
     */
    public String getContext() {
        return context >= 0 && context < CONTEXTS.length ? CONTEXTS[context] : null;
    }

    /**
     * Sets the context code: 0 atom, 1 bond, 2 single bond, 3 double bond, 4 fragment, 5 group.
     *
     * @param c the context code
     */
    public void setContext(int c) {
        context = c;
    }

    /**
     * Returns the value.
     *
     * @return the data, or null
     */
    public String getData() {
        return data;
    }

    /**
     * Sets the value.
     *
     * @param s the data
     */
    public void setData(String s) {
        data = s;
    }

    /**
     * Returns the field name.
     *
     * @return the name, or null
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     * Sets the field name.
     *
     * @param s the name
     */
    public void setFieldName(String s) {
        fieldName = s;
    }

    /**
     * Returns the field type code; 0 by default.
     *
     * @return the field type
     */
    public int getFieldType() {
        return fieldType;
    }

    /**
     * Returns the units of the value.
     *
     * @return the units, or null
     */
    public String getUnits() {
        return units;
    }

    /**
     * Sets the units of the value.
     *
     * @param s the units
     */
    public void setUnits(String s) {
        units = s;
    }

    /**
     * Returns the tag character.
     *
     * @return the tag, 0 if unset
     */
    public char getTag() {
        return tag;
    }

    /**
     * Sets the tag character.
     *
     * @param c the tag
     */
    public void setTag(char c) {
        tag = c;
    }

    /**
     * Returns the query code; null unless set by a reader.
     *
     * @return the query code
     */
    public String getQueryCode() {
        return queryCode;
    }

    /**
     * Returns the query operator, for example "&lt;" or "between".
     *
     * @return the operator, or null
     */
    public String getQueryOp() {
        return queryOp;
    }

    /**
     * Sets the query operator.
     *
     * @param s the operator
     */
    public void setQueryOp(String s) {
        queryOp = s;
    }

    /**
     * Tells whether the value is shown detached from the atoms.
     *
     * @return false by default
     */
    public boolean isDataDetached() {
        return dataDetached;
    }

    /**
     * Tells whether the units are shown with the value.
     *
     * @return false by default
     */
    public boolean isUnitDisplayed() {
        return unitDisplayed;
    }

    /**
     * Returns the number of characters shown per line; 0 for no limit.
     *
     * @return the number of characters
     */
    public int getDisplayedChars() {
        return displayedChars;
    }

    /**
     * Returns the number of lines shown; 0 for no limit.
     *
     * @return the number of lines
     */
    public int getDisplayedLines() {
        return displayedLines;
    }

    /**
     * Returns the display position code; 0 by default.
     *
     * @return the position code
     */
    public int getPos() {
        return pos;
    }
}
