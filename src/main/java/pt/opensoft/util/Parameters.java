package pt.opensoft.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Parameters read from a properties file.
 */
public class Parameters extends SimpleParameters {

    /**
     * Reads fileName in the directory dir. A file that is missing or cannot be read gives no
     * values, so every getString returns its default.
     */
    public static Parameters load(String dir, String fileName) {
        Parameters parameters = new Parameters();
        try {
            // The file is resolved against dir, so "." means the working directory. read closes
            // the stream.
            parameters.read(new FileInputStream(new File(dir, fileName)));
        } catch (IOException e) {
            // no file, no values
        }
        return parameters;
    }
}
