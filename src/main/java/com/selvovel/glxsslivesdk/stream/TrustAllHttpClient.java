/*
 * Sends a string body to a URL through HttpURLConnection and returns the response body as one
 * string, using a shared, lazily created instance. post calls request, which gets a connection
 * from openConnection, writes the body and reads the reply line by line; any failure returns
 * whatever was read so far, often an empty string.
 */
package com.selvovel.glxsslivesdk.stream;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class TrustAllHttpClient {
  public static TrustAllHttpClient instance;
  private static String TAG = "RongRTCHttpClient";
  private static boolean busy;
  private static long lastRequestTime;
  private static long totalBytes;
  private static StringBuffer buffer;
  private String baseUrl = "";

  private TrustAllHttpClient() {
  }

  /**
   * Synchronized lazy creation; every call, not just the first, also resets the shared static
   * counters, buffer and busy flag.
   */
  public synchronized static TrustAllHttpClient getInstance() {
    if (instance == null) {
      instance = new TrustAllHttpClient();
    }

    lastRequestTime = 0;
    totalBytes = 0;
    buffer = new StringBuffer();
    busy = false;

    return instance;
  }

  public String post(String url, String data) {
    return request("POST", url, data);
  }

  private String request(String method, String url, String data) {
    String line = "";
    String result = "";

    HttpURLConnection conn = null;
    try {
      // openConnection returns null for an invalid URL, and this method then returns an empty
      // string.
      conn = openConnection(url.toString());
      if (null == conn) {
        return result;
      }
      conn.setRequestMethod(method);
      if (method.equals("POST"))
        conn.setDoOutput(true);
      conn.setDoInput(true);
      // Waits up to 10 s to connect and 5 s for each read.
      conn.setConnectTimeout(10 * 1000);
      conn.setReadTimeout(5 * 1000);

      conn.setRequestProperty("Charset", "UTF-8");
      conn.connect();
      // The body is written after connect using the platform default charset; the Charset header
      // does not change that encoding.
      if (method.equals("POST")) {
        PrintWriter printWriter = new PrintWriter(conn.getOutputStream());
        printWriter.write(data);
        printWriter.flush();
        printWriter.close();
      }

      InputStreamReader reader = new InputStreamReader(conn.getInputStream());

      BufferedReader bufReader = new BufferedReader(reader);

      // Lines are joined without their line breaks, so a reply of "a\nb" comes back as "ab".
      while ((line = bufReader.readLine()) != null)
        result += line;
      reader.close();
    } catch (Exception x) {
    } finally {
      // Disconnects in every case; exceptions are swallowed, so callers cannot tell a failed
      // request from an empty reply.
      if (conn != null) conn.disconnect();
    }

    return result;
  }

  private HttpURLConnection openConnection(String urlString) {
    HttpURLConnection conn = null;
    try {
      URL url = new URL(urlString);

      // URLs that start with https get an HttpsURLConnection; no extra settings are made on it.
      if (urlString.startsWith("https")) {
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        conn = connection;

      } else {
        conn = (HttpURLConnection) url.openConnection();
      }
    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return conn;
  }

}
