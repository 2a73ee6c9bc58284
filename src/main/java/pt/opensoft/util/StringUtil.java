package pt.opensoft.util;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * String helpers.
 */
public class StringUtil {

    private StringUtil() {
    }

    /**
     * Replaces every occurrence of from with to.
     */
    public static String replace(String s, String from, String to) {
        // A null or empty s or from, or a null to, gives s back unchanged, so a null s stays null.
        return StringUtils.replace(s, from, to);
    }

    public static String replaceIgnoreCase(String s, String from, String to) {
        // Same rules as replace, but from matches in any letter case.
        return StringUtils.replaceIgnoreCase(s, from, to);
    }

    /**
     * Removes the leading occurrences of c.
     */
    public static String trimLeft(String s, char c) {
        // Strips every leading c, not just one: "00120" with '0' gives "120". A null s stays null.
        return StringUtils.stripStart(s, String.valueOf(c));
    }

    /**
     * Pads s on the left with c up to width characters; ("", ' ', 4) gives four spaces.
     */
    public static String prependChars(String s, char c, int width) {
        // Never truncates: an s longer than width comes back as it is. Unlike padChars, a null s
        // stays null.
        return StringUtils.leftPad(s, width, c);
    }

    /**
     * Pads s with c up to len characters, on the left when left is true, else on the right. A null
     * s gives only the padding.
     */
    public static String padChars(String s, char c, int len, boolean left) {
        String value = StringUtils.defaultString(s);
        // Neither side truncates, so a value longer than len is returned whole.
        return left ? StringUtils.leftPad(value, len, c) : StringUtils.rightPad(value, len, c);
    }

    /**
     * @return the stack trace of the throwable
     */
    public static String toString(Throwable thrown) {
        return ExceptionUtils.getStackTrace(thrown);
    }

    /**
     * One byte per character (ISO-8859-1), the inverse of ByteUtil.toString.
     */
    public static byte[] toByteArray(String s) {
        // A character above U+00FF becomes '?', so only such strings survive the round trip. A
        // null s throws NullPointerException.
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    public static boolean isEmpty(String s) {
        return StringUtils.isEmpty(s);
    }

    public static boolean isNumeric(String s) {
        // Null, empty, a sign or a decimal point all give false: "-1" and "1.5" are not numeric.
        return StringUtils.isNumeric(s);
    }

    /**
     * @return the length of the items joined with separator
     */
    public static int length(List list, String separator) {
        return ListUtil.toString(list, separator).length();
    }

    /**
     * Drops the accents, so "Assunção" gives "Assuncao".
     */
    public static String normalize(String s) {
        // A null s gives null.
        return StringUtils.stripAccents(s);
    }

    public static String trim(String s) {
        // Removes characters up to U+0020, control characters included, from both ends; null gives
        // null.
        return StringUtils.trim(s);
    }
}
