/*
 * Fulfils the engine's JsonFetcherFactory contract by returning a new OkHttpJsonFetcher from every
 * create call.
 */
package com.sina.sina973.request.process;

import com.sina.engine.base.request.client.JsonFetcher;

public class JsonFetcherFactory implements com.sina.engine.base.request.client.JsonFetcherFactory {

    @Override
    public JsonFetcher create() {
        return new OkHttpJsonFetcher();
    }
}
