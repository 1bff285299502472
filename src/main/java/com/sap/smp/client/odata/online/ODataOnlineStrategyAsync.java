/*
 * Runs a single OData request asynchronously over an HTTP conversation and reports its progress to
 * an ODataRequestListener. scheduleRequest first consults the optional cache. The cache can answer
 * the request outright in passive mode, or supply a Last-Modified value and a delta path for a
 * conditional or delta fetch. createConversation then builds the URL, headers and serialized body
 * and attaches a CommunicationListener. That listener streams the body out, parses the response
 * into a payload, merges delta results into the cached entity set, refreshes or clears the cache
 * entry and sets the execution's status; slot 0 of the execution holds this request's cache and
 * delta data.
 */
package com.sap.smp.client.odata.online;

import android.content.Context;

import com.sap.smp.client.etm.ElapsedTimeMeter;
import com.sap.smp.client.httpc.CompositeTextBasedResponseDetector;
import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.HttpMethod;
import com.sap.smp.client.httpc.IHttpConversation;
import com.sap.smp.client.httpc.events.ICancellationEvent;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.httpc.events.ITransmitEvent;
import com.sap.smp.client.httpc.listeners.IConversationFlowListener;
import com.sap.smp.client.httpc.listeners.IRequestListener;
import com.sap.smp.client.httpc.listeners.IResponseListener;
import com.sap.smp.client.httpc.utils.SAPLoggerUtils;
import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.ODataEntitySet;
import com.sap.smp.client.odata.ODataError;
import com.sap.smp.client.odata.ODataLink;
import com.sap.smp.client.odata.ODataPayload;
import com.sap.smp.client.odata.ODataPayload.Type;
import com.sap.smp.client.odata.ODataUploadMedia;
import com.sap.smp.client.odata.exception.ODataContractViolationException;
import com.sap.smp.client.odata.exception.ODataException;
import com.sap.smp.client.odata.exception.ODataNetworkException;
import com.sap.smp.client.odata.exception.ODataParserException;
import com.sap.smp.client.odata.impl.ODataEntitySetDefaultImpl;
import com.sap.smp.client.odata.store.ODataRequestExecution;
import com.sap.smp.client.odata.store.ODataRequestExecution.Status;
import com.sap.smp.client.odata.store.ODataRequestListener;
import com.sap.smp.client.odata.store.ODataRequestParamBatch;
import com.sap.smp.client.odata.store.ODataRequestParamSingle;
import com.sap.smp.client.odata.store.ODataResponse;
import com.sap.smp.client.odata.store.ODataResponseSingle;
import com.sap.smp.client.odata.store.impl.ODataResponseSingleDefaultImpl;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.xscript.atom.AtomValue;
import com.sap.xscript.csdl.CsdlDocument;
import com.sap.xscript.data.DataContext;
import com.sap.xscript.data.EntityType;
import com.sap.xscript.data.EntityValue;
import com.sap.xscript.data.ErrorResponse;
import com.sap.xscript.data.PropertyInfoList;
import com.sap.xscript.json.JsonObject;
import com.sap.xscript.json.JsonReader;
import com.sap.xscript.json.JsonValue;
import com.sap.xscript.xml.XmlDocument;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/* package */class ODataOnlineStrategyAsync {

	/**
	 * Media types sent as the request Content-Type and also matched by substring against
	 * lowercased response and error Content-Type values; XML is tested on its own because the Atom
	 * type does not contain it.
	 */
	public static final String CONTENT_TYPE_JSON = "application/json";
	public static final String CONTENT_TYPE_ATOM_XML = "application/atom+xml";
    public static final String CONTENT_TYPE_XML = "application/xml";
	public static final String CONTENT_TYPE_RAW_VALUE = "text/plain";

    protected final CsdlDocument csdl;
    protected final URL baseURL;
    /**
     * Optional; when null every cache step is skipped and each request goes to the network.
     */
    protected final Cache cache;
    protected final Context context;
	protected final HttpConversationManager conversationManager;
	
	/**
	 * Id under which the elapsed-time meter brackets body serialization in createConversation.
	 */
	private static final String IID_PAYLOAD_SERIALIZATION = "__odata_serialize";
	
	/**
	 * A resource path containing this text is not looked up in the cache by scheduleRequest, so it
	 * gets no cached response, conditional header or new delta path.
	 */
	protected static final CharSequence DELTATOKEN = "deltatoken";
	/**
	 * Lowercase keys used to look up response headers in the map supplied by the receive event;
	 * only the first value of each header is read.
	 */
	protected static final CharSequence LAST_MODIFIED_HEADER = "last-modified";
	protected static final CharSequence CACHE_CONTROL_HEADER = "cache-control";
	protected static final CharSequence CONTENT_TYPE = "content-type";
    protected static final CharSequence CONTENT_LENGTH = "content-length";

	public ODataOnlineStrategyAsync(final Context context, final HttpConversationManager conversationManager, 
									final CsdlDocument csdl, final URL baseURL, final Cache cache) {
		this.context = context;
		this.conversationManager = conversationManager;
		this.csdl = csdl;
		this.baseURL = baseURL;
		this.cache = cache;
	}

	/**
	 * Delivers a cached answer first when the cache applies, then starts the network conversation
	 * and returns the execution at once; every later outcome arrives through the listener. An
	 * ODataContractViolationException is thrown only before any network work: for a missing
	 * resource path, or when the cache is passive and is either closed or not used for this
	 * request.
	 */
	public ODataRequestExecution scheduleRequest(ODataRequestParamSingle odataRequest
			, ODataRequestListener requestListener, OnlineODataStore.PayloadFormatEnum requestFormat) throws ODataContractViolationException{
		final String resourcePath = odataRequest.getResourcePath();
		if(resourcePath == null){
			throw new ODataContractViolationException(ODataContractViolationException.ErrorCode.MissingResourcePath);
		}

        final ODataRequestExecutionImpl requestExecution = new ODataRequestExecutionImpl(odataRequest);
        requestExecution.setStatus(Status.Initialized);
        // requestStarted fires before any cache or network work, so a listener can see it even
        // when a contract violation is thrown just after.
        requestListener.requestStarted(requestExecution);

        requestExecution.setStatus(Status.InProgress);
        // Passive mode is read once here and kept on the execution, so the later checks use this
        // value rather than the cache's current state.
        requestExecution.setCacheModePassive(cache == null ? false : cache.isPassive());

        if(cache != null && requestExecution.isCacheModePassive() && cache.isClosed()){
            throw new ODataContractViolationException(ODataContractViolationException.ErrorCode.CachePassiveMode) ;
        }

        // In passive mode the request can only be answered from the cache, so a request that does
        // not use the cache cannot proceed.
        if(cache != null && requestExecution.isCacheModePassive() && ! InternalUtils.useCacheForRequest(odataRequest) ){
            throw new ODataContractViolationException(ODataContractViolationException.ErrorCode.CachePassiveMode) ;
        }

		if(cache != null &&
				InternalUtils.useCacheForRequest(odataRequest) && !resourcePath.contains(DELTATOKEN)){
			CacheData data = null;
            try {
                data = cache.getCacheData(odataRequest.getResourcePath());
                ODataPayload cachePayload = null;
                if(data != null){
                    cachePayload = data.getPayload();
                }
                // When no entry exists the cached payload is null, and the listener still receives
                // a cache response carrying that null payload.
                final ODataPayload.Type odataPayloadType = Type.getTypeForPayload(cachePayload);
                ODataResponseSingle odataResponse = new ODataResponseSingleDefaultImpl(
                        odataPayloadType,
                        cachePayload,
                        new HashMap<ODataResponse.Headers, String>(),
                        null
                );
                requestExecution.setResponse(odataResponse);
                requestListener.requestCacheResponse(requestExecution);
                // Passive mode ends here: the status becomes Complete and requestFinished is sent
                // without any conversation being created.
                if(requestExecution.isCacheModePassive()){
                    requestExecution.setStatus(Status.Complete);
                    requestListener.requestFinished(requestExecution);
                    return requestExecution;
                }
                //setting conditional header and delta token only if we are not in passive mode:
                if(data != null && data.getCacheControl() != null){
                    requestExecution.addConditionalGetInfo(0, data.getLastModified(), data.getPayload());
                }
                // For a cached entity set its delta path is stored at slot 0; createConversation
                // then requests that path instead of the resource path, and onResponseReceived
                // merges the result into this set.
                if(odataPayloadType == Type.EntitySet){
                    final ODataEntitySet entitySet = (ODataEntitySet) cachePayload;
                    requestExecution.addDeltaTokenInfo(0, entitySet.getDeltaPath(), entitySet);
                }
            }catch (IOException e){
                if (ClientLogLevel.WARNING.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
                    OnlineODataStore.getLogger().logWarning("Cant read the cache, since the cache is closed", e);
                }
            }
		}

		final IHttpConversation conversation;
		try {
			// Build failures such as a bad URL or a serialization error are reported as
			// requestFailed then requestFinished rather than thrown, and the execution is returned
			// unstarted.
			conversation = this.createConversation(odataRequest, requestExecution, requestListener, requestFormat);
		} catch (final ODataException e) {
			this.doErrorCallback(requestExecution, requestListener, e);
			return requestExecution;
		}

		conversation.start();
		requestExecution.setConversation(conversation);
		return requestExecution;
	}
	
	/**
	 * Batch parameters are not handled by this single-request strategy; this overload always
	 * throws IllegalStateException.
	 */
	@SuppressWarnings("unused")
	public ODataRequestExecution scheduleRequest(ODataRequestParamBatch odataRequest
			, ODataRequestListener requestListener, String batchId, OnlineODataStore.PayloadFormatEnum requestFormat) throws ODataContractViolationException{
        throw new IllegalStateException("Starting a batch request on a single request");
	}

	
	/**
	 * Builds but does not start the conversation: target URL, HTTP method, conditional and
	 * concurrency headers, body with its Content-Type, and the listener for all callbacks. It
	 * depends on scheduleRequest having stored any cache and delta data at slot 0 first.
	 */
	private IHttpConversation createConversation(final ODataRequestParamSingle odataRequest, final ODataRequestExecutionImpl requestExecution
			, final ODataRequestListener requestListener, OnlineODataStore.PayloadFormatEnum requestFormat) 
	throws ODataParserException, ODataNetworkException, ODataContractViolationException {
		// create the conversation

		String URI = baseURL.toString();
		// a delta path takes precedence over the plain resource path
		String resourcePath = requestExecution.getDeltaPath(0);
		if(resourcePath == null){
			resourcePath = odataRequest.getResourcePath();
		}
		if(resourcePath == null){
			throw new ODataContractViolationException(ODataContractViolationException.ErrorCode.MissingResourcePath);
		}

		// Adds one separator, so base path svc and resource Products give svc/Products; a base
		// already ending in a slash is left as is.
		if (!URI.endsWith("/")) {
			URI += "/";
		}
		final IHttpConversation conversation;
		try {
			conversation = this.conversationManager.create(new URL(URI + resourcePath));
		} catch (final MalformedURLException e) {
			throw new ODataNetworkException(ODataNetworkException.ErrorCode.InternalError, e);
		}
		final HttpMethod httpMethod = HttpMethod.valueOf (odataRequest.getMode().getHttpMethod()) ;
		conversation.setMethod (httpMethod) ;

		// Only GET requests get If-Modified-Since, and only when slot 0 holds a Last-Modified
		// value from the cache.
		if(httpMethod.equals(HttpMethod.GET)){
			ODataRequestExecutionImpl.CacheInfo cacheInfo = requestExecution.getCacheInfo(0);
			if(cacheInfo != null){
				String lastModified = cacheInfo.getLastModified();
				if(lastModified != null){
					conversation.addHeader("If-Modified-Since", lastModified);
				}
			}
		}

		// Content-ID and If-Match are sent only when the request provides them; the ETag becomes
		// If-Match so the server can reject a change to a modified resource.
		final String contentID = odataRequest.getContentID();
		if (contentID != null) {
			conversation.addHeader("Content-ID", contentID);
		}
		final String eTag = odataRequest.getEtag();
		if (eTag != null) {
			conversation.addHeader("If-Match", eTag);
		}

		byte[] serializedBody = null ;
		final ODataPayload payload = odataRequest.getPayload();
		ODataUploadMedia odataMediaResource = null;

		// Media uploads keep their own Content-Type and are streamed in onRequestBodySending, so
		// no body is serialized and no content length is set here.
		if(Type.getTypeForPayload(payload) ==  Type.MediaResource){
			odataMediaResource = (ODataUploadMedia)payload;
			conversation.addHeader("Content-Type", odataMediaResource.getContentType());
		}else{
			// Serialization time is measured only when the elapsed-time meter is present; start
			// and stop bracket the serializeBody call.
			if(ETMChecker.isETMPresent()){
				ElapsedTimeMeter.getInstance().start(IID_PAYLOAD_SERIALIZATION, "Payload serialization", false);
			}
			serializedBody = this.serializeBody(payload,requestFormat) ;
			// A null body, as from a null payload, leaves Content-Length and Content-Type unset.
			// For XML a link gets application/xml and an entity application/atom+xml; for JSON
			// both get application/json.
			if(serializedBody != null){
				conversation.setContentLength(serializedBody.length);
				if(requestFormat == OnlineODataStore.PayloadFormatEnum.XML){
					if(payload instanceof ODataLink){
						conversation.addHeader("Content-Type", CONTENT_TYPE_XML);
					}
					else{
						conversation.addHeader("Content-Type", CONTENT_TYPE_ATOM_XML);
					}
				}else if(requestFormat == OnlineODataStore.PayloadFormatEnum.JSON){
					conversation.addHeader("Content-Type", CONTENT_TYPE_JSON);
				}
            }
			if(ETMChecker.isETMPresent()){
				ElapsedTimeMeter.getInstance().stop(IID_PAYLOAD_SERIALIZATION);
			}
		}

		// One listener object serves as flow, request and response listener, so body sending,
		// response parsing and cancellation all share the same execution and request listener.
		final CommunicationListener listener = new CommunicationListener(serializedBody, odataMediaResource, requestExecution,
                requestListener);

		conversation.setFlowListener(listener);
		conversation.setRequestListener(listener);
		conversation.setResponseListener(listener);

		// Appends OpenExecution.ODATA_TBR_DETECTOR to the conversation's composite text-based
		// response detector before returning, so it is in place when scheduleRequest starts the
		// conversation.
		CompositeTextBasedResponseDetector.appendDetector (conversation, OpenExecution.ODATA_TBR_DETECTOR) ;

		return conversation;
	}


	/**
	 * Turns an entity or link payload into UTF-8 bytes in the requested format; a null payload
	 * yields null. Any other payload type, or a format other than XML or JSON, throws
	 * IllegalStateException.
	 */
	protected byte[] serializeBody(final ODataPayload payload, final OnlineODataStore.PayloadFormatEnum requestFormat) throws ODataParserException {
		byte[] resultUtf = null ;
        String strBody = null;
		DataContext context = null;
		if(payload != null){

			if (payload instanceof ODataEntity) {
                // Entities are converted into entity values with a context matching the format,
                // then written as an Atom entry document or a JSON entity.
                if(requestFormat == OnlineODataStore.PayloadFormatEnum.XML){
					context = ODataContext.forATOM (this.csdl, null) ;
					final EntityValue entityValue = ODataAPIBridge.inst.
							createXScriptEntity((ODataEntity) payload, this.csdl, context) ;
					strBody = AtomValue.entryDocument (entityValue, context)
							.toString ();
				}
				else if(requestFormat == OnlineODataStore.PayloadFormatEnum.JSON){
					context = ODataContext.forJSON (this.csdl, null) ;
					final EntityValue entityValue = ODataAPIBridge.inst.
							createXScriptEntity((ODataEntity) payload, this.csdl, context) ;
					strBody = JsonValue.fromEntity (entityValue, context).toString ();
				}else{
					throw new IllegalStateException("requestFormat is not "+
							"PayloadFormatEnum.XML or PayloadFormatEnum.JSON") ;
				}

			}else if(payload instanceof ODataLink){

	    		// creating a dummy EntityValue instance to serialize link
				final EntityType entityType = new EntityType() ;
				entityType.setPropertyList(new PropertyInfoList()) ;
				entityType.setStreamProperties(new PropertyInfoList());
                final EntityValue dummyEntityValueInstance = EntityValue.ofType(entityType);
				// The entity id is the base URL text followed directly by the link's resource
				// path, with no separator added here.
				dummyEntityValueInstance.setEntityId ( this.baseURL +
							((ODataLink) payload).getResourcePath ()) ;

				if(requestFormat == OnlineODataStore.PayloadFormatEnum.XML){

    				strBody = AtomValue.formatLink(
							dummyEntityValueInstance, ODataContext.forATOM (this.csdl, null)).toString() ;

				}else if(requestFormat == OnlineODataStore.PayloadFormatEnum.JSON){

    				strBody = JsonValue.
							formatLink (dummyEntityValueInstance, ODataContext.forJSON (this.csdl, null)).toString() ;

				}else{
					throw new IllegalStateException("Invalid payload. Payload should be ODataLink or ODataEntity");
				}
			}else{
				throw new IllegalStateException("Illegal Payload. Payload should be ODataLink or ODataEntity");
			}

		}
        try {
            if (strBody != null) {
                resultUtf = strBody.getBytes("UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            // JAVA specifies support for UTF-8, we should never get this exception
            throw new IllegalStateException("UTF-8 is not supported", e);
        }

		return resultUtf;
	}

	/**
	 * Parses an OData error body into an ODataError by its lowercased Content-Type: XML or Atom
	 * through the XML parser, JSON through the JSON reader. Returns null when the body is null or
	 * empty or no Content-Type is given. An unknown Content-Type, or any RuntimeException while
	 * parsing, such as a JSON body that is not an object failing the cast, ends in an
	 * ODataParserException.
	 */
	ODataError createErrorPayload(final String errorBody, final int resultCode, final String contentTypeHeaderValue) throws ODataParserException {
		final ODataError errorPayload;
		if (errorBody!=null && errorBody.length() != 0 && contentTypeHeaderValue!=null) {
			try {
				ErrorResponse errorResponse;
				final String error_contentType= contentTypeHeaderValue.toLowerCase();
				if ((error_contentType!=null) && (error_contentType.contains(CONTENT_TYPE_ATOM_XML)||error_contentType.contains(CONTENT_TYPE_XML))) {
					final XmlDocument errorXmlDoc=XmlDocument.parseMixed(errorBody, true);
					errorResponse = AtomValue.errorResponse(errorXmlDoc.getRootElement(), ODataContext.forATOM(this.csdl, null));
				}
				else if ((error_contentType!=null) && error_contentType.contains(CONTENT_TYPE_JSON)) {
					final JsonObject errorJson= (JsonObject) JsonReader.read(errorBody);
					errorResponse = JsonValue.errorResponse(errorJson, ODataContext.forJSON(this.csdl, null));
				}
				else{
					final String detailedMsg = errorBody!=null ? "The response is not a standard OData error:" + errorBody: "The response is not a standard OData error";
	                final ODataParserException parserException = 
	                		new ODataParserException(ODataParserException.ErrorCode.ODataErrorDeserializationError, detailedMsg); 
					if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
						OnlineODataStore.getLogger().logError("ODataOnlineStrategyAsync.createErrorPayload couldn't parse error. " + detailedMsg, parserException);
	                }
	                throw parserException;
				}
				errorPayload = ODataAPIBridge.inst.createODataError(errorResponse);
			} catch (final RuntimeException e) {
				if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
					OnlineODataStore.getLogger().logError("ODataOnlineStrategyAsync.createErrorPayload failed.", e);
                }
                throw new ODataParserException(ODataParserException.ErrorCode.ODataErrorDeserializationError, e); 
			}
		} else {
			errorPayload = null;
		}
		return errorPayload;
	}

	/**
	 * Marks the execution as Error, then calls requestFailed and requestFinished in that order, so
	 * requestFinished is the last callback a listener sees for a failed request.
	 */
	protected void doErrorCallback(final ODataRequestExecutionImpl requestExecution, final ODataRequestListener requestListener, 
			final ODataException e) {
		requestExecution.setStatus(ODataRequestExecution.Status.Error);
		requestListener.requestFailed(requestExecution, e);
		requestListener.requestFinished(requestExecution);
    }

	/**
	 * A 204 yields a null payload; any other status is parsed by the handler chosen from the
	 * parsed URL, resource path, base URL, Content-Type, metadata and request mode.
	 */
	protected ODataPayload processResult(final URLParser.URLParserResult urlParserResult, final ODataRequestParamSingle odataRequest, final String responseBody, 
										 final int responseStatusCode, final String responseContentType) throws ODataException {
		// a 204 response carries no content
		if (responseStatusCode == 204) {
			return null;
		}
		// parse the body based on the http response type
		return PayloadHandler.getHandler(urlParserResult, odataRequest.getResourcePath(), this.baseURL, responseContentType, this.csdl,
				odataRequest.getMode()).handle(responseBody);
	}

	/**
	 * Applies a delta entity set to the set cached at the given slot and returns a new set with
	 * the cached count and the delta's delta path and deleted entities. Cached entities listed as
	 * deleted are dropped, cached entities with a delta entry of the same resource path are
	 * replaced in place, and delta entries with no cached match are appended. Example: cached A,
	 * B, C with delta B2, D and deleted A gives B2, C, D.
	 */
	static ODataPayload mergeDeltaToCache(final int requestIndex, final ODataRequestExecutionImpl requestExecution, final ODataPayload payload) {
		final ODataEntitySet cachedCollection = (ODataEntitySet) requestExecution.getCachedPayload(requestIndex);
		final List<ODataEntity> resultList = cachedCollection.getEntities();
		final ODataEntitySet deltaCollection = (ODataEntitySet) payload;
		final List<ODataEntity> deltaList = deltaCollection.getEntities();
		final Map<String, ODataEntity> deltaMap = new HashMap<String, ODataEntity>();
		// Delta entries are keyed by resource path; if two share a path, the later one wins.
		for (final ODataEntity oee : deltaList) {
			deltaMap.put(oee.getResourcePath(), oee);
		}
		final Set<String> deletedSet = deltaCollection.getDeletedEntities();
		for (int ii = 0; ii < resultList.size(); ii++) {
			String resourcePath = resultList.get(ii).getResourcePath();
			// A loop rather than a single check, so consecutive deleted entries are all removed at
			// the same index before the replacement check. With A deleted, index 0 drops A, B
			// moves to index 0, and B is then checked for a replacement.
			while (deletedSet.contains(resourcePath)) {
				resultList.remove(ii);
				deletedSet.remove(resourcePath);
				// After the last entry is removed the path is not reloaded, but its name was just
				// taken out of the deleted set, so the loop still ends.
				if (ii < resultList.size()) {
					resourcePath = resultList.get(ii).getResourcePath();
				}
			}
			final ODataEntity replacement = deltaMap.get(resourcePath);
			if (replacement != null) {
				resultList.set(ii, replacement);
				deltaMap.remove(resourcePath);
			}
		}
		// Appended entries follow HashMap iteration order, which need not match their order in the
		// delta.
		final Collection<ODataEntity> leftoverList = deltaMap.values();
		for (final ODataEntity elem : leftoverList) {
			resultList.add(elem);
		}
		final ODataEntitySetDefaultImpl ret = new ODataEntitySetDefaultImpl(cachedCollection.getCount(), deltaCollection.getDeltaPath(),
				deltaCollection.getDeletedEntities());
		ret.getEntities().addAll(resultList);
		return ret;
	}

	/**
	 * Handles one conversation's callbacks: writes the request body, turns the response into an
	 * ODataResponseSingle, updates the cache and reports each outcome to the request listener.
	 * Every cancellation and communication error ends in doErrorCallback.
	 */
	private class CommunicationListener implements IConversationFlowListener, IRequestListener, IResponseListener {
		
		/**
		 * Pre-serialized body; when set it is written instead of the media stream.
		 */
		private final byte[] requestBody;
		/**
		 * Media upload whose stream is copied to the request when there is no serialized body.
		 */
		private ODataUploadMedia mediaResource;
		private static final String IID_PAYLOAD_PARSE = "__odata_parse";
		
		private final ODataRequestExecutionImpl requestExecution;
		private final ODataRequestListener requestListener;
		
		public CommunicationListener(final byte[] requestBody,final ODataUploadMedia mediaResource, 
				final ODataRequestExecutionImpl requestExecution,final ODataRequestListener requestListener) {
			this.requestExecution = requestExecution;
			this.requestListener = requestListener;
			this.requestBody=requestBody;
			this.mediaResource=mediaResource;
		}
		
		public Object onRequestHeaderSending(final ISendEvent event) {
			return null;
		}

		/**
		 * Writes the serialized body in one call, or copies the media stream in 1024-byte chunks
		 * until end of stream. The media stream is closed in the finally block even when the
		 * output stream is null; a null media stream sends nothing.
		 */
		public Object onRequestBodySending(final ITransmitEvent event) throws IOException {
			if(requestBody != null){
				event.getStream().write(requestBody);
			}else if(this.mediaResource != null){
				InputStream is = this.mediaResource.getInputStream();
				if(is == null){
					return null;
				}
				byte[] buffer = new byte[1024];
				try {
					OutputStream os = event.getStream();
					if (os == null) {
						return null;
					}
					int len;
					while ((len = is.read(buffer)) != -1) {
						os.write(buffer, 0, len);
					}
				} finally {
					if (is != null) {
						is.close();
					}
				}
			}
			return null;
		}

		/**
		 * Turns the HTTP response into the execution's response and status. 200, 201 and 202 are
		 * parsed by Content-Type, 204 carries no payload, 304 reuses the cached payload, and any
		 * other status is parsed as an OData error. Successful results are delta-merged and
		 * written to the cache; 400 and 404 errors clear the cache entry.
		 */
		public void onResponseReceived(final IReceiveEvent event) throws IOException {
			// Once canceled, the response is not parsed and requestFinished is the only callback
			// sent here.
			if(this.requestExecution.getStatus().equals(ODataRequestExecution.Status.Canceled)){
				requestListener.requestFinished(requestExecution);
				return;
			}

			if (ETMChecker.isETMPresent()) {
				ElapsedTimeMeter.getInstance().start(IID_PAYLOAD_PARSE, "Parsing", false);
			}
			
			final InputStreamReader reader = event.getReader();
			final int status = event.getResponseStatusCode() ;
			final Map<String, List<String>> responseHeaders = event.getResponseHeaders();
			final ODataRequestParamSingle odataRequest = (ODataRequestParamSingle)this.requestExecution.getRequest() ;
			// payloadType stays None unless a body is parsed or an error is built; resultView
			// stays null for a 204 and for a success response with no readable body.
			Type payloadType = Type.None;
			ODataPayload resultView = null ;
			
			if (ClientLogLevel.DEBUG.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
				SAPLoggerUtils.logResponseDetails(event,OnlineODataStore.getLogger(), ClientLogLevel.DEBUG, true, true);
			}
			
			if(status != 204){
				if((status == 200) || (status == 201) || (status == 202)){
					//// case where the response is not delta and it has payload (status codes 204 is treated as a single request)
					String responseBody = null;
					final List<String> contentTypeHeader = responseHeaders.get(CONTENT_TYPE);
					String contentType=null;
					if (contentTypeHeader != null) {
						// Only the first Content-Type value is used, lowercased to match the
						// lowercase constants.
						contentType = contentTypeHeader.get(0).toLowerCase();
					}	
					// Substring matching also accepts values with parameters, so
					// application/json;charset=utf-8 still matches the JSON type.
					if ((contentType!=null)&&((contentType.contains(CONTENT_TYPE_ATOM_XML))|| contentType.contains(CONTENT_TYPE_XML) 
                            || (contentType.contains(CONTENT_TYPE_JSON)) || (contentType.contains(CONTENT_TYPE_RAW_VALUE)))) {
						////in case of XML, JSON or RAW content types a String body is expected
						if(reader != null){
							responseBody = IReceiveEvent.Util.getResponseBody(reader);
						}
						if(responseBody != null){
							try {
								// The payload type reported in the response comes from parsing the
								// resource path, not from the body.
								final URLParser.URLParserResult urlParserResult = URLParser.parseURL(csdl, odataRequest.getResourcePath(), odataRequest.getMode());
								resultView = processResult(urlParserResult, (ODataRequestParamSingle) requestExecution.getRequest(),
								responseBody, status, event.getContentType());
								payloadType = urlParserResult.getType();
							} catch (final ODataException e) {
								// doErrorCallback already sends requestFinished, so the method
								// returns before the closing callbacks below.
								doErrorCallback(requestExecution, requestListener, e);
								return;
							}
						}
					}
					else{
						// A success response with a missing or unsupported Content-Type is failed
						// as a deserialization error without reading the body.
						final String detailedMsg = (contentType==null) ? "Response without Content-Type." :
								"Unknown Content-Type:"+contentType+" In case of media contents, try to use ODataStore ReadMediaResource API.";
		                final ODataParserException parserException = 
		                		new ODataParserException(ODataParserException.ErrorCode.DataDeserializationError, detailedMsg); 
						if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
							OnlineODataStore.getLogger().logError("ODataOnlineStrategyAsync.createErrorPayload couldn't parse content. " + detailedMsg, parserException);
		                }
						doErrorCallback(requestExecution, requestListener, parserException);
						return;
					}
				}else if(status == 304){
                    //// in this case we don't parse, we use the cached data
					requestExecution.setUpdated(false);
					resultView = requestExecution.getCachedPayload(0);
				}else{
					//// this is considered an error
					String responseBody = null;
					if(reader != null){
						responseBody = IReceiveEvent.Util.getResponseBody(reader);
					}
					try {
						// The error body may be empty; the error payload is then null but the type
						// is still Error, so the request is reported as failed.
						resultView = createErrorPayload(responseBody, status, event.getContentType());
						payloadType = Type.Error;
					} catch (final ODataParserException e) {
                        if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
                            OnlineODataStore.getLogger().logError
                                    ("ODataBatchImplAsync.onPartReceived was unable to parse error body" ,e);
                        }
                        doErrorCallback(requestExecution, requestListener, e);
						return;
                    }
				}
			}
			
			if (ETMChecker.isETMPresent()) {
				ElapsedTimeMeter.getInstance().stop(IID_PAYLOAD_PARSE);
			}
			
			final ODataResponseSingle odataResponse = new ODataResponseSingleDefaultImpl(payloadType, resultView, 
                    InternalUtils.convertResponseHeaderMap(responseHeaders, status), odataRequest.getCustomTag());
			requestExecution.setResponse(odataResponse);
			// The response, including the parsed error, is stored on the execution before
			// requestFailed so the exception and the listener can read it.
			if(payloadType == Type.Error){
				requestExecution.setStatus(ODataRequestExecution.Status.Error);
                final ODataNetworkException ex = new ODataNetworkException(ODataNetworkException.ErrorCode.ResponseError, 
                        new ODataNetworkException.AdditionalNetworkExceptionInfo(String.valueOf(status),"Payload type is error", requestExecution.getResponse())) ;
				//delete the entity from the cache only when the resource path is valid.
				if(cache != null
						&&
						InternalUtils.useCacheForRequest((ODataRequestParamSingle) requestExecution.getRequest()) &&
						(status == 404 || status == 400)){
					try {
						cache.putCacheData(((ODataRequestParamSingle) requestExecution.getRequest()).getResourcePath(), null);
					} catch (final IOException e) {
						if (ClientLogLevel.WARNING.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
							OnlineODataStore.getLogger().logWarning("Remove from cache failed, since the cache is closed." ,e);
		                }
					}
				}
				requestListener.requestFailed(requestExecution, ex);
			}else{
				///we finished parsing and delta stuff
                ODataPayload deltaMergedPayload = null;
                // A delta path at slot 0 means a delta was requested; the result is merged into
                // the cached set and the stored response is replaced with the merged payload,
                // keeping its type, headers and custom tag.
                if (requestExecution.getDeltaPath(0) != null) {
                    deltaMergedPayload = mergeDeltaToCache(0, requestExecution, resultView);
                    final ODataResponseSingle response = (ODataResponseSingle) requestExecution.getResponse();
                    final ODataResponseSingle deltaResponse = new ODataResponseSingleDefaultImpl(
                            response.getPayloadType(), deltaMergedPayload, response.getHeaders(), response.getCustomTag());
                    requestExecution.setResponse(deltaResponse);
                }

                if (deltaMergedPayload != null) {
                    resultView = deltaMergedPayload;
                }
                //updating the cache if needed
				if(cache != null && status != 304 && InternalUtils.useCacheForRequest((ODataRequestParamSingle) requestExecution.getRequest())){
					try {
						List<String> lastModified = responseHeaders.get(LAST_MODIFIED_HEADER);
                        String lastModifiedStr = (lastModified != null) ? lastModified.get(0) : null;
                        List<String> cacheControl = responseHeaders.get(CACHE_CONTROL_HEADER);
                        String cacheControlStr = (cacheControl != null)? cacheControl.get(0) : null;
                        String resourcePath = ((ODataRequestParamSingle) requestExecution.getRequest()).getResourcePath();
                        cache.putCacheData(resourcePath, new CacheData(resultView, lastModifiedStr, cacheControlStr));
                    } catch (final IOException e) {
                        if (ClientLogLevel.WARNING.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
                            OnlineODataStore.getLogger().logWarning("Update cache failed, since the cache is closed." ,e);
                        }
                    }
                }

				// Status is set to Complete before requestServerResponse. requestFinished
				// below is always the last callback of this method.
				requestExecution.setStatus(Status.Complete);
				requestListener.requestServerResponse(requestExecution);
			}
			// Reached for success and for Error payloads; the early returns above rely on
			// doErrorCallback to send requestFinished instead.
			requestListener.requestFinished(requestExecution);
		}

		/**
		 * Takes the status code from any response already stored on the execution; before a
		 * response exists the code is null. Reports the cancellation as a ResponseError network
		 * exception through doErrorCallback.
		 */
		public void onCancellationByRequestFilter(final ICancellationEvent event) {
			final ODataResponse response = requestExecution.getResponse();
            String responseCode = null;
			if (response != null) {
                final Map<ODataResponse.Headers, String> headers = response.getHeaders();
                if (headers != null) {
                    responseCode = headers.get(ODataResponse.Headers.Code);
                }
            }
            final ODataNetworkException odataNetworkException =
                    new ODataNetworkException(ODataNetworkException.ErrorCode.ResponseError,
                            new ODataNetworkException.AdditionalNetworkExceptionInfo(responseCode,"Cancellation by request filter.", response));
			if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
				OnlineODataStore.getLogger().logError("CommunicationListener.onCancellationByRequestFilter was called." ,odataNetworkException);
            }
			doErrorCallback(requestExecution, requestListener, odataNetworkException);
		}

		/**
		 * Same reporting as the request-filter case, with its own message.
		 */
		public void onCancellationByRequestListener(final ICancellationEvent event) {
			final ODataResponse response = requestExecution.getResponse();
            String responseCode = null;
            if (response != null) {
                final Map<ODataResponse.Headers, String> headers = response.getHeaders();
                if (headers != null) {
                    responseCode = headers.get(ODataResponse.Headers.Code);
                }
            }
            final ODataNetworkException odataNetworkException =
                    new ODataNetworkException(ODataNetworkException.ErrorCode.ResponseError,
                            new ODataNetworkException.AdditionalNetworkExceptionInfo(responseCode,"Cancellation by request listener.", response));

			if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
				OnlineODataStore.getLogger().logError("CommunicationListener.onCancellationByRequestListener was called." ,odataNetworkException);
            }
			doErrorCallback(requestExecution, requestListener, odataNetworkException);
		}

		/**
		 * Same reporting as the request-filter case, with its own message.
		 */
		public void onCancellationByResponseFilter(final ICancellationEvent event) {
			final ODataResponse response = requestExecution.getResponse();
            String responseCode = null;
            if (response != null) {
                final Map<ODataResponse.Headers, String> headers = response.getHeaders();
                if (headers != null) {
                    responseCode = headers.get(ODataResponse.Headers.Code);
                }
            }
            final ODataNetworkException odataNetworkException =
                    new ODataNetworkException(ODataNetworkException.ErrorCode.ResponseError,
                            new ODataNetworkException.AdditionalNetworkExceptionInfo(responseCode,"Cancellation by response filter.", response));

			if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
				OnlineODataStore.getLogger().logError("CommunicationListener.onCancellationByResponseFilter was called." ,odataNetworkException);
            }
			doErrorCallback(requestExecution, requestListener, odataNetworkException);
		}

		/**
		 * Same reporting as the request-filter case, with its own message.
		 */
		public void onExternalCancellation(final ICancellationEvent event) {
			final ODataResponse response = requestExecution.getResponse();
            String responseCode = null;
            if (response != null) {
                final Map<ODataResponse.Headers, String> headers = response.getHeaders();
                if (headers != null) {
                    responseCode = headers.get(ODataResponse.Headers.Code);
                }
            }
            final ODataNetworkException odataNetworkException =
                    new ODataNetworkException(ODataNetworkException.ErrorCode.ResponseError,
                            new ODataNetworkException.AdditionalNetworkExceptionInfo(responseCode,"External cancellation.", response));

            if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
                OnlineODataStore.getLogger().logError("CommunicationListener.onExternalCancellation was called." ,odataNetworkException);
            }
			doErrorCallback(requestExecution, requestListener, odataNetworkException);
		}

		/**
		 * Same reporting as the request-filter case, with its own message.
		 */
		public void onMaximumRestartsReached(final ICancellationEvent event) {
			final ODataResponse response = requestExecution.getResponse();
            String responseCode = null;
            if (response != null) {
                final Map<ODataResponse.Headers, String> headers = response.getHeaders();
                if (headers != null) {
                    responseCode = headers.get(ODataResponse.Headers.Code);
                }
            }
            final ODataNetworkException odataNetworkException =
                    new ODataNetworkException(ODataNetworkException.ErrorCode.ResponseError,
                            new ODataNetworkException.AdditionalNetworkExceptionInfo(responseCode,"Maximum restarts reached.", response));

			if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
				OnlineODataStore.getLogger().logError("CommunicationListener.onMaximumRestartsReached was called." ,odataNetworkException);
            }
			doErrorCallback(requestExecution, requestListener, odataNetworkException);
		}

		/**
		 * Unlike the cancellation handlers, the IOException is kept as the cause of the reported
		 * network exception.
		 */
		public void onCommunicationError(final IOException ex) {
			final ODataResponse response = requestExecution.getResponse();
            String responseCode = null;
            if (response != null) {
                final Map<ODataResponse.Headers, String> headers = response.getHeaders();
                if (headers != null) {
                    responseCode = headers.get(ODataResponse.Headers.Code);
                }
            }
            final ODataNetworkException odataNetworkException =
                    new ODataNetworkException(ODataNetworkException.ErrorCode.ResponseError, ex,
                            new ODataNetworkException.AdditionalNetworkExceptionInfo(responseCode, "Communication error.", response));

			if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
				OnlineODataStore.getLogger().logError("CommunicationListener.onCommunicationError was called." ,odataNetworkException);
			}
			doErrorCallback(requestExecution, requestListener, odataNetworkException);
		}

		/**
		 * Only stops the elapsed-time meter for the __odata_odataRequest id; results and failures
		 * are reported by the other callbacks.
		 */
		public void onCompletion() {
			if (ETMChecker.isETMPresent()) {
				ElapsedTimeMeter.getInstance().stop("__odata_odataRequest");
			}
		}
	}
}
