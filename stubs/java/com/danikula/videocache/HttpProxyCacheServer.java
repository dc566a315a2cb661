/* Replacement for AndroidVideoCache (com.danikula.videocache), which no registry serves: written from the app's callers, only the members they use. */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A local HTTP proxy for media URLs. The player is given a URL on 127.0.0.1; the proxy fetches the
 * remote file, passes it on while writing it to the cache folder, and serves later requests for
 * the same URL from the cached file. The folder is kept within the file count and size limits,
 * oldest files going first.
 */
public class HttpProxyCacheServer {
    private final Config config;
    private final ServerSocket serverSocket;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    private HttpProxyCacheServer(Config config) {
        this.config = config;
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("Error starting local proxy server", e);
        }
        Thread accept = new Thread(this::acceptLoop, "video-cache-proxy");
        accept.setDaemon(true);
        accept.start();
    }

    /** The cached file's URI when the whole file is cached, else the proxy's URL for it. */
    public String getProxyUrl(String url) {
        File cached = cacheFile(url);
        if (cached.exists()) {
            cached.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(cached).toString();
        }
        try {
            return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            return url;
        }
    }

    private File cacheFile(String url) {
        return new File(config.cacheRoot, config.fileNameGenerator.generate(url));
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                pool.execute(() -> serve(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            String requestLine = reader.readLine();
            if (requestLine == null) {
                return;
            }
            String[] parts = requestLine.split(" ");
            String url = URLDecoder.decode(parts.length > 1 ? parts[1].substring(1) : "", "UTF-8");
            OutputStream out = s.getOutputStream();
            File file = cacheFile(url);
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    writeHeaders(out, file.length(), null);
                    copy(in, out, null);
                }
                return;
            }
            // Each request opens its own connection to the source and writes its own temporary
            // file, whereas the library shares one download per URL among its clients and can
            // serve a file that is only partly cached.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                long length = connection.getContentLengthLong();
                writeHeaders(out, length, connection.getContentType());
                File temp = new File(file.getPath() + ".download");
                config.cacheRoot.mkdirs();
                long copied;
                try (OutputStream cache = new FileOutputStream(temp)) {
                    copied = copy(in, out, cache);
                }
                if ((length < 0 || copied == length) && temp.renameTo(file)) {
                    trim();
                } else {
                    temp.delete();
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // the player closed the connection or the source failed; the next request starts over
        }
    }

    /**
     * Always answers 200 with the whole body and ignores any Range header, whereas the library
     * answers ranged requests with 206 Partial Content.
     */
    private static void writeHeaders(OutputStream out, long length, String mime) throws IOException {
        StringBuilder sb = new StringBuilder("HTTP/1.1 200 OK\r\n");
        if (mime != null) {
            sb.append("Content-Type: ").append(mime).append("\r\n");
        }
        if (length >= 0) {
            sb.append("Content-Length: ").append(length).append("\r\n");
        }
        sb.append("Connection: close\r\n\r\n");
        out.write(sb.toString().getBytes("UTF-8"));
    }

    private static long copy(InputStream in, OutputStream out, OutputStream cache) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            if (cache != null) {
                cache.write(buffer, 0, n);
            }
            out.write(buffer, 0, n);
            total += n;
        }
        out.flush();
        return total;
    }

    private synchronized void trim() {
        File[] files = config.cacheRoot.listFiles(f -> f.isFile() && !f.getName().endsWith(".download"));
        if (files == null) {
            return;
        }
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        int count = files.length;
        for (File f : files) {
            if (count <= config.maxCount && size <= config.maxSize) {
                break;
            }
            size -= f.length();
            count--;
            f.delete();
        }
    }

    private static final class Config {
        File cacheRoot;
        FileNameGenerator fileNameGenerator;
        long maxSize = 512L * 1024 * 1024;
        int maxCount = Integer.MAX_VALUE;
    }

    public static final class Builder {
        private final Config config = new Config();

        public Builder(Context context) {
            config.cacheRoot = new File(context.getCacheDir(), "video-cache");
            // Names cache files by the bare MD5 of the URL, whereas the library's default
            // generator also keeps the URL's file extension.
            config.fileNameGenerator = ProxyCacheUtils::computeMD5;
        }

        public Builder cacheDirectory(File file) {
            config.cacheRoot = file;
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator generator) {
            config.fileNameGenerator = generator;
            return this;
        }

        public Builder maxCacheFilesCount(int count) {
            config.maxCount = count;
            return this;
        }

        public Builder maxCacheSize(long bytes) {
            config.maxSize = bytes;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(config);
        }
    }
}
