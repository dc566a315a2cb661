/*
 * Reads an OkHttp response body fully as UTF-8 text and parses it with fastjson into the Type
 * fixed at construction.
 */
package com.evrefen.netlib.converter.json;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

import retrofit2.Converter;

/**
 * 通过{@code fastjson}将{@link ResponseBody}转换为POJO
 */

public class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Type type;
    public JsonResponseBodyConverter(Type type) {
        this.type = type;
    }
    @Override
    public T convert(ResponseBody value) throws IOException {
        BufferedSource v = Okio.buffer(value.source());
        String str = v.readUtf8();
        // Closing the buffered source also closes the response body's source once the text has
        // been read.
        v.close();
        return JSON.parseObject(str, type);
    }

}
