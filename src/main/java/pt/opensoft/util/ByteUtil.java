package pt.opensoft.util;

import java.nio.charset.StandardCharsets;

/**
 * Byte helpers.
 */
public class ByteUtil {

    private ByteUtil() {
    }

    /**
     * One character per byte (ISO-8859-1), so any bytes, binary included, come back unchanged
     * through StringUtil.toByteArray.
     */
    public static String toString(byte[] bytes) {
        // Each char's code is its unsigned byte, from 0 to 255: {0x41, (byte) 0xE9} gives "Aé".
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }
}
