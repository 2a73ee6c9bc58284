package pt.opensoft.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import pt.opensoft.util.Pair;

/**
 * IHttpConnection
 */
public interface IHttpConnection {

    /**
     * @return the threshold
     */
    public int getThreshold();

    /**
     * @param threshold the threshold to set
     */
    public void setThreshold(int threshold);

    /**
     * @return the url
     */
    public URL getUrl();

    /**
     * @param forceUseHttp11 <code>true</code> to use HTTP/1.1 or <code>false</code>
     *        to use HTTP/1.0.
     */
    public void setHttp11(boolean forceUseHttp11);

    /**
     * @param method either {@link pt.opensoft.http.HttpConstants#METHOD_GET HttpConstants.GET}
     *        or {@link pt.opensoft.http.HttpConstants#METHOD_POST HttpConstants.POST}
     */
    public void setMethod(int method);

    /**
     * Turns multipart mode on or off. HttpConnectionWraper applies it only to the commons
     * implementation.
     */
    public void setMultipartConnection(boolean value);

    /**
     * Turns on multipart mode with the given text and file parts.
     * @param textInputKeyValues (name,value)
     * @param keyFilePairs (name, file)
     * @throws FileNotFoundException
     */
    public void setMultipartConnection(List<Pair<String,String>> textInputKeyValues, List<Pair<String,File>> keyFilePairs)   throws FileNotFoundException;

    /**
     * @param timeout the connection timeout in milliseconds
     */
    public void setTimeout(int timeout);

    /**
     * Sets the socket timeout in milliseconds to use when reading the http response.
     * @param timeout a timeout in ms to be used when reading the http response
     */
    public void setResponseTimeout(int timeout);

    /**
     * @param name the name/address of the proxy server
     * @param port the port of the proxy
     */
    public void setProxy(String name, int port);

    /**
     * @param cookie a valid cookie
     */
    public void addCookie(Cookie cookie);

    /**
     * @param cookies
     */
    public void addCookies(List cookies);

    /**
     * @param authDomain
     * @param username
     * @param password
     * @throws UnknownHostException
     */
    public void setProxyNTAuthentication(String authDomain, String username, String password) throws UnknownHostException;

    /**
     * @param key the name of the parameter
     * @param value the value of the parameter
     */
    public void addParameter(String key, String value);

    /**
     * @param parameters pairs of key-values
     */
    public void addParameters(Map parameters);

    /**
     * @param requestHeaders an headers
     */
    public void addRequestHeaders(Map requestHeaders);

    /**
     * @param body a byte array representing the body of the http message, custom data.
     */
    public void setRequestBody(byte[] body);

    /**
     * Call this method when all properties (headers, url, cookies) were set. Creates the
     * connection between the target and this client.
     * @return the response
     * @throws IOException in case of error in the data transmission
     */
    public HttpResponse send() throws IOException;

}
