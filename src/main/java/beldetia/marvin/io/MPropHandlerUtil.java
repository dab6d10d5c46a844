package beldetia.marvin.io;

import beldetia.core.spi.MPropHandlerIface;
import beldetia.struc.MProp;
import beldetia.struc.MPropertyContainer;

/**
 * Gives the text of a molecule property. Molecule loads this module by class name.
 */
public class MPropHandlerUtil implements MPropHandlerIface {

    /**
     * Creates the handler.
     */
    public MPropHandlerUtil() {
    }

    /**
     * Returns the text of a property.
     * @param props the property container
     * @param key the property key
     * @return the text of the value stored under the key, or "" if there is none
     */
    public String convertToString(MPropertyContainer props, String key) {
        MProp prop = props.get(key);
        Object value = prop != null ? prop.getPropValue() : null;
        return value != null ? value.toString() : "";
    }
}
