package com.sina.engine.base.net.util;

import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.request.model.TaskModel;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the text a URL names: an app asset ("file:///android_asset/..."), a local file
 * ("file://...") or, for anything else, a GET through the configured fetcher. Null when it
 * cannot be read.
 */
public class UrlTextLoader {
    private static final String ASSET_PREFIX = "file:///android_asset/";
    private static final String FILE_PREFIX = "file://";

    public static String load(String url, TaskModel taskModel) {
        if (url == null) {
            return null;
        }
        try {
            if (url.startsWith(ASSET_PREFIX)) {
                return read(AppContext.getInstance().getContext().getAssets().open(url.substring(ASSET_PREFIX.length())));
            }
            if (url.startsWith(FILE_PREFIX)) {
                return read(new FileInputStream(url.substring(FILE_PREFIX.length())));
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Whatever the fetcher returns for the GET, null included, is passed back as is.
        return AppContext.getInstance().getRequestManager().createFetcher().get(url, taskModel);
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Closed in finally, so a failed read still releases the stream; the IOException then
            // reaches load, which returns null.
            in.close();
        }
    }
}
