package pt.opensoft.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HeaderElement;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.HttpVersion;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

import pt.opensoft.util.ListHashMap;
import pt.opensoft.util.NameValue;
import pt.opensoft.util.Pair;

/**
 * Esta classe permite enviar pedidos HTTP atraves de uma ligacao de internet
 * 
 */
public class HttpConnection extends AbstractHttpConnection
{
	protected  List _cookies; // <org.apache.commons.httpclient.Cookie>

	/**
	 * Runs once, when the class loads. The properties only affect commons-logging loggers created
	 * after they are set.
	 */
	static
	{
		System.setProperty("org.apache.commons.logging.Log", "pt.opensoft.http.HttpConnectionLogger");
		System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.commons.httpclient", "error");				
	}

	/**
	 * Passing false does nothing; it does not restore the quieter levels.
	 */
	public static void setLogWire(boolean value) {
		if (value) {
			System.setProperty("org.apache.commons.logging.Log", "pt.opensoft.http.HttpConnectionLogger");
			System.setProperty("org.apache.commons.logging.simplelog.log.httpclient.wire", "debug");
			System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.commons.httpclient", "info");
		}
	}


	protected Credentials 			_proxyCredentials;
	protected Credentials 			_hostCredentials;
	/**
	 * Passed to setSoTimeout; 0 means reads wait without limit.
	 */
	protected int 					_responseTimeout = 0;
	protected boolean 				_isStreaming;
	protected Map 					_requestAditionalHeaders;

	/**
	 * A array of bytes that represent the HTTP Body of the request
	 */
	protected byte[] requestBody = null;

	public HttpConnection(URL url)
	{
		this(url, false);
	}

	public HttpConnection(URL url, boolean isStreaming)
	{
		super(url);

		this._cookies = new ArrayList();

		this._isStreaming = isStreaming;
		
		this._requestAditionalHeaders = new ListHashMap();		
	}

	public void addCookie(Cookie cookie)
	{
		// Stores the httpclient cookie; send() copies all stored cookies into a fresh HttpState.
		_cookies.add(cookie.getInternalCookie());
	}

	public void addCookies(List cookies) {
		if (cookies != null)
		{
			Iterator iterator = cookies.iterator();
			while (iterator.hasNext()) {
				Cookie cookie = (Cookie) iterator.next();			
				addCookie(cookie);
			}
		}
	}

	public void addParameter(String name, String value)
	{
		_parameters.add(new NameValuePair(name, value));
	}

	/**
	 * Every value is cast to String; any other type throws ClassCastException.
	 */
	public void addParameters(Map parameters)
	{
		Iterator iterator = parameters.keySet().iterator();
		while (iterator.hasNext())
		{
			String name = (String) iterator.next();

			_parameters.add(new NameValuePair(name, (String) parameters.get(name)));
		}
	}

	private List<Part>	parts;
	
		
	/**
	 * File parts are placed after the text parameters when the multipart body is built.
	 */
	public void addFilePartForMultipart(FilePart filePart){
		if(parts == null) {
			parts = new ArrayList<Part>();
		}
		parts.add(filePart);		
	}


	public void addRequestHeaders(Map requestHeaders)
	{
		if (requestHeaders == null)
			return;
		
		for(Object newHeader : requestHeaders.keySet()){
			_requestAditionalHeaders.put(newHeader, requestHeaders.get(newHeader));
		}		
	}


	/**
	 * Sets the HTTP Body of the request
	 * @param body the body of the request
	 */
	public void setRequestBody(byte[] body) {
		// Used only by the non-multipart POST path, and decoded there with the platform default
		// charset.
		this.requestBody = body;
	}

	public void setProxyNTAuthentication(String domain, String userName, String password) throws UnknownHostException 
	{
		// NT credentials carry the local host name, which is where UnknownHostException can come
		// from.
		_proxyCredentials = new NTCredentials(userName, password, getLocalHostName(), domain);
	}

	public void setHostNTAuthentication(String domain, String userName, String password) throws UnknownHostException 
	{
		_hostCredentials = new NTCredentials(userName, password, getLocalHostName(), domain);
	}

	/**
	 * Digest authentication is a much more secure protocol than traditional Basic authentication.
	 * Basic authentication transmits passwords in the clear, whereas Digest authentication transmits passwords as a MD5 digest.
	 * @param userName
	 * @param password
	 * @throws UnknownHostException  
	 */
	public void setHostDigestAuthentication(String userName, String password) throws UnknownHostException 
	{
		_hostCredentials = new UsernamePasswordCredentials(userName, password);
	}
	
	
	public void setResponseTimeout(int timeout) 
	{
		_responseTimeout = timeout;
	}

	/**
	 * Executa o processamento do pedido. Encaminha da networke para o servidor
	 * e recupera a resposta do servidor HTTP. Faz as validaçoes necessarias a
	 * ediçao, nomeadamente o Time Out
	 * @return a Resposta HTTP
	 * @throws IOException se o envio falhou
	 */
	public HttpResponse send() throws IOException 
	{
		// A new client and state are created per call; only cookies held in _cookies carry over
		// between calls.
		HttpClient client = new HttpClient();

		client.getParams().setConnectionManagerTimeout(this._timeout);
		client.getParams().setSoTimeout(this._responseTimeout);

		if (_connectionTimeout > 0)
			client.getHttpConnectionManager().getParams().setConnectionTimeout(_connectionTimeout);
		
		// Set proxy settings.
		if (_proxyName != null)
			client.getHostConfiguration().setProxy(_proxyName, _proxyPort);

		HttpState state = new HttpState();
		
		for (Iterator iterator = _cookies.iterator(); iterator.hasNext();)
		{
			org.apache.commons.httpclient.Cookie cookie = (org.apache.commons.httpclient.Cookie) iterator.next();
			
			state.addCookie(cookie);
		}
		
		client.setState(state);


		// proxy ntlm authentication credentials
		if(this._proxyCredentials != null){
			// Preemptive: credentials are sent on the first request instead of after a 401/407
			// challenge.
			client.getParams().setAuthenticationPreemptive(true);
			// The ANY scope offers these credentials to every host, port and realm, including
			// redirect targets.
			client.getState().setProxyCredentials(new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT, AuthScope.ANY_REALM), this._proxyCredentials);
		}
		
		// host authentication credentials
		if(this._hostCredentials != null)
		{
			// Preemptive authentication sends Basic credentials, so digest credentials (the plain
			// UsernamePasswordCredentials) wait for the server's challenge.
			client.getParams().setAuthenticationPreemptive(this._hostCredentials instanceof NTCredentials);
			// Offered to the host of the URL alone; processRedirect drops them when a redirect
			// leaves that host.
			client.getState().setCredentials(new AuthScope(_url.getHost(), _url.getPort(), AuthScope.ANY_REALM), this._hostCredentials);
		}

		
		NameValuePair[] array = new NameValuePair[_parameters.size()];
		int i = 0;
		for (Iterator iterator = _parameters.iterator(); iterator.hasNext(); i++)
		{
			NameValuePair nameValuePair = (NameValuePair) iterator.next();
			
			array[i] = nameValuePair;
		}

		// A multipart request is always a POST, whatever _method says.
		if(this.isMultipartConnection) {
			setMethodForMultipart(array);
			
	        // Order of the parts: text parameters first, then file parts.
	        MultipartRequestEntity entity = new MultipartRequestEntity(buildPartsFromParameters(), ((PostMethod)_methodObj).getParams());
			((PostMethod)this._methodObj).setRequestEntity(entity);
		}
		else 
		{		
			setMethod(array);
		}
	
		// The method object is always set to HTTP/1.1.
		this._methodObj.getParams().setVersion(HttpVersion.HTTP_1_1);
		
		Set headerKeys = this._requestAditionalHeaders.keySet();
		for (Iterator iter = headerKeys.iterator(); iter.hasNext();) {
			String propertyName = (String) iter.next();
			String propertyValue = (String) this._requestAditionalHeaders.get(propertyName);
			this._methodObj.addRequestHeader(propertyName, propertyValue);
		}

		
		
		try 
		{
			int status = client.executeMethod(this._methodObj);
			// Read back from the same state, so the list holds the cookies sent and any set by the
			// response.
			org.apache.commons.httpclient.Cookie [] cookies =  state.getCookies();
			List ourCookies = new ArrayList(cookies.length);
			for (int j = 0; j < cookies.length; j++) {
				org.apache.commons.httpclient.Cookie cookie = cookies[j];
				ourCookies.add(new Cookie(cookie));
			}
			return processResult(status, ourCookies);
		} 
		catch (ConnectTimeoutException timeout)
		{
			// Connect timeouts get their own exception type. Other HttpExceptions become a plain
			// IOException that keeps only the message.
			throw new ConnectionTimeoutException();
		}
		catch (HttpException e)
		{
			throw new IOException(e.getMessage());
		} 
		finally
		{
			// In streaming mode the connection stays open because the response stream reads from
			// it; the caller must call disconnect() after reading.
			if (!this._isStreaming)
				disconnect();
		}
	}


	/**
	 * Build all the parts to be sent in the multipart connection, from the string parameters and from the files.
	 * 
	 * @return - all parts, string (text) parts and file parts
	 */
	private Part[] buildPartsFromParameters() {
		// parts is null when neither addFilePartForMultipart nor setMultipartconnectionParts was
		// called.
		if (this.parts == null)
			this.parts = new ArrayList<Part>();

		int partsLength = (this.parts != null) ? this.parts.size() : 0;
		
		// Example: 2 parameters and 1 file part give an array of 3, with the strings at 0 and 1
		// and the file at 2.
		Part []allRequestParts = new Part[partsLength + _parameters.size()];
		
		int i = 0;
        for (Iterator iterator = _parameters.iterator(); iterator.hasNext(); i++) {
			NameValuePair nameValuePair = (NameValuePair) iterator.next();
			allRequestParts[i] = new StringPart(nameValuePair.getName(), nameValuePair.getValue());
		} 

        for (Iterator iterator = this.parts.iterator(); iterator.hasNext(); i++) 
         allRequestParts[i] = (Part) iterator.next();

		return allRequestParts;
	}

	
	
	public void setMultipartconnectionParts(List<Pair<String, String>> textInputKeyValues,
			List<Pair<String, File>> keyFilePairs) throws FileNotFoundException{
			
			// Replaces any parts added before through addFilePartForMultipart.
			this.parts = new ArrayList<Part>(textInputKeyValues.size() + keyFilePairs.size());

			for(Pair<String,String> onePiece : textInputKeyValues) {
				this.parts.add(new StringPart(onePiece.getFirst(),onePiece.getSecond()));
			}
			
			for (Pair<String, File> keyFilePair : keyFilePairs) {
				// FilePart throws FileNotFoundException here when the file does not exist.
				FilePart filePart = new FilePart(keyFilePair.getFirst(), keyFilePair.getSecond());				
				this.parts.add(filePart);
			}		
	}

	
	protected boolean isMultipartConnection;
	public void setMultipartconnection(boolean value){
		this.isMultipartConnection = value;
	}

	private void setMethodForMultipart(NameValuePair[] array) {
		this._methodObj = new PostMethod(this._url.toString());
		((PostMethod) this._methodObj).addParameters(array);
	}

	private HttpMethodBase _methodObj;

	/**
	 * Redirects followed so far by the send() that is running; a chain longer than MAX_REDIRECTS
	 * fails.
	 */
	private int _redirects;
	private static final int MAX_REDIRECTS = 20;

	private void setMethod(NameValuePair[] array) 
	{
		this._methodObj = null;

		// Only 1 (POST) and 2 (GET) create a method object; any other value leaves it null.
		switch (_method)
		{
		case 1: //POST
			this._methodObj = new PostMethod(this._url.toString() );
			((PostMethod) this._methodObj).addParameters(array);
			// add the body if it exists
			if ( requestBody != null ) {
				((PostMethod)this._methodObj).setRequestBody( new String(requestBody) );
			}
			break;
		case 2: //GET
			this._methodObj = new GetMethod(this._url.toString());
			// The parameters become the query string and take the place of the query given in the
			// URL.
			this._methodObj.setQueryString(array);
			break;
		}
	}

	public void disconnect()
	{
		if (this._methodObj != null)
		{
			this._methodObj.releaseConnection();
			
			// Cleared so a second disconnect() does nothing.
			_methodObj = null;
		}
	}

	/**
	 * Processa a resposta do servidor HTTP. Quando a resposta e' uma redireccao,
	 * ou seja, quer dizer que o url destino e' outro e entao vamos buscar essa 
	 * informaçao no cabeçario de resposta
	 * @param status o indicado do resultado
	 * @param ourCookies os cookies recebidos
	 * @return a resposta do servidor
	 * @throws IOException se ocorrer algum erro    
	 */ 
	private HttpResponse processResult(int status, List ourCookies) throws IOException {
		// Redirects are followed by this class itself, through processRedirect calling send()
		// again.
		if (isRedirect(status) && _methodObj.getResponseHeader("location") != null)
			return processRedirect(status, _methodObj);
		else
			return processResponse(status, ourCookies);
	}

	private Map getHeaders(HttpMethodBase methodObj) {
		Header[] headers = methodObj.getResponseHeaders();
		Map headersMap = new HashMap();
		for (int j = 0; j < headers.length; j++) {
			Header header = headers[j];
			// For a repeated header name, the last value wins.
			headersMap.put(header.getName(), header.getValue());
		}
		return headersMap;
	}

	/**
	 * Cria uma resposta a partir da resposta do servidor
	 * HTTP
	 * @param status o indicador do resultado
	 * @param ourCookies os cookies recebidos
	 * @return a resposta
	 * @throws IOException se ocorrer algum erro
	 */
	private HttpResponse processResponse(int status, List ourCookies) throws IOException
	{
		if (this._isStreaming)
			return new HttpResponse(status, this._methodObj.getResponseBodyAsStream(), ourCookies, this.getHeaders(this._methodObj));
		else
			return new HttpResponse(status, this._methodObj.getResponseBodyAsString(), ourCookies, this.getHeaders(this._methodObj));
	}	

	/**
	* Processa o redireccionamento
	* @param status o indicador de resposta
	* @param originalRequest o pedido original
	* @return a nova resposta
	* @throws IOException se ocorrer algum erro
	*/
	protected HttpResponse processRedirect(int status, HttpMethodBase originalRequest) throws IOException 
	{
		HttpResponse response = null;

		Header location = originalRequest.getResponseHeader("location");
		
		if (location != null)
		{
			disconnect();
			
			// 301 and 307 keep the current method; 302 and 303 follow with setMethod(2), the GET
			// code used by setMethod(NameValuePair[]), without the form parameters or the multipart
			// body of the original request.
			if (status != 301 && status != 307)
			{
				setMethod(2); 
				this._parameters.clear();
				this.isMultipartConnection = false;
			}
			
			if (originalRequest.getResponseHeader("Set-Cookie") != null) 
			{
				Header newCookie = originalRequest.getResponseHeader("Set-Cookie"); // this will return first cookie only
				
				HeaderElement[] cookieElements = newCookie.getElements();
				
				for (int i = 0; i < cookieElements.length; i++) 
				{
					HeaderElement cookieElement = cookieElements[i];
			
					String name = cookieElement.getName();
					String value = cookieElement.getValue();
					
					// Without Domain and Path attributes the cookie belongs to the host that set it.
					String domain = this._url.getHost();
					String path = "/";
					Date expires = null;
					boolean secure = false;
								
					NameValuePair[] params = cookieElement.getParameters();
					
					for (int j = 0; params != null && j < params.length; j++) 
					{
						NameValuePair param = params[j];
						
						if (param.getName().equalsIgnoreCase("domain"))
							domain = param.getValue();
						else if (param.getName().equalsIgnoreCase("expires"))
						{
							try 
							{
								// A value that does not parse leaves expires null, and the cookie
								// is still added.
								expires = new SimpleDateFormat().parse(param.getValue());
							} 
							catch (ParseException pe)
							{
								System.err.println("Could not parse expires Set-Cookie parameter: "+param.getValue());
							}
							
						}
						else if (param.getName().equalsIgnoreCase("secure"))
							secure = true;
						else if (param.getName().equalsIgnoreCase("path"))
							path = param.getValue();
						// Other attributes (Max-Age, HttpOnly, Version, ...) are not kept.
					}
					
					// Stored in _cookies so the following send() carries it.
					addCookie(new Cookie(new org.apache.commons.httpclient.Cookie(domain, name, value, path, expires, secure)));										
				}
			}
			
			// A relative location is resolved against the current URL.
			URL redirect = new URL(_url, location.getValue());
			if (!redirect.getHost().equalsIgnoreCase(_url.getHost()))
				_hostCredentials = null;
			_url = redirect;

			if (this._url.getQuery() != null) 
			{
				
				NameValue newParameters = new NameValue(this._url.getQuery(), "&", "=");			

				// The query is moved into _parameters because a GET sends _parameters as its query
				// string. If the location has no query, a 301 or 307 sends the old parameters
				// again.
				this._parameters.clear();

				for (int i = 0; i < newParameters.elements().length; i++)
				{
					String key = (String) newParameters.elements()[i];
					this.addParameter(key, newParameters.getString(key));					
				}
			}

			if (_redirects == MAX_REDIRECTS)
				throw new IOException("Too many redirects, the last to " + _url);
			_redirects++;
			try {
				response = send();
			} finally {
				_redirects--;
			}

		}
		else
			response = new HttpResponse(500, "Internal Server Error", null, null);

		return response;
	}		
	
	/**
	* Testa se a resposta HTTP corresponde a uma redireccao
	* @param status o indicador de resposta
	* @return se e' redireccao ou nao
	*/
	public static boolean isRedirect(int status)
	{
		// Only these four codes count; other 3xx responses are returned as they are.
		boolean isRedirect = false;
	
		switch (status)
		{
		case 301:
		case 302:
		case 303:
		case 307:
			isRedirect = true;
		}
	
		return isRedirect;
	}

	public static void main(String[] args) throws IOException
	{
		setLogWire(true);
		
		URL url = new URL("http://www.wikipedia.com/wiki/URL_redirection");

		HttpConnection con = new HttpConnection(url);
		
		con.setHttp11(true);
		con.setProxy("proxy.example", 8080);
		con.setProxyNTAuthentication("DOMAIN", "USERNAME", "PASSWORD");

		HttpResponse res = con.send();
		
		System.out.println("res.getBody() = [" + res.getBody() + "]");
	}

	public String toString()
    {
    	StringBuffer buffer = new StringBuffer(super.toString());
    	
    	boolean first = true;
    	
    	for (Iterator i = _parameters.iterator(); i.hasNext();)
    	{
    		NameValuePair parameter = (NameValuePair) i.next();
    		
    		if (first)
    		{
    			buffer.append("?");
    			
    			first = false;
    		}
    		else
    			buffer.append("&");
    		
    		// Names and values are appended as they are, without URL encoding.
    		buffer.append(parameter.getName()).append("=").append(parameter.getValue());
    	}
    	
    	return buffer.toString();
    }

}
