package pt.opensoft.http;

import java.io.IOException;

/**
 * No answer came within the connection's timeout.
 */
public class ConnectionTimeoutException extends IOException {

    /**
     * This is an IOException, so callers that catch IOException also catch a timeout.
     */
    public ConnectionTimeoutException() {
        super("connection timed out");
    }
}
