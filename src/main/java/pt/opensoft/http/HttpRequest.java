package pt.opensoft.http;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileUploadException;

import pt.opensoft.logging.Logger;
import pt.opensoft.msg.Request;
import pt.opensoft.msg.Session;
import pt.opensoft.util.ListUtil;

/**
 * HttpRequest is a message containing (parameter, value) attributes and session information.
 * It wraps a HttpServletRequest object and provides methods to access its name/value fields.
 * Implements a container for multi-valued fields.
 */
public class HttpRequest extends Request
{
    /**
     * The HttpServletRequest associated with this HttpRequest.
     */
    protected HttpServletRequest request = null;
    
    /**
     * The http session establised for this HttpRequest 
     */
    protected HttpSession session = null;
    
    /**
     * Constructs an HttpRequest object.
     * @param request the http servlet request to initialize this object with
     */
    public HttpRequest(HttpServletRequest request)
    {
        // Every servlet-level accessor below delegates to this request.
        this.request = request;
    }  

    public HttpServletRequest getHttpServletRequest()
    {
        return this.request;
    }
    
    /**
     * Returns true if the value is an element of the request object.
     * @param value the String value to search for in this request
     * @return true if the value is in this request
     */
    @Override
    public boolean containsValue(Object value)
    {
        List values = this.getValues();
        return ((values != null && values.contains(value)) ||
            super.containsValue(value));            
    }
    
    /**
     * Returns true if the name is in this request
     * @param name the String to match in this request
     * @return true if the name is in this request
     */
    @Override
    public boolean containsName(String name)
    {
        // Request parameters are checked first, then the values stored through setValue.
        Object value = this.getParameter(name);
        return ((value != null) || 
            super.containsName(name));    
    }
    
    /**
     * Returns true if the name is checked in this request
     * @param name the String to match in this request
     * @return true if the name is in this request and checked (is a check box)
     */
    public boolean getCheckBoxValue(String name)
    {
        // A checkbox counts as checked only when its value is "on", the value HTML forms send for
        // a checked box with no value attribute. A missing field gives false.
        return this.getBooleanValue(name, false, "on");
    }
    
    /**
     * Returns value of the given field name. 
     * If the preconditon is true,
     * returns the field value, otherwise returns the defaultvalue.
     * @param name the name of the field to get.
     * @param defaultValue the defaultvalue
     * @return the check box value or the defaultValue 
     * @see #getBooleanValue(String,boolean,String)
     */
    public boolean getCheckBoxValue(String name, boolean defaultValue)
    {
        return this.getBooleanValue(name, defaultValue, "on");
    }
    
    /**
     * Retuns a List with all the Request parameter names and stored value names.
     */
    public List getNames()
    {
        // With no stored values, only the request parameter names are returned. Otherwise the
        // result is the union of both sets of names.
        List names = ListUtil.toList(this.request.getParameterNames());
        if (this.values == null)
            return names;
        else
            return ListUtil.union(names, this.values.keys());
    }

    /**
     * Gets the http session associated with this request, creates a new one if necessary
     * @return the http session associated with this request
     */
    public Session getSession()
    {
        // The cached session is reused while it is valid and replaced by a fresh wrapper once it
        // becomes invalid.
        if (this.session == null || !this.session.isValid())
        {
            this.session = new HttpSession(this.request.getSession());
        }
        return this.session;
    }
    
    /**
     * Gets the http session associated with this request, creates a new one if necessary
     * @return the http session associated with this request
     */
    public Session getSession(boolean create)
    {
        if (this.session == null || !this.session.isValid())
        {
            // Same caching as getSession(), but the create flag is passed through to the servlet
            // request.
            this.session = new HttpSession(this.request.getSession(create));
        }
        return this.session;
    }
    
    /**
     * Returns the field value of the given field name.
     * @param name the name of the field to get the value from
     * @return the field value
     */
    @Override
    public Object getValue(String name)
    {
        // Stored values take precedence over request parameters. Null, empty and whitespace-only
        // values are all reported as null.
        Object value = super.getValue(name);
        if (value == null)
            value = this.request.getParameter(name);

        if (value == null)
            return null;
        else if (value.toString().trim().equals(""))
            return null;
        else
            return value;
    }
    
    /**
     * Splits the field value by '+' and each part by ';'.
     * @param key the name of the field
     * @return a List with a List of strings for each '+' separated part
     */
    public List getValues(String key)
    {
        return this.getValues(key, null);
    }
    
    /**
     * Splits the field value by '+' and each part by ';'.
     * @param key the name of the field
     * @return a List with a List of strings for each '+' separated part, or the
     *         default value if the field has no value
     */
    public List getValues(String key, List defaultValue)
    {
        // A blank or missing field returns defaultValue. The value must be a String for the cast
        // below. Example: "a;;b+;c" gives [[a, "", b], ["", c]]. Empty '+' parts are skipped, and
        // a trailing ';' adds no empty entry.
        Object values = this.getValue(key);
        if (values == null)
            return defaultValue;
        List list = new ArrayList();
        StringTokenizer st1 = new StringTokenizer((String)values, "+");
        while (st1.hasMoreTokens())
        {
            String value1 = st1.nextToken();
            // Delimiters are returned as tokens so that empty fields between them can be detected.
            StringTokenizer st2 = new StringTokenizer(value1, ";", true);
            List list2 = new ArrayList();
            String last = null;
            while (st2.hasMoreTokens())
            {
                String value2 = st2.nextToken();
                if (value2.equals(";"))
                {
                    // An empty field is recorded when ';' starts the part or directly follows
                    // another ';'.
                    if (last == null || last.equals(";"))
                        list2.add("");
                }
                else
                {
                    list2.add(value2);
                }
                last = value2;
            }
            list.add(list2);
        }
        return list;
    }
    
    /**
     * Stores into the Request the key value pair.
     * @param key the key that enables to get the stored value
     * @param value the value to store
     */
    @Override
    public Object setValue(String key, Object value)
    {
        return super.setValue(key, value);
    }
    
    /**
     * Returns the authorization scHeme of the request.
     * @return the authorization scHeme of the request.
     */
    public String getAuthType() {
        return request.getAuthType();
    }

    /**
     * Returns the specified attribute of the request.
     * @return the specified attribute of the request.
     */
    public Object getAttribute(String name) {
        return request.getAttribute(name);
    }

    /**
     * Returns the portion of the request URI
     * @return the portion of the request URI
     */
    public String getContextPath() {
        return request.getContextPath();
    }

    /**
     * Returns an Enumeration containing the attribute names available within
     * this ServletRequest.
     * @return an Enumeration containing the attribute names available within
     * this ServletRequest.
     */
    public Enumeration getAttributeNames() {
        return request.getAttributeNames();
    }

    /**
     * Returns an array containing all of the Cookie objects the client sent with
     * this request.
     * @return an array containing all of the Cookie objects.
     */
    public javax.servlet.http.Cookie[] getCookies() {
        return request.getCookies();
    }

    /**
     * Returns an the cookie with the given name or null if there
     * is no cookie with a given name.
     * @param name the name of the cookie
     * @return the cookie with the given name or null if there
     * is no cookie with a given name. 
     */
    public javax.servlet.http.Cookie getCookie(String name) 
    {
        // The servlet API returns null here when the request has no Cookie header.
        javax.servlet.http.Cookie[] cookies = this.request.getCookies();
        //if the HTTP request does not include a cookie header
        if (cookies == null)
            return null;
        //iterate for each cookie in the request 
        for(int i = 0; i < cookies.length; i++)
        {
            javax.servlet.http.Cookie cookie = cookies[i];
            //compare the cookie name with the one we are looking for
            if(cookie.getName().equals(name))
                //if it matches return it
                return cookie;
        }
        // if there is no cookie with the given name return null 
        // to indicate it 
        return null;
    }
    
    /**
     * Case-sensitive name match, via getCookie.
     */
    public boolean containsCookie(String name)
    {
        return (this.getCookie(name) != null);
    }
    /**
     * Returns the name of the character encoding used in the body of this request
     * @return the name of the character encoding used in the body of this request
     */
    public String getCharacterEncoding() {
        return request.getCharacterEncoding();
    }

    /**
     * Returns the value of the specified request header as a long value that 
     * represents a Date object. Use this method with headers that contain
     * dates, such as If-Modified-Since.
     * @param name - a String specifying the name of the header
     * @return - a long value representing the date specified in the header
     * expressed as the number of milliseconds since January 1, 1970 GMT,
     * or -1 if the named header was not included with the reqest
    */
    public long getDateHeader(String name) {
        return request.getDateHeader(name);


    }

    /**
     * Returns the length, in bytes, of the request body and made available 
     * by the input stream
     * @return the length 
     */
    public int getContentLength()
    {
        return request.getContentLength();
    }


    public String getHeader(HttpRequestHeaderEnum headerName)
    {
        return this.getHeader(headerName.getHeaderName());
    }
    /**
     * Returns the value of the specified request header
     * as a String.
     * @param name
     * @return the value of the specified request header
     * as a String.
     */
    public String getHeader(String name) {
        return request.getHeader(name);


    }

    /**
     * Returns the Internet Media Type of the request body
     * @return the Internet Media Type
     */
    public String getContentType()
    {
        return request.getContentType();
    }

    /**
     * Returns an enumeration of all the header names this request contains
     * @return an enumeration of all the header names
     */
    public Enumeration getHeaderNames() {
        return request.getHeaderNames();


    }

    /**
     * Returns the input stream, in binary format
     * @return the input stream, in binary format
     * @exception IOException - if an input or output exception occurred
     */
    public ServletInputStream getInputStream() throws IOException {
        return request.getInputStream();

    }

    /**
     * Returns all the values of the specified request header as an Enumeration 
     * of String objects.
     * Some headers, such as Accept-Language can be sent by clients as several 
     * headers each with a different value rather than sending the header as a 
     * comma separated list.
     * If the request not contains the specified header, returns an empty 
     * enumeration.
     * @param name
     * @return the header names enumeration 
     */
    public Enumeration getHeaders(String name) {
        return request.getHeaders(name);

    }

    /**
     * Return the locale used by the client to the server
     * @return the client locale perferences
     */
    public Locale getLocale() {
        return request.getLocale();


    }

    /**
     * Return an integer represents the request header.
     * For similar types, like date, use the getDateHeader() method.
     * @param name
     * @return the integer value of the header
     */
    public int getIntHeader(String name) {
        return request.getIntHeader(name);


    }

    /**
     * Return the locales used by the client to the server
     * @return  the client locales perferences
     */
    public Enumeration getLocales() {
        return request.getLocales();


    }

    /**
     * Returns the name of the HTTP method with which this request was made, for
     * example, GET, POST or PUT
     * @return the http name
     */
    public String getMethod() {
        return request.getMethod();


    }

    /**
     * Returns the string representation of this parameter name
     * or a null if the parameter does not exist.
     * @param name
     * @return the string value
     */
    public String getParameter(String name) {

        return request.getParameter(name);

    }

    /**
     * Returns an optional extra path information following the servlet path but 
     * before the query string.
     * @return optional extra path information
     */
    public String getPathInfo() {
        return request.getPathInfo();

    }

    /**
     * Returns the parameter names
     * @return  names of request parameter
     */
    public Enumeration getParameterNames() {
        return request.getParameterNames();



    }

    /**
     * Returns any extra path information after the servlet name but before the 
     * query string, and translates it to a real path.
     * If there is no additional path information, null is returned.
     * @return the additional path information, converted to a real path
     */
    public String getPathTranslated() {
        return request.getPathTranslated();


    }

    /**
     * Returns the parameter values associated to an paramenter name as an String
     * array, or null
     * if the named parameter does not exist.
     * @param name is is a String specifying the name of the parameter
     * @return the array of Strings containing the parameter 
     */
    public String[] getParameterValues(String name) {
        return request.getParameterValues(name);


    }
    
    /**
     * Returns a list containing the parameter values.
     * @param name is a String specifying the name of the parameter.
     * @return A list with the parameter values or null.
     */
    public List getSelectedValues(String name)
    {
        return this.getSelectedValues(name, null);
    }

    /**
     * Returns a list containing the parameter values.
     * @param name is a String specifying the name of the parameter.
     * @return the parameter values or the default value.
     */
    public List getSelectedValues(String name, List defaultValues)
    {
        // Null when the parameter is absent, in which case defaultValues is returned as given.
        Object values = request.getParameterValues(name);
        if (values == null)
            return defaultValues;
        else
            return ListUtil.toList(this.request.getParameterValues(name));
    }
    /**
     * Returns the query string that contains the request
     * @return the query string
     */
    public String getQueryString() {
        return request.getQueryString();


    }

    /**
     * Returns the name and version of the protocol
     * @return the protocol
     */
    public String getProtocol() {
        return request.getProtocol();


    }

    /**
     * Returns the login of the user making this request, if the user has been
     * authenticated, or null if the user has not been authenticated.
     * @return the login of the user
     */
    public String getRemoteUser() {
        return request.getRemoteUser();


    }

    /**
     * Returns a java.io.BufferedReader containing the body of the request
     * @return a java.io.BufferedReader
     * @exception IOException
     */
    public BufferedReader getReader() throws IOException {
        return request.getReader();


    }

    /**
     * Returns the part of this request's URL
     * @return the path
     */
    public String getRequestURI() {
        return request.getRequestURI();


    }

    /**
     * Returns the part of this request's URL
     * @return the URL
     */
    public StringBuffer getRequestURL() {
        return request.getRequestURL();


    }

    /**
     * Returns the session ID specified by the client
     * @return the session ID
     */
    public String getRequestedSessionId() {
        return request.getRequestedSessionId();


    }

    /**
     * Returns the IP address of the agent that sent the request
     * @return the IP address
     */
    public String getRemoteAddr() {
        return request.getRemoteAddr();


    }

    /**
     * Returns the part of this request's URL 
     * @return the path
     */
    public String getServletPath() {
        return request.getServletPath();


    }

    /**
     * Returns the fully qualified name of the client that sent the request
     * @return the fully qualified name
     */
    public String getRemoteHost() {
        return request.getRemoteHost();


    }

    /**
     * Returns a javax.servlet.RequestDispatcher object that acts as a wrapper 
     * for the ressource located at the given path.
     * @param path a String specifying the pathname to the resource.
     * @return the request dispacther
     */
    public RequestDispatcher getRequestDispatcher(String path) {
        return request.getRequestDispatcher(path);


    }

    /**
     * Returns a java.security.Principal object containing the name of the 
     * current authenticated user
     * @return the user principal
     */
    public Principal getUserPrincipal() {
        return request.getUserPrincipal();


    }

    /**
     * Returns the name of the scheme used to make the request,
     * for example, http, https or ftp.
     * @return the ecription / protocol used.
     */
    public String getScheme() {
        return request.getScheme();


    }

    /**
     * Checks whether the requested session ID came in as a cookie
     * @returns true if the id came in as a cookie
     */
    public boolean isRequestedSessionIdFromCookie() {
        return request.isRequestedSessionIdFromCookie();


    }

    /**
     * Returns the host name of the server that received the request
     * @returns the server name
     */
    public String getServerName() {
        return request.getServerName();


    }

    /**
     * Checks wether the requested session id has come in as a part of the URL
     * @returns true if the id came in as an URL
     */
    public boolean isRequestedSessionIdFromURL() {
        return request.isRequestedSessionIdFromURL();

    }

    /**
     * Returns the port number on which this request was received
     * @return the port number
     */
    public int getServerPort() {
        return request.getServerPort();


    }

    /**
     * Checks whether this request was made using a secure channel, 
     * <code>false</code>, otherwise.
     * @returns <code>true</code> if the request used a secure channel, 
     * <code>false<code>, otherwise
     */
    public boolean isSecure() {
        return request.isSecure();


    }

    /**
     * Checks whether the requested session ID is still valid
     * @returns <code>true</code> if the session is valid; <code>false</code>, otherwise.
     */
    public boolean isRequestedSessionIdValid() {
        return request.isRequestedSessionIdValid();


    }

    /**
     * Removes the specified attribute
     * @param name - the attribute's name.
     */
    public void removeAttribute(String name) 
    {
        request.removeAttribute(name);
    }

    /**
     * Return <code>true</code> if the remote user is in the specified role,
     * <code>false</code> otherwise.
     * @param rolename - the need rolename to test
     * @return <code>true</code> if the remote user is in the specified role,
     * <code>false</code> otherwise.
     *
     */
    public boolean isUserInRole(String rolename) {
        return request.isUserInRole(rolename);
    }

    /**
     * Stores an attribute in the object
     * @param name the name of the attribute; should start with a lower case character and
     * can one or more words, according to the JavaBeans convention without the "is" prefix.
     * In the case of boolean attributes the name can start with "is"
     * @param o the attribute value object
     */
    public void setAttribute(String name, Object o) {
        request.setAttribute(name, o);
    }


    /**
     * Returns the HttpSession associated with this HttpRequest, creates a new one
     * if necessary, calls {@link HttpRequest#getSession()}.
     * @return the HttpSession associated with this HttpRequest.
     */
    public HttpSession getHttpSession()
    {
        // The cast holds because getSession() only ever stores HttpSession instances.
        return (HttpSession)this.getSession();
    }
    
    public boolean isUploadRequest() {
        return FileUpload.isUploadRequest(this.request);
    }
    
    /**
     *  Upload HTTP file upload requests (multipart/form-data).
     *  @param logger to use during file upload
     *  @param temp used during file upload
     *  @param maxUploadSize the maximum allowed upload size
     *  @param maxMemorySize the maximum size that will be stored in memory
     *  @return the FileUpload instance, or null if this is not an upload request
     *  @throws FileUploadException
     */
    public FileUpload getFileUpload(Logger logger, String temp, int maxUploadSize, int maxMemorySize)
            throws FileUploadException {
        // When this is not an upload request, the error is logged and null is returned.
        FileUpload upload = null;
        if (isUploadRequest()) {
            // temp is used as a path for the directory the upload uses during processing.
            upload = new FileUpload(logger, maxUploadSize, maxMemorySize, new File(temp));
            upload.uploadWithException(request);
        }
        else logger.error("HTTPSERVLETREQUEST IS NOT AN UPLOAD REQUEST!");
        return upload;
    }

    public String getRequestIpAddress() {
        // The client address is taken from the first header present, in this order: X_CLIENT_IP,
        // RLN_CLIENT_IP_ADDR, X_FORWARDED_FOR. If none is present, the socket peer address is
        // used. Header values are returned as sent, without splitting.
        String requestIpAddress = getHeader(HttpRequestHeaderEnum.X_CLIENT_IP);
        if(requestIpAddress == null) {
            requestIpAddress = getHeader(HttpRequestHeaderEnum.RLN_CLIENT_IP_ADDR);
            if(requestIpAddress == null) {
                requestIpAddress = getHeader(HttpRequestHeaderEnum.X_FORWARDED_FOR);
                if(requestIpAddress == null) {
                    requestIpAddress = getRemoteAddr();
                }
            }
        }
        return requestIpAddress;
    }

}
