/*
 * Network contract: sends to a URL with a method and a parameter map, answering through an
 * ErrorCallback.
 */
package sdk.core.callback;

import java.util.Map;

public interface Requester {
    void request(String url, String method, Map<String, Object> params, ErrorCallback callback);
}
