package pt.opensoft.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import pt.opensoft.logging.Level;
import pt.opensoft.logging.Logger;
import pt.opensoft.logging.Type;
import pt.opensoft.util.Pair;
import pt.opensoft.util.SystemParameters;
import pt.opensoft.util.Timer;

/**
 * Provides a simple way of switching between the Java URLConnection based implementation
 * and the commons HTTP client based implementation of HTTP connections.
 */
@SuppressWarnings("rawtypes")
public class HttpConnectionWraper implements IHttpConnection {

    /**
     * Placeholder logged for the user and application when they were never set or were set to
     * null.
     */
    private static final String NOT_DEFINED = "N/D";

    /**
     * Fully qualified class name implementation type. <b>CAUTION:</b> this implementation is
     * based on HttpCommons Client.
     */
    public static final String COMMONS_HTTP_CONNECTION = HttpConnection.class.getName();

    /**
     * Fully qualified class name implementation type. <b>CAUTION:</b> this implementation is
     * based on java.net.HttpURLConnection.
     */
    public static final String JAVA_HTTP_CONNECTION =
        JavaHttpConnectionWithEncoding.class.getName();

    /**
     * Alias for the default HTTP connection implementation.
     */
    public static final String DEFAULT_HTTP_CONNECTION = COMMONS_HTTP_CONNECTION;

    public static final String DEFAULT_ENCODING = SystemParameters.DEFAULT_ENCODING;

    private HttpConnection httpConnection;

    private JavaHttpConnectionWithEncoding javaHttpConnection;

    /**
     * Fixed in the constructor; every delegating method reads it to choose between httpConnection
     * and javaHttpConnection.
     */
    private final boolean isJavaHttpConnection;

    private int threshold;

    private final Logger logger;

    private final URL url;

    private boolean debug;

    private String user;

    private String application;

    /**
     * Constructor using the default charset encoding and no streaming.
     * @param url http url
     * @param connection fully qualified name of the implementation to use,
     *        example: {@link #COMMONS_HTTP_CONNECTION}
     * @throws IllegalStateException if the implementation type is unknown
     * @see {@link #HttpConnectionWraper(URL, String, String, boolean)}
     * @see {@link #HttpConnectionWraper(URL, String, boolean)}
     */
    public HttpConnectionWraper(final URL url, final String connection) {
        this(url, connection, false);
    }

    /**
     * Constructor.
     * @param url http url
     * @param connection fully qualified name of the implementation to use,
     *        example: {@link #COMMONS_HTTP_CONNECTION}
     * @param encoding charset, if it is not a supported than the default encoding is used
     * @param streaming <code>true</code> to turn on streaming mode
     * @throws IllegalStateException if the implementation type is unknown
     * @see {@link #HttpConnectionWraper(URL, String, boolean)}
     * @see {@link #HttpConnectionWraper(URL, String)}
     */
    public HttpConnectionWraper(final URL url, final String connection, final String encoding,
        final boolean streaming) {
        // The implementation is picked by an exact match on the fully qualified class name. A null
        // or unknown name falls through to the IllegalStateException below.
        if (HttpConnection.class.getName().equals(connection)) {
            this.httpConnection = new HttpConnection(url, streaming);
            this.isJavaHttpConnection = false;
        }
        else if (JavaHttpConnectionWithEncoding.class.getName().equals(connection)) {
            try {
                this.javaHttpConnection = new JavaHttpConnectionWithEncoding(url, encoding,
                    streaming);
            }
            catch (final UnsupportedEncodingException e) {
                try {
                    this.javaHttpConnection = new JavaHttpConnectionWithEncoding(url,
                        DEFAULT_ENCODING, streaming);
                }
                catch (final UnsupportedEncodingException e1) {
                    // We do nothing, supposedly this exception will not be thrown because the
                    // encoding does exist.
                }
            }
            // Assigned on every path of this branch because a final field must be set exactly
            // once.
            this.isJavaHttpConnection = true;
        }
        else
            throw new IllegalStateException("Unknown type '" + connection + "'.");

        // A threshold of 0 means send() never flags a connection as too long.
        this.threshold = 0;
        // The wrapper logger is taken once and reused by every send() on this instance.
        this.logger = Logger.getDefault().getWrapper();
        this.url = url;
        this.debug = false;
        this.user = NOT_DEFINED;
        this.application = NOT_DEFINED;
    }

    /**
     * Constructor using the default charset encoding.
     * @param url http url
     * @param connection fully qualified name of the implementation to use,
     *        example: {@link #COMMONS_HTTP_CONNECTION}
     * @param streaming <code>true</code> to turn on streaming mode
     * @see {@link #HttpConnectionWraper(URL, String, String, boolean)}
     * @see {@link #HttpConnectionWraper(URL, String)}
     */
    public HttpConnectionWraper(final URL url, final String connection, final boolean streaming) {
        // Uses DEFAULT_ENCODING, so the Java implementation always starts from the default
        // charset.
        this(url, connection, DEFAULT_ENCODING, streaming);
    }

    public Logger getLogger() {
        throw new RuntimeException("HttpConnectionWrapper.getLogger() not implemented!");
    }

    /**
     * @return the logging threshold for the wrapper
     */
    public int getThreshold() {
        return this.threshold;
    }

    /**
     * Sets the logging threshold of the wrapper. If not set explicitly the threshold takes the
     * value of <code>0</code>, in which case connections are never flagged as too long.
     * @param milliseconds the number of milliseconds for the wrapper logging threshold
     */
    public void setThreshold(final int milliseconds) {
        this.threshold = milliseconds;
    }

    /**
     * @return <code>true</code> if the debug is turned on
     */
    public boolean isDebug() {
        return this.debug;
    }

    /**
     * Method to turn on/off debugging.
     * @param debug <code>true</code> to turn on debugging
     */
    public void setDebug(final boolean debug) {
        this.debug = debug;
    }

    /**
     * @return the url of the HTTP(S) request
     */
    public URL getUrl() {
        return this.url;
    }

    /**
     * Sets the {@link #application}.
     * @param application the application name
     */
    public void setApplication(final String application) {
        // Null becomes N/D so the log entries written by send() always carry a value.
        this.application = (application != null ? application : NOT_DEFINED);
    }

    /**
     * Sets the {@link #user}.
     * @param user the logged user
     */
    public void setUser(final String user) {
        // Null becomes N/D so the log entries written by send() always carry a value.
        this.user = (user != null ? user : NOT_DEFINED);
    }

    /**
     * Determines whether to use HTTP/1.1 or HTTP/1.0.
     * @param forceUseHttp11 <code>true</code> to use HTTP/1.1,
     *        <code>false</code> to use HTTP/1.0
     */
    public void setHttp11(final boolean forceUseHttp11) {
        if (this.isJavaHttpConnection)
            this.javaHttpConnection.setHttp11(forceUseHttp11);
        else
            this.httpConnection.setHttp11(forceUseHttp11);
    }

    /**
     * Sets the HTTP method to use: post or get.
     * @param methodId see {@link HttpConstants}
     */
    public void setMethod(final int methodId) {
        if (this.isJavaHttpConnection)
            this.javaHttpConnection.setMethod(methodId);
        else
            this.httpConnection.setMethod(methodId);
    }

    /**
     * Sets the timeout in milliseconds until a connection is established.
     * @param timeout the timeout value to be used in milliseconds.
     */
    public void setTimeout(final int timeout) {
        if (this.isJavaHttpConnection)
            this.javaHttpConnection.setTimeout(timeout);
        else
            this.httpConnection.setTimeout(timeout);
    }

    /**
     * @param proxyName a hostname or ip address for a proxy server
     * @param proxyPort the port of the proxy server
     */
    public void setProxy(final String proxyName, final int proxyPort) {
        if (this.isJavaHttpConnection)
            this.javaHttpConnection.setProxy(proxyName, proxyPort);
        else
            this.httpConnection.setProxy(proxyName, proxyPort);

    }

    /**
     * Sets the socket timeout in milliseconds to use when reading the http response.
     * Ignored by the Java based implementation.
     * @param responseTimeout a timeout value to use when reading the http response
     */
    public void setResponseTimeout(final int responseTimeout) {
        // The Java implementation has no response timeout here, so for it the call does nothing
        // and raises no error.
        if (this.isJavaHttpConnection) {
            // do nothing
        }
        else
            this.httpConnection.setResponseTimeout(responseTimeout);
    }

    /**
     * Adds a <code>cookie</code>.
     * @param cookie the cookie to be sent
     */
    public void addCookie(final Cookie cookie) {
        // Cookies are supported only by the commons implementation. Other types get an
        // IllegalStateException instead of a silent no-op.
        if (this.isJavaHttpConnection)
            throw new IllegalStateException(
                "This instance needs to be of type 'COMMONS_HTTP_CONNECTION' to use this method.");
        else
            this.httpConnection.addCookie(cookie);
    }

    /**
     * Adds a pool of <code>cookies</code>.
     * @param cookies to be sent
     */
    public void addCookies(final List cookies) {
        if (this.isJavaHttpConnection)
            throw new IllegalStateException(
                "This instance needs to be of type 'COMMONS_HTTP_CONNECTION' to use this method.");
        else
            this.httpConnection.addCookies(cookies);
    }

    /**
     * Sets proxy authentication with NT credentials.
     * @param domain    The authentication domain
     * @param userName  the username
     * @param password  the password
     */
    public void setProxyNTAuthentication(final String domain, final String userName,
        final String password) throws UnknownHostException {
        if (this.isJavaHttpConnection)
            throw new IllegalStateException(
                "This instance needs to be of type 'COMMONS_HTTP_CONNECTION' to use this method.");
        else
            this.httpConnection.setProxyNTAuthentication(domain, userName, password);
    }

    /**
     * Host NT authentication is not applied; this only checks the implementation type.
     * @param domain    The authentication domain
     * @param userName  the username
     * @param password  the password
     */
    public void setHostNTAuthentication(final String domain, final String userName,
        final String password) throws UnknownHostException {
        // For the commons type nothing is applied; the method only rejects the Java type.
        if (this.isJavaHttpConnection)
            throw new IllegalStateException(
                "This instance needs to be of type 'COMMONS_HTTP_CONNECTION' to use this method.");
        else {
        }
    }

    /**
     * Sets digest credentials for the host.
     * @param userName  the username
     * @param password  the password
     */
    public void setHostDigestAuthentication(final String userName,
        final String password) throws UnknownHostException {
        if (this.isJavaHttpConnection)
            throw new IllegalStateException(
                "This instance needs to be of type 'COMMONS_HTTP_CONNECTION' to use this method.");
        else {
            this.httpConnection.setHostDigestAuthentication(userName, password);
        }
    }

    /**
     * Adds a single parameter.
     * @param key
     * @param value
     */
    public void addParameter(final String key, final String value) {
        if (this.isJavaHttpConnection)
            this.javaHttpConnection.addParameter(key, value);
        else
            this.httpConnection.addParameter(key, value);
    }

    public void addParameters(final Map parameters) {
        if (this.isJavaHttpConnection)
            this.javaHttpConnection.addParameters(parameters);
        else
            this.httpConnection.addParameters(parameters);
    }

    public void addRequestHeaders(final Map requestHeaders) {
        if (this.isJavaHttpConnection)
            this.javaHttpConnection.addRequestHeaders(requestHeaders);
        else
            this.httpConnection.addRequestHeaders(requestHeaders);
    }

    /**
     * Sets the request body.
     * @param requestData
     */
    public void setRequestBody(final byte[] requestData) {
        if (this.isJavaHttpConnection)
            this.javaHttpConnection.setRequestBody(requestData);
        else
            this.httpConnection.setRequestBody(requestData);
    }

    /**
     * Remember, for http posts, user programmer must use the set methods: e.g.
     * setRequestBody() or addParameter() prior to send().
     * @return the HTTP(S) response
     */
    public HttpResponse send() throws IOException {

        // Pushes the object id onto the logging context. The pop in the finally block keeps the
        // push and pop balanced on every exit path, including thrown exceptions.
        this.logger.push("OBJID", "HttpConnection");

        HttpResponse response = null;
        Exception ex = null;

        boolean timeout = false;
        final Timer timer = new Timer();
        timer.start();
        try {
            // The level is set again on each send, so a setDebug change takes effect on the next
            // call.
            if (this.isDebug())
                this.logger.setLevel(Level.DEBUG);
            else
                this.logger.setLevel(Level.INFO);

            this.logger.debug("BEFORE SEND " + timer.ellapsed() + " ms");
            if (this.isJavaHttpConnection)
                response = this.javaHttpConnection.send();
            else
                response = this.httpConnection.send();
            this.logger.debug("AFTER  SEND " + timer.ellapsed() + " ms");

            // The full response is written only at the finer level.
            this.logger.finer("RECEIVED    " + "\n" + response);
        }
        catch (final ConnectionTimeoutException e) {
            // Kept for the finally block, which logs it as an error. The exception is rethrown
            // unchanged.
            ex = e;
            throw e;
        }
        catch (final SocketTimeoutException e) {
            // Marked as a timeout so the finally block logs a warning with the timedout flag
            // instead of an error.
            timeout = true;
            ex = e;
            throw e;
        }
        catch (final InterruptedIOException e) {
            ex = e;
            throw e;
        }
        catch (final IOException e) {
            // A read timeout reported as a plain IOException is rethrown as a
            // SocketTimeoutException.
            if ("java.net.SocketTimeoutException: Read timed out".equals(e.getLocalizedMessage())) {
                // Marked as a timeout, and ex stays null, so this path is logged as a warning. The
                // caller receives a new SocketTimeoutException, not the original IOException.
                timeout = true;
                throw new SocketTimeoutException();
            }
            ex = e;
            throw e;
        }
        finally {
            // Stopping first gives every later elapsed reading in this block the same duration.
            timer.stop();
            final Logger wrappedLog = this.logger.getWrapper();
            // For example, with threshold 2000 and 2500 ms elapsed the call is flagged; with
            // threshold 0 it never is.
            final boolean tooLong = (this.threshold > 0 && timer.ellapsed() > this.threshold);
            if (tooLong) // if it took too long log the too long flag and timeout value
                wrappedLog.push("longConnection", this.threshold);
            if (timeout)
                wrappedLog.push("timedout", timeout);
            // Only failures that are not timeouts go to the error log with their message. The
            // user, application and url are pushed only in the other branch.
            if (ex != null && !timeout) {
                wrappedLog.push("errorMessage", ex.getMessage());
                wrappedLog.error(timer.ellapsed(), null);
            }
            else {
                wrappedLog.push("user", this.user);
                wrappedLog.push("application", this.application);
                wrappedLog.push("url", this.url);
                // slow or timed out connections are logged as warnings
                if (tooLong || timeout)
                    wrappedLog.warning(pt.opensoft.logging.Type.MONITOR, timer.ellapsed(), null);
                else
                    wrappedLog.debug(pt.opensoft.logging.Type.MONITOR, timer.ellapsed(), null);
            }
            // Matches the push at the start of send().
            this.logger.pop();
        }
        // Reached only when send completed without an exception, so the response is the one the
        // implementation returned.
        return response;
    }

    /* (non-Javadoc)
     * @see pt.opensoft.http.IHttpConnection#setMultipartConnection()
     */
    @Override
    public void setMultipartConnection(boolean value) {
        // Multipart mode is applied only to the commons implementation. For the Java
        // implementation this call does nothing.
        if (this.httpConnection != null) this.httpConnection.setMultipartconnection(value);
    }

    /* (non-Javadoc)
     * @see pt.opensoft.http.IHttpConnection#setMultipartConnection(java.util.List, java.util.List)
     */
    @Override
    public void setMultipartConnection(List<Pair<String,String>> pairList, List<Pair<String,File>> filePairList
            ) throws FileNotFoundException {
        // Does nothing for the Java implementation. For the commons one it turns multipart on
        // before the parts are set.
        if (this.httpConnection != null) {
            this.httpConnection.setMultipartconnection(true);
            this.httpConnection.setMultipartconnectionParts(pairList, filePairList);
        }
    }
}
