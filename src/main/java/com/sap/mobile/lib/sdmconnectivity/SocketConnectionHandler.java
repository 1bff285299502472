/*
 * Runs as a worker thread that polls the request manager's queue and hands queued work to
 * processRequestsFromQueue. makeHttpRequest rewrites the request URL, follows 307 redirects and
 * handles 401 and 407 challenges. It relies on performRequest, which sets headers, sends one
 * request through the ConnectionFactory, buffers the body into an SDMResponseImpl, records E2E
 * trace data and maps the status to an SDMRequestStateElement. The flags isStarted, mStop and
 * finishCurrentRequest are shared between these methods and terminate or finishCurrentRequest, so
 * work in progress can be ended from another thread.
 */
package com.sap.mobile.lib.sdmconnectivity;

import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferencesException;
import com.sap.mobile.lib.supportability.ISDMLogger;
import com.sap.mobile.lib.supportability.SDMLogger;
import com.sap.smd.e2e.trace.bustrans.BusTransXmlWriter;
import com.sap.smd.e2e.trace.bustrans.impl.Request;
import com.sap.smd.e2e.trace.bustrans.impl.Response;
import com.sap.smd.e2e.trace.bustrans.impl.TraceController;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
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
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicStatusLine;
import org.apache.http.util.EntityUtils;

/**
 * Thread that takes the queued <i>ISDMRequest</i> jobs, creates the HTTP(s) requests 
 * and sends them to the backend.
 */
@Deprecated
final class SocketConnectionHandler extends AbstractConnectionHandler {

	public static final int HOST = 1;
	public static final int PATH = 2;
	public static final int SSL  = 3;
	
	protected ConnectionFactory mConnectionFactory;
	protected boolean isStarted = false;
	/**
	 * Static, so it counts constructions across all instances and only gives each thread a
	 * distinct name.
	 */
	protected static int instanceNr = 0;
	private Timer mTimer;
	/**
	 * Set by performRequest when a WWW-Authenticate challenge other than Captcha arrives.
	 * makeHttpRequest then reads it, together with m_realm and m_schemaName, to choose how to
	 * handle a 401 or 407.
	 */
	boolean sendAuthenticaFailed = false;
	String m_realm;
	String m_schemaName="";
	/**
	 * Cancel flag for the current request. makeHttpRequest clears it at the start,
	 * finishCurrentRequest sets it, and both the redirect loop and performRequest check it.
	 */
	private boolean finishCurrentRequest = false;
	
	/**
	 * Constructor
	 * @param requestManager 
	 * @param logger 
	 * @param prefs 
	 */
	public SocketConnectionHandler(ISDMRequestManager requestManager, ISDMLogger logger,	ISDMPreferences prefs) {
		super (requestManager, logger, prefs);
		
		// Not synchronized, so handlers constructed concurrently may share a number in their
		// thread names.
		instanceNr++;
		mConnectionFactory = new ConnectionFactory (logger,requestManager, prefs);
		
		this.setName("SocketConnectionHandler #"+instanceNr);

		StringBuilder sb = new StringBuilder();
		sb.append("Starting SocketConnectionHandler instance #"); 
		sb.append(instanceNr); 
		sb.append(" with RequestManager:"); 
		sb.append(requestManager.toString()); 
		sb.append(" Logger:"); 
		sb.append(logger.getClass().getName());
		sb.append(" Preferences:"); 
		if(prefs == null){
			
			sb.append("null!");
		}else {
			sb.append(prefs.toString());
		}
		// Levels at or below 3 get debug output; level 1 also turns on the timing logs in
		// makeHttpRequest and performRequest.
		if (mLogger.getLogLevel() <= 3){
			mLogger.d ("SDMConnectivity", sb.toString());
		}
		}

	/**
	 * When true, run ends after an idle period with an empty queue; when false, the idle counter
	 * never grows and the thread waits until terminate.
	 */
	private boolean mLetThreadTimeOut;
	/**
	 * Processes queued requests until the handler is stopped. <br>
	 * When thread time-out is enabled, the thread ends after about 3 minutes without requests.
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		isStarted=true;
		while (true) {

			// The counter resets on each outer pass. For example, 900 idle sleeps of 200 ms give
			// the three minutes after which a time-out-enabled thread stops.
			int count = 0;
			while (!mRequestManager.hasRequests() && !mStop) {
				if (count >= 900) break;
				try {
					sleep(200);
					if (mLetThreadTimeOut) count++;
				} catch (InterruptedException e) {
					mLogger.e("SDMConnectivity", "Socket connection thread InterruptedException", e);
				}
			}

			// A stop request wins over queued work. After a time-out, the thread keeps running
			// only if a request arrived during the last sleep.
			if (mStop) return;
			else if (mLetThreadTimeOut && count >= 900){
				if (!mRequestManager.hasRequests()) return;
			}
			// Drains the queue before going back to waiting, checking mStop before each batch so
			// that terminate takes effect between requests.
			while (mRequestManager.hasRequests()){
				if (mStop) return;
				this.processRequestsFromQueue();
			}
			
		}
	}
	
	/**
	 * Returns 64000 when the request completes, 2561 after a 401 and 64001 for any other failure.
	 * It is synchronized on the handler, so it never overlaps performRequest from another thread.
	 */
	@Override
	public synchronized int makeHttpRequest() {

		if (mRequest == null) {
			mLogger.e ("SDMConnectivity", "Request is null!");
			return 64001;
		}

		if (mRequest.getListener() == null) {
			mLogger.e ("SDMConnectivity", "Request has no listener set!");
			return 64001;
		}
			
		long start=0;
		// The start time is taken only at log level 1, matching the timing log at the end of the
		// method.
		if (mLogger.getLogLevel() == 1) start=System.currentTimeMillis();

		// Cleared before each request so that a cancel aimed at an earlier request does not stop
		// this one.
		finishCurrentRequest = false;
		
		String urlStr = mRequest.getRequestUrl();

		if (urlStr == null) {
			mLogger.e ("SDMConnectivity", "Request url is null!");
			return 64001;
		}

		// The backend language is added before processUrl, so any URL processing also applies to
		// the added part.
		urlStr=addBackendLanguageToUrl(urlStr);
		urlStr=processUrl(urlStr);
		if (mLogger.getLogLevel() <= 3){
			mLogger.d("SDMConnectivity", "Request URL:"+urlStr);
		}

		int respStatus=0;
		ISDMRequestStateElement resp = null;
		boolean responseGot = false;
		while (!responseGot && !finishCurrentRequest) {
			if (urlStr.startsWith("HTTPS")) {	
				urlStr = "https"+urlStr.substring(5, urlStr.length());
			}

			resp = performRequest(urlStr);
			
			respStatus = resp.getHttpStatusCode();
			if (mLogger.getLogLevel() <= 3){
				mLogger.d("SDMConnectivity", "Request status:"+respStatus);
			}


			// On 307 the request is sent again to the URL of the Location header. The loop then
			// repeats until a non-307 status arrives or the request is cancelled.
			if(respStatus==307){
				try {
				    // A missing Location header, or a base URL shorter than five characters,
				    // throws here. The catch reports error 3 to the listener and returns 64001.
				    urlStr = resp.getHttpResponse().getFirstHeader("Location").getValue();
				    // A relative Location such as "/x" is resolved against the host of the
				    // configured base URL, keeping the base URL's http or https scheme.
				    if (urlStr.startsWith("/")) {
				    	String baseUrl = mRequestManager.getConnectivityParameters().getBaseUrl();
				    	String httpSpecifier = "http://";
			            if (baseUrl.substring(0, 5).equalsIgnoreCase("https")) {
			                httpSpecifier = "https://";
			            }
			            urlStr = httpSpecifier + getHost (baseUrl) + urlStr;				    
			        }

				    urlStr = processUrl(urlStr);
				} catch (Exception e) {
					mLogger.e("SDMConnectivity", "Error", e);
					ISDMRequestStateElement requestState = new SDMRequestStateElement(3,e);
					mRequest.getListener().onError(mRequest, (ISDMResponse) resp.getHttpResponse(), requestState);
					return 64001;
				}
			} else {
				// check for errors...
				if ((resp.getErrorCode()!=-1) && (resp.getErrorCode()!=4)){
					mRequest.getListener().onError(mRequest, (ISDMResponse) resp.getHttpResponse(), resp);	
				}
				// The loop ends here for every status except 307; responseGot records only whether
				// the status is listed in codeArray.
				responseGot=containsCode(respStatus,codeArray);	
				break;
			}
		}
		if (respStatus==401) { // HTTP_Unauthorized
			// With a parsed challenge, the realm and scheme are stored on the route for this URL,
			// and the registered authentication listener may return credentials.
			if(sendAuthenticaFailed){
				SDMHttpChannelListeners.Authenticationschema schema =new SDMHttpChannelListeners.Authenticationschema();
				schema.realm = m_realm;
				schema.schemaName = m_schemaName;
				SUPRoute supRoute = RouteManager.getRoute(urlStr);
				supRoute.setheaders("realm"  , m_realm);
				supRoute.setheaders("schema" , m_schemaName);
				if(SDMRequestManager.authenticationListener!=null){
					SDMHttpChannelListeners.ICredential cred=SDMRequestManager.authenticationListener.OnAuthenticationFailed(schema, resp.getHttpResponse());
					if(cred!=null){
					// The challenge is answered on the request and the request is sent again by a
					// nested call; the outer call then returns 2561.
					schema.processChallenge(cred, mRequest);
					makeHttpRequest();
					}
					else{
						mRequest.getListener().onError(mRequest, (ISDMResponse) resp.getHttpResponse(), resp);
					}
				}
				else{
					// Without a listener, the whole request manager is terminated before the error
					// is reported.
					mRequestManager.terminate();
					mRequest.getListener().onError(mRequest, (ISDMResponse) resp.getHttpResponse(), resp);

				}
			}
			else{
				mRequestManager.terminate();
				mRequest.getListener().onError(mRequest, (ISDMResponse) resp.getHttpResponse(), resp);

			}

			return 2561;
		}
		else if (respStatus==407) { // proxy athentication failed
			// Handled like 401, except that after credentials are applied no nested request is
			// sent, and the method returns 64001.
			if(sendAuthenticaFailed){
				SDMHttpChannelListeners.Authenticationschema schema =new SDMHttpChannelListeners.Authenticationschema();
				schema.realm = m_realm;
				schema.schemaName = m_schemaName;
				SUPRoute supRoute = RouteManager.getRoute(urlStr);
				supRoute.setheaders("realm"  , m_realm);
				supRoute.setheaders("schema" , m_schemaName);
				if(SDMRequestManager.authenticationListener!=null){
				SDMHttpChannelListeners.ICredential cred=SDMRequestManager.authenticationListener.OnAuthenticationFailed(schema, resp.getHttpResponse());
				if(cred!=null){
				schema.processChallenge(cred, mRequest);
				}
				}
				else{
					mRequestManager.terminate();
					mRequest.getListener().onError(mRequest, (ISDMResponse) resp.getHttpResponse(), resp);
				}
							
			}
			else{
				mRequestManager.terminate();
				mRequest.getListener().onError(mRequest, (ISDMResponse) resp.getHttpResponse(), resp);

			}
			return 64001;
		}
		if (mLogger.getLogLevel() == 1) {
			long finishTime=System.currentTimeMillis();
			long methodDuration=finishTime-start;
			mLogger.p("SDMConnectivity","SocketConnectionHandler.makeHttpRequest() was done in "+methodDuration+"ms");
		}
		return 64000;
	}
	/**
	 * Linear scan; an empty array always gives false.
	 */
	private boolean containsCode(int respStatus, int[] codeArray) {
		for(int i=0;i<codeArray.length;i++){
			if(respStatus==codeArray[i])
				return true;
		}
		return false;
	}
	/**
	 * Sends one request and maps the status to an error code: 2xx gives -1 and notifies success,
	 * 401 gives 4, 400 gives 5, and 0, 301/302/307 or any other status gives 1. An exception
	 * gives 3.
	 */
	private synchronized ISDMRequestStateElement performRequest(String urlStr) {
		// A handler that was never started or has been terminated returns an element with error
		// code and status both -1.
		if (!isStarted) {
			return new SDMRequestStateElement();
		}		
		long start=0;
		if (mLogger.getLogLevel() == 1) start=System.currentTimeMillis();

		InputStreamReader inputStreamReader=null;
		InputStream inputStream= null;
		String sizeLengt="";
		String contentType="";
		
		// Headers are cleared and the challenge flag reset for each call, so values from an
		// earlier attempt, such as a redirect or retry, do not carry over.
		mConnectionFactory.clearHeaders();
		sendAuthenticaFailed = false;
		
		if (urlStr.startsWith("/")) {
			String baseUrl = mRequestManager.getConnectivityParameters().getBaseUrl();
			if (mLogger.getLogLevel() <= 3){
				mLogger.d("SDMConnectivity", "BaseURL:"+baseUrl);
			}
			// A relative URL with no base URL configured cannot be sent and gives error 5.
			if (baseUrl==null) return new SDMRequestStateElement(5); 
			String httpSpecifier = "http://";
            if (baseUrl.regionMatches(true, 0, "https", 0, 5)) {
                httpSpecifier = "https://";
            }
            urlStr = httpSpecifier + getHost (baseUrl) + urlStr;
		}

		try {
			mConnectionFactory.setRequestMethod(mRequest.getRequestMethod());
		} catch (Exception ee) {
			mLogger.e("SDMConnectivity", "Error in setting request method!", ee);
			return new SDMRequestStateElement(1,ee);
		}

		mConnectionFactory.setConnectionHeader("X-Requested-With","XMLHttpRequest");
		
		String appIdVal;
		try {
			// A missing preference, an empty value or a preference of the wrong type all fall back
			// to "APP.1.0.0.0".
			appIdVal = mPreferences.getStringPreference("SAP_APPLICATIONID_HEADER_VALUE");
		} catch (SDMPreferencesException e) {
			mLogger.wtf("SDMConnectivity", "SAP_APPLICATIONID_HEADER_VALUE should always be a String value", e);
			appIdVal = "APP.1.0.0.0";
		}
		if (appIdVal == null || appIdVal.equals("")){
			appIdVal = "APP.1.0.0.0";
		}
		
		mConnectionFactory.setConnectionHeader("X-SAP-applicationId", appIdVal);
		mConnectionFactory.setConnectionHeader("X-SAP-deviceId", getIMEI());

		// The request's own headers are passed to the factory after the default ones.
		Map<String, String> requestHeaders = mRequest.getHeaders();
		if (requestHeaders != null) {
			for (String key:requestHeaders.keySet()){
				mConnectionFactory.setConnectionHeader(key, requestHeaders.get(key));
			}
		}
		
		HttpResponse response = null;
		
		try {

			// Basic authentication is added only when both the user name and the password are
			// non-empty.
			if (params.getUserName() != null 
					&& !"".equals(params.getUserName())
					&& params.getUserPassword() != null 
					&& !"".equals(params.getUserPassword()) ) {
			
				String auth = getBasicAuthHeader();
				mConnectionFactory.setConnectionHeader("Authorization", "Basic " + auth);
			}

			// Checked again just before sending, because terminate, which is not synchronized, may
			// have cleared isStarted while the headers were being prepared.
			if (!isStarted) {
				return new SDMRequestStateElement();
			}
			response = mConnectionFactory.makeRequest(urlStr, mRequest.getData());
			
			// Only the status code and reason phrase are copied into the wrapper; its protocol
			// version is fixed at name "" and version 0.1.
			BasicStatusLine basicStatusLine = new BasicStatusLine( 
						new ProtocolVersion("",0,1), 
						response.getStatusLine().getStatusCode(), 
						response.getStatusLine().getReasonPhrase());
			
			SDMResponseImpl responseWrapper = new SDMResponseImpl(basicStatusLine);
						
			Header[] headers=response.getAllHeaders();
			// scan the response headers for an authentication challenge
			for(int i=headers.length-1;i>=0;i--){
				String name= headers[i].getName();
				String value=headers[i].getValue();				
				if(name.equalsIgnoreCase("content-type")){
					String contenttype=value;	
				}
				else if(name.equalsIgnoreCase("content-encoding")){
					String contentEncoding=value;
				}else if(name.equalsIgnoreCase("WWW-Authenticate")){
					if(!value.equalsIgnoreCase("Captcha")){
						sendAuthenticaFailed=true;
						// The scheme is the text before the first space, and the realm is the last
						// double-quoted value. For example, `Basic realm="X", charset="UTF-8"`
						// gives scheme "Basic" and realm "UTF-8".
						String[] parts= value.split(" ",2);
						m_schemaName=parts[0];
						Pattern pattern = Pattern.compile("\"([^\"]*)\"");
						Matcher m=pattern.matcher(value);
						while (m.find()) {
							 m_realm=m.group(1);
						}
					}
				}
				
			}			


			// Stays 0 without an entity. An entity of unknown length reports -1, and that value is
			// then copied into the wrapper's length.
			long contentLength = 0;
			if ((response.getEntity()!= null)) {
				contentLength = response.getEntity().getContentLength();
			}
			
			sizeLengt = String.valueOf(contentLength);
			
			if (response.getEntity() != null && response.getEntity().getContentType() != null)
				contentType = response.getEntity().getContentType().getValue();
			final String content_length=sizeLengt;
			
			
			// The whole body is read into memory so it can be handed to the listener as a fresh
			// stream and also decoded for the trace after the original stream is used up.
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			final HttpEntity entity = response.getEntity();
			if(entity != null) {
				inputStream = entity.getContent();
				//storing the content of the inputstream into a byteArrayOutputstream
				byte[] buffer = new byte[1024];  
				int noOfBytes;
				while ((noOfBytes = inputStream.read(buffer)) > -1) {
					outputStream.write(buffer, 0, noOfBytes);
				}						
				outputStream.flush();
				// creating new inputstream as the exisitng one is read out...
				inputStream = new ByteArrayInputStream(outputStream.toByteArray());				
				//inputstream for reading the body
				InputStream inputStream1=new ByteArrayInputStream(outputStream.toByteArray()); 
				inputStreamReader = new InputStreamReader(inputStream1, "UTF-8");
				String data=readData(inputStreamReader);
			}
			final InputStream responseContent;
			if(inputStream==null){
				responseContent=null;
			}else 
				responseContent=inputStream;
			responseWrapper.setHeaders(response.getAllHeaders());
			// This entity reports the original entity's content type and encoding, not repeatable,
			// and the length parsed from content_length.
			responseWrapper.setEntity(new HttpEntity() {	
							public void writeTo(OutputStream outstream)throws IOException {
								
							}
							@Override
							public Header getContentType() {
								return entity != null ? entity.getContentType() : null;
							}
							@Override
							public boolean isStreaming() {
								return false;
							}
							public boolean isRepeatable() {
								return false;
							}
							@Override
							public boolean isChunked() {
								return false;
							}
							@Override
							public InputStream getContent() throws IOException,IllegalStateException {
								return responseContent;
							}
							@Override
							public Header getContentEncoding() {
								return entity != null ? entity.getContentEncoding() : null;
							}
							@Override
							public long getContentLength() {
								// Parses the length string captured above, for example "512" gives
								// 512.
								return new Long(content_length);
							}
							@Override
							public void consumeContent() throws IOException {
							
							}
						});

			//Start E2E-BTTx Integration
			if (BusTransXmlWriter.getInstance().isBusinessTransactionTracingStarted()) {
				
				// create response object for E2E
				Response ro = new Response();

				Request request = (Request) mRequest.getE2eRequest();

				TraceController.getInstance().createStep(request);
                SDMLogger.e2eStep += 1;

                String e2eResponseMsg = "";
				
				String httpMethod;

				// Method codes 2, 3 and 4 map to POST, PUT and DELETE; any other code is traced as
				// GET.
				switch (mRequest.getRequestMethod()) {
				case 2:
					httpMethod = "POST";
					break;
				case 3:
					httpMethod = "PUT";
					break;
				case 4:
					httpMethod = "DELETE";
					break;
				default:
					httpMethod = "GET";
					break;
				}

				// Set tracing data in response object for E2E
				request.setContent(httpMethod + " " + mRequest.getRequestUrl() + " HTTP/1.1");
				request.setHeaders(mRequest.getHeaders());
				// Counts characters of the UTF-8 decoded body rather than bytes. For example, "é"
				// encodes to two bytes but counts as 1.
				long bytesSent = mRequest.getData() != null ? new String(mRequest.getData(), Charset.forName("UTF-8")).length() : 0L;				
				request.setSentBytes(bytesSent);
				ro.setResponseCode(response.getStatusLine().getStatusCode());
				// Timing values are read from these headers and then removed, so they do not
				// appear in the header map sent to the trace.
				long buffer2 =new Long(response.getFirstHeader("BTXW_firstByteSent").getValue());
				long buffer3 =new Long(response.getFirstHeader("BTXW_lastByteReceived").getValue());
				response.removeHeaders("BTXW_firstByteSent");
				response.removeHeaders("BTXW_lastByteReceived");
				Map<String, String> headersMap = new HashMap<String, String>();
				HeaderIterator headersItr = response.headerIterator();
				for (Header h;headersItr.hasNext();){
					h=headersItr.nextHeader();
					headersMap.put(h.getName(), h.getValue());
				}
				ro.setHeaders(headersMap);
				long receivedBytes = 0;
				// Failures while building or adding trace data are ignored, so tracing cannot fail
				// the request.
				try {
					e2eResponseMsg = new String(outputStream.toByteArray(), "UTF-8");
					receivedBytes = e2eResponseMsg.length();
				} catch (Exception e) {
				}
				ro.setContent(e2eResponseMsg);
				ro.setReceivedBytes(receivedBytes);

				try {
					TraceController.getInstance().addTransactionId(request, mRequest.getTransId());
					TraceController.getInstance().addMessage(request, ro, buffer2, buffer3);
				} catch (Exception e) {
				}
			}
			//End E2E-BTTx Integration
			
			if (!isStarted) {			
				mLogger.d("SDMConnectivity", "SocketConnectionHandler not started.");
				return new SDMRequestStateElement(1);
			}
			
			if (finishCurrentRequest) {
				mLogger.d("SDMConnectivity", "SocketConnectionHandler had a terminated request.");
				// A cancelled request returns error -1 and status -1, so makeHttpRequest leaves
				// its loop without reporting an error.
				return new SDMRequestStateElement(-1);
			}
			
			ISDMRequestStateElement httpResponse = new SDMRequestStateElement();
			int statusCode = response.getStatusLine().getStatusCode();
			switch (statusCode) {		
			case 200: // Code 200 block
			case 201: // Code 201 block
			case 202: // Code 202 block
			case 204: // Code 204 block				
				((SDMRequestManager)mRequestManager).sendOnSuccess(mRequest.getListener(), mRequest, responseWrapper);
				httpResponse.setHttpStatusCode(statusCode);
				httpResponse.setErrorCode(-1);
				if (mLogger.getLogLevel() == 1){
					try {
						mLogger.p("SDMConnectivity","SocketConnectionHandler.performRequest() returns with request size:"+response.getEntity().getContentLength());
					} catch (NullPointerException e) {
						//do nothing, log only content length info
					}
				}
				break; 
			case 0: // Code 0
				httpResponse = new SDMRequestStateElement(1,responseWrapper);				
				break; 
			case 401: // Code 401
				httpResponse = new SDMRequestStateElement(4,responseWrapper,null);
				break; 
			case 307: // Code 307 block
			case 302: // Code 302 block
			case 301: // Code 301 block
				httpResponse = new SDMRequestStateElement(1,responseWrapper,null);
				break; 
			case 400: // Code 400 block
				httpResponse = new SDMRequestStateElement(5,responseWrapper,null);
				break; 
			default: 
				// Any other status, such as 206 or 304, is reported as error 1.
				httpResponse = new SDMRequestStateElement(1,responseWrapper,null);			
			}		
			if (mLogger.getLogLevel() == 1){
				long finishTime=System.currentTimeMillis();
				long methodDuration=finishTime-start;
				mLogger.p("SDMConnectivity","SocketConnectionHandler.performRequest() was done in "+methodDuration+"ms");
			}
			mLogger.d("SDMConnectivity", "performRequest returns with status "+statusCode);
			return httpResponse;								
		} catch (Exception e) {
			mLogger.e("SDMConnectivity", "Error in making request!", e);
			if (finishCurrentRequest){
				return new SDMRequestStateElement(1);			
			}

			Exception ex = null;
			if(e.getMessage()!=null)
				ex = new Exception(e.getMessage());
			else 
				ex=new Exception("Unable to reach Backend URL");
		
		return new SDMRequestStateElement(3,response,ex);
	}
}

	@Override
	public void terminate(){
		mLogger.d ("SDMConnectivity", "SocketConnectionHandler is terminating.");
		mStop  = true;
		isStarted = false;
		try {
			mConnectionFactory.close();
		} catch (Exception e) {
			mLogger.e("SDMConnectivity", "Error closing ConnectionFactory!", e);
		}
	}
	public void setLetThreadTimeOut(boolean b){
		this.mLetThreadTimeOut=b;
	}
	/**
	 * Asks the request in progress to stop: the redirect loop ends, and performRequest drops its
	 * result.
	 */
	public void finishCurrentRequest(){
		finishCurrentRequest = true;
	}
	
	public boolean wasCancelled() {
		return finishCurrentRequest;
	}

	/**
	 * Reads all characters from the given reader.
	 * @param httpEntity reader from which the data will be read
	 * @return the data read
	 * @throws IOException
	 */
	private String readData(InputStreamReader httpEntity) throws IOException {
		// Reads in chunks of up to 4096 characters until end of stream; an empty stream gives "".
		BufferedReader reader=new BufferedReader(httpEntity);
		StringBuffer result = new StringBuffer();
		char[] cbuf=new char[4096];
		int nextSlice;
		while((nextSlice = reader.read(cbuf)) > -1)
		{
			result.append(cbuf,0,nextSlice);
		}
		return result.toString();
	}

	
}
