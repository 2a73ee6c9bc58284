package pt.opensoft.io;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import pt.opensoft.util.SystemParameters;

/**
 * ZipInputStream delegator.
 */
public class ZipInputStream extends BufferedInputStream {

	public static final int FILE_BLOCK_SIZE = SystemParameters.FILE_BLOCK_SIZE;	

    private final java.util.zip.ZipInputStream zin;
    
    /** True when an entry was already fetched by hasMoreEntries() */
    private boolean gotNextEntry = false;
    
    private ZipEntry entry;
    
    /**
     * Creates a new ZipInputStream object.
     */
    public ZipInputStream(String name) throws IOException {
        this(new FileInputStream(name));
    }
    
    /**
     * Creates a new ZipInputStream object.
     */
    public ZipInputStream(File file) throws IOException {
        this(new FileInputStream(file));
    }
    
    /**
     * Creates a new ZipInputStream object.
     */
    public ZipInputStream(InputStream in) throws IOException {
        // Input is buffered before the zip decoder, and the decoded data is buffered again by the
        // superclass.
        this(new java.util.zip.ZipInputStream(new BufferedInputStream(in, FILE_BLOCK_SIZE)));
    }
    
    /**
     * Creates a new ZipInputStream object.
     */
    private ZipInputStream(java.util.zip.ZipInputStream zin) {
        super(zin, FILE_BLOCK_SIZE);
        this.zin = zin;
    }
    
    public boolean hasMoreEntries() throws IOException {
        // Reads the next entry only once, so repeated calls do not skip entries.
        if( !gotNextEntry ) {
            closeEntry();
            java.util.zip.ZipEntry nextEntry = zin.getNextEntry();
            if( nextEntry == null )
                return false;
            
            entry = new ZipEntry( nextEntry );
            gotNextEntry = true;
        }
        
        return entry != null;
    }
    
    public ZipEntry nextEntry() throws IOException {
        if( !gotNextEntry ) {
            closeEntry();
            entry = new ZipEntry( zin.getNextEntry() );
        }
        // Cleared so the following call reads a fresh entry.
        gotNextEntry = false;
        
        return entry;
    }
    
    /**
     * Closes the entry in the decoder and drops the bytes of it still held in this class's buffer.
     */
    public void closeEntry() throws IOException {
        zin.closeEntry();
        pos = count = 0;
        markpos = -1;
    }
}
