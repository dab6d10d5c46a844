package beldetia.core.spi;

import beldetia.struc.Molecule;

/**
 * Service interface of the export module that a molecule loads by name to write itself in a
 * file format.
 */
public interface StructureExporterIface {

    /**
     * Exports a molecule to text.
     * @param m the molecule
     * @param format the format identifier
     * @return the text form of the molecule
     * @throws java.io.IOException if the format is unknown or the molecule cannot be written in it
     */
    String exportToFormat(Molecule m, String format) throws java.io.IOException;

    /**
     * Exports a molecule to binary data.
     * @param m the molecule
     * @param format the format identifier
     * @return the binary form of the molecule
     * @throws java.io.IOException if the format is unknown or the molecule cannot be written in it
     */
    byte[] exportToBinFormat(Molecule m, String format) throws java.io.IOException;

    /**
     * Exports a molecule to the object form of a format.
     * @param m the molecule
     * @param format the format identifier
     * @return the object form of the molecule
     * @throws java.io.IOException if the format is unknown or the molecule cannot be written in it
     */
    Object exportToObject(Molecule m, String format) throws java.io.IOException;
}
