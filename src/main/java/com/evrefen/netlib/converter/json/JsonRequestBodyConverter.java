/*
 * Turns any value into a fastjson-serialized UTF-8 JSON request body.
 */
package com.evrefen.netlib.converter.json;

import com.alibaba.fastjson.JSON;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

/**
 * 通过{@code fastjson}将POJO转换为{@link RequestBody}
 */

public class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType
            .parse("application/json; charset=UTF-8");


    @Override  public RequestBody convert(T value) {
        // The content type declares UTF-8, which matches the encoding fastjson's toJSONBytes uses
        // by default.
        return RequestBody.create(MEDIA_TYPE, JSON.toJSONBytes(value));
    }

}
