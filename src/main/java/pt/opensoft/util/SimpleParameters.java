package pt.opensoft.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Named string values read from properties streams. A later read adds to the values already read
 * and replaces those of the same name.
 */
public class SimpleParameters {

    protected Properties properties = new Properties();

    public SimpleParameters() {
    }

    public void read(InputStream in) throws IOException {
        try {
            properties.load(in);
        } finally {
            in.close();
        }
    }

    public String getString(String name, String defaultValue) {
        // defaultValue is returned only for a missing key; an empty value comes back as "".
        return properties.getProperty(name, defaultValue);
    }
}
