/*
 * Sends HTTP POST requests over HTTPS, optionally with a client key store and a server trust
 * store. The setters store settings on the outer object, and setKeyStore and setTrustStore also
 * switch on the client or server authentication flags. getConnectionThread hands back an inner
 * thread whose doHttpPost builds key and trust manager factories from those stores, builds an
 * SSLContext from them and keeps its socket factory. createHttpConnection then installs that
 * factory on each HTTPS connection it opens. The setters must be called before the post runs,
 * because the algorithm, store types and protocol are checked only at that point, and a missing
 * one raises RuntimeException.
 */
package pt.opensoft.http;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class JavaHttpsConnection extends JavaHttpConnection {


    /**
     * Used as the algorithm name for both KeyManagerFactory and TrustManagerFactory, so one value
     * must be valid for both stores.
     */
    private String _algorithm;
    /**
     * Required whenever either store is set, because initSSLContext rejects a null protocol.
     */
    private String _sslProtocol;
    private String _ksPath;
    /**
     * Both unlocks the key store file and recovers the private keys inside it.
     */
    private String _ksPass;
    private String _keyStoreType;
    private String _tsPath = null;
    private String _tsPass = null;
    private String _trustStoreType;
    /**
     * When non-null, it is written to the javax.net.debug system property at every post, which
     * affects the whole JVM, not just this connection.
     */
    private String _debugMode;
    /**
     * These flags are only ever set to true, by the store setters, and they decide which factories
     * doHttpPost builds.
     */
    private boolean _requiresClientAutentication = false;
    private boolean _requiresServerAutentication = false;

    public JavaHttpsConnection(URL url) {
        super(url,false);
    }

    /**
	* Utilizado nas keyStores / trustStores
	* @param algorithm
	*/
    public void setAlgorithm(String algorithm) {
        this._algorithm = algorithm;
	}

    /**
	* SSLContext.getInstance(protocol)
	*/
	public void setSSLProtocol(String protocol) {
        this._sslProtocol = protocol;
	}

    /**
	* KeyStore
	*/
    public void setKeyStore(String ksAbsolutePath, String ksPassword, String ksType) {
        // The file is only stored here; it is opened and read when the post runs.
        this._ksPath = ksAbsolutePath;
        this._ksPass = ksPassword;
        this._keyStoreType = ksType;
        this._requiresClientAutentication = true;
	}

    /**
	* TrustStore
	*/
	public void setTrustStore(String tsAbsolutePath, String tsPassword, String tsType) {
        this._tsPath = tsAbsolutePath;
        this._tsPass = tsPassword;
        this._trustStoreType = tsType;
        this._requiresServerAutentication = true;
	}

    /**
	* Para debug deve usar-se por exemplo "all"
	*/
    public void setDebugMode(String debugMode) {
        this._debugMode = debugMode;
    }

	/**
	 * Swaps in the HTTPS thread so that the inherited post flow goes through the SSL setup below.
	 */
	@Override
	protected JavaHttpConnectionThread getConnectionThread() {
		return new JavaHttpsConnectionThread();
	}

	/**
	 * Non-static inner class, so it reads the outer connection's settings at the moment of the
	 * post.
	 */
	private class JavaHttpsConnectionThread
	extends JavaHttpConnection.JavaHttpConnectionThread
	implements Runnable {

	    /**
	     * Stays null when no key store was set, and its key managers are then passed to the
	     * SSLContext as null.
	     */
	    KeyManagerFactory _kmf = null;
        TrustManagerFactory _tmf = null;
        /**
         * When null, createHttpConnection leaves the connection's default socket factory in place.
         */
        SSLSocketFactory _factory = null;

		public JavaHttpsConnectionThread() {
			super();
		}

		/**
		 * Loads a store of the given type from a file path. The stream is closed in finally even
		 * when loading fails, and a null password fails at toCharArray.
		 */
		private KeyStore getKeyStore(String ksPath, String ksPassword, String ksType) throws GeneralSecurityException, IOException {
	       	KeyStore ks = KeyStore.getInstance(ksType);
	        FileInputStream in = new FileInputStream(ksPath);
	        try {
	            ks.load(in, ksPassword.toCharArray());
	        } finally {
	            in.close();
	        }
		   return ks;
		}

        /**
         * Inicializa keyManagers
         */
        private void initKeyManagerFactory() throws GeneralSecurityException, IOException {

            // Settings are checked before any file is opened, so a missing value fails without
            // doing any I/O.
            if ( _algorithm == null ) {
                throw new RuntimeException("Tipo de algoritmo não especificado!");
            }

            if ( _keyStoreType == null ) {
                throw new RuntimeException("Tipo de KeyStore não especificado!");
            }

            KeyStore ks = getKeyStore(_ksPath, _ksPass, _keyStoreType);

            // KeyManagerFactory _kmf para gerar keyManagers a partir da keyStore (client auth)
            _kmf = KeyManagerFactory.getInstance(_algorithm);
            // Uses the store password as the key password, so the key entries must share the
            // store's password.
            _kmf.init(ks, _ksPass.toCharArray() );
        }

        /**
         * Inicializa TrustManagers
         */
        private void initTrustManagerFactory() throws GeneralSecurityException, IOException {

            if ( _algorithm == null ) {
                throw new RuntimeException("Tipo de algoritmo não especificado!");
            }

            if ( _trustStoreType == null ) {
                throw new RuntimeException("Tipo de TrustStore não especificado!");
            }

            KeyStore ks = getKeyStore(_tsPath, _tsPass, _trustStoreType);

            // TrustManagerFactory _tmf para gerar trustmanagers a partir da trustStore (server auth)
            _tmf = TrustManagerFactory.getInstance(_algorithm);
            // The certificates in the trust store decide which server certificates the handshake
            // accepts.
            _tmf.init(ks);
        }

        /**
         * Cria e inicia SSLContext a partir dos keyManagers e trustManagers inicializados
         */
        private SSLContext initSSLContext(KeyManager[] kms, TrustManager[] tms) throws GeneralSecurityException {

            if ( _sslProtocol == null ) {
                throw new RuntimeException("Protocolo de autenticação não foi definido!");
            }

            // instancia SSLContext para o protocolo de autenticação especificado em _sslProtocol
            SSLContext ctx = SSLContext.getInstance(_sslProtocol);
            // inicializa SSLContext
            ctx.init(kms, tms, null);
            return ctx;
        }

        /**
         * Cria um SSLSocketFactory que vai ser usado pelo HttpsURLConnection
         */
        private void initSSLSocketFactory(KeyManager[] kms, TrustManager[] tms) throws GeneralSecurityException {
            SSLContext ctx = initSSLContext(kms, tms);

            // Kept for this request's connection alone; the JVM-wide default factory is left as it is.
            _factory = ctx.getSocketFactory();
        }

		@Override
	    protected HttpURLConnection createHttpConnection(URL url) throws IOException {
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			// The instanceof test keeps plain http URLs from being cast, and the null test leaves
			// connections untouched when no store was configured.
			if ( _factory != null && connection instanceof HttpsURLConnection ) {
				((HttpsURLConnection) connection).setSSLSocketFactory(_factory);
			}
			return connection;
		}

		@Override
		protected HttpResponse doHttpPost(URL url) throws IOException, GeneralSecurityException {

            if ( _debugMode != null ) {
                // This system property is JVM-wide and stays set after the post returns.
                System.setProperty("javax.net.debug", _debugMode);
            }

            HttpResponse response = null;

            try {
                // Both factories must exist before the arrays below are taken from them, so this
                // order matters.
                if ( _requiresClientAutentication ) {
                    initKeyManagerFactory();
                }

                if ( _requiresServerAutentication ) {
                    initTrustManagerFactory();
                }

                /* need to initialize SSLSocketFactory with a valid SSLContext.
                 * Without a trust store, null trust managers make SSLContext.init() use the default ones.
                 */
                if ( _requiresClientAutentication || _requiresServerAutentication) {
                    // If only one store was set, the other factory is null and its array is passed
                    // as null.
                    KeyManager[] kms = _kmf != null ? _kmf.getKeyManagers() : null;
                    TrustManager[] tms = _tmf != null ? _tmf.getTrustManagers() : null;

                    initSSLSocketFactory(kms, tms);
                }

                // Runs after _factory is ready, so any connection opened through
                // createHttpConnection gets the custom socket factory.
                response = super.doHttpPost(url);
            } finally {
                // The finally block disconnects even when setup or the post throws, but it skips
                // this step for a streaming response so the caller can still read from it.
                if ( myConnection != null && !isStreaming ) {
                    disconnect();
                }
            }
            return response;
        }
	}

}
