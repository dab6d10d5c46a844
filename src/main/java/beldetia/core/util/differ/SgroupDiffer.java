package beldetia.core.util.differ;

import beldetia.struc.Sgroup;

/**
 * Compares two S-groups.
 */
public interface SgroupDiffer {

    /**
     * Compares two S-groups.
     * @param s1 the first S-group ("+" side)
     * @param s2 the second S-group
     * @return a description of the difference, or null if there is none
     */
    String diff(Sgroup s1, Sgroup s2);
}
