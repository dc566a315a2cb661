package com.sina.engine.base.request.model;

import java.io.Serializable;

/**
 * Base of every request model: the server's base URL and the API path. The fields a subclass
 * declares are the request's parameters (see MapParser.buildParams).
 */
public class RequestModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String requestBaseUrl;
    private String requestPath;
    /**
     * Only declared: ReflectUtils.hasGuid looks for a "guid" field here, on the superclass of a
     * request model, and reads the value through the subclass's own getGuid().
     */
    private String guid;

    public RequestModel() {
    }

    public RequestModel(String baseUrl, String path) {
        this.requestBaseUrl = baseUrl;
        this.requestPath = path;
    }

    public String getRequestBaseUrl() {
        return requestBaseUrl;
    }

    public String getRequestPath() {
        return requestPath;
    }
}
