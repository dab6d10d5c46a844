package beldetia.struc;

/**
 * The kinds of S-groups. The ordinal of a constant is the type code that
 * {@link Sgroup#getType()} returns (0 superatom, 1 multiple, 10 data, 14 multicenter, ...),
 * so the order of the constants must not change.
 */
public enum SgroupType {
    /** Superatom (abbreviation), code 0. */
    SUPERATOM,
    /** Multiple group, code 1. */
    MULTIPLE,
    /** Structure repeating unit, code 2. */
    SRU,
    /** Monomer, code 3. */
    MONOMER,
    /** Mer (one unit of a polymer), code 4. */
    MER,
    /** Copolymer, code 5. */
    COPOLYMER,
    /** Crosslink, code 6. */
    CROSSLINK,
    /** Modification, code 7. */
    MODIFICATION,
    /** Graft, code 8. */
    GRAFT,
    /** Component of a mixture or formulation, code 9. */
    COMPONENT,
    /** Data attached to atoms, code 10. */
    DATA,
    /** Mixture, code 11. */
    MIXTURE,
    /** Formulation, code 12. */
    FORMULATION,
    /** Polymer of any kind, code 13. */
    ANYPOLYMER,
    /** Multicenter attachment, code 14. */
    MULTICENTER,
    /** Generic group, code 15. */
    GENERIC
}
