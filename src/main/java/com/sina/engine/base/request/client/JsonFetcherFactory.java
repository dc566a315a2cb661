package com.sina.engine.base.request.client;

/**
 * Gives the request manager a fetcher for each task (EngineConfig.setFetcherFactory).
 */
public interface JsonFetcherFactory {
    JsonFetcher create();
}
