package pt.opensoft.text;

import pt.opensoft.util.ByteUtil;
import pt.opensoft.util.StringUtil;

/**
 * Base64 of strings whose characters stand for bytes (ISO-8859-1), so binary content survives.
 */
public class Base64 {

    private Base64() {
    }

    public static String encode(String s) {
        // For example, "ab" gives "YWI=".
        return java.util.Base64.getEncoder().encodeToString(StringUtil.toByteArray(s));
    }

    /**
     * @param lenient when true, characters outside the Base64 alphabet, such as line breaks, are
     *        skipped; when false they are refused with an IllegalArgumentException
     */
    public static String decode(String s, boolean lenient) {
        // Only the MIME decoder skips characters outside the alphabet; the basic decoder refuses
        // them.
        java.util.Base64.Decoder decoder = lenient ? java.util.Base64.getMimeDecoder() : java.util.Base64.getDecoder();
        return ByteUtil.toString(decoder.decode(s));
    }
}
