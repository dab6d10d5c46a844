package beldetia.core;

/**
 * Chemical constants shared by the element data classes: the periodic-table column of an element.
 */
public class ChemConst {

    /**
     * Returns the periodic-table group (IUPAC column 1 to 18) of an element. Hydrogen is in
     * column 1, helium in 18. The lanthanides (57 to 71) and actinides (89 to 103) all give 3.
     *
     * @param atno the atomic number
     * @return the column 1 to 18, or 0 for an atomic number outside 1 to 118
     */
    public static int getColumn(int atno)
    {
        if (atno < 1 || atno > 118)
            return 0;
        if (atno == 1)
            return 1;
        if (atno == 2)
            return 18;
        if (atno <= 18) {
            // rows 2 and 3: columns 1, 2, then 13 to 18
            int i = (atno - 3) % 8;
            return i < 2 ? i + 1 : i + 11;
        }
        if (atno <= 54) {
            // rows 4 and 5: all 18 columns in order
            return (atno - 19) % 18 + 1;
        }
        // rows 6 and 7: 32 places each, the 15 f-block elements all in column 3
        int i = (atno - 55) % 32;
        if (i < 2)
            return i + 1;
        if (i < 17)
            return 3;
        return i - 13;
    }
}
