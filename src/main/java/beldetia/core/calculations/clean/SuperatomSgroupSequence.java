package beldetia.core.calculations.clean;

import beldetia.struc.MDocument;
import beldetia.struc.Molecule;
import beldetia.struc.Sgroup;
import beldetia.struc.sgroup.SuperatomSgroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the {@link CleanableSequence} interface using {@link SuperatomSgroup} objects.
 */
public class SuperatomSgroupSequence implements CleanableSequence {
    private Molecule molecule;
    /**
     * Holds only superatom sgroups, in the molecule's sgroup order, captured once at construction;
     * residue indices count superatoms, not sgroups.
     */
    private List<SuperatomSgroupResidue> residues = new ArrayList<SuperatomSgroupResidue>();
    
    /**
     * Creates a new instance of this sequence for the given <code>molecule</code>.
     * 
     * @param molecule the molecule 
     */
    public SuperatomSgroupSequence(Molecule molecule) {
        this.molecule = molecule;
        initializeSequence();
    }
    
    private void initializeSequence() {
        // A null molecule fails here with IllegalStateException.
        if (molecule == null) throw new IllegalStateException();
        for (Sgroup sgroup : molecule.getSgroupArray()) {
            if (sgroup instanceof SuperatomSgroup) {
                residues.add(new SuperatomSgroupResidue((SuperatomSgroup)sgroup));
            }
        }
    }
    
    @Override
    public int getResidueCount() {
        return residues.size();
    }

    @Override
    public SuperatomSgroupResidue getResidue(int index) {
        // ArrayList throws IndexOutOfBoundsException for indices outside 0..count-1.
        return residues.get(index);
    }

    /**
     * @return the document of the molecule, or a new document for the molecule if it has none
     */
    public MDocument getDoc() {
        MDocument doc = molecule.getDocument();
        if (doc == null) {
            doc = new MDocument(molecule);
        }
        return doc;
    }
}
