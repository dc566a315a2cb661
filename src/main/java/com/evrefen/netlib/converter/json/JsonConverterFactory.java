/*
 * Supplies Retrofit with fastjson converters for both directions: request arguments become JSON
 * bytes, and response bodies are parsed into the service method's declared return type.
 */
package com.evrefen.netlib.converter.json;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 网络请求提交入参、返回解析实体工厂
 */

public class JsonConverterFactory extends Converter.Factory {

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The parameter type and annotations are ignored, so every request body argument is
        // handled here.
        return new JsonRequestBodyConverter<>();
    }
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new JsonResponseBodyConverter<>(type);
    }
}
