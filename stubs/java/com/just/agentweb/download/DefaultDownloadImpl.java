/* Replacement for AgentWeb's download module (com.just.agentweb.download), which no registry serves: written from the app's callers, only the members they use. */
package com.just.agentweb.download;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.just.agentweb.PermissionInterceptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The WebView's download listener: asks the app's listener first, and unless it takes the download
 * itself, fetches the file into the app's download folder on a worker thread, reporting progress
 * and the result on the main thread.
 */
public class DefaultDownloadImpl implements DownloadListener {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Activity activity;
    private final DownloadListenerAdapter listener;
    private final DownloadListenerAdapter progressListener;
    private final PermissionInterceptor permissionInterceptor;
    private final Handler main = new Handler(Looper.getMainLooper());

    private DefaultDownloadImpl(Activity activity, DownloadListenerAdapter listener,
                                DownloadListenerAdapter progressListener, PermissionInterceptor interceptor) {
        this.activity = activity;
        this.listener = listener;
        this.progressListener = progressListener;
        this.permissionInterceptor = interceptor;
    }

    public static DefaultDownloadImpl create(Activity activity, WebView webView, DownloadListenerAdapter listener,
                                             DownloadListenerAdapter progressListener, PermissionInterceptor interceptor) {
        return new DefaultDownloadImpl(activity, listener, progressListener, interceptor);
    }

    @Override
    public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (permissionInterceptor != null && permissionInterceptor.intercept(url,
                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, "download")) {
            return;
        }
        final AgentWebDownloader.Extra extra = new AgentWebDownloader.Extra();
        if (listener != null && listener.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra)) {
            return;
        }
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        final File file = new File(dir == null ? activity.getFilesDir() : dir, URLUtil.guessFileName(url, contentDisposition, mimetype));
        // The service handed to the progress listener always reports that it is not shut down and
        // offers no way to stop the download. AgentWeb's downloading service can shut the download
        // down.
        final DownloadingService service = () -> false;
        if (progressListener != null) {
            progressListener.onBindService(url, service);
        }
        // Of the extra's settings, this worker uses only the connect timeout and the block time.
        // Resume, icon, auto open, force and the overall download timeout have no effect here,
        // whereas AgentWeb's downloader applies them.
        EXECUTOR.execute(() -> {
            long start = System.currentTimeMillis();
            Throwable error = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(extra.connectTimeOut);
                connection.setReadTimeout(extra.blockMaxTime);
                long length = connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long loaded = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        loaded += n;
                        final long done = loaded;
                        final long used = System.currentTimeMillis() - start;
                        if (progressListener != null) {
                            main.post(() -> progressListener.onProgress(url, done, length, used));
                        }
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                error = e;
            }
            final Throwable result = error;
            main.post(() -> {
                if (listener != null) {
                    listener.onResult(file.getAbsolutePath(), url, result);
                }
                if (progressListener != null) {
                    progressListener.onUnbindService(url, service);
                }
            });
        });
    }
}
