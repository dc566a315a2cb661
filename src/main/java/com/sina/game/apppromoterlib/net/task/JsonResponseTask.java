/*
 * Performs the HTTP call and turns its body into a ResponseResult. prepareRequest stores the raw
 * body, and parseResponse, which must run after it, attaches both option objects and decodes the
 * body. Decoding depends on the request's shouldCache flag and response type.
 */
package com.sina.game.apppromoterlib.net.task;

import com.sina.game.apppromoterlib.net.request.HttpTransport;
import com.sina.game.apppromoterlib.net.request.RequestOptions;
import com.sina.game.apppromoterlib.net.request.ResponseType;
import com.sina.game.apppromoterlib.net.response.ResponseOptions;
import com.sina.game.apppromoterlib.net.response.ResponseResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Request task for json formatted responses.
 * 
 * Uses {@link HttpTransport} to perform the network call and fastjson to bind the "data" part.
 * 
 */
public class JsonResponseTask extends RequestTask {

	private String requestBody;

	public JsonResponseTask(RequestOptions request, ResponseOptions options) {
		super(request, options);
	}

	@Override
	protected void prepareRequest() {

		HttpTransport httpTransport = new HttpTransport();

		requestBody = httpTransport.execute(request);
	}

	@Override
	protected ResponseResult parseResponse() {

		ResponseResult result = new ResponseResult();
		result.setRequestOptions(request);
		result.setResponseOptions(options);

		parseJson(requestBody, result);

		return result;
	}

	private void parseJson(String content, ResponseResult result) {
		// With shouldCache off, the raw body is stored as the message and nothing is parsed.
		if (result.getRequestOptions().isShouldCache() == false) {
			result.setMessage(content);
		} else {
			try {
				// A body that is not a JSON object throws here and leaves the result without
				// result, message or model.
				JSONObject jsonObject = new JSONObject(content);

				if (!jsonObject.isNull("result")) {
					result.setResult(jsonObject.getString("result"));
				}
				if (!jsonObject.isNull("message")) {
					result.setMessage(jsonObject.getString("message"));
				}

				Object object = null;

				RequestOptions request = result.getRequestOptions();
				ResponseType responseType = request.getResponseType();

				// Data is bound only when present and a model class is set: LIST needs a JSON
				// array and OBJECT a JSON object, and a mismatched shape throws after result and
				// message are already set.
				if (!jsonObject.isNull("data") && request.getModelClass() != null) {
					if (ResponseType.LIST == responseType) {
						object = com.alibaba.fastjson.JSON.parseArray(
								jsonObject.getJSONArray("data").toString(),
								request.getModelClass());
					} else if (ResponseType.OBJECT == responseType) {
						object = com.alibaba.fastjson.JSON.parseObject(
								jsonObject.getJSONObject("data").toString(),
								request.getModelClass());
					} else if (ResponseType.EMPTY == responseType) {
						object = null;
					}
				}
				result.setResponseModel(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

}
