/*
 * Compares two MDocuments on the per-set display attributes of their main molecule graphs and on
 * their objects, and returns the first mismatch as a DifferUtils message. diff pairs atoms by
 * index, then bonds, then objects, which it hands to MObjectDifferFactory. Each atom or bond check
 * reads the attribute through that atom's or bond's set sequence number in its own document. Six
 * flags, set through the package-visible ignore methods before diff is called, skip the matching
 * checks, and they stay set across later calls.
 */
package beldetia.core.util.differ;

import beldetia.struc.MDocument;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.graphics.MFont;

class MDocumentDiffer {

    /**
     * All six flags start false, so every atom and bond check runs until its ignore method turns
     * it off.
     */
    private boolean ignoreAtomSetColorMode = false;
    private boolean ignoreAtomSetColors = false;
    private boolean ignoreAtomSetFonts = false;
    private boolean ignoreBondSetColorMode = false;
    private boolean ignoreBondSetColors = false;
    private boolean ignoreBondSetThickness = false;

    /**
     * Returns null when the documents match, otherwise a description of the first difference
     * found. Checks run in a fixed order: atom count and atom set attributes, then bond count and
     * bond set attributes, then the MObjects. Two null documents count as equal.
     */
    String diff(MDocument doc1, MDocument doc2) {
        if (doc1 == null && doc2 == null) {
            return null;
        } else if (doc1 == null || doc2 == null) {
            // When exactly one side is null, the "null" and "not null" order shows which argument
            // was missing.
            return doc1 == null 
                ? DifferUtils.getAttributeDifferenceString("document", "null", "not null") 
                : DifferUtils.getAttributeDifferenceString("document", "not null", "null");
        }
        
        MoleculeGraph mol1 = doc1.getMainMoleculeGraph();
        MoleculeGraph mol2 = doc2.getMainMoleculeGraph();
        
        if (mol1.getAtomCount() != mol2.getAtomCount()) {
            return DifferUtils.getAttributeDifferenceString("number of atoms", mol1.getAtomCount(), mol2.getAtomCount());
        }
        // Atoms are paired by position i. Two documents holding the same atoms in a different
        // order can therefore report a difference.
        for (int i = 0; i < mol1.getAtomCount(); i++) {
            String ret;
            // The three atom checks run in this order for each atom, and the first non-null
            // message ends the whole diff.
            if (!ignoreAtomSetColorMode) {
                ret = compareAtomSetColorMode(doc1, doc2, mol1.getAtom(i), mol2.getAtom(i));
                if (ret != null) {
                    return ret;
                }
            }

            if (!ignoreAtomSetColors) {
                ret = compareAtomSetColors(doc1, doc2, mol1.getAtom(i), mol2.getAtom(i));
                if (ret != null) {
                    return ret;
                }
            }
            
            if(!ignoreAtomSetFonts) {
                ret = compareAtomSetFonts(doc1, doc2, mol1.getAtom(i), mol2.getAtom(i));
                if (ret != null) {
                    return ret;
                }
            }
        }

        // Bond counts are only reached once every atom check has passed, so an atom difference
        // always takes precedence over a bond difference.
        if (mol1.getBondCount() != mol2.getBondCount()) {
            return DifferUtils.getAttributeDifferenceString("number of bonds", mol1.getBondCount(), mol2.getBondCount());
        }
        for (int i = 0; i < mol1.getBondCount(); i++) {
            String ret;

            if (!ignoreBondSetColorMode) {
                ret = compareBondSetColorMode(doc1, doc2, mol1.getBond(i), mol2.getBond(i));
                if (ret != null) {
                    return ret;
                }
            }
            if (!ignoreBondSetColors) {
                ret = compareBondSetColors(doc1, doc2, mol1.getBond(i), mol2.getBond(i));
                if (ret != null) {
                    return ret;
                }
            }
            if (!ignoreBondSetThickness) {
                ret = compareBondSetThickness(doc1, doc2, mol1.getBond(i), mol2.getBond(i));
                if (ret != null) {
                    return ret;
                }
            }
        }

        if (doc1.getObjectCount() != doc2.getObjectCount()) {
            return DifferUtils.getAttributeDifferenceString("number of MObjects", doc1.getObjectCount(), doc2.getObjectCount());
        }
        for (int i = 0; i < doc1.getObjectCount(); i++) {
            // A new factory is built for each object pair, and objects are matched by index like
            // atoms and bonds.
            String ret = new MObjectDifferFactory().diff(doc1.getObject(i), doc2.getObject(i));
            if (ret != null) {
                return ret;
            }
        }
        return null;
    }
    
    /**
     * This overload takes two documents and is not Object.equals. It is true exactly when diff
     * finds nothing, including when both documents are null.
     */
    boolean equals(MDocument doc1, MDocument doc2) {
        return diff(doc1, doc2) == null;
    }

    private String compareAtomSetFonts(MDocument doc1, MDocument doc2, MolAtom atom1, MolAtom atom2) {
        // Fonts are fetched through each atom's set number. Atoms in different sets match as long
        // as their sets hold equal fonts.
        MFont f1 = doc1.getAtomSetFont(atom1.getSetSeq());
        MFont f2 = doc2.getAtomSetFont(atom2.getSetSeq());
        
        if( f1 == null && f2 == null ) {
            return null;
        }
        
        // Reaching this point means exactly one font is null, so the equals call below never
        // receives null on either side.
        if( f1 == null || f2 == null ) {
            return DifferUtils.getAttributeDifferenceString("document atomSetFonts", f1, f2);
        }
        
        if( !f1.equals(f2) ) {
            return DifferUtils.getAttributeDifferenceString("document atomSetFonts", f1, f2);
        }
        return null;
    }

    void ignoreAtomSetFonts(boolean ignore) {
        ignoreAtomSetFonts = ignore;
    }

    private String compareAtomSetColors(MDocument doc1, MDocument doc2, MolAtom atom1, MolAtom atom2) {
        // Only the low 24 bits are compared. For example, 0xFF112233 and 0x00112233 count as
        // equal, yet a reported difference shows the full unmasked values.
        if ((doc1.getAtomSetRGB(atom1.getSetSeq()) & 0xffffff) != (doc2.getAtomSetRGB(atom2.getSetSeq()) & 0xffffff)) {
            return DifferUtils.getAttributeDifferenceString("document atomSetColor", doc1.getAtomSetRGB(atom1.getSetSeq()), doc2.getAtomSetRGB(atom2.getSetSeq()));
        }
        return null;
    }

    void ignoreAtomSetColors(boolean ignore) {
        ignoreAtomSetColors = ignore;
    }

    /**
     * This check is protected and compares the modes with !=, so any two distinct mode values
     * count as a difference.
     */
    protected String compareAtomSetColorMode(MDocument doc1, MDocument doc2, MolAtom atom1, MolAtom atom2) {
        if (doc1.getAtomSetColorMode(atom1.getSetSeq()) != doc2.getAtomSetColorMode(atom2.getSetSeq())) {
            return DifferUtils.getAttributeDifferenceString("document atomSetColorMode", doc1.getAtomSetColorMode(atom1.getSetSeq()), doc2.getAtomSetColorMode(atom2.getSetSeq()));
        }
        return null;
    }

    void ignoreAtomSetColorMode(boolean ignore) {
        ignoreAtomSetColorMode = ignore;
    }

    /**
     * This check mirrors the atom color mode check, but reads the bond set mode through each
     * bond's own set number.
     */
    protected String compareBondSetColorMode(MDocument doc1, MDocument doc2, MolBond bond1, MolBond bond2) {
        if (doc1.getBondSetColorMode(bond1.getSetSeq()) != doc2.getBondSetColorMode(bond2.getSetSeq())) {
            return DifferUtils.getAttributeDifferenceString("document bondSetColorMode", doc1.getBondSetColorMode(bond1.getSetSeq()), doc2.getBondSetColorMode(bond2.getSetSeq()));
        }
        return null;
    }

    void ignoreBondSetColorMode(boolean ignore) {
        ignoreBondSetColorMode = ignore;
    }

    private String compareBondSetColors(MDocument doc1, MDocument doc2, MolBond bond1, MolBond bond2) {
        // This uses the same 24-bit mask as the atom colors, so bits above the low 24 never cause
        // a bond color difference.
        if ((doc1.getBondSetRGB(bond1.getSetSeq()) & 0xffffff) != (doc2.getBondSetRGB(bond2.getSetSeq()) & 0xffffff)) {
            return DifferUtils.getAttributeDifferenceString("document bondSetColor", doc1.getBondSetRGB(bond1.getSetSeq()), doc2.getBondSetRGB(bond2.getSetSeq()));
        }
        return null;
    }

    void ignoreBondSetColors(boolean ignore) {
        ignoreBondSetColors = ignore;
    }

    private String compareBondSetThickness(MDocument doc1, MDocument doc2, MolBond bond1, MolBond bond2) {
        // Thickness values are compared with != and no tolerance, so any inequality between the
        // two set values is reported.
        if (doc1.getBondSetThickness(bond1.getSetSeq()) != doc2.getBondSetThickness(bond2.getSetSeq())) {
            return DifferUtils.getAttributeDifferenceString("document bondSetThickness", doc1.getBondSetThickness(bond1.getSetSeq()), doc2.getBondSetThickness(bond2.getSetSeq()));
        }
        return null;
    }

    void ignoreBondSetThickness(boolean ignore) {
        ignoreBondSetThickness = ignore;
    }
}
