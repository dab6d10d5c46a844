package beldetia.struc;

import java.util.List;

/**
 * Something that owns graphical objects, such as a molecule owning the brackets of its
 * S-groups.
 */
public interface MObjectContainer {

    /**
     * Removes all objects.
     */
    void clearObjects();

    /**
     * Returns the number of objects.
     *
     * @return the object count
     */
    int getObjectCount();

    /**
     * Removes an object.
     *
     * @param o the object to remove
     */
    void removeObject(MObject o);

    /**
     * Selects or deselects all objects.
     *
     * @param b true to select
     */
    void selectAllObjects(boolean b);

    /**
     * Returns the objects to be shown.
     *
     * @return the objects in a new list
     */
    List<MObject> getAllObjects();
}
