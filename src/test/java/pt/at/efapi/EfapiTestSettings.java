package pt.at.efapi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Writes the settings file that the program reads from the working directory.
 */
final class EfapiTestSettings {

    static final String FILE_NAME = "efapi-cli.properties";

    private EfapiTestSettings() {
    }

    /**
     * @param pairs names and values, in turn
     */
    static void write(String... pairs) throws IOException {
        Properties settings = new Properties();
        // pairs must have even length; a name without a value throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) {
            settings.setProperty(pairs[i], pairs[i + 1]);
        }
        // Relative to the working directory, and each call replaces the whole file, so earlier
        // settings are gone.
        try (OutputStream out = new FileOutputStream(new File(FILE_NAME))) {
            settings.store(out, null);
        }
    }
}
