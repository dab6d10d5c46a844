/*
 * Compares two MoleculeGraph objects by first choosing a comparison level from their runtime
 * types, then wrapping each object in an adapter of that level's type and passing the pair to the
 * sub-differ kept for that level. The ComparisonDirection given at construction picks the level.
 * CompareLevel maps each level both to its adapter and to its slot in the molDiffers array. Both
 * constructors fill one sub-differ per level, give all of them the same atom, bond and S-group
 * differs, and hand the reaction and R-group differs a back-reference to this object. Only the
 * first difference found is ever reported.
 */
package beldetia.core.util.differ;

import beldetia.struc.MDocument;
import beldetia.struc.MPropertyContainer;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.RgMolecule;
import beldetia.struc.RxnMolecule;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This class provides a diff function on the level {@link MoleculeGraph}.
 * It handles {@link Molecule}, {@link RxnMolecule} and {@link RgMolecule}
 * objects.
 * <p>
 * The sub-objects can be chosen with {@link ComparisonDirection}.
 */
public class StructureDiffer implements Differ {

    /**
     * Rule that picks a CompareLevel for each pair of graphs; it is set once in the constructor
     * and applies to every later call.
     */
    private ComparisonDirection compareLevel;

    /** Sub-differs, indexed by the ordinal of {@link CompareLevel}. */
    private MoleculeGraphDiffer[] molDiffers;


    /**
     * Builds a differ which diffs the given MoleculeGraphs on the level
     * chosen by the given {@link ComparisonDirection}.
     */
    protected StructureDiffer(AtomDiffer atomDiffer, BondDiffer bondDiffer,
            SgroupDiffer sgroupDiffer,
            ComparisonDirection compareLevel) {
        this.compareLevel = compareLevel;
        // The array is sized by the number of CompareLevel values so that each level's ordinal
        // indexes its own differ; CompareLevel.getDiffer reads these slots, so each of the four
        // assignments below must stay in place.
        this.molDiffers = new MoleculeGraphDiffer[CompareLevel.values().length];
        this.molDiffers[CompareLevel.MOLGRAPH.ordinal()] =
                new MoleculeGraphDiffer();
        this.molDiffers[CompareLevel.MOLECULE.ordinal()] =
                new MoleculeDiffer();
        this.molDiffers[CompareLevel.RXN.ordinal()] = new RxnMoleculeDiffer();
        this.molDiffers[CompareLevel.RG.ordinal()] = new RgMoleculeDiffer();
        // All four sub-differs get the same atom, bond and S-group differ instances, so options
        // set on those apply at every level; in this constructor each sub-differ gets its own new
        // MDocumentDiffer. After the loop, the R-group and reaction differs receive this object,
        // so they can call back into it.
        for (MoleculeGraphDiffer differ : molDiffers) {
            differ.setBondDiffer(bondDiffer);
            differ.setAtomDiffer(atomDiffer);
            differ.setSgroupDiffer(sgroupDiffer);
            differ.setMDocumentDiffer(new MDocumentDiffer());
        }

        ((RgMoleculeDiffer) molDiffers[CompareLevel.RG.ordinal()])
            .setStructureDiffer(this);
        ((RxnMoleculeDiffer) molDiffers[CompareLevel.RXN.ordinal()])
            .setStructureDiffer(this);
    }


    /**
     * Builds a differ which diffs the given MoleculeGraphs on the level
     * chosen by the given {@link ComparisonDirection}.
     * <p>
     * This constructor contains parameters to set sub-differs, and
     * to configure the properties of these differs.
     */
    protected StructureDiffer(AtomDiffer atomDiffer, BondDiffer bondDiffer,
            SgroupDiffer sgroupDiffer,
            ComparisonDirection compareLevel,
            MoleculeGraphDiffer molGraphDiffer,
            MoleculeDiffer moleculeDiffer,
            RgMoleculeDiffer rgMoleculeDiffer,
            RxnMoleculeDiffer rxnMoleculeDiffer,
            MDocumentDiffer mDocumentDiffer) {
        // Same layout as the first constructor, but each slot holds a new differ built from the
        // matching differ passed in, instead of a default one.
        this.compareLevel = compareLevel;
        this.molDiffers = new MoleculeGraphDiffer[CompareLevel.values().length];
        this.molDiffers[CompareLevel.MOLGRAPH.ordinal()] =
                new MoleculeGraphDiffer(molGraphDiffer);
        this.molDiffers[CompareLevel.MOLECULE.ordinal()] =
                new MoleculeDiffer(moleculeDiffer);
        this.molDiffers[CompareLevel.RXN.ordinal()] =
                new RxnMoleculeDiffer(rxnMoleculeDiffer);
        this.molDiffers[CompareLevel.RG.ordinal()] =
                new RgMoleculeDiffer(rgMoleculeDiffer);
        for (MoleculeGraphDiffer differ : molDiffers) {
            differ.setBondDiffer(bondDiffer);
            differ.setAtomDiffer(atomDiffer);
            differ.setSgroupDiffer(sgroupDiffer);
            // Unlike the first constructor, the single mDocumentDiffer passed in is given to all
            // four sub-differs.
            differ.setMDocumentDiffer(mDocumentDiffer);
        }

        ((RgMoleculeDiffer) molDiffers[CompareLevel.RG.ordinal()])
            .setStructureDiffer(this);
        ((RxnMoleculeDiffer) molDiffers[CompareLevel.RXN.ordinal()])
            .setStructureDiffer(this);
    }

    @Override
    public Collection<DifferenceObject> diff(MoleculeGraph mol1,
            MoleculeGraph mol2) {
        // Returns null rather than an empty list when the graphs match; otherwise the list always
        // holds exactly one element, the first difference.
        DifferenceObject difference = diffStopFirst(mol1, mol2);
        if (difference == null) {
            return null;
        } else {
            ArrayList<DifferenceObject> result = new ArrayList<DifferenceObject>();
            result.add(difference);
            return result;
        }
    }


    @Override
    public DifferenceObject diffStopFirst(MoleculeGraph mol1, MoleculeGraph mol2) {
        // The same reference, including both being null, counts as equal without any further
        // checks.
        if (mol1 == mol2) {
            return null;
        }

        // Only one side can be null here, because both being null returned above; a difference is
        // reported in place of a NullPointerException.
        if (mol1 == null) {
            return new SimpleDifference(mol1, mol2, DifferUtils
                    .getAttributeDifferenceString("moleculegraph", "null",
                            "not null"));
        }

        if (mol2 == null) {
            return new SimpleDifference(mol1, mol2, DifferUtils
                    .getAttributeDifferenceString("moleculegraph", "not null",
                            "null"));
        }

        CompareLevel level;
        // Only SAME_CLASS throws here; a class mismatch is reported as a difference naming both
        // classes instead of being passed on to the caller.
        try {
            level = compareLevel.getLevel(mol1, mol2);
        } catch (UnsupportedOperationException ex) {
            return new SimpleDifference(mol1, mol2, DifferUtils
                    .getAttributeDifferenceString("Class ", mol1.getClass(),
                            mol2.getClass()));
        }

        // getDiffer returns the molDiffers slot for this level; the cast holds because the array
        // only holds MoleculeGraphDiffer instances.
        MoleculeGraphDiffer differ = (MoleculeGraphDiffer) level.getDiffer(molDiffers);
        // Each graph is adapted on its own. For example, under CHILD_CLASS a plain Molecule
        // against an RgMolecule gives level RG, so the Molecule is wrapped in an RgMoleculeAdapter
        // while the RgMolecule passes through unchanged.
        return differ.diffStopFirst(level.getAdapter(mol1),
                level.getAdapter(mol2));
    }


    @Override
    public boolean equals(MoleculeGraph a, MoleculeGraph b) {
        // True exactly when diffStopFirst finds no difference, so the null and same-reference
        // rules above apply here too.
        return diffStopFirst(a, b) == null;
    }


    /**
     * Lets a graph that is not a Molecule be compared as a Molecule by forwarding atom, bond,
     * name, dimension, stereo, parity, property and document reads to the wrapped graph.
     */
    private static class MoleculeAdapter extends Molecule {
        private MoleculeGraph molecule;

        public MoleculeAdapter(MoleculeGraph molecule) {
            this.molecule = molecule;
        }

        @Override
        public int getAtomCount() {
            return molecule.getAtomCount();
        }

        @Override
        public MolAtom getAtom(int i) {
            return molecule.getAtom(i);
        }
        
        @Override
        public int getBondCount() {
            return molecule.getBondCount();
        }

        @Override
        public MolBond getBond(int i) {
            return molecule.getBond(i);
        }
        
        @Override
        public String getName() {
            return molecule.getName();
        }
        
        @Override
        public int getDim() {
            return molecule.getDim();
        }
        
        @Override
        public int indexOf(MolAtom atom) {
            return molecule.indexOf(atom);
        }
        
        @Override
        public int getStereo2(MolBond mb, MolAtom a1, MolAtom a2, boolean coord) {
            return molecule.getStereo2(mb, a1, a2, coord);
        }
        
        @Override
        public int getParity(int flags) {
            return molecule.getParity(flags);
        }
        
        @Override
        public MPropertyContainer properties() {
            return molecule.properties();
        }
        
        @Override
        public String getComment() {
            // The comment is always empty and not taken from the wrapped graph, so two graphs
            // adapted this way never differ in comment.
            return "";
        }
        
        @Override
        public int indexOf(MolBond bond) {
            return molecule.indexOf(bond);
        }

        @Override
        public MDocument getDocument() {
            return molecule.getDocument();
        }
    }

    /**
     * Presents one Molecule as a reaction whose only component is that molecule, a single
     * reactant; atom, bond and other reads forward to it.
     */
    private static class RxnMoleculeAdapter extends RxnMolecule {
        private Molecule molecule;

        public RxnMoleculeAdapter(Molecule molecule) {
            this.molecule = molecule;
            // S-groups and input format are set on the adapter itself at construction, because no
            // override below forwards them.
            this.addSgroupsOf(molecule);
            this.setInputFormat(this.molecule.getInputFormat());
        }

        @Override
        public Molecule[] getReactants() {
            return new Molecule[] { molecule };
        }
        
        @Override
        public Molecule getComponent(int i, int j) {
            // Only the position (0, 0), the sole reactant, exists; any other pair of indices
            // returns null.
            if (i == 0 && j == 0) {
                return molecule;
            } else {
                return null;
            }
        }
        
        @Override
        public int getComponentCount(int i) {
            // Group 0 holds one component and every other group holds none, in line with
            // getComponent above.
            if (i == 0) {
                return 1;
            } else {
                return 0;
            }
        }


        @Override
        public int getAtomCount() {
            return molecule.getAtomCount();
        }

        @Override
        public MolAtom getAtom(int i) {
            return molecule.getAtom(i);
        }
        
        @Override
        public int getBondCount() {
            return molecule.getBondCount();
        }

        @Override
        public MolBond getBond(int i) {
            return molecule.getBond(i);
        }
        
        @Override
        public String getName() {
            return molecule.getName();
        }
        
        @Override
        public int getDim() {
            return molecule.getDim();
        }
        
        @Override
        public int indexOf(MolAtom atom) {
            return molecule.indexOf(atom);
        }
        
        @Override
        public int getStereo2(MolBond mb, MolAtom a1, MolAtom a2, boolean coord) {
            return molecule.getStereo2(mb, a1, a2, coord);
        }
        
        @Override
        public int getParity(int flags) {
            return molecule.getParity(flags);
        }
        
        @Override
        public MPropertyContainer properties() {
            return molecule.properties();
        }
        
        @Override
        public String getComment() {
            return molecule.getComment();
        }
        
        @Override
        public int indexOf(MolBond bond) {
            return molecule.indexOf(bond);
        }

        @Override
        public MDocument getDocument() {
            return molecule.getDocument();
        }
    }

    /**
     * Presents one Molecule as an R-group molecule whose root is that molecule, forwarding atom,
     * bond and other reads to it.
     */
    private static class RgMoleculeAdapter extends RgMolecule {
        private Molecule molecule;

        public RgMoleculeAdapter(Molecule molecule) {
            this.molecule = molecule;
            // As in RxnMoleculeAdapter, S-groups and input format are set on the adapter because
            // they are not forwarded.
            this.addSgroupsOf(molecule);
            this.setInputFormat(this.molecule.getInputFormat());
        }

        @Override
        public Molecule getRoot() {
            return molecule;
        }
        
        @Override
        public int getAtomCount() {
            return molecule.getAtomCount();
        }

        @Override
        public MolAtom getAtom(int i) {
            return molecule.getAtom(i);
        }
        
        @Override
        public int getBondCount() {
            return molecule.getBondCount();
        }

        @Override
        public MolBond getBond(int i) {
            return molecule.getBond(i);
        }
        
        @Override
        public String getName() {
            return molecule.getName();
        }
        
        @Override
        public int getDim() {
            return molecule.getDim();
        }
        
        @Override
        public int indexOf(MolAtom atom) {
            return molecule.indexOf(atom);
        }
        
        @Override
        public int getStereo2(MolBond mb, MolAtom a1, MolAtom a2, boolean coord) {
            return molecule.getStereo2(mb, a1, a2, coord);
        }
        
        @Override
        public int getParity(int flags) {
            return molecule.getParity(flags);
        }
        
        @Override
        public MPropertyContainer properties() {
            return molecule.properties();
        }
        
        @Override
        public String getComment() {
            return molecule.getComment();
        }
        
        @Override
        public int indexOf(MolBond bond) {
            return molecule.indexOf(bond);
        }

        @Override
        public MDocument getDocument() {
            return molecule.getDocument();
        }
    }

    /**
     * The sub-objects which will be compared with
     * {@link StructureDiffer}.
     * <p>
     * {@link ComparisonDirection#PARENT_CLASS} compares the two objects
     * on the parent levels: it means that
     * if a comparison between a {@link Molecule} and an
     * {@link RgMolecule} is done, then both of them are
     * treated as {@link Molecule}, and only their common attributes
     * will be taken into account.
     * <p>
     * {@link ComparisonDirection#CHILD_CLASS} compares the two objects
     * on the child levels. This means that a comparison between a
     * {@link Molecule} and an {@link RgMolecule} will be done on
     * the {@link RgMolecule} level.
     * If comparing a {@link Molecule} and a {@link RxnMolecule},
     * they are both treated as a {@link RxnMolecule}. If two
     * {@link Molecule}s are compared, they will be compared on the
     * {@link Molecule} level.
     * This comparison is stricter than the previous one
     * ({@link ComparisonDirection#PARENT_CLASS}).
     * <p>
     * {@link ComparisonDirection#SAME_CLASS} compares the two objects
     * if their classes ({@link MoleculeGraph}, {@link Molecule},
     * {@link RxnMolecule} or {@link RgMolecule}) match exactly.
     * This is the strictest.
     */
    public enum ComparisonDirection {
        /** Comparison on parent level. */
        PARENT_CLASS {
            // Picks the most specific type shared by both graphs. For example, an RgMolecule
            // against a plain Molecule matches neither the RG nor the RXN branch, but both are
            // Molecules, so the result is MOLECULE.
            @Override
            protected CompareLevel getLevel(MoleculeGraph mol1,
                            MoleculeGraph mol2) {
                if (mol1 instanceof RgMolecule && mol2 instanceof RgMolecule) {
                    return CompareLevel.RG;
                } else if (mol1 instanceof RxnMolecule
                                && mol2 instanceof RxnMolecule) {
                    return CompareLevel.RXN;
                } else if ((mol1 instanceof RxnMolecule
                                    && mol2 instanceof RgMolecule)
                                || (mol1 instanceof RgMolecule
                                    && mol2 instanceof RxnMolecule)) {
                    // A reaction paired with an R-group molecule is compared as two reactions;
                    // RXN.getAdapter turns the R-group side into a reaction through its root.
                    return CompareLevel.RXN;
                } else if (mol1 instanceof Molecule
                                && mol2 instanceof Molecule) {
                    return CompareLevel.MOLECULE;
                } else {
                    // Reached when at least one graph is not a Molecule, so only
                    // MoleculeGraph-level attributes are compared.
                    return CompareLevel.MOLGRAPH;
                }
            }
        },
        /** Comparison on child level. */
        CHILD_CLASS {
            @Override
            protected CompareLevel getLevel(MoleculeGraph mol1,
                            MoleculeGraph mol2) {
                // Picks the most specific type of either graph. RG is tested first, so an
                // RxnMolecule paired with an RgMolecule gives RG and the reaction is wrapped in an
                // RgMoleculeAdapter.
                if (mol1 instanceof RgMolecule || mol2 instanceof RgMolecule) {
                    return CompareLevel.RG;
                } else if (mol1 instanceof RxnMolecule
                                || mol2 instanceof RxnMolecule) {
                    return CompareLevel.RXN;
                } else if (mol1 instanceof Molecule
                                || mol2 instanceof Molecule) {
                    return CompareLevel.MOLECULE;
                } else {
                    return CompareLevel.MOLGRAPH;
                }
            }
        },
        /**
         * Comparison if the classes of the two objects match exactly.
         * @throws UnsupportedOperationException if the objects are of
         *                     different classes
         */
        SAME_CLASS {
            @Override
            protected CompareLevel getLevel(MoleculeGraph mol1,
                            MoleculeGraph mol2) {
                // Matches on exact class equality, so any subclass, including the adapters in this
                // class, falls to the exception; for example, a Molecule subclass against a
                // Molecule throws.
                Class<? extends MoleculeGraph> class1 = mol1.getClass();
                Class<? extends MoleculeGraph> class2 = mol2.getClass();
                if (class1.equals(RgMolecule.class)
                                && class2.equals(RgMolecule.class)) {
                    return CompareLevel.RG;
                } else if (class1.equals(RxnMolecule.class)
                                && class2.equals(RxnMolecule.class)) {
                    return CompareLevel.RXN;
                } else if (class1.equals(Molecule.class)
                                && class2.equals(Molecule.class)) {
                    return CompareLevel.MOLECULE;
                } else if (class1.equals(MoleculeGraph.class)
                                && class2.equals(MoleculeGraph.class)) {
                    return CompareLevel.MOLGRAPH;
                } else {
                    throw new UnsupportedOperationException("Can`t diff "
                                    + mol1.getClass() + " with " + mol2.getClass()
                                    + " on this level of comparison.");
                }
            }
        };

        /**
         * Both arguments are non-null here, since diffStopFirst handles null before calling this.
         */
        abstract protected CompareLevel getLevel(MoleculeGraph mol1,
                        MoleculeGraph mol2);
    }

    /**
     * Each constant converts a graph to its level's type and finds that level's differ in the
     * array filled by the constructors.
     */
    private enum CompareLevel {
        MOLGRAPH {
            @Override
            public MoleculeGraph getAdapter(MoleculeGraph mol) {
                return mol;
            }

            @Override
            public Differ getDiffer(Differ[] moleculeDiffs) {
                // Each getDiffer indexes by its own ordinal, which must match the slot assigned in
                // the constructors.
                return moleculeDiffs[MOLGRAPH.ordinal()];
            }
        },
        MOLECULE {
            @Override
            public MoleculeGraph getAdapter(MoleculeGraph mol) {
                // Any Molecule, including reactions and R-group molecules, passes through as it
                // is; only other graphs are wrapped.
                if (!(mol instanceof Molecule)) {
                    return new MoleculeAdapter(mol);
                }

                return mol;
            }

            @Override
            public Differ getDiffer(Differ[] moleculeDiffs) {
                return moleculeDiffs[MOLECULE.ordinal()];
            }
        },
        RXN {
            @Override
            public MoleculeGraph getAdapter(MoleculeGraph mol) {
                // A reaction passes through as it is. An RgMolecule is replaced by its root: the
                // root is returned directly if it is already a reaction, and otherwise wrapped. A
                // plain Molecule is wrapped once, and a graph that is not a Molecule is wrapped
                // twice.
                if (!(mol instanceof RxnMolecule)) {
                    if (mol instanceof Molecule) {
                        if (mol instanceof RgMolecule) {
                            // Only the root of the R-group molecule reaches the reaction differ at
                            // this level.
                            Molecule root = ((RgMolecule) mol).getRoot();
                            if (root instanceof RxnMolecule) {
                                return root;
                            } else {
                                return new RxnMoleculeAdapter(root);
                            }
                        }

                        return new RxnMoleculeAdapter((Molecule) mol);
                    }

                    // A graph that is not a Molecule becomes a Molecule first, because
                    // RxnMoleculeAdapter only wraps Molecules.
                    return new RxnMoleculeAdapter(new MoleculeAdapter(mol));
                }

                return mol;
            }

            @Override
            public Differ getDiffer(Differ[] moleculeDiffs) {
                return moleculeDiffs[RXN.ordinal()];
            }
        },
        RG {
            @Override
            public MoleculeGraph getAdapter(MoleculeGraph mol) {
                // Any Molecule, including a reaction, becomes the root of a new RgMoleculeAdapter;
                // a graph that is not a Molecule is first wrapped in a MoleculeAdapter.
                if (!(mol instanceof RgMolecule)) {
                    if (mol instanceof Molecule) {
                        return new RgMoleculeAdapter((Molecule) mol);
                    }

                    return new RgMoleculeAdapter(new MoleculeAdapter(mol));
                }

                return mol;
            }

            @Override
            public Differ getDiffer(Differ[] moleculeDiffs) {
                return moleculeDiffs[RG.ordinal()];
            }
        };

        /**
         * Returns the graph unchanged when it already has this level's type; otherwise returns a
         * new adapter around it.
         */
        public abstract MoleculeGraph getAdapter(MoleculeGraph mol);

        /**
         * Takes the array filled by the StructureDiffer constructors and returns the entry at this
         * level's ordinal.
         */
        public abstract Differ getDiffer(Differ[] moleculeDiffs);
    }
}
