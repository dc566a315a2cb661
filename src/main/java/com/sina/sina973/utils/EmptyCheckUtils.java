package com.sina.sina973.utils;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Whether a model's value, read through the named getter ("getAbsImage()"), is missing or empty.
 */
public class EmptyCheckUtils {

    public static boolean isEmpty(Object model, String getter) {
        if (model == null || getter == null) {
            return true;
        }
        try {
            Method method = model.getClass().getMethod(getter.replace("()", "").trim());
            Object value = method.invoke(model);
            return value == null || TextUtils.isEmpty(value.toString());
        } catch (Exception e) {
            return true;
        }
    }
}
