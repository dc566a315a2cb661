/*
 * Turns a request's transport object into a query string. toMap collects its non-null property
 * values through public getters. buildQuery encodes them and, when shouldCache is set, appends a
 * signature computed natively over the unencoded pairs plus the request tag. buildUrl attaches
 * that query only for GET requests.
 */
package com.sina.game.apppromoterlib.util;

import android.text.TextUtils;

import com.sina.game.apppromoterlib.net.request.HttpMethod;
import com.sina.game.apppromoterlib.net.request.RequestOptions;
import com.sina.game.promoterso.EpUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Locale;

public class RequestUtils {

	/**
	 * 根据实体生成Map
	 */
	public static LinkedHashMap<String, Object> toMap(Object object) {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		if (object == null)
			return map;
		Class bean = object.getClass();
		Field[] declaredFields = bean.getDeclaredFields();
		for (int i = 0; i < declaredFields.length; i++) {
			Field field = declaredFields[i];
			String key = field.getName();
			// Each field is read through its public getter, so a field without one, or whose
			// getter returns null, is left out.
			Object value = invokeGetter(key, object);
			if (value == null)
				continue;
			map.put(key, value);
		}
		// The is-getter pass runs second, so a field with both getters keeps the is-getter's
		// value, at the key's first insertion position.
		for (int i = 0; i < declaredFields.length; i++) {
			Field field = declaredFields[i];
			String key = field.getName();
			Object value = invokeIsGetter(key, object);
			if (value == null)
				continue;
			map.put(key, value);
		}
		bean = object.getClass();
		// Covers each superclass above the object's class up to, but not including, Object; their
		// fields are read through the object's own public getters.
		while (!bean.getSuperclass().getSimpleName().equals("Object")) {
			Class superClass = bean.getSuperclass();
			Field[] superClassFields = superClass.getDeclaredFields();

			for (int i = 0; i < superClassFields.length; i++) {
				Field field = superClassFields[i];
				String key = field.getName();
				Object value = invokeGetter(key, object);
				if (value == null)
					continue;
				map.put(key, value);
			}
			for (int i = 0; i < superClassFields.length; i++) {
				Field field = superClassFields[i];
				String key = field.getName();
				Object value = invokeIsGetter(key, object);
				if (null == value)
					continue;
				map.put(key, value);
			}
			bean = superClass;
		}
		return map;
	}

	private static Object invokeGetter(String fieldName, Object resourceObj) {
		Object value = null;
		try {
			// The getter name capitalizes the first letter, for example field page_id gives
			// getPage_id; any lookup or invocation failure yields null.
			String getter = "get" + fieldName.substring(0, 1).toUpperCase(Locale.ENGLISH) + fieldName.substring(1);
			Method method = resourceObj.getClass().getMethod(getter);
			value = method.invoke(resourceObj);
		} catch (Exception e) {
		}
		return value;
	}

	private static Object invokeIsGetter(String fieldName, Object resourceObj) {
		Object value = null;
		try {
			String getter = "is" + fieldName.substring(0, 1).toUpperCase(Locale.ENGLISH) + fieldName.substring(1);
			Method method = resourceObj.getClass().getMethod(getter);
			value = method.invoke(resourceObj);
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * 由请求参数生成查询串，需要时追加签名
	 */
	public static String buildQuery(RequestOptions request) {

		LinkedHashMap<String, Object> map = toMap(request.getTransport());

		// 参数
		String query = "";
		// 签名前所需字符串
		String preSign = "";

		Object obj = null;

		for (String key : map.keySet()) {
			try {
				obj = map.get(key);
				// Spaces are stripped from string values before both encoding and signing, so "a
				// b" is sent and signed as "ab".
				if (obj instanceof String)
					obj = ((String)obj).replace(" ","");

				// Values are URL-encoded in the query and signed as they are. Each query pair ends
				// with "&". The signed string has no separators: a=1b=2 followed by the tag.
				query += (key + "=" + URLEncoder.encode(String.valueOf(obj), "UTF-8") + "&");
				preSign += (key + "=" + String.valueOf(obj));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		// Example: pairs appKey=k and page=p with tag t give the signed string appKey=kpage=pt.
		preSign += request.getTag();

		String sign = "";

		// When signing, the query ends in sign=...; otherwise it keeps its trailing ampersand.
		if (request.isShouldCache()) {
			sign = sign(preSign);
			try {
				sign = URLEncoder.encode(sign, "UTF-8");
				query += ("sign=" + sign);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return query;
	}

	/**
	 * RequestOptions.url + RequestOptions.transport
	 * 
	 * @return
	 */
	public static String buildUrl(RequestOptions request) {
		HttpMethod httpMethod = request.getHttpMethod();

		if (request.getTransport() != null) {
			// Non-GET requests get the bare URL; the transport is not added to it here.
			if (httpMethod == HttpMethod.GET)
				return request.getUrl() + "?" + buildQuery(request);
			else
				return request.getUrl();
		} else {
			return request.getUrl();
		}
	}

	private static String sign(String str) {
		String result = "";
		if (TextUtils.isEmpty(result)) {
			result = "" + str;
			try {
				// Signs with the native getEpStr using TaskExecutor's context; if it throws, the
				// unchanged input string is returned as the signature.
				result = EpUtils.getEpStr(TaskExecutor.getInstance().getContext(), result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}
}
