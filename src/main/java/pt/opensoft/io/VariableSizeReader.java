package pt.opensoft.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;

import pt.opensoft.util.DateTime;
import pt.opensoft.util.StringUtil;

/**
 * Reader class that read Strings and Numbers with specified max sizes.
 */
public class VariableSizeReader extends BufferedReader {
    protected char[] _buffer = null;
    protected StringBuffer _sb = null;
    /**
     * Longer requests are split into chunks of this size.
     */
    protected int BUFFER_LEN = 256; // read 256 chars at a time

    /**
     * Creates a new VariableSizeReader object.
     */
    public VariableSizeReader(String in) {
        this(new StringReader(in));
    }

    /**
     * Creates a new VariableSizeReader object.
     */
    public VariableSizeReader(InputStream in) {
        this(new InputStreamReader(in));
    }

    /**
     * Creates a new VariableSizeReader object.
     */
    public VariableSizeReader(Reader reader) {
        super(reader);

        // One shared buffer and builder per reader, so calls on the same reader must not overlap.
        _buffer = new char[BUFFER_LEN];
        _sb = new StringBuffer();
    }

    /**
     * Reads a String from BufferedReader
     *
     * @return The size will match len always
     */
    public String readString(int len) throws IOException {
        if (len == 0) {
            return "";
        }

        _sb.setLength(0);

        // testar se é mais rápido ler um de cada vez ou um bloco inteiro
        if (len <= BUFFER_LEN) {
            int read = 0;
            do {
                len -= read;
                read = read(_buffer, 0, len);

                // Running out of input before len chars is an error, never a short string.
                if (read == -1) {
                    throw new IOException(
                        "Incomplete message. Expecting more data...");
                }

                _sb.append(new String(_buffer, 0, read));
            }
            while (read < len);

            return _sb.toString();
        } else {
            StringBuffer newSb = new StringBuffer("");
            // Larger lengths are read in BUFFER_LEN pieces; 600 is read as 256, 256 and 88.
            while (len > 0) {
                if (len > BUFFER_LEN) {
                    newSb.append(readString(BUFFER_LEN));
                    len -= BUFFER_LEN;
                } else {
                    newSb.append(readString(len));
                    len = 0;
                }
            }
            return newSb.toString();
        }
    
    }

    public int readHex(int len) throws IOException {
        return Integer.parseInt(readString(len), 16);
    }

    public byte readByte(int len) throws IOException {
        return Byte.parseByte(readString(len));
    }

    /**
     * Reads a short number with len max digits
     */
    public short readShort(int len) throws IOException {
        return Short.parseShort(readString(len));
    }

    public int readInt(int len) throws IOException {
        return Integer.parseInt(readString(len));
    }

    public long readLong(int len) throws IOException {
        return Long.parseLong(readString(len));
    }

    public float readFloat(int len, int decimalLen)
        throws IOException {
        // Digits are split into integer and decimal parts. len 7 with decimalLen 2 reads "12345"
        // and "67" and parses "12345.67".
        return Float.valueOf(
            readString(len - decimalLen) + "." + readString(decimalLen));
    }

    public double readDouble(int len, int decimalLen)
        throws IOException {
        return Double.valueOf(
            readString(len - decimalLen) + "." + readString(decimalLen));
    }

    /**
     * Reads a date in the given format; empty or all-zero dates give null.
     */
    public DateTime readDate(String format) throws IOException {
        String date = readString(format.length());

        // A blank field, or zeros as long as the format, means no date.
        if ((date == null) || date.trim().equals("") ||
                date.equals(
                    StringUtil.prependChars("", '0', format.length()))) {
            return null;
        } else {
            return new DateTime(date, format);
        }
    }
    
    public String readAll() throws IOException {
    	StringBuffer result = new StringBuffer();
    	char[] buffer = new char[BUFFER_LEN];
    	int len;
    	while((len = read(buffer)) != -1) {
    		result.append(new String(buffer, 0, len));
    	}
    	
    	return result.toString();
    }
}
