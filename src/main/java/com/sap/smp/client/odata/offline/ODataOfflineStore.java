package com.sap.smp.client.odata.offline;

import android.content.Context;
import android.util.Log;

import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.ODataPayload;
import com.sap.smp.client.odata.exception.ODataException;
import com.sap.smp.client.odata.exception.ODataNetworkException;
import com.sap.smp.client.odata.impl.ODataErrorDefaultImpl;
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
import com.sap.smp.client.odata.store.ODataResponse.Headers;
import com.sap.smp.client.odata.store.ODataResponseSingle;
import com.sap.smp.client.odata.store.ODataStore;
import com.sap.smp.client.odata.store.ODataStoreAsync;
import com.sap.smp.client.odata.store.ODataStoreSync;
import com.sap.smp.client.odata.store.impl.ODataRequestParamSingleDefaultImpl;
import com.sap.smp.client.odata.store.impl.ODataResponseSingleDefaultImpl;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * An offline store for OData data.
 * 
 * The ODataOfflineStore class provides an implementation of the ODataStoreSync interface, as well as its asynchronous counterpart, ODataStoreAsync. 
 * Asynchronous requests return request execution objects whose execution status can be inspected, synchronous requests return response objects.
 * The store also provides the sync operations for flushing queued requests and refreshing the local store.
 * 
 * When creating an ODataOfflineStore instance, open it with a set of ODataOfflineStoreOptions.
 */

public class ODataOfflineStore
  implements ODataStoreSync, ODataStoreAsync
{
	
	//open status for the store
	private static final int STORE_OPENING = 0;
	/**
	 * storeOpenStateChanged switches on these values. Any value outside 0..5 is treated like
	 * STORE_ERROR.
	 */
	private static final int STORE_INITIALIZING = 1;
	private static final int STORE_POPULATING = 2;
	private static final int STORE_DOWNLOADING = 3;
	private static final int STORE_OPEN = 4;
	private static final int STORE_ERROR = 5;
	
	//pending notification types
	private static final int PENDING_REFRESH = 1;
	private static final int PENDING_FLUSH = 2;
	
	private static final String DEFAULT_STORE_NAME = "localstore";
	
	/**
	 * open and closed are separate flags. closed is one way: once set, every operation and every
	 * later open throws STORE_PREVIOUSLY_CLOSED, so reopening needs a new instance.
	 */
	private AtomicBoolean open;
	private AtomicBoolean closed; // when we're closed, we're really broken
	/**
	 * Bit mask filled by storeNotification with PENDING_REFRESH (1) and PENDING_FLUSH (2).
	 * openStoreSync reads it only after a successful open.
	 */
	private int notifications;
	private Context context;
	private Store store;
	private ODataOfflineStoreListener offlineStoreListener; /* @MdpNullable */
	private ODataOfflineStoreRequestErrorListener offlineStoreRequestErrorListener; /* @MdpNullable */
	private ODataMetadata metadata;
	private ODataOfflineHttpConversation conversation;
	private HttpConversationManager conversationManager;
	private String authStreamParms;
	private String authURL;
	/**
	 * The read lock is held around native calls on store. The write lock is held around Open and
	 * Destroy, so store is never replaced or destroyed while a read is in flight.
	 */
	private final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
	
	static {
		
		// load in shim
		Log.d("shim", "loading shared libraries");
		
		// The native methods in this class need this library. Any exception is logged and loading
		// continues.
		try {
			System.getProperty("java.vm.name").indexOf("Dalvik");
			System.loadLibrary("odataofflinejni");
		} catch(Exception e) {
			Log.d("shim", e.toString());
		}
		
		Log.d("shim", "loaded shared libraries");
	}

	/** 
	 * Calls the Manager's init function. 
	 */
	public static  void globalInit(){
		Log.d("shim", "calling Manager.Init()");

		// Manager.Init is called only here. Callers decide when to run it relative to creating
		// stores.
		Manager.Init();

		Log.d("shim", "returned from Manager.Init()");
	}

	/** 
	 * Calls the Manager's fini function. 
	 */
	public static void globalFini(){
		Log.d("shim", "calling Manager.Fini()");
		// The counterpart of globalInit, reached through Manager.Fini.
		Manager.Fini();
		Log.d("shim", "returned from Manager.Fini()");
	}

	/**
	 * Drops a store based on the options provided. 
	 * @param context Android Context needed to calculate default path.
	 * @param offlineStoreOptions A set of options used to drop the store. 
	 * The parameters used are <em>storeName</em> and <em>storePath</em>; defaults apply when they are not set.
	 * @throws ODataException Upon encountering an error.
	 */
	public static void removeStore(Context context, ODataOfflineStoreOptions offlineStoreOptions) throws ODataException {
		// removeStore is static and needs no open instance. The context is only used to default
		// storePath and to set up logging.
		LodataError error = new LodataError();
		StoreInfo storeInfo = new StoreInfo();
		
		try {
		ODataOfflineLogger.setContext(context);
		
		// Options are required even though only the name and path are read.
		if (offlineStoreOptions == null) {
			throw ODataOfflineException.createWithCode(MessageCode.SHIM_STORE_OPTIONS_NOT_PROVIDED);
	}

		String storeName = offlineStoreOptions.storeName;
		if (storeName == null || storeName.isEmpty()) {
			storeName = DEFAULT_STORE_NAME;
	    }

		String storePath = offlineStoreOptions.storePath;
		// An empty storePath counts as missing, like null.
		if (storePath == null || storePath.isEmpty()) {
			if (context == null) {
				throw ODataOfflineException.createWithCode(MessageCode.ANDROID_CONTEXT_NOT_PROVIDED);
		}
			storePath = context.getFilesDir().toString();
	}

		storeInfo.setStoreName(storeName);
		storeInfo.setStorePath(storePath);
		Manager.DropStore(storeInfo, error);

		// A failed drop is reported as an exception carrying the native error.
		if (!error.isOK()) {
			throw ODataOfflineException.createWithError(error);
	}
		} finally {
			storeInfo.close();
		}
			
	}

	
	/**
	 * Logs the actual option value the shim is using in the open store process.
	 */
	private void logOption(String name, String value, String masked) {
		// Only null counts as not set. An empty string is logged as a value.
		if (value != null) {
			ODataOfflineLogger.log(Log.INFO, MessageCode.LOG_STORE_OPTION, name, masked);
	} else {
			ODataOfflineLogger.log(Log.INFO, MessageCode.LOG_STORE_OPTION_NOT_SET, name);
	}
	}
	
	/**
	 * Logs the actual option value the shim is using in the open store process.
	 */
	private void logOption(String name, String value) {
		// Without a separate masked value, the value itself is logged.
		logOption(name, value, value);
	}

	/*
	 * @param context Android context for the app
	 */
	public ODataOfflineStore(Context context) {
		// Both flags start false: not open and not yet closed.
		open = new AtomicBoolean();
		open.set(false);
		closed = new AtomicBoolean(); 
		closed.set(false);
		this.context = context;
		
		// The logger gets the context before anything can log, even when the context is null.
		ODataOfflineLogger.setContext(context);
		
		if (context != null)
			Manager.setLibraryLocation("/data/data/" + context.getPackageName() + "/lib");
	}
	

    private String getSystemProxyStreamParms() {
        URI                uri;
        List<Proxy>        proxies;
        SocketAddress      socketAddr;
        InetSocketAddress  inetSocketAddr;

        // Obtain the proxy settings for this URL. If there is no proxy,
        // the list holds Proxy.NO_PROXY.
        uri     = URI.create(authURL);
        // The default ProxySelector is asked for the auth URL, so per-host proxy rules apply to
        // the sync endpoint.
        proxies = ProxySelector.getDefault().select(uri);

        // Go through each of the proxies listed
        for (Proxy aProxy : proxies) {
            // Stop at the first entry that stands for a direct connection
            if (aProxy == Proxy.NO_PROXY) {
                break;
            }

            // Get the socket address from the proxy
            socketAddr = aProxy.address();

            // If we have an inet socket address, construct a proxy string
            // that the shim can understand: "proxy_host=host;proxy_port=port;"
            if (socketAddr instanceof InetSocketAddress) {
                // Only the first proxy with an inet address is used. Host h and port 8080 give
                // "proxy_host=h;proxy_port=8080;". Proxies with other address types are skipped.
                inetSocketAddr = (InetSocketAddress)socketAddr;

                // Return the proxy string for the first enumerated proxy
                return String.format("proxy_host=%s;proxy_port=%d;",
                        inetSocketAddr.getHostName(), inetSocketAddr.getPort());
                
            } // end sockaddr test
            
        } // for each proxy 

        // No proxy hosts were found. Return an empty parms string.
        return "";
        
    } // getSystemProxyStreamParms()


	/**
	 * Helper function to create the various strings from ODataOfflineStoreOptions and fill in StoreInfo for open store.
	 */
	private void setupStoreWithOptions(ODataOfflineStoreOptions options, StoreInfo info) throws ODataException {
		LodataError error = new LodataError();
		
		if (options == null) {
			throw ODataOfflineException.createWithCode(MessageCode.SHIM_STORE_OPTIONS_NOT_PROVIDED);
	}
		
		if (options.conversationManager == null) {
			ODataOfflineLogger.log(Log.DEBUG, MessageCode.SHIM_CONV_MANAGER_NOT_PROVIDED);
	    }
		
		if (options.storeEncryptionKey == null || options.storeEncryptionKey.isEmpty()) {
			ODataOfflineLogger.log(Log.DEBUG, MessageCode.ENCRYPT_KEY_NOT_PROVIDED);
		}
		
		for(String key : options.definingRequests.keySet()) {
			options.addDefiningRequest(key, options.definingRequests.get(key), false);
	}
		
		// A conversation is created even when the manager is null. In that case the open, refresh
		// and flush retry paths are never taken.
		conversationManager = options.conversationManager;
		conversation = new ODataOfflineHttpConversation(conversationManager);

		//Set default values for store parameters
		String storeName = options.storeName;
		// Same defaults as removeStore, so removeStore with the same options drops the store this
		// opens.
		if (storeName == null  || storeName.isEmpty()) {
			storeName = DEFAULT_STORE_NAME;
	}

		String storePath = options.storePath;
		// context is only needed when no storePath is given.
		if (storePath == null  || storePath.isEmpty()) {
			if (this.context != null) {
				storePath = this.context.getFilesDir().toString();
			} else {
				throw ODataOfflineException.createWithCode(MessageCode.ANDROID_CONTEXT_NOT_PROVIDED);
	}
	}
		
		//Build up all the info we need for the store
		store = Manager.CreateStore();
		logOption("serviceRoot", options.serviceRoot);
		logOption("storeName", options.storeName);
		// The encryption key is logged only as "***" or as not set. Its real value never reaches
		// the log.
		logOption("storeEncryptionKey", options.storeEncryptionKey, "***");
		logOption("host", options.host);
		logOption("port", options.port);
		logOption("urlSuffix", options.urlSuffix);
		logOption("extraStreamParms", options.extraStreamParms);
		// Booleans and pageSize are logged as text so they go through the same logOption path as
		// the strings.
		logOption("enableRepeatableRequests", options.enableRepeatableRequests ? "true" : "false");
		logOption("enableHTTPS", options.enableHTTPS == false ? "false" : "true");
		logOption("pageSize", String.valueOf(options.pageSize));
		
		for (DefiningRequest request : options.getDefiningRequests()) {
			ODataOfflineLogger.log(Log.INFO, MessageCode.LOG_DEFINING_REQUEST, request.getName(), request.getURL(), String.valueOf(request.getRetrieveStreams()));
		}
		
		for (String headerName : options.customHeaders.keySet()) {
			String headerValue = options.customHeaders.get(headerName);
			ODataOfflineLogger.log(Log.INFO, MessageCode.LOG_CUSTOM_HEADER, headerName, headerValue);
		}
		
		for (String cookieName : options.customCookies.keySet()) {
			String cookieValue = options.customCookies.get(cookieName);
			ODataOfflineLogger.log(Log.INFO, MessageCode.LOG_CUSTOM_COOKIE, cookieName, cookieValue);
		}

		// Null options are left unset on info. storeName and storePath always get a value because
		// the defaults were applied above.
		if (options.serviceRoot != null)
			info.setServiceRoot(options.serviceRoot);
		if (options.storeEncryptionKey != null)
	        info.setStoreEncryptionKey(options.storeEncryptionKey);
        if (options.host != null)
            info.setHost(options.host);
        if (options.urlSuffix != null)
            info.setUrlSuffix(options.urlSuffix);
        if (options.extraStreamParms != null)
        	info.setExtraStreamParms(options.extraStreamParms);

        info.setStoreName(storeName);
		info.setStorePath(storePath);
		// port is a string option. A null or non-numeric value makes Integer.parseInt throw
		// NumberFormatException instead of an ODataException.
		info.setPort(Integer.parseInt(options.port));
		info.setEnableHTTPS(options.enableHTTPS);
		info.setEnableRepeatableRequests(options.enableRepeatableRequests);
		info.setPageSize(options.pageSize);
		
		// Defining requests, headers and cookies are added one at a time. The first one the native
		// side rejects aborts setup with that error.
		for (DefiningRequest request : options.getDefiningRequests()) {
			info.addDefiningRequest(request.getName(), request.getURL(), request.getRetrieveStreams(), error);
			if (!error.isOK()) {
				throw ODataOfflineException.createWithError(error);
	}
		}
		
		for (String headerName : options.customHeaders.keySet()) {
			info.addCustomHeader(headerName, options.customHeaders.get(headerName), error);
			if (!error.isOK()) {
				throw ODataOfflineException.createWithError(error);
			}
		}
			
		for (String cookieName : options.customCookies.keySet()) {
			info.addCustomCookie(cookieName, options.customCookies.get(cookieName), error);
			if (!error.isOK()) {
				throw ODataOfflineException.createWithError(error);
			}
		}
		
		// The suffix is normalized to start with "/" and not end with it. Null and "/" become "".
		// For example "sub/" becomes "/sub". info already received the suffix as given; only
		// authURL uses this form.
		if (options.urlSuffix == null || "/".equals(options.urlSuffix)) {
			options.urlSuffix = "";
		} else {
			if (options.urlSuffix.endsWith("/")) {
				options.urlSuffix = options.urlSuffix.substring(0,options.urlSuffix.length()-1);
	}
			if (!options.urlSuffix.startsWith("/")) {
				options.urlSuffix = "/" + options.urlSuffix;
	}
	}

		authURL = String.format("%s://%s:%s%s%s",
				options.enableHTTPS? "https" : "http",
				options.host,
				options.port,
				options.urlSuffix,
				"/MobiLink/ServletAsync");
	}
	
	/**
	 * Asynchronously opens the store on a new thread.
	 * The ODataOfflineStoreListener is told about state changes, pending notifications, a failed open and the end of the open.
	 * The listener calls originate from an internal thread.
	 * @param offlineStoreOptions ODataOfflineStoreOptions object.
	 * @exception ODataException Thrown when the storeListener was not set.
	 */
	public void openStoreAsync(ODataOfflineStoreOptions offlineStoreOptions) throws ODataException {
		// The open thread swallows its exception, so the listener is the only way the caller
		// learns that an async open failed or finished. That is why it is required up front.
		if (this.offlineStoreListener == null) {
			throw ODataOfflineException.createWithCode(MessageCode.JAVA_SHIM_MISSING_STORE_DELEGATE);
	}
		
		new OpenStoreWithOptionsThread(offlineStoreOptions).start();
	}
	
	/**
	 * Utility function to open the store.
	 * A calling thread blocks on either success or failure.
	 * @param offlineStoreOptions Contains the options for this offline OData store.
	 * @exception ODataException Any failure from allocating Java data structures, calling the native shim, or executing the shim code itself.
	 */
	public void openStoreSync(ODataOfflineStoreOptions offlineStoreOptions) throws ODataException {
		LodataError error = new LodataError(); 
		StoreInfo info = new StoreInfo();
		ODataException ode = null;
		
		ODataOfflineLogger.log(Log.INFO, "Version: " + libraryVersion());
		ODataOfflineLogger.log(Log.INFO, MessageCode.OPENING_STORE);
		
		try {
			// The monitor only serializes opens against each other. Other methods do not
			// synchronize on this and rely on the open and closed flags and the lock instead.
			synchronized(this) { // only 1 open store at a time

				// open is checked before closed. A closed store always has open false, so the
				// order does not change which message a closed store gives.
				if (open.get())
					throw ODataOfflineException.createWithCode(MessageCode.STORE_ALREADY_OPEN);
				
				if (closed.get())
					throw ODataOfflineException.createWithCode(MessageCode.STORE_PREVIOUSLY_CLOSED);

				// Besides filling info, this creates store and conversation and computes authURL.
				// getAuthParams below needs all of them.
				setupStoreWithOptions(offlineStoreOptions, info);
				
				boolean goAgain;
				// false reuses cached auth parameters if an earlier call already fetched them.
				getAuthParams(false);
				
				ODataOfflineE2ETrace trace = ODataOfflineE2ETrace.startTrace(context);

				try {
					rwl.writeLock().lock();
					goAgain = false;
					
					do {
						
						// Proxy settings and trace headers are rebuilt on every attempt. The auth
						// parameters always come last, which lets the log line mask exactly that
						// tail with "***".
						String baseParms = getSystemProxyStreamParms() + trace.getTraceHeaders();
						String tmp = baseParms + authStreamParms;
						// the authentication parameters are masked in the log
						ODataOfflineLogger.log(Log.INFO, MessageCode.MERGE_PARAMS, baseParms + "***");
						
						// Open runs while this thread holds the write lock, so reads, refreshes,
						// flushes and the Destroy in closeStore on other threads wait until the
						// open attempt ends. closeStore does not take the monitor or the write
						// lock before setting closed and calling Close, so it can run during this
						// call.
						store.Open(info, tmp, this, error);
						
						// closeStore sets closed before it closes the store, so this catches a
						// close that happened during Open. That close is not an open failure: the
						// listener gets Closed and then finished, nothing is thrown, open stays
						// false, and the finally blocks still release the write lock and close
						// info.
						if (closed.get()) {
							ODataOfflineLogger.log(Log.INFO, MessageCode.STORE_STATE_CLOSED);
							
							// These two listener calls run with the write lock still held. Another
							// thread that calls into the store from them blocks until they return.
							if(offlineStoreListener != null) {
								offlineStoreListener.offlineStoreStateChanged(this, ODataOfflineStoreState.ODataOfflineStoreClosed);
								offlineStoreListener.offlineStoreOpenFinished(this);
				}
							return;
				}
						
						// A failed Open leaves no usable store. It is closed and destroyed before
						// either retrying or throwing.
						if (!error.isOK()) {
							store.Close(null);
							store.Destroy();
							ODataException ode2 = ODataOfflineException.createWithError(error);
							
							// Only one retry, and only for a network error when a conversation
							// manager was supplied. The retry forces fresh auth parameters,
							// because the cached ones may be what the server rejected. A second
							// network error is thrown like any other.
							if (ode2 instanceof ODataNetworkException && goAgain == false && this.conversationManager != null) {
								getAuthParams(true);
								
								// The error object is reused for the retry, so it must be cleared.
								// Otherwise the next isOK check would still see the first failure.
								error.clear();
								//After a failure the store is destroyed, so it must be recreated
								store = Manager.CreateStore();
								
								goAgain = true;
								
							} else {
								trace.requestFailed();
								throw ode2;
				}
						} else {
							break;
						}
						
					} while(goAgain);
					
				} finally {
					rwl.writeLock().unlock();
					trace.endTrace("Open");
				}
				
				// open becomes true only after the metadata conversion succeeds. If the conversion
				// throws, the store stays not open and the listener gets the failure.
				metadata = ODataOfflineShimConverter.ConvertToShimMetadata(store);
				this.open.set(true);
			}
            
		} catch( ODataException e ) {
			ode = e;
		} finally {
            info.close();
		}

		if( ode != null ) {
			if(offlineStoreListener != null) {
				offlineStoreListener.offlineStoreOpenFailed(this, ode);
				offlineStoreListener.offlineStoreOpenFinished(this);
			}
			throw ode;
		} 
		
		// Listener order on success: Open state, then any pending refresh or flush notifications,
		// then finished. On failure it is failed, then finished, and the exception is rethrown.
		if(offlineStoreListener != null && open.get() && !closed.get()) {
			offlineStoreListener.offlineStoreStateChanged(this, ODataOfflineStoreState.ODataOfflineStoreOpen);
		}

		// notifications is a bit mask of the PENDING_ flags. With both set it holds 1 | 2 = 3, and
		// both notifications are sent, refresh first.
		if((notifications & PENDING_REFRESH) != 0) { // has refresh
			ODataOfflineLogger.log(Log.DEBUG, MessageCode.HAS_PENDING_REFRESH);

			if(offlineStoreListener != null) {
				offlineStoreListener.offlineStoreNotification(this, ODataOfflineStoreNotification.ODataOfflineStorePendingRefresh);
			}
		}

		if((notifications & PENDING_FLUSH) != 0) { // has flush
			ODataOfflineLogger.log(Log.DEBUG, MessageCode.HAS_PENDING_FLUSH);

			if(offlineStoreListener != null) {
				offlineStoreListener.offlineStoreNotification(this, ODataOfflineStoreNotification.ODataOfflineStorePendingFlush);
			}
		}
		
		if(offlineStoreListener != null) {
			offlineStoreListener.offlineStoreOpenFinished(this);
		}
		
	}
	
	/**
	 * Closes the store and puts it into the closed state.
	 * @throws ODataException
	 */
	public void closeStore() throws ODataException {
		LodataError error = new LodataError();

		ODataOfflineLogger.log(Log.INFO, MessageCode.CLOSING_STORE);
		
		// A second close throws instead of doing nothing.
		if (closed.get()) 
			throw ODataOfflineException.createWithCode(MessageCode.STORE_PREVIOUSLY_CLOSED);
		
		// closed is set before the store is touched, so an Open running on another thread sees it
		// after its native call returns.
		closed.set(true);
		open.set(false);

		// The conversation is released before the store is closed.
		if(conversation != null) {
			conversation.fini();
			conversation = null;
		}
		
		if (store != null) {
			// Close runs outside the write lock. Destroy waits for the write lock, so it does not
			// run while a read, refresh, flush or open still holds the lock.
			store.Close(error);
			rwl.writeLock().lock();
			store.Destroy();
			rwl.writeLock().unlock();
			
			// Destroy has already run when a Close error is thrown, so the store is gone either
			// way.
			if (!error.isOK()) 
				throw ODataOfflineException.createWithError(error);
			store = null;
		}
	}
	
	/**
	 * Gets the stream parameters for authentication.
	 * @param force Force a request for auth parameters even if they are currently non-null
	 */
	private void getAuthParams(boolean force) {
		// Auth parameters are fetched once and cached across opens, refreshes and flushes. force
		// is used after a network error to fetch them again. conversation must already exist, so
		// setupStoreWithOptions has to run first.
		if (force || authStreamParms == null) {
			authStreamParms = conversation.getAuthStreamParams(authURL);
	}
	}
	
	/**
	 * Registers a stream request with the store, so that the stream data of the named entity set is downloaded.
	 * @param entitySetName The name of the entity set for which you want to force download of stream data.
	 * @param entitySetNameName The second name passed on with the registration.
	 * @throws ODataException
	 */

	public void registerStreamRequest(String entitySetName, String entitySetNameName) throws ODataException {
		LodataError error = new LodataError();


		ODataOfflineLogger.log(Log.INFO, MessageCode.REGISTERING_STREAM_REQUEST, entitySetName, entitySetNameName);

		if (closed.get())
			throw ODataOfflineException.createWithCode(MessageCode.STORE_PREVIOUSLY_CLOSED);
			
		if (!open.get()) 
			throw ODataOfflineException.createWithCode(MessageCode.STORE_NOT_OPEN);
		
		try {
	       	rwl.readLock().lock();
			// The two names are passed to the native call in the order given, and the store must
			// be open.
			store.RegisterStreamRequest(entitySetName, entitySetNameName, error );
			
			if( !error.isOK() ) 
				throw ODataOfflineException.createWithError(error);
			
		} finally {
	       	rwl.readLock().unlock();
		}
	}
	
	/**
	 * Removes a stream request registered with registerStreamRequest.
	 * @param entitySetName The name of the registered stream request.
	 * @throws ODataException
	 */
	public void unregisterStreamRequest(String entitySetName) throws ODataException {
		LodataError error = new LodataError();

		ODataOfflineLogger.log(Log.INFO, MessageCode.UNREGISTERING_STREAM_REQUEST, entitySetName);

		if (closed.get())
			throw ODataOfflineException.createWithCode(MessageCode.STORE_PREVIOUSLY_CLOSED);
			
		if (!open.get()) 
			throw ODataOfflineException.createWithCode(MessageCode.STORE_NOT_OPEN);
		
		try {
	       	rwl.readLock().lock();
			// Unregistering needs the same open store as registering.
			store.UnregisterStreamRequest(entitySetName, error);
			
			if( !error.isOK() )
				throw ODataOfflineException.createWithError(error);
			
		} finally {
	       	rwl.readLock().unlock();
		}
	}
	
	/**
	 * Refreshes the local store from the server.
	 * Throws an exception on error. Use scheduleRefresh to do this asynchronously.
	 * @throws ODataException exception on failure
	 * @exception ODataException Any failure from allocating Java data structures, calling the native shim, or executing the shim code itself.
	 */
	public void refresh() throws ODataException {
		refresh(null);
	}
	
	/**
	 * Refreshes the local store for only the tables named by the subset.
	 * Throws an exception on error. Use scheduleRefresh to do this asynchronously.
	 * @param entitySetName name of entityset subset to refresh.
	 * @throws ODataException exception on failure
	 * @exception ODataException Any failure from allocating Java data structures, calling the native shim, or executing the shim code itself.
	 */
	public void refresh(String entitySetName) throws ODataException {
		LodataError error = new LodataError();

		ODataOfflineLogger.log(Log.INFO, MessageCode.REFRESHING_STORE);

		if (closed.get())
			throw ODataOfflineException.createWithCode(MessageCode.STORE_PREVIOUSLY_CLOSED);

		if (!open.get()) 
			throw ODataOfflineException.createWithCode(MessageCode.STORE_NOT_OPEN);
	
		getAuthParams(false);
		
		ODataOfflineE2ETrace trace = ODataOfflineE2ETrace.startTrace(context);
		
		try {
       	rwl.readLock().lock();
		// Refresh gets the same single auth retry as open, but it reuses the existing store
		// because Refresh does not destroy it.
		boolean goAgain = false;
			do {
				String baseParms = getSystemProxyStreamParms() + trace.getTraceHeaders();
				String tmp = baseParms + authStreamParms;
				// the authentication parameters are masked in the log
				ODataOfflineLogger.log(Log.INFO, MessageCode.MERGE_PARAMS, baseParms + "***");
				
			// The subset name goes to Refresh unchanged. null means every defining request.
			store.Refresh(entitySetName, tmp, error);
				
		if (!error.isOK()) {
			ODataException ode3 = ODataOfflineException.createWithError(error);
			
			// A retry needs a network error, no earlier retry, and a conversation manager.
			// Anything else is thrown after marking the trace as failed.
			if (ode3 instanceof ODataNetworkException && goAgain == false && this.conversationManager != null) {
				getAuthParams(true);
				error.clear();
				
				goAgain = true;
			} else {
						trace.requestFailed();
				throw ode3;
			}
		} else {
			break;
		}
			} while (goAgain);
		} finally {
	       	rwl.readLock().unlock();
			trace.endTrace("Refresh");
		}

		ODataOfflineLogger.log(Log.INFO, MessageCode.FINISHED_REFRESHING_STORE);
	}
	
	/**
	 * Same as refresh, but runs asynchronously. The listener is invoked asynchronously to indicate the operation's completion status.
	 * @param listener stub to be notified of refresh status
	 * @throws ODataException exception on failure
	 */
	public void scheduleRefresh(ODataOfflineStoreRefreshListener listener) throws ODataException {
		(new ExecuteRefreshThread(null, listener)).start();
	}
	
	/**
	 * Same as refresh, but runs asynchronously. The listener is invoked asynchronously to indicate the operation's completion status.
	 * @param entitySetName Name of the entityset to refresh.
	 * @param listener stub to be notified of refresh status
	 * @throws ODataException exception on failure
	 */
	public void scheduleRefresh(String entitySetName, ODataOfflineStoreRefreshListener listener) throws ODataException {
		(new ExecuteRefreshThread(entitySetName, listener)).start();
	}
	
	/**
	 * Sends the queued requests to the server.
	 * @throws ODataException
	 */
	public void flushQueuedRequests() throws ODataException {
		LodataError error = new LodataError();

		ODataOfflineLogger.log(Log.INFO, MessageCode.FLUSHING_QUEUED_REQUESTS);

		if (closed.get())
			throw ODataOfflineException.createWithCode(MessageCode.STORE_PREVIOUSLY_CLOSED);
			
		if (!open.get()) 
			throw ODataOfflineException.createWithCode(MessageCode.STORE_NOT_OPEN);
		
		getAuthParams(false);
		
		ODataOfflineE2ETrace trace = ODataOfflineE2ETrace.startTrace(context);
		
		try {
			// Same single retry with forced auth parameters as refresh. The store is kept.
			boolean goAgain = false;
	       	rwl.readLock().lock();
			do {
				String baseParms = getSystemProxyStreamParms() + trace.getTraceHeaders();
				String tmp = baseParms + authStreamParms;
				// the authentication parameters are masked in the log
				ODataOfflineLogger.log(Log.INFO, MessageCode.MERGE_PARAMS, baseParms + "***");
				
				// The queued requests are sent with the same merged stream parameters as refresh.
				store.FlushQueuedRequests(tmp, error);

				if (!error.isOK()) {
					ODataException ode3 = ODataOfflineException.createWithError(error);

					if (ode3 instanceof ODataNetworkException && goAgain == false && this.conversationManager != null) {
						getAuthParams(true);
						error.clear();

						goAgain = true;
					} else {
						trace.requestFailed();
					throw ode3;
				}
			} else {
				break;
			}
			} while (goAgain);
		} finally {
	       	rwl.readLock().unlock();
			trace.endTrace("Flush");
		}

		ODataOfflineLogger.log(Log.INFO, MessageCode.FINISHED_FLUSH);
	}
	
	/**
	 * The same as flushQueuedRequests but runs asynchronously and allows for a callback.
	 * @param listener is stub to be notified of flush status.
	 * @throws ODataException Exception on failure.
	 */
	public void scheduleFlushQueuedRequests(ODataOfflineStoreFlushListener listener) throws ODataException {
		(new ExecuteFlushQueuedRequestsThread(listener)).start();
	}
	
	/**
	 * Returns the offline store library version.
	 * @return The library version string.
	 */
	public static String libraryVersion()
	{
		// Delegates to the static native method, so no store instance or open store is needed.
		return jnilibraryVersion();
	}
	
	/**
	 * @param offlineStoreDelegate The ODataOfflineStoreListener object, which is your implementation of ODataOfflineStoreListener. Pass in null to unset the listener.
	 */
	public void setOfflineStoreListener(ODataOfflineStoreListener offlineStoreDelegate) {
		offlineStoreListener = offlineStoreDelegate;
	}
	
	/**
	 * @return The set ODataOfflineStoreListener set for this offline store or null if one is not set.
	 */
	public ODataOfflineStoreListener getOfflineStoreListener() {
		return offlineStoreListener;
	}
	
	/**
	 * @param requestFailedDelegate The ODataOfflineStoreRequestErrorListener object, which is your implementation of ODataOfflineStoreRequestErrorListener. Pass in null to unset the listener.
	 */
	public void setRequestErrorListener(ODataOfflineStoreRequestErrorListener requestFailedDelegate) { 
		offlineStoreRequestErrorListener = requestFailedDelegate;
	}
	
	/**
	 * @return The set ODataOfflineStoreRequestErrorListener set for this offline store or null if one is not set.
	 */
	public ODataOfflineStoreRequestErrorListener getRequestErrorListener() {
		return offlineStoreRequestErrorListener;
	}
		
	/**
	 * Logs the open state and passes it on to the listener; the open and error states are only logged.
	 * @param state the open state of the store
	 */
	void storeOpenStateChanged(int state) {
		// Without a listener nothing is logged either, because the whole mapping is skipped.
		if(offlineStoreListener != null) {
			boolean needsnotification = true;
			ODataOfflineStoreState newState = ODataOfflineStoreState.ODataOfflineStoreOpening;
			MessageCode logcode = MessageCode.STORE_STATE_OPENING;
			switch(state) {
				case STORE_OPENING:
					logcode = MessageCode.STORE_STATE_OPENING;
					newState = ODataOfflineStoreState.ODataOfflineStoreOpening;
					break;
				case STORE_INITIALIZING:
					logcode = MessageCode.STORE_STATE_INITIALIZING;
					newState = ODataOfflineStoreState.ODataOfflineStoreInitializing;
					break;
				case STORE_POPULATING:
					logcode = MessageCode.STORE_STATE_POPULATING;
					newState = ODataOfflineStoreState.ODataOfflineStorePopulating;
					break;
				case STORE_DOWNLOADING:
					logcode = MessageCode.STORE_STATE_DOWNLOADING;
					newState = ODataOfflineStoreState.ODataOfflineStoreDownloading;
					break;
				case STORE_OPEN:
					// The Open state is not forwarded here. openStoreSync reports it itself, and
					// only after the metadata is converted and open is set.
					needsnotification = false;
					logcode = MessageCode.STORE_STATE_OPEN;
					newState = ODataOfflineStoreState.ODataOfflineStoreOpen;
					break;
				// Error and any unknown value are logged as an error but not forwarded. The
				// failure reaches the listener through openStoreSync's exception path instead.
				case STORE_ERROR:
				default:
					needsnotification = false;
					logcode = MessageCode.STORE_STATE_ERROR;
					newState = ODataOfflineStoreState.ODataOfflineStoreClosed;
					break;
			}

			ODataOfflineLogger.log(Log.INFO, logcode);

			if(needsnotification) {
				offlineStoreListener.offlineStoreStateChanged(this, newState);
			}
		}
	}
	
	/**
	 * Records a pending notification flag.
	 * @param notification the notification flag
	 */
	void storeNotification(int notification) {
		// Flags are only ever added here. Repeating the same flag leaves the mask unchanged.
		notifications |= notification;
	}
	
	/**
	 * Passes a failed request on to the request error listener.
	 * @param request the failed request execution
	 * @param error the error of the request
	 */
	void requestFailed(ODataRequestExecution request, ODataException error) {
		if(offlineStoreRequestErrorListener != null) {

			// The request's custom tag is logged so the failed request can be matched to its
			// caller.
			ODataOfflineLogger.log(Log.INFO, MessageCode.CALLING_REQUEST_FAILED_DELEGATE, request.getRequest().getCustomTag());

			offlineStoreRequestErrorListener.offlineStoreRequestFailed(this, request, error);
		}
	}

	/** returns the read request object
	 * @param customParams
	 * @param resourcePath
	 * @return odatarequestparamsingledefaultimpl
	 */
	private ODataRequestParamSingleDefaultImpl commonCreateRead(Map<String, String> customParams, String resourcePath) {
		// customParams is not copied into the request. Offline reads ignore it, as the method docs
		// state.
		ODataRequestParamSingleDefaultImpl param = new ODataRequestParamSingleDefaultImpl();
		param.setMode(Mode.Read);
		param.setResourcePath(resourcePath);
			param.setPayload(null);

		return param;
	}

	/**
	 * Create a partially-filled entity. If an entity type is given, the properties of the entity are initialized to default values.
	 * @param entity The name of the entity type or an existing ODataEntity stub. If entity is null, the result is an empty entity.
	 * @param mode Specify properties, navigation properties, or both.
	 * @return The allocated new entity.
	 * @throws ODataException Any failure from allocating Java data structures, calling the native shim, or executing the shim code itself. 
	 */
	@Override
	public ODataEntity allocateProperties(ODataEntity entity, ODataStore.PropMode mode) throws ODataException {
		LodataError error = new LodataError();
		
		ODataOfflineLogger.log(Log.INFO, MessageCode.ALLOCATING_PROPERTIES, (entity == null) ? "null": entity.getEntityType());

		if (closed.get()) {
			throw ODataOfflineException.createWithCode(MessageCode.STORE_PREVIOUSLY_CLOSED);
		}
		if (!open.get()) {
			throw ODataOfflineException.createWithCode(MessageCode.STORE_NOT_OPEN);
		}
		
		ODataEntity retvalue;
		
		rwl.readLock().lock();
		retvalue = jniAllocateProperties(entity, mode, error);
		// The read lock is released before the error is examined. The exception is built from the
		// error object alone and does not need the store.
		rwl.readLock().unlock();
		
		if (!error.isOK()) {
			throw ODataOfflineException.createWithError(error);
		}
		return retvalue;
	}
	
	/**
	 * Returns true if there are no entries in the request queue.
	 * @return Whether the request queue is empty.
	 * @throws ODataException Exception on failure.
	 */
	public boolean getRequestQueueIsEmpty() throws ODataException {
		LodataError error = new LodataError();
		
		if (closed.get())
			throw ODataOfflineException.createWithCode(MessageCode.STORE_PREVIOUSLY_CLOSED);			
		if (!open.get()) {
			throw ODataOfflineException.createWithCode(MessageCode.STORE_NOT_OPEN);
		}
		
		boolean retvalue;
		
		rwl.readLock().lock();
		// The queue state is only valid while the store is open. The closed and open checks above
		// guard this.
		retvalue = jniGetRequestQueueIsEmpty(error);		
		rwl.readLock().unlock();
		
		if (!error.isOK()) {
			throw ODataOfflineException.createWithError(error);
		}
		return retvalue;
	}
	
	/** 
	 * Returns static metadata for this service.
	 * @return metadata
	 */
	@Override
	public ODataMetadata getMetadata() { 
		return metadata; 
	}
	
	/**
	 * Create a partially-filled navigation property. If an entity type is given, the navigation properties of the entity are initialized to default values.
	 * @param entity The name of the entity type or an existing ODataEntity stub. If entity is null, the result is an empty navigation property.
	 * @return The entity with the allocated new navigation property. If no navigation properties match, this may be null.
	 * @throws ODataException Any failure from allocating Java data structures, calling the native shim, or creating the shim itself.
	 */
	@Override
	public ODataEntity allocateNavigationProperties(ODataEntity entity) throws ODataException {

		LodataError error = new LodataError();
		ODataOfflineLogger.log(Log.INFO, MessageCode.ALLOCATING_NAV_PROPERTIES, (entity == null) ? "null" : entity.getEntityType());

		if (closed.get()) {
			throw ODataOfflineException.createWithCode(MessageCode.STORE_PREVIOUSLY_CLOSED);
		}

		if (!open.get()) {
			throw ODataOfflineException.createWithCode(MessageCode.STORE_NOT_OPEN);
		}

		ODataEntity retvalue;
		
		rwl.readLock().lock();
		retvalue = jniAllocateNavigationProperties(entity, error);

		rwl.readLock().unlock();

		if (!error.isOK()) {
			throw ODataOfflineException.createWithError(error);
		}
		return retvalue;
	}
	
	/**
	 * From the given entityset name, look up the entity name by looking into metadata.
	 * @param entitySetName Entity set name whose entity needs to be found.
	 * @return String entity name found within the metadata using the entity set name param.
	 * @throws ODataException if there is an error during reading of the metadata
	 */
	@Override
	public String determineEntityType(String entitySetName) throws ODataException {
		LodataError error = new LodataError();

		if (closed.get()) {
			throw ODataOfflineException.createWithCode(MessageCode.STORE_PREVIOUSLY_CLOSED);
		}
		if (!open.get()) {
			throw ODataOfflineException.createWithCode(MessageCode.STORE_NOT_OPEN);
		}
		String entityType;
		
		rwl.readLock().lock();
		entityType = jniDetermineEntityType(entitySetName, error);
		rwl.readLock().unlock();

		if (!error.isOK()) {
			throw ODataOfflineException.createWithError(error);
		}
		return entityType;
	}
	
	/**
	 * Return entity set related to this resource path by looking into the metadata.
	 * @param resourcePath The endpoint of this request, relative to the root path of the service, for example Airlines('DL')/Flights.
	 * @return entity set name found using the resource path param.
	 * @throws ODataException if there is an error during reading of the metadata
	 */
	@Override
	public String determineEntitySet(String resourcePath) throws ODataException 
	{
		LodataError error = new LodataError();

		if (closed.get()) {
			throw ODataOfflineException.createWithCode(MessageCode.STORE_PREVIOUSLY_CLOSED);
		}
		if (!open.get()) {
			throw ODataOfflineException.createWithCode(MessageCode.STORE_NOT_OPEN);
		}
		String entitySet;
		
		rwl.readLock().lock();
		entitySet = jniDetermineEntitySet(resourcePath, error);
		rwl.readLock().unlock();

		if (!error.isOK()) {
			throw ODataOfflineException.createWithError(error);
		}
		return entitySet;
	}
	
	/**
	 * Given a resource URL, returns the payload type this request expects.
	 * @param resourcePath Request to use to determine the payload type.
	 * @param mode         Mode to use to determine the payload type.
	 * @return The payload type.
	 * @throws ODataException For any error.
	 */
	@Override
	public ODataPayload.Type determineODataType(String resourcePath, Mode mode) throws ODataException {
		LodataError error = new LodataError();

		if (closed.get())
			throw ODataOfflineException.createWithCode(MessageCode.STORE_PREVIOUSLY_CLOSED);
		if (!open.get()) {
			throw ODataOfflineException.createWithCode(MessageCode.STORE_NOT_OPEN);
		}
		ODataPayload.Type retvalue;
		
		rwl.readLock().lock();	
		// The payload type depends on both the path and the mode, so the same path can give
		// different types.
		retvalue = jniDetermineODataType(resourcePath, mode, error);
		rwl.readLock().unlock();

		if (!error.isOK()) {
			throw ODataOfflineException.createWithError(error);
		}
		return retvalue;
	}
	
	/** helper function to read a media stream from the store
	 * @param url
	 * @return odatadownloadmediaresult
	 * @throws ODataException
	 */
	private ODataDownloadMediaResult executeReadStreamRequest(URL url) throws ODataException {
		LodataError error = new LodataError();
		
		if (closed.get())
			throw ODataOfflineException.createWithCode(MessageCode.STORE_PREVIOUSLY_CLOSED);			
		if (!open.get()) {
			throw ODataOfflineException.createWithCode(MessageCode.STORE_NOT_OPEN);
		}
		ODataDownloadMediaResult retvalue;

		// The media URL is passed as the resource path of a read request.
		rwl.readLock().lock();
		retvalue = jniExecuteReadStream(commonCreateRead(null, url.toString()), error);
		rwl.readLock().unlock();
		if (!error.isOK()) {
			throw ODataOfflineException.createWithError(error);
		}
		return retvalue;
	}
	
	/**
	 * Executes the request. Errors of the execution are returned as an error response with the code 400.
	 * @param request The request object.
	 * @return ODataResponse. This is an interface with two subtypes, ODataResponseSingle and ODataResponseBatch.
	 * @throws ODataException When the store is closed or not open.
	 */
	@Override
	public ODataResponse executeRequest(ODataRequestParam request) throws ODataException {
		LodataError error = new LodataError();
		HashMap<Headers, String> headers;
		
		// Closed and not-open checks sit outside the try, so they are thrown to the caller. Every
		// later failure becomes an error response.
		if (closed.get())
			throw ODataOfflineException.createWithCode(MessageCode.STORE_PREVIOUSLY_CLOSED);			
		if (!open.get()) {
			throw ODataOfflineException.createWithCode(MessageCode.STORE_NOT_OPEN);
		}
		ODataResponse retvalue = null;

		try {
			if (request instanceof ODataRequestParamSingle) {
				rwl.readLock().lock();
				retvalue = jniExecuteSingle((ODataRequestParamSingle)request, error);
				rwl.readLock().unlock();
				
				if (!error.isOK()) {
					throw ODataOfflineException.createWithError(error);
				}
				
			} else if (request instanceof ODataRequestParamBatch) {
				rwl.readLock().lock();
				retvalue = jniExecuteBatch((ODataRequestParamBatch)request, error);
				rwl.readLock().unlock();
				
				if (!error.isOK()) {
					throw ODataOfflineException.createWithError(error);
				}
				
			} else {
				//Should never be here
				throw ODataOfflineException.createWithCode(MessageCode.SHIM_UNKNOWN_REQUEST_OBJECT);
			}
		} catch (ODataException e) {
			// Execution errors come back as a single response with an Error payload and Code
			// "400", never as an exception. The request's custom tag is carried over so callers
			// can match it.
			headers = new HashMap<Headers, String>();
			headers.put(Headers.Code, "400");
			// The code and message of the offline exception become the error payload of the
			// response.
			ODataErrorDefaultImpl odataError = new ODataErrorDefaultImpl(String.valueOf(((ODataOfflineException)e.getCause()).getCode()), ((ODataOfflineException)e.getCause()).getMessage());
			// A null request also ends up here, because null fails both instanceof tests.
			if (request == null){
				retvalue = new ODataResponseSingleDefaultImpl(ODataPayload.Type.Error, odataError, headers, null);
			} else {
				retvalue = new ODataResponseSingleDefaultImpl(ODataPayload.Type.Error, odataError, headers, request.getCustomTag());
			}
		}
		
		return retvalue;
	}
	
	@Override
	public ODataResponseSingle executeFunction(String resourcePath, Map<String, String> customParams) throws ODataException {
		// Functions are rejected before any open or closed check.
		throw ODataOfflineException.createWithCode(MessageCode.REQUEST_TYPE_NOT_SUPPORTED);
	}
	
	/**
	 * Reads an entity set from the offline store as a ODataResponse.
	 * This method is similar to the REST GET method.
	 * @param resourcePath The endpoint of this request, relative to the root path of the service.
	 * @param customParams Not used by the offline store.
	 * @return The ODataResponse.
	 * @throws ODataException For any error that has occurred during the execute.
	 */
	@Override
	public ODataResponseSingle executeReadEntitySet(String resourcePath, Map<String, String> customParams) throws ODataException {
		// The cast holds because a single request always produces a single response here,
		// including the error case.
		return (ODataResponseSingle) executeRequest(commonCreateRead(customParams, resourcePath));
	}
		
	/**
	 * Gets the links to the members of an entity set from the offline store as a ODataResponse.
	 * This method is similar to the REST GET method.
	 * @param resourcePath The endpoint of this request, relative to the root path of the service.
	 * @param customParams Not used by the offline store.
	 * @return The ODataResponse.
	 * @throws ODataException For any error that has occurred during the execute.
	 */	
	@Override
	public ODataResponseSingle executeReadLinkSet(String resourcePath, Map<String, String> customParams) throws ODataException {
		return (ODataResponseSingle) executeRequest(commonCreateRead(customParams, resourcePath));
	}
	
	/**
	 * Gets a link from the offline store as a ODataResponse.
	 * This method is similar to the REST GET method.
	 * @param resourcePath The endpoint of this request, relative to the root path of the service, for example Airlines('DL').
	 * @param customParams Not used by the offline store.
	 * @return The ODataResponse.
	 * @throws ODataException For any error that has occurred during the execute.
	 */
	@Override
	public ODataResponseSingle executeReadLink(String resourcePath, Map<String, String> customParams) throws ODataException {
		return (ODataResponseSingle) executeRequest(commonCreateRead(customParams, resourcePath));
	}
	
	/**
	 * Gets a primitive property from the offline store as a ODataResponse.
	 * This method is similar to the REST GET method.
	 * @param resourcePath The endpoint of this request, relative to the root path of the service, for example, Airlines('DL')/Name.
	 * @param customParams Not used by the offline store.
	 * @return The ODataResponse.
	 * @throws ODataException For any error that has occurred during the execute.
	 */
	@Override
	public ODataResponseSingle executeReadPropertyPrimitive(String resourcePath, Map<String, String> customParams) throws ODataException {
		return (ODataResponseSingle) executeRequest(commonCreateRead(customParams, resourcePath));
	}

	/**
	 * Gets a raw property from the offline store as a ODataResponse.
	 * This method is similar to the REST GET method.
	 * @param resourcePath The endpoint of this request, relative to the root path of the service, for example, Airlines('DL')/Logo.
	 * @param customParams Not used by the offline store.
	 * @return The ODataResponse.
	 * @throws ODataException For any error that has occurred during the execute.
	 */
	@Override
	public ODataResponseSingle executeReadPropertyRaw(String resourcePath, Map<String, String> customParams) throws ODataException {
		return (ODataResponseSingle) executeRequest(commonCreateRead(customParams, resourcePath));
	}
	
	/**
	 * Gets a complex property from the offline store as a ODataResponse.
	 * This method is similar to a REST GET method.
	 * @param resourcePath The endpoint of this request, relative to the root path of the service, for example, Airlines('DL')/Flights('18')/Time
	 * @param customParams Not used by the offline store.
	 * @return The ODataResponse.
	 * @throws ODataException For any error that has occurred during the execute.
	 */
	@Override
	public ODataResponseSingle executeReadPropertyComplex(String resourcePath, Map<String, String> customParams) throws ODataException {
		return (ODataResponseSingle) executeRequest(commonCreateRead(customParams, resourcePath));
	}
	
	/**
	 * Gets an entity from the offline store as a ODataResponse.
	 * This method is similar to the REST GET method.
	 * @param resourcePath The endpoint of this request, relative to the root path of the service, for example Airlines('DL').
	 * @param customParams Not used by the offline store.
	 * @return The ODataResponse.
	 * @throws ODataException For any error that has occurred during the execute.
	 */
	@Override
	public ODataResponseSingle executeReadEntity(String resourcePath, Map<String, String> customParams) throws ODataException {
		return (ODataResponseSingle) executeRequest(commonCreateRead(customParams, resourcePath));
	}

	/**
	 * Gets an entity from the offline store as a ODataResponse, using the entity's resource path.
	 * This method is similar to the REST GET method.
	 * @param entity The entity that should be queried.
	 * @param customParams Not used by the offline store.
	 * @return The ODataResponse.
	 * @throws ODataException For any error that has occurred during the execute.
	 */
	@Override
	public ODataResponseSingle executeReadEntity(ODataEntity entity, Map<String, String> customParams) throws ODataException {
		// The entity must be non-null. Its resource path is read before any store check.
		return (ODataResponseSingle) executeRequest(commonCreateRead(customParams, entity.getResourcePath()));
	}
	
	/**
	 * Inserts an entity into the offline store as a ODataResponse.
	 * This method is similar to the REST POST method.
	 * @param createEntity The entity that will be inserted.
	 * @param resourcePath The endpoint of this request, relative to the root path of the service, for example Airlines('DL').
	 * @param customParams Not used by the offline store.
	 * @return The ODataResponse.
	 * @throws ODataException For any error that has occurred during the execute.
	 */
	@Override
	public ODataResponseSingle executeCreateEntity(ODataEntity createEntity, String resourcePath, Map<String, String> customParams) throws ODataException {
		ODataRequestParamSingleDefaultImpl request = new ODataRequestParamSingleDefaultImpl();
		request.setResourcePath(resourcePath);
		request.setMode(Mode.Create);
		request.setPayload(createEntity);
		
		return (ODataResponseSingle) executeRequest(request);
	}
	
	/**
	 * Updates an entity in the offline store as a ODataResponse.
	 * This method is similar to the REST PUT method.
	 * @param updateEntity The entity that will be updated.
	 * @param customParams Not used by the offline store.
	 * @return The ODataResponse.
	 * @throws ODataException For any error that has occurred during the execute.
	 */
	@Override
	public ODataResponseSingle executeUpdateEntity(ODataEntity updateEntity, Map<String, String> customParams) throws ODataException {
		ODataRequestParamSingleDefaultImpl request = new ODataRequestParamSingleDefaultImpl();
		request.setMode(Mode.Update);
		// Updates, patches and deletes target the edit resource path, not the read path.
		request.setResourcePath(updateEntity.getEditResourcePath());
		request.setPayload(updateEntity);
		return (ODataResponseSingle) executeRequest(request);
	}
	
	/**
	 * Patches an entity in the offline store as a ODataResponse.
	 * This method is similar to the REST PATCH method.
	 * @param patchEntity The entity that will be updated.
	 * @param customParams Not used by the offline store.
	 * @return The ODataRespose.
	 * @throws ODataException For any error that has occurred during the execute.
	 */
	@Override
	public ODataResponseSingle executePatchEntity(ODataEntity patchEntity, Map<String, String> customParams) throws ODataException {
		ODataRequestParamSingleDefaultImpl request = new ODataRequestParamSingleDefaultImpl();
		request.setMode(Mode.Patch);
		request.setResourcePath(patchEntity.getEditResourcePath());
		request.setPayload(patchEntity);
		return (ODataResponseSingle) executeRequest(request);
	}
	
	/**
	 * Deletes an entity from the offline store as a ODataResponse.
	 * This method is similar to the REST DELETE method.
	 * @param resourcePath The endpoint of this request, relative to the root path of the service, for example, Airlines('DL').
	 * @param etag         The ETag.
	 * @param customParams Not used by the offline store.
	 * @return The ODataResponse.
	 * @throws ODataException For any error that has occurred during the execute.
	 */
	@Override
	public ODataResponseSingle executeDeleteEntity(String resourcePath, String etag, Map<String, String> customParams) throws ODataException {
		ODataRequestParamSingleDefaultImpl request = new ODataRequestParamSingleDefaultImpl();
		request.setEtag(etag);
		request.setMode(Mode.Delete);
		request.setResourcePath(resourcePath);
		request.setPayload(null);
		return (ODataResponseSingle) executeRequest(request);
	}
	
	/**
	 * Deletes an entity from the offline store as a ODataResponse.
	 * This method is similar to the REST DELETE method.
	 * @param deleteEntity The entity that will be deleted in the service.
	 * @param customParams Not used by the offline store.
	 * @return The ODataResponse.
	 * @throws ODataException For any error that has occurred during the execute.
	 */
	@Override
	public ODataResponseSingle executeDeleteEntity(ODataEntity deleteEntity, Map<String, String> customParams) throws ODataException {
		
		// The entity's ETag is passed on with the delete.
		return executeDeleteEntity(deleteEntity.getEditResourcePath(), deleteEntity.getEtag(), customParams);
	}

	/**
	 * Performs the service request. This asynchronous method returns immediately. The result is passed to the listener's requestServerResponse().
	 * @param request A valid request parameter.
	 * @param listener The ODataRequestListener callback, which is your implementation of ODataRequestListener. May be null.
	 * @return The request execution.
	 */
	@Override
	public ODataRequestExecution scheduleRequest(ODataRequestParam request, ODataRequestListener listener) { 
		// The execution object is returned before the thread runs, so its status may still be the
		// initial one when the caller first inspects it.
		ODataOfflineRequestExecution execution = new ODataOfflineRequestExecution(request);
		(new ExecuteRequestThread(execution, request, listener)).start();
		
		return execution;
	}

	/**
	 * Gets an entity set from the offline store as a ODataResponse.
	 * This method is similar to a REST GET method.
	 * @param resourcePath The endpoint of this request, relative to the root path of the service.
	 * @param listener     The ODataRequestListener callback, which is your implementation of ODataRequestListener. May be null.
	 * @param customParams Not used by the offline store.
	 * @return The request execution.
	 */
	@Override
	public ODataRequestExecution scheduleReadEntitySet(String resourcePath, ODataRequestListener listener, Map<String, String> customParams) {
		ODataRequestParamSingleDefaultImpl request = commonCreateRead(customParams, resourcePath);
		ODataOfflineRequestExecution execution = new ODataOfflineRequestExecution(request);
		(new ExecuteRequestThread(execution, request, listener)).start();
		
		return execution;
	}

	
	/**
	 * Gets an entity from the offline store as a ODataResponse.
	 * This method is similar to a REST GET method.
	 * @param resourcePath The endpoint of this request, relative to the root path of the service, for example, Airlines('DL').
	 * @param listener     The ODataRequestListener callback, which is your implementation of ODataRequestListener. May be null.
	 * @param customParams Not used by the offline store.
	 * @return The request execution.
	 */
	@Override
	public ODataRequestExecution scheduleReadEntity(String resourcePath, ODataRequestListener listener, Map<String, String> customParams) {
		ODataRequestParamSingleDefaultImpl request = commonCreateRead(customParams, resourcePath);
		ODataOfflineRequestExecution execution = new ODataOfflineRequestExecution(request);
		(new ExecuteRequestThread(execution, request, listener)).start();
		
		return execution;
	}
	
	/**
	 * Gets an entity from the offline store as a ODataResponse, using the entity's resource path.
	 * This method is similar to a REST GET method.
	 * @param readEntity   The entity that should be queried.
	 * @param listener     The ODataRequestListener callback, which is your implementation of ODataRequestListener. May be null.
	 * @param customParams Not used by the offline store.
	 * @return The request execution.
	 */
	@Override
	public ODataRequestExecution scheduleReadEntity(ODataEntity readEntity, ODataRequestListener listener, Map<String, String> customParams) {
		// readEntity is dereferenced on the calling thread, so a null entity throws here instead
		// of reaching the listener.
		ODataRequestParamSingleDefaultImpl request = commonCreateRead(customParams, readEntity.getResourcePath());
		ODataOfflineRequestExecution execution = new ODataOfflineRequestExecution(request);
		(new ExecuteRequestThread(execution, request, listener)).start();
		
		return execution;
	}
	
	/**
	 * Inserts an entity into the offline store as a ODataResponse.
	 * This method is similar to a REST POST method.
	 * @param createEntity The entity to be added to the service.
	 * @param resourcePath The endpoint of this request, relative to the root path of the service, for example, Airlines('DL').
	 * @param listener     The ODataRequestListener callback, which is your implementation of ODataRequestListener. May be null.
	 * @param customParams Not used by the offline store.
	 * @return The request execution.
	 */
	@Override
	public ODataRequestExecution scheduleCreateEntity(ODataEntity createEntity, String resourcePath, ODataRequestListener listener, Map<String, String> customParams) {
		ODataRequestParamSingleDefaultImpl request = new ODataRequestParamSingleDefaultImpl();
		request.setResourcePath(resourcePath);
		request.setMode(Mode.Create);
		request.setPayload(createEntity);
		ODataOfflineRequestExecution execution = new ODataOfflineRequestExecution(request);
		(new ExecuteRequestThread(execution, request, listener)).start();
		
		return execution;
	}
	
	/**
	 * Updates an entity in the offline store as a ODataResponse.
	 * This method is similar to a REST PUT method.
	 * @param updateEntity The entity to be updated in the service.
	 * @param listener     The ODataRequestListener callback, which is your implementation of ODataRequestListener. May be null.
	 * @param customParams Not used by the offline store.
	 * @return The request execution.
	 */
	@Override
	public ODataRequestExecution scheduleUpdateEntity(ODataEntity updateEntity, ODataRequestListener listener, Map<String, String> customParams) {
		ODataRequestParamSingleDefaultImpl request = new ODataRequestParamSingleDefaultImpl();
		request.setMode(Mode.Update);
		request.setResourcePath(updateEntity.getEditResourcePath());
		request.setPayload(updateEntity);
		ODataOfflineRequestExecution execution = new ODataOfflineRequestExecution(request);
		(new ExecuteRequestThread(execution, request, listener)).start();
		
		return execution;
	}
	
	/**
	 * Patches an entity in the offline store as a ODataResponse.
	 * This method is similar to a REST PATCH method.
	 * @param patchEntity  The entity to be patched in the service.
	 * @param listener     The ODataRequestListener callback, which is your implementation of ODataRequestListener. May be null.
	 * @param customParams Not used by the offline store.
	 * @return The request execution.
	 */
	@Override
	public ODataRequestExecution schedulePatchEntity(ODataEntity patchEntity, ODataRequestListener listener, Map<String, String> customParams) {
		ODataRequestParamSingleDefaultImpl request = new ODataRequestParamSingleDefaultImpl();
		request.setMode(Mode.Patch);
		request.setResourcePath(patchEntity.getEditResourcePath());
		request.setPayload(patchEntity);
		ODataOfflineRequestExecution execution = new ODataOfflineRequestExecution(request);
		(new ExecuteRequestThread(execution, request, listener)).start();
		
		return execution;
	}
	
	/**
	 * Deletes an entity from the offline store as a ODataResponse.
	 * This method is similar to a REST DELETE method.
	 * @param deleteEntity The entity to be deleted from the service.
	 * @param listener     The ODataRequestListener callback, which is your implementation of ODataRequestListener. May be null.
	 * @param customParams Not used by the offline store.
	 * @return The request execution.
	 */
	
	@Override
	public ODataRequestExecution scheduleDeleteEntity(ODataEntity deleteEntity, ODataRequestListener listener, Map<String, String> customParams) {
		ODataRequestParamSingleDefaultImpl request = new ODataRequestParamSingleDefaultImpl();
		// The ETag and the edit path are taken now, so later changes to the entity do not affect
		// this delete.
		request.setEtag(deleteEntity.getEtag());
		request.setMode(Mode.Delete);
		request.setResourcePath(deleteEntity.getEditResourcePath());
		request.setPayload(null);
		ODataOfflineRequestExecution execution = new ODataOfflineRequestExecution(request);
		(new ExecuteRequestThread(execution, request, listener)).start();
		
		return execution;
	}

	/**
	 * Deletes an entity from the offline store as a ODataResponse.
	 * This method is similar to a REST DELETE method.
	 * @param resourcePath The endpoint of this request, relative to the root path of the service, for example, Airlines('DL').
	 * @param etag         The ETag.
	 * @param listener     The ODataRequestListener callback, which is your implementation of ODataRequestListener. May be null.
	 * @param customParams Not used by the offline store.
	 * @return The request execution.
	 */
	
	@Override
	public ODataRequestExecution scheduleDeleteEntity(String resourcePath, String etag, ODataRequestListener listener, Map<String, String> customParams) {
		ODataRequestParamSingleDefaultImpl request = new ODataRequestParamSingleDefaultImpl();
		request.setEtag(etag);
		request.setMode(Mode.Delete);
		request.setResourcePath(resourcePath);
		request.setPayload(null);
		ODataOfflineRequestExecution execution = new ODataOfflineRequestExecution(request);
		(new ExecuteRequestThread(execution, request, listener)).start();
		
		return execution;
	}
	
	
	/**
	 * Gets the links to the members of an entity set from the offline store as a ODataResponse.
	 * This method is similar to a REST GET method.
	 * @param resourcePath The endpoint of this request, relative to the root path of the service.
	 * @param listener     The ODataRequestListener callback, which is your implementation of ODataRequestListener. May be null.
	 * @param customParams Not used by the offline store.
	 * @return The request execution.
	 */	
	
	@Override
	public ODataRequestExecution scheduleReadLinkSet(String resourcePath, ODataRequestListener listener, Map<String, String> customParams) {
		ODataRequestParamSingleDefaultImpl request = commonCreateRead(customParams, resourcePath);
		ODataOfflineRequestExecution execution = new ODataOfflineRequestExecution(request);
		(new ExecuteRequestThread(execution, request, listener)).start();
		
		return execution;
	}
	
	/**
	 * Gets a primitive property from the offline store as a ODataResponse.
	 * This method is similar to a REST GET method.
	 * @param resourcePath The endpoint of this request, relative to the root path of the service, for example, Airlines('DL')/Name.
	 * @param listener     The ODataRequestListener callback, which is your implementation of ODataRequestListener. May be null.
	 * @param customParams Not used by the offline store.
	 * @return The request execution.
	 */
	
	@Override
	public ODataRequestExecution scheduleReadPropertyPrimitive(String resourcePath, ODataRequestListener listener, Map<String, String> customParams) {
		ODataRequestParamSingleDefaultImpl request = commonCreateRead(customParams, resourcePath);
		ODataOfflineRequestExecution execution = new ODataOfflineRequestExecution(request);
		(new ExecuteRequestThread(execution, request, listener)).start();
		
		return execution;
	}
	
	/**
	 * Gets a complex property from the offline store as a ODataResponse.
	 * This method is similar to a REST GET method.
	 * @param resourcePath The endpoint of this request, relative to the root path of the service, for example Airlines('DL')/Flights('18')/Time.
	 * @param listener     The ODataRequestListener callback, which is your implementation of ODataRequestListener. May be null.
	 * @param customParams Not used by the offline store.
	 * @return The request execution.
	 */
	
	@Override
	public ODataRequestExecution scheduleReadPropertyComplex(String resourcePath, ODataRequestListener listener, Map<String, String> customParams) {
		ODataRequestParamSingleDefaultImpl request = commonCreateRead(customParams, resourcePath);
		ODataOfflineRequestExecution execution = new ODataOfflineRequestExecution(request);
		(new ExecuteRequestThread(execution, request, listener)).start();
		
		return execution;
	}
	
	/**
	 * Gets a raw property from the offline store as a ODataResponse.
	 * This method is similar to a REST GET method.
	 * @param resourcePath The endpoint of this request, relative to the root path of the service, for example, Airlines('DL')/Logo.
	 * @param listener     The ODataRequestListener callback, which is your implementation of ODataRequestListener. May be null.
	 * @param customParams Not used by the offline store.
	 * @return The request execution.
	 */
	
	@Override
	public ODataRequestExecution scheduleReadPropertyRaw(String resourcePath, ODataRequestListener listener, Map<String, String> customParams) {
		ODataRequestParamSingleDefaultImpl request = commonCreateRead(customParams, resourcePath);
		ODataOfflineRequestExecution execution = new ODataOfflineRequestExecution(request);
		(new ExecuteRequestThread(execution, request, listener)).start();
		
		return execution;
	}
	
	/**
	 * Gets a link from the offline store as a ODataResponse.
	 * This method is similar to a REST GET method.
	 * @param resourcePath The endpoint of this request, relative to the root path of the service, for example, Airlines('DL').
	 * @param listener     The ODataRequestListener callback, which is your implementation of ODataRequestListener. May be null.
	 * @param customParams Not used by the offline store.
	 * @return The request execution.
	 */
	@Override
	public ODataRequestExecution scheduleReadLink(String resourcePath, ODataRequestListener listener, Map<String, String> customParams) {
		ODataRequestParamSingleDefaultImpl request = commonCreateRead(customParams, resourcePath);
		ODataOfflineRequestExecution execution = new ODataOfflineRequestExecution(request);
		(new ExecuteRequestThread(execution, request, listener)).start();
		
		return execution;
	}
	
	/**
	 * Functions are not supported by the offline store; the listener is told that the request failed.
	 * @param resourcePath The endpoint of this request, relative to the root path of the service, for example, Airlines('DL').
	 * @param listener     The ODataRequestListener callback, which is your implementation of ODataRequestListener.
	 * @param customParams Custom parameters from the request.
	 * @return Always null.
	 */
	@Override
	public ODataRequestExecution scheduleFunction(String resourcePath, ODataRequestListener listener, Map<String, String> customParams) {
		// Functions are not supported offline. The listener is told immediately on the calling
		// thread, so it must not be null, and no execution object exists to return.
		listener.requestFailed(null, ODataOfflineException.createWithCode(MessageCode.REQUEST_TYPE_NOT_SUPPORTED));
		return null;
	}
	
	/**
	 * Asynchronously reads the media stream for a media link stored in the offline store.
	 * @param resourcePath Resource path used in the request.
	 * @param listener     The ODataDownloadMediaListener callback, which is your implementation of ODataDownloadMediaListener. May be null.
	 * @return The request execution that has the associated listener.
	 */
	@Override
	public ODataDownloadMediaExecution scheduleMediaDownload(URL resourcePath, ODataDownloadMediaListener listener) {
		ODataOfflineDownloadMediaExecution execution = new ODataOfflineDownloadMediaExecution(resourcePath);
		(new ExecuteMediaDownloadThread(execution, listener)).start();
		
		return execution;
	}
	
	/**
	 * Synchronously reads the media stream for a media link stored in the offline store.
	 * @param resourcePath Resource path used in the request.
	 * @param listener     The ODataDownloadMediaSyncListener callback, which receives the result.
	 * @exception ODataException Thrown if the listener is missing or the download fails.
	 */
	@Override
	public void executeMediaDownload(URL resourcePath, ODataDownloadMediaSyncListener listener) throws ODataException {
		// The sync download has no other way to deliver its result, so a missing listener is an
		// error. The download failure itself is thrown directly.
		if (listener != null) {
			listener.mediaDownloadServerResponse(executeReadStreamRequest(resourcePath));
		} else {
			throw ODataOfflineException.createWithCode(MessageCode.ANDROID_STREAM_LISTENER_MISSING);
		}
	}

	private native static String jnilibraryVersion();

	private native ODataResponse jniExecuteSingle(ODataRequestParamSingle request, LodataError error);
	private native ODataResponse jniExecuteBatch(ODataRequestParamBatch request, LodataError error);
	private native ODataEntity jniAllocateNavigationProperties(ODataEntity entity, LodataError error);
	private native ODataEntity jniAllocateProperties(ODataEntity entity, ODataStore.PropMode mode, LodataError error);
	private native String jniDetermineEntityType(String entitySetName, LodataError error);
	private native String jniDetermineEntitySet(String resourcePath, LodataError error);
	private native ODataDownloadMediaResult jniExecuteReadStream(ODataRequestParamSingle request, LodataError error);
	private native ODataPayload.Type jniDetermineODataType(String resourcePath, Mode mode, LodataError error);
	private native boolean jniGetRequestQueueIsEmpty(LodataError error);
	
	
	/**
	 * The read lock is held for the whole flush, including the listener callbacks. closeStore's
	 * Destroy therefore waits until the flush has finished and its listener has returned.
	 */
	private class ExecuteFlushQueuedRequestsThread extends Thread {
		private ODataOfflineStoreFlushListener listener;
		
		public ExecuteFlushQueuedRequestsThread(ODataOfflineStoreFlushListener listener) {
			this.listener = listener;
		}
		@Override
		public void run() {
			try {
				// flushQueuedRequests takes the read lock again on this thread. That is allowed
				// because the lock is reentrant.
				rwl.readLock().lock();
				if (listener != null)
					listener.offlineStoreFlushStarted(ODataOfflineStore.this);
				
				flushQueuedRequests();
				
				// Succeeded is only sent if flushQueuedRequests returned without throwing.
				// Finished follows in both cases.
				if (listener != null)
					listener.offlineStoreFlushSucceeded(ODataOfflineStore.this);
			} catch (ODataException ode) {
				if (listener != null)
					listener.offlineStoreFlushFailed(ODataOfflineStore.this, ode);
			} finally {
				rwl.readLock().unlock();
			}
			
			if (listener != null)
				listener.offlineStoreFlushFinished(ODataOfflineStore.this);
		} 
	}
	
	private class ExecuteRefreshThread extends Thread {
		private String subset;
		private ODataOfflineStoreRefreshListener listener;
		
		public ExecuteRefreshThread(String subset, ODataOfflineStoreRefreshListener listener) {
			this.subset = subset;
			this.listener = listener;
		}
		@Override
		public void run() {
			try {
				// Same reason as the flush thread: holding the read lock keeps Destroy from
				// running until this refresh and its callbacks are done.
				rwl.readLock().lock();
				if (listener != null)
					listener.offlineStoreRefreshStarted(ODataOfflineStore.this);
				
				// A null subset means the whole store is refreshed. This is the same as calling
				// refresh(null).
				if (subset == null) {
					refresh();
				} else {
					refresh(subset);
				}
				
				if (listener != null)
					listener.offlineStoreRefreshSucceeded(ODataOfflineStore.this);
			} catch (ODataException ode) {
				// Failed replaces Succeeded when refresh throws. Finished is still sent
				// afterwards.
				if (listener != null)
					listener.offlineStoreRefreshFailed(ODataOfflineStore.this, ode);
			} finally {
				rwl.readLock().unlock();
			}
			
			if (listener != null)
				listener.offlineStoreRefreshFinished(ODataOfflineStore.this);
		} 
	}
	
	/**
	 * private class used when opening store with ODataOfflineStoreOptions
	 *
	 */
	private class OpenStoreWithOptionsThread extends Thread {
		ODataOfflineStoreOptions options;
		
		public OpenStoreWithOptionsThread(ODataOfflineStoreOptions options) {
			this.options = options;
		}
		
		@Override
		public void run() {
			// Failures were already passed to the listener inside openStoreSync. Nothing is left
			// to do with the exception here.
			try {
				openStoreSync(options);
			} catch (ODataException ode) {
			}
		}
	}
	
	private class ExecuteRequestThread extends Thread {
		private ODataOfflineRequestExecution exec;
		private ODataRequestParam rparam;
		private ODataRequestListener listener;
		
		public ExecuteRequestThread(ODataOfflineRequestExecution exec, ODataRequestParam request, ODataRequestListener listener) {
			this.exec = exec;
			rparam = request;
			this.listener = listener;
		}
		@Override
		public void run() {
			try {
				// InProgress is set before requestStarted, so the listener sees the running
				// status.
				exec.setStatus(ODataRequestExecution.Status.InProgress);
				if (listener != null)
					listener.requestStarted(exec);
				
				ODataResponse response = executeRequest(rparam);
				exec.setResponse(response);
				// A batch response always counts as complete. A single response counts as failed
				// when its payload type is Error, which is how executeRequest reports failures.
				if ((response.isBatch()) || 
						(!response.isBatch() && ((ODataResponseSingle)response).getPayloadType() != ODataPayload.Type.Error)) {
					exec.setStatus(ODataRequestExecution.Status.Complete);
					if (listener != null)
						listener.requestServerResponse(exec);
				} else {
					// The response was already stored on exec above, so a listener can read the
					// error details from it. The exception passed here only signals that.
					exec.setStatus(ODataRequestExecution.Status.Error);
					 if (listener != null) 
						 listener.requestFailed(exec, ODataOfflineException.createWithCode(MessageCode.REQUEST_FAILED_SEE_RESPONSE));
				}
			} catch (ODataException ode) {
				exec.setStatus(ODataRequestExecution.Status.Error);

				if (listener != null)
					listener.requestFailed(exec, ode);
			}

			// requestFinished is always the last callback, whether the request succeeded or
			// failed.
			if (listener != null)
				listener.requestFinished(exec);
		}
	}
	
	private class ExecuteMediaDownloadThread extends Thread {
		private ODataOfflineDownloadMediaExecution exec;
		private ODataDownloadMediaListener listener;
		
		public ExecuteMediaDownloadThread(ODataOfflineDownloadMediaExecution exec, ODataDownloadMediaListener listener) {
			this.exec = exec;
			this.listener = listener;
		}
		@Override
		public void run() {
			try {
				// InProgress is set before the listener hears about the start.
				exec.setStatus(ODataDownloadMediaExecution.Status.InProgress);
				if (listener != null)
					listener.mediaDownloadStarted(exec);
				
				// The read goes through executeReadStreamRequest, which does the same closed and
				// open checks as the sync path.
				ODataDownloadMediaResult stream = executeReadStreamRequest(exec.getURL());
				exec.setStatus(ODataDownloadMediaExecution.Status.Success);
				if (listener != null)
					listener.mediaDownloadServerResponse(exec, stream);
			} catch (ODataException ode) {
				exec.setStatus(ODataDownloadMediaExecution.Status.Error);
				
				if (listener != null)
					listener.mediaDownloadFailed(exec, ode);
			}
			
			// The final status is always Complete, replacing Success or Error. The outcome is only
			// visible through which listener call was made.
			exec.setStatus(ODataDownloadMediaExecution.Status.Complete);
			if (listener != null)
				listener.mediaDownloadFinished(exec);
		} 
	}

}
