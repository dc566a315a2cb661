/*
 * Fetches a URL with a blocking GET and returns the body decoded as UTF-8, or null when the status
 * is not 200 or any I/O step fails.
 */
package app.image;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A blocking GET of a text answer (used off the UI thread).
 */
public class HttpUtils {

    /** The body of the answer, or null when the request failed. */
    public static String get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and each read give up after 15 seconds; the timeout is an IOException, so
            // the caller gets null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } catch (IOException e) {
            // A malformed address, a timeout and a dropped connection all end here, because
            // MalformedURLException and SocketTimeoutException are IOExceptions.
            return null;
        } finally {
            // Runs on every exit, including the early null return, so the connection is always
            // released.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
