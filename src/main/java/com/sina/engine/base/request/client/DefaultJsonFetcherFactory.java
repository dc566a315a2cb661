/*
 * Supplies a new DefaultJsonFetcher on each create call.
 */
package com.sina.engine.base.request.client;

public class DefaultJsonFetcherFactory implements JsonFetcherFactory{
    @Override
    public JsonFetcher create() {
        return new DefaultJsonFetcher();
    }
}
