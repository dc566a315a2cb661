/*
 * Implements the engine's JsonFetcher with OkHttp, with one GET and two POST variants,
 * form-encoded and multipart. Each builds a Request and borrows a client from OkHttpClientPool for
 * the timeout in the task's request options, or 10 when there is no task. It runs the request
 * synchronously on the calling thread and returns the body as a string. Any exception gives a null
 * return, and timeouts also set the timed-out flag on the task's options.
 */
package com.sina.sina973.request.process;

import com.sina.engine.base.request.client.JsonFetcher;
import com.sina.engine.base.request.model.TaskModel;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.sina.engine.base.util.FileChecksums;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;

public class OkHttpJsonFetcher implements JsonFetcher {
    @Override
    public String get(String urlString, TaskModel taskModel) {
        Request.Builder request_builder = new Request.Builder();
        request_builder.url(urlString);
        Request request = request_builder.build();

        // This default applies only when no TaskModel is given; the long is narrowed to int to
        // pick a pooled client.
        long timeout = 10;
        if (taskModel != null) {
            timeout = taskModel.getRequestOptions().getTimeout();
        }

        OkHttpClient client = OkHttpClientPool.getInstance().getClient((int) timeout);
        String result = null;
        try {
            //执行请求操作。
            Response response = client.newCall(request).execute();

            if (taskModel != null) {
                // Only get records the status code on the task, as text, for example "200".
                taskModel.setNetRequestResult(response.code() + "");
            }

            result = response.body().string();
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            if (taskModel != null) {
                taskModel.getRequestOptions().setTimedOut(true);
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            if (taskModel != null) {
                taskModel.getRequestOptions().setTimedOut(true);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null on any failure; an empty body gives an empty string, not null.
        return result;
    }

    @Override
    public String post(String urlString, List<BasicNameValuePair> paramsList, TaskModel taskModel) {
        long timeout = 10;
        if (taskModel != null) {
            timeout = taskModel.getRequestOptions().getTimeout();
        }
        OkHttpClient client = OkHttpClientPool.getInstance().getClient((int) timeout);

        //生成参数
        FormBody.Builder form_body_builder = new FormBody.Builder();
        // Pairs are added in list order and url-encoded by FormBody; paramsList must not be null.
        for (BasicNameValuePair pair : paramsList) {
            form_body_builder.add(pair.getName(), pair.getValue());
        }
        FormBody form_body = form_body_builder.build();

        //生成请求体
        Request.Builder request_builder = new Request.Builder();
        request_builder.post(form_body);
        request_builder.url(urlString);
        Request request = request_builder.build();

        String result = null;
        try {
            //执行请求操作
            Response response = client.newCall(request).execute();

            result = response.body().string();
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            if (taskModel != null) {
                taskModel.getRequestOptions().setTimedOut(true);
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            if (taskModel != null) {
                taskModel.getRequestOptions().setTimedOut(true);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public String post(String urlString, List<BasicNameValuePair> params, List<BasicNameValuePair> plist, TaskModel taskModel) {
        long timeout = 10;
        if (taskModel != null) {
            timeout = taskModel.getRequestOptions().getTimeout();
        }
        OkHttpClient client = OkHttpClientPool.getInstance().getClient((int) timeout);

        //生成参数和文件数据
        MultipartBody.Builder multipartbody_builder = new MultipartBody.Builder();
        // FORM makes the body multipart/form-data, which file parts need.
        multipartbody_builder.setType(MultipartBody.FORM);
        for (BasicNameValuePair pair : params) {
            // Each value in params is treated as a file path; pairs whose file does not exist are
            // skipped without error.
            File file = new File(pair.getValue());
            if (file.exists()) {
                String name = pair.getName();
                String filepath = pair.getValue();
                // md5 first holds what getFileType returns for the path, then the MIME type mapped
                // from it. If either step yields null, the part is sent with no content type.
                String md5 = FileChecksums.getFileType(file.getAbsolutePath());
                if (md5 != null) {
                    md5 = FileChecksums.getMimeType(md5);
                }
                RequestBody filebody = RequestBody.create(md5 == null ? null : MediaType.parse(md5), file);
                // The full path string is sent as the part's filename.
                multipartbody_builder.addFormDataPart(name, filepath, filebody);
            }
        }
        for (BasicNameValuePair pair : plist) {
            // Plain text fields follow the file parts, in list order.
            multipartbody_builder.addFormDataPart(pair.getName(), pair.getValue());
        }
        MultipartBody multipart_body = multipartbody_builder.build();

        //生成请求体
        Request.Builder builder = new Request.Builder();
        builder.post(multipart_body);
        builder.url(urlString);
        Request request = builder.build();

        String result = null;
        try {
            //执行请求操作。
            Response response = client.newCall(request).execute();

            result = response.body().string();
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            if (taskModel != null) {
                taskModel.getRequestOptions().setTimedOut(true);
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            if (taskModel != null) {
                taskModel.getRequestOptions().setTimedOut(true);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
