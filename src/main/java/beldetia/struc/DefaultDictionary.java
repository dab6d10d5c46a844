/*
 * Stores residue superatom sgroups under string keys in a HashMap; add overwrites an existing key,
 * and an unknown key makes getStructure return null.
 */
package beldetia.struc;

import beldetia.core.structure.Dictionary;
import beldetia.struc.sgroup.SuperatomSgroup;
import beldetia.struc.util.moleculeutil.MoleculeUtil;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * A default dictionary implementation that maps names to residues.
 * <br><br>
 */
public class DefaultDictionary implements Dictionary<String, SuperatomSgroup> {

    private final Map<String, SuperatomSgroup> dict;

    public DefaultDictionary() {
        dict = new HashMap<String, SuperatomSgroup>();
    }

    @Override
    public SuperatomSgroup getStructure(String key) {
        SuperatomSgroup sgroup = dict.get(key);
        // Hands out the result of cloneSgroup for an sgroup with no parent molecule, or of
        // getAminoAcidSgroup on a cloneMolecule copy otherwise, instead of the mapped object.
        if (sgroup != null) {
            if (sgroup.getParentMolecule() == null) {
                sgroup = (SuperatomSgroup) ((Sgroup) sgroup).cloneSgroup(null, null, null);
            } else {
                sgroup = MoleculeUtil.getAminoAcidSgroup(sgroup.getParentMolecule().cloneMolecule());
            }
        }
        return sgroup;
    }

    @Override
    public void add(String key, SuperatomSgroup value) {
        dict.put(key, value);
    }
}
