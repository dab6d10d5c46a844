package beldetia.marvin.util;

/**
 * Loads the optional modules of the library by class name, so the core does not depend on them
 * at compile time.
 */
public class MarvinModule {

    /**
     * Creates an instance of a module class with its no-argument constructor.
     * @param className the fully qualified name of the module class
     * @return a new instance of the module
     * @throws IllegalStateException if the class cannot be found or instantiated
     */
    public static Object load(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Module " + className + " cannot be loaded", e);
        }
    }
}
