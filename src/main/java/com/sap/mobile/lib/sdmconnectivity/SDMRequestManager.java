package com.sap.mobile.lib.sdmconnectivity;

import android.util.Log;

import com.sap.mobile.lib.sdmconfiguration.ISDMPreferenceChangeListener;
import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferencesException;
import com.sap.mobile.lib.supportability.ISDMLogger;
import com.sap.mobile.lib.supportability.SDMLogger;
import com.sap.smd.e2e.trace.bustrans.BusTransXmlWriter;
import com.sap.smd.e2e.trace.bustrans.impl.Request;
import com.sap.smd.e2e.trace.bustrans.impl.TraceController;
import com.sap.smd.e2e.trace.passport.GuidGenerator;
import com.sap.smd.e2e.trace.passport.IGuid;
import com.sap.smd.e2e.trace.passport.IPassport;
import com.sap.smd.e2e.trace.passport.PassportFactory;
import com.sap.smp.client.version.connectivity.ComponentVersion;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.HeaderIterator;
import org.apache.http.HttpResponse;
import org.apache.http.message.BasicHeaderIterator;

/**
 * <p>
 * <tt>SDMRequestManager</tt> is an asynchronous implementation of <tt>ISDMRequestManager</tt>.<br>
 * The requests are put into a queue and processed by connection handler threads.
 * Success notifications are delivered on a separate thread,
 * so SDMRequestManager requires the callback methods to be thread-safe.<br>
 */
@Deprecated
public class SDMRequestManager implements ISDMRequestManager, ISDMPreferenceChangeListener
{
	/**
	 * Upper limit for the number of connection handler threads
	 */
	public static final int MAX_THREADS = 4;
	
	/**
	 * Log tag used by SDMConnectivity for Android logging
	 */
	protected static final String LOG_TAG = "com.sap.mobile.lib.sdmconnectivity";
	protected static final String TAG = "SDMConnectivity";
	
	// Logger to write log messages.
	protected ISDMLogger mLogger = null;
	
	protected ISDMConnectionHandler[] mMainHandler;
	protected String mMainHandlerClassName = "com.sybase.mobile.lib.client.IMOConnectionHandler";
	
	// Vectors for normal and high priority requests.
	protected Vector<Object> mQueue = new Vector<Object>();
	protected Vector<ISDMRequest> mHQueue = new Vector<ISDMRequest>();
	
	private int mThreads;

	protected boolean mPassportEnabled = false;
	
	// Thread delivering success notifications to the listeners
	protected SuccessThread successNotifier = null;
	
	// Preferences to get parameters from
	private final ISDMPreferences mPreferences;
	
	//ConnectivityParameters to be used to make server connection
	private ISDMConnectivitiyParameters mParameters = null;
	
	private volatile long mPerfStart = 0l;
	private volatile long mPerfValue = 0l;
	
	/**
	 * The component version is logged once per class load.
	 */
	static
	{
		Log.i(TAG, ComponentVersion.getAllInfo());
	}
	/**
	 * Constructor to call from subclasses mainly.
	 * @param logger ISDMLogger implementation to be used for diagnostic logging
	 * @param preferences ISDMPreferences implementation - can't be null
	 * @param parameters ISDMConnectivityParameters to be used for connection
	 * @param numberOfThreads number of connection handler threads
	 */
	public SDMRequestManager(ISDMLogger logger, ISDMPreferences preferences, ISDMConnectivitiyParameters parameters, int numberOfThreads)
	{
		// The logger is checked first because the preferences check below logs through it.
		if(logger == null)
		{
			throw new IllegalArgumentException("Argument 'logger' must not be null.");
		}

		this.mLogger = logger;
		this.mParameters = parameters;
		this.mPreferences = preferences;
		
		if(this.mPreferences == null)
		{
			this.mLogger.wtf(TAG, "Preferences can not be null!!! SDMRequestManager will not work.");
			throw new IllegalArgumentException("Preferences can not be null!!! SDMRequestManager will not work.");
		}
		
		//Set up listeners to handle changes on preferences
		mPreferences.registerPreferenceChangeListener("SDM_LOG_LEVEL", this);
		mPreferences.registerPreferenceChangeListener("SDM_CONNECTIVITY_HANDLER_CLASS_NAME", this);
		mPreferences.registerPreferenceChangeListener("SAPPASSPORT_ENABLED", this);
		
		// Clamps the handler thread count to 1..MAX_THREADS before it is stored. For example, 0
		// becomes 1, 7 becomes 4 and 3 stays 3.
		numberOfThreads = (numberOfThreads > MAX_THREADS) ? MAX_THREADS : numberOfThreads;
		this.mThreads = (numberOfThreads < 1) ? 1 : numberOfThreads;
		
		try
		{
			// If reading the preferences fails, the fields keep their current values. That is the
			// default handler class name and passport disabled, or only the class name if the
			// second read is the one that fails.
			this.mMainHandlerClassName = mPreferences.getStringPreference("SDM_CONNECTIVITY_HANDLER_CLASS_NAME");
			this.mPassportEnabled = mPreferences.getBooleanPreference("SAPPASSPORT_ENABLED");
		}
		catch (SDMPreferencesException e)
		{
			this.mLogger.e(TAG, "SDMPreferences error!", e);
		}
			
			StringBuilder sb = new StringBuilder("Starting SDMRequestManager with").append(" Logger:")
				.append(logger.getClass().getName())
				.append(" Preferences:").append( (preferences == null) ? "null!" : preferences.toString())
				.append(" ConnectivityParameters:").append( (parameters != null) ? parameters.toString() : "null!");

			if (this.mLogger.getLogLevel() <= 3)
			{
				this.mLogger.d(TAG, sb.toString());
			}
	
	}


	/**
	 * @see com.sap.mobile.lib.sdmconnectivity.ISDMRequestManager#getConnectivityParameters()
	 */
	@Override
	public ISDMConnectivitiyParameters getConnectivityParameters()
	{
		return this.mParameters;
	}

	/**
	 * Gets all requests from queue. This is helpful before terminating the RequestManager. Define new connectivity
	 * parameters, then create new RequestManager and put all request to new RequestManager's queue!
	 */
	synchronized public Vector<ISDMRequest> getAllRequests()
	{
		// The result is a new vector with high priority requests first. The queues themselves are
		// left unchanged.
		Vector<ISDMRequest> result = new Vector<ISDMRequest>();
		result.addAll(this.mHQueue);
		for (int i = 0; i < this.mQueue.size(); i++)
		{
			ISDMRequest current = (ISDMRequest) this.mQueue.elementAt(i);
			result.add(current);
		}
		return result;
	}
	
	synchronized public boolean hasRequests()
	{
		return ( (mHQueue.size() > 0) || (mQueue.size() > 0) ) ? true : false;
	}
	
	@Override
	public void makeRequest(final ISDMRequest request)
	{
		if(request == null)
		{
			return;
		}
	
		//end to end
		if (BusTransXmlWriter.getInstance().isBusinessTransactionTracingStarted()){
			request.setE2eRequest(new Request());
			addPassport(request);
		}
		
		try
		{
			prepareSocketHandler(true, false);
		}
		catch (InvalidHandlerClassException e)
		{
			// Terminate immediately, send error notification
			new Thread(new Runnable()
			{	//Make sure we don't block application thread
				public void run()
				{
					SDMRequestStateElement state = new SDMRequestStateElement(5, e);
					ISDMNetListener listener = request.getListener();
					if(listener != null)
					{
						listener.onError(request, null, state);
					}
				}
			}).start();
			return;	//No queueing, request is done!
		}
		
		// Only priority 3 goes to the high priority queue. Every other value goes to the normal
		// queue.
		if(request.getPriority() == 3)
		{
			this.mHQueue.add(request);
		}
		else
		{
			this.mQueue.add(request);
		}
		
		StringBuilder message = new StringBuilder();
		message.append("A ");
		if(request.getPriority() == 3)
		{
			message.append("high priority ");
		}
		message.append("request has been added to the queue.");
		
		if ( this.mLogger.getLogLevel() <= 3 ) 
			{
				this.mLogger.d(TAG, message.toString());
			}
		
	}

	@Override
	public void makeRequest(ISDMBundleRequest brequest)
	{
		if (brequest == null)
		{
			return;
		}
		final ISDMRequest[] requests = brequest.getRequests();
		if ( (requests == null) || (requests.length == 0) )
		{
			return;
		}
		final ISDMBundleRequest request;
				
		//end to end
		if (BusTransXmlWriter.getInstance().isBusinessTransactionTracingStarted()){
			// The request array was taken before clearing. Each request is added back once it
			// carries its e2e request and passport headers, so the bundle keeps the same requests
			// in the same order.
			brequest.clearRequests();
			//add e2e to request
			int i = 0;
			for (i = 0 ; i < requests.length; i++) {
				requests[i].setE2eRequest(new Request());
				addPassport(requests[i]);
				brequest.addRequest(requests[i]);
			}
		}
		request = brequest;
		
		
		try
		{
			prepareSocketHandler(true, false);
		}
		catch (InvalidHandlerClassException e)
		{
			new Thread(new Runnable()
			{
				public void run()
				{
					SDMRequestStateElement state = new SDMRequestStateElement(5, e);
					for (ISDMRequest r : requests)
					{
						if (r != null)
						{
							ISDMNetListener listener = r.getListener();
							if (listener != null)
							{
								listener.onError(r, null, state);
							}
						}
					}
				}
			}).start();
			return;		//No queueing, request is done!
		}
			
		// Bundles always go to the end of the normal queue, whatever the priority of their
		// requests.
		this.mQueue.add(request);
		
		//No sorting here - we always put request to the end of low priority queue...
		
	}
	
	/**
	 * Gets current requests as aggregate of both high (HQ) and low priority (normal) queues in FIFO order!
	 */
	synchronized public Object getRequest()
	{
		Object obj = null;
		this.mLogger.p(TAG, "Entering SDMREquestManager.getRequest()");
		
		try
		{
			// The high priority queue is drained before the normal queue, and each queue is FIFO.
			// When both are empty, firstElement() throws and null is returned.
			if (this.mHQueue.size() > 0)
			{
				obj = this.mHQueue.firstElement();
				this.mHQueue.removeElementAt(0);
			}
			else
			{
				obj = this.mQueue.firstElement();
				this.mQueue.removeElementAt(0);
			}
		}
		catch (NoSuchElementException nsee)
		{
			// There is no request in queue..this is normal!
		}
		
		StringBuilder sb = new StringBuilder("Exiting SDMREquestManager.getRequest() with ");
		sb.append( (obj == null) ? "null." : "a request." );
		this.mLogger.p(TAG, sb.toString());
		
		return obj;
	}

	/**
	 * Creates the main socket handlers that will do actual communication with the server,
	 * unless they already exist.
	 * Also creates the success thread if one doesn't exist yet.
	 * @throws InvalidHandlerClassException if handler class can not be found, accessed or has no appropriate constructor
	 */
	private synchronized void prepareSocketHandler(boolean resetQueueOnFailure, boolean timeOut) throws InvalidHandlerClassException
	{
		// Handlers are created only once, while mMainHandler is null. A changed handler class name
		// takes effect only after terminate() resets the array and a later request starts the
		// handlers again.
		if(this.mMainHandler == null)
		{
			this.mLogger.d(TAG, "Starting connection handler instance(s).");
			startSocketHandler(resetQueueOnFailure, timeOut);
		}

		if (successNotifier == null)
		{
			// Timing is measured only at log level 1 or lower.
			if (this.mLogger.getLogLevel() <= 1)
			{
				this.mPerfStart = System.currentTimeMillis();
			}

			this.successNotifier = new SuccessThread();
			this.successNotifier.start();

			if (this.mLogger.getLogLevel() <= 1)
			{
				this.mPerfValue = System.currentTimeMillis() - this.mPerfStart;
				this.mLogger.p(TAG, "SuccessThread started in " + this.mPerfValue + "ms");
			}
		}
	}
	
	private void startSocketHandler(boolean resetQueueOnFailure, boolean timeOut) throws InvalidHandlerClassException
	{
		if (this.mLogger.getLogLevel() <= 1)
		{
			this.mPerfStart = System.currentTimeMillis();
		}
		
		mLogger.d(TAG, "Connection handler is '" + mMainHandlerClassName + "' threads=" + mThreads);
		//Configure class and constructor with reflection and check for errors
		Class<?>[] ctorParamTypes = {ISDMRequestManager.class, ISDMLogger.class, ISDMPreferences.class};
		Object[] ctorArgs = {this, mLogger, mPreferences};
		Constructor<?> ctor = null;
		try
		{
			Class<?> c = Class.forName(mMainHandlerClassName);
			ctor =  c.getConstructor(ctorParamTypes);
		}
		catch (ClassNotFoundException e)
		{
			mLogger.e(TAG, "Can't find class: " + mMainHandlerClassName, e);
			throw new InvalidHandlerClassException("Handler class can not be found: " + mMainHandlerClassName, e);
		}
		catch (SecurityException e)
		{
			mLogger.e(TAG, "Can't find access class or constructor: " + mMainHandlerClassName, e);
			throw new InvalidHandlerClassException("Handler class or constructor can not be accessed", e);
		}
		catch (NoSuchMethodException e)
		{
			mLogger.e(TAG, "Can't find cunstuctor: " + mMainHandlerClassName, e);
			throw new InvalidHandlerClassException("No valid constructor can be found for Handler class:  " + mMainHandlerClassName, e);
		}
		
		// The array gets one slot per thread. A slot stays null if its handler could not be
		// constructed, and terminate() skips null slots.
		this.mMainHandler = new ISDMConnectionHandler[mThreads];
		
		//Create instance of handler class with valid constructor reflection
		for (int i = 0; i < this.mMainHandler.length; i++)
		{
			try
			{	//Just in case these can happen..
				// The constructor arguments must match ctorParamTypes in order: this manager, the
				// logger and the preferences. The handler class must also extend Thread, because
				// it is started right here.
				this.mMainHandler[i] = (ISDMConnectionHandler) ctor.newInstance(ctorArgs);
				this.mMainHandler[i].setCleanupRequestsOnError(resetQueueOnFailure);
				if (this.mMainHandler[i] instanceof SocketConnectionHandler)
				{
					((SocketConnectionHandler)this.mMainHandler[i]).setLetThreadTimeOut(timeOut);
				}
				((Thread) this.mMainHandler[i]).start();
			}
			catch (Exception e)
			{
				mLogger.e(TAG, "Error calling ctor of " + mMainHandlerClassName, e);
				// A single failed handler does not abort the others. The loop keeps going with
				// fewer working threads.
				continue;
			}
		}

		if (this.mLogger.getLogLevel() <= 1)
		{
			this.mPerfValue = System.currentTimeMillis() - this.mPerfStart;
			this.mLogger.p(TAG, "SDMRequestManager.startSocketHandler() was done in " + this.mPerfValue + "ms");
		}
	}
	
	/**
	 * Stops all threads and clears all queues
	 */
	synchronized public void terminate()
	{
		// Both queues are cleared before the handlers are told to stop, so no pending request is
		// handed out afterwards.
		this.mQueue.removeAllElements();
		this.mHQueue.removeAllElements();
		this.mLogger.d(TAG, "RequestManager terminated!");
		if (this.successNotifier != null)
		{
			this.successNotifier.die();
			this.successNotifier = null;
		}
		if(mMainHandler == null)
		{
			return;
		}
		
		for (int i = 0; i <  this.mMainHandler.length; i++)
		{
			if (this.mMainHandler[i] != null)
			{
				this.mMainHandler[i].terminate();
			}
		}
		// A null array lets the next prepareSocketHandler() call create fresh handlers.
		this.mMainHandler = null;
	}

	/**
	 * @return preferences instance used
	 */
	public ISDMPreferences getPreferences()
	{
		return mPreferences;
	}
	
	public ISDMLogger getLogger()
	{
		return mLogger;
	}
	
	public int getQueueSize()
	{
		return mQueue.size() + mHQueue.size();
	}
	
	/**
	 * Called by a connection handler thread to notify requestor of success. This will be executed on a completely separate thread.
	 * @param l listener to notify
	 * @param r request that was executed
	 * @param results response object with results
	 */
	public void sendOnSuccess(final ISDMNetListener l, final ISDMRequest r, final ISDMResponse results)
	{
		if(l == null)
		{
			return;
		}

		//XCSRF token obtain
		try{
			// The CSRF token is captured only when the feature is enabled, the request method is 1
			// and the response carries the header. It is stored in a static field, so every
			// request shares it.
			if(true == SDMConnectivityParameters.isXcsrfEnabled && 1 == r.getRequestMethod() && results.containsHeader("x-csrf-token"))
			{
				SDMBaseRequest.xsrfToken = results.getHeaders("x-csrf-token")[0].getValue();
				// Cookies are replaced as a whole set, cleared and then refilled, and only when
				// the handler class is the default one. Any exception here, including a null
				// request or response, is only logged, and the success notification is still
				// queued.
				if(this.mMainHandlerClassName.equalsIgnoreCase("com.sybase.mobile.lib.client.IMOConnectionHandler"))
				{
					//cookie obtain
					HeaderIterator cookieItr = new BasicHeaderIterator(results.getAllHeaders(), "set-cookie");

					if(SDMBaseRequest.setCookie.size() != 0)
					{
						while ( !SDMBaseRequest.setCookie.isEmpty() )
						{
							SDMBaseRequest.setCookie.remove(0);
						}
					}
					while (cookieItr.hasNext())
					{
						SDMBaseRequest.setCookie.add(cookieItr.nextHeader().getValue());
					}
				}
			}
		}  catch (Exception e)
		{
			this.mLogger.d(TAG,"either xsrf or set-cookie not obtained from server");
		}

		SuccessObject so = new SuccessObject(l, r, results);
		// successNotifier is created by prepareSocketHandler(). This call relies on a request
		// having gone through makeRequest() first.
		successNotifier.notify(so);
		if (this.mLogger.getLogLevel() <= 3)
		{
			this.mLogger.d(TAG, "Sending success notification to " + l.toString());
		}
	}
	
	/**
	 * Special thread to notify client listeners.
	 */
	@Deprecated
	protected static class SuccessThread extends Thread
	{
		private boolean run = true;
		private final ConcurrentLinkedQueue<SuccessObject> queue = new ConcurrentLinkedQueue<SuccessObject>();
		private SuccessThread()
		{
			setName("SDMSuccessThread");
		}

		/**
		 * This overloads Object.notify(Object-less). The item is queued before the monitor is
		 * signalled, so the woken loop finds it on its next poll.
		 */
		public void notify(SuccessObject so)
		{
			this.queue.add(so);
			synchronized (this)
			{
				// This is Object.notify(). It wakes the run loop if it is waiting in wait().
				notify();
			}
		}
		
		public void die()
		{
			// Notifications already queued are still delivered, then the loop exits.
			this.run = false;
			synchronized (this)
			{
				notify();
			}
		}

		@Override
		public void run()
		{
			// Items are drained in arrival order. The thread waits only when the queue is empty.
			while(this.run || !this.queue.isEmpty())
			{
				final SuccessObject so = this.queue.poll();
				if(so != null)
				{
					so.execute();
				}
				else
				{
					try
					{
						synchronized (this)
						{
							if (this.run && this.queue.isEmpty())
							{
								wait();
							}
						}
					}
					catch (InterruptedException ie)
					{
						// do nothing --> no items available or threads are shutting down
					}
				}
			}
		}
	}

	/**
	 * The sole purpose of this class is to be an object that holds request and response data to send to client in asynchronous way. 
	 *
	 */
	protected class SuccessObject
	{
		private final ISDMNetListener listener;
		private final ISDMRequest request;
		private final ISDMResponse response;
		/**
		 * l must not be null, because its toString() is called. sendOnSuccess() returns early for
		 * a null listener. r may be null for push responses.
		 */
		SuccessObject(ISDMNetListener l, ISDMRequest r, ISDMResponse results)
		{
			this.listener = l;
			this.request = r;
			this.response = results;
			StringBuilder sb = new StringBuilder("A SuccessObject has born")
				.append(" Listener:").append(l.toString())
				.append(" Request:").append( (r == null) ? "null (push)" : r.toString())
				.append(" Response:").append( (results == null) ? "null" : results.toString());
			
			if (mLogger.getLogLevel() <= 3)
			{
				mLogger.d(TAG, sb.toString());
			}
		}
		/**
		 * Execute is called by success thread to execute client listener
		 */
		public void execute()
		{
			try
			{
				StringBuilder sb = new StringBuilder("Notifying ").append(listener.toString());
				sb.append(" with response:").append( (response == null) ? "null!" : response.toString());
				
				if (mLogger.getLogLevel() <= 3)
				{
					mLogger.d(TAG, sb.toString());
				}
				
				if (mLogger.getLogLevel() <= 1)
				{
					mPerfStart = System.currentTimeMillis();
				}
				
				// Exceptions from the client listener are caught below, so the single success
				// thread keeps serving later notifications.
				this.listener.onSuccess(this.request, this.response);	//Error is caught here!
				
				if (mLogger.getLogLevel() <= 1)
				{
					mPerfValue = System.currentTimeMillis() - mPerfStart;
					mLogger.p(TAG, "Listener notification was done in " + mPerfValue + "ms");
				}
			}
			catch(Exception e)
			{
				//We catch everything here to prevent killing the success thread by unexpected/unhandled exceptions or errors
				mLogger.e(TAG, "Error during calling OnSuccess()!", e);
			}
		}
	}
	/**
	 * Method 2 with the logger's text as the UTF-8 body. The request is queued directly on the
	 * normal queue, without starting handlers or adding a passport.
	 */
	public void sendLog(String serverURL)
	{
		ISDMRequest request = new SDMBaseRequest();
		request.setRequestMethod(2);
		request.setRequestUrl(serverURL);
		try {
			request.setData( mLogger.toString().getBytes("UTF-8") );
		} catch (UnsupportedEncodingException ignore) {}
		mQueue.add(request);
	}
	@Override
	public final void setMainHandlerClassName(String mainHandlerClassName)
	{
		if(mLogger.getLogLevel() <= 3)
		{
			mLogger.d(TAG, "mainHandlerClassName value old:" + mMainHandlerClassName + " new:" + mainHandlerClassName );
		}
		mMainHandlerClassName = mainHandlerClassName;
	}
	
	/** 
	 * Catcher for preferences change
	 */
	public void onPreferenceChanged(String preference, Object newValue)
	{
		// Null names or values are ignored. A handler class change affects only handlers started
		// later.
		if ((preference != null) && (newValue != null))
		{
			mLogger.d(TAG, "Got preference change notification: '"+preference+"' to value '"+newValue + "'");
			
			if ( "SDM_CONNECTIVITY_HANDLER_CLASS_NAME".equals(preference) )
			{
				mLogger.d(TAG, "Changing main handler by preference from '" + mMainHandlerClassName + "' to '" + newValue + "'");
				mMainHandlerClassName = (String) newValue;
			}
			
			if ( "SAPPASSPORT_ENABLED".equals(preference) )
			{
				// The value must be a Boolean, otherwise the cast throws.
				mPassportEnabled = (Boolean)newValue;
			}
		}
	}
	
	int prevThreadSelected = 0;
	
	/**
	 * Each call creates a new passport with a new business transaction id. That id's hex form is
	 * also stored on the request as its transaction id.
	 */
	public synchronized PassportAndCorrId getNetPassport(ISDMRequest request)
	{
		if(this.mLogger.getLogLevel() <= 1)
		{
			this.mPerfStart = System.currentTimeMillis();
		}
			IPassport passPort = PassportFactory.createPassport();
			//Generate Business Transaction ID
			IGuid tranID= GuidGenerator.generateBusinessTransactionId();
			//Generate unique Transaction ID for create passport
			passPort.setTransactionId(tranID);//need to be set and used for trackingID

			passPort.setRootContextId(TraceController.getInstance().getRootContextId());
			passPort.setTraceFlag(TraceController.getInstance().getTraceFlag());
			String returnString=passPort.getEncoded();
			String correlationID = TraceController.getInstance().getRootContextId().getHex();
			//Setting the Transaction ID for the Interpreter Lib
			request.setTransId(tranID.getHex());


			PassportAndCorrId pAndCorr = new PassportAndCorrId(returnString, correlationID);

			if(this.mLogger.getLogLevel() <= 1)
			{
				this.mPerfValue = System.currentTimeMillis() - this.mPerfStart;
				this.mLogger.p(TAG, "getNetPassPort() was done in " + this.mPerfValue + "ms");
			}

			if (this.mLogger.getLogLevel() <= 3)
			{
				this.mLogger.d(TAG, "Returning passport '" + pAndCorr.passport + "' with correlation ID '" + pAndCorr.corrId + "'");
			}
			return pAndCorr;

	}

	public void addPassport(ISDMRequest request)
	{
		PassportAndCorrId pAndCorr = this.getNetPassport(request);
		Map<String,String> headers = request.getHeaders();
		// If the request has no header map, a new one is created and attached through setHeaders()
		// below.
		if(headers == null)
		{
			headers = new HashMap<String,String>();
		}
		headers.put("SAP-PASSPORT", pAndCorr.passport);
		String strFetchIndex = "";
		strFetchIndex = "-1";
		// The format is root context hex, then "-", then e2eStep, then "-1". For example, e2eStep
		// 2 gives "<hex>-2-1".
		String correlationID = TraceController.getInstance().getRootContextId().getHex() + "-" + SDMLogger.e2eStep + strFetchIndex;
		headers.put("X-CorrelationID", correlationID);

		request.setPassport(pAndCorr.passport);
		request.setHeaders(headers);
		this.mLogger.d(TAG,"Added Correlation ID and SAP Passport: " + pAndCorr.corrId + ", " + pAndCorr.passport);
	}
	
	
	public class PassportAndCorrId
	{
		public String passport = null;
		public String corrId =  null;
		public PassportAndCorrId (String p, String c)
		{
			this.passport = p;
			this.corrId = c;
		}
	}


	/**
	 * Method to set client's user authentication challenge listener for user, password credential request
	 * @param listner client's implemented authentication challenge listener
	 */
	public static void  setAuthenticationChallengeListener(SDMHttpChannelListeners.IAuthenticationChallengeListner listner){
		// The listener is static, so it is shared by every manager. Each call replaces the
		// previous one.
		try {
			authenticationListener = new AuthenticationChallengeListener();
			authenticationListener.setAuthenticationChallenge(listner);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	public static AuthenticationChallengeListener authenticationListener;
	
	@Deprecated
	public static final class AuthenticationChallengeListener implements SDMHttpChannelListeners.IAuthenticationChallengeListner{
		
		private SDMHttpChannelListeners.IAuthenticationChallengeListner httpauthentication_Listener=null;
		
		private void setAuthenticationChallenge(SDMHttpChannelListeners.IAuthenticationChallengeListner listener){
			
			httpauthentication_Listener = listener;
			
		}
		@Override
		public SDMHttpChannelListeners.ICredential OnAuthenticationFailed(SDMHttpChannelListeners.Authenticationschema schema, HttpResponse  response)
		{
			return httpauthentication_Listener.OnAuthenticationFailed(schema,response);
		}
		
	}
	
	/**
	 * Method to set client's server certificate challenge listener
	 * @param listner client's implemented SSL challenge listener
	 */
	public void 
	 setSSLChallengeListener(SDMHttpChannelListeners.ISSLChallengeListener listner){
		try {
			// The listener is registered on HttpsTrustManager. It replaces any earlier one for all
			// connections using that trust manager.
			sslListener = new SSLChallengeListener();
			sslListener.setsslChallenge(listner);

			// Setting the listener for the Server Certificate Listener
			HttpsTrustManager.setTrustManagerListener(sslListener);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
    
    SSLChallengeListener sslListener;

	
	@Deprecated
	public static final class SSLChallengeListener implements HttpsTrustManager.TrustManagerListener{
		
		private SDMHttpChannelListeners.ISSLChallengeListener sslchallenge_Listener=null;
		
		private void setsslChallenge(SDMHttpChannelListeners.ISSLChallengeListener listener){
			
			sslchallenge_Listener = listener;
		}
		@Override
		public boolean checkServerTrusted(X509Certificate[] chain) {
			return sslchallenge_Listener.isServerTrusted(chain);
		}
	}
	
	/**
	 * 
	 * Method to set Client's cert info
	 * @param listner
	 */
	public void setMutualSSLChallengeListener(SDMHttpChannelListeners.IMutualSSLChallengeListener listner)
	{	
		try {
			// A null listener is routed to the catch block, which only logs. Any previously
			// registered listener stays in place.
			if(listner == null) throw new Exception();
			
			msslListener = new MutualSSLChallengeListener();
			msslListener.setmSSLChallenge(listner);
			HttpsTrustManager.setClientCertificateListener(msslListener);
			this.mLogger.i(TAG,"Setting application Client Certificate Listener");
		}
		catch (Exception e) {
			this.mLogger.e(TAG,"Error setting application Client Certificate Listener");
			e.printStackTrace();
		}
	}
	
	MutualSSLChallengeListener msslListener;
	
	@Deprecated
	public static final class  MutualSSLChallengeListener implements  HttpsTrustManager.ClientCertListener{

		private SDMHttpChannelListeners.IMutualSSLChallengeListener msslchallenge_Listener=null;
		
		private void setmSSLChallenge(SDMHttpChannelListeners.IMutualSSLChallengeListener listener){
			
			msslchallenge_Listener = listener;
			
		}
		
		@Override
		public HttpsTrustManager.HttpsClientCertInfo getClientCertificate(String host) {
			// The host argument is not passed on. The same client certificate is requested for
			// every host.
			return msslchallenge_Listener.getClientCertificate();
		}
		
		
	}
	
	
	
	@Deprecated
	static final class InvalidHandlerClassException extends Exception
	{
		private static final long serialVersionUID = 17593987L;
		
		public InvalidHandlerClassException()
		{
			super();
		}

		public InvalidHandlerClassException(String message)
		{
			super(message);
		}

		public InvalidHandlerClassException(Throwable cause)
		{
			super(cause);
		}

		public InvalidHandlerClassException(String message, Throwable cause)
		{
			super(message, cause);
		}
	}
}
