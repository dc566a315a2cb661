/*
 * Builds the Apache SSLSocketFactory used for HTTPS. With no asset name (null or empty), it
 * returns the library's default factory. Otherwise it reads one X.509 certificate from the app's
 * assets, puts it alone into an empty key store, and builds a factory on that store.
 */
package com.sina.engine.base.net.ssl;

import android.content.Context;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

/**
 * HTTPS sockets for the default fetcher: trusting only the X.509 certificate in the named app
 * asset when one is configured, else the system's trusted authorities.
 */
public class SslSocketFactoryProvider {

    public static SSLSocketFactory getSocketFactory(Context context, String certificateAsset) {
        if (certificateAsset == null || certificateAsset.length() == 0) {
            return SSLSocketFactory.getSocketFactory();
        }
        try {
            InputStream in = context.getAssets().open(certificateAsset);
            Certificate certificate;
            try {
                // The stream is closed in finally, even when the certificate cannot be parsed.
                certificate = CertificateFactory.getInstance("X.509").generateCertificate(in);
            } finally {
                in.close();
            }
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream and password makes an empty store, so the asset's
            // certificate becomes its only entry.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("server", certificate);
            return new SSLSocketFactory(keyStore);
        } catch (Exception e) {
            // Any failure (missing asset, bad certificate or key store error) is rethrown
            // unchecked with the asset name, so no factory is returned.
            throw new IllegalStateException("cannot load certificate " + certificateAsset, e);
        }
    }
}
