package pt.opensoft.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A point in time that is read and written with SimpleDateFormat patterns.
 */
public class DateTime extends Date {

    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * The current date and time.
     */
    public DateTime() {
        super();
    }

    /**
     * Parses value with the pattern format, for example ("20240131", "yyyyMMdd").
     *
     * @throws IllegalArgumentException when value does not match the pattern
     */
    public DateTime(String value, String format) {
        super(parse(value, format));
    }

    private static long parse(String value, String format) {
        // SimpleDateFormat is not thread-safe, so each call makes its own.
        SimpleDateFormat parser = new SimpleDateFormat(format);
        // With leniency off, out-of-range fields are refused: "20240230" with "yyyyMMdd" throws
        // instead of rolling over into March.
        parser.setLenient(false);
        try {
            return parser.parse(value).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("invalid date '" + value + "' for format '" + format + "'", e);
        }
    }

    public String format(String pattern) {
        // Formatting uses the default time zone and locale.
        return new SimpleDateFormat(pattern).format(this);
    }

    /**
     * @return the date and time as yyyy-MM-dd HH:mm:ss
     */
    public String formatDateTime() {
        return format(DATE_TIME_FORMAT);
    }

    /**
     * This replaces Date's default text with yyyy-MM-dd HH:mm:ss.
     */
    public String toString() {
        return formatDateTime();
    }
}
