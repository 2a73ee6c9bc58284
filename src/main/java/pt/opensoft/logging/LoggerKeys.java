/*
 * Holds the key names code passes to Logger.push and put when it builds key=value context entries,
 * so writers and readers use one spelling. Logger matches a key exactly and case-sensitively
 * against the text before an entry's first '=', so 'NIF' and 'nif' would be separate entries.
 */
package pt.opensoft.logging;

public class LoggerKeys {

    /**
     * None of these keys contains '=' or whitespace, so each one stays intact as the part before
     * the first '=' of an entry.
     */
    public static final String USER_ID = "userId";
    public static final String IP_ADDRESS = "IPAddress";
    public static final String WORKSTATION_NAME = "workstationName";
    public static final String APP_NAME = "appName";
    public static final String SUBMODULE_NAME = "subModuleName";
    public static final String OPERATION_NAME = "operationName";
    public static final String OPERATION_RESULT = "operationResult";
    public static final String TRANSACTION_ID = "transId";
    public static final String HTTP_METHOD = "httpMethod";
    public static final String THREAD_ID = "threadId";
    public static final String SSO_ID = "ssoId";
    public static final String USER_AGENT = "userAgent";
    public static final String URL = "url";
    public static final String RESULT_CODE = "resultCode";
    public static final String ERROR_MESSAGE = "errorMessage";
    public static final String ERROR_CAUSE = "errorCause";
    public static final String NIF = "NIF";
    public static final String DOCUMENT_ID = "DOCID";
    public static final String PROCESS_ID = "PROCID";
    public static final String OBJECT_ID = "OBJID";
    public static final String IN = "IN";
    public static final String OUT = "OUT";
    public static final String REQUEST = "request";
    public static final String LONG_TRX = "longTrx";
    public static final String LONG_RESOURCE = "longResource";
    public static final String MESSAGE = "msg";
    public static final String REQUEST_ID = "requestID";
    public static final String DP_TRANSPORT_ID = "dpTransID";
    public static final String REQUEST_SIZE = "requestSize";
    public static final String CONTEXT = "context";
    public static final String ELAPSED_IN_RESOURCES = "elapsedInResources";
    public static final String REDIRECTING_TO = "redirectingTo";
}
