/*
 * Resolves a link to its final address by following HTTP 301/302 redirects by hand on a background
 * AsyncTask and reporting the last URL that answered 200. resolve stores the listener, calls
 * onStart at once, cancels a still-running earlier task and starts a new RedirectTask. That task
 * uses HttpURLConnection on API 24 and above, or Apache HttpClient below it, and walks the chain
 * with a per-task set of visited URLs. It hands the final URL to notifyResult on the main thread,
 * which sets state and calls onSuccess or onFailed.
 */
package app.groupon;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sina.engine.base.log.Logger;
import com.sina.sina973.utils.CollectionUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class LinkRedirectResolver {

    /**
     * volatile because doInBackground writes 1 on the worker thread, while notifyResult and
     * callers of getState use it on the main thread.
     */
    private volatile int state = 0; // 0 idle, 1 running, 2 success, -1 fail

    public int getState() {
        return state;
    }

    private String result;
    private String url;
    private Map<Object, Object> params = new HashMap<>();
    private RedirectTask task;
    private ResolveListener listener;

    public interface ResolveListener {
        void onFailed(LinkRedirectResolver LinkRedirectResolver);
        void onSuccess(LinkRedirectResolver LinkRedirectResolver);
        void onStart(LinkRedirectResolver LinkRedirectResolver);
    }

    /**
     * Runs from onPostExecute, so the listener is called on the main thread; the result is stored
     * before the listener runs, so getResult already returns it inside onSuccess or onFailed.
     */
    private void notifyResult(String result) {
        // An empty result counts as a failure
        this.result = result;
        if (TextUtils.isEmpty(result)) {
            this.state = -1;
        } else {
            this.state = 2;
        }
        if (listener != null) {
            if (-1 == state) {
                listener.onFailed(this);
            } else if (2 == state) {
                listener.onSuccess(this);
            }
        }
    }
    /**
     * A null value removes the key instead of storing null: putParam("k", 1) followed by
     * putParam("k", null) leaves no "k". The live map is returned, so changes made through it
     * affect this resolver.
     */
    public Map<Object, Object> putParam(@NonNull Object key, Object value) {
        params.remove(key);
        if (value != null) {
            params.put(key, value);
        }
        return params;
    }

    public String getResult() {
        return result;
    }

    /**
     * onStart is called synchronously before any network work, and the listener is replaced at
     * once, so a later resolve call also takes over who hears about results.
     */
    public void resolve(String url, ResolveListener listener) {
        this.url = url;
        this.listener = listener;
        if (null != listener) {
            listener.onStart(this);
        }
        // execute follows creation immediately, so an earlier task is either running or finished;
        // cancelling a running one makes AsyncTask call onCancelled instead of onPostExecute, so
        // its URL never reaches notifyResult.
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
        }
        task = new RedirectTask();
        if (task != null) {
            task.execute(url);
        }
    }

    private class RedirectTask extends AsyncTask<String, Integer, String> {

        /**
         * Stops redirect loops: each URL is requested at most once per task, so a chain A -> B ->
         * A ends at the second A with null, which becomes a failure. A new resolve gets a new task
         * and an empty set.
         */
        private final Set<String> visitedUrls = new HashSet<>();

        public RedirectTask() {
            super();
        }

        /**
         * Returns a map holding "redirectUrl" only when a chain reached 200; any exception is
         * logged and yields an empty map. The follow methods return at most one entry, so the
         * first key is the final URL.
         */
        private Map<String, String> resolveRedirect(String url) {
            Map<String, String> result = new HashMap<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    Map<String, HttpURLConnection> hs = followRedirectUrlConnection(url);
                    if (!CollectionUtils.isMapEmpty(hs)) {
                        for (Iterator<Map.Entry<String, HttpURLConnection>> iterator = hs.entrySet().iterator(); iterator.hasNext(); ) {
                            Map.Entry<String, HttpURLConnection> next = iterator.next();
                            result.put("redirectUrl", next.getKey());
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Map<String, HttpResponse> hs = followRedirectHttpClient(url);
                    if (!CollectionUtils.isMapEmpty(hs)) {
                        for (Iterator<Map.Entry<String, HttpResponse>> iterator = hs.entrySet().iterator(); iterator.hasNext(); ) {
                            Map.Entry<String, HttpResponse> next = iterator.next();
                            result.put("redirectUrl", next.getKey());
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return result;
        }


        /**
         * 用于跟随重定向.最终返回重定向地址和Response
         */
        private Map<String, HttpResponse> followRedirectHttpClient(String url) {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            if (!visitedUrls.add(url)) {
                return null;
            }
            HttpClient httpClient = null;
            try {
                HttpParams params = new BasicHttpParams();
                // Automatic redirect handling is off so every 301/302 hop passes back through this
                // method and its visited-URL check.
                params.setParameter("http.protocol.handle-redirects", Boolean.FALSE);
                HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
                HttpConnectionParams.setSoTimeout(params, 30 * 1000);
                httpClient = new DefaultHttpClient(params);
                HttpUriRequest request = new HttpGet(url);
                HttpResponse response = httpClient.execute(request);
                // Only 200 ends the walk with a result; 301 and 302 are followed, and any other
                // status, such as 303, 307 or 404, returns null.
                if (response != null && response.getStatusLine() != null && (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK)) {
                    Logger.info("LinkUrlResolve", " reHttpClient 200 url : " + url);
                    Map<String, HttpResponse> re = new HashMap<>(1);
                    re.put(url, response);
                    return re;
                } else if (response != null && response.getStatusLine() != null && (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_MOVED_TEMP || response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_MOVED_PERM)) {
                    Logger.info("LinkUrlResolve", " reHttpClient 301|302 url : " + url);
                    Header header = response.getFirstHeader("location");
                    if (header != null) {
                        String newUrl = new URL(new URL(url), header.getValue()).toString();
                        return followRedirectHttpClient(newUrl);
                    }
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (httpClient != null) {
                    // Runs for every hop, including the one whose response is returned; callers
                    // here use only the URL key of the result.
                    httpClient.getConnectionManager().shutdown();
                }
            }
            return null;
        }


        private Map<String, HttpURLConnection> followRedirectUrlConnection(String url) {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            if (!visitedUrls.add(url)) {
                return null;
            }
            HttpURLConnection connection = null;
            try {
                URL serverUrl = new URL(url);

                connection = (HttpURLConnection) serverUrl
                        .openConnection();

                connection.setRequestMethod("GET");
                connection.setRequestProperty("Charset", "UTF-8");
                // Same manual redirect handling as the HttpClient path; the 30-second connect and
                // read timeouts bound each hop, not the whole chain.
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(30 * 1000);
                connection.setReadTimeout(30 * 1000);
                connection.connect();
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    Logger.info("LinkUrlResolve", " reconnection 200 url : " + url);
                    Map<String, HttpURLConnection> re = new HashMap<>(1);
                    re.put(url, connection);
                    return re;
                } else if (connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP || connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM) {
                    Logger.info("LinkUrlResolve", " reconnection 301|302 url : " + url);
                    String redirectUrl = connection.getHeaderField("Location");
                    // A missing Location header passes null, which the empty check at the top
                    // turns into a null result. The recursive call runs inside try, so this hop's
                    // connection stays open until the deeper hops return, and is then closed in
                    // finally.
                    return followRedirectUrlConnection(redirectUrl == null ? null : new URL(serverUrl, redirectUrl).toString());
                }
            } catch (Exception e) {
                Logger.error("LinkUrlResolve", " reconnection exception url : " + url);
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected String doInBackground(String... params) {
            if (isCancelled()) {
                return null;
            }
            // Only the first argument is used; resolve passes exactly one URL.
            String url = params[0];
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            // Set only after the empty check, so an empty URL goes from its earlier state straight
            // to -1 through notifyResult(null).
            LinkRedirectResolver.this.state = 1;
            Map<String, String> r = resolveRedirect(url);
            if (CollectionUtils.isMapEmpty(r)) {
                return null;
            }
            return r.get("redirectUrl");
        }

        @Override
        protected void onPostExecute(String s) {
            notifyResult(s);
        }
    }
}
