/*
 * Compares two molecule graphs as reactions and returns the first difference found, or null.
 * diffStopFirst runs the inherited MoleculeDiffer checks and requires both inputs to be
 * RxnMolecule. It then compares the components of component types 0 to 2 position by position,
 * and, unless switched off, the multi-step reaction logic and the reaction arrow. Components go
 * through a StructureDiffer that is either supplied or built lazily from this differ's atom, bond
 * and S-group differs. The multi-step logic check recurses into diffStopFirst for the reaction
 * stored under each arrow key.
 */
package beldetia.core.util.differ;

import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.RxnMolecule;
import beldetia.struc.graphics.MRArrow;

import java.util.Map;
import java.util.Set;

class RxnMoleculeDiffer extends MoleculeDiffer {

    private boolean checkMSLogic = true;
    private boolean checkReactionArrow = true;
    /**
     * Set by the constructor that takes a StructureDiffer or by setStructureDiffer, otherwise
     * built on the first call of getStructureDiffer. The copy constructor does not copy it.
     */
    private StructureDiffer differ = null;

    RxnMoleculeDiffer() {
    }

    protected RxnMoleculeDiffer(RxnMoleculeDiffer prot) {
        super(prot);
        this.checkMSLogic = prot.checkMSLogic;
        this.checkReactionArrow = prot.checkReactionArrow;
    }

    /**
     * Both check flags keep their default of true here.
     */
    RxnMoleculeDiffer(StructureDiffer strucDiffer) {
        this.differ = strucDiffer;
    }

    protected void setStructureDiffer(StructureDiffer differ) {
        this.differ = differ;
    }

    protected StructureDiffer getStructureDiffer() {
        if (this.differ == null) {
            this.differ = new StructureDiffer(this.getAtomDiffer(), this.getBondDiffer(),
                                              this.getSgroupDiffer(), StructureDiffer.ComparisonDirection.SAME_CLASS);
        }
        return this.differ;
    }

    protected void ignoreMultiStepReaction(boolean ignore) {
        this.checkMSLogic = !ignore;
    }

    protected void ignoreReactionArrow(boolean ignore) {
        this.checkReactionArrow = !ignore;
    }

    @Override
    public DifferenceObject diffStopFirst(MoleculeGraph mol1, MoleculeGraph mol2) {
        DifferenceObject d = super.diffStopFirst(mol1, mol2);
        if (d != null) {
            return d;
        }
        if (!(mol1 instanceof RxnMolecule) || !(mol2 instanceof RxnMolecule)) {
            String type1 = mol1 instanceof RxnMolecule ? "RxnMolecule" : "not RxnMolecule";
            String type2 = mol2 instanceof RxnMolecule ? "RxnMolecule" : "not RxnMolecule";
            return new SimpleDifference(mol1, mol2, DifferUtils.getAttributeDifferenceString("data type", type1, type2));
        }
        RxnMolecule rxn1 = (RxnMolecule) mol1;
        RxnMolecule rxn2 = (RxnMolecule) mol2;
        // Components are checked first, so a component difference is reported ahead of any logic
        // or arrow difference.
        DifferenceObject ret = this.compareSubStructures(rxn1, rxn2);
        if (ret != null) {
            return ret;
        }
        if (checkMSLogic) {
            ret = this.compareMSLogic(rxn1, rxn2);
            if (ret != null) {
                return ret;
            }
        }
        if (checkReactionArrow) {
            ret = this.compareReactionArrow(rxn1, rxn2);
            if (ret != null) {
                return ret;
            }
        }
        return null;
    }

    /**
     * Two absent arrows count as equal, and one absent arrow is reported as "null" against "not
     * null". When both are present, any non-null string from MObjectDifferFactory becomes the
     * message.
     */
    private DifferenceObject compareReactionArrow(RxnMolecule rxn1, RxnMolecule rxn2) {
        MRArrow ar1 = rxn1.getReactionArrow(false);
        MRArrow ar2 = rxn2.getReactionArrow(false);
        if (ar1 != null || ar2 != null) {
            if (ar1 == null || ar2 == null) {
                String s1 = ar1 == null ? "null" : "not null";
                String s2 = ar2 == null ? "null" : "not null";
                return new SimpleDifference(rxn1, rxn2, DifferUtils.getAttributeDifferenceString("reaction arrows", s1, s2));
            }
            MObjectDifferFactory factory = new MObjectDifferFactory();
            String ret = factory.diff(ar1, ar2);
            if (ret != null) {
                return new SimpleDifference(rxn1, rxn2, "Different reaction arrows: " + ret);
            }
        }
        return null;
    }

    /**
     * Two null maps count as equal. Otherwise the key sets must be equal, and then the reactions
     * under each key are diffed with this same differ. That recursion also applies the logic and
     * arrow checks to those inner reactions. A key-set mismatch is reported with empty strings for
     * both sides.
     */
    private DifferenceObject compareMSLogic(RxnMolecule rxn1, RxnMolecule rxn2) {
        Map logic1 = rxn1.getMSLogic();
        Map logic2 = rxn2.getMSLogic();
        if (logic1 != null || logic2 != null) {
            if (logic1 == null || logic2 == null) {
                String s1 = logic1 == null ? "null" : "not null";
                String s2 = logic2 == null ? "null" : "not null";
                return new SimpleDifference(rxn1, rxn2, DifferUtils.getAttributeDifferenceString("multi step reaction logic", s1, s2));
            }
            Set<MRArrow> keySet = logic1.keySet();
            if (!keySet.equals(logic2.keySet())) {
                return new SimpleDifference(rxn1, rxn2, DifferUtils.getAttributeDifferenceString("multi step reaction logic", "", ""));
            }
            for (MRArrow ar : keySet) {
                RxnMolecule r1 = (RxnMolecule) logic1.get(ar);
                RxnMolecule r2 = (RxnMolecule) logic2.get(ar);
                DifferenceObject dif = this.diffStopFirst(r1, r2);
                if (dif != null) {
                    // This difference refers to the inner reactions r1 and r2, not to the outer
                    // rxn1 and rxn2.
                    return new SimpleDifference(r1, r2, "Different molecules in MSLogic at key (" + ar.toString() + "): " + dif.toString());
                }
            }
        }
        return null;
    }

    private DifferenceObject compareSubStructures(RxnMolecule rxn1, RxnMolecule rxn2) {

        // Component types are the integers 0, 1 and 2. For each type the counts must match before
        // the components are compared pairwise by index, so a count mismatch at type 1 is reported
        // before any type-1 member is diffed.
        for (int type = 0; type < 3; ++type) {

            if (rxn1.getComponentCount(type) != rxn2.getComponentCount(type)) {
                return new SimpleDifference(rxn1, rxn2, DifferUtils.getAttributeDifferenceString("component count at " + type, rxn1.getComponentCount(type), rxn2.getComponentCount(type)));
            }
            for (int counter = 0; counter < rxn1.getComponentCount(type); ++counter) {
                Molecule component1 = rxn1.getComponent(type, counter);
                Molecule component2 = rxn2.getComponent(type, counter);
                DifferenceObject result = this.getStructureDiffer().diffStopFirst(component1, component2);
                if (result != null) {
                    // The difference refers to the two components, and its message names only the
                    // index within the type.
                    return new SimpleDifference(component1, component2, "Different substructures at component index (" + counter + "): " + result.toString());
                }
            }
        }
        return null;
    }

}
