package pt.opensoft.io;

import java.io.InputStream;
import java.io.OutputStream;

import pt.opensoft.util.SystemParameters;

/**
 * Copies an InputStream to an OutputStream in a separate thread.
 */
public class Pipe implements Runnable {
    private static final int DEFAULT_BUFFER_SIZE = SystemParameters.FILE_BLOCK_SIZE;

    private static final int DEFAULT_SLEEP = 5;

    private Thread thread;

    private final InputStream in;

    private final OutputStream out;

    private int bufferSize;

    /**
     * Set true by stop() or by a failure. In polling mode it is checked only after a sleep or a
     * write, so a stop takes effect after one more cycle.
     */
    private volatile boolean finished;

    private Exception exception;

    /**
     * Milliseconds to wait between available() checks in polling mode.
     */
    private int sleep;

    /**
     * When true, read() is called only once available() reports data. The thread then never blocks
     * on the input and ends only through stop() or an exception.
     */
    private boolean preventBlocking;

    /**
     * Creates a new Pipe object.
     */
    public Pipe(InputStream in, OutputStream out) {
        this(in, out, DEFAULT_BUFFER_SIZE);
    }

    /**
     * Creates a new Pipe object.
     */
    public Pipe(InputStream in, OutputStream out, boolean preventBlocking) {
        this(in, out, DEFAULT_BUFFER_SIZE, preventBlocking);
    }

    /**
     * Creates a new Pipe object.
     */
    public Pipe(InputStream in, OutputStream out, int size) {
        this(in, out, size, false);
    }

    /**
     * Creates a new Pipe object.
     *
     * @param in the stream to read from
     * @param out the stream to write to
     * @param size the buffer size
     * @param preventBlocking if true, only reads when data is available and
     *        polls until stopped
     */
    public Pipe(
        InputStream in, OutputStream out, int size, boolean preventBlocking) {
        this.in = in;
        this.out = out;
        this.bufferSize = size;
        this.sleep = DEFAULT_SLEEP;
        this.preventBlocking = preventBlocking;
    }

    public void setBufferSize(int size) {
        this.bufferSize = size;
    }

    public void setSleep(int sleep) {
        this.sleep = sleep;
    }

    public void setPreventBlocking(boolean preventBlocking) {
        this.preventBlocking = preventBlocking;
    }

    /**
     * Each call clears the stop flag and starts a new thread over the same streams.
     */
    public void start() {
        this.finished = false;
        thread = new Thread(this);
        thread.start();
    }

    public void run() {
        // The buffer size is read when the thread starts, so setBufferSize() has no effect on a
        // pipe that is already running.
        byte[] buffer = new byte[this.bufferSize];

        try {
            if (preventBlocking) {
                while (true) {
                    // With no data, the thread sleeps and checks for a stop instead of blocking
                    // inside read().
                    if (in.available() == 0) {
                        Thread.sleep(sleep);
                        if (finished) {
                            return;
                        }
                    } else {
                        int read = in.read(buffer);
                        out.write(buffer, 0, read);
                        out.flush();
                        if (finished) {
                            return;
                        }
                    }
                }
            } else {
                // In blocking mode, copying runs until end of input; stop() is not checked here.
                int read = in.read(buffer);
                while (read != -1) {
                    out.write(buffer, 0, read);
                    out.flush();
                    read = in.read(buffer);
                }
            }
        } catch (Exception e) {
            // Any failure ends the copy and is kept for hasException()/getException() instead of
            // being thrown on this thread.
            finished = true;
            exception = e;
        }
    }

    public void stop() {
        this.finished = true;
    }

    /**
     * @return True if an exception needs to be handled.
     */
    public boolean hasException() {
        return this.exception != null;
    }

    /**
     * @return the exception
     */
    public Exception getException() {
        return this.exception;
    }
}
