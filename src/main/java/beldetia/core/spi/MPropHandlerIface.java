package beldetia.core.spi;

import beldetia.struc.MPropertyContainer;

/**
 * Service interface of the property module that a molecule loads by name to give a property
 * as text.
 */
public interface MPropHandlerIface {

    /**
     * Converts a property to its text form.
     * @param props the property container
     * @param key the property key
     * @return the text form of the property
     */
    String convertToString(MPropertyContainer props, String key);
}
