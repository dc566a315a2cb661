/*
 * Holds the server base URL, read from a JVM system property when it is set and otherwise from the
 * fixed default.
 */
package com.evrefen.paylib.net;

/**
 * @describe 请求路径
 */

public class ServerUrls {

    public static final String BASE_URL = System.getProperty("sina973.server", "https://v3.pay-api.example/");

}
