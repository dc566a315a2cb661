/*
 * Turns a base URL into a result of type T; ConverterExecutor uses it to answer a request without
 * going to the network.
 */
package com.evrefen.netlib.converter;

public interface Converter<T> {
    T convert(String baseUrl);
}
