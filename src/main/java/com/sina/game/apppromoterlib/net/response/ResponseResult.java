/*
 * Plain holder handed to the callback. It carries the request and response options alongside the
 * parsed model, the raw JSON text and a message. All fields start null and are filled only through
 * setters, with no checks here.
 */
package com.sina.game.apppromoterlib.net.response;

import com.sina.game.apppromoterlib.net.request.RequestOptions;

public class ResponseResult {
	private ResponseOptions responseOptions;
	private RequestOptions requestOptions;

	/**
	 * Typed as Object, so readers must cast it to the class they expect.
	 */
	private Object responseModel;
	private String result;//原生的json result
	private String message;
	public String getMessage() {
		return message;
	}

	public RequestOptions getRequestOptions() {
		return requestOptions;
	}

	public Object getResponseModel() {
		return responseModel;
	}

	public ResponseOptions getResponseOptions() {
		return responseOptions;
	}

	public String getResult() {
		return result;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setRequestOptions(RequestOptions requestOptions) {
		this.requestOptions = requestOptions;
	}

	public void setResponseModel(Object responseModel) {
		this.responseModel = responseModel;
	}

	public void setResponseOptions(ResponseOptions responseOptions) {
		this.responseOptions = responseOptions;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
