/*
 * Makes the actual GET and POST calls with the Apache HttpClient. Each call builds its own client
 * with 15-second connect and socket timeouts and sends the request. It reads the body as UTF-8
 * only on status 200, and shuts the client's connection manager down in finally. Any other status,
 * or an IOException, gives an empty string.
 */
package com.sina.game.apppromoterlib.net.request;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpTransport extends AbstractHttpTransport {
	/**
	 * Used for both the connect and the read timeout: 15 * 1000 = 15000 ms.
	 */
	private final int timeoutMillis = 15 * 1000;

	private HttpClient createClient() {
		HttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), timeoutMillis);
		HttpConnectionParams.setSoTimeout(client.getParams(), timeoutMillis);
		return client;
	}

	@Override
	protected String executeGet(RequestOptions options) {
		String ret = "";
		HttpClient httpClient = createClient();
		try {

			// Every space is stripped before the URL is parsed, so "a.com/x?q=a b" becomes
			// "a.com/x?q=ab". HttpGet parses the string as a URI and rejects a raw space.
			String url = options.getUrl().replace(" ","");
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResp = httpClient.execute(httpGet);

			if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				ret = EntityUtils.toString(httpResp.getEntity(), HTTP.UTF_8);
			}
		} catch (IOException e) {

			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return ret;
	}

	@Override
	protected String executePost(RequestOptions options,
			List<NameValuePair> params) {
		String ret = "";
		HttpPost httpPost = new HttpPost(options.getUrl());
		UrlEncodedFormEntity entity = null;
		HttpClient httpClient = createClient();
		try {

			// buildParams URL-decoded the pairs, and this entity encodes them again as UTF-8
			// application/x-www-form-urlencoded.
			entity = new UrlEncodedFormEntity(params, "utf-8");
			httpPost.setEntity(entity);
			HttpResponse httpResp = httpClient.execute(httpPost);
			if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity result = httpResp.getEntity();
				ret = EntityUtils.toString(result, HTTP.UTF_8);

			}

		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} finally {
			// Shutting down here releases the per-call client's connections whether or not the
			// request succeeded.
			httpClient.getConnectionManager().shutdown();
		}

		return ret;
	}

}
