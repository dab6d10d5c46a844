package beldetia.struc.sgroup;

/**
 * An S-group that can be shown expanded (all its atoms in the molecule) or contracted (one
 * atom standing for the group).
 */
public interface Expandable {

    /**
     * Contracts the group.
     *
     * @param options bit 2: keep the coordinates; bit 4: leave the child groups alone
     * @return true if the state changed
     */
    boolean contract(int options);

    /**
     * Expands the group.
     *
     * @param options bit 2: keep the coordinates; bit 4: leave the child groups alone
     * @return true if the state changed
     */
    boolean expand(int options);

    /**
     * Tells whether the group is expanded.
     *
     * @return true if expanded
     */
    boolean isExpanded();
}
