package com.sina.engine.base.enums;

/**
 * Transport of a request; HTTPS requests of the default fetcher use the configured certificate.
 */
public enum HttpMethodEnum {
    HTTP, HTTPS
}
