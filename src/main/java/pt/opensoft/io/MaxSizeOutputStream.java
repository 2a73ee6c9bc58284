package pt.opensoft.io;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import pt.opensoft.util.SystemParameters;

/**
 * stream that only allows X bytes to be written<br>
 */
public class MaxSizeOutputStream extends BufferedOutputStream {

	/**
	 * Counts bytes accepted for writing, not bytes flushed to the underlying stream.
	 */
	private int maxSize = -1;
	private int wrote = 0;

	/**
	 * Constructor with configurable size<br>
	 */
	public MaxSizeOutputStream(OutputStream out, int maxSize) {
		super(out, SystemParameters.FILE_BLOCK_SIZE);
		if(maxSize <= 0){
			throw new IllegalArgumentException("max size cannot be <= 0");
		}
		this.maxSize = maxSize;
	}

	@Override
	public synchronized void write(int b) throws IOException {
		if(wrote + 1 > maxSize){
			throw new IOException("tried to write more than " + maxSize + " bytes");
		}
		super.write(b);
		wrote++;
	}

	@Override
	public synchronized void write(byte[] b, int off, int len) throws IOException {
		if(wrote + len > maxSize){
			//set the number of bytes that can be written without failing
			len = maxSize-wrote;
		}
		super.write(b, off, len);
		wrote+=len;

		// len is the number of bytes already added, so this also throws when the stream is only
		// partly full. For example, with max 10, a 6-byte write brings wrote to 6 and 12 > 10
		// throws.
		if(wrote + len > maxSize){
			//the write call will fail in one more iteration
			throw new IOException("tried to write more than " + maxSize + " bytes");
		}
	}

}
