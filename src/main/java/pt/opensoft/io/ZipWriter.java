/*
 * Writes text into zip entries by encoding characters through an OutputStreamWriter onto this
 * package's ZipOutputStream. Each entry is written as newEntry, then print or write calls, then
 * closeEntry. Stored entries are kept in memory and written out with their size and CRC when they
 * are closed.
 */
package pt.opensoft.io;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import pt.opensoft.util.SystemParameters;

/**
 * ZipOutputStream and OutputStreamWriter delegator.
 */
public class ZipWriter extends PrintWriter {

	public static final String DEFAULT_ENCODING = SystemParameters.DEFAULT_ENCODING;

    private final ZipOutputStream zos;

    public ZipWriter(String name) throws IOException {
        this(new ZipOutputStream(name), DEFAULT_ENCODING);
    }

    public ZipWriter(String name, String encoding) throws IOException {
        this(new ZipOutputStream(name), encoding);
    }
    
    public ZipWriter(File file) throws IOException {
        this(new ZipOutputStream(file), DEFAULT_ENCODING);
    }

    public ZipWriter(File file, String encoding) throws IOException {
        this(new ZipOutputStream(file), encoding);
    }

    public ZipWriter(OutputStream out) throws IOException {
        this(new ZipOutputStream(out), DEFAULT_ENCODING);
    }

    public ZipWriter(OutputStream out, String encoding) throws IOException {
        this(new ZipOutputStream(out), encoding);
    }

    private ZipWriter(ZipOutputStream out, String encoding)
        throws IOException {
        // One encoding applies to every entry written through this writer.
        super(new OutputStreamWriter(out, encoding));
        this.zos = out;
    }

    public ZipEntry newEntry(String name) throws IOException {
        // Entries are deflated by default.
        return zos.newEntry(name, true);
    }

    public ZipEntry newEntry(String name, boolean deflated)
        throws IOException {
        // With deflated set to false, the entry's bytes are held until closeEntry.
        return zos.newEntry(name, deflated);
    }

    public void closeEntry() throws IOException {
        // Text still held in this writer or in its OutputStreamWriter would not reach the stream
        // and so would not be part of the entry being closed.
        flush();
        zos.closeEntry();
    }
}
