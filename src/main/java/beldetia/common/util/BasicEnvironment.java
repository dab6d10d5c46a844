package beldetia.common.util;

import java.io.InputStream;

/**
 * Access to the environment the library runs in, such as its bundled resources.
 */
public class BasicEnvironment {

    /**
     * Opens a resource bundled with the library.
     *
     * @param c the class whose class loader finds the resource
     * @param name the resource name, absolute (starting with "/") or relative to the package of c
     * @return the resource stream, or null if there is no such resource
     */
    public static InputStream getResourceAsStream(Class<?> c, String name)
    {
        return c.getResourceAsStream(name);
    }
}
