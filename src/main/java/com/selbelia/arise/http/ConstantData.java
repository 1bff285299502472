/*
 * Mutable global settings: debug flag, server base URL and social API path prefix.
 */
package com.selbelia.arise.http;

public class ConstantData {
    public static boolean isDebug = false;
    public static String JAVA_SERVER_URL = "https://prod.live-server.example";
    public static String JAVA_URL_SOCIAL = "/api/";
}
