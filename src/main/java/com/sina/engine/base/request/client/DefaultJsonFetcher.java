/*
 * Performs blocking HTTP GET, form POST and multipart POST requests with Apache HttpClient and
 * returns the response body as a string, or null for any non-200 status or failure. Each request
 * method builds fresh params with a 15-second connect and read timeout, gets a client from
 * getHttpClient and executes the request. On a connect or read timeout it sets the timed-out flag
 * on the task's request options. HTTPS tasks share one static connection manager that is created
 * on first use with the app's certificate; other requests get a one-off client.
 */
package com.sina.engine.base.request.client;

import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.net.ssl.SslSocketFactoryProvider;
import com.sina.engine.base.util.FileChecksums;
import com.sina.engine.base.enums.HttpMethodEnum;
import com.sina.engine.base.request.model.TaskModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

class DefaultJsonFetcher implements JsonFetcher {
    /**
     * Milliseconds, used as both the connection timeout and the socket timeout in every request
     * method.
     */
    private final int TIME_OUT = 15000;
    /**
     * Shared by all instances and built lazily on the first HTTPS request; plain requests never
     * use it.
     */
    private static ClientConnectionManager manager=null;

    /**
     * A non-null task whose request options say HTTPS gets a client on the shared manager; a null
     * task or any other method gets a DefaultHttpClient with its own default connection manager. A
     * non-null task must return non-null request options, because they are read without a check.
     */
    private HttpClient getHttpClient(TaskModel mTaskModel, HttpParams params){
        HttpClient client=null;

        if(null!=mTaskModel&&HttpMethodEnum.HTTPS==mTaskModel.getRequestOptions().getHttpMethod()){

            // Once built, the manager keeps the params of the call that created it; later calls
            // only apply their own params to the new DefaultHttpClient.
            if(null==manager){
                SchemeRegistry schemeRegistry = new SchemeRegistry();
                schemeRegistry.register(
                        new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                // Port 443 goes through the socket factory built from the app context and the
                // certificate in the app's HTTPS config, while port 80 stays plain.
                schemeRegistry.register(new Scheme("https",
                        SslSocketFactoryProvider.getSocketFactory(AppContext.getInstance().getContext(),AppContext.getInstance().getHttpsConfig().getCertificate()), 443));
                manager = new ThreadSafeClientConnManager(params, schemeRegistry);
            }

            client = new DefaultHttpClient(manager, params);
        }else{
            client = new DefaultHttpClient(params);
        }

        return client;
    }

    /**
     * Returns the body decoded as UTF-8 only for status 200; every other outcome, including a
     * response with no status line, yields null.
     */
    @Override
    public String get(String url,TaskModel mTaskModel) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIME_OUT);
        HttpConnectionParams.setSoTimeout(params, TIME_OUT);

        HttpClient client = getHttpClient(mTaskModel,params);


        HttpGet httpRequest = new HttpGet(url);
        String jsonString = null;

        try {
            HttpResponse response = client.execute(httpRequest);
            StatusLine status = response.getStatusLine();
            if (status != null) {
                int statusCode = status.getStatusCode();
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    jsonString = EntityUtils.toString(response.getEntity(), "UTF-8");
                } else {
                    // Reading the discarded entity to its end releases the connection back to its
                    // manager.
                    EntityUtils.consume(response.getEntity());
                }
            }
        }catch(ConnectTimeoutException e){
            // Both timeout catches must stay ahead of the IOException catch because both exception
            // types are IOException subclasses; only timeouts set the flag, while protocol and
            // other failures just print and leave jsonString null.
            e.printStackTrace();
            if(null!=mTaskModel){
                mTaskModel.getRequestOptions().setTimedOut(true);
            }
        }
        catch(SocketTimeoutException e){
            e.printStackTrace();
            if(null!=mTaskModel){
                mTaskModel.getRequestOptions().setTimedOut(true);
            }
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    /**
     * Copies the stream into a byte array in 1024-byte reads until end of stream, then closes the
     * input stream.
     */
    byte[] getStreamBytes(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buff = new byte[1024];
        int len;
        while ((len = is.read(buff)) != -1) {
            bos.write(buff, 0, len);
        }
        byte[] data = bos.toByteArray();
        is.close();
        bos.close();
        return data;
    }

    /**
     * Sends the pairs as a UTF-8 url-encoded form and decodes a 200 body with the platform default
     * charset, since new String(byte[]) is given no charset.
     */
    @Override
    public String post(String url, List<BasicNameValuePair> postParams,TaskModel mTaskModel) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIME_OUT);
        HttpConnectionParams.setSoTimeout(params, TIME_OUT);
        HttpClient client = getHttpClient(mTaskModel,params);

        HttpPost postRequest = new HttpPost(url);
        HttpResponse response = null;

        try{
            postRequest.setEntity(new UrlEncodedFormEntity(postParams, HTTP.UTF_8));

            response = client.execute(postRequest);

            StatusLine status = response.getStatusLine();
            if(null!=status&&HttpURLConnection.HTTP_OK==status.getStatusCode()){
                byte[] data = getStreamBytes(response.getEntity().getContent());
                return new String(data);
            }
            // Reached only for a non-200 response or a missing status line; draining the entity
            // frees the connection before the null return.
            EntityUtils.consume(response.getEntity());

        }catch(ConnectTimeoutException e){
            e.printStackTrace();
            if(null!=mTaskModel){
                mTaskModel.getRequestOptions().setTimedOut(true);
            }
            return null;
        }
        catch(SocketTimeoutException e){
            e.printStackTrace();
            if(null!=mTaskModel){
                mTaskModel.getRequestOptions().setTimedOut(true);
            }
            return null;
        }catch(Exception e){

        }
        // Any other exception, including a failure while building the form entity, is swallowed
        // without logging and ends here with null.
        return null;
    }

    /**
     * Adds one part per existing file first, then one UTF-8 text part per parameter. Both lists
     * must be non-null, because they are iterated before the try and a null list throws to the
     * caller.
     */
    @Override
    public String post(String url, List<BasicNameValuePair> postFiles,
                       List<BasicNameValuePair> postParams,TaskModel mTaskModel) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIME_OUT);
        HttpConnectionParams.setSoTimeout(params, TIME_OUT);
        HttpClient client = getHttpClient(mTaskModel,params);
        HttpResponse response = null;
        MultipartEntity multipartEntity = new MultipartEntity();
        for(BasicNameValuePair pair:postFiles){
            // Each pair's value is a file path and its name is the part name; paths that do not
            // exist are skipped without notice.
            File file = new File(pair.getValue());
            if(!file.exists()){
                continue;
            }
            // The file's MD5 string, Base64-encoded, becomes FileBody's second argument, which
            // httpmime uses as the part's MIME type; if either step gives null or an empty string,
            // the part uses FileBody's default.
            String md5Str = FileChecksums.md5(file.getAbsolutePath());
            String base64 = null;
            if(null!=md5Str){
                base64 = FileChecksums.encodeBase64(md5Str);
            }
            if(null!=base64&&base64.length()>0){
                multipartEntity.addPart(pair.getName(), new FileBody(file,base64));
            }else{
                multipartEntity.addPart(pair.getName(), new FileBody(file));
            }
        }
        for(BasicNameValuePair pair:postParams){
            // The encoding failure is caught per parameter, so a failing value drops only its own
            // part.
            try {
                multipartEntity.addPart(pair.getName(), new StringBody(pair.getValue(), Charset.forName("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        HttpPost postRequest = new HttpPost(url);
        try {
            postRequest.setEntity(multipartEntity);
            response = client.execute(postRequest);
            StatusLine statusLine = response.getStatusLine();
            if (statusLine != null && statusLine.getStatusCode() == HttpURLConnection.HTTP_OK) {
                byte[] data = getStreamBytes(response.getEntity().getContent());
                return new String(data);
            } else {
                // Draining the entity frees the connection before returning null.
                EntityUtils.consume(response.getEntity());
                return null;
            }
        }catch(ConnectTimeoutException e){
            e.printStackTrace();
            if(null!=mTaskModel){
                mTaskModel.getRequestOptions().setTimedOut(true);
            }
            return null;
        }
        catch(SocketTimeoutException e){
            e.printStackTrace();
            if(null!=mTaskModel){
                mTaskModel.getRequestOptions().setTimedOut(true);
            }
            return null;
        }catch(Exception e){

        }
        // Other exceptions are swallowed without logging and end here with null.
        return null;
    }




}
