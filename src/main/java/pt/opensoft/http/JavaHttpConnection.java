/*
 * Sends one request, either a form-encoded POST with the parameters as its body or a GET with them
 * appended to the query. Callers set the timeout, proxy, parameters and headers before send. A new
 * worker runs for each send. After join, the worker's response and exception fields pass the
 * result back, while myConnection is shared with the calling thread so it can disconnect a request
 * that hangs.
 */
package pt.opensoft.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.LinkedHashMap;
import java.util.Map;

import pt.opensoft.text.Base64;
import pt.opensoft.util.SystemParameters;

/**
 * HTTP client on java.net.HttpURLConnection. The request runs in its own thread, so send() gives
 * up after the timeout even when the server never answers.
 */
public class JavaHttpConnection {

    public static final int METHOD_POST = 1;
    public static final int METHOD_GET = 2;

    protected URL url;
    /**
     * POST unless the int constructor is given METHOD_GET.
     */
    protected int method = METHOD_POST;
    /**
     * When true, doHttpPost leaves myConnection open after reading the answer.
     */
    protected boolean isStreaming;
    /**
     * Milliseconds to wait for the connection and for the answer; 0 waits for ever.
     */
    protected int timeout;
    /**
     * Null means a direct connection.
     */
    protected Proxy proxy;
    /**
     * Computed once in setProxy and sent on every request as the Proxy-Authorization header.
     */
    protected String proxyAuthorization;
    /**
     * Insertion order is kept, so the body lists parameters in the order they were added. Adding
     * the same name again replaces its value.
     */
    protected Map<String, String> parameters = new LinkedHashMap<String, String>();
    protected Map<String, String> requestHeaders = new LinkedHashMap<String, String>();
    /**
     * Set by the worker thread and read by disconnect on the calling thread. It holds the latest
     * request's connection.
     */
    protected HttpURLConnection myConnection;

    /**
     * @param method METHOD_POST (1) or METHOD_GET (2)
     */
    public JavaHttpConnection(URL url, int method) {
        this.url = url;
        this.method = method;
    }

    /**
     * A POST connection; when streaming, the connection is left open after the answer.
     */
    public JavaHttpConnection(URL url, boolean streaming) {
        this(url, METHOD_POST);
        this.isStreaming = streaming;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Sends the requests through the proxy; a user, when given, is sent with Basic authentication.
     */
    public void setProxy(String host, int port, String user, String password) {
        // InetSocketAddress tries to resolve the host here. A port outside 0 to 65535 throws
        // IllegalArgumentException.
        proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
        if (user != null && user.length() > 0) {
            // For example, user "u" with a null password encodes "u:". A null or empty user adds
            // no header.
            proxyAuthorization = "Basic " + Base64.encode(user + ":" + (password == null ? "" : password));
        }
    }

    /**
     * @param value a value URL-encoded already; it is sent as it is
     */
    public void addParameter(String name, String value) {
        parameters.put(name, value);
    }

    public void addRequestHeaders(Map requestHeaders) {
        // Adds the entries and replaces those with the same name. They are copied into the map
        // used by doHttpPost.
        this.requestHeaders.putAll(requestHeaders);
    }

    /**
     * @throws ConnectionTimeoutException when no answer comes within the timeout
     */
    public HttpResponse send() throws IOException {
        JavaHttpConnectionThread connectionThread = getConnectionThread();
        Thread thread = new Thread(connectionThread);
        // As a daemon, a worker stuck on the network does not keep the JVM running.
        thread.setDaemon(true);
        thread.start();
        try {
            // A timeout of 0 makes join wait without limit. If the wait is interrupted, the flag
            // is restored and the checks below go on, so a worker that is still alive is reported
            // as a timeout.
            thread.join(timeout);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (thread.isAlive()) {
            // Closing the connection frees the blocked worker. Its later result is ignored.
            disconnect();
            throw new ConnectionTimeoutException();
        }
        // A socket timeout inside the worker is reported with the same exception type as the wait
        // timeout above.
        if (connectionThread.exception instanceof SocketTimeoutException) {
            throw new ConnectionTimeoutException();
        }
        if (connectionThread.exception instanceof IOException) {
            throw (IOException) connectionThread.exception;
        }
        // Any other exception is wrapped, for example GeneralSecurityException or a
        // RuntimeException caught by run.
        if (connectionThread.exception != null) {
            throw new IOException(connectionThread.exception.getMessage(), connectionThread.exception);
        }
        return connectionThread.response;
    }

    /**
     * @return the parameters as name=value pairs joined with '&amp;'
     */
    protected String constructOutputString() {
        // For example, a=1 and b=2 give "a=1&b=2", and no parameters give "". Nothing is encoded
        // here.
        StringBuilder output = new StringBuilder();
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            if (output.length() > 0) {
                output.append('&');
            }
            output.append(parameter.getKey()).append('=').append(parameter.getValue());
        }
        return output.toString();
    }

    /**
     * Writes the parameters as the request body.
     */
    protected void sendHttpPost(URLConnection connection) throws IOException {
        OutputStream os = connection.getOutputStream();
        try {
            // Characters outside ISO-8859-1 are written as '?'.
            os.write(constructOutputString().getBytes(StandardCharsets.ISO_8859_1));
        } finally {
            // Closing the stream completes the body before getResponseCode sends the request and
            // reads the answer.
            os.close();
        }
    }

    protected JavaHttpConnectionThread getConnectionThread() {
        return new JavaHttpConnectionThread();
    }

    protected void disconnect() {
        // Null until the first request has created a connection.
        if (myConnection != null) {
            myConnection.disconnect();
        }
    }

    /**
     * Runs one request and keeps its answer, or the exception that stopped it.
     */
    protected class JavaHttpConnectionThread implements Runnable {

        protected HttpResponse response;
        protected Exception exception;

        public void run() {
            try {
                URL target = url;
                if (method == METHOD_GET && !parameters.isEmpty()) {
                    target = new URL(url + (url.getQuery() == null ? "?" : "&") + constructOutputString());
                }
                response = doHttpPost(target);
            } catch (Exception e) {
                exception = e;
            }
        }

        protected HttpURLConnection createHttpConnection(URL url) throws IOException {
            // The cast requires an http or https URL.
            return (HttpURLConnection) (proxy == null ? url.openConnection() : url.openConnection(proxy));
        }

        /**
         * Sends the request, a POST with the parameters as its body or a GET, and reads the answer.
         */
        protected HttpResponse doHttpPost(URL url) throws IOException, GeneralSecurityException {
            myConnection = createHttpConnection(url);
            // The same limit applies to connecting and to each read. In HttpURLConnection, 0 means
            // no limit.
            myConnection.setConnectTimeout(timeout);
            myConnection.setReadTimeout(timeout);
            myConnection.setUseCaches(false);
            for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                myConnection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Set after the caller's headers, so it replaces a Proxy-Authorization given in
            // requestHeaders. For POST, Content-Type is replaced in the same way.
            if (proxyAuthorization != null) {
                myConnection.setRequestProperty("Proxy-Authorization", proxyAuthorization);
            }
            if (method == METHOD_GET) {
                myConnection.setRequestMethod("GET");
            } else {
                myConnection.setRequestMethod("POST");
                myConnection.setDoOutput(true);
                myConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The body must be written before getResponseCode, which sends the request.
                sendHttpPost(myConnection);
            }
            int status = myConnection.getResponseCode();
            // For a status of 400 or higher, the body is read from the error stream, which can be
            // null and then gives an empty body.
            InputStream in = status < 400 ? myConnection.getInputStream() : myConnection.getErrorStream();
            String body = in == null ? "" : read(in, myConnection.getContentType());
            HttpResponse answer = new HttpResponse(status, body, myConnection.getHeaderFields());
            if (!isStreaming) {
                disconnect();
            }
            return answer;
        }

        private String read(InputStream in, String contentType) throws IOException {
            String charset = "UTF-8";
            // For example, "text/xml; charset=ISO-8859-1" gives ISO-8859-1. Without a charset,
            // UTF-8 is used.
            if (contentType != null && contentType.toLowerCase().contains("charset=")) {
                charset = contentType.substring(contentType.toLowerCase().indexOf("charset=") + 8).trim();
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[SystemParameters.FILE_BLOCK_SIZE];
            try {
                for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                    bytes.write(buffer, 0, read);
                }
            } finally {
                // The stream is closed even when a read fails.
                in.close();
            }
            return bytes.toString(charset);
        }
    }
}
