/*
 * Builds parameter data for requests: joinValues joins a map's values into one string with a
 * timestamp fallback, and toParamMap collects an object's non-null getter values keyed by field
 * name.
 */
package com.evrefen.netlib.util;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Map类型转换类
 */

public class MapUtils {
    public static String joinValues(Map<String, Object> params){
        // Null, empty, or values that join to an empty string give the current milliseconds; {a=1,
        // b=x} gives "1x".
        if(params == null || params.size() == 0){
            return String.valueOf(System.currentTimeMillis());
        }
        String valString = "";
        for (String key : params.keySet()) {
            valString += params.get(key);
        }
        valString = TextUtils.isEmpty(valString) ? String.valueOf(System.currentTimeMillis()) : valString;
        return valString;
    }

    public static LinkedHashMap<String, Object> toParamMap(Object object) {
        LinkedHashMap<String, Object> maps = new LinkedHashMap<>();
        if (object==null)
            return maps;
        // Reads the direct superclass's fields, then the class's own, so a same-named own field
        // overwrites; deeper ancestors are skipped.
        Field[] fields = object.getClass().getSuperclass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            String key = fields[i].getName();
            Object val = invokeGetter(fields[i].getName(), object);
            if (val != null) {
                maps.put(key, val);
            }
        }
        Field[] fields2 = object.getClass().getDeclaredFields();
        for (int i = 0; i < fields2.length; i++) {
            String key = fields2[i].getName();
            Object val = invokeGetter(fields2[i].getName(), object);
            if (val != null) {
                maps.put(key, val);
            }
        }
        return maps;
    }

    private static Object invokeGetter(String fieldName, Object bean) {
        try {
            // count maps to getCount; a missing or failing getter yields null, which drops the
            // field.
            fieldName = "get" + fieldName.substring(0, 1).toUpperCase(Locale.ENGLISH) + fieldName.substring(1);
            Class<?> clazz = bean.getClass();
            Method method = clazz.getMethod(fieldName);
            return method.invoke(bean);
        } catch (Exception e) {
            return null;
        }
    }
}
