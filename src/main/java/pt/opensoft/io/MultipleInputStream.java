package pt.opensoft.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Multiple InputStreams into one.
 */
public class MultipleInputStream extends InputStream {
    /**
     * Streams still waiting to be read, in the order they were added.
     */
    protected Vector streams = new Vector();

    /**
     * Streams already read to the end. They are kept so that close() can still close them.
     */
    protected Vector consumed = new Vector();

    protected InputStream current;

    /**
     * Creates a new MultipleInputStream object.
     *
     * @param in the first stream to read from
     */
    public MultipleInputStream(InputStream in) {
        // The first stream goes into the queue and next() makes it current at once, so current is
        // never null after construction.
        addInputStream(in);
        next();
    }

    public void addInputStream(InputStream in) {
        streams.addElement( in );
    }

    protected boolean hasNext() {
        return streams.size() > 0;
    }

    /**
     * Parks the current stream in consumed and takes the head of the queue. Callers check
     * hasNext() first, because firstElement() throws on an empty Vector.
     */
    protected void next() {
        if( current != null ) {
            consumed.addElement( current );
        }
        current = (InputStream)streams.firstElement();
        streams.removeElement( current );
    }

    public int available() throws IOException {
        return current.available();
    }

    /**
     * Closes every stream: the consumed ones, then the current one, then the ones never reached.
     */
    public void close() throws IOException {
        for( int i=0; i<consumed.size(); i++ ) {
            InputStream in = (InputStream)consumed.elementAt( i );
            in.close();
        }
        current.close();
        for( int i=0; i<streams.size(); i++ ) {
            InputStream in = (InputStream)streams.elementAt( i );
            in.close();
        }
    }

    public synchronized void mark(int readlimit) {
        current.mark(readlimit);
    }

    /**
     * Reports only on the current stream, so the answer can change after a move to the next
     * stream.
     */
    public boolean markSupported() {
        return current.markSupported();
    }

    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    /**
     * Reads from the current stream, moving on to the next streams while the
     * current one is exhausted.
     */
    public int read(byte[] b, int off, int len) throws IOException {
        // A -1 from one stream only means that stream is done. The loop moves on until a stream
        // gives data or the queue is empty.
        int read = current.read(b, off, len);
        while( read == -1 ) {
            if( !hasNext() ) {
                return read;
            }

            next();
            read = current.read(b, off, len);
        }
        return read;
    
    }

    public synchronized void reset() throws IOException {
        current.reset();
    }

    public long skip(long n) throws IOException {
        // Skips across stream boundaries. If current skips 3 of n=10 and the next stream skips 7,
        // total reaches 10 and the loop stops. A stream that skips less than asked is asked again;
        // only one that skips nothing is left for the next.
        long total = current.skip(n);
        long skipped = total;
        while( skipped == -1 || total < n ) {
            if( skipped <= 0 ) {
                if( !hasNext() ) {
                    return total;
                }

                next();
            }
            skipped = current.skip(n - total);
            total += skipped;
        }
        return total;
    }

    public int read() throws IOException {
        byte[] buffer = new byte[1];
        int read = read(buffer, 0, 1);
        if( read == -1 )
            return -1;

        // The mask turns a signed byte into the 0..255 range required by InputStream.read(); a
        // byte of -1 becomes 255, not end of stream.
        return buffer[0] & 0xff;
    }
}
