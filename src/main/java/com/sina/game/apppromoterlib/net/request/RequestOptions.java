/*
 * Mutable, chainable description of one request: URL, method, a transport model that becomes
 * parameters, model class, response type, cache flag and tag. Each setter returns this. execute
 * overwrites url with the built URL.
 */
package com.sina.game.apppromoterlib.net.request;

import com.sina.game.apppromoterlib.net.model.ModelMarker;

public class RequestOptions {

	private String url;

	private HttpMethod httpMethod;
	private Class modelClass;
	private ModelMarker transport;
	private ResponseType responseType;
	/**
	 * Stays true until setShouldCache(false) is called.
	 */
	private boolean shouldCache = true;
	private String tag = "";

	public String getUrl() {
		return url;
	}

	public HttpMethod getHttpMethod() {
		// With no method set, GET is stored and returned, so later reads see the same value.
		if (httpMethod == null) {
			httpMethod = HttpMethod.GET;
		}
		return httpMethod;
	}

	public ModelMarker getTransport() {
		return transport;
	}

	public ResponseType getResponseType() {

		return responseType;
	}

	public Class getModelClass() {
		return modelClass;
	}
	

	public boolean isShouldCache() {
		return shouldCache;
	}

	public String getTag() {
		return tag;
	}



	public RequestOptions setUrl(String url) {
		this.url = url;
		return this;
	}

	public RequestOptions setHttpMethod(HttpMethod httpMethod) {
		this.httpMethod = httpMethod;
		return this;
	}

	public RequestOptions setModelClass(Class modelClass) {
		this.modelClass = modelClass;
		return this;
	}

	public RequestOptions setTransport(ModelMarker transport) {
		this.transport = transport;
		return this;
	}

	public RequestOptions setResponseType(ResponseType responseType) {
		this.responseType = responseType;
		return this;
	}

	public RequestOptions setTag(String tag) {
		this.tag = tag;
		return this;
	}

	public RequestOptions setShouldCache(boolean shouldCache) {
		this.shouldCache = shouldCache;
		return this;
	}


}
