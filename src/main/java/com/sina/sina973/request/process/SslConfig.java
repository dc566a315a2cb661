package com.sina.sina973.request.process;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * The TLS socket factory that HTTPS clients install below API 29: a TLS 1.2 context with the
 * platform's default key and trust managers.
 */
public class SslConfig {
    private static SSLSocketFactory sslSocketFactory;

    public static SSLSocketFactory createSslSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLSv1.2");
            context.init(null, null, null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** @return one factory shared by all callers */
    public static synchronized SSLSocketFactory getSslSocketFactory() {
        if (sslSocketFactory == null) {
            sslSocketFactory = createSslSocketFactory();
        }
        return sslSocketFactory;
    }
}
