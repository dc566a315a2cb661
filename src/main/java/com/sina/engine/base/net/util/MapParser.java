package com.sina.engine.base.net.util;

import com.alibaba.fastjson.JSON;
import com.sina.engine.base.request.model.RequestModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns request models into parameters, URLs and cache keys, and makes deep copies of models.
 */
public class MapParser {

    /**
     * The request's parameters: every field declared below RequestModel in the model's classes,
     * by name, that holds a value (primitives always do). Strings, numbers and booleans go as
     * text, anything else as JSON.
     */
    public static LinkedHashMap<String, String> buildParams(RequestModel model) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        if (model == null) {
            return params;
        }
        List<Class<?>> classes = new ArrayList<Class<?>>();
        for (Class<?> c = model.getClass(); c != null && c != RequestModel.class && c != Object.class; c = c.getSuperclass()) {
            classes.add(0, c);
        }
        for (Class<?> c : classes) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(model);
                    if (value == null) {
                        continue;
                    }
                    boolean plain = value instanceof CharSequence || value instanceof Number
                            || value instanceof Boolean || value instanceof Character;
                    params.put(field.getName(), plain ? String.valueOf(value) : JSON.toJSONString(value));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return params;
    }

    /** Base URL and path joined, e.g. "https://host/api/" + "app/user/info". */
    public static String buildBaseUrl(String baseUrl, String path) {
        String base = baseUrl == null ? "" : baseUrl;
        if (path == null || path.length() == 0) {
            return base;
        }
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        if (base.length() > 0 && !base.endsWith("/") && !path.startsWith("/")) {
            return base + "/" + path;
        }
        return base + path;
    }

    /** The URL with the parameters as a UTF-8 encoded query. */
    public static String appendQuery(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        boolean first = url.indexOf('?') < 0;
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(first ? '?' : '&').append(encode(e.getKey())).append('=').append(encode(e.getValue()));
            first = false;
        }
        return sb.toString();
    }

    /** The full GET URL of a model: its base URL, path and parameters. */
    public static String buildUrl(RequestModel model) {
        if (model == null) {
            return null;
        }
        return appendQuery(buildBaseUrl(model.getRequestBaseUrl(), model.getRequestPath()), buildParams(model));
    }

    /** The key a request's result is cached under in memory: its full GET URL. */
    public static String createMapKey(RequestModel model) {
        return buildUrl(model);
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * A deep copy made by serializing the object graph, so the copy shares nothing with the
     * source. Null when the source is null or holds something that cannot be serialized.
     */
    @SuppressWarnings("unchecked")
    public static <T> T deepCopy(T source) {
        if (source == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(source);
            out.close();
            final ClassLoader loader = MapParser.class.getClassLoader();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray())) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    try {
                        return Class.forName(desc.getName(), false, loader);
                    } catch (ClassNotFoundException e) {
                        return super.resolveClass(desc);
                    }
                }
            };
            return (T) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T copyList(T source) { return deepCopy(source); }

    public static <T> T parseList(T source) { return deepCopy(source); }

    public static <T> T toMap(T source) { return deepCopy(source); }

    public static <T> T parseMap(T source) { return deepCopy(source); }

    public static <T> T convert(T source) { return deepCopy(source); }
}
