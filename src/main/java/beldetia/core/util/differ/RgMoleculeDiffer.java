/*
 * Compares two molecule graphs as R-group molecules and returns the first difference found, or
 * null. diffStopFirst runs the inherited MoleculeDiffer checks and then requires both inputs to be
 * RgMolecule. It then compares the root molecules with a StructureDiffer. Finally, unless R-groups
 * are ignored, it compares the R-group count and, index by index, the members, Rlogic and Rlogic
 * range. The StructureDiffer is either set beforehand or built lazily from this differ's atom,
 * bond and S-group differs.
 */
package beldetia.core.util.differ;

import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.RgMolecule;

class RgMoleculeDiffer extends MoleculeDiffer {

    private boolean checkRgroups = true;
    /**
     * Built on the first call of getStructureDiffer unless set earlier. The copy constructor
     * leaves it null, so a copy builds its own on first use.
     */
    private StructureDiffer differ = null;

    RgMoleculeDiffer() {
    }

    protected RgMoleculeDiffer(RgMoleculeDiffer prot) {
        super(prot);
        this.checkRgroups = prot.checkRgroups;
    }

    void setStructureDiffer(StructureDiffer differ) {
        this.differ = differ;
    }

    StructureDiffer getStructureDiffer() {
        if (this.differ == null) {
            this.differ = new StructureDiffer(this.getAtomDiffer(), this.getBondDiffer(),
                                              this.getSgroupDiffer(), StructureDiffer.ComparisonDirection.SAME_CLASS);
        }
        return this.differ;
    }

    void ignoreRgroups(boolean ignore) {
        this.checkRgroups = !ignore;
    }

    @Override
    public DifferenceObject diffStopFirst(MoleculeGraph mol1, MoleculeGraph mol2) {
        DifferenceObject d = super.diffStopFirst(mol1, mol2);
        if (d != null) {
            return d;
        }
        // Reached only when the inherited checks pass. A mismatch in kind is reported, for
        // example, as "RgMolecule" against "not RgMolecule".
        if (!(mol1 instanceof RgMolecule) || !(mol2 instanceof RgMolecule)) {
            String type1 = mol1 instanceof RgMolecule ? "RgMolecule" : "not RgMolecule";
            String type2 = mol2 instanceof RgMolecule ? "RgMolecule" : "not RgMolecule";
            return new SimpleDifference(mol1, mol2, DifferUtils.getAttributeDifferenceString("data type", type1, type2));
        }
        RgMolecule rg1 = (RgMolecule) mol1;
        RgMolecule rg2 = (RgMolecule) mol2;
        // Any root difference is wrapped so that the returned object refers to the two whole
        // R-group molecules, with the inner message appended.
        DifferenceObject ret = this.getStructureDiffer().diffStopFirst(rg1.getRoot(), rg2.getRoot());
        if (ret != null) {
            return new SimpleDifference(mol1, mol2, "Different root molecule: " + ret.toString());
        }
        if (checkRgroups) {
            ret = this.compareRgroups(rg1, rg2);
            if (ret != null) {
                return ret;
            }
        }
        return null;
    }

    /**
     * Members are compared pairwise by position j within group i, so the same members in another
     * order count as a difference. Any member difference is reported with the group index i, not
     * the member index.
     */
    private DifferenceObject compareRgroups(RgMolecule mol1, RgMolecule mol2) {
        if (mol1.getRgroupCount() != mol2.getRgroupCount()) {
            return new SimpleDifference(mol1, mol2, DifferUtils.getAttributeDifferenceString("Rgroup count", mol1.getRgroupCount(), mol2.getRgroupCount()));
        }
        for (int i = 0; i < mol1.getRgroupCount(); ++i) {
            if (mol1.getRgroupMemberCount(i) != mol2.getRgroupMemberCount(i)) {
                return new SimpleDifference(mol1, mol2, DifferUtils.getAttributeDifferenceString("Rgroup member count", mol1.getRgroupMemberCount(i), mol2.getRgroupMemberCount(i)));
            }
            for (int j = 0; j < mol1.getRgroupMemberCount(i); ++j) {
                Molecule m1 = mol1.getRgroupMember(i, j);
                Molecule m2 = mol2.getRgroupMember(i, j);
                // Reads the field directly; it is already set because diffStopFirst calls
                // getStructureDiffer before reaching this method.
                DifferenceObject ret = differ.diffStopFirst(m1, m2);
                if (ret != null) {
                    return new SimpleDifference(mol1, mol2, "Different Rgroup members at index (" + i + "): " + ret.toString());
                }
            }
            if (mol1.getRlogic(i) != mol2.getRlogic(i)) {
                return new SimpleDifference(mol1, mol2, DifferUtils.getAttributeDifferenceString("Rlogic at index (" + i + "): ", mol1.getRlogic(i), mol2.getRlogic(i)));
            }
            String range1 = mol1.getRlogicRange(i);
            String range2 = mol2.getRlogicRange(i);
            // Two null ranges count as equal. When exactly one is null, the message states which
            // side is "null" and which is "not null".
            if (range1 != null && range2 != null) {
                if (!mol1.getRlogicRange(i).equals(mol2.getRlogicRange(i))) {
                    return new SimpleDifference(mol1, mol2, DifferUtils.getAttributeDifferenceString("Rlogic range at index (" + i + "): ", mol1.getRlogicRange(i), mol2.getRlogicRange(i)));
                }
            } else if (range1 == null && range2 != null) {
                return new SimpleDifference(mol1, mol2, DifferUtils.getAttributeDifferenceString("Rlogic range at index (" + i + "): ", "null", "not null"));
            } else if (range1 != null && range2 == null) {
                return new SimpleDifference(mol1, mol2, DifferUtils.getAttributeDifferenceString("Rlogic range at index (" + i + "): ", "not null", "null"));
            }
        }
        return null;
    }

}
