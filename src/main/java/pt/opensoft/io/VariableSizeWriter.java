package pt.opensoft.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;

import pt.opensoft.util.DateTime;
import pt.opensoft.util.StringUtil;

/**
 * PrintWriter class that writes Strings and Numbers with specified max sizes.
 */
public class VariableSizeWriter extends Writer {
    protected PrintWriter _writer = null;
    /**
     * Characters written on the current register line, counted by field length.
     */
    protected int _lineLength = 0;
    /**
     * Fixed width of one register line. writeln() pads up to it.
     */
    protected int _registerSize = 0;

    /**
     * Creates a new VariableSizeWriter object.
     */
    public VariableSizeWriter(Writer writer, Integer registerSize) {
        this(writer, registerSize.intValue());
    }

    /**
     * Creates a new VariableSizeWriter object.
     */
    public VariableSizeWriter(Writer writer, int registerSize) {
        if (writer instanceof PrintWriter) {
            _writer = (PrintWriter) writer;
        } else {
            // Wrapped with auto flush, which takes effect on println, that is on writeln() and
            // writeLine().
            _writer = new PrintWriter(writer, true); //auto flush
        }
        _registerSize = registerSize;
    }

    /**
     * Creates a new VariableSizeWriter object.
     */
    public VariableSizeWriter(OutputStream out, Integer registerSize) {
        this(out, registerSize.intValue());
    }

    /**
     * Creates a new VariableSizeWriter object.
     */
    public VariableSizeWriter(OutputStream out, int registerSize) {
        _writer = new PrintWriter(out, true); //auto flush
        _registerSize = registerSize;
    }

    /**
     * @return The number of chars written already
     */
    public int getLineLength() {
        return _lineLength;
    }

    /**
     * Writes a String with an assigned max length
     *
     * @param str The String to write. It will be truncated if str length is
     *        greater than len.
     * @param len The max length of the String.
     */
    public void writeString(String str, int len) throws IOException {
        // Checked before the write only. A field that starts under the limit may still pass it.
        if (_lineLength >= _registerSize) {
            throw new IOException(
                "exceeded register size '" + _lineLength + "' >= '" +
                _registerSize + "'");
        }

        if (str == null) {
            str = "";
        }

        // Longer values are cut on the right and shorter ones padded with spaces on the right, so
        // each field is exactly len characters.
        if (str.length() > len) {
            str = str.substring(0, len);
        }

        _writer.print(StringUtil.padChars(str, ' ', len, false));

        _lineLength += len;
    }

    /**
     * Writes a number left-padded with zeros to len, truncated if longer.
     */
    public void writeNumeric(String num, int len) throws IOException {
        if (_lineLength >= _registerSize) {
            throw new IOException(
                "exceeded register size '" + _lineLength + "' >= '" +
                _registerSize + "'");
        }

        if (num == null) {
            num = "";
        }

        int l = num.length();

        // Keeps the leading characters: "12345" with len 3 gives "123". Shorter values get zeros
        // on the left: "42" with len 5 gives "00042".
        if (l > len) {
            num = num.substring(0, len);
        }

        _writer.print(StringUtil.padChars(num, '0', len, true));

        _lineLength += len;
    }

    /**
     * Write an Integer with an assigned max length
     */
    public void writeNumeric(Integer num, int len) throws IOException {
        writeNumeric(num.toString(), len);
    }

    /**
     * Write an int with an assigned max length
     */
    public void writeNumeric(int num, int len) throws IOException {
        // Goes through Integer, so the text is the decimal form of num, with a leading '-' for
        // negatives.
        writeNumeric(new Integer(num), len);
    }

    /**
     * Write a long with an assigned max length
     */
    public void writeNumeric(long num, int len) throws IOException {
        writeNumeric(String.valueOf(num), len);
    }

    /**
     * Write a byte with an assigned max length
     */
    public void writeNumeric(byte num, int len) throws IOException {
        writeNumeric(String.valueOf(num), len);
    }

    /**
     * Write a short with an assigned max length
     */
    public void writeNumeric(short num, int len) throws IOException {
        writeNumeric(String.valueOf(num), len);
    }

    /**
     * Writes a DateTime object in the given format.
     *
     * @param date May be null, in which case an empty date is written
     */
    public void writeDate(DateTime date, String format) throws IOException {
        if (_lineLength >= _registerSize) {
            throw new IOException(
                "exceeded register size '" + _lineLength + "' >= '" +
                _registerSize + "'");
        }

        String str;
        if (date != null) {
            str = date.format(format);
        } else {
            str = getEmptyDate(format);
        }

        _writer.print(str);

        // Dates have no len parameter. The width is the length of the formatted text, or of the
        // zero template.
        _lineLength += str.length();
    }

    /**
     * Returns the format with its year, month and day letters replaced by zeros.
     */
    public static String getEmptyDate(String format) {
        // Case-insensitive, so "yyyyMMdd" gives "00000000". Other characters such as separators
        // stay, so "dd/MM/yyyy" gives "00/00/0000".
        String str = new String(format);
        str = StringUtil.replaceIgnoreCase(str, "y", "0");
        str = StringUtil.replaceIgnoreCase(str, "m", "0");
        str = StringUtil.replaceIgnoreCase(str, "d", "0");

        return str;
    }

    /**
     * Pads the rest of the register with spaces and ends the line.
     */
    public void writeln() {
        // Pads with spaces up to _registerSize so every line has the same width, then resets the
        // counter for the next line.
        _writer.print(
            StringUtil.padChars(null, ' ', _registerSize - _lineLength, false));

        _writer.println();

        _lineLength = 0;
    }

    public void writeLine() {
        _writer.println();

        // Counts the line break as one character of the register instead of starting a new one.
        _lineLength++;
    }

    /**
     * Writes a String with no defined max len or padding
     */
    public void writeAll(String str) {
        // Not counted in _lineLength and not checked against the register size.
        _writer.print(str);
    }

    public void flush() throws IOException {
        _writer.flush();
    }

    public void close() throws IOException {
        _writer.close();
    }

    public void write(char[] cbuf, int off, int len) throws IOException {
        _writer.write(cbuf, off, len);
    }
}
