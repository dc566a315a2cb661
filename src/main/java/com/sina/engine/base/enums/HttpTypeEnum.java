package com.sina.engine.base.enums;

/**
 * How a request goes out: a GET with the model's fields in the query, a form POST, or a multipart
 * POST whose fields naming an existing local file are sent as files.
 */
public enum HttpTypeEnum {
    get, post, upload
}
