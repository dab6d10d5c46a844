/*
 * Assembles a StructureDiffer from an atom, bond and Sgroup differ, a comparison direction, and
 * five container differs (graph, molecule, R-group molecule, reaction, document) that the builder
 * owns. The ignore methods forward each flag to whichever container differs accept it, so settings
 * build up on the builder's instances before createDiffer runs. The static presets build on one
 * another: the colored-graph preset reuses the chemical ignores, and the topology preset reuses
 * the colored-graph ignores, each then installing its own atom and bond differs. createDiffer
 * fills any unset atom, bond, Sgroup or direction value with a default.
 */
package beldetia.core.util.differ;

/**
 * Simple (atom, bond, structure) differ builder.
 *
 */
public class SimpleDifferBuilder implements DifferBuilder
{
    /**
     * Stays null until set or until createDiffer replaces it with a default, so getAtomDiffer can
     * return null before the first createDiffer call.
     */
    private AtomDiffer atom;
    private BondDiffer bond;
    private SgroupDiffer sg;
    private StructureDiffer.ComparisonDirection direction;

    /**
     * Created once per builder; createDiffer passes these same instances to every StructureDiffer
     * it makes rather than creating new ones per call.
     */
    private MoleculeGraphDiffer mg = new MoleculeGraphDiffer();
    private MoleculeDiffer mol = new MoleculeDiffer();
    private RgMoleculeDiffer rg = new RgMoleculeDiffer();
    private RxnMoleculeDiffer rxn = new RxnMoleculeDiffer();
    private MDocumentDiffer doc = new MDocumentDiffer();

    public static DefaultAtomDiffer createDefaultAtomDiffer() {
        return new DefaultAtomDiffer();
    }

    public static DefaultBondDiffer createDefaultBondDiffer() {
        return new DefaultBondDiffer();
    }

    /**
     * Builds everything fresh with the same kinds of arguments createDiffer passes on an untouched
     * builder: default atom, bond and Sgroup differs, CHILD_CLASS direction, and new container
     * differs with none of this class's ignore calls applied.
     */
    public static Differ createDefaultDiffer() {
        return new StructureDiffer(
            new DefaultAtomDiffer(),
            new DefaultBondDiffer(),
            new DefaultSgroupDiffer(),
            StructureDiffer.ComparisonDirection.CHILD_CLASS,
            new MoleculeGraphDiffer(),
            new MoleculeDiffer(),
            new RgMoleculeDiffer(),
            new RxnMoleculeDiffer(),
            new MDocumentDiffer());
    }


    /**
     * Installs the chemical atom differ (selection ignored) and a plain bond differ, then applies
     * the chemical ignores for comment, name, input format, document and properties.
     */
    public static SimpleDifferBuilder getChemicalDifferBuilder() {
        SimpleDifferBuilder builder = new SimpleDifferBuilder();
        builder.setAtomDiffer(createChemicalAtomDiffer());
        builder.setBondDiffer(createChemicalBondDiffer());
        setChemicalDifferIgnores(builder);
        return builder;
    }

    public static DefaultAtomDiffer createChemicalAtomDiffer() {
        DefaultAtomDiffer differ = new DefaultAtomDiffer();
        differ.ignoreSelection(true);
        return differ;
    }

    public static DefaultBondDiffer createChemicalBondDiffer() {
        return new DefaultBondDiffer();
    }

    public static Differ createChemicalDiffer() {
        return getChemicalDifferBuilder().createDiffer();
    }

    /**
     * Besides the container flags, this also replaces the builder's atom differ with a chemical
     * one, so a caller wanting a different atom differ must set it after this call, as the
     * colored-graph and topology builders do.
     */
    private static void setChemicalDifferIgnores(SimpleDifferBuilder builder) {
        builder.ignoreComment(true);
        builder.ignoreName(true);
        builder.ignoreInputFormat(true);
        builder.ignoreDocument(true);
        builder.ignoreProperties(true);
        builder.setAtomDiffer(createChemicalAtomDiffer());
    }


    /**
     * Ignores are applied before setAtomDiffer here; swapping these lines would leave the chemical
     * atom differ from setChemicalDifferIgnores installed instead of the colored one.
     */
    public static SimpleDifferBuilder getColoredGraphDifferBuilder() {
        SimpleDifferBuilder builder = new SimpleDifferBuilder();
        setColoredGraphDifferIgnores(builder);
        builder.setAtomDiffer(createColoredAtomDiffer());
        builder.setBondDiffer(createColoredBondDiffer());
        return builder;
    }

    public static Differ createColoredGraphDiffer() {
        return getColoredGraphDifferBuilder().createDiffer();
    }

    /**
     * Adds stereo, parity, dimension, bond direction, reaction arrow, multi-step reaction,
     * superatom and Sgroup flags on top of the chemical ignores; the topology builder reuses it
     * unchanged.
     */
    private static void setColoredGraphDifferIgnores(SimpleDifferBuilder builder) {
        setChemicalDifferIgnores(builder);
        builder.ignoreBondDirection(true);
        builder.ignoreDimension(true);
        builder.ignoreDoubleBondStereo(true);
        builder.ignoreParity(true);
        builder.ignoreReactionArrow(true);
        builder.ignoreMultiStepReaction(true);
        builder.ignoreSuperatom(true);
        builder.ignoreSgroups(true);
    }


    /**
     * Uses the same container ignores as the colored-graph builder; it differs only in an atom
     * differ that also ignores atomic number and a bond differ on which this class sets no ignore
     * flags.
     */
    public static SimpleDifferBuilder getTopologyDifferBuilder() {
        SimpleDifferBuilder builder = new SimpleDifferBuilder();
        setColoredGraphDifferIgnores(builder);
        builder.setAtomDiffer(createTopologyAtomDiffer());
        builder.setBondDiffer(createTopologyBondDiffer());
        return builder;
    }

    /**
     * Starts from the colored atom differ, so every flag set there stays set, and adds the
     * atomic-number ignore on top.
     */
    public static DefaultAtomDiffer createTopologyAtomDiffer() {
        DefaultAtomDiffer differ = createColoredAtomDiffer();
        differ.ignoreAtomicNumber(true);
        return differ;
    }

    public static DefaultBondDiffer createTopologyBondDiffer() {
        return new DefaultBondDiffer();
    }

    public static Differ createTopologyDiffer() {
        return getTopologyDifferBuilder().createDiffer();
    }

    /**
     * Each call returns a new DefaultAtomDiffer with ignore flags set for coordinates, charge,
     * stereo, labels and names, hydrogen counts, radicals, query data, properties and selection,
     * so one builder's later changes to it do not affect another's.
     */
    public static DefaultAtomDiffer createColoredAtomDiffer() {
        DefaultAtomDiffer differ = new DefaultAtomDiffer();
        differ.ignoreCoordinates(true);
        differ.ignoreAliasString(true);
        differ.ignoreAtomMap(true);
        differ.ignoreAtomStereo(true);
        differ.ignoreBicycloStereoDescriptors(true);
        differ.ignoreCharge(true);
        differ.ignoreChirality(true);
        differ.ignoreElectronProperty(true);
        differ.ignoreExtraLabel(true);
        differ.ignoreExtraLabelColor(true);
        differ.ignoreExtraLabel(true);
        differ.ignoreHybridizationState(true);
        differ.ignoreImplicitHCount(true);
        differ.ignoreLabelCenter(true);
        differ.ignoreLeftName(true);
        differ.ignoreNonQueryImplicitHCount(true);
        differ.ignoreParity(true);
        differ.ignoreProperties(true);
        differ.ignoreQueryProperties(true);
        differ.ignoreQueryString(true);
        differ.ignoreRadical(true);
        differ.ignoreRadicalCount(true);
        differ.ignoreReactionStereo(true);
        differ.ignoreRightName(true);
        differ.ignoreStereoGroupNumber(true);
        differ.ignoreStereoGroupType(true);
        differ.ignoreValenceProperty(true);
        differ.ignoreSelection(true);
        return differ;
    }

    /**
     * Sets ignore flags on a new DefaultBondDiffer for bold, hashed, dynamic type, query-string,
     * reacting-center, stereo and stereo-query bond properties.
     */
    public static DefaultBondDiffer createColoredBondDiffer() {
        DefaultBondDiffer differ = new DefaultBondDiffer();
        differ.ignoreBoldProperty(true);
        differ.ignoreHashedProperty(true);
        differ.ignoreDynamicType(true);
        differ.ignoreQueryStringProperties(true);
        differ.ignoreReactingCenterProperties(true);
        differ.ignoreStereo1Properties(true);
        differ.ignoreStereo2Properties(true);
        differ.ignoreStereoQueryProperties(true);
        return differ;
    }

    /**
     * Defaults are written back into the null fields, so a later getter returns the default and a
     * second call reuses the same atom, bond and Sgroup instances; the container differs are
     * always this builder's own fields.
     */
    @Override
    public Differ createDiffer() {
        if (atom == null) atom = new DefaultAtomDiffer();
        if (bond == null) bond = new DefaultBondDiffer();
        if (sg == null) sg = new DefaultSgroupDiffer();
        if (direction == null) direction = StructureDiffer.ComparisonDirection.CHILD_CLASS;
        return new StructureDiffer(atom, bond, sg, direction, mg, mol, rg, rxn, doc);
    }

    public AtomDiffer getAtomDiffer() {
        return atom;
    }

    public BondDiffer getBondDiffer() {
        return bond;
    }

    /**
     * Accepts null; createDiffer then substitutes a new DefaultAtomDiffer.
     */
    public void setAtomDiffer(AtomDiffer atom) {
        this.atom = atom;
    }

    public void setBondDiffer(BondDiffer bond) {
        this.bond = bond;
    }
    
    public void setSgroupDiffer(SgroupDiffer sg) {
        this.sg = sg;
    }

    /**
     * createDiffer replaces a null direction with CHILD_CLASS.
     */
    public void setComparisonDirection(StructureDiffer.ComparisonDirection direction) {
        this.direction = direction;
    }

    /**
     * Forwards the flag to the graph, molecule, R-group and reaction differs but not to the
     * document differ; many ignore methods below use this same four-way forwarding.
     */
    public void ignoreName(boolean ignore) {
        mg.ignoreName(ignore);
        mol.ignoreName(ignore);
        rg.ignoreName(ignore);
        rxn.ignoreName(ignore);
    }

    public void ignoreDimension(boolean ignore) {
        mg.ignoreDimension(ignore);
        mol.ignoreDimension(ignore);
        rg.ignoreDimension(ignore);
        rxn.ignoreDimension(ignore);
    }

    public void ignoreBondCount(boolean ignore) {
        mg.ignoreBondCount(ignore);
        mol.ignoreBondCount(ignore);
        rg.ignoreBondCount(ignore);
        rxn.ignoreBondCount(ignore);
    }

    public void ignoreAtomCount(boolean ignore) {
        mg.ignoreAtomCount(ignore);
        mol.ignoreAtomCount(ignore);
        rg.ignoreAtomCount(ignore);
        rxn.ignoreAtomCount(ignore);
    }

    public void ignoreAtoms(boolean ignore) {
        mg.ignoreAtoms(ignore);
        mol.ignoreAtoms(ignore);
        rg.ignoreAtoms(ignore);
        rxn.ignoreAtoms(ignore);
    }

    public void ignoreBonds(boolean ignore) {
        mg.ignoreBonds(ignore);
        mol.ignoreBonds(ignore);
        rg.ignoreBonds(ignore);
        rxn.ignoreBonds(ignore);
    }

    public void ignoreBondDirection(boolean ignore) {
        mg.ignoreBondDirection(ignore);
        mol.ignoreBondDirection(ignore);
        rg.ignoreBondDirection(ignore);
        rxn.ignoreBondDirection(ignore);
    }

    public void ignoreProperties(boolean ignore) {
        mg.ignoreProperties(ignore);
        mol.ignoreProperties(ignore);
        rg.ignoreProperties(ignore);
        rxn.ignoreProperties(ignore);
    }

    public void ignoreDoubleBondStereo(boolean ignore) {
        mg.ignoreDoubleBondStereo(ignore);
        mol.ignoreDoubleBondStereo(ignore);
        rg.ignoreDoubleBondStereo(ignore);
        rxn.ignoreDoubleBondStereo(ignore);
    }

    public void ignoreParity(boolean ignore) {
        mg.ignoreParity(ignore);
        mol.ignoreParity(ignore);
        rg.ignoreParity(ignore);
        rxn.ignoreParity(ignore);
    }

    public void ignoreLigandOrder(boolean ignore) {
        mg.ignoreLigandOrder(ignore);
        mol.ignoreLigandOrder(ignore);
        rg.ignoreLigandOrder(ignore);
        rxn.ignoreLigandOrder(ignore);
    }

    public void ignoreLinkNode(boolean ignore) {
        mg.ignoreLinkNode(ignore);
        mol.ignoreLinkNode(ignore);
        rg.ignoreLinkNode(ignore);
        rxn.ignoreLinkNode(ignore);
    }

    /**
     * Only the molecule, R-group and reaction differs receive this flag and the graph differ is
     * left alone; the comment method and the Sgroup-related methods below forward to the same
     * three differs.
     */
    public void ignoreInputFormat(boolean ignore) {
        mol.ignoreInputFormat(ignore);
        rg.ignoreInputFormat(ignore);
        rxn.ignoreInputFormat(ignore);
    }

    public void ignoreComment(boolean ignore) {
        mol.ignoreComment(ignore);
        rg.ignoreComment(ignore);
        rxn.ignoreComment(ignore);
    }

    public void ignoreSgroupCount(boolean ignore) {
        mol.ignoreSgroupCount(ignore);
        rg.ignoreSgroupCount(ignore);
        rxn.ignoreSgroupCount(ignore);
    }

    public void ignoreSgroups(boolean ignore) {
        mol.ignoreSgroups(ignore);
        rg.ignoreSgroups(ignore);
        rxn.ignoreSgroups(ignore);
    }

    /**
     * Affects only the R-group molecule differ.
     */
    public void ignoredRgroup(boolean ignore) {
        rg.ignoreRgroups(ignore);
    }

    public void ignoreMultiStepReaction(boolean ignore) {
        rxn.ignoreMultiStepReaction(ignore);
    }

    public void ignoreReactionArrow(boolean ignore) {
        rxn.ignoreReactionArrow(ignore);
    }

    /**
     * The atom and bond set colour, font and thickness flags go only to the document differ, and
     * no other method here configures it.
     */
    public void ignoreAtomSetColorMode(boolean ignore) {
        doc.ignoreAtomSetColorMode(ignore);
    }

    public void ignoreAtomSetColors(boolean ignore) {
        doc.ignoreAtomSetColors(ignore);
    }

    public void ignoreAtomSetFonts(boolean ignore) {
        doc.ignoreAtomSetFonts(ignore);
    }

    public void ignoreAtomSelection(boolean ignore) {
    }

    public void ignoreBondSetColorMode(boolean ignore) {
        doc.ignoreBondSetColorMode(ignore);
    }

    public void ignoreBondSetColors(boolean ignore) {
        doc.ignoreBondSetColors(ignore);
    }

    public void ignoreBondSetThickness(boolean ignore) {
        doc.ignoreBondSetThickness(ignore);
    }

    /**
     * Sets the document flag on the graph, molecule, R-group and reaction differs; the document
     * differ itself is left unchanged.
     */
    public void ignoreDocument(boolean ignore) {
        mg.ignoreDocument(ignore);
        mol.ignoreDocument(ignore);
        rg.ignoreDocument(ignore);
        rxn.ignoreDocument(ignore);
    }

    public void ignoreSgroupGraph(boolean ignore) {
        mol.ignoreSgroupGraph(ignore);
        rg.ignoreSgroupGraph(ignore);
        rxn.ignoreSgroupGraph(ignore);
    }
    
    public void ignoreSuperatom(boolean ignore) {
        mol.ignoreSuperatom(ignore);
        rg.ignoreSuperatom(ignore);
        rxn.ignoreSuperatom(ignore);
    }
    
    /**
     * Index-specific overload of ignoreSgroups(boolean) that forwards to the same three differs,
     * which decide what the index selects.
     */
    public void ignoreSgroups(int index, boolean ignore){
        mol.ignoreSgroups(index, ignore);
        rg.ignoreSgroups(index, ignore);
        rxn.ignoreSgroups(index, ignore);
    }
}
