package beldetia.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Access to the user's own settings and data files, kept in the "beldetia" folder of the user's
 * home directory.
 */
public class DotfileUtil {

    /**
     * Opens a file of the user's settings folder, user_home/beldetia.
     *
     * @param name the file name inside the settings folder
     * @return the opened file
     * @throws IOException if the user has no such file or it cannot be read
     */
    public static InputStream open(String name) throws IOException
    {
        File dir = new File(System.getProperty("user.home"), "beldetia");
        return new FileInputStream(new File(dir, name));
    }
}
