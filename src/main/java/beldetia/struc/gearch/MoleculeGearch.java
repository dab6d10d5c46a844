package beldetia.struc.gearch;

import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.Sgroup;
import beldetia.struc.sgroup.MulticenterSgroup;

/**
 * Graph searches on a molecule, which also know the molecule's S-groups: a multicenter S-group
 * stays in one fragment with its central atom.
 */
public class MoleculeGearch extends MoleculeGraphGearch {

    /**
     * Creates a gearch over the current state of a molecule.
     * @param m the molecule
     */
    public MoleculeGearch(Molecule m) {
        super(m);
    }

    /**
     * For {@link MoleculeGraph#FRAG_KEEPING_MULTICENTERS}, joins the atoms of each multicenter
     * S-group with its central atom.
     */
    protected void connectFragments(int type, int[] roots) {
        if (type != MoleculeGraph.FRAG_KEEPING_MULTICENTERS) {
            return;
        }
        Molecule m = (Molecule) graph;
        for (int i = 0; i < m.getSgroupCount(); i++) {
            Sgroup sg = m.getSgroup(i);
            if (!(sg instanceof MulticenterSgroup)) {
                continue;
            }
            MolAtom center = ((MulticenterSgroup) sg).getCentralAtom();
            int c = center != null ? m.indexOf(center) : -1;
            if (c < 0) {
                continue;
            }
            for (int k = 0; k < sg.getAtomCount(); k++) {
                int a = m.indexOf(sg.getAtom(k));
                if (a >= 0) {
                    join(roots, c, a);
                }
            }
        }
    }
}
