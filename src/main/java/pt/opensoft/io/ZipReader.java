/*
 * Reads text from the entries of a zip by decoding the bytes of this package's ZipInputStream with
 * a chosen character encoding. Entry handling is passed straight to that stream, so the usual
 * order is hasMoreEntries, then nextEntry, then reading lines until the entry ends. Constructors
 * without an encoding use DEFAULT_ENCODING.
 */
package pt.opensoft.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import pt.opensoft.util.SystemParameters;

/**
 * ZipInputStream and InputStreamReader delegator.
 */
public class ZipReader extends BufferedReader {

	/**
	 * Encoding from SystemParameters, used by every constructor that takes no encoding argument.
	 */
	public static final String DEFAULT_ENCODING = SystemParameters.DEFAULT_ENCODING;
    
    private final ZipInputStream zin;
    
    /**
     * Creates a new ZipReader object.
     */
    public ZipReader(String name) throws IOException {
        this(new ZipInputStream(name), DEFAULT_ENCODING);
    }
    
    /**
     * Creates a new ZipReader object.
     */
    public ZipReader(String name, String encoding) throws IOException {
        this(new ZipInputStream(name), encoding);
    }
    
    /**
     * Creates a new ZipReader object.
     */
    public ZipReader(File file) throws IOException {
        this(new ZipInputStream(file), DEFAULT_ENCODING);
    }
    
    /**
     * Creates a new ZipReader object.
     */
    public ZipReader(File file, String encoding) throws IOException {
        this(new ZipInputStream(file), encoding);
    }
    
    /**
     * Creates a new ZipReader object.
     */
    public ZipReader(InputStream in) throws IOException {
        this(new ZipInputStream( in ), DEFAULT_ENCODING);
    }
    
    /**
     * Creates a new ZipReader object.
     */
    private ZipReader(ZipInputStream zin, String encoding)
        throws UnsupportedEncodingException {
        // An unknown encoding name throws UnsupportedEncodingException here, before any entry is
        // read.
        super(
            new InputStreamReader(zin, encoding));
        this.zin = zin;
    }
    
    public boolean hasMoreEntries() throws IOException {
        // Closes the current entry and fetches the next one ahead of time, so the nextEntry call
        // that follows returns that same entry instead of skipping it.
        return zin.hasMoreEntries();
    }
    
    public ZipEntry nextEntry() throws IOException {
        // Returns the entry fetched by hasMoreEntries if there is one; otherwise it closes the
        // current entry and reads the next.
        return zin.nextEntry();
    }
    
    public void closeEntry() throws IOException {
        // Also discards bytes of the entry that the stream had buffered but not yet handed on.
        zin.closeEntry();
    }
}
