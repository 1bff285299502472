/*
 * Performs blocking HTTP GET and POST requests and reassembles HTTP responses that arrive as byte
 * chunks. doGet and doPost share doRequest, which opens a connection through getUrlConnection and
 * writes a body only for POST. It returns the response lines joined without line breaks, or an
 * empty string when no connection could be made. dataParser keeps its progress in static fields
 * that getInstance resets, so getInstance must be called before the first chunk of each response
 * and never between its chunks.
 */
package cn.rongcloud.rtc.engine.binstack.http;

import cn.rongcloud.rtc.engine.binstack.util.FinLog;
import cn.rongcloud.rtc.engine.binstack.util.RongRTCUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class RongRTCHttpClient {
    public static RongRTCHttpClient instance = null;
    public static final String POST = "POST";
    public static final String GET = "GET";
    private static final String CONTENT_LENGTH = "Content-Length";

    private String result = "";
    private String TAG = "RongRTCHttpClient";

    /**
     * Body length taken from the Content-Length header; it stays 0 until a header chunk is parsed.
     */
    private static long content_legth = 0;
    /**
     * Body bytes counted so far, measured on the raw chunk text including line breaks.
     */
    private static long sum = 0;
    private static StringBuffer data;
    private static boolean headerInfo = false;
    /**
     * Header text that arrived without its terminating blank line; it is prefixed to the next
     * chunk.
     */
    private static String pendingHeader = null;

    private RongRTCHttpClient() {
    }

    public static synchronized RongRTCHttpClient getInstance() {
        if (instance == null) {
            instance = new RongRTCHttpClient();
        }
        // Resetting here discards any response dataParser was partway through assembling.
        content_legth = 0;
        sum = 0;
        data = new StringBuffer();
        headerInfo = false;
        pendingHeader = null;
        return instance;
    }

    public String doGet(String urlStr) {
        return doRequest(GET, urlStr, "");
    }

    public String doPost(String urlStr, String message) {
        return doRequest(POST, urlStr, message);
    }

    private String doRequest(String method, String urlStr, String message) {
        FinLog.i(TAG, "Do request: " + method + " : " + urlStr);
        HttpURLConnection urlConnection = null;
        String result = "";
        try {
            urlConnection = getUrlConnection(urlStr);
            if (null != urlConnection) {
                urlConnection.setRequestMethod(method);
                if (method.equals(POST)) {
                    urlConnection.setDoOutput(true);
                }
                urlConnection.setDoInput(true);
                // Connect and read each time out after 5 seconds; the exception is caught below
                // and whatever text was read by then is returned.
                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(5000);
                urlConnection.setRequestProperty("Charset", "UTF-8");
                urlConnection.connect();
                if (method.equals(POST)) {
                    PrintWriter printWriter = null;
                    printWriter = new PrintWriter(urlConnection.getOutputStream());
                    printWriter.write(message);
                    printWriter.flush();
                    printWriter.close();
                }
                InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());
                BufferedReader buffer = new BufferedReader(in);
                String inputLine = null;
                // readLine strips line terminators, so lines are concatenated with no separator.
                while ((inputLine = buffer.readLine()) != null) {
                    result += inputLine;
                }
                in.close();
                FinLog.i(TAG, "result: " + result);
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != urlConnection) {
                urlConnection.disconnect();
            }
        }
        return result;
    }

    private HttpURLConnection getUrlConnection(String urlStr) {
        try {
            URL url = new URL(urlStr);
            // The scheme check is case-sensitive; a malformed URL yields null, which doRequest
            // turns into an empty result.
            if (urlStr.startsWith("https")) {
                return (HttpsURLConnection) url.openConnection();
            } else {
                return (HttpURLConnection) url.openConnection();
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void dataParser(byte[] response, Exception exception, QuicHttpCallback callBack) {
        // A null chunk returns without invoking the callback, even when an exception is passed.
        if (response == null) {
            return;
        }
        try {
            String tmp = RongRTCUtils.byteArrayToStr(response);
            if (pendingHeader != null) {
                tmp = pendingHeader + tmp;
                pendingHeader = null;
            }
            String[] strArray;

            if (tmp.indexOf(CONTENT_LENGTH) != -1) {
                // Headers without the blank line yet are held and joined to the next chunk.
                if (tmp.indexOf("\r\n\r\n") == -1) {
                    pendingHeader = tmp;
                    return;
                }
                // Only bytes after the blank line count toward the body, e.g. "HTTP/1.1 200
                // OK\r\nContent-Length: 5\r\n\r\nab" gives sum 2.
                sum = tmp.substring(tmp.indexOf("\r\n\r\n") + 4, tmp.length()).getBytes().length;
            } else {
                sum = sum + tmp.getBytes().length;
            }
            // Splitting on \n and re-joining drops the line feeds but keeps carriage returns in
            // the stored text.
            strArray = tmp.split("\n");

            if (tmp.indexOf(CONTENT_LENGTH) != -1) {
                headerInfo = true;
                StringBuffer msg = new StringBuffer();

                for (int i = 0, count = strArray.length; i < count; i++) {
                    String temp = strArray[i];
                    // A line holding only "\r" is the blank line that ends the headers, and every
                    // later line is body.
                    if (temp.equals("\r")) {
                        for (int j = i + 1; j < count; j++) {
                            msg.append(strArray[j]);
                        }
                        data.append(msg.toString());
                        break;
                    }
                    if (temp.indexOf(CONTENT_LENGTH) != -1) {
                        // Skipping the name plus one character assumes the exact-case name begins
                        // the line; in the example " 5\r" trims to 5.
                        temp = temp.substring(CONTENT_LENGTH.length() + 1).trim();
                        content_legth = Long.valueOf(temp);
                    }
                }
            } else {
                StringBuffer msg = new StringBuffer();
                for (int i = 0; i < strArray.length; i++) {
                    msg.append(strArray[i]);
                }
                data.append(msg.toString());
            }
            // With no Content-Length seen, the callback fires on every chunk with all text so far.
            // Otherwise it fires only when sum exactly equals the length, e.g. a later chunk "cde"
            // brings sum to 5 and delivers "abcde".
            if (!headerInfo && content_legth == 0) {
                callBack.onResponseReceived(data.toString(), exception);
            } else if (content_legth == sum) {
                callBack.onResponseReceived(data.toString(), exception);
            }

        } catch (Exception e) {
            // A parse failure, such as a non-numeric length, reports an empty string with the
            // caught exception.
            e.printStackTrace();
            callBack.onResponseReceived("", e);
        }
    }
}
