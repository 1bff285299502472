package com.sap.mobile.lib.request;

import com.sap.mobile.lib.configuration.IPreferences;
import com.sap.mobile.lib.configuration.PreferencesException;
import com.sap.mobile.lib.supportability.ILogger;
import com.sap.smd.e2e.trace.bustrans.BusTransXmlWriter;

import java.net.URI;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Sends one HTTP(S) request with Apache HttpClient; the request-generation twin of
 * {@link com.sap.mobile.lib.sdmconnectivity.ConnectionFactory}. Headers set here stay until clearHeaders();
 * the route of the server adds its headers and cookies, and takes the cookies of the answer. Basic
 * credentials of the connectivity parameters are sent preemptively; HTTPS goes through
 * {@link InternalTlsSocketFactory}.
 */
class ConnectionFactory {
	private static final String TAG = "Connectivity";

	private final Hashtable<String, String> requestHeaders = new Hashtable<String, String>();
	private int requestMethod = -1;
	private final ILogger mLogger;
	private final IRequestManager mRequestManager;
	private final IPreferences mPreferences;
	private DefaultHttpClient mHttpClient;

	ConnectionFactory(ILogger logger, IRequestManager requestManager, IPreferences preferences) {
		this.mLogger = logger;
		this.mRequestManager = requestManager;
		this.mPreferences = preferences;
	}

	void setConnectionHeader(String name, String value) {
		if (name != null && value != null) {
			requestHeaders.put(name, value);
		}
	}

	Map<String, String> getConnectionHeaders() {
		return new HashMap<String, String>(requestHeaders);
	}

	void clearHeaders() {
		requestHeaders.clear();
	}

	/** 1 GET, 2 POST, 3 PUT, 4 DELETE, 5 PATCH. */
	void setRequestMethod(int method) {
		this.requestMethod = method;
	}

	private int timeout(String key) {
		try {
			return mPreferences.getIntPreference(key);
		} catch (PreferencesException e) {
			return 0;
		}
	}

	private DefaultHttpClient getHttpClient(URI uri) throws Exception {
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, timeout("CONNECTIVITY_CONNECTION_TIMEOUT"));
		HttpConnectionParams.setSoTimeout(params, timeout("CONNECTIVITY_SOCKET_CONNECTION_TIMEOUT"));
		HttpProtocolParams.setUseExpectContinue(params, false);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		IConnectivityParameters cp = mRequestManager.getConnectivityParameters();
		if (cp != null && !cp.isAutoRedirectEnabled()) {
			HttpClientParams.setRedirecting(params, false);
		}
		DefaultHttpClient client = new DefaultHttpClient(params);
		if ("https".equalsIgnoreCase(uri.getScheme())) {
			int port = uri.getPort() == -1 ? 443 : uri.getPort();
			client.getConnectionManager().getSchemeRegistry()
					.register(new Scheme("https", new InternalTlsSocketFactory(mRequestManager), port));
		}
		return client;
	}

	HttpResponse makeRequest(String targetUri, byte[] content) throws Exception {
		HttpRequestBase request;
		switch (requestMethod) {
		case 1:
			request = new HttpGet(targetUri);
			break;
		case 2:
			request = new HttpPost(targetUri);
			break;
		case 3:
			request = new HttpPut(targetUri);
			break;
		case 4:
			request = new HttpDelete(targetUri);
			break;
		case 5:
			request = new HttpEntityEnclosingRequestBase() {
				@Override
				public String getMethod() {
					return "PATCH";
				}
			};
			request.setURI(URI.create(targetUri));
			break;
		default:
			mLogger.e(TAG, "Unknown method: " + requestMethod);
			throw new HttpException("Unknown method: " + requestMethod);
		}
		if (request instanceof HttpEntityEnclosingRequestBase && content != null) {
			((HttpEntityEnclosingRequestBase) request).setEntity(new ByteArrayEntity(content));
		}
		for (Map.Entry<String, String> e : requestHeaders.entrySet()) {
			request.addHeader(e.getKey(), e.getValue());
		}
		IConnectivityParameters cp = mRequestManager.getConnectivityParameters();
		if (cp != null && cp.getUserName() != null && cp.getUserName().length() > 0 && cp.getUserPassword() != null
				&& !request.containsHeader("Authorization")) {
			byte[] credentials = (cp.getUserName() + ":" + cp.getUserPassword()).getBytes("UTF-8");
			request.addHeader("Authorization", "Basic " + android.util.Base64.encodeToString(credentials, android.util.Base64.NO_WRAP));
		}
		DefaultHttpClient client = getHttpClient(request.getURI());
		close();
		mHttpClient = client;
		RouteManager.addHeaders(request, client);
		long firstByteSent = System.currentTimeMillis();
		HttpResponse response = client.execute(request);
		long lastByteReceived = System.currentTimeMillis();
		if (BusTransXmlWriter.getInstance().isBusinessTransactionTracingStarted()) {
			response.addHeader("BTXW_firstByteSent", String.valueOf(firstByteSent));
			response.addHeader("BTXW_lastByteReceived", String.valueOf(lastByteReceived));
		}
		if (!client.getCookieStore().getCookies().isEmpty()) {
			RouteManager.getRoute(targetUri).storeCookie(client.getCookieStore().getCookies());
		}
		return response;
	}

	void close() {
		if (mHttpClient != null) {
			// a response still handed to a listener keeps its connection until it has been read
			mHttpClient.getConnectionManager().closeIdleConnections(0, TimeUnit.MILLISECONDS);
			mHttpClient = null;
		}
	}
}
