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
		boolean tooLong = wrote + len > maxSize;
		if(tooLong){
			//set the number of bytes that can be written without failing
			len = maxSize-wrote;
		}
		super.write(b, off, len);
		wrote+=len;

		// What fits is written, then the write fails. For example, with max 10, writes of 6 and
		// then 6 bytes keep 10 and throw on the second.
		if(tooLong){
			throw new IOException("tried to write more than " + maxSize + " bytes");
		}
	}

}
