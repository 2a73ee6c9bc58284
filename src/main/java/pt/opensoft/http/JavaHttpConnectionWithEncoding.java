/*
 * Sends a POST body encoded in a chosen charset, building on JavaHttpConnection. Each constructor
 * passes the url and streaming flag to the superclass, then calls setEncoding, which stores the
 * charset name only if Charset reports it supported and otherwise throws. sendHttpPost gets the
 * body from constructOutputString and writes it to the connection through a writer using that
 * stored charset.
 */
package pt.opensoft.http;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;

/**
 * JavaHttpConnectionWithEncoding
 */
public class JavaHttpConnectionWithEncoding extends JavaHttpConnection {

    /**
     * Set only by setEncoding, so once construction succeeds it names a charset that
     * Charset.isSupported accepted.
     */
    private String encode;

    public JavaHttpConnectionWithEncoding(final URL url, final String encoding) throws UnsupportedEncodingException {
        // Streaming mode is off by default.
        this(url, encoding, false);
    }

    public JavaHttpConnectionWithEncoding(final URL url, final String encoding, final boolean streaming)
        throws UnsupportedEncodingException {
        super(url, streaming);
        this.setEncoding(encoding);
    }

    /**
     * @param encoding the encodeing to use
     * @throws UnsupportedEncodingException
     */
    public void setEncoding(final String encoding) throws UnsupportedEncodingException {
        if (Charset.isSupported(encoding))
            this.encode = encoding;
        else
            throw new UnsupportedEncodingException("Unsupported encode : " + encoding);
    }

    public String getEncode() {
        return this.encode;
    }

    @Override
    protected void sendHttpPost(final URLConnection connection) throws IOException {
        final String outputString = this.constructOutputString();

        // The output is written with the configured encoding.
        final OutputStream os = connection.getOutputStream();
        PrintWriter out = null;
        try {
            // Closing this writer also closes os; if creating it fails, out stays null and only os
            // is closed below.
            out = new PrintWriter(new OutputStreamWriter(os, this.getEncode()));

            out.print(outputString);
            out.flush();
        }
        catch (final UnsupportedEncodingException e) {
            // the encoding was already checked in setEncoding, so just
            // wrap it in the declared exception.
            throw new IOException(e.toString());
        }
        finally {
            if (out != null)
                out.close();
            os.close();
        }
    }
}
