package pt.opensoft.util;

import java.nio.charset.Charset;

/**
 * Values taken from the running system.
 */
public class SystemParameters {

    /**
     * Read once when the class loads; later changes to the property are not seen.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Name of the platform's default charset.
     */
    public static final String DEFAULT_ENCODING = Charset.defaultCharset().name();

    /**
     * Buffer size, in bytes, for copying files and streams.
     */
    public static final int FILE_BLOCK_SIZE = 8192;

    private SystemParameters() {
    }
}
