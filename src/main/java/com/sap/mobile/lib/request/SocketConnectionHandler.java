/*
 * Runs a worker thread that takes requests from a request manager's queue, sends each through a
 * ConnectionFactory, and reports results to the request's listener. run() polls the queue and
 * drains it; makeHttpRequest checks the current request (mRequest) and rewrites its URL, then
 * calls performRequest, follows at most one 307 redirect and handles 401 and 407 challenges.
 * performRequest sets the headers, optionally records an end-to-end trace, wraps the response and
 * maps its status to a RequestStateElement. Fields are shared across these calls: performRequest
 * records WWW-Authenticate data that makeHttpRequest reads afterwards, and fills requestList and
 * counter, which parseResponseParts uses to pair batch parts with requests. terminate() clears
 * isStarted and sets mStop, which ends run() and makes later performRequest calls return early.
 */
package com.sap.mobile.lib.request;

import com.sap.mobile.lib.configuration.IPreferences;
import com.sap.mobile.lib.configuration.PreferencesException;
import com.sap.mobile.lib.supportability.ILogger;
import com.sap.mobile.lib.supportability.Logger;
import com.sap.smd.e2e.trace.bustrans.BusTransXmlWriter;
import com.sap.smd.e2e.trace.bustrans.impl.Request;
import com.sap.smd.e2e.trace.bustrans.impl.Response;
import com.sap.smd.e2e.trace.bustrans.impl.TraceController;
import com.sap.smp.client.supportability.E2ETrace;
import com.sap.smp.client.supportability.E2ETraceRequest;
import com.sap.smp.client.supportability.Supportability;
import com.sap.smp.client.supportability.TraceInfo;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicStatusLine;
import org.apache.http.util.EntityUtils;

/**
 *The <code>SocketConnectionHandler</code> is a thread that handles all socket level connectivity
 */
@Deprecated
final class SocketConnectionHandler extends AbstractConnectionHandler {
	/**
	 * Separator used when building "METHOD URL HTTP/1.1" request lines for the traces.
	 */
	private static final String SPC = " ";

	public static final int HOST = 1;
	public static final int PATH = 2;
	public static final int SSL = 3;
	/**
	 * Shared by all instances; each constructor increments it, so thread names are numbered from 1
	 * in creation order.
	 */
	protected static int instanceNr = 0;

	/**
	 * Set true by run() and false by terminate(); performRequest checks it at several points and
	 * returns early once it is false.
	 */
	protected boolean isStarted = false;
	protected ConnectionFactory mConnectionFactory;
	/**
	 * Reset to false for every response performRequest reads, and set true when that response
	 * carries a WWW-Authenticate header other than "Captcha"; makeHttpRequest reads it to decide
	 * whether to ask the authentication listener for credentials.
	 */
	boolean sendAuthenticaFailed = false;
	/**
	 * Realm taken from the last quoted value of a WWW-Authenticate header; it keeps its previous
	 * value when a header has no quoted string.
	 */
	String m_realm;
	String m_schemaName = "";
	private Timer mTimer;
	/**
	 * When true, idle polling counts its sleeps so the thread can end after a long empty spell;
	 * when false the thread waits for work indefinitely.
	 */
	private boolean mLetThreadTimeOut;
	/**
	 * Set by finishCurrentRequest() and reset at the start of each makeHttpRequest call; it ends
	 * the send loop and makes performRequest discard a response that has already arrived.
	 */
	private boolean finishCurrentRequest = false;
	/**
	 * Requests of the current batch flattened in order; counter is the index of the next request
	 * to pair with a parsed response part.
	 */
	ArrayList<IRequest> requestList;
	int counter;
	

	/**
	 *   Constructor
	 * @param requestManager - RequestManager 
	 * @param iLogger - Logger
	 * @param iPreferences -IPreferences
	 * @param IsApplicationLifeCycleEvent - value passed to hasRequests() when polling the request queue
	 */
	public SocketConnectionHandler(IRequestManager requestManager, ILogger iLogger, IPreferences iPreferences, Boolean IsApplicationLifeCycleEvent) {
		super(requestManager, iLogger, iPreferences);

		// The counter changes before the name is set, so the first handler is named
		// "SocketConnectionHandler #1".
		instanceNr++;
		mConnectionFactory = new ConnectionFactory(iLogger, requestManager, iPreferences);
		setName("SocketConnectionHandler #" + instanceNr);

		StringBuilder sb = new StringBuilder();
		sb.append("Starting SocketConnectionHandler instance #")
			.append(instanceNr).append(" with RequestManager:")
			.append(requestManager.toString())
			.append(" Logger:").append(iLogger.getClass().getName())
			.append(" Preferences:").append(iPreferences == null ? "null!" : iPreferences.toString());
		
		// The log goes to the supportability client logger when that is enabled, and otherwise to
		// mLogger at debug level, but only when the level is 3 or lower.
		if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
		{
			//$JL-LOG_POLICY$ - skip the decision if the msg shouldn't be logged
			if (mLogger.getLogLevel() <= 3) {
				mLogger.d("Connectivity", sb.toString());
			}
		}
		else
		{
			clientLogger.logDebug(sb.toString());
		}
		
		// Stored for every hasRequests call made by run().
		isModifyingRequestQueue = IsApplicationLifeCycleEvent;
	}
	
	/**
	 * The <code>SocketConnectionHandler</code> will process it's request queue if
	 * there are any requests and terminate if stop is requested.
	 */

	public void run() {
		isStarted = true;

		while (true) {
			int sleepCount = 0;

			// Polls every 200 ms while the queue is empty and no stop is requested. sleepCount
			// only advances when mLetThreadTimeOut is true; 900 sleeps of 200 ms make about 180
			// seconds of idling before the thread may end.
			while ((mRequestManager.hasRequests(isModifyingRequestQueue) == false) && (mStop == false)&& sleepCount<900) {
				try {
					sleep(200);
					if(mLetThreadTimeOut)
						sleepCount++;
					
				} catch (InterruptedException e) {
	
					// An interrupt is only logged; polling continues and the thread does not end
					// because of it.
					if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
					{
						mLogger.e("Connectivity", "Socket connection thread InterruptedException", e);
					}
					else
					{
						clientLogger.logError("Socket connection thread InterruptedException", e);
					}
					
				}
				
			}

			// Stop is checked before the timeout so a requested stop always wins.
			if (mStop) {
				return;
			}
			else if(mLetThreadTimeOut&&sleepCount>=900&&mRequestManager.hasRequests(isModifyingRequestQueue) == false) {
				return;
			}
			//if stop is not requested, meaning that somebody enqueued webrequests. Process it.
			while (mRequestManager.hasRequests(isModifyingRequestQueue)) {
				if (mStop) {
					return;
				} else {
					processRequestsFromQueue();
				}
			}
		}
	}

	/**
	 * Synchronized with performRequest on this handler. Returns 64001 from the early checks and
	 * most failures, 2561 after a 401, -999 when an offline network failure terminated the
	 * handler, and 64000 otherwise.
	 */
	public synchronized int makeHttpRequest()
	{
		String url = null;
		IRequestStateElement requestStateElement = null;
		int statuscode = 0;

		if (mRequest == null) {
			
			if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
			{
				mLogger.e("Connectivity", "Request is null!");
			}
			else
			{
				clientLogger.logError("Request is null!");
			}

			statuscode = 64001;
			return statuscode;
		}
		
		// Rejects a non-core request that would have no listener to report to. Online, it must
		// have its own; offline, method 1 (GET in performRequest's trace switch) needs its own,
		// while other methods need the manager's. Core service requests are never rejected here.
		if ((mRequest.getListener() == null && RequestManager.isOffline() == false && mRequest.isCoreServiceRequest() == false)
				|| (RequestManager.isOffline() && mRequest.isCoreServiceRequest() == false
						&& mRequestManager.getListener()==null&&mRequest.getRequestMethod()!= 1)||
						(RequestManager.isOffline() && mRequest.isCoreServiceRequest() == false
								&& mRequest.getListener()==null&&mRequest.getRequestMethod()== 1)
				) {
			if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
			{
				mLogger.e("Connectivity", "Request has no listener set!");
			}
			else
			{
				clientLogger.logError("Request has no listener set!");
			}

			statuscode = 64001;
			return statuscode;
		}
		else if(mRequest.getRequestMethod()!= 1 && RequestManager.isOffline() && mRequest.isCoreServiceRequest() == false&&mRequestManager.getListener()!=null ){
			mRequest.setListener(mRequestManager.getListener());
			if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
			{
				mLogger.e("Connectivity", "Listener set for the request.");
			}
			else
			{
				clientLogger.logError("Listener set for the request.");
			}
		}

		// Timing is only measured at log level 1, matching the report written before the final
		// return.
		long startTime = 0;
		if (mLogger.getLogLevel() == 1) {
			startTime = System.currentTimeMillis();
		}
		
		// Cleared here so a finishCurrentRequest() call meant for an earlier request does not
		// cancel this one.
		this.finishCurrentRequest = false;
		url = mRequest.getRequestUrl();
		

		if (url == null) {
			
			if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
			{
				mLogger.e("Connectivity", "Request url is null!");
			}
			else
			{
				clientLogger.logError("Request url is null!");
			}

			statuscode = 64001;
			return statuscode;
		}
		
		
		// The backend language is added before processUrl runs, so processUrl sees the extended
		// URL.
		url=addBackendLanguageToUrl(url);
		url = processUrl(url);
		
		
		//$JL-LOG_POLICY$ - skip the decision if the msg shouldn't be logged
		if (mLogger.getLogLevel() <= 3) {
			if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
			{
				mLogger.d("Connectivity", "Request URL:" + url);
			}
			else
			{
				clientLogger.logDebug("Request URL:" + url);
			}
		}
		
		int retryCount = 0;
		boolean redirected = false;
		// With retryCount limited to 1, the non-redirect branch runs at most once. The redirect
		// branch does not count, so a first 307 gives exactly one extra pass, and a second 307
		// falls to the else branch because redirected is set.
		while (this.finishCurrentRequest == false && retryCount < 1) {
			if(url.startsWith("HTTPS"))
			{
				String url1 = "https"+url.substring(5,url.length());
				url=url1;
			
			}
			requestStateElement = performRequest(url);
			statuscode = requestStateElement.getHttpStatusCode();
			
			//$JL-LOG_POLICY$ - skip the decision if the msg shouldn't be logged
			if (mLogger.getLogLevel() <= 3) {
				if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
				{
					mLogger.d("Connectivity", "Request status:" + statuscode);
				}
				else
				{
					clientLogger.logDebug("Request status:" + statuscode);
				}
			}
			
			if (statuscode == 307 && !redirected) {
				// the request is sent once more, to the Location header's URL, by the loop, which
				// reports its result
				redirected = true;
				try {
					url = requestStateElement.getHttpResponse().getFirstHeader("Location").getValue();
					
					if(url.startsWith("/") == true){
						String baseUrl = mRequestManager.getConnectivityParameters().getBaseUrl();
						
						String prefix = "http://";
						// A base URL shorter than five characters, a null base URL or a missing
						// Location header throws here, and that lands in the catch below.
						if(baseUrl.substring(0, 5).equalsIgnoreCase("https")){
							prefix = "https://";
						}
						baseUrl = getHost(baseUrl);
						baseUrl = prefix + baseUrl;
						url = baseUrl + url;
					}
					url = processUrl(url);
					
				} catch (Exception exc) {
					
					if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
					{
						mLogger.e("Connectivity", "Error", exc);
					}
					else
					{
						clientLogger.logError("Error", exc);
					}
					RequestStateElement errorElement = new RequestStateElement(3, exc);
					// Offline, the listener is told and the whole handler is stopped, so the queue
					// is not processed any further.
					if(RequestManager.isOffline() == true){

						if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
						{
							mLogger.d("Connectivity", " No network connectivity. Terminiating the request execution temporarily.");
						}
						else
						{
							clientLogger.logDebug(" No network connectivity. Terminiating the request execution temporarily.");
						}
						mRequest.getListener().onError(mRequest, (IResponse) requestStateElement.getHttpResponse(), errorElement);
						terminate();
						return -999;
						
					}
					
					
					mRequest.getListener().onError(mRequest, (IResponse) requestStateElement.getHttpResponse(), errorElement);
					statuscode = 64001;
					return statuscode;
				}
			}
			else {
			
				// Offline network failures of non-core, non-GET requests stop the handler without
				// any listener call; performRequest returns error code 3 for these connection
				// failures when offline.
				if(RequestManager.isOffline() == true&&mRequest.isCoreServiceRequest() == false 
						&& requestStateElement.getErrorCode()==3
						&& mRequest.getRequestMethod()!= 1){
					
					if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
					{
						mLogger.d("Connectivity", " Network error. Terminiating the request execution temporarily.");
					}
					else
					{
						clientLogger.logDebug(" Network error. Terminiating the request execution temporarily.");
					}
					terminate();
					
					return -999;
					
				}
				
				// Error code 4 is left out because performRequest returns it for 401, which is
				// handled after the loop. Statuses 200, 201, 202 and 204 were already delivered by
				// performRequest, so only 304 needs onSuccess here.
				if  (requestStateElement.getErrorCode() != -1 && requestStateElement.getErrorCode() != 4) {
					
					mRequest.getListener().onError(mRequest, (IResponse) requestStateElement.getHttpResponse(), requestStateElement);
				}
				
			
				else if(requestStateElement.getErrorCode()== -1&&requestStateElement.getHttpStatusCode()==304){
					mRequest.getListener().onSuccess(mRequest, (IResponse) requestStateElement.getHttpResponse());
				}

				
				// codeArray is not set in this class. With the one-pass limit, breaking here and
				// counting the retry below both end the loop.
				if(containsCode(statuscode, codeArray)){
					break;
				}
				retryCount++;
			}
				
		} 
		

		// A 401 with a challenge asks the authentication listener for credentials. When it returns
		// some, they are applied to the request and makeHttpRequest runs again; its result is
		// dropped and this call still returns 2561. Without a listener, the request manager itself
		// is terminated before onError is sent.
		if (statuscode == 401) {
			if(sendAuthenticaFailed==true){
				HttpChannelListeners.Authenticationschema chlng = new HttpChannelListeners.Authenticationschema();
				chlng.realm = m_realm;
				chlng.schemaName = m_schemaName;
				
				// The route for this URL stores the realm and scheme under the header names
				// "realm" and "schema".
				SUPRoute route = RouteManager.getRoute(url);
				route.setheaders("realm",m_realm);
				route.setheaders("schema", m_schemaName);
				
				if(RequestManager.authenticationListener != null)
				{
					HttpChannelListeners.ICredential cred = RequestManager.authenticationListener.OnAuthenticationFailed(chlng,requestStateElement.getHttpResponse());
					if(cred != null){
						chlng.processChallenge(cred, mRequest);
						makeHttpRequest();
					}
					else
					{
						mRequest.getListener().onError(mRequest, (IResponse) requestStateElement.getHttpResponse(),requestStateElement);
					}
				}
				else
				{
					mRequestManager.terminate();
					mRequest.getListener().onError(mRequest, (IResponse) requestStateElement.getHttpResponse(),requestStateElement);
				}
				
			}
			else
			{
					mRequestManager.terminate();		
					mRequest.getListener().onError(mRequest, (IResponse) requestStateElement.getHttpResponse(),requestStateElement);
				
			}
			statuscode = 2561;
			return statuscode;
		}
		
		
		
		// A 407 goes through the same challenge steps as a 401, but the request is not sent again
		// here, and a null credential sends no onError. Every 407 path returns 64001.
		if(statuscode == 407){
		
			if(sendAuthenticaFailed==true){
				HttpChannelListeners.Authenticationschema chlng = new HttpChannelListeners.Authenticationschema();
				chlng.realm = m_realm;
				chlng.schemaName = m_schemaName;
				
				
				SUPRoute route = RouteManager.getRoute(url);
				route.setheaders("realm",m_realm);
				route.setheaders("schema", m_schemaName);
				if(RequestManager.authenticationListener != null)
				{
					HttpChannelListeners.ICredential cred = RequestManager.authenticationListener.OnAuthenticationFailed(chlng,requestStateElement.getHttpResponse());
					if(cred != null){
						chlng.processChallenge(cred, mRequest);	
					}
				}
				else
				{
					mRequestManager.terminate();
					mRequest.getListener().onError(mRequest, (IResponse) requestStateElement.getHttpResponse(),requestStateElement);
				}
			}
			else
			{
					mRequestManager.terminate();		
					mRequest.getListener().onError(mRequest, (IResponse) requestStateElement.getHttpResponse(),requestStateElement);
				
			}
		
			statuscode = 64001;
			return statuscode;
		
		}else { 

	// Reached for every result except 401 and 407, including statuses that were reported through
	// onError.
	if (mLogger.getLogLevel() == 1) {
				long duration = System.currentTimeMillis() - startTime;
				mLogger.p("Connectivity", "SocketConnectionHandler.makeHttpRequest() was done in " + duration + "ms");
			}

			return 64000;
		}
	}

	/**
	 * Linear scan; returns false for an empty array.
	 */
	private boolean containsCode(int code, int[] codes) {
		for(int i=0; i<codes.length; i++){
			if(code==codes[i]){
				return true;
			}
		}
		return false;
	}

	/**
	 * Executes the current request against the given URL.
	 * @return - the state of the executed request
	 */
	private synchronized IRequestStateElement performRequest(String url) {
		HttpResponse httpResponse = null;
		IRequestStateElement requestStateElement = null;
		E2ETraceRequest trace = null;
		TraceInfo traceInfo = null;
		// The setting is read once, and a trace is only started when an E2ETrace exists; later
		// trace steps need both this flag and a non-null trace.
		boolean usingSupportability = RequestSupportabilitySettings.getInstance().isUsingSupportability();
		
		if(usingSupportability)
		{
			E2ETrace e2eTrace = Supportability.getInstance().getE2ETrace();
			
			if(e2eTrace != null)
			{
				trace = e2eTrace.startRequest();
				
				if(trace != null)
				{
					traceInfo = trace.getTraceInfo();
				}
			}
		}
		

		if (isStarted == false) {
			return new RequestStateElement();
		}
		long startTime = 0;
		if (mLogger.getLogLevel() == 1) {
			startTime = System.currentTimeMillis();
		}

		
        // The factory is reused for every request of this handler, so headers left by the previous
        // request are removed first.
        mConnectionFactory.clearHeaders();

		// A path-only URL such as "/svc/x" gets a scheme and host from the base URL; a missing
		// base URL gives error code 5 without sending anything.
		if (url.startsWith("/") == true) {
			// non-absolute path detected try to adapt baseURL with the calls
			// url
			String baseUrl = mRequestManager.getConnectivityParameters().getBaseUrl();
			
			//$JL-LOG_POLICY$ - skip the decision if the msg shouldn't be logged
			if (mLogger.getLogLevel() <= 3) {
				if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
				{
					mLogger.d("Connectivity", "BaseURL:" + baseUrl);
				}
				else
				{
					clientLogger.logDebug("BaseURL:" + baseUrl, traceInfo);
				}
			}

			if (baseUrl == null) {
				requestStateElement = new RequestStateElement(5);
				return requestStateElement;
			}
			String prefix = "http://";
			// regionMatches ignores case and returns false for a base URL shorter than five
			// characters, so a short base URL cannot throw here.
			if(baseUrl.regionMatches(true, 0, "https", 0, 5)){
				prefix = "https://";
			}
			url = prefix + getHost(baseUrl) + url;
		}

		try {
			mConnectionFactory.setRequestMethod(mRequest.getRequestMethod());
		} catch (Exception exc) {
			
			if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
			{
				mLogger.e("Connectivity", "Error in setting request method!", exc);
			}
			else
			{
				clientLogger.logError("Error in setting request method!", exc, traceInfo);
			}

			// An unsupported method is reported as error code 1 and nothing is sent.
			requestStateElement = new RequestStateElement(1, exc);
			
			return requestStateElement;
		}

		// The fixed headers are set first, then the request's own headers are added in the order
		// its map returns them.
		mConnectionFactory.setConnectionHeader("X-Requested-With", "XMLHttpRequest");
		String applicationID = null;
		try{
			applicationID = mPreferences.getStringPreference("SAP_APPLICATIONID_HEADER_VALUE");
		}catch (PreferencesException e) {
			
			if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
			{
				mLogger.w("Connectivity", "SAP_APPLICATIONID_HEADER_VALUE should always be a String value", e);
			}
			else
			{
				clientLogger.logWarning("SAP_APPLICATIONID_HEADER_VALUE should always be a String value", e, traceInfo);
			}
		}
		// A missing, non-string or empty preference falls back to the default application ID.
		if(applicationID==null||applicationID.equals("")){
			applicationID = "APP.1.0.0.0";
		}
		mConnectionFactory.setConnectionHeader("X-SAP-applicationId", applicationID);
		//add X-SAP-deviceId header

		mConnectionFactory.setConnectionHeader("X-SAP-deviceId", getIMEI());

		Map<String, String> headersList = mRequest.getHeaders();
		
		if(headersList != null) {
			for (String headerKey : headersList.keySet()) {
				mConnectionFactory.setConnectionHeader(headerKey, headersList.get(headerKey));
			}
		}

		ResponseImpl resp = null;
		try {
			// Checked again after the headers are built, so a terminate() that came in meanwhile
			// stops the request before it is sent.
			if (isStarted == false) {
				return new RequestStateElement();
			}
			
			if(usingSupportability && trace != null)
			{
				// The passport and correlation headers are set before the trace copies the header
				// set, so the trace records them too.
				mConnectionFactory.setConnectionHeader("SAP-PASSPORT", trace.getPassportHttpHeader());
				mConnectionFactory.setConnectionHeader("X-CorrelationID", trace.getCorrelationIDHttpHeader());
				
				StringBuilder sb = new StringBuilder();
				
				String method = null;
				
				// An unknown method code leaves method null, so no request line is recorded for
				// the trace.
				switch(mRequest.getRequestMethod()) {
				case 1:
					method = "GET";
					break;
				case 2:
					method = "POST";
					break;
				case 3:
					method = "PUT";
					break;
				case 4:
					method = "DELETE";
					break;
				case 5:
					method = "PATCH";
					break;
				}
				
				if(method != null)
				{
					// The trace shows the request's original URL, not the resolved url actually
					// sent.
					sb.append(method).append(SPC).append(mRequest.getRequestUrl().toString())
						.append(SPC).append("HTTP/1.1");
					
					trace.setRequestLine(sb.toString());
				}
				
				trace.setRequestHeaders(mConnectionFactory.getConnectionHeaders());
				
				if(mRequest.getData() != null)
				{
					trace.setByteCountSent(mRequest.getData().length);
				}
				
				// markSending and markSent are both recorded before makeRequest is called.
				trace.markSending();
			}
			
			try {
				if(usingSupportability && trace != null)
				{
					trace.markSent();
				}

				httpResponse = mConnectionFactory.makeRequest(url, mRequest.getData());
				
				// Offline, each successful non-core send stores the routes in the background.
				if(!mRequest.isCoreServiceRequest()&&RequestManager.isOffline()==true){
					saveRoutes();	
				}
					
			} catch (ConnectTimeoutException e) {
				// Online, for core requests and for GET, the failure is rethrown to the outer
				// catch, which logs an error and returns code 3 with its message. Otherwise code 3
				// is returned directly with a debug log. The same rule holds for the two catches
				// below, and all three logs mention ConnectTimeoutException.
				if(RequestManager.isOffline() == false||mRequest.isCoreServiceRequest() == true||mRequest.getRequestMethod()== 1 ){
					throw e;
				}
					
				if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
				{
					mLogger.d("Connectivity", " ignoring ConnectTimeoutException for this request");
				}
				else
				{
					clientLogger.logDebug(" ignoring ConnectTimeoutException for this request", traceInfo);
				}

				return new RequestStateElement(3, e);
			} catch (UnknownHostException e) {
				if(RequestManager.isOffline() == false||mRequest.isCoreServiceRequest() == true||mRequest.getRequestMethod()== 1 ){
					throw e;
				}
					
				if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
				{
					mLogger.d("Connectivity", " ignoring ConnectTimeoutException for this request");
				}
				else
				{
					clientLogger.logDebug(" ignoring ConnectTimeoutException for this request", traceInfo);
				}

				return new RequestStateElement(3, e);
			} catch (ConnectException e) {
				if(RequestManager.isOffline() == false||mRequest.isCoreServiceRequest() == true||mRequest.getRequestMethod()== 1 ){
					throw e;
				}
					
				if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
				{
					mLogger.d("Connectivity", " ignoring ConnectTimeoutException for this request");
				}
				else
				{
					clientLogger.logDebug(" ignoring ConnectTimeoutException for this request", traceInfo);
				}

				return new RequestStateElement(3, e);
			} 

			// The wrapper copies only the status code and reason phrase; its protocol name is
			// empty.
			resp = new ResponseImpl(new BasicStatusLine(new ProtocolVersion("",0,1), httpResponse.getStatusLine().getStatusCode(), httpResponse.getStatusLine().getReasonPhrase()));				

			Header[] allHeaders = httpResponse.getAllHeaders();
			String contentEncoding = "default";
			String contentType = "";
			sendAuthenticaFailed = false;
			// Headers are walked from last to first, so with duplicates the earliest Content-Type,
			// Content-Encoding and WWW-Authenticate values are the ones left. For example,
			// WWW-Authenticate: Basic realm="r1" gives scheme "Basic" and realm "r1".
			for (int i = allHeaders.length - 1; i >= 0; i--) {
				String name = allHeaders[i].getName();
				String value = allHeaders[i].getValue();
				if (name.equalsIgnoreCase("content-type")) {
					contentType = value;
				}
				if (name.equalsIgnoreCase("content-encoding")) {
					contentEncoding = value;
				} else if (name.equalsIgnoreCase("WWW-Authenticate") && !value.equalsIgnoreCase("Captcha")) {
					// the scheme is the first token, the realm the last quoted value
					sendAuthenticaFailed = true;
					m_schemaName = value.split(" ", 2)[0];
					Matcher matcher = Pattern.compile("\"([^\"]*)\"").matcher(value);
					while (matcher.find()) {
						m_realm = matcher.group(1);
					}
				}
			}

			long contentLength;
			// With no entity the length is 0; otherwise it is whatever the entity reports, which
			// can be negative when the length is unknown.
			if (httpResponse.getEntity() == null) {
				contentLength = 0L;
			} else {
				contentLength = httpResponse.getEntity().getContentLength();
			}
			final String contentLengthValue = String.valueOf(contentLength);

			if (httpResponse.getEntity() != null && httpResponse.getEntity().getContentType() != null) {
				httpResponse.getEntity().getContentType().getValue();
			}

			// The trace is ended before the body is read, and it records the reported content
			// length as the received byte count.
			if(usingSupportability && trace != null)
			{
				trace.setReturnCode(String.valueOf(httpResponse.getStatusLine().getStatusCode()));
				trace.markReceiving();
				trace.markReceived();
				if (httpResponse != null) {
					StringBuilder sb = new StringBuilder();
					for (Header header : httpResponse.getAllHeaders()) {
						sb.append(header.toString());
						sb.append("\n");
					}
					trace.setResponseHeaders(sb.toString());
				}
				trace.setByteCountReceived(Long.valueOf(contentLengthValue));
				trace.endRequest();
			}

			String body;
			InputStream content = null;
			if (httpResponse.getEntity() != null && (httpResponse.getStatusLine().getStatusCode() == 202
					|| BusTransXmlWriter.getInstance().isBusinessTransactionTracingStarted())) {
				// batch and traced responses are buffered so the body can be parsed or traced and still be delivered
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				InputStream entityContent = httpResponse.getEntity().getContent();
				byte[] bytes = new byte[1024];
				int read;
				// Reads until end of stream. The same bytes back both the delivered stream and the
				// decoded body text, so parsing or tracing the body does not consume what the
				// listener reads.
				while ((read = entityContent.read(bytes)) > -1) {
					buffer.write(bytes, 0, read);
				}
				buffer.flush();
				content = new ByteArrayInputStream(buffer.toByteArray());
				body = readData(new InputStreamReader(new ByteArrayInputStream(buffer.toByteArray()), "UTF-8"));
			} else {
				// Otherwise no body text is kept and the entity's own stream is handed on
				// unbuffered, so it can be read only once.
				body = "";
			}
			if (content == null && httpResponse.getEntity() != null) {
				content = httpResponse.getEntity().getContent();
			}

			final String reasonPhrase = httpResponse.getStatusLine().getReasonPhrase();
			resp.setHeaders(httpResponse.getAllHeaders());
			final String encoding = contentEncoding;
			final String type = contentType;
			final InputStream responseContent = content;
			// The wrapper reports the values captured above; getContentLength parses the stored
			// string on every call.
			resp.setEntity(new HttpEntity() {

				@Override
				public long getContentLength() {
					return Long.parseLong(contentLengthValue);
				}

				@Override
				public Header getContentEncoding() {
					return new BasicHeader("Content-Encoding", encoding);
				}

				@Override
				public InputStream getContent() throws IOException, IllegalStateException {
					// skips a leading copy of the reason phrase, otherwise puts the read bytes back in front
					if (responseContent == null) {
						return new ByteArrayInputStream(new byte[0]);
					}
					// For a reason "OK", up to two bytes are read; if they decode to "OK" they are
					// dropped, otherwise they are put back in front with a SequenceInputStream.
					// Each call reads further into the same stream.
					byte[] prefixBytes = new byte[reasonPhrase.length()];
					int total = 0;
					int n;
					// Stops at end of stream, when read returns -1, or on a read of zero bytes.
					while (total < prefixBytes.length
							&& (n = responseContent.read(prefixBytes, total, prefixBytes.length - total)) > 0) {
						total += n;
					}
					if (total == prefixBytes.length && reasonPhrase.equals(new String(prefixBytes, "UTF-8"))) {
						return responseContent;
					}
					return new SequenceInputStream(new ByteArrayInputStream(prefixBytes, 0, total), responseContent);
				}

				@Override
				public void consumeContent() throws IOException {
				}

				@Override
				public Header getContentType() {
					// An empty Content-Type gives a null header rather than an empty one.
					return type.length() == 0 ? null : new BasicHeader("Content-Type", type);
				}

				@Override
				public boolean isChunked() {
					return false;
				}

				@Override
				public boolean isRepeatable() {
					return false;
				}

				@Override
				public boolean isStreaming() {
					return false;
				}

				// Nothing is written, so consumers must read the body through getContent.
				@Override
				public void writeTo(OutputStream outStream) throws IOException {
				}
			});

			// Every 202 response is treated as a batch; if mRequest is not a BatchRequest the cast
			// throws, and the outer catch reports error code 3. Success for the 202 is delivered
			// only after parsing, in the switch below.
			if (httpResponse.getStatusLine().getStatusCode() == 202) {
				requestList = new ArrayList<IRequest>();
				counter = 0;
				BatchRequest batchRequest = (BatchRequest) mRequest;
				// Single requests and change sets (ArrayLists) are flattened into one list in
				// their batch order; items of any other type are skipped.
				for (int i = 0; i < batchRequest.batchRequestList.size(); i++) {
					Object batchItem = batchRequest.batchRequestList.get(i);
					if (batchItem instanceof IRequest) {
						requestList.add((IRequest) batchItem);
					} else if (batchItem instanceof ArrayList) {
						ArrayList changeSet = (ArrayList) batchItem;
						for (int j = 0; j < changeSet.size(); j++) {
							((ArrayList) requestList).add(changeSet.get(j));
						}
					}
				}
				if (contentType.startsWith("multipart/mixed; boundary=")) {
					// "multipart/mixed; boundary=" is 26 characters, so "multipart/mixed;
					// boundary=batch_1" gives "--batch_1". Any text after the boundary value stays
					// in it.
					String boundary = "--" + contentType.substring(26);
					if (boundary.length() > 1000) {
						throw new IllegalStateException("Boundary too large: " + boundary);
					}
					// Splitting on the quoted boundary leaves an empty first piece and a "--" tail
					// for parseResponseParts to skip or stop at.
					parseResponseParts(resp, body.split(Pattern.quote(boundary)));
				}
			}

			// The timing headers BTXW_firstByteSent and BTXW_lastByteReceived must be present; if
			// one is missing, getFirstHeader returns null, and the outer catch turns the response
			// into error code 3.
			if (BusTransXmlWriter.getInstance().isBusinessTransactionTracingStarted()) {
				Response traceResponse = new Response();
				Request traceRequest = new Request();
				TraceController.getInstance().createStep(traceRequest);
				Logger.e2eStep++;
				String traceContent = "";
				int requestMethod = mRequest.getRequestMethod();
				// Unknown method codes are traced as "GET" here, unlike the supportability switch
				// above.
				String methodName = requestMethod == 2 ? "POST"
						: requestMethod == 3 ? "PUT"
						: requestMethod == 4 ? "DELETE"
						: requestMethod == 5 ? "PATCH" : "GET";
				traceRequest.setContent(methodName + SPC + mRequest.getRequestUrl() + " HTTP/1.1");
				traceRequest.setHeaders(mRequest.getHeaders());
				// Counts characters of the data decoded as UTF-8, which can be fewer than the
				// bytes sent.
				traceRequest.setSentBytes(mRequest.getData() != null
						? new String(mRequest.getData(), Charset.forName("UTF-8")).length() : 0L);
				traceResponse.setResponseCode(httpResponse.getStatusLine().getStatusCode());
				long firstByteSent = Long.parseLong(httpResponse.getFirstHeader("BTXW_firstByteSent").getValue());
				long lastByteReceived = Long.parseLong(httpResponse.getFirstHeader("BTXW_lastByteReceived").getValue());
				// Removed before the trace headers are collected, so the timing headers do not
				// appear in the traced response.
				httpResponse.removeHeaders("BTXW_firstByteSent");
				httpResponse.removeHeaders("BTXW_lastByteReceived");
				// Duplicate header names keep only their last value in this map.
				Map<String, String> traceHeaders = new HashMap<String, String>();
				HeaderIterator iterator = httpResponse.headerIterator();
				while (iterator.hasNext()) {
					Header header = iterator.nextHeader();
					traceHeaders.put(header.getName(), header.getValue());
				}
				traceResponse.setHeaders(traceHeaders);
				long receivedBytes = 0L;
				try {
					traceContent = body;
					receivedBytes = traceContent.length();
				} catch (Exception traceExc) {
					// tracing is best effort
				}
				traceResponse.setContent(traceContent);
				traceResponse.setReceivedBytes(receivedBytes);
				try {
					TraceController.getInstance().addTransactionId(traceRequest, mRequest.getTransId());
					TraceController.getInstance().addMessage(traceRequest, traceResponse, firstByteSent, lastByteReceived);
				} catch (Exception traceExc) {
					// tracing is best effort
				}
			}

			int statusCode = httpResponse.getStatusLine().getStatusCode();

			// A terminate() during the exchange gives error code 1 with no listener call.
			if (isStarted == false) {
				if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
				{
					mLogger.d("Connectivity", "SocketConnectionHandler not started.");
				}
				else
				{
					clientLogger.logDebug("SocketConnectionHandler not started.", traceInfo);
				}
				return new RequestStateElement(1);
			}

			// A request cancelled while in flight returns error code -1, so makeHttpRequest sends
			// no onError for it.
			if (this.finishCurrentRequest) {
				if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
				{
					mLogger.d("Connectivity", "SocketConnectionHandler had a terminated request.");
				}
				else
				{
					clientLogger.logDebug("SocketConnectionHandler had a terminated request.", traceInfo);
				}
				return new RequestStateElement(-1);
			}
			
			requestStateElement = new RequestStateElement();
			
			//HTTP status code handling
			switch(statusCode) {
			
			case 200: // HTTP response: OK
			case 201: //HTTP Response:Created
			case 202:
			case 204://HTTP Response:No Content
				((RequestManager) this.mRequestManager).sendOnSuccess(mRequest.getListener(), mRequest, resp);
				requestStateElement.setHttpStatusCode(statusCode);
				requestStateElement.setErrorCode(-1);

				// With no entity, getEntity() returns null and the resulting exception only skips
				// this size report.
				if (mLogger.getLogLevel() == 1) {
					try {
						long duration = httpResponse.getEntity().getContentLength();
						mLogger.p("Connectivity", "SocketConnectionHandler.performRequest() returns with request size:" + duration);
					} catch (NullPointerException nexc) {
						// response without entity
					}
				}
				break;
			case 0: //HTTP request error
				requestStateElement = new RequestStateElement(1, resp);
				break;
			case 401: //HTTP request error								
				requestStateElement = new RequestStateElement(4, resp, null);
				break;

			case 302:
			case 301:
			case 307://HTTP request error
				requestStateElement = new RequestStateElement(1, resp, null);
				break;

			case 304:
				requestStateElement = new RequestStateElement(-1, resp);
				requestStateElement.setHttpStatusCode(statusCode);
				break;

			case 400://HTTP request error:Bad Request
				requestStateElement = new RequestStateElement(5, resp, null);
				break;

			default: 
				requestStateElement = new RequestStateElement(1, resp, null);
			}

			if (mLogger.getLogLevel() == 1) {
				long duration = System.currentTimeMillis() - startTime;
				mLogger.p("Connectivity", "SocketConnectionHandler.performRequest() was done in " + duration + "ms");
			}

			if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
			{
				mLogger.d("Connectivity", "performRequest returns with status " + statusCode);
			}
			else
			{
				clientLogger.logDebug("performRequest returns with status " + statusCode, traceInfo);
			}

			return requestStateElement;

		} catch (Exception e) {
			
			if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
			{
				mLogger.e("Connectivity", "Error in making request!", e);
			}
			else
			{
				clientLogger.logError("Error in making request!", e, traceInfo);
			}

			// After a cancellation, any exception becomes error code 1 instead of the network code
			// 3.
			if (this.finishCurrentRequest) {
				return new RequestStateElement(1);
			}

			// resp is still null when the failure came before the response was wrapped.
			if(e.getMessage()==null)
				requestStateElement = new RequestStateElement(3, resp, new Exception("Unable to reach Backend URL"));
			else
				requestStateElement = new RequestStateElement(3, resp, new Exception(e.getMessage()));
		}

		return requestStateElement;
	}
	
	private void saveRoutes(){
		
		if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
		{
			mLogger.d("Connectivity", " saveRoutes");
		}
		else
		{
			clientLogger.logDebug(" saveRoutes");
		}

		// Looks up the persistence class once and caches the answer in LibraryEnum; later calls
		// with a missing library only log and return.
		if(LibraryEnum == LIBRARY.LOAD){
			try{
			    Class.forName("com.sap.mobile.lib.persistence.PersistenceManagerImpl");
			    LibraryEnum = LIBRARY.PRESENT;
			}catch(ClassNotFoundException cExc){
				LibraryEnum = LIBRARY.MISSING;
				if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
				{
					mLogger.e("Connectivity", "Exception in SocketConnectionHandler."
							+ "Persistence library is missing. Please add persistence library when offline is enabled. "+cExc) ;
				}
				else
				{
					clientLogger.logDebug("Exception in SocketConnectionHandler."
							+ "Persistence library is missing. Please add persistence library when offline is enabled. "+cExc) ;
				}
				return ;
			}
		}
		else if(LibraryEnum == LIBRARY.MISSING){
			if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
			{
				mLogger.e("Connectivity", "Persistence library is missing. Please add persistence library when offline is enabled. ");
			}
			else
			{
				clientLogger.logError("Persistence library is missing. Please add persistence library when offline is enabled. ");
			}
			return ;
		}
		try{
			// Persisting runs on a new thread for each call, so the request thread does not wait
			// on database work; failures there are only logged.
			Thread daoThread = new Thread(new Runnable() {
				public void run() {
					try {
						DBWrapper dBWrapper = new DBWrapper(mLogger,mPreferences.getContext(),"ROUTE_MANAGER");
						dBWrapper.persistRouteManager();
					} catch (PreferencesException e) {
						
						if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
						{
							mLogger.d("Connectivity", " Unable to save routes"+e);
						}
						else
						{
							clientLogger.logDebug(" Unable to save routes"+e);
						}
						
					}catch (Exception e) {
						if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
						{
							mLogger.e("Connectivity", "Persistence exception in saveRoutes "+e);
						}
						else
						{
							clientLogger.logError("Persistence exception in saveRoutes "+e);
						}	
	
					}

				}});
				daoThread.start();
			} catch (Exception nexc) {
				if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
				{
					mLogger.e("Connectivity", "Persistence exception in saveRoutes "+nexc);
				}
				else
				{
					clientLogger.logError("Persistence exception in saveRoutes "+nexc);
				}
			}
	}


	/**
	 * The <code>terminate</code> will set a stop boolean to stop the handler.
	 * Additionally it will close the connection factory.
	 */
	public void terminate() {
		
		if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
		{
			mLogger.d("Connectivity", "SocketConnectionHandler is terminating.");
		}
		else
		{
			clientLogger.logDebug("SocketConnectionHandler is terminating.");
		}

		this.mStop = true;

		this.isStarted = false;

		try {
			mConnectionFactory.close();
		} catch (Exception exc) {
			
			if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
			{
				mLogger.e("Connectivity", "Error closing ConnectionFactory!", exc);
			}
			else
			{
				clientLogger.logError("Error closing ConnectionFactory!", exc);
			}
		}
	}
	
	/**
	 * Only affects the idle polling in run(); a value set while polling is seen at the next sleep.
	 */
	public void setLetThreadTimeOut(boolean letThreadTimeOut){
		mLetThreadTimeOut = letThreadTimeOut;
	}

	/**
	 * Does not interrupt a send in progress. It ends makeHttpRequest's loop after the current
	 * pass, and performRequest discards a response that arrives after it is set.
	 */
	public void finishCurrentRequest() {
		this.finishCurrentRequest = true;

	}

	/**
	 * Stays true until the next makeHttpRequest call resets the flag.
	 */
	public boolean wasCancelled() {
		return this.finishCurrentRequest;
	}
	
	/**
	 * Reads in 4096-character chunks until end of stream; the reader is not closed here.
	 */
	private String readData(InputStreamReader isr) throws IOException {
		BufferedReader br = new BufferedReader(isr);
		StringBuilder sb = new StringBuilder();
		char buffer[] = new char[4096];
		int numChars = 0;
		while ((numChars = br.read(buffer)) >= 0) {
			sb.append(buffer, 0, numChars);
		}
		return sb.toString();
	}
	
	private void parseResponseParts(ResponseImpl responseToCheck, String[] requestParts) {
		parseResponseParts(responseToCheck, requestParts, 0);
	}

	/**
	 * depth is 0 for the top-level batch parts and 1 inside a change set; anything nested deeper
	 * is rejected.
	 */
	private void parseResponseParts(ResponseImpl responseToCheck, String[] requestParts, int depth) {
		String[] temparray;
		BasicHeader[] headerarray;	
		
		for (int i = 0; i < requestParts.length; i++) {
			String str = requestParts[i];
			String body = "";
			// Empty pieces, such as the one before the first boundary, are skipped.
			if(!str.equalsIgnoreCase("")){
				str = requestParts[i].trim();
				// A piece that trims to "--" follows the closing boundary, so it ends parsing at
				// this level, including any pieces after it.
				if (str.equals("--")){
					return;
				}
				
				int index = str.indexOf("\r\n");	
				if (index < 0) {
					throw new IllegalStateException("Malformed batch response part");
				}
				String valname = str.substring(0, index);
				
				if(valname.startsWith("Content-Type")){
					
					// Takes the text after ": ", so "Content-Type: application/http" gives
					// "application/http".
					String contentType = valname.substring(valname.indexOf(": ")+1).trim();
					if(contentType.equalsIgnoreCase("application/http")){					
						
						// Blank lines split the part into its MIME headers, the embedded status
						// line and headers, and an optional body. A body that contains blank lines
						// gives more than three pieces and is then left empty.
						temparray=str.split("\r\n\r\n");				
						String[] aHeaders= temparray[1].split("\r\n");
						headerarray = new BasicHeader[aHeaders.length -1];
						int statusCode=0;
						String statusReason="";
						
						String[] temp;
						// "HTTP/1.1 201 Created" gives status 201 and reason "Created " with a
						// trailing space.
						temp=aHeaders[0].trim().split(" ");
						statusCode = Integer.parseInt(temp[1]);
						for(int k=2;k<temp.length;k++){
							statusReason=statusReason+temp[k]+" ";
						}				
						
						for (int k=1;k<aHeaders.length;k++){
							// Each header line must contain ": "; otherwise indexing temp[1]
							// throws, and performRequest turns that into error code 3.
							temp= aHeaders[k].split(": ");
							headerarray[k-1] = new BasicHeader(temp[0].trim(), temp[1].trim());
						}
						if(temparray.length == 3){
							body = temparray[2].trim(); 
						}	
						
						final ResponseImpl tempResponse = new ResponseImpl(new BasicStatusLine(new ProtocolVersion("HTTP", 1, 1),statusCode, statusReason));
						tempResponse.setHeaders(headerarray);
						
						final String responseBody=  body;
						tempResponse.setEntity(new HttpEntity() {					

							@Override
							public long getContentLength() {
								return responseBody.length();
							}

							@Override
							public InputStream getContent() throws IOException, IllegalStateException {
								// Each call returns a fresh stream over the UTF-8 bytes, while
								// getContentLength counts characters, so the two differ for
								// non-ASCII bodies.
								int length = responseBody.getBytes("UTF-8").length;
								return new ByteArrayInputStream(responseBody.getBytes("UTF-8"),0,length);
							}

							@Override
							public void writeTo(OutputStream outStream)
									throws IOException {
							}

							@Override
							public boolean isStreaming() {
								return false;
							}

							@Override
							public void consumeContent() throws IOException {
							}

							@Override
							public boolean isRepeatable() {
								return false;
							}

							@Override
							public boolean isChunked() {
								return false;
							}

							@Override
							public Header getContentEncoding() {
								return null;
							}

							@Override
							public Header getContentType() {
								return null;
							}
						});

						// Parts are paired with requests by position; a part beyond the flattened
						// request list is rejected.
						if (counter >= requestList.size()) {
							throw new IllegalStateException("Batch response contains more parts than requests");
						}
						responseToCheck.addBatchResponse(requestList.get(counter++), tempResponse);
						
						
					}
					else{
					
					
						// Any other Content-Type is taken to be a change set; a value without
						// "boundary=" throws here. The boundary is cut at the first ';' or else at
						// the first space, so "boundary=cs_1; x" gives "cs_1".
						String mimeBoundary=contentType.split("boundary=")[1];
						
						int index1=0;
						if(mimeBoundary.contains(";")){
							index1 = mimeBoundary.indexOf(";");
							}
						else if(mimeBoundary.contains(" ")){
							index1 = mimeBoundary.indexOf(" ");
						}
						if(index1 != 0){
									mimeBoundary=mimeBoundary.substring(0,index1);
								}
						String Identifier= "--"+mimeBoundary;
						
						String[] temp2 = str.split(Pattern.quote(Identifier));									
					
						// Drops the first piece, which holds the part's own header text before the
						// first boundary.
						String[] temps= new String[temp2.length-1];
						System.arraycopy( temp2, 1, temps, 0, temps.length );			
					
						// Checked after splitting; a change set inside a change set is rejected
						// instead of being parsed.
						if (depth > 0) {
							throw new IllegalStateException("Nested change set in batch response");
						}
						parseResponseParts(responseToCheck, temps, depth + 1);
					}
				}
			}
	    }
	}

}
