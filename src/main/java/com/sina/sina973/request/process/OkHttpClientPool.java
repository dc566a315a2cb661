/*
 * Hands out OkHttpClient instances cached per timeout in seconds, from a lazily created singleton
 * using double-checked locking. On a cache miss, getClient calls createClient, which builds a
 * client with equal read, write and connect timeouts, a conditional socket factory and a hostname
 * verifier that delegates to the platform default.
 */
package com.sina.sina973.request.process;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

public class OkHttpClientPool {

    private Map<Integer,OkHttpClient> clientMap = new ConcurrentHashMap<>();
    private OkHttpClientPool() {
    }

    /**
     * Declared volatile so the double-checked lookup in getInstance sees a fully built pool.
     */
    private static volatile OkHttpClientPool instance;


    public static OkHttpClientPool getInstance() {
        if (instance == null) {
            synchronized (OkHttpClientPool.class) {
                if (instance == null) {
                    instance = new OkHttpClientPool();
                }
            }
        }
        return instance;
    }

    private OkHttpClient createClient(int timeout) {
        int tempTimeout = timeout;
        // Zero or negative timeouts fall back to 10 seconds; for example, createClient(0) and
        // createClient(-5) both build 10-second clients.
        if (timeout <= 0) {
            tempTimeout = 10;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(tempTimeout, TimeUnit.SECONDS);
        builder.writeTimeout(tempTimeout, TimeUnit.SECONDS);
        builder.connectTimeout(tempTimeout, TimeUnit.SECONDS);
        // Below API 29 the socket factory from SslConfig is installed; from 29 onward the builder
        // default is kept.
        if (android.os.Build.VERSION.SDK_INT < 29) {
            builder.sslSocketFactory(SslConfig.getSslSocketFactory());
        }
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });
        return builder.build();
    }


    public OkHttpClient getClient(int timeout) {
        // The lock makes the check-then-create step atomic, so each key gets one client. The key
        // is the raw argument, so getClient(0) and getClient(-1) cache two separate 10-second
        // clients.
        synchronized(clientMap) {
            if(clientMap.containsKey(timeout)) {
                return clientMap.get(timeout);
            }
            OkHttpClient value = createClient(timeout);
            clientMap.put(timeout,value);
            return value;
        }
    }
}
