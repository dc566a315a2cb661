package com.sina.engine.base.request.client;

import com.sina.engine.base.request.model.TaskModel;

import org.apache.http.message.BasicNameValuePair;

import java.util.List;

/**
 * Sends one request and returns the answer's body, or null when there is none.
 */
public interface JsonFetcher {

    String get(String url, TaskModel taskModel);

    String post(String url, List<BasicNameValuePair> params, TaskModel taskModel);

    /** Multipart: each of files names a local file path, then the text params. */
    String post(String url, List<BasicNameValuePair> files, List<BasicNameValuePair> params, TaskModel taskModel);
}
