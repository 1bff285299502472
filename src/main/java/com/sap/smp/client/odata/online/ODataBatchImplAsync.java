/*
 * Sends a batch of OData requests as one multipart POST and turns the multipart reply back into a
 * batch response, first serving cached read results where a cache is configured. scheduleRequest
 * validates the batch, may deliver a cache-built response (and, in passive cache mode, stop
 * there), then creates one HTTP conversation with three listeners. BatchRequestListener walks the
 * batch items to emit request parts, BatchResponseListener walks the returned parts in the same
 * order to match each to its request, and BatchFlowListener turns cancellations and I/O failures
 * into error callbacks. All of them share one ODataRequestExecutionImpl, which carries the status
 * and the response, plus the delta-token and conditional-GET data that scheduleRequest records per
 * batch index for the other two listeners to read back.
 */
package com.sap.smp.client.odata.online;

import android.content.Context;

import com.sap.smp.client.httpc.CompositeTextBasedResponseDetector;
import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.HttpMethod;
import com.sap.smp.client.httpc.IHttpConversation;
import com.sap.smp.client.httpc.events.ICancellationEvent;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.events.ITransmitEvent;
import com.sap.smp.client.httpc.listeners.IConversationFlowListener;
import com.sap.smp.client.httpc.utils.BoundedBufferedReader;
import com.sap.smp.client.httpc.utils.MultipartRequestFacade;
import com.sap.smp.client.httpc.utils.MultipartResponseFacade;
import com.sap.smp.client.odata.ODataEntitySet;
import com.sap.smp.client.odata.ODataError;
import com.sap.smp.client.odata.ODataPayload;
import com.sap.smp.client.odata.exception.ODataContractViolationException;
import com.sap.smp.client.odata.exception.ODataException;
import com.sap.smp.client.odata.exception.ODataNetworkException;
import com.sap.smp.client.odata.exception.ODataParserException;
import com.sap.smp.client.odata.store.ODataRequestBatchItem;
import com.sap.smp.client.odata.store.ODataRequestChangeSet;
import com.sap.smp.client.odata.store.ODataRequestExecution;
import com.sap.smp.client.odata.store.ODataRequestListener;
import com.sap.smp.client.odata.store.ODataRequestParamBatch;
import com.sap.smp.client.odata.store.ODataRequestParamSingle;
import com.sap.smp.client.odata.store.ODataResponse;
import com.sap.smp.client.odata.store.ODataResponseBatchItem;
import com.sap.smp.client.odata.store.ODataResponseChangeSet;
import com.sap.smp.client.odata.store.ODataResponseSingle;
import com.sap.smp.client.odata.store.impl.ODataResponseBatchDefaultImpl;
import com.sap.smp.client.odata.store.impl.ODataResponseChangeSetDefaultImpl;
import com.sap.smp.client.odata.store.impl.ODataResponseSingleDefaultImpl;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.xscript.csdl.CsdlDocument;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on the superclass for the cache, CSDL, base URL, conversation manager, payload parsing
 * (processResult, createErrorPayload), body serialization and the shared doErrorCallback helper;
 * it keeps no state of its own.
 */
class ODataBatchImplAsync extends ODataOnlineStrategyAsync {

    /**
     * Holds no fields of its own; every argument is stored by the superclass and read back through
     * its fields.
     */
    public ODataBatchImplAsync(final Context applicationContext, final HttpConversationManager conversationManager,
            final CsdlDocument csdl, final URL baseURL, final Cache cache) {
        super(applicationContext, conversationManager, csdl, baseURL, cache);
    }

    /**
     * Returns the execution at once; outcomes reach the caller only through the listener, in the
     * order requestStarted, optionally requestCacheResponse, then requestServerResponse plus
     * requestFinished, or an error callback instead.
     */
    @Override
    public ODataRequestExecution scheduleRequest(final ODataRequestParamBatch request,
            final ODataRequestListener requestListener, final String serviceUrl,
            final OnlineODataStore.PayloadFormatEnum payloadFormat) throws ODataContractViolationException {

        // Created before any check so the malformed-URL branch below can report through the error
        // callback and still hand an execution back.
        final ODataRequestExecutionImpl requestExecution = new ODataRequestExecutionImpl(request);

        // at least one batch item is necessary
        if (request.size() == 0) {
            // An empty batch fails synchronously, before requestStarted, so the listener never
            // hears of it.
            throw new ODataContractViolationException(ODataContractViolationException.ErrorCode.MissingBatchItems);
        }

        final URL serviceUrlURL;
        try {
            // This URL is only the target of the batch POST; each inner part builds its own URL
            // from baseURL in onSettingSimpleRequestParameters.
            serviceUrlURL = new URL(serviceUrl);
        }
        catch (final MalformedURLException e) {
            if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
                OnlineODataStore
                        .getLogger()
                        .logError(
                                "ODataBatchImplAsync.scheduleRequest failed because of MalformedURLException. URL:"
                                        + serviceUrl, e);
            }
            // A bad service URL does not throw: it is reported through doErrorCallback and the
            // execution is returned without requestStarted ever being called.
            doErrorCallback(requestExecution, requestListener,
                    new ODataContractViolationException(ODataContractViolationException.ErrorCode.InvalidResourcePath, e));

            return requestExecution;
        }
        // Without a cache the execution is never passive, so every later passive-mode branch is
        // skipped.
        requestExecution.setCacheModePassive(this.cache == null ? false : this.cache.isPassive());

        // requestStarted is always called before any cache response or network activity, and the
        // status moves to InProgress right after it.
        requestListener.requestStarted(requestExecution);
        requestExecution.setStatus(ODataRequestExecution.Status.InProgress);

        if (cache != null) {
            
            // Passive mode can only be served from the cache, so a closed cache is rejected here,
            // after requestStarted has already been called.
            if (requestExecution.isCacheModePassive()
                    && cache.isClosed()) {
                throw new ODataContractViolationException(ODataContractViolationException.ErrorCode.CachePassiveMode);
            }
            
            // Gets exactly one entry per batch item, in request order, so position i here matches
            // the index i used for delta-token and conditional-GET info.
            final ArrayList<ODataResponseBatchItem> listResultBatchItem = new ArrayList<ODataResponseBatchItem>();

            final int batchSize = request.size();
            for (int i = 0; i < batchSize; i++) {

                final ODataRequestBatchItem batchItem = request.get(i);

                if (batchItem instanceof ODataRequestParamSingle) {
                    final ODataRequestParamSingle requestParamSingleLocal = (ODataRequestParamSingle) batchItem;
                    final String resourcePath = requestParamSingleLocal.getResourcePath();
                    
                    // check if the cache should be used for this request
                    CacheData cacheData;
                    ODataPayload cachedPayload = null;
                    try {
                        // Delta-token paths are never read from the cache; updateCache likewise
                        // never stores them, so only full result sets are cached and read.
                        if (InternalUtils.useCacheForRequest(requestParamSingleLocal) && !resourcePath.contains(DELTATOKEN)) {
                            cacheData = cache.getCacheData(resourcePath);
                            if (cacheData != null) {
                                cachedPayload = cacheData.getPayload();
                            }
                        } else {
                            cacheData = null;
                        }
                    }
                    catch (final IOException e){
                        if (ClientLogLevel.WARNING.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
                            OnlineODataStore.getLogger().logWarning("Can not read the cache, since it is closed",e);
                        }
                        // The null placeholder keeps the list aligned with the batch; no delta or
                        // conditional-GET info is recorded for this index, so the server request
                        // for it goes out unconditionally.
                        listResultBatchItem.add(null);
                        continue;
                    }

                    // create a response from the cached payload, without payload type and custom tag
                    listResultBatchItem.add(new ODataResponseSingleDefaultImpl(null, cachedPayload,
                            new HashMap<ODataResponse.Headers, String>(), null));

                    
                    // The single response added above exists even on a cache miss, with a null
                    // payload, so for containsResponseSingle a miss still counts as a response;
                    // only entity sets can carry a delta path.
                    final ODataPayload.Type payloadType = ODataPayload.Type.getTypeForPayload(cachedPayload);
                    final String deltaPath = (cachedPayload != null && payloadType == ODataPayload.Type.EntitySet)
                            ? ((ODataEntitySet) cachedPayload).getDeltaPath() : null;
                    // write deltaPath and payload to the container
                    requestExecution.addDeltaTokenInfo(i, deltaPath, cachedPayload);
                    
                    // Conditional-GET info is only recorded for entries that carry Cache-Control;
                    // its last-modified value later becomes the If-Modified-Since header of a GET
                    // part.
                    if (cacheData != null && cacheData.getCacheControl() != null) {
                    	requestExecution.addConditionalGetInfo(i, cacheData.getLastModified(), cacheData.getPayload());
                    }
                    
                } else { // ODataRequestChangeSet

                    // Any item that is not a single request is cast as a change set; an item of
                    // another type would throw ClassCastException here.
                    final ODataRequestChangeSet requestChangeSet = (ODataRequestChangeSet) batchItem;

                    // Change sets are never answered from the cache, but an empty change-set
                    // response is still added so later indices stay aligned with the batch.
                    final ArrayList<ODataResponseSingle> listResultSingle = new ArrayList<ODataResponseSingle>();

                    for (int c = 0; c < requestChangeSet.size(); c++) {
                        // change set items are not read from the cache
                    }

                    // create ODataResponseChangeSetDefaultImpl
                    listResultBatchItem.add(new ODataResponseChangeSetDefaultImpl(listResultSingle));
                }
            }
            // A passive request must be answerable from the cache, so a batch with no
            // single-response entry (for example one made only of change sets, or only of failed
            // cache reads) is rejected.
            if (requestExecution.isCacheModePassive()
                    && !containsResponseSingle(listResultBatchItem)) {
                throw new ODataContractViolationException(ODataContractViolationException.ErrorCode.CachePassiveMode);
            }
            // give the responses from cache to the application, if there are any
            if (containsResponseSingle(listResultBatchItem)) {
                // The cache-built response is set before requestCacheResponse so the listener can
                // read it; for non-passive requests it is replaced later by the server response in
                // onResponseHandlingFinished. Example: batch [read with cache hit, change set]
                // gives [single, empty change set], which is delivered here.
                requestExecution.setResponse(new ODataResponseBatchDefaultImpl(listResultBatchItem,
                        new HashMap<ODataResponse.Headers, String>(), request.getCustomTag()));
                requestListener.requestCacheResponse(requestExecution);
                
                // Passive mode ends here without any network call, with Complete set before
                // requestFinished so the listener sees the final status.
                if (requestExecution.isCacheModePassive()) {
                    requestExecution.setStatus(ODataRequestExecution.Status.Complete);
                    requestListener.requestFinished(requestExecution);
                    return requestExecution;
                }
            }
        }

        // create conversation
        final IHttpConversation conv = this.conversationManager.create(serviceUrlURL);
        // Every batch is one POST to the service URL, whatever the HTTP methods of its inner
        // requests; those appear only inside the multipart body.
        conv.setMethod(HttpMethod.POST);
        // Only failures pass through the flow listener; successful completion is reported by the
        // response listener.
        conv.setFlowListener(new BatchFlowListener(requestExecution, requestListener));
        // The request listener writes the multipart body part by part from the batch items.
        conv.setRequestListener(new BatchRequestListener(request, requestExecution, requestListener, payloadFormat));
        // The response listener reads the parts back in the same order the request listener wrote
        // them.
        conv.setResponseListener(new BatchResponseListener(request, requestExecution, requestListener));
        // Adds this store's text-based response detector to any detectors the conversation already
        // has, instead of replacing them.
        CompositeTextBasedResponseDetector.appendDetector(conv, OpenExecution.ODATA_TBR_DETECTOR);

        // Whatever happens after start, the caller only gets the execution object; results arrive
        // through the listeners attached above.
        conv.start();

        return requestExecution;
    }

    /**
     * Checks only the type of each entry, not its payload, so a single response with a null
     * payload from a cache miss still makes this return true; null placeholders and change-set
     * responses do not.
     */
    private static boolean containsResponseSingle(final ArrayList<ODataResponseBatchItem> listResultBatchItem) {
        for (final ODataResponseBatchItem batchItem : listResultBatchItem) {
            if ((batchItem != null) && (batchItem instanceof ODataResponseSingle)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each cancellation callback and the communication-error callback build a NetworkError
     * ODataNetworkException carrying its own message and whatever response the execution holds,
     * log it at error level and report it through doErrorCallback.
     */
    private class BatchFlowListener implements IConversationFlowListener {

        private final ODataRequestExecutionImpl requestExecution;
        private final ODataRequestListener requestListener;

        public BatchFlowListener(final ODataRequestExecutionImpl request, final ODataRequestListener requestListener) {
            this.requestExecution = request;
            this.requestListener = requestListener;
        }

        // ERROR CALLBACKS

        @Override
        public void onCancellationByRequestFilter(final ICancellationEvent event) {

            // The Code header is read from the execution's current response, which can be the
            // cache-built response set in scheduleRequest or null when none was set, leaving
            // errorCode null.
            String errorCode = null; 
            final ODataResponse response = this.requestExecution.getResponse();

            if (response != null) {

                final Map<ODataResponse.Headers, String> headers = response.getHeaders();

                if (headers != null) {
                    errorCode = headers.get(ODataResponse.Headers.Code);
                }
            }

            // The current response is attached to the exception so the listener can inspect it
            // together with the error code.
            final ODataNetworkException err = new ODataNetworkException(ODataNetworkException.ErrorCode.NetworkError,
                    new ODataNetworkException.AdditionalNetworkExceptionInfo(errorCode, "Cancellation by request filter.", response));

            if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
                OnlineODataStore.getLogger().logError("BatchFlowListener.onCancellationByRequestFilter was called.",
                        err);
            }

            doErrorCallback(this.requestExecution, this.requestListener, err);
        }

        /**
         * Same handling as request-filter cancellation; only the message differs.
         */
        @Override
        public void onCancellationByRequestListener(final ICancellationEvent event) {

            String errorCode = null;
            final ODataResponse response = this.requestExecution.getResponse();

            if (response != null) {

                final Map<ODataResponse.Headers, String> headers = response.getHeaders();

                if (headers != null) {
                    errorCode = headers.get(ODataResponse.Headers.Code);
                }
            }

            final ODataNetworkException err = new ODataNetworkException(ODataNetworkException.ErrorCode.NetworkError,
                    new ODataNetworkException.AdditionalNetworkExceptionInfo(errorCode, "Cancellation by request listener.", response));

            if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
                OnlineODataStore.getLogger().logError("BatchFlowListener.onCancellationByRequestListener was called.",
                        err);
            }

            doErrorCallback(this.requestExecution, this.requestListener, err);
        }

        /**
         * Same handling as the other cancellations; only the message differs.
         */
        @Override
        public void onCancellationByResponseFilter(final ICancellationEvent event) {

            String errorCode = null;  
            final ODataResponse response = this.requestExecution.getResponse();

            if (response != null) {

                final Map<ODataResponse.Headers, String> headers = response.getHeaders();

                if (headers != null) {
                    errorCode = headers.get(ODataResponse.Headers.Code);
                }
            }

            final ODataNetworkException err = new ODataNetworkException(ODataNetworkException.ErrorCode.NetworkError,
                    new ODataNetworkException.AdditionalNetworkExceptionInfo(errorCode, "Cancellation by response filter.", response));

            if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
                OnlineODataStore.getLogger()
                        .logError("BatchFlowListener.onCancellationByResponseFilter was called.", err);
            }

            doErrorCallback(this.requestExecution, this.requestListener, err);
        }

        /**
         * Cancellation from outside the conversation is reported the same way as a filter
         * cancellation.
         */
        @Override
        public void onExternalCancellation(final ICancellationEvent event) {

            String errorCode = null;
            final ODataResponse response = this.requestExecution.getResponse();

            if (response != null) {

                final Map<ODataResponse.Headers, String> headers = response.getHeaders();

                if (headers != null) {
                    errorCode = headers.get(ODataResponse.Headers.Code);
                }
            }

            final ODataNetworkException err = new ODataNetworkException(ODataNetworkException.ErrorCode.NetworkError,
                    new ODataNetworkException.AdditionalNetworkExceptionInfo(errorCode, "External cancellation.", response));

            if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
                OnlineODataStore.getLogger().logError("BatchFlowListener.onExternalCancellation was called.", err);
            }

            doErrorCallback(this.requestExecution, this.requestListener, err);
        }

        /**
         * Reached once the conversation gives up restarting; reported as a network error like a
         * cancellation.
         */
        @Override
        public void onMaximumRestartsReached(final ICancellationEvent event) {

            String errorCode = null;
            final ODataResponse response = this.requestExecution.getResponse();

            if (response != null) {

                final Map<ODataResponse.Headers, String> headers = response.getHeaders();

                if (headers != null) {
                    errorCode = headers.get(ODataResponse.Headers.Code);
                }
            }

            final ODataNetworkException err = new ODataNetworkException(ODataNetworkException.ErrorCode.NetworkError,
                    new ODataNetworkException.AdditionalNetworkExceptionInfo(errorCode, "Maximum restarts reached.", response));

            if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
                OnlineODataStore.getLogger().logError("BatchFlowListener.onMaximumRestartsReached was called.", err);
            }

            doErrorCallback(this.requestExecution, this.requestListener, err);
        }

        @Override
        public void onCommunicationError(final IOException e) {

            String errorCode = null;
            final ODataResponse response = this.requestExecution.getResponse();

            if (response != null) {

                final Map<ODataResponse.Headers, String> headers = response.getHeaders();

                if (headers != null) {
                    errorCode = headers.get(ODataResponse.Headers.Code);
                }
            }

            // The only handler that passes the underlying IOException on as the cause of the
            // reported exception.
            final ODataNetworkException err = new ODataNetworkException(ODataNetworkException.ErrorCode.NetworkError, e,
                    new ODataNetworkException.AdditionalNetworkExceptionInfo(errorCode, "Comminication error.", response));

            if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
                OnlineODataStore.getLogger().logError("BatchFlowListener.onCommunicationError was called.", err);
            }

            doErrorCallback(this.requestExecution, this.requestListener, err);

        }

        /**
         * @see com.sap.smp.client.httpc.listeners.IConversationFlowListener#onCompletion()
         */
        @Override
        public void onCompletion() {
        }

    }

    /**
     * MultipartRequestFacade asks nextPart for each part in turn and then, for simple requests,
     * calls onSettingSimpleRequestParameters and onSendingBody, which read the request that
     * nextPart last selected.
     */
    private class BatchRequestListener extends MultipartRequestFacade {

        /**
         * Index into the batch items; while a change set is being written it stays at that change
         * set's index, and it is the index used to look up delta and cache info.
         */
        private int batchPosition;
        /**
         * Index of the current request inside the current change set, -1 before its first member.
         */
        private int changeSetPosition;
        /**
         * True between the StartMultipart and FinishMultipart of a change set; it decides whether
         * nextPart advances the batch or the change set.
         */
        private boolean inChangeSet;

        /**
         * Written by nextPart and read by the parameter and body callbacks, so nextPart must
         * select a part before those run.
         */
        private ODataRequestParamSingle requestSingle;
        private ODataRequestChangeSet changeSet;

        /**
         * The batch whose items are walked in order to produce the parts.
         */
        private final ODataRequestParamBatch requestParam;
        private final ODataRequestExecutionImpl requestExecution;
		private final ODataRequestListener requestListener;
        private final OnlineODataStore.PayloadFormatEnum requestFormat;

        private BatchRequestListener(final ODataRequestParamBatch request,
                final ODataRequestExecutionImpl requestExecution, final ODataRequestListener requestListener,
                final OnlineODataStore.PayloadFormatEnum requestFormat) {

            // Asks the facade to write each part as an HTTP request.
            super(TypeSelector.HttpRequests);

            this.requestParam = request;
            this.requestExecution = requestExecution;
			this.requestListener = requestListener;
            this.requestFormat = requestFormat;
        }

        @Override
        protected void onPrepareSending(final ITransmitEvent transmitPart) throws IOException {
            // Both positions start at -1 because nextPart pre-increments them; resetting here
            // makes each transmission start again from the first batch item.
            batchPosition = -1;
            changeSetPosition = -1;
            inChangeSet = false;
        }

        /**
         * Example: batch [S0, CS1{a, b}, S2] yields SimpleRequest(S0), StartMultipart,
         * SimpleRequest(a), SimpleRequest(b), FinishMultipart, SimpleRequest(S2) and then null,
         * which ends the sequence.
         */
        @Override
        protected PartType nextPart() {

            if (!inChangeSet) {
                if (++batchPosition < requestParam.size()) {
                    final ODataRequestBatchItem batchItem = requestParam.get(batchPosition);

                    if (batchItem instanceof ODataRequestParamSingle) {
                        requestSingle = (ODataRequestParamSingle) batchItem;

                        return PartType.SimpleRequest;
                    } else if (batchItem instanceof ODataRequestChangeSet) {
                        changeSet = (ODataRequestChangeSet) batchItem;

                        // Reset so the first pre-increment in the change-set branch selects member
                        // 0.
                        changeSetPosition = -1;
                        inChangeSet = true;

                        return PartType.StartMultipart;
                    }
                }
            } else {
                // An empty change set yields StartMultipart followed directly by FinishMultipart,
                // with no requests inside.
                if (++changeSetPosition < changeSet.size()) {
                    requestSingle = changeSet.get(changeSetPosition);

                    return PartType.SimpleRequest;
                } else {
                    // Leaving the change set makes the next call advance batchPosition to the
                    // following batch item.
                    inChangeSet = false;

                    return PartType.FinishMultipart;
                }
            }

            // Reached when the batch is exhausted, and also for an item that is neither a single
            // request nor a change set.
            return null;
        }

        @Override
        protected void onSettingSimpleRequestParameters(final HttpRequestParameters parameters) {

            // set method
            final HttpMethod method = HttpMethod.valueOf(this.requestSingle.getMode().getHttpMethod());
            // The mode supplies the method name as a string; HttpMethod.valueOf throws
            // IllegalArgumentException if it names no constant.
            parameters.method = method;

            // set URL
            // server URL
            String segment1 = baseURL.toString();
            // ensure path separator
            if (!segment1.endsWith("/")) {
                // Ensures base and resource path are joined by a slash, so "…/svc" and "Customers"
                // become "…/svc/Customers".
                segment1 += "/";
            }
            // path
            try {
                // use delta path if any
                final String deltaPath = this.requestExecution.getDeltaPath(batchPosition);
                
                // A delta path recorded for this batch index replaces the resource path, so a
                // cached entity set is fetched as a delta; delta info is only recorded for single
                // items, so change-set members use their own resource path.
                parameters.url = new URL(segment1 + (deltaPath == null ? this.requestSingle.getResourcePath() : deltaPath));
                
                parameters.url = new URL(parameters.url.getProtocol() + "://" + parameters.url.getHost() + "/" + (deltaPath == null ? this.requestSingle.getResourcePath() : deltaPath));
            }
            catch (final MalformedURLException e) {
                // A malformed part URL is only logged; no error callback is made from here.
                if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
                    OnlineODataStore.getLogger().logError(
                            "ODataBatchImplAsync.onSettingSimpleRequestParameters failed because of MalformedURLException. URL:"
                                    + segment1, e);
                }
            }

            // Conditional headers are only added to GET parts, since the cached data only applies
            // to reads.
            if (method.equals(HttpMethod.GET)) { // only set for get requests
                // check if Last-Modified information was set by cache
                final ODataRequestExecutionImpl.CacheInfo cacheInfo = this.requestExecution.getCacheInfo(batchPosition);
                // Present only when scheduleRequest found a cache entry with Cache-Control for
                // this batch index.
                if (cacheInfo != null) {
                    final String lastModified = cacheInfo.getLastModified();
                    if (lastModified != null) {
                        // A server holding unchanged data answers 304, which createSingleResponse
                        // handles by reusing the cached payload.
                        parameters.headers.put("If-Modified-Since", lastModified);
                    }
                }
            }
            // set ContentID
            final String contentID = this.requestSingle.getContentID();
            // The Content-ID lets later parts in the same batch refer to this request as "$id",
            // which resolveContentId expands when their responses arrive.
            if (contentID != null) {
                parameters.headers.put("Content-ID", contentID);
            }

            // set ETag
            final String etag = this.requestSingle.getEtag();
            // The entity tag is sent as If-Match, so the server only applies the change if the
            // entity still has that tag.
            if (etag != null) {
                parameters.headers.put("If-Match", etag);
            }

            // set Content-type header
            final ODataPayload payload = this.requestSingle.getPayload();
            // Content-Type is only set for parts with a payload, and only for the XML and JSON
            // formats; any other format sends no Content-Type.
            if (payload != null) {
                if (this.requestFormat == OnlineODataStore.PayloadFormatEnum.XML) {
                    parameters.headers.put("Content-Type", "application/atom+xml");
                } else if (this.requestFormat == OnlineODataStore.PayloadFormatEnum.JSON) {
                    parameters.headers.put("Content-Type", "application/json");
                }
            }
        }

        @Override
        protected void onSendingBody(final ITransmitEvent transmitPart) throws IOException {
            try {
                // A null result means there is nothing to write, so the part goes out without a
                // body.
                final byte[] body = serializeBody(requestSingle.getPayload(), requestFormat);
                if(body!=null)
                    transmitPart.getStream().write(body);

            } catch (final ODataParserException e) {
                if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
                    OnlineODataStore.getLogger().logError("ODataBatchImplAsync.onSendingBody was unable to parse request body", e);
                }
                // A serialization failure is reported through the error callback rather than
                // thrown as an IOException to the conversation.
                doErrorCallback(requestExecution, requestListener, e);
            }
        }

    }

    /**
     * Turns the multipart reply into a batch response whose items follow the batch's order, using
     * messagePointer for top-level items and changeSetPointer for members of the current change
     * set.
     */
    private class BatchResponseListener extends MultipartResponseFacade {

        /**
         * Every single request of the batch, change-set members included, in order; used to
         * resolve Content-ID references and to find custom tags for error parts.
         */
        private final List<ODataRequestParamSingle> requests;
        /**
         * Collects the responses in batch order; it becomes the item list of the final batch
         * response.
         */
        private final List<ODataResponseBatchItem> responseResultList;
        /**
         * Index of the batch item the next received part belongs to.
         */
        private int messagePointer;
        /**
         * Index of the last handled member of the current change set, -1 when the next part starts
         * a new item.
         */
        private int changeSetPointer;

        private final ODataRequestExecutionImpl requestExecution;
		private final ODataRequestListener requestListener;
        private final ODataRequestParamBatch batchRequest;

        public BatchResponseListener(final ODataRequestParamBatch request,
                final ODataRequestExecutionImpl requestExecution, final ODataRequestListener requestListener) {
            // Example: batch [S0, CS1{a, b}] flattens to [S0, a, b].
            this.requests = new ArrayList<ODataRequestParamSingle>();
            this.responseResultList = new ArrayList<ODataResponseBatchItem>();
            this.messagePointer = 0;
            this.changeSetPointer = -1;

            this.requestExecution = requestExecution;
			this.requestListener = requestListener;

            // The batch is taken from the execution, which holds the same request that
            // scheduleRequest passed in.
            this.batchRequest = (ODataRequestParamBatch) requestExecution.getRequest();
            for (int i = 0; i < this.batchRequest.size(); i++) {
                final ODataRequestBatchItem batchItem = this.batchRequest.get(i);

                if (batchItem instanceof ODataRequestParamSingle) {
                    this.requests.add((ODataRequestParamSingle) batchItem);
                } else if (batchItem instanceof ODataRequestChangeSet) {

                    final ODataRequestChangeSet changeSet = (ODataRequestChangeSet) batchItem;

                    for (int c = 0; c < changeSet.size(); c++) {
                        this.requests.add(changeSet.get(c));
                    }
                }
            }
        }

        /**
         * Each part updates the pointers, so parts must arrive in the order the request listener
         * wrote them.
         */
        @Override
        protected void onPartReceived(final int statusCode, final String contentType,
                final Map<String, List<String>> headers, final String body) {

            // Once the execution is canceled, parts are no longer parsed and the listener is told
            // the execution finished.
            if (this.requestExecution.getStatus().equals(ODataRequestExecution.Status.Canceled)) {
				this.requestListener.requestFinished(this.requestExecution);
				return;
            }

            // A change-set item stays selected until all of its member parts have been handled.
            final ODataRequestBatchItem batchItem = this.batchRequest.get(this.messagePointer);
            if (batchItem instanceof ODataRequestChangeSet) {
                // check if it's new changeset
                if (this.changeSetPointer == -1) {
                    // create new ODataResponseChangeSetDefaultImpl
                    final ODataResponseChangeSetDefaultImpl newChangeSet = new ODataResponseChangeSetDefaultImpl(
                            new ArrayList<ODataResponseSingle>());

                    // The first part of a change set opens a new change-set response; its later
                    // parts go into the last entry of the result list.
                    this.responseResultList.add(newChangeSet);
                }
                final ODataRequestChangeSet changeSetRequest = (ODataRequestChangeSet) batchItem;
                // Pre-increment moves the pointer from -1 to 0 for the first member, so each part
                // is matched to the next member.
                final ODataRequestParamSingle requestParam = changeSetRequest.get(++this.changeSetPointer);
                final ODataResponseChangeSet changeSetResponse = (ODataResponseChangeSet) this.responseResultList
                        .get(this.responseResultList.size() - 1);
                final ODataResponseSingle responseSingle = createSingleResponse(statusCode,
                        body, requestParam, headers, contentType);
                // Null means parsing failed and the error callback was already made; the part is
                // then left out of the change-set response.
                if (responseSingle != null)
                    changeSetResponse.getResponses().add(responseSingle);
                // Example: a change set of two members reaches size - 1 on its second part, so the
                // batch advances and the pointer resets to -1.
                if (this.changeSetPointer == changeSetRequest.size() - 1) {
                    this.messagePointer++;
                    this.changeSetPointer = -1;
                }
            } else {
                // A part outside a change set answers exactly one single request, matched by the
                // current batch index.
                final ODataResponseSingle responseSingle = createSingleResponse(statusCode,
                        body, (ODataRequestParamSingle) batchItem, headers, contentType);
                // Advanced before the null check, so a failed part still moves on to the next
                // batch item.
                this.messagePointer++;
                if (responseSingle != null)
                    this.responseResultList.add(responseSingle);
            }
        }

        /**
         * Caches only successful Read results with a payload and no delta token in the path, keyed
         * by the resource path.
         */
        private void updateCache(final ODataRequestParamSingle param, final Map<String, List<String>> headers,
                final ODataPayload payload) {
            final String resourcePath = param.getResourcePath();
            if (ODataBatchImplAsync.this.cache != null
                    && param.getMode() == ODataRequestParamSingle.Mode.Read && payload != null
                    && !resourcePath.contains(DELTATOKEN)) {
                try {
                    // Only the first value of Last-Modified and of Cache-Control is stored.
                    final List<String> listLastModified = headers.get(LAST_MODIFIED_HEADER);
                    final String lastModified = listLastModified != null ? listLastModified.get(0) : null;
                    
                    final List<String> listCacheControl = headers.get(CACHE_CONTROL_HEADER);
                    final String cacheControl = listCacheControl != null ? listCacheControl.get(0) : null; 

                    // The stored Cache-Control value is what scheduleRequest checks before
                    // recording conditional-GET info for this path.
                    final CacheData cacheData = new CacheData(payload, lastModified, cacheControl);
                    ODataBatchImplAsync.this.cache.putCacheData(resourcePath, cacheData);
                }
                catch (final IOException e) {
                    if (ClientLogLevel.WARNING.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
                        OnlineODataStore.getLogger().logWarning("Update cache failed, since the cache is closed.", e);
                    }
                }            
            }
        }

        /**
         * Only Read requests answered 404 or 400 touch the cache; any other error status leaves
         * the entry alone.
         */
        private void removeDeletedEntityFromCache(final ODataRequestParamSingle param, final int statusCode) {
            if (ODataBatchImplAsync.this.cache != null
                    && param.getMode() == ODataRequestParamSingle.Mode.Read && 
                    ((statusCode == java.net.HttpURLConnection.HTTP_NOT_FOUND)
                    || (statusCode == java.net.HttpURLConnection.HTTP_BAD_REQUEST)))
                try {
                    // The entry is overwritten with null under the request's resource path.
                    ODataBatchImplAsync.this.cache.putCacheData(param.getResourcePath(), null);
                }
                catch (final IOException e) {
                    if (ClientLogLevel.WARNING.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
                        OnlineODataStore.getLogger().logWarning("Remove from cache failed, since the cache is closed.", e);
                    }
               }
            }        

        /**
         * Returns null after reporting a parse failure through the error callback; otherwise
         * always returns a response, whose payload may be null.
         */
        private ODataResponseSingle createSingleResponse(final int statusCode, final String body,
                final ODataRequestParamSingle requestParam, final Map<String, List<String>> headers,
                final String contentTypeString) {
            // Defaults stay in place for a null success body and for 304 answers, which give a
            // payload of type None.
            ODataPayload payload = null;
            ODataPayload.Type payloadType = ODataPayload.Type.None;

            // The success statuses 200, 201, 202 and 204 are parsed with the request's expected
            // result type.
            if ((statusCode == java.net.HttpURLConnection.HTTP_OK)
                    || (statusCode == java.net.HttpURLConnection.HTTP_CREATED)
                    || (statusCode == java.net.HttpURLConnection.HTTP_ACCEPTED)
                    || (statusCode == java.net.HttpURLConnection.HTTP_NO_CONTENT)) {
                // A null body, as with some 204 answers, gives a response with a null payload and
                // type None.
                if (body != null) {

                    try {

                        String resourcePath = requestParam.getResourcePath();
                        // resolve Content-ID
                        if (resourcePath.startsWith("$")) {
                            // The map is rebuilt from every request in the batch carrying a
                            // Content-ID, so a reference can point to any request of the batch.
                            final HashMap<String, String> contentToResourceMap = new HashMap<String, String>();
                            for (final ODataRequestParamSingle request : this.requests) {
                                if (request.getContentID() != null) {
                                    contentToResourceMap.put(request.getContentID(), request.getResourcePath());
                                }
                            }
                            resourcePath = resolveContentId(resourcePath, contentToResourceMap);
                        }
                        // The resolved path is stored back on the caller's request object, so
                        // later users of that request, updateCache's cache key included, see the
                        // resolved path.
                        requestParam.setResourcePath(resourcePath);

                        // Parsing the path against the CSDL decides what kind of result the body
                        // holds; processResult then builds the payload from it.
                        final URLParser.URLParserResult urlParserResult = URLParser.parseURL(ODataBatchImplAsync.this.csdl,
                                resourcePath, requestParam.getMode());
                        payload = ODataBatchImplAsync.this.processResult(urlParserResult, requestParam, body, statusCode,
                                contentTypeString);
                        // The payload type comes from the URL parse, not from the parsed payload.
                        payloadType = urlParserResult.getType();
                        // if delta set, the payload should be merged with the old one
                        if (this.requestExecution.getDeltaPath(this.messagePointer) != null) {
                            // When this batch index was sent with a delta path, the server
                            // returned only changes, so they are merged into the cached set and
                            // the merged result replaces the delta.
                            payload = ODataOnlineStrategyAsync.mergeDeltaToCache(this.messagePointer, this.requestExecution, payload);
                        }
                        // Runs after the merge, so the cache receives the full merged set.
                        updateCache(requestParam, headers, payload);
                    }
                    catch (final ODataException e) {
                        if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
                            OnlineODataStore.getLogger().logError("ODataBatchImplAsync.onPartReceived failed.", e);
                        }
                        // The error callback covers both path resolution and parsing failures; the
                        // caller then leaves this part out.
                        doErrorCallback(requestExecution, requestListener, e);
                        return null;
                    }

                }
                // 304 Not Modified: use the cached payload
            } else if (statusCode == java.net.HttpURLConnection.HTTP_NOT_MODIFIED) {
                // Marks the execution as having received no new data from the server.
                requestExecution.setUpdated(false);
                // Reuses the payload that scheduleRequest recorded for this batch index; the type
                // stays None.
                payload = requestExecution.getCachedPayload(this.messagePointer);
            }
            // any other status code is an error

            else {
                try {
                    // Any status not handled above is treated as an error and its body parsed as
                    // an error payload.
                    payload = ODataBatchImplAsync.this.createErrorPayload(body, statusCode, contentTypeString);
                    payloadType = ODataPayload.Type.Error;
                    // Runs only after the error payload parsed, so a part whose error body cannot
                    // be parsed leaves the cache untouched.
                    removeDeletedEntityFromCache(requestParam, statusCode);
                }
                catch (final ODataParserException e) {
                    if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
                        OnlineODataStore.getLogger().logError("ODataBatchImplAsync.onPartReceived was unable to parse error body", e);
                    }
                    // An unparsable error body is itself reported as an error, and the part is
                    // dropped.
                    doErrorCallback(this.requestExecution, this.requestListener, e);

                    return null;
                }
            }

            // creating final response object to pass payload to the response listener
            return (new ODataResponseSingleDefaultImpl(payloadType, payload, InternalUtils.convertResponseHeaderMap(headers, statusCode),
                    requestParam.getCustomTag()));
        }

        /**
         * Expands "$id" references using the Content-ID map, appending "(0)" to each referenced
         * path. Example: map {"1" → "Customers"} turns "$1/Orders" into "Customers(0)/Orders".
         */
        private String resolveContentId(final String rawResourcePath, final HashMap<String, String> contentToResourceMap)
                throws ODataContractViolationException {
            // A null path is rejected as an invalid resource path.
            if (rawResourcePath == null) {
                final ODataContractViolationException err = new ODataContractViolationException(
                        ODataContractViolationException.ErrorCode.InvalidResourcePath);
                if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
                    OnlineODataStore.getLogger().logError(
                            "ODataBatchImplAsync.resolveContentId was unable to resolve Resource path:" + rawResourcePath, err);
                }
                throw err;
            }

            String resourcePath = rawResourcePath;
            while (resourcePath.startsWith("$")) {
                // sPos marks the end of the Content-ID; with no slash the whole remainder after
                // "$" is the ID.
                final int sPos = resourcePath.indexOf("/");
                // For "$1" with no slash the key is "1" and nothing follows the referenced path.
                String resolved = contentToResourceMap.get((sPos > 0) ? resourcePath.substring(1, sPos) : resourcePath.substring(1));

                // format is ${contentID}/{rest} or ${contentID}; the referenced path gets "(0)" appended
                if (resolved == null) {
                    final ODataContractViolationException err = new ODataContractViolationException(
                            ODataContractViolationException.ErrorCode.InvalidResourcePath);
                    if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
                        OnlineODataStore.getLogger().logError(
                                "ODataBatchImplAsync.resolveContentId was unable to resolve Resource path:" + resourcePath, err);
                    }
                    throw err;
                } else {
                    // A reference to an ID missing from the map throws InvalidResourcePath and
                    // stops the whole resolution.
                    resolved += "(0)";
                }

                // The loop repeats while the result still starts with "$", so a referenced path
                // that is itself a reference is expanded too.
                resourcePath = resolved + (sPos > 0 ? resourcePath.substring(sPos) : "");
            }

            return resourcePath;
        }

        /**
         * Runs after all parts were handled and builds the final batch response from the collected
         * items plus the top-level response headers and status.
         */
        @Override
        protected void onResponseHandlingFinished(final IReceiveEvent receivePart) {

            // A canceled execution is finished without building a response.
            if (this.requestExecution.getStatus().equals(ODataRequestExecution.Status.Canceled)) {
				this.requestListener.requestFinished(this.requestExecution);
                return;
            }

            // convert header to new structure using ODataResponse#Headers as keys
            final Map<ODataResponse.Headers, String> headers = InternalUtils.convertResponseHeaderMap(receivePart.getResponseHeaders(),
                    receivePart.getResponseStatusCode());

            // create ODataResponseBatchDefaultImpl
            final ODataResponseBatchDefaultImpl response = new ODataResponseBatchDefaultImpl(
                    this.responseResultList, headers, this.requestExecution.getRequest().getCustomTag());

            // Replaces any cache-built response delivered earlier by scheduleRequest.
            this.requestExecution.setResponse(response);

            // Complete is set before both callbacks so the listener sees the final status in each.
            this.requestExecution.setStatus(ODataRequestExecution.Status.Complete);
            this.requestListener.requestServerResponse(this.requestExecution); //first callback to notify about the server response
            this.requestListener.requestFinished(this.requestExecution);       //second callback to notify about the completion of the batch response
        }

        /**
         * An empty body leads to no callback at all from this listener.
         */
        @Override
        protected void onEmptyBody(final IReceiveEvent receivePart) {
        }

        /**
         * Reads the whole error body, parses it as one error payload and appends it as a single
         * response to the result list.
         */
        @Override
        protected void onErrorReceived(final IReceiveEvent receivePart) throws IOException {

            final int statusCode = receivePart.getResponseStatusCode();
            final String typeString = receivePart.getContentType();
            final Map<String, List<String>> header = receivePart.getResponseHeaders();
            final InputStream stream = receivePart.getStream();

            // read payload
            final BoundedBufferedReader in = new BoundedBufferedReader(new InputStreamReader(stream, "UTF-8"));

            // Lines are joined without separators, so line breaks in the body are lost.
            final StringBuilder body = new StringBuilder();

            // skip one line
            String line = in.readLine();
            // The first line read above is discarded; reading stops at end of stream, when
            // readLine returns null.
            line = in.readLine();
            while (line != null) {
                body.append(line);
                line = in.readLine();
            }

            try {

                // The parsed error is wrapped as a single response of type Error with the
                // converted headers and status.
                final ODataError payloadError = ODataBatchImplAsync.this.createErrorPayload(body.toString(), statusCode,
                        typeString);
                final ODataPayload.Type payloadType = ODataPayload.Type.Error;

                // creating final response object to pass payload to the response listener
                final ODataResponseSingleDefaultImpl singleResponse = new ODataResponseSingleDefaultImpl(payloadType,
                        payloadError, InternalUtils.convertResponseHeaderMap(header, statusCode), this.requests
                                .get(this.messagePointer++).getCustomTag());

                // The custom tag comes from the flattened request list, and messagePointer is
                // advanced past it.
                this.responseResultList.add(singleResponse);
            }
            catch (final ODataParserException e) {
                if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
                    OnlineODataStore.getLogger().logError("ODataBatchImplAsync.onPartReceived was unable to parse error body", e);
                }
                // An unparsable error body is reported through the error callback, and no response
                // is added for it.
                doErrorCallback(this.requestExecution, this.requestListener, e);
            }
        }
    }
}
