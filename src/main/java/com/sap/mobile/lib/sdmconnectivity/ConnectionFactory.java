package com.sap.mobile.lib.sdmconnectivity;

import android.os.Build;

import com.sap.mobile.lib.sdmconfiguration.ISDMPreferenceChangeListener;
import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferencesException;
import com.sap.mobile.lib.supportability.ISDMLogger;
import com.sap.smd.e2e.trace.bustrans.BusTransXmlWriter;

import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

/**
* This class has been deprecated.
*
*/

@Deprecated
public class ConnectionFactory implements ISDMPreferenceChangeListener {
	private final Hashtable<String, String> request_headers = new Hashtable<String, String>();
	private int requestMethod = -1;
	private DefaultHttpClient mHttpClient;

	private static final String TAG = "SDMConnectivity";

	private String mProxyHost = "";
	private int mProxyPort = 0;
	private static String  BypassProxy="bypass";

	private ISDMPreferences mPreferences = null;

	private static ISDMRequestManager mRequestManager;
	private static ISDMLogger mLogger;

	/**
	 * Constructor
	 *
	 * @param logger
	 *            The logger that ConnectionFactory should log messages to.
	 */
	public ConnectionFactory(ISDMLogger logger,
			ISDMRequestManager requestManager, ISDMPreferences preferences) {
		if (logger == null) {
			throw new IllegalArgumentException(
					"Argument 'logger' must not be null.");
		}

		if (requestManager == null) {
			throw new IllegalArgumentException(
					"Argument 'requestManager' must not be null.");
		}

		mLogger = logger;
		mRequestManager = requestManager;

		mPreferences = preferences;
		if (preferences == null) {
			throw new IllegalArgumentException(
					"Argument 'preferences' must not be null.");
		}

		mPreferences.registerPreferenceChangeListener(
				"SDM_CONNECTIVITY_PROXY_HOST", this);
		mPreferences.registerPreferenceChangeListener(
				"SDM_CONNECTIVITY_PROXY_PORT", this);
		mPreferences.registerPreferenceChangeListener(
				"SDM_LOG_LEVEL", this);

		try {
			// We may retrieve a null value, but we will deal with it.
			mProxyHost = mPreferences
					.getStringPreference("SDM_CONNECTIVITY_PROXY_HOST");
			mProxyPort = mPreferences
					.getIntPreference("SDM_CONNECTIVITY_PROXY_PORT");
		    BypassProxy = mPreferences
		    		.getStringPreference("BYPASS_PROXY");
			
		} catch (SDMPreferencesException spe) {
			mLogger.e(TAG, "SDMPreferences error!", spe);
		} catch (Exception e) {
			mLogger.wtf(TAG, "Error regarding getting preferences!", e);
		}

	}

	/**
	 * Sets a header for all the HTTP/HTTPS requests.
	 *
	 * Please note that headers set with this method will be set for all
	 * subsequent requests. So, if you wish to add another custom header to a
	 * single request, you must clear the others with clearHeaders, remember to
	 * call clearHeaders after you receive a response.
	 *
	 * @param name
	 *            The name of the header to be set.
	 * @param value
	 *            The value of the header to be set.
	 */
	public void setConnectionHeader(String name, String value) {
		// Do not allow null names as keys for the hashtable.
		if (name == null) {
			return;
		}

		request_headers.put(name, value);
	}

	/**
	 * Clears header list. You must call this when you have finished with a
	 * request before you make another one.
	 */
	public void clearHeaders() {
		request_headers.clear();
	}

	/**
	 * Creates a new DefaultHttpClient.
	 *
	 * @param uri
	 *            The URI the request will be made to. Its scheme selects
	 *            HTTP or HTTPS and its port, if any, is used for the
	 *            connection.
	 * @return The DefaultHttpClient that was created.
	 */
	public static DefaultHttpClient getHttpClient(String uri) {
		
		if (uri == null) {
			return null;
		}

		long t1 = 0;
		if (mLogger.getLogLevel() <= 1) {
			t1 = System.currentTimeMillis();
		}

		// Set up the logger for local use.
		ISDMLogger lg = ((SDMRequestManager) mRequestManager).getLogger();

		// Cache parameters in a local variable.
		ISDMConnectivitiyParameters cp = mRequestManager
				.getConnectivityParameters();

		BasicHttpParams params = new BasicHttpParams();
		final SDMPreferences preferences = (SDMPreferences) (((SDMRequestManager) mRequestManager).getPreferences());

		// Set up the connection and socket timeouts.
		try {
			int connTimeout = preferences
					.getIntPreference("SDM_CONNECTIVITY_CONNECTION_TIMEOUT");
			HttpConnectionParams.setConnectionTimeout(params, connTimeout);

			int socketTimeout = preferences
					.getIntPreference("SDM_CONNECTIVITY_SOCKET_CONNECTION_TIMEOUT");
			HttpConnectionParams.setSoTimeout(params, socketTimeout);
		} catch (SDMPreferencesException spe) {
			mLogger.e(TAG, "Error getting timeout preferences", spe);
		}

		// Turn off the use of 100 expect continue
		HttpProtocolParams.setUseExpectContinue(params, false);

		// Set the charset
		HttpProtocolParams.setHttpElementCharset(params, "ISO-8859-1");

		// Set the protocol version, use HTTP 1.1
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

		// Set the user agent
		HttpProtocolParams.setUserAgent(params,
				System.getProperty("http.agent"));

		if (!cp.isAutoRedirectEnabled()) {
			// User decided that they do not want to auto follow redirects.
			HttpClientParams.setRedirecting(params, false);
		}

		DefaultHttpClient client = new DefaultHttpClient(params);

		// Determine the protocol and the port being used.
		ConnectionProtocolEnum ceProtocol = null;
        if (uri.startsWith("https"))
		{
			ceProtocol = ConnectionProtocolEnum.HTTPS;
		}
		else
		{
			ceProtocol = ConnectionProtocolEnum.HTTP;
		}
		String port = "";
		int portN = 0;	
		try{
			port = uri.substring(uri.indexOf(":", 9) + 1,uri.indexOf("/", uri.indexOf(":", 9) + 1));
		}catch(IndexOutOfBoundsException e)
		{
			// No explicit port in the URI.
		}
		
		if(!"".equals(port)){
			try
			{
				portN = new Integer(port);
			}
			catch (NumberFormatException e)
			{
				portN = 0;
			}
		}
		if(portN == 0){
				// Fall back to the configured port for the protocol.
				try {
					portN = (ceProtocol == ConnectionProtocolEnum.HTTPS ? ((SDMRequestManager) mRequestManager)
							.getPreferences().getIntPreference(
									"SDM_CONNECTIVITY_HTTPS_PORT")
							: ((SDMRequestManager) mRequestManager)
									.getPreferences().getIntPreference(
											"SDM_CONNECTIVITY_HTTP_PORT"));
				} catch (SDMPreferencesException e) {
					lg.wtf(
							TAG,
							(ceProtocol == ConnectionProtocolEnum.HTTPS ? 443
									: 80)
									+ " should always be an Integer value", e);
					portN = (ceProtocol == ConnectionProtocolEnum.HTTPS ? 443
							: 80);
				}

		}
		
		
		if (ceProtocol == ConnectionProtocolEnum.HTTPS) {
			mLogger.d(TAG, "HTTPS protocol.");

			// Register the SAP socket factory if trust managers or a trust
			// listener are provided, or on API level 14 and above.
			try {
				if ((((SDMRequestManager) mRequestManager)
						.getConnectivityParameters().getTrustManagers() != null)
						|| (HttpsTrustManager.s_oAppListener != null)
						|| (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
					mLogger.i(
							TAG,
							"Initializing socket factory, server certificate not provided in the application");

					@SuppressWarnings("deprecation")
					TrustSAPSSLSocketFactory factory = new TrustSAPSSLSocketFactory(
							null, null, mRequestManager);

					Scheme sch = new Scheme(ceProtocol.toString(), factory,
							portN);
					client.getConnectionManager()
							.getSchemeRegistry().register(sch);
				}
			} catch (Exception se) {
				mLogger.e(TAG, "SAPSSLSocketFactory error", se);
				return null;
			}
			if ((cp.getUserName() != null) && (cp.getUserPassword() != null)) {
				client.getCredentialsProvider()
						.setCredentials(
								new AuthScope(android.net.Uri.parse(uri).getHost(), AuthScope.ANY_PORT),
								new UsernamePasswordCredentials(cp.getUserName(), cp.getUserPassword()));
			}
		}

		// Set up HTTP pre-emptive authentication
		HttpRequestInterceptor preemptiveAuth = new HttpRequestInterceptor() {
			@Override
			public void process(final HttpRequest request,
					final HttpContext context) throws HttpException, IOException {
				AuthState authState = (AuthState) context
						.getAttribute("http.auth.target-scope");
				CredentialsProvider credsProvider = (CredentialsProvider) context
						.getAttribute("http.auth.credentials-provider");
				HttpHost targetHost = (HttpHost) context
						.getAttribute("http.target_host");

				// If not auth scheme has been initialized yet
				if (authState.getAuthScheme() == null) {
					AuthScope authScope = new AuthScope(
							targetHost.getHostName(), targetHost.getPort());
					// Obtain credentials matching the target host
					Credentials creds = credsProvider
							.getCredentials(authScope);
					// If found, generate BasicScheme preemptively
					if (creds != null) {
						authState.setAuthScheme(new BasicScheme());
						authState.setCredentials(creds);
					}
				}
			}

		};

		client.addRequestInterceptor(preemptiveAuth, 0);

		if (mLogger.getLogLevel() <= 1) {
			t1 = System.currentTimeMillis() - t1;
			mLogger.p(TAG, "ConnectionFactory.getHttpClient() was done in "
					+ t1 + "ms");
		}

		return client;
	}

	/**
	 * Makes a HTTP/HTTPS request to the specified URI. You should set headers
	 * using setConnectionHeader before using this method.
	 *
	 * @param targetUri
	 *            The targetUri to make the request to.
	 * @param content
	 *            The request body, used for POST and PUT.
	 * @return The HttpResponse that resulted in the targetUri to the specified
	 *         uri.
	 * @throws Exception if error
	 */
	public HttpResponse makeRequest(String targetUri, byte[] content)
			throws Exception {
		if (targetUri == null) {
			return null;
		}

		long t1 = 0;
		if (mLogger.getLogLevel() <= 1) {
			t1 = System.currentTimeMillis();
		}

		HttpUriRequest request;
		switch (this.requestMethod) {
		case 1:
			request = new HttpGet(targetUri);
			break;
		case 2:
			request = new HttpPost(targetUri);
			((HttpPost) request).setEntity(new ByteArrayEntity(content == null ? new byte[0] : content));
			break;
		case 3:
			request = new HttpPut(targetUri);
			((HttpPut) request).setEntity(new ByteArrayEntity(content == null ? new byte[0] : content));
			break;
		case 4:
			request = new HttpDelete(targetUri);
			break;
		default:
			mLogger.e(TAG, "Unknown method: " + requestMethod);
			throw new HttpException("Unknown method: " + requestMethod);

		}

		synchronized (request) {

			boolean bRequestWithHeaderSet = false;
			for (Map.Entry<String, String> e : request_headers.entrySet()) {
									
				bRequestWithHeaderSet |= e.getKey().equals("X-Request-With");
				request.addHeader(e.getKey(), e.getValue());
				
			}

			// If we're in POST or PUT and have no X-Request-With header
			// automatically add one.
			if ((requestMethod == 2 || requestMethod == 3))
			{
				if(!bRequestWithHeaderSet)
				{
					mLogger.d(TAG,	"Automatically adding HTTP header 'X-Request-With:X'");
					request.addHeader("X-Request-With", "X");
				}
			}

			// Set up all the settings that we need to make the request.
			DefaultHttpClient client = getHttpClient(targetUri);
			if (client == null) {
				throw new HttpException("Could not create HTTP client");
			}
			close();
			mHttpClient = client;

			
			URL url = new URL(targetUri);

			// If a proxy settings has been set, inject it into the request
			// parameters.
			if (mProxyHost != null && !mProxyHost.equals("")
					&& mProxyPort != 0) {
				if(BypassProxy == null || !BypassProxy.contains(url.getHost())){
					mLogger.d(TAG, "Setting proxy to '" + mProxyHost + ":"
							+ mProxyPort + "'");
	
					HttpHost proxy = new HttpHost(mProxyHost, mProxyPort);
					client.getParams().setParameter(
							"http.route.default-proxy", proxy);
				}
			}

			RouteManager.addHeaders(request, client);
			long firstByteSent = System.currentTimeMillis();
			// Make the request and return the result.
			HttpResponse response = client.execute(request);
			long lastByteReceived = System.currentTimeMillis();
			// add the timing headers to the response for transaction tracing
			if (BusTransXmlWriter.getInstance().isBusinessTransactionTracingStarted()) {
				response.addHeader("BTXW_firstByteSent",
						Long.toString(firstByteSent));
				response.addHeader("BTXW_lastByteReceived",
						Long.toString(lastByteReceived));
			}
			if (mLogger.getLogLevel() <= 1) {
				t1 = System.currentTimeMillis() - t1;
				mLogger.p(TAG, "ConnectionFactory.makeRequest() was done in "
						+ t1 + "ms");
			}

			List<org.apache.http.cookie.Cookie> c = client.getCookieStore().getCookies();
			RouteManager.getRoute(SDMBaseRequest.HostURL).storeCookie(c);
			
			return response;
		}
	}

	/**
	 * Specify the method of the request to make. NOTE: Must be either 1 (GET),
	 * 2 (POST), 3 (PUT) or 4 (DELETE).
	 *
	 * @param method
	 *            The request method that should be used. See above.
	 */
	public void setRequestMethod(int method) {
		this.requestMethod = method;
	}

	/**
	 * Called when a preference is changed.
	 *
	 * @param changedPreferenceKey
	 *            The key of the ISDMPreferences instance that had its value
	 *            changed which resulted in the notification of this event.
	 * @param newValue
	 *            The node of the preference changed. May be of type
	 *            <code>Integer</code>, <code>java.lang.String</code> or
	 *            <code>Boolean</code>.
	 */
	public void onPreferenceChanged(String changedPreferenceKey, Object newValue) {
		if (changedPreferenceKey == null || newValue == null) {
			return;
		}

		mLogger.d(TAG, "Got preference change notification: '"
				+ changedPreferenceKey + "' to value '" + newValue + "'");

		if ("SDM_CONNECTIVITY_PROXY_HOST".equals(changedPreferenceKey)) {
			mProxyHost = (String) newValue;
		} else if ("SDM_CONNECTIVITY_PROXY_PORT"
				.equals(changedPreferenceKey)) {
			mProxyPort = (Integer) newValue;
		}
	}

	public void close() {
		if (mHttpClient != null) {
			// a response still being read keeps its connection until it has been read
			mHttpClient.getConnectionManager().closeIdleConnections(0, TimeUnit.MILLISECONDS);
			mHttpClient = null;
		}
	}

}
