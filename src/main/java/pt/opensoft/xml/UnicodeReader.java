/*
 * Looks for a byte-order mark in the first three bytes and picks the charset it names. Every read
 * byte that is not part of the mark is pushed back, so the InputStreamReader starts at the first
 * content byte. read and close only delegate to that reader.
 */
package pt.opensoft.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;

/**
 * Reads a stream in the encoding named by its byte-order mark (UTF-8, UTF-16BE, UTF-16LE),
 * skipping the mark; a stream without one is read in the default encoding.
 */
public class UnicodeReader extends Reader {

    private static final int BOM_SIZE = 3;

    private final Reader reader;

    public UnicodeReader(InputStream in, String defaultEncoding) throws IOException {
        PushbackInputStream stream = new PushbackInputStream(in, BOM_SIZE);
        byte[] bom = new byte[BOM_SIZE];
        int read = stream.read(bom, 0, BOM_SIZE);
        String encoding = defaultEncoding;
        // A read of -1 on an empty stream leaves nothing to push back.
        int unread = Math.max(read, 0);
        if (read == BOM_SIZE && (bom[0] & 0xFF) == 0xEF && (bom[1] & 0xFF) == 0xBB && (bom[2] & 0xFF) == 0xBF) {
            encoding = "UTF-8";
            unread = 0;
        } else if (read >= 2 && (bom[0] & 0xFF) == 0xFE && (bom[1] & 0xFF) == 0xFF) {
            encoding = "UTF-16BE";
            // A two-byte UTF-16 mark leaves the third byte as content: with read 3, unread is 1,
            // and bom[2] goes back.
            unread = read - 2;
        } else if (read >= 2 && (bom[0] & 0xFF) == 0xFF && (bom[1] & 0xFF) == 0xFE) {
            encoding = "UTF-16LE";
            unread = read - 2;
        }
        if (unread > 0) {
            // Pushes back the tail of bom starting at read - unread, so the bytes keep their
            // order.
            stream.unread(bom, read - unread, unread);
        }
        reader = new InputStreamReader(stream, encoding);
    }

    public int read(char[] buffer, int offset, int length) throws IOException {
        return reader.read(buffer, offset, length);
    }

    public void close() throws IOException {
        reader.close();
    }
}
