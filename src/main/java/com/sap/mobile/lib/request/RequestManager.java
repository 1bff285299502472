package com.sap.mobile.lib.request;

import com.sap.mobile.lib.configuration.IPreferences;
import com.sap.mobile.lib.configuration.PreferencesException;
import com.sap.mobile.lib.supportability.ILogger;

import java.lang.reflect.Constructor;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asynchronous <tt>IRequestManager</tt>, the request-generation twin of
 * {@link com.sap.mobile.lib.sdmconnectivity.SDMRequestManager}: requests wait in a normal and a high
 * priority queue (priority 3) and are sent by connection handler threads of the class named by the
 * preference CONNECTIVITY_HANDLER_CLASS_NAME, read when the handlers start. Success notifications are
 * delivered one after the other on a separate thread.
 */
public class RequestManager implements IRequestManager {
	public static final int MAX_THREADS = 4;
	protected static final String TAG = "Connectivity";
	static final String DEFAULT_HANDLER = "com.sap.mobile.lib.request.SocketConnectionHandler";

	/** Listener for failed authentication challenges; without one a 401 ends in onError. */
	public static HttpChannelListeners.IAuthenticationChallengeListner authenticationListener;

	private static boolean offline = false;

	protected final ILogger mLogger;
	private final IPreferences mPreferences;
	private final IConnectivityParameters mParameters;
	private final int mThreads;
	protected Thread[] mMainHandler;
	protected final Vector<IRequest> mQueue = new Vector<IRequest>();
	protected final Vector<IRequest> mHQueue = new Vector<IRequest>();
	private INetListener mListener;
	private ExecutorService successNotifier;

	public RequestManager(ILogger logger, IPreferences preferences, IConnectivityParameters parameters, int numberOfThreads) {
		if (logger == null) {
			throw new IllegalArgumentException("Argument 'logger' must not be null.");
		}
		if (preferences == null) {
			throw new IllegalArgumentException("Preferences can not be null!!! RequestManager will not work.");
		}
		this.mLogger = logger;
		this.mPreferences = preferences;
		this.mParameters = parameters;
		this.mThreads = Math.max(1, Math.min(MAX_THREADS, numberOfThreads));
	}

	/** Requests are kept in offline queues only in offline mode, which this library leaves off. */
	public static boolean isOffline() {
		return offline;
	}

	public IConnectivityParameters getConnectivityParameters() {
		return mParameters;
	}

	public IPreferences getPreferences() {
		return mPreferences;
	}

	public ILogger getLogger() {
		return mLogger;
	}

	public INetListener getListener() {
		return mListener;
	}

	public void makeRequest(final IRequest request) {
		if (request == null) {
			return;
		}
		try {
			prepareSocketHandler();
		} catch (Exception e) {
			mLogger.e(TAG, "Connection handler can not be started", e);
			final RequestStateElement state = new RequestStateElement(5, e);
			// the caller's thread is not blocked by the notification
			new Thread(new Runnable() {
				public void run() {
					if (request.getListener() != null) {
						request.getListener().onError(request, null, state);
					}
				}
			}).start();
			return;
		}
		if (request.getPriority() == 3) {
			mHQueue.add(request);
		} else {
			mQueue.add(request);
		}
	}

	/** High priority requests first, each queue in arrival order. */
	public synchronized IRequest getRequest() {
		if (!mHQueue.isEmpty()) {
			return mHQueue.remove(0);
		}
		return mQueue.isEmpty() ? null : mQueue.remove(0);
	}

	public synchronized boolean hasRequests(boolean isApplicationLifeCycleEvent) {
		return !mHQueue.isEmpty() || !mQueue.isEmpty();
	}

	private synchronized void prepareSocketHandler() throws Exception {
		if (mMainHandler == null) {
			String className = null;
			try {
				className = mPreferences.getStringPreference("CONNECTIVITY_HANDLER_CLASS_NAME");
			} catch (PreferencesException e) {
				mLogger.d(TAG, "No handler class preference, using " + DEFAULT_HANDLER);
			}
			Constructor<?> ctor = Class.forName(className == null ? DEFAULT_HANDLER : className)
					.getConstructor(IRequestManager.class, ILogger.class, IPreferences.class, Boolean.class);
			Thread[] handlers = new Thread[mThreads];
			for (int i = 0; i < handlers.length; i++) {
				handlers[i] = (Thread) ctor.newInstance(this, mLogger, mPreferences, Boolean.FALSE);
				handlers[i].start();
			}
			mMainHandler = handlers;
		}
		if (successNotifier == null) {
			successNotifier = Executors.newSingleThreadExecutor();
		}
	}

	/** Clears both queues and stops the handler threads; the next request starts new ones. */
	public synchronized void terminate() {
		mQueue.clear();
		mHQueue.clear();
		if (mMainHandler != null) {
			for (Thread handler : mMainHandler) {
				try {
					// the handler class is named by a preference, like its constructor
					handler.getClass().getMethod("terminate").invoke(handler);
				} catch (Exception e) {
					mLogger.e(TAG, "Connection handler can not be terminated", e);
				}
			}
			mMainHandler = null;
		}
	}

	/** Called by a connection handler: notifies the listener on the success thread. */
	public void sendOnSuccess(final INetListener l, final IRequest r, final IResponse results) {
		if (l == null) {
			return;
		}
		successNotifier.execute(new Runnable() {
			public void run() {
				try {
					l.onSuccess(r, results);
				} catch (Exception e) {
					// keeps the success thread alive for later notifications
					mLogger.e(TAG, "Error during calling OnSuccess()!", e);
				}
			}
		});
	}

	/** The listener decides about server certificates that the trust managers do not accept. */
	public void setSSLChallengeListener(final HttpChannelListeners.ISSLChallengeListener listener) {
		HttpsTrustManager.setTrustManagerListener(new HttpsTrustManager.TrustManagerListener() {
			public boolean checkServerTrusted(java.security.cert.X509Certificate[] chain) {
				return listener.isServerTrusted(chain);
			}
		});
	}

	/** The listener supplies the client certificate for mutual TLS. */
	public void setMutualSSLChallengeListener(final HttpChannelListeners.IMutualSSLChallengeListener listener) {
		if (listener == null) {
			mLogger.e(TAG, "Error setting application Client Certificate Listener");
			return;
		}
		HttpsTrustManager.setClientCertificateListener(new HttpsTrustManager.ClientCertListener() {
			public HttpsTrustManager.HttpsClientCertInfo getClientCertificate(String alias) {
				return listener.getClientCertificate();
			}
		});
	}
}
