package beldetia.struc;

/**
 * Something that owns graphical objects, such as a molecule owning the brackets of its
 * S-groups.
 */
public interface MObjectContainer {
}
