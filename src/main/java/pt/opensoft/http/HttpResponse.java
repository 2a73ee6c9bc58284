/*
 * One answer from JavaHttpConnection: the status code, the body decoded to text (empty when the
 * server sent no stream) and the header map, stored as received without a copy.
 */
package pt.opensoft.http;

import java.util.List;
import java.util.Map;

/**
 * Status, headers and body of an HTTP answer.
 */
public class HttpResponse {

    private final int status;
    private final String body;
    private final Map<String, List<String>> headers;

    public HttpResponse(int status, String body, Map<String, List<String>> headers) {
        this.status = status;
        this.body = body;
        this.headers = headers;
    }

    public int getStatus() {
        return status;
    }

    public String getBody() {
        return body;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }
}
