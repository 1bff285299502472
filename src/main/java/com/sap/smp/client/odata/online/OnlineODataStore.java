package com.sap.smp.client.odata.online;

import android.content.Context;
import android.util.Log;

import com.sap.smp.client.etm.ElapsedTimeMeter;
import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.ODataPayload;
import com.sap.smp.client.odata.ODataPayload.Type;
import com.sap.smp.client.odata.ODataPropMap;
import com.sap.smp.client.odata.exception.ODataContractViolationException;
import com.sap.smp.client.odata.exception.ODataException;
import com.sap.smp.client.odata.exception.ODataNetworkException;
import com.sap.smp.client.odata.exception.ODataParserException;
import com.sap.smp.client.odata.impl.ODataNavigationPropertyDefaultImpl;
import com.sap.smp.client.odata.impl.ODataPropertyDefaultImpl;
import com.sap.smp.client.odata.metadata.ODataMetadata;
import com.sap.smp.client.odata.store.ODataDownloadMediaExecution;
import com.sap.smp.client.odata.store.ODataDownloadMediaListener;
import com.sap.smp.client.odata.store.ODataDownloadMediaResult;
import com.sap.smp.client.odata.store.ODataDownloadMediaSyncListener;
import com.sap.smp.client.odata.store.ODataRequestExecution;
import com.sap.smp.client.odata.store.ODataRequestListener;
import com.sap.smp.client.odata.store.ODataRequestParam;
import com.sap.smp.client.odata.store.ODataRequestParamBatch;
import com.sap.smp.client.odata.store.ODataRequestParamSingle;
import com.sap.smp.client.odata.store.ODataRequestParamSingle.Mode;
import com.sap.smp.client.odata.store.ODataResponse;
import com.sap.smp.client.odata.store.ODataResponseSingle;
import com.sap.smp.client.odata.store.ODataStore;
import com.sap.smp.client.odata.store.ODataStoreAsync;
import com.sap.smp.client.odata.store.ODataStoreSync;
import com.sap.smp.client.odata.store.impl.ODataRequestParamSingleDefaultImpl;
import com.sap.smp.client.odata.store.impl.ODataResponseSingleDefaultImpl;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;
import com.sap.smp.client.version.odataonline.ComponentVersion;
import com.sap.xscript.csdl.CsdlDocument;
import com.sap.xscript.data.DataType;
import com.sap.xscript.data.DataValue;
import com.sap.xscript.data.EntityType;
import com.sap.xscript.data.PropertyInfo;
import com.sap.xscript.data.PropertyInfoList;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OnlineODataStore implements ODataStoreAsync, ODataStoreSync {
    private static ClientLogger logger = null;
    /**
     * Meter id under which scheduleRequest starts request timing when ETM is present.
     */
    static final String IID_ODATAREQ = "__odata_odataRequest";
    /**
     * With SYNC_CALL_RETRY_COUNT this bounds every synchronous wait in this class: 10 rounds of 60
     * 000 ms, up to 10 minutes.
     */
    private static final long SYNC_CALL_TIMEOUT = 60000; // 60 seconds
    private static final int SYNC_CALL_RETRY_COUNT = 10;
    private static final String LOGGER_ID = "com.sap.smp.odataonline";
    /**
     * Only close() sets this, and nothing resets it, so a closed store cannot be reopened.
     */
    private boolean closed = false;

    /**
     * Opens run on their own pool. With no core threads, idle threads end after 60 seconds and the
     * pool can shrink to none. The SynchronousQueue never holds a task, so at most five opens run
     * at once, and a sixth concurrent execute() is rejected with RejectedExecutionException.
     */
    private static final ThreadPoolExecutor storeCreatorThreadPool = new ThreadPoolExecutor(0/*core*/, 5/*max*/, 60/*keepAlive*/, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            String threadName = "com.sap.smp.client.odata.OnlineODataStore.openerThread-" + thread.getId();
            // logger is static and only set by open(), so it can be null when a thread is created;
            // the name is then simply not logged.
            if (logger != null && ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
                logger.logDebug("Starting new opener thread: " + threadName);
            }
            thread.setName(threadName);
            return thread;
        }
    });

    private final URL baseUrl;
    private final Context context;
    private final HttpConversationManager conversationManager;
    private final ODataMetadata metadata;
    private final CsdlDocument csdl;
    private final PayloadFormatEnum requestFormat;
    private Cache cache;
    // Stores opened with a cache, by base URL
    private static final HashMap<URL, OnlineODataStore> openedStoresWithCache = new HashMap<URL, OnlineODataStore>();

    /**
     * Constructs a new online store.
     */
    OnlineODataStore(Context context, HttpConversationManager conversationManager, URL url, ODataMetadata metadata, CsdlDocument csdl, OnlineStoreOptions options, Persistency persistency) throws ODataContractViolationException {
        // Package-private, so code outside this package obtains stores only through open(), which
        // rejects a null URL or listener first.
        baseUrl = url;
        this.context = context;
        this.conversationManager = conversationManager;
        this.metadata = metadata;
        this.csdl = csdl;
        closed = false;

        // A cache is built only when useCache is set and an encryption key is given. useCache
        // without a key yields a store without a cache, which is also never entered in
        // openedStoresWithCache.
        if (options != null && options.useCache && options.cacheEncryptionKey != null) {
            Persistency cachePersistency = SecuredPersistencyImpl
					.newInstance(context, "odata_" + url.hashCode() + "_cache.db", "cacheTable", options.cacheEncryptionKey, options.maximumCacheSize, options.cacheCleanupTreshold);
            cache = new Cache(cachePersistency);
            // Stays registered under its URL until close(). While it is here, the static
            // resetCache() refuses that URL and open() refuses it for a cached store.
            OnlineODataStore.openedStoresWithCache.put(url, this);
        } else {
            // A null cache is what setPassive, resetCache, closeCache and reopenCache report as
            // CacheNotEnabled, and what isPassive and isOpenCache report as false.
            cache = null;
        }

        // decide for the request format
        if (options != null && options.format != PayloadFormatEnum.Default) {
            // An explicit XML or JSON choice wins regardless of the OData version in the metadata.
            requestFormat = options.format;
        } else if (csdl.getVersionCode() <= 300) {
            // In case of OData V2, default is XML.
            requestFormat = PayloadFormatEnum.XML;
        } else {
            // In case of OData V4, default is JSON.
            requestFormat = PayloadFormatEnum.JSON;
        }
    }

    /**
     * The logger is static and set by open(). Until the first open() call, every method that logs
     * through here throws IllegalStateException. It is not cleared by close() and is replaced by
     * each later open().
     */
    static ClientLogger getLogger() {
        if (logger == null) {
            throw new IllegalStateException("OnlineODataStore is not open. The store must be open before logger can be used.");
        }
        return logger;
    }

    /**
     * Opens an online OData store asynchronously.
     *
     * @param context         The Android context, cannot be null
     * @param url             the base URL of the service, cannot be null
     * @param conversationManager The HttpConversationManager to be used for HTTP connections to the server
     * @param openListener    the listener for callbacks, cannot be null
     * @param options         optional options
     * @return the opener execution, which allows for cancelling the API call
     */
    public static ODataStoreOpenExecution open(final Context context, final URL url, final HttpConversationManager conversationManager, final OpenListener openListener, final OnlineStoreOptions options) throws ODataContractViolationException {
        boolean versionInfoLogged = false;
        try {
            logger = Supportability.getInstance().getClientLogger(context, LOGGER_ID);
            if (ClientLogLevel.INFO.isEnabled(getLogger().getLogLevel())) {
                getLogger().logInfo(ComponentVersion.getAllInfo());
                getLogger().logInfo(com.sap.smp.client.version.xscriptparser.ComponentVersion.getAllInfo());
                versionInfoLogged = true;
            }
        } finally {  // make sure we log version info somehow
            if (!versionInfoLogged) {
                Log.i(LOGGER_ID, ComponentVersion.getAllInfo());
                Log.i(LOGGER_ID, com.sap.smp.client.version.xscriptparser.ComponentVersion.getAllInfo());
            }
        }

        // Check if required parameters are available.
        if (openListener == null) {
            throw new ODataContractViolationException(ODataContractViolationException.ErrorCode.MissingStoreListener);
        }
        if (url == null) {
            throw new ODataContractViolationException(ODataContractViolationException.ErrorCode.MissingURL);
        }
        // Logged before options are defaulted, which is why null options get placeholder text
        // here.
        if (ClientLogLevel.INFO.isEnabled(getLogger().getLogLevel())) {
            getLogger().logInfo("Submitting task to thread pool opening a new OnlineODataStore: url = \'" + url + "\', options.format = \'" + (options != null ? options.format : "<option argument is null, default: PayloadFormatEnum.Default>") + "\', options.useCache = \'" + (options != null ? options.useCache : "<option argument is null, default: false>") + "\'");
        }
        // Create default options if not provided.
        final OnlineStoreOptions localOptions = options == null ? new OnlineStoreOptions() : options;

        // A store with a cache may only be opened once per URL.
        if (localOptions.useCache && OnlineODataStore.openedStoresWithCache.get(url) != null) {
            throw new ODataContractViolationException(ODataContractViolationException.ErrorCode.StoreAlreadyOpen);
        }

        // Create the OpenExecution instance, submit it to the thread pool and return it to the application to give the app an interface for canceling this API call.
        final OpenExecution openExecution = new OpenExecution(context, url, conversationManager, openListener, localOptions);
        // If all five pool threads are busy this throws, and the caller gets no execution back.
        storeCreatorThreadPool.execute(openExecution);
        return openExecution;
    }

    /**
     * Opens an online OData store synchronously.
     *
     * @param context         The Android context, cannot be null
     * @param url             the base URL of the service, cannot be null
     * @param httpConversationManager The HttpConversationManager to be used for HTTP connections to the server
     * @param options         optional options
     * @return the store which is open
     * @throws ODataException
     */
    public static OnlineODataStore open(Context context, URL url, HttpConversationManager httpConversationManager, OnlineStoreOptions options) throws ODataException {
        final ODataStoreOpenListener openListener = new ODataStoreOpenListener();
        // The returned execution is not kept, so a synchronous open cannot be cancelled by its
        // caller.
        OnlineODataStore.open(context, url, httpConversationManager, openListener, options);

        // Each round waits up to SYNC_CALL_TIMEOUT for the open listener. After
        // SYNC_CALL_RETRY_COUNT empty rounds, about 10 × 60 s = 10 minutes, this gives up with
        // NetworkError. An interrupt also becomes NetworkError, with the InterruptedException as
        // cause.
        int retryCount = SYNC_CALL_RETRY_COUNT;
        while (true) {
            try {
                if (openListener.waitForResults(SYNC_CALL_TIMEOUT)) {
                    if (openListener.getException() == null) {
                        return openListener.getStore();
                    } else if (openListener.getException() != null) {
                        // The caller receives the exact exception instance that was passed to
                        // storeOpenError.
                        throw openListener.getException();
                    }
                }
            } catch (final InterruptedException e) {
                throw new ODataNetworkException(ODataNetworkException.ErrorCode.NetworkError, e);
            }
            if (--retryCount <= 0) {
                throw new ODataNetworkException(ODataNetworkException.ErrorCode.NetworkError);
            }
        }
    }

    /**
     * Returns the base URL of this store, as provided to open().
     *
     * @return the base URL
     */
    public URL getBaseUrl() {
        return baseUrl;
    }

    /**
     * Schedules an OData request asynchronously.
     *
     * @param request  the OData request, cannot be null
     * @param listener the listener for callbacks, cannot be null
     * @return the request execution, which allows for cancelling the API call
     * @throws ODataContractViolationException
     */
    @Override
    public ODataRequestExecution scheduleRequest(ODataRequestParam request, ODataRequestListener listener) throws ODataContractViolationException {
        if (request == null) {
            throw new IllegalArgumentException("request is null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        if (!this.isOpen()) {
            throw new ODataContractViolationException(ODataContractViolationException.ErrorCode.StoreClosed);
        }
        if (ETMChecker.isETMPresent()) {
            // Timing starts only after the argument and open checks pass, so a rejected call never
            // starts the meter. The meter is started for the $metadata shortcut as well.
            ElapsedTimeMeter.getInstance().start(IID_ODATAREQ, "OData Request", false);
        }
        if (request instanceof ODataRequestParamSingle) {
            ODataRequestParamSingle requestSingle = (ODataRequestParamSingle) request;

            if (requestSingle.getResourcePath() != null && requestSingle.getResourcePath().equals("$metadata")) {
                ODataRequestExecutionImpl re = new ODataRequestExecutionImpl(requestSingle);
                re.setStatus(ODataRequestExecution.Status.Complete);
                // Answered from the metadata parsed at open time, without an HTTP call. Both
                // listener callbacks run on the calling thread before this method returns, with an
                // empty header map. Only the exact path "$metadata" takes this route; a path with
                // a query or any prefix goes to the server.
                re.setResponse(new ODataResponseSingleDefaultImpl(ODataPayload.Type.Metadata, metadata, new HashMap<ODataResponse.Headers, String>(), null));
                listener.requestServerResponse(re);
                listener.requestFinished(re);
                return re;
            } else {
                ODataOnlineStrategyAsync strategy = new ODataOnlineStrategyAsync(context, conversationManager, csdl, baseUrl, cache);
                return strategy.scheduleRequest(requestSingle, listener, requestFormat);
            }
        } else if (request instanceof ODataRequestParamBatch) {
            ODataRequestParamBatch requestMultiple = (ODataRequestParamBatch) request;
            String batchUrlString;
            // Joins base URL and "$batch" with exactly one slash: a base ending in "/svc" and one
            // ending in "/svc/" both give "/svc/$batch".
            if (baseUrl.toString().endsWith("/")) {
                batchUrlString = baseUrl.toString() + "$batch";
            } else {
                batchUrlString = baseUrl.toString() + "/$batch";
            }

            ODataBatchImplAsync batch = new ODataBatchImplAsync(context, conversationManager, csdl, baseUrl, cache);
            return batch.scheduleRequest(requestMultiple, listener, batchUrlString, requestFormat);
        }

        // Only single and batch request parameters are dispatched; any other ODataRequestParam
        // type ends here.
        throw new UnsupportedOperationException();
    }

    /**
     * Allocates additional ODataProperties in an ODataEntity instance. The properties are allocated based on the properties definition in epm-metadata.
     *
     * @param entity the OData entity, cannot be null
     * @param mode   denotes which properties to include in the result, cannot be null
     * @return the type, cannot be null
     */
    @Override
    public ODataEntity allocateProperties(ODataEntity entity, ODataStore.PropMode mode) throws ODataException {
        if (this.isOpen() == false) {
            throw new ODataContractViolationException(ODataContractViolationException.ErrorCode.StoreClosed);
        }

        EntityType metaEntityType;
        try {
            // Runtime exceptions recognized as XScript ones become ValidationError. Any other
            // runtime exception, including one raised by a null entity, propagates unchanged.
            metaEntityType = csdl.getEntityType(entity.getEntityType());
        } catch (RuntimeException e) {
            // XScript exceptions are not visible at compile time, so they are detected at runtime.
            if (ODataAPIBridge.isXScriptException(e)) {
                throw new ODataParserException(ODataParserException.ErrorCode.ValidationError, e);
            }

            throw e;
        }
        PropertyInfoList propertyInfos = metaEntityType.getStructuralProperties();

        // Loop over all the properties of the meta entity type of this entity.
        ODataPropMap currentODataProperties = entity.getProperties();
        for (int index = 0; index < propertyInfos.length(); index++) {
            PropertyInfo propInfo = propertyInfos.get(index);
            // Each selected property gets a new object holding its default value, put under its
            // name whatever the entity held there before. Call this before filling in values, not
            // after.
            ODataPropertyDefaultImpl currentProp = new ODataPropertyDefaultImpl(propInfo.getName(), this.getDefaultValue(propInfo));

            // Keys selects by isKey alone. Mandatory and Optional split by nullability, so
            // together they cover the same properties as All. Any other mode adds nothing.
            switch (mode) {
                // Create as many ODataProperties as there are ODataProperties in entity type.
                case All:
                    currentODataProperties.put(propInfo.getName(), currentProp);
                    break;
                case Keys:
                    // Copy all keys to the entity.
                    if (propInfo.isKey()) {
                        currentODataProperties.put(propInfo.getName(), currentProp);
                    }
                    break;
                case Mandatory:
                    // Create ODataProperties for all mandatory ODataProperties.
                    if (!propInfo.isNullable()) {
                        currentODataProperties.put(propInfo.getName(), currentProp);
                    }
                    break;
                case Optional:
                    // Create ODataProperties for all optional ODataProperties.
                    if (propInfo.isNullable()) {
                        currentODataProperties.put(propInfo.getName(), currentProp);
                    }
                    break;
                default:
                    break;
            }
        }

        // Return the modified ODataEntity.
        return entity;
    }

    /**
     * Order matters. A complex type returns null even when the metadata declares a default. A
     * declared default whose conversion throws also gives null, not the zero fallback below.
     */
    private Object getDefaultValue(PropertyInfo propInfo) {
        DataValue dataValueFromStore = null;

        if (propInfo.getTypeFacets() != null) {
            dataValueFromStore = propInfo.getTypeFacets().getDefaultValue();
        }

        DataType type = propInfo.getDataType();
        if (type.isComplex())
            return null;

        if (dataValueFromStore != null) {
            Object defaultValue;
            try {
                defaultValue = ODataAPIBridge.inst.convertDataFromXScript(dataValueFromStore);
            } catch (Exception e) {
                defaultValue = null;
            }
            return defaultValue;
        } else {
			// fall back to a zero value for the data type code
			switch (type.getCode()) {
			case 3:
				return Boolean.FALSE;
			case 5:
				byte byteValue = 0;
				return new Byte(byteValue);
			case 6:
				short shortValue = 0;
				return new Short(shortValue);
			case 7:
			case 9:
				int intValue = 0;
				return new Integer(intValue);
			case 8:
				long longValue = 0;
				return new Long(longValue);
			case 4:
				char charValue = (char) 0;
				return new Character(charValue);
			case 11:
				float floatValue = 0.0F;
				return new Float(floatValue);
			case 12:
				double doubleValue = 0.0;
				return new Double(doubleValue);
			case 1:
				return "";
			case 10:
				return new BigDecimal(0);
			// Any type code without a case above gets null.
			default:
				return null;
			}
		}
	}

	/**
	 * Allocates additional ODataLinks in an ODataEntity instance. The links
	 * are allocated based on the navigation property definition in the
	 * OData service epm-metadata.
	 * <p>
	 * Note: not thread safe
	 * 
	 * @param entity the OData entity
	 * @throws ODataParserException
	 */
	@Override
	public ODataEntity allocateNavigationProperties(ODataEntity entity)
			throws ODataParserException {
		EntityType metaEntityType;

		try {
			metaEntityType = csdl.getEntityType(entity.getEntityType());
		} catch (RuntimeException e) {
			// XScript exceptions are not visible at compile time,
			// so they are detected at runtime.
			if (ODataAPIBridge.isXScriptException(e)) {
				throw new ODataParserException(
						ODataParserException.ErrorCode.ValidationError, e);
			}
            // Unlike allocateProperties, every runtime exception is wrapped here: XScript errors
            // as ValidationError, the rest as InternalError. There is also no open check, so this
            // works on a closed store.
            throw new ODataParserException(
                            ODataParserException.ErrorCode.InternalError, e);
		}
		PropertyInfoList navPropertyInfos = metaEntityType
				.getNavigationProperties();

		// Loop over all the properties of the meta entity type of this entity.
		for (int index = 0; index < navPropertyInfos.length(); index++) {
			PropertyInfo propInfo = navPropertyInfos.get(index);

           // Each navigation property of the type is set to a new, empty instance, whatever the
           // entity held under that name.
           entity.setNavigationProperty(propInfo.getName(), new ODataNavigationPropertyDefaultImpl());

        }
		// Return the modified ODataEntity.
		return entity;
	}


	/**
     * Schedules an request for reading an entity set asynchronously.
     *
     * @param collectionPath the path and optional query parameters
     * @param listener       the listener for callbacks, cannot be null
     * @param options        additional optional request headers, cannot be null, can be empty
     * @return the request execution, which allows for cancelling the API call
     */
    @Override
    public ODataRequestExecution scheduleReadEntitySet(String collectionPath, ODataRequestListener listener, Map<String, String> options) throws ODataContractViolationException {
        if (collectionPath == null) {
            throw new IllegalArgumentException("resourcePath is null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        final ODataRequestParamSingle request = new ODataRequestParamSingleDefaultImpl();
        request.setMode(Mode.Read);
        request.setResourcePath(collectionPath);
        request.setOptions(options);
        if (ClientLogLevel.INFO.isEnabled(getLogger().getLogLevel())) {
            getLogger().logInfo("OnlineODataStore.scheduleReadEntitySet started.");
        }
        // A listener that is already a TypeCheckingRequestListener is passed on as is, so
        // listeners from the synchronous wrappers, which decorate first, are not wrapped a second
        // time.
        return this.scheduleRequest(request, listener instanceof TypeCheckingRequestListener ? listener : this.decorateRequestListener(listener, Type.EntitySet));
    }

    /**
     * Schedules an request for reading an entity asynchronously.
     *
     * @param resourcePath the path and optional query parameters
     * @param options      additional optional request headers, cannot be null, can be empty
     * @param listener     the listener for callbacks, cannot be null
     * @return the request execution, which allows for cancelling the API call
     */
    @Override
    public ODataRequestExecution scheduleReadEntity(String resourcePath, ODataRequestListener listener, Map<String, String> options) throws ODataContractViolationException {
        if (resourcePath == null) {
            throw new IllegalArgumentException("resourcePath is null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        final ODataRequestParamSingle request = new ODataRequestParamSingleDefaultImpl();
        request.setMode(Mode.Read);
        request.setResourcePath(resourcePath);
        request.setOptions(options);
        if (ClientLogLevel.INFO.isEnabled(getLogger().getLogLevel())) {
            getLogger().logInfo("OnlineODataStore.scheduleReadEntity started.");
        }
        return this.scheduleRequest(request, listener instanceof TypeCheckingRequestListener ? listener : this.decorateRequestListener(listener, Type.Entity));
    }

    /**
     * Schedules a request for reading an entity asynchronously.
     *
     * @param entity.   Cannot be null. The entity type and key properties have to be set
     * @param listener  the listener for callbacks, cannot be null
     * @param options   additional optional request headers, cannot be null, can be empty
     * @return the request execution, which allows for cancelling the API call
     */
    @Override
    public ODataRequestExecution scheduleReadEntity(ODataEntity entity, ODataRequestListener listener, Map<String, String> options) throws ODataContractViolationException {
        if (entity == null) {
            throw new IllegalArgumentException("entity is null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        final ODataRequestParamSingle request = new ODataRequestParamSingleDefaultImpl();
        request.setMode(Mode.Read);
        // Reads use getResourcePath(), while update, patch and delete use getEditResourcePath().
        request.setResourcePath(entity.getResourcePath());
        request.setOptions(options);
        if (ClientLogLevel.INFO.isEnabled(getLogger().getLogLevel())) {
            getLogger().logInfo("OnlineODataStore.scheduleReadEntity started.");
        }
        return this.scheduleRequest(request, listener instanceof TypeCheckingRequestListener ? listener : this.decorateRequestListener(listener, Type.Entity));
    }

    /**
     * Schedules an request for creating an entity asynchronously.
     *
     * @param entity         the entity to be created, cannot be null. The entity type has to be set.
     * @param collectionPath the path of the collection URL, cannot be null, must not contain a key
     * @param listener       the listener for callbacks, cannot be null
     * @param options        additional optional request headers, cannot be null, can be empty
     * @return the request execution, which allows for cancelling the API call
     */
    @Override
    public ODataRequestExecution scheduleCreateEntity(ODataEntity entity, String collectionPath, ODataRequestListener listener, Map<String, String> options) throws ODataContractViolationException {
        if (entity == null) {
            throw new IllegalArgumentException("entity is null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        if (collectionPath == null) {
            throw new IllegalArgumentException("collectionPath is null");
        }
        if (baseUrl == null) {
            throw new IllegalStateException("Base URL is null!");
        }

        if (ClientLogLevel.INFO.isEnabled(getLogger().getLogLevel())) {
            getLogger().logInfo("OnlineODataStore.scheduleCreateEntity started.");
        }
        final ODataRequestParamSingle request = new ODataRequestParamSingleDefaultImpl();
        request.setMode(Mode.Create);
        request.setResourcePath(collectionPath);
        request.setPayload(entity);
        request.setOptions(options);

        final ODataRequestListener decoratedListener = decorateRequestListener(listener, Type.Entity);
        return scheduleRequest(request, decoratedListener);
    }

    /**
     * Schedules update a named entity asynchronously.
     *
     * @param entity.   Cannot be null. The entity type and key properties have to be set.
     * @param listener  the listener for callbacks, cannot be null
     * @param options   additional optional request headers, cannot be null, can be empty
     * @return the request execution, which allows for cancelling the API call
     */
    @Override
    public ODataRequestExecution scheduleUpdateEntity(ODataEntity entity, ODataRequestListener listener, Map<String, String> options) throws ODataContractViolationException {
        if (entity == null) {
            throw new IllegalArgumentException("entity is null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        if (baseUrl == null) {
            throw new IllegalStateException("Entity or base URL is null!");
        }
        final ODataRequestParamSingle request = new ODataRequestParamSingleDefaultImpl();
        request.setMode(Mode.Update);
        request.setResourcePath(entity.getEditResourcePath());
        request.setPayload(entity);
        request.setOptions(options);
        if (ClientLogLevel.INFO.isEnabled(getLogger().getLogLevel())) {
            getLogger().logInfo("OnlineODataStore.scheduleUpdateEntity started.");
        }
        // The caller's listener is scheduled as given, without a TypeCheckingRequestListener
        // around it.
        return this.scheduleRequest(request, listener);
    }

    /**
     * Schedules patch a named entity asynchronously.
     *
     * @param entity    Cannot be null. The entity type and key properties have to be set.
     * @param listener  the listener for callbacks, cannot be null
     * @param options   additional optional request headers, cannot be null, can be empty
     * @return the request execution, which allows for cancelling the API call
     */
    @Override
    public ODataRequestExecution schedulePatchEntity(ODataEntity entity, ODataRequestListener listener, Map<String, String> options) throws ODataContractViolationException {
        if (entity == null) {
            throw new IllegalArgumentException("entity is null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        if (baseUrl == null) {
            throw new IllegalStateException("base URL is null!");
        }
        final ODataRequestParamSingle request = new ODataRequestParamSingleDefaultImpl();
        request.setMode(Mode.Patch);
        request.setResourcePath(entity.getEditResourcePath());
        request.setPayload(entity);
        request.setOptions(options);
        if (ClientLogLevel.INFO.isEnabled(getLogger().getLogLevel())) {
            getLogger().logInfo("OnlineODataStore.scheduleUpdateEntity started.");
        }
        // Same as update apart from the mode: edit path, entity as payload, caller's listener
        // unwrapped.
        return this.scheduleRequest(request, listener);
    }


    /**
     * Schedules deleting an entity asynchronously.
     *
     * @param entity.   Cannot be null. The entity type and key properties have to be set.
     * @param listener  the listener for callbacks, cannot be null
     * @param options   additional optional request headers, cannot be null, can be empty
     * @return the request execution, which allows for cancelling the API call
     */
    @Override
    public ODataRequestExecution scheduleDeleteEntity(ODataEntity entity, ODataRequestListener listener, Map<String, String> options) throws ODataContractViolationException {
        if (entity == null) {
            throw new IllegalArgumentException("entity is null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        if (baseUrl == null) {
            throw new IllegalStateException("base URL is null!");
        }
        if (ClientLogLevel.INFO.isEnabled(getLogger().getLogLevel())) {
            getLogger().logInfo("OnlineODataStore.scheduleDeleteEntity started.");
        }
        final ODataRequestParamSingle request = new ODataRequestParamSingleDefaultImpl();
        request.setMode(Mode.Delete);
        request.setResourcePath(entity.getEditResourcePath());
        // Deleting by entity sends no payload and sets no etag on the request; the string overload
        // below takes the etag from the caller.
        request.setOptions(options);
        return this.scheduleRequest(request, listener);
    }

    /**
     * Schedules deleting an entity asynchronously.
     *
     * @param resourcePath the resource path with full relative URL
     * @param etag         the etag for previous read, create, or update, cannot not be null
     * @param listener     the listener for callbacks, cannot be null
     * @param options      additional optional request headers, cannot be null, can be empty
     * @return the request execution, which allows for cancelling the API call
     */
    @Override
    public ODataRequestExecution scheduleDeleteEntity(String resourcePath, String etag, ODataRequestListener listener, Map<String, String> options) throws ODataContractViolationException {
        if (resourcePath == null) {
            throw new IllegalArgumentException("resourcePath is null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        if (baseUrl == null) {
            throw new IllegalStateException("base URL is null!");
        }

        if (ClientLogLevel.INFO.isEnabled(getLogger().getLogLevel())) {
            getLogger().logInfo("OnlineODataStore.scheduleDeleteEntity started.");
        }
        final ODataRequestParamSingle request = new ODataRequestParamSingleDefaultImpl();
        request.setMode(Mode.Delete);
        request.setResourcePath(resourcePath);
        request.setOptions(options);
        // The caller's etag is set on the request as given.
        request.setEtag(etag);

        return this.scheduleRequest(request, listener);
    }

    /**
     * @return the OData metadata document (already parsed) of the store, see {@link ODataStore#getMetadata()} for details
     */
    @Override
    public ODataMetadata getMetadata() {
        return metadata;
    }

    /**
     * Executes an OData request synchronously.
     * <p>
     * This is a convenience method which internally creates a helper listener, passes it to scheduleRequest() and then waits for the result.
     * It blocks until the response was received.
     *
     * @param request the OData request
     * @return the response
     * @throws ODataNetworkException
     * @throws ODataParserException
     */
    @Override
    public ODataResponse executeRequest(ODataRequestParam request) throws ODataNetworkException, ODataParserException, ODataContractViolationException {
        SyncODataRequestListener syncListener = new SyncODataRequestListener();

        // No requested type is given, since one call here can carry any request kind, including
        // batches.
        final ODataRequestListener decoratedListener = decorateRequestListener(syncListener, null);
        scheduleRequest(request, decoratedListener);

        return syncGetResponse(syncListener, new WeakReference<ODataRequestListener>(decoratedListener));
    }

    /**
     * Reads an entity set synchronously.
     * <p>
     * This is a convenience method which internally creates a helper listener, passes it to scheduleReadEntitySet() and then waits for the result.
     * It blocks until the response was received.
     *
     * @param resourcePath the path and optional query parameters
     * @param options      additional optional request headers, cannot be null, can be empty
     * @return the response
     * @throws ODataNetworkException
     * @throws ODataParserException
     */
    @Override
    public ODataResponseSingle executeReadEntitySet(String resourcePath, Map<String, String> options) throws ODataNetworkException, ODataParserException, ODataContractViolationException {
        SyncODataRequestListener syncListener = new SyncODataRequestListener();

        final ODataRequestListener decoratedListener = decorateRequestListener(syncListener, Type.EntitySet);
        scheduleReadEntitySet(resourcePath, decoratedListener, options);

        return (ODataResponseSingle) syncGetResponse(syncListener, new WeakReference<ODataRequestListener>(decoratedListener));
    }

    /**
     * Reads an entity synchronously.
     * <p>
     * This is a convenience method which internally creates a helper listener, passes it to scheduleReadEntity() and then waits for the result.
     * It blocks until the response was received.
     *
     * @param resourcePath the path and optional query parameters
     * @param options      additional optional request headers, cannot be null, can be empty
     * @return the response
     * @throws ODataNetworkException
     * @throws ODataParserException
     */
    @Override
    public ODataResponseSingle executeReadEntity(String resourcePath, Map<String, String> options) throws ODataNetworkException, ODataParserException, ODataContractViolationException {
        SyncODataRequestListener syncListener = new SyncODataRequestListener();

        final ODataRequestListener decoratedListener = decorateRequestListener(syncListener, Type.Entity);
        scheduleReadEntity(resourcePath, decoratedListener, options);

        return (ODataResponseSingle) syncGetResponse(syncListener, new WeakReference<ODataRequestListener>(decoratedListener));
    }

    /**
     * @param entity       Cannot be null. The entity type and key properties have to be set
     * @param options      additional optional request headers, cannot be null, can be empty
     * @return the response
     * @throws ODataNetworkException
     * @throws ODataParserException
     */
    @Override
    public ODataResponseSingle executeReadEntity(ODataEntity entity, Map<String, String> options) throws ODataNetworkException, ODataParserException, ODataContractViolationException {
        SyncODataRequestListener syncListener = new SyncODataRequestListener();

        final ODataRequestListener decoratedListener = decorateRequestListener(syncListener, Type.Entity);
        scheduleReadEntity(entity, decoratedListener, options);

        return (ODataResponseSingle) syncGetResponse(syncListener, new WeakReference<ODataRequestListener>(decoratedListener));
    }

    /**
     * Creates an entity synchronously.
     * <p>
     * This is a convenience method which internally creates a helper listener, passes it to scheduleCreateEntity() and then waits for the result.
     * It blocks until the response was received.
     *
     * @param entity         the entity to be created, cannot be null. The entity type has to be set.
     * @param collectionPath the path of the collection URL, cannot be null, must not contain a key
     * @param options        additional optional request headers, cannot be null, can be empty
     * @return the response
     * @throws ODataNetworkException
     * @throws ODataParserException
     */
    @Override
    public ODataResponseSingle executeCreateEntity(ODataEntity entity, String collectionPath, Map<String, String> options) throws ODataNetworkException, ODataParserException, ODataContractViolationException {
        SyncODataRequestListener syncListener = new SyncODataRequestListener();

        final ODataRequestListener decoratedListener = decorateRequestListener(syncListener, Type.Entity);
        scheduleCreateEntity(entity, collectionPath, decoratedListener, options);

        return (ODataResponseSingle) syncGetResponse(syncListener, new WeakReference<ODataRequestListener>(decoratedListener));
    }

    /**
     * Updates an entity synchronously.
     * <p>
     * This is a convenience method which internally creates a helper listener, passes it to scheduleUpdateEntity() and then waits for the result.
     * It blocks until the response was received.
     *
     * @param entity       Cannot be null. The entity type and key properties have to be set
     * @param options      additional optional request headers, cannot be null, can be empty
     * @return the response
     * @throws ODataNetworkException
     * @throws ODataParserException
     */
    @Override
    public ODataResponseSingle executeUpdateEntity(ODataEntity entity, Map<String, String> options) throws ODataNetworkException, ODataParserException, ODataContractViolationException {
        SyncODataRequestListener syncListener = new SyncODataRequestListener();

        final ODataRequestListener decoratedListener = decorateRequestListener(syncListener, null);
        scheduleUpdateEntity(entity, decoratedListener, options);

        return (ODataResponseSingle) syncGetResponse(syncListener, new WeakReference<ODataRequestListener>(decoratedListener));
    }

    /**
     * Patches an entity synchronously.
     * <p>
     * This is a convenience method which internally creates a helper listener, passes it to schedulePatchEntity() and then waits for the result.
     * It blocks until the response was received.
     *
     * @param entity       Cannot be null. The entity type and key properties have to be set
     * @param options      additional optional request headers, cannot be null, can be empty
     * @return the response
     * @throws ODataNetworkException
     * @throws ODataParserException
     */
    @Override
    public ODataResponseSingle executePatchEntity(ODataEntity entity, Map<String, String> options) throws ODataNetworkException, ODataParserException, ODataContractViolationException {
        SyncODataRequestListener syncListener = new SyncODataRequestListener();

        final ODataRequestListener decoratedListener = decorateRequestListener(syncListener, Type.Entity);
        schedulePatchEntity(entity, decoratedListener, options);
        return (ODataResponseSingle) syncGetResponse(syncListener, new WeakReference<ODataRequestListener>(decoratedListener));
    }

    /**
     * Deletes an entity synchronously.
     * <p>
     * This is a convenience method which internally creates a helper listener, passes it to scheduleDeleteEntity() and then waits for the result.
     * It blocks until the response was received.
     *
     * @param entity.   Cannot be null. The entity type and key properties have to be set
     * @param options   additional optional request headers, cannot be null, can be empty
     * @return the response
     * @throws ODataNetworkException
     * @throws ODataParserException
     */
    @Override
    public ODataResponseSingle executeDeleteEntity(ODataEntity entity, Map<String, String> options) throws ODataNetworkException, ODataParserException, ODataContractViolationException {
        SyncODataRequestListener syncListener = new SyncODataRequestListener();

        final ODataRequestListener decoratedListener = decorateRequestListener(syncListener, null);
        scheduleDeleteEntity(entity, decoratedListener, options);

        return (ODataResponseSingle) syncGetResponse(syncListener, new WeakReference<ODataRequestListener>(decoratedListener));
    }

    /**
     * Deletes an entity synchronously.
     * <p>
     * This is a convenience method which internally creates a helper listener, passes it to scheduleDeleteEntity() and then waits for the result.
     * It blocks until the response was received.
     *
     * @param resourcePath the resource path
     * @param etag         the etag for previous read, create, or update, cannot not be null
     * @param options      additional optional request headers, cannot be null, can be empty
     * @return the response
     * @throws ODataNetworkException
     * @throws ODataParserException
     */
    @Override
    public ODataResponseSingle executeDeleteEntity(String resourcePath, String etag, Map<String, String> options) throws ODataNetworkException, ODataParserException, ODataContractViolationException {
        SyncODataRequestListener syncListener = new SyncODataRequestListener();

        final ODataRequestListener decoratedListener = decorateRequestListener(syncListener, null);
        scheduleDeleteEntity(resourcePath, etag, decoratedListener, options);

        return (ODataResponseSingle) syncGetResponse(syncListener, new WeakReference<ODataRequestListener>(decoratedListener));
    }

    /**
     * Reads a navigation property synchronously.
     * <p>
     * This is a convenience method which internally creates a helper listener, passes it to scheduleReadLink() and then waits for the result.
     * It blocks until the response was received.
     *
     * @param resourcePath the path and optional query parameters, cannot be null
     * @param options      additional optional request headers, cannot be null, can be empty
     * @return the response
     * @throws ODataNetworkException
     * @throws ODataParserException
     */
    @Override
    public ODataResponseSingle executeReadLink(String resourcePath, Map<String, String> options) throws ODataNetworkException, ODataParserException, ODataContractViolationException {
        SyncODataRequestListener syncListener = new SyncODataRequestListener();

        final ODataRequestListener decoratedListener = decorateRequestListener(syncListener, Type.Link);
        scheduleReadLink(resourcePath, decoratedListener, options);

        return (ODataResponseSingle) syncGetResponse(syncListener, new WeakReference<ODataRequestListener>(decoratedListener));
    }

    /**
     * Reads the links of a navigation property synchronously.
     * <p>
     * This is a convenience method which internally creates a helper listener, passes it to scheduleReadLinkSet() and then waits for the result.
     * It blocks until the response was received.
     *
     * @param collectionPath the path and optional query parameters
     * @param options        additional optional request headers, cannot be null, can be empty
     * @return the response
     * @throws ODataNetworkException
     * @throws ODataParserException
     */
    @Override
    public ODataResponseSingle executeReadLinkSet(String collectionPath, Map<String, String> options) throws ODataNetworkException, ODataParserException, ODataContractViolationException {
        SyncODataRequestListener syncListener = new SyncODataRequestListener();

        final ODataRequestListener decoratedListener = decorateRequestListener(syncListener, Type.LinkList);
        scheduleReadLinkSet(collectionPath, decoratedListener, options);

        return (ODataResponseSingle) syncGetResponse(syncListener, new WeakReference<ODataRequestListener>(decoratedListener));
    }

    private ODataRequestListener decorateRequestListener(ODataRequestListener listener, Type requestedType) {
        return new TypeCheckingRequestListener(listener, requestedType);
    }

    /**
     * Waits in rounds of SYNC_CALL_TIMEOUT, at most SYNC_CALL_RETRY_COUNT rounds, so 10 × 60 000
     * ms gives up to 10 minutes. Every exit, including timeout and interruption, falls through to
     * getResults(). The caller then gets whatever the listener holds at that moment, and this
     * method throws nothing of its own.
     */
    private ODataResponse syncGetResponse(SyncODataRequestListener syncListener, WeakReference<ODataRequestListener> weakRef) throws ODataNetworkException, ODataParserException, ODataContractViolationException {
        int retryCount = SYNC_CALL_RETRY_COUNT;
        while (true) {
            try {
                if (syncListener.waitForResults(SYNC_CALL_TIMEOUT)) {
                    // we have results -> break the while loop
                    break;
                }
                // stop waiting once the listener has been garbage collected
                if (weakRef.get() == null) {
                    // This frame holds the decorated listener only weakly. Once nothing else
                    // references it, it can be collected, and the wait ends after the current
                    // round instead of running out all ten rounds.
                    break;
                }
            } catch (final InterruptedException e) {
                break;
            }
            if (--retryCount <= 0) {
                break;
            }
        }

        return syncListener.getResults();
    }

    /**
     * Reads a primitive property synchronously.
     * <p>
     * This is a convenience method which internally creates a helper listener, passes it to scheduleReadPropertyPrimitive() and then waits for the result.
     * It blocks until the response was received.
     *
     * @param propertyPath the path and optional query parameters for the property
     * @param options      additional optional request headers, cannot be null, can be empty
     * @return the response
     * @throws ODataNetworkException
     * @throws ODataParserException
     */
    @Override
    public ODataResponseSingle executeReadPropertyPrimitive(String propertyPath, Map<String, String> options) throws ODataNetworkException, ODataParserException, ODataContractViolationException {
        SyncODataRequestListener syncListener = new SyncODataRequestListener();

        final ODataRequestListener decoratedListener = decorateRequestListener(syncListener, Type.Property);
        scheduleReadPropertyPrimitive(propertyPath, decoratedListener, options);

        return (ODataResponseSingle) syncGetResponse(syncListener, new WeakReference<ODataRequestListener>(decoratedListener));
    }

    /**
     * Reads a raw property synchronously.
     * <p>
     * This is a convenience method which internally creates a helper listener, passes it to scheduleReadPropertyRaw() and then waits for the result.
     * It blocks until the response was received.
     *
     * @param propertyPath the path and optional query parameters for the property
     * @param options      additional optional request headers, cannot be null, can be empty
     * @return the response
     * @throws ODataNetworkException
     * @throws ODataParserException
     */
    @Override
    public ODataResponseSingle executeReadPropertyRaw(String propertyPath, Map<String, String> options) throws ODataNetworkException, ODataParserException, ODataContractViolationException {
        SyncODataRequestListener syncListener = new SyncODataRequestListener();

        final ODataRequestListener decoratedListener = decorateRequestListener(syncListener, Type.Raw);
        scheduleReadPropertyRaw(propertyPath, decoratedListener, options);

        return (ODataResponseSingle) syncGetResponse(syncListener, new WeakReference<ODataRequestListener>(decoratedListener));
    }

    /**
     * Reads a complex property synchronously.
     * <p>
     * This is a convenience method which internally creates a helper listener, passes it to scheduleReadPropertyComplex() and then waits for the result.
     * It blocks until the response was received.
     *
     * @param propertyPath the path and optional query parameters for the property
     * @param options      additional optional request headers, cannot be null, can be empty
     * @return the response
     * @throws ODataNetworkException
     * @throws ODataParserException
     */
    @Override
    public ODataResponseSingle executeReadPropertyComplex(String propertyPath, Map<String, String> options) throws ODataNetworkException, ODataParserException, ODataContractViolationException {
        SyncODataRequestListener syncListener = new SyncODataRequestListener();

        final ODataRequestListener decoratedListener = decorateRequestListener(syncListener, Type.Property);
        scheduleReadPropertyComplex(propertyPath, decoratedListener, options);

        return (ODataResponseSingle) syncGetResponse(syncListener, new WeakReference<ODataRequestListener>(decoratedListener));
    }

    /**
     * Executes a named function synchronously. e.g.  @see {@link ODataStore#scheduleFunction(String, ODataRequestListener, Map)}
     *
     * @param functionPath the path of the function and optional query parameters, cannot be null
     * @param options      additional optional request headers, cannot be null, maybe empty
     * @return Response data to an OData Request
     * @throws ODataContractViolationException
     * @throws ODataParserException
     */
    @Override
    public ODataResponseSingle executeFunction(String functionPath, Map<String, String> options) throws ODataNetworkException, ODataParserException, ODataContractViolationException {
        SyncODataRequestListener syncListener = new SyncODataRequestListener();

        scheduleFunction(functionPath, syncListener, options);

        // The weak reference points at syncListener, which this frame holds strongly for the whole
        // wait, so the early exit in syncGetResponse never fires here. No
        // TypeCheckingRequestListener is added, so no payload type is enforced for functions.
        return (ODataResponseSingle) syncGetResponse(syncListener, new WeakReference<ODataRequestListener>(syncListener));
    }

    /**
     * Schedules the request to read a property asynchronously. Use this method only to read primitive properties.
     *
     * @param propertyPath the resource path with full relative URL
     * @param listener     the listener for callbacks, cannot be null
     * @param options      additional optional request headers, cannot be null, can be empty
     * @return the request execution, which allows for cancelling the API call
     */
    @Override
    public ODataRequestExecution scheduleReadPropertyPrimitive(String propertyPath, ODataRequestListener listener, Map<String, String> options) throws ODataContractViolationException {
        if (propertyPath == null) {
            throw new IllegalArgumentException("resourcePath is null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        final ODataRequestParamSingle request = new ODataRequestParamSingleDefaultImpl();
        request.setMode(Mode.Read);
        request.setResourcePath(propertyPath);
        request.setOptions(options);
        if (ClientLogLevel.INFO.isEnabled(getLogger().getLogLevel())) {
            getLogger().logInfo("OnlineODataStore.scheduleReadPropertyPrimitive started.");
        }
        return this.scheduleRequest(request, listener instanceof TypeCheckingRequestListener ? listener : this.decorateRequestListener(listener, Type.Property));
    }

    /**
     * Schedules the request to read a property asynchronously. Use this method only to read complex properties.
     *
     * @param propertyPath the resource path with full relative URL
     * @param listener     the listener for callbacks, cannot be null
     * @param options      additional optional request headers, cannot be null, can be empty
     * @return the request execution, which allows for cancelling the API call
     */
    @Override
    public ODataRequestExecution scheduleReadPropertyComplex(String propertyPath, ODataRequestListener listener, Map<String, String> options) throws ODataContractViolationException {
        if (propertyPath == null) {
            throw new IllegalArgumentException("resourcePath is null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        final ODataRequestParamSingle request = new ODataRequestParamSingleDefaultImpl();
        request.setMode(Mode.Read);
        request.setResourcePath(propertyPath);
        request.setOptions(options);
        if (ClientLogLevel.INFO.isEnabled(getLogger().getLogLevel())) {
            getLogger().logInfo("OnlineODataStore.scheduleReadPropertyComplex started.");
        }
        return this.scheduleRequest(request, listener instanceof TypeCheckingRequestListener ? listener : this.decorateRequestListener(listener, Type.Property));
    }

    /**
     * Schedules the request to read a property asynchronously. Use this method only to read raw properties.
     *
     * @param propertyPath the resource path with full relative URL
     * @param listener     the listener for callbacks, cannot be null
     * @param options      additional optional request headers, cannot be null, can be empty
     * @return the request execution, which allows for cancelling the API call
     */
    @Override
    public ODataRequestExecution scheduleReadPropertyRaw(String propertyPath, ODataRequestListener listener, Map<String, String> options) throws ODataContractViolationException {
        if (propertyPath == null) {
            throw new IllegalArgumentException("resourcePath is null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        final ODataRequestParamSingle request = new ODataRequestParamSingleDefaultImpl();
        request.setMode(Mode.Read);
        request.setResourcePath(propertyPath);
        request.setOptions(options);
        if (ClientLogLevel.INFO.isEnabled(getLogger().getLogLevel())) {
            getLogger().logInfo("OnlineODataStore.scheduleReadPropertyRaw started.");
        }
        return this.scheduleRequest(request, listener instanceof TypeCheckingRequestListener ? listener : this.decorateRequestListener(listener, Type.Raw));
    }

    /**
     * Schedules an request for reading a named link of an entity asynchronously.
     *
     * @param resourcePath the path and optional query parameters
     * @param listener     the listener for callbacks, cannot be null
     * @param options      additional optional request headers, cannot be null, can be empty
     * @return the request execution, which allows for cancelling the API call
     */
    @Override
    public ODataRequestExecution scheduleReadLink(String resourcePath, ODataRequestListener listener, Map<String, String> options) throws ODataContractViolationException {
        if (resourcePath == null) {
            throw new IllegalArgumentException("resourcePath is null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        final ODataRequestParamSingle request = new ODataRequestParamSingleDefaultImpl();
        request.setMode(Mode.Read);
        request.setResourcePath(resourcePath);
        request.setOptions(options);
        if (ClientLogLevel.INFO.isEnabled(getLogger().getLogLevel())) {
            getLogger().logInfo("OnlineODataStore.scheduleReadLink started.");
        }
        return this.scheduleRequest(request, listener instanceof TypeCheckingRequestListener ? listener : this.decorateRequestListener(listener, Type.Link));
    }

    /**
     * Schedules an request for reading links of an entity asynchronously.
     *
     * @param collectionPath the path and optional query parameters
     * @param listener       the listener for callbacks, cannot be null
     * @param options        additional optional request headers, cannot be null, can be empty
     * @return the request execution, which allows for cancelling the API call
     */
    @Override
    public ODataRequestExecution scheduleReadLinkSet(String collectionPath, ODataRequestListener listener, Map<String, String> options) throws ODataContractViolationException {
        if (collectionPath == null) {
            throw new IllegalArgumentException("resourcePath is null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        final ODataRequestParamSingle request = new ODataRequestParamSingleDefaultImpl();
        request.setMode(Mode.Read);
        request.setResourcePath(collectionPath);
        request.setOptions(options);
        if (ClientLogLevel.INFO.isEnabled(getLogger().getLogLevel())) {
            getLogger().logInfo("OnlineODataStore.scheduleReadLinkSet started.");
        }
        return this.scheduleRequest(request, listener instanceof TypeCheckingRequestListener ? listener : this.decorateRequestListener(listener, Type.LinkList));
    }

    /**
     * Schedules invokes a function asynchronously.
     *
     * @param functionPath the path and optional query parameters
     * @param listener     the listener for callbacks, cannot be null
     * @param options      additional optional request headers, cannot be null, can be empty
     * @return the request execution, which allows for cancelling the API call
     */
    @Override
    public ODataRequestExecution scheduleFunction(String functionPath, ODataRequestListener listener, Map<String, String> options) throws ODataContractViolationException {
        if (functionPath == null) {
            throw new IllegalArgumentException("resourcePath is null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        final ODataRequestParamSingle request = new ODataRequestParamSingleDefaultImpl();

        // the HTTP method is taken from the function import's definition
        URLParser.URLParserResult urlResult = URLParser.parseURL(csdl, functionPath, null);
        // The path is parsed against the metadata to find the function import, and that import's
        // declared HTTP method sets the mode. This parsing runs before scheduleRequest's open
        // check, so it happens even on a closed store.
        request.setMode(Mode.getMode(csdl.getDataMethod(urlResult.getFunctionImportName()).getHttpMethod()));

        request.setResourcePath(functionPath);
        request.setOptions(options);

        if (ClientLogLevel.INFO.isEnabled(getLogger().getLogLevel())) {
            getLogger().logInfo("OnlineODataStore.scheduleFunction started.");
        }
        // Not wrapped in a TypeCheckingRequestListener; the payload type of a function result is
        // not checked.
        return this.scheduleRequest(request, listener);
    }

    /**
     * Determines the type of the OData payload in the response, based on the OData location (collection path).
     * Useful to determine ODataType.EntitySet vs. ODataType.Entity.
     *
     * @param path the relative OData location (e.g. "products", "products('1')", or "sellsTo('1')/products")
     * @param mode the Mode, cannot be null
     */
    @Override
    public Type determineODataType(String path, Mode mode) {
        if (mode == null) {
            throw new IllegalArgumentException("mode is null");
        }

        // A mode is required here, while determineEntityType and determineEntitySet parse with a
        // null mode.
        return URLParser.parseURL(csdl, path, mode).getType();
    }

    /**
     * Determines the type of the referenced entity, based on the OData location (collection path).
     *
     * @param path the relative OData location (e.g. "products", "products('1')", or "sellsTo('1')/products")
     */
    @Override
    public String determineEntityType(String path) {

        return URLParser.parseURL(csdl, path, null).getEntityTypeName();

    }

    /**
     * Determines the type of the referenced entity set, based on the OData location (collection path).
     *
     * @param path the relative OData location (e.g. "products", "products('1')", or "sellsTo('1')/products")
     */
    @Override
    public String determineEntitySet(String path) {

        return URLParser.parseURL(csdl, path, null).getEntitySetName();
    }

    /**
     * enables or disables the passive mode.
     *
     * @param passive true if the passive mode must be enabled, and false otherwise
     * @throws ODataException
     */
    public void setPassive(boolean passive) throws ODataException {

        // The closed check comes first, so a closed store without a cache reports StoreClosed, not
        // CacheNotEnabled.
        if (closed) {
            throw new ODataContractViolationException(ODataContractViolationException.ErrorCode.StoreClosed);
        }

        if (cache == null) {
            throw new ODataContractViolationException(ODataContractViolationException.ErrorCode.CacheNotEnabled);
        }
        cache.setPassive(passive);
    }

    /**
     * Checks if the cache is in passive mode
     *
     * @return true if the cache is in passive mode, false o/w
     */
    public boolean isPassive() {
        // Without a cache this is always false; the open state of the store is not checked.
        if (cache == null) {
            return false;
        }

        return cache.isPassive();
    }

    /**
     * Resets the cache data. All data will be deleted.
     *
     * @throws ODataContractViolationException
     */
    public void resetCache() throws ODataContractViolationException {
        if (closed) {
            throw new ODataContractViolationException(ODataContractViolationException.ErrorCode.StoreClosed);
        } else if (cache == null) {
            throw new ODataContractViolationException(ODataContractViolationException.ErrorCode.CacheNotEnabled);
        }

        try {
            this.cache.reset();
        } catch (final IOException e) {
            // An IOException while resetting is reported as CacheClosed.
            throw new ODataContractViolationException(ODataContractViolationException.ErrorCode.CacheClosed, e);
        }
    }

    /**
     * Closes the online store
     *
     * @throws ODataContractViolationException
     */
    public void close() throws ODataContractViolationException {
        if (this.isOpen()) {
            // Once closed, a store stays closed, and a second close() throws StoreClosed.
            closed = true;
        } else {
            throw new ODataContractViolationException(ODataContractViolationException.ErrorCode.StoreClosed);
        }
        // Removed under the same condition under which the constructor added it. cache.close() is
        // not called here; closeCache() does that separately.
        if (cache != null) {
            OnlineODataStore.openedStoresWithCache.remove(baseUrl);
        }
    }

    public boolean isOpen() {
        return !closed;
    }

    /**
     * Closes the offline cache of the store.
     *
     * @throws ODataContractViolationException
     */
    public void closeCache() throws ODataContractViolationException {
        // Works whether or not the store itself is still open; only a missing cache is rejected.
        if (cache != null) {
            try {
                this.cache.close();
            } catch (IOException e) {
                throw new ODataContractViolationException(ODataContractViolationException.ErrorCode.CacheClosed, e);
            }
        } else {
            throw new ODataContractViolationException(ODataContractViolationException.ErrorCode.CacheNotEnabled);
        }
    }

    /**
     * Reopens the offline cache of the store using the key.
     * The store should be open, call {@link #closeCache()} to close the cache to reopen it.
     *
     * @throws ODataContractViolationException CacheAlreadyOpen if the cache could not be reopened, CacheNotEnabled if the store has no cache
     */
    public void reopenCache(String secret) throws ODataContractViolationException {
        // Any IOException from the cache while reopening is reported as CacheAlreadyOpen.
        if (cache != null) {
            try {
                this.cache.reopen(secret);
            } catch (IOException e) {
                throw new ODataContractViolationException(ODataContractViolationException.ErrorCode.CacheAlreadyOpen, e);
            }
        } else {
            throw new ODataContractViolationException(ODataContractViolationException.ErrorCode.CacheNotEnabled);
        }
    }

    /**
     * Checks if the cache is open
     *
     * @return true if the cache is open, false o/w
     */
    public boolean isOpenCache() {
        // With no cache this is false, the same answer as for a closed cache.
        if (cache == null) {
            return false;
        }

        return cache.isClosed() == false;
    }

    /**
     * Resets the cache data for the given store url. Deletes the cache and store database files.
     * The store must not be open.
     *
     * @throws ODataContractViolationException StoreAlreadyOpen if a store with a cache is open for the url. use {@link #close()} to close it first.
     */
    public static void resetCache(Context context, URL url) throws ODataContractViolationException {
        // Refuses while a store with a cache is registered for this URL, so a file still in use by
        // an open store is not deleted.
        if (OnlineODataStore.openedStoresWithCache.get(url) != null)
            throw new ODataContractViolationException(ODataContractViolationException.ErrorCode.StoreAlreadyOpen);

        // Same name pattern the constructor uses for the cache file, keyed by url.hashCode(). A
        // different hash for an equal URL would miss the file.
        String path = context.getDatabasePath("odata_" + url.hashCode() + "_cache.db").getPath();
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }

        // The "_store.db" file is deleted as well, although this class never creates it.
        path = context.getDatabasePath("odata_" + url.hashCode() + "_store.db").getPath();
        file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Sync media download via media download listener
     *
     * @param mediaURL                  Media url
     * @param mediaDownloadSyncListener Media download listener, cannot be null
     */
    @Override
    public void executeMediaDownload(URL mediaURL, ODataDownloadMediaSyncListener mediaDownloadSyncListener) throws ODataException {
        Objects.requireNonNull(mediaDownloadSyncListener, "ODataDownloadMediaSyncListener is null.");

        // The wrapper forwards server responses to the caller and ignores cache responses.
        SyncMediaDownloadListener listener = new SyncMediaDownloadListener(mediaDownloadSyncListener);
        scheduleMediaDownload(mediaURL, listener);
        this.waitForSyncMediaDownloadListener(listener);
    }

    /**
     * Async schedule media download with urls and media download lister interface
     *
     * @param url                 Media url
     * @param downloadingListener Media download listener interface
     * @return ODataDownloadMediaExecution API to cancel media download
     */
    @Override
    public ODataDownloadMediaExecution scheduleMediaDownload(URL url, ODataDownloadMediaListener downloadingListener) throws ODataException {
        // No open check and no cache: media downloads go straight through the conversation
        // manager.
        MediaResourceHandler mediaHandler = new MediaResourceHandler(conversationManager);
        return mediaHandler.scheduleReadMediaResource(url, downloadingListener);
    }

    /**
     * The latch is counted down only by mediaDownloadFinished. A failure recorded by
     * mediaDownloadFailed reaches the caller only once finished has also arrived. Without that,
     * the wait runs ten rounds of 60 s and returns without throwing.
     */
    private void waitForSyncMediaDownloadListener(SyncMediaDownloadListener listener) throws ODataException
    {
        int nLoop = SYNC_CALL_RETRY_COUNT;
        try {
            do {
                if (listener.waitForEnd(SYNC_CALL_TIMEOUT)) {
                    ODataException error = listener.getException();
                    if (error != null) {
                        throw error;
                    }
                    break;
                }
            } while (--nLoop > 0);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ODataNetworkException(ODataNetworkException.ErrorCode.NetworkError, e);
        }
    }

    /**
     * Internal listener class for opening the store.
     */
    private static class ODataStoreOpenListener implements OnlineODataStore.OpenListener {
        /**
         * Count of one: whichever of storeOpened or storeOpenError runs first releases the waiter.
         * Both fields are written before countDown(), so a thread returning from await() sees
         * them.
         */
        private final CountDownLatch latch = new CountDownLatch(1);
        private ODataException exception = null;
        private OnlineODataStore store = null;

        @Override
        public void storeOpened(OnlineODataStore openedStore) {
            // The store is stored before countDown() so that it is visible to the waiting thread.
            store = openedStore;
            latch.countDown();
        }

        @Override
        public void storeOpenError(ODataException error) {
            exception = error;
            latch.countDown();
        }

        /**
         * Let the callers wait for the results of the asynchronous operation. *
         */
        boolean waitForResults(long msTimeout) throws InterruptedException {
            return latch.await(msTimeout, TimeUnit.MILLISECONDS);
        }

        /**
         * Null when the open succeeded; the synchronous open() checks this before getStore().
         */
        public ODataException getException() {
            return exception;
        }

        public OnlineODataStore getStore() {
            return store;
        }
    }

    /**
     * Synchronous Media download class.
     */
    private class SyncMediaDownloadListener implements ODataDownloadMediaListener {
        /**
         * Same pattern as the open listener. exception is written before the latch is released,
         * and is read only after waitForEnd() returns true.
         */
        private final CountDownLatch latch = new CountDownLatch(1);
        private ODataException exception = null;
        private ODataDownloadMediaSyncListener listener;

        public SyncMediaDownloadListener(ODataDownloadMediaSyncListener listener) {
            super();
            this.listener = listener;
        }

        /**
         * @return the exception
         */
        public ODataException getException() {
            return exception;
        }

        /**
         * @see com.sap.smp.client.odata.store.ODataDownloadMediaListener#mediaDownloadStarted(com.sap.smp.client.odata.store.ODataDownloadMediaExecution)
         */
        @Override
        public void mediaDownloadStarted(ODataDownloadMediaExecution operation) {
            // nothing to do
        }

        @Override
        public void mediaDownloadServerResponse(ODataDownloadMediaExecution operation, ODataDownloadMediaResult response) {
            // Only server responses are forwarded; mediaDownloadCacheResponse drops cached ones.
            listener.mediaDownloadServerResponse(response);
        }

        /**
         * @see com.sap.smp.client.odata.store.ODataDownloadMediaListener#mediaDownloadCacheResponse(com.sap.smp.client.odata.store.ODataDownloadMediaExecution, com.sap.smp.client.odata.store.ODataDownloadMediaResult)
         */
        @Override
        public void mediaDownloadCacheResponse(ODataDownloadMediaExecution operation, ODataDownloadMediaResult response) {
            // Not needed
        }

        /**
         * @see com.sap.smp.client.odata.store.ODataDownloadMediaListener#mediaDownloadFailed(com.sap.smp.client.odata.store.ODataDownloadMediaExecution, com.sap.smp.client.odata.exception.ODataException)
         */
        @Override
        public void mediaDownloadFailed(ODataDownloadMediaExecution operation, ODataException error) {
            // Only recorded here; the waiter is released by mediaDownloadFinished, not by this
            // failure callback.
            this.exception = error;
        }

        /**
         * @see com.sap.smp.client.odata.store.ODataDownloadMediaListener#mediaDownloadFinished(com.sap.smp.client.odata.store.ODataDownloadMediaExecution)
         */
        @Override
        public void mediaDownloadFinished(ODataDownloadMediaExecution operation) {
            latch.countDown();
        }

        /**
         * Let the callers wait for the results of the asynchronous operation.
         */
        boolean waitForEnd(long msTimeout) throws InterruptedException {
            return latch.await(msTimeout, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Listener for the result of opening an online store.
     */
    public interface OpenListener {
        /**
         * This callback is invoked once the store has been opened.
         *
         * @param store the store that has been opened by the framework
         */
        void storeOpened(OnlineODataStore store);

        /**
         * This callback is invoked if opening the store fails.
         *
         * @param exception the exception which occurred during open
         */
        void storeOpenError(ODataException exception);
    }

    /**
     * Return on open() of an ODataStore for the store API asynchronous. Provides means to cancel the asynchronous operation.
     */
    public interface ODataStoreOpenExecution {

        /**
         * Cancels an open operation.
         */
        void cancel();

    }

    /**
     * Indicates which payload format should be used for REST calls.
     */
    public static enum PayloadFormatEnum {
        /**
         * XML or JSON, chosen from the metadata's OData version
         */
        Default,
        /**
         * the XML format
         */
        XML,
        /**
         * the JSON format
         */
        JSON
    }

    /**
     * Some additional options for opening an online store.
     */
    public static class OnlineStoreOptions {
        /**
         * Indicates which payload format should be used for the store.
         * <ul>
         * <li>XML: all REST calls operate on the XML payload format
         * <li>JSON: all REST calls operate on the JSON payload format
         * <li>Default: XML or JSON is determined based on the metadata's OData version:
         * OData V2 is mapped to XML and
         * OData V4 is mapped to JSON
         * </ul>
         */
        public PayloadFormatEnum format = PayloadFormatEnum.Default;
        /**
         * Takes effect only together with a non-null cacheEncryptionKey; see the constructor.
         */
        public boolean useCache = false;
        public String cacheEncryptionKey;
        /**
         * Not read anywhere in OnlineODataStore itself.
         */
        public boolean forceMetadataDownload = true;
        // Maximum cache size; only used if an encrypted cache is used.
        public long maximumCacheSize = 16 * 1024;
        // Cache cleanup threshold; only used if an encrypted cache is used.
        public int cacheCleanupTreshold = 60;

        /**
         * format may be Default, in which case the OData version of the metadata picks XML or
         * JSON.
         */
        public OnlineStoreOptions(PayloadFormatEnum format) {
            super();
            this.format = format;
        }

        public OnlineStoreOptions() {
            this(PayloadFormatEnum.Default);
        }
    }

}
