/*
 * Runs one HTTP request described by RequestOptions. execute first rewrites the options' URL
 * through buildUrl, then branches on the method: GET goes to executeGet, and POST goes to
 * executePost with form pairs from buildParams. Subclasses supply only the two network calls, and
 * an unhandled method gives an empty string.
 */
package com.sina.game.apppromoterlib.net.request;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.sina.game.apppromoterlib.util.RequestUtils;

public abstract class AbstractHttpTransport {

	public String execute(RequestOptions options) {
		String result = "";
		// The built URL is written back into options, so executeGet and executePost both read it
		// through options.getUrl().
		options.setUrl(buildUrl(options));
		HttpMethod method = options.getHttpMethod();

		if (method == HttpMethod.GET) {
			result = executeGet(options);
		} else if (method == HttpMethod.POST) {
			result = executePost(options, buildParams(options));
		} else if (method == HttpMethod.UPLOAD) {
			// uploads are not handled; the result stays empty
		}
		return result;
	}

	protected String buildUrl(RequestOptions options) {
		return RequestUtils.buildUrl(options);
	}

	/**
	 * Pairs keep the LinkedHashMap's key order from RequestUtils.toMap.
	 */
	protected List<NameValuePair> buildParams(RequestOptions options) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		LinkedHashMap<String, Object> maps = RequestUtils
				.toMap(options.getTransport());

		Set<String> keys = maps.keySet();
		for (String key : keys) {
			try {
				// Each value is URL-decoded from its String.valueOf form, so a null value becomes
				// the text "null". If decoding throws, that key is left out of the list.
				String value = URLDecoder.decode(String.valueOf(maps.get(key)),
						"UTF-8");
				params.add(new BasicNameValuePair(key, value));
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}

		}
		return params;
	}

	protected abstract String executePost(RequestOptions options,
			List<NameValuePair> params);

	protected abstract String executeGet(RequestOptions options);
}
