package pt.opensoft.io;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.zip.CRC32;

import pt.opensoft.util.SystemParameters;

/**
 * ZipOutputStream delegator.
 */
public class ZipOutputStream extends PrintStream {

	public static final int FILE_BLOCK_SIZE = SystemParameters.FILE_BLOCK_SIZE;	

    private final java.util.zip.ZipOutputStream zos;

    private ZipEntry entry;

    /**
     * Creates a new ZipOutputStream object.
     */
    public ZipOutputStream(String name) throws IOException {
        this(new FileOutputStream(name));
    }

    /**
     * Creates a new ZipOutputStream object.
     */
    public ZipOutputStream(File file) throws IOException {
        this(new FileOutputStream(file));
    }

    /**
     * Creates a new ZipOutputStream object.
     */
    public ZipOutputStream(OutputStream out) throws IOException {
        this(new java.util.zip.ZipOutputStream( new BufferedOutputStream( out, FILE_BLOCK_SIZE ) ) );
    }

    /**
     * Creates a new ZipOutputStream object.
     */
    private ZipOutputStream(java.util.zip.ZipOutputStream zos) {
        // All print and write calls on this stream go into the current zip entry.
        super(zos);
        this.zos = zos;
    }

    public ZipEntry newEntry(String name) throws IOException {
        return newEntry(name, true);
    }

    /**
     * Starts a new entry, deflated or stored.
     */
    public ZipEntry newEntry(String name, boolean deflated)
        throws IOException {
        // Kept so the stream knows which entry is open; cleared by closeEntry().
        entry = new ZipEntry(name);
        entry.setMethod(deflated
            ? java.util.zip.ZipOutputStream.DEFLATED : java.util.zip.ZipOutputStream.STORED);
        // A stored entry needs its size and checksum before its data, so its data is kept until
        // closeEntry() writes it.
        if (deflated)
            zos.putNextEntry(entry);
        else
            out = new ByteArrayOutputStream();
        return entry;
    }

    public void closeEntry() throws IOException {
        // Buffered print data must reach the entry before it is closed. Otherwise it would end up
        // in the next entry.
        flush();
        if (out != zos) {
            byte[] data = ((ByteArrayOutputStream) out).toByteArray();
            CRC32 crc = new CRC32();
            crc.update(data);
            entry.setSize(data.length);
            entry.setCompressedSize(data.length);
            entry.setCrc(crc.getValue());
            zos.putNextEntry(entry);
            zos.write(data);
            out = zos;
        }
        zos.closeEntry();
        entry = null;
    }
}
