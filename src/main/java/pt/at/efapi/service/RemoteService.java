/*
 * Base class for the services that talk to the remote server over HTTP. A subclass calls init with
 * the endpoint URL to create the connection, adds parameters through the add helpers, and then
 * calls send, which attaches client headers, sends the request and parses the body as XML. Every
 * parameter value passes through encode (Base64, then URL encoding), and callers read reply values
 * back with decode. zip and unzip wrap ZipUtil's deflate and inflate. User, operation and file
 * type values are also put into LogUtils for the structured log line.
 */
package pt.at.efapi.service;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.jdom.Document;
import org.jdom.JDOMException;

import pt.at.efapi.enums.EfapiErrorEnum;
import pt.at.efapi.exception.ConfigFileException;
import pt.at.efapi.exception.RemoteServiceException;
import pt.at.efapi.util.EfapiLog;
import pt.at.efapi.util.EFAPIApplicationParameters;
import pt.at.efapi.util.LogUtils;
import pt.opensoft.http.ConnectionTimeoutException;
import pt.opensoft.http.HttpResponse;
import pt.opensoft.http.JavaHttpConnection;
import pt.opensoft.text.Base64;
import pt.opensoft.util.ZipUtil;
import pt.opensoft.xml.XmlBuilder;

public abstract class RemoteService {

    protected static final String PARAMETER_ERROR = "error";
    protected static final String NO_ERROR_VALUE = "0";
    protected static final String PARAMETER_FILENAME = "filename";
    protected static final String PARAMETER_FILETYPE = "filetype";
    protected static final String PARAMETER_OPERATION = "operation";
    private static final String PARAMETER_NIF = "nif";
    private static final String PARAMETER_USER = "userId";
    private static final String PARAMETER_PASSWORD = "password";
    private static final String ENCODE = "UTF-8";
    private static final String USER_AGENT = "User-Agent";
    private static final String EFAPI_VERSION = "Efapi-Version";

    private static final String OPERATIVE_SYSTEM = "OS";
    private static final String JAVA = "java";
    private static final String USER_AGENT_VALUE = "EFAPICLI";
    /**
     * Created by init and reused by every later addParameter and send call, so init must run
     * before either of them.
     */
    private JavaHttpConnection httpConnection;


    /**
     * Constructor
     */
    protected RemoteService() {
        // do nothing
    }

    /**
     * Creates a fresh connection on each call, which drops any parameters added before it; the
     * timeout and optional proxy settings come from ServiceConfiguration. The URL is logged, as
     * "null" when absent, before a null argument is rejected.
     */
    protected void init(URL url) throws ConfigFileException {
        
        if (url == null) {
            LogUtils.put("serverUrl", "null");
            throw new IllegalArgumentException("RemoteService init illegal arguments");
        }
        
        LogUtils.put("serverUrl", url.toString());
        
        httpConnection = new JavaHttpConnection(url, 1);
        // The configured timeout is narrowed to int by the cast.
        httpConnection.setTimeout((int) ServiceConfiguration.getTimeout());
        if (ServiceConfiguration.usingProxy()) {
            httpConnection.setProxy(ServiceConfiguration.getProxyHost(), ServiceConfiguration.getProxyPort(), 
                    ServiceConfiguration.getProxyUser(), ServiceConfiguration.getProxyPass());
        }
    }
    
    /**
     * @return the parsed response, or null when it is not valid XML
     */
    protected Document send() throws RemoteServiceException {

        try {
            // Adding request headers
            Map<String, String> headers = new HashMap<String, String>();
            String osName = System.getProperty("os.name");
            // The OS header is sent only when os.name is non-empty.
            if(!StringUtils.isEmpty(osName)) {
                headers.put(OPERATIVE_SYSTEM, osName);
            }
            headers.put(USER_AGENT, USER_AGENT_VALUE);
            headers.put(JAVA, "jdk"+System.getProperty("java.version"));
            headers.put(EFAPI_VERSION, EFAPIApplicationParameters.APP_VERSION);
            httpConnection.addRequestHeaders(headers);
            
            HttpResponse response = httpConnection.send();
            
            
            // A null response is turned into an IOException, so it is reported as
            // COMMUNICATION_ERROR like other I/O failures.
            if(response == null) {
                throw new IOException("Response is null!");
            }
            
            XmlBuilder xmlBuilder = new XmlBuilder(false);
            // Parse errors are collected rather than thrown; any collected error makes send return
            // null, which callers treat as an empty reply.
            List saxParseExceptions = xmlBuilder.parse(new StringReader(response.getBody()));

            if (!saxParseExceptions.isEmpty()) {
                return null;
            }

            return xmlBuilder.getDocument();
            
        } catch (ConnectionTimeoutException e) {

            EfapiLog.writeLog("Error sending request: Timeout");
            // Each of the three failures maps to COMMUNICATION_ERROR and keeps its cause; only the
            // log text differs.
            throw new RemoteServiceException(EfapiErrorEnum.COMMUNICATION_ERROR, e);

        } catch (IOException e) {

            EfapiLog.writeLog("Error sending request: IOException, message = " + e.getMessage());
            throw new RemoteServiceException(EfapiErrorEnum.COMMUNICATION_ERROR, e);

        } catch (JDOMException e) {

            EfapiLog.writeLog("Error sending request: JDOMException, message = " + e.getMessage());
            throw new RemoteServiceException(EfapiErrorEnum.COMMUNICATION_ERROR, e);

        }
    }

    /**
     * The password is sent as a parameter but, unlike nif and userId, is not put into LogUtils.
     */
    protected void addUserParameters(UserDTO userDto) {

        String nif = userDto.getNif();
        String userId = userDto.getUserid();        
        
        addParameter(PARAMETER_NIF, nif);
        addParameter(PARAMETER_USER, userId);
        addParameter(PARAMETER_PASSWORD, userDto.getPassword());
        LogUtils.put("nif", nif);
        LogUtils.put("userId", userId);
    }

    protected void addOperationParameters(String operation) {
        addParameter(PARAMETER_OPERATION, operation);
        LogUtils.put(PARAMETER_OPERATION, operation);
    }

    protected void addFiletypeParameter(String fileType) {
        addParameter(PARAMETER_FILETYPE, fileType);
        LogUtils.put(PARAMETER_FILETYPE, fileType);
    }
    
    /**
     * Each value is Base64-encoded and then URL-encoded before it reaches the connection;
     * parameter names are sent as given.
     */
    protected void addParameter(String name, String value) {
        httpConnection.addParameter(name, encode(value));
    }
    
    /**
     * @return the zipped string
     */
    protected static String zip(String string) throws IOException {
        return ZipUtil.deflate(string);
    }

    /**
     * @return the unzipped string
     */
    protected static String unzip(String string) throws IOException {
        return ZipUtil.inflate(string);
    }

    /**
     * @return the Base64 form of the string, URL encoded
     */
    protected static String encode(String string) {
        try {
            // Example: "ab" becomes the Base64 text "YWI=", and URL encoding then turns "=" into
            // "%3D", giving "YWI%3D".
            return URLEncoder.encode(Base64.encode(string), ENCODE);
        } catch (UnsupportedEncodingException e) {
            // The JVM always supports UTF-8, so this path is reached only if that guarantee is
            // broken.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * Undoes only the Base64 step of encode; reply values are read without URL decoding.
     */
    protected static String decode(String string) {
        return Base64.decode(string, false);
    }
}
