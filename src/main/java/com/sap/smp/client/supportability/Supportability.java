package com.sap.smp.client.supportability;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.sap.smp.client.version.supportabilityfacade.ComponentVersion;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>A facade to access the client diagnostics functionality, which mainly are the
 * ClientLogManager (root of all logger objects) and E2ETraceManager (root of the E2E trace objects).</p>
 * 
 * <p>There is a default implementation for both in case the users of this library
 * do not plan to use a different supportability implementation.</p>
 *      
 * <p>In order to load a specific implementation, define the following two properties
 * in your sap-supportability.properties file (in assets directory) and add the implementation libraries
 * plus any transitive dependencies, for instance the ones of the default implementation:</p>
 * 
 * <pre>
 * # Defines the log manager implementation that can be dynamically loaded via the Android SDK facade
 * clientLogManager = com.sap.smp.client.supportability.log.ClientLogManagerImpl
 * # Defines the E2E trace manager implementation that can be dynamically loaded via the Android SDK facade
 * e2eTraceManager = com.sap.smp.client.supportability.e2e.E2ETraceManagerImpl
 * </pre>
 * 
 */
public final class Supportability {
	
	private static final String TAG = "sap.Supportability";
	private static final String NO_CLM_MSG = "No ClientLogManager is present. Make sure you have specified an implementation in the " +
	    Supportability.SUPPORTABILITY_CFG + " file under assets or have included the default implementation libraries in the APK! Check the Javadoc" +
	    " of the Supportability class for details!";
	private static final String NO_ETM = "No E2ETraceManager is present. Make sure you have specified an implementation in the " +
	    Supportability.SUPPORTABILITY_CFG + " file under assets or have included the default implementation libraries in the APK! Check the Javadoc" +
	    " of the Supportability class for details!";
	
	private static final String SUPPORTABILITY_CFG = "sap-supportability.properties";
	private static final String PROP_CLM = "clientLogManager";
	private static final String PROP_ETM = "e2eTraceManager";
	private static final String LOGGER_ID = "com.sap.smp.supportability";

	/**
	 * Fallback class names, used when the properties file is absent or lacks the matching key.
	 */
	private static final String DEFAULT_CLM = "com.sap.smp.client.supportability.log.ClientLogManagerImpl";
	private static final String DEFAULT_ETM = "com.sap.smp.client.supportability.e2e.E2ETraceManagerImpl";

	/**
	 * Makes the properties file be read at most once. If the file is missing, props stays null and
	 * the file is not looked for again.
	 */
	private final AtomicBoolean isConfigLoadAttempted = new AtomicBoolean(); 
	/**
	 * init() of each manager runs once per facade, separately from the one-time loading of its
	 * class.
	 */
	private final AtomicBoolean isLogManInitialized = new AtomicBoolean();
	private final AtomicBoolean isTraceManInitialized = new AtomicBoolean();

	/** Configuration for the concrete implementations we aim to load **/
    private Properties props;

	/** ClientLogManager implementation dynamically loaded **/
	private volatile ClientLogManager logMan;
	/** E2ETraceManager implementation dynamically loaded **/
	private volatile E2ETraceManager traceMan;
	
	/** Loading by instantiation was attempted already **/
	private volatile boolean isLogManLoadAttempted;
	/** Loading by instantiation was attempted already **/
	private volatile boolean isTraceManLoadAttempted;

	static {
		// Runs when the class is first initialized, so the version is logged even before any
		// manager loads.
		Log.i(TAG, ComponentVersion.getAllInfo());
	}
	
    /**
     * @return the facade instance
     */
    public static Supportability getInstance() {
        // The instance is created on the first call here, and the JVM's class initialization makes
        // that creation thread-safe.
        return SingletonHolder.FACADE;
    }
	
	/**
	 * Returns a client logger.
	 * 
	 * @param ctx	Android application context
	 * @param loggerName	Unique name for the logger
	 * @return client logger with given id
	 */
	public ClientLogger getClientLogger(Context ctx, String loggerName) {
		// Passes the application context on, so the long-lived managers are given that rather than
		// the caller's context.
		initClientLogger(ctx.getApplicationContext());
		
		// logMan is non-null here, because initClientLogger throws IllegalStateException
		// otherwise.
		return logMan.getLogger(loggerName);
	}

	/**
	 * Returns the known client log manager implementation.
	 * Please take care on reading the Javadoc of the class documentation on how to configure this.
	 * 
	 * @param ctx	Android application context
	 * @return the loaded client log manager implementation
	 * @throws IllegalStateException if no implementation could be loaded
	 */
	public ClientLogManager getClientLogManager(Context ctx) {
		initClientLogger(ctx.getApplicationContext());
		
		return logMan;
	}

	/**
	 * Returns the E2E trace manager implementation.
	 * Please take care on reading the Javadoc of the class documentation on how to configure this.
	 * 
	 * @param ctx	Android application context
	 * @return the loaded E2E trace manager implementation
	 * @throws IllegalStateException if no implementation could be loaded
	 */
	public E2ETraceManager getE2ETraceManager(Context ctx) {
		initE2ETrace(ctx.getApplicationContext());

		return traceMan;
	}

	/**
	 * Returns the current active E2E trace.
	 * 
     * @return the trace context object or {@code null} if no E2E trace manager was loaded
	 */
	public E2ETrace getE2ETrace() {
		// This does not trigger loading. It returns null until a call to getE2ETraceManager has
		// succeeded.
		return traceMan == null ? null : traceMan.getActiveTrace();
	}

    /**
     * Uses the Android context to find the supportability configuration sap-supportability.properties.
     * If this was loading it already, it won't be initiated again.
     * @param ctx the Android context
     */
    private void loadConfig(Context ctx) {
        // Only called inside the synchronized blocks of the init methods, so reads and writes of
        // props do not overlap.
        if(props == null) {
            // Enforce that we load the config only once
            if(isConfigLoadAttempted.compareAndSet(false, true)) {
                AssetManager am = ctx.getAssets();
                InputStream is = null;
                // A missing file lands in the catch below, leaving is null and props null, so both
                // managers use their default classes.
                try {
                    is = am.open(SUPPORTABILITY_CFG);
                    
                } catch(IOException ioe) {
                    // Optional configuration parameters only
                }
                
                if(is != null) {
                    props = new Properties();
                    
                    try {
                        // If the read fails, IllegalStateException reaches the caller of the init
                        // method, whose load-attempt flag is already set.
                        props.load(is);
                        
                    } catch(IOException ioe) {
                        Log.e(TAG, "Error occured reading " + SUPPORTABILITY_CFG, ioe);
                        
                        throw new IllegalStateException(ioe);
                        
                    } finally {
                        // Closes the stream on success and on failure. A failure while closing
                        // also surfaces as IllegalStateException.
                        closeStream(is);
                    }
                }
            }
        }
    }

    /**
     * Closes a stream; a failure on closing is logged and rethrown as IllegalStateException.
     * @param is the input stream to be closed
     */
    private void closeStream(InputStream is) {
        try {
            is.close();
            
        } catch(IOException ioeClose) {
            Log.e(TAG, "Error occured closing stream of " + SUPPORTABILITY_CFG, ioeClose);
            
            throw new IllegalStateException(ioeClose);
        }
    }

    /**
	 * Load client logger implementation.
	 * 
	 * @param ctx	Android application context
	 */
	@SuppressWarnings("unchecked")
	private void initClientLogger(Context ctx) {
		// Double-checked locking. logMan is volatile, so the unlocked read sees a fully
		// constructed instance.
		if(logMan == null) {
			// Prevent multiple loading attempt
			synchronized(this) {
				// The attempt flag stops a failed load from being retried. Later calls skip
				// straight to the throw below.
				if(logMan == null && !isLogManLoadAttempted) {
					// Once only otherwise forever the same failure
					isLogManLoadAttempted = true;
					
					loadConfig(ctx);
					
					// Now finally try to load the implementation class
					String className = null;
					if(props != null) {
					    className = props.getProperty(PROP_CLM);
					}
					
                    if (className == null) {
                        Log.d(TAG, "Falling back to default ClientLogManager implementation.");

                        className = DEFAULT_CLM;
                    }

					Class<ClientLogManager> clmClass = ClientLogManager.class;

					try {
						// Any class name from the properties file is accepted here. The check
						// below decides whether it is usable.
						Class<?> implClass = Class.forName(className);
						
						// This check makes the unchecked cast below valid. A class that does not
						// implement the interface leaves logMan null.
						if(clmClass.isAssignableFrom(implClass)) {
							Class<ClientLogManager> implClmClass = (Class<ClientLogManager>) implClass;
							
							// Requires an accessible no-argument constructor. An exception thrown
							// by the constructor itself is not among the catches below.
							logMan = implClmClass.newInstance();
							
						} else {
		                    Log.w(TAG, "ClientLogManager implementation does not implement required interfaces: " + className);
						}
						
					} catch (ClassNotFoundException cnfe) {
						Log.w(TAG, "Unable to load ClientLogManager implementation: " + className, cnfe);
	
					} catch (InstantiationException ie) {
						Log.w(TAG, "Unable to instantiate ClientLogManager implementation: " + className, ie);
	
					} catch (IllegalAccessException iae) {
						Log.w(TAG, "Unable to access ClientLogManager implementation for instantiation: " + className, iae);
					}
					
					if(logMan != null) {
					    Log.d(TAG, "Successfully loaded ClientLogManager implementation: " + logMan.getClass());
					}
				}
			}
		}
		
		// Reached on every call after a failed load, not only the first one.
		if(logMan == null) {
			throw new IllegalStateException(NO_CLM_MSG);
		}
		
        // The flag makes init and the version entry happen once, even when several threads get
        // here.
        synchronized (this) {
        if (isLogManInitialized.compareAndSet(false, true)) {
            logMan.init(ctx);

            // Make sure our version information makes it in the log once only
            ClientLogger logger = logMan.getLogger(LOGGER_ID);
            ClientLogLevel origLL = logger.getLogLevel();

            // Raises the level to INFO so that logInfo is not filtered by a stricter current
            // level. origLL restores it afterwards.
            logMan.setLogLevel(ClientLogLevel.INFO, LOGGER_ID);
            logger.logInfo(ComponentVersion.getAllInfo());
            // And do not forget to reset the original log level
            logMan.setLogLevel(origLL, LOGGER_ID);
        }
        }
	}

	/**
	 * Load E2E tracing implementation.
	 * 
	 * @param ctx	Android application context
	 */
	@SuppressWarnings("unchecked")
	private void initE2ETrace(Context ctx) {
		// Same double-checked, load-once pattern as initClientLogger.
		if(traceMan == null) {
			// Prevent multiple loading attempt
			synchronized(this) {
				if(traceMan == null && !isTraceManLoadAttempted) {
					// Once only otherwise forever the same failure
					isTraceManLoadAttempted = true;

					loadConfig(ctx);
					
					// Now finally try to load the implementation class
					String className = null;
                    if(props != null) {
                        className = props.getProperty(PROP_ETM);
                    }
                    
                    if(className == null) {
                        Log.d(TAG, "Falling back to default E2ETraceManager implementation.");
                        
                        className = DEFAULT_ETM;
                    }

					Class<E2ETraceManager> etmClass = E2ETraceManager.class;

					try {
						Class<?> implClass = Class.forName(className);
						
						if(etmClass.isAssignableFrom(implClass)) {
							Class<E2ETraceManager> implEtmClass = (Class<E2ETraceManager>) implClass;
							
							traceMan = implEtmClass.newInstance();
							
						} else {
	                        Log.w(TAG, "E2ETraceManager implementation does not implement required interfaces: " + className);
						}

					} catch (ClassNotFoundException cnfe) {
						Log.w(TAG, "Unable to load E2ETraceManager implementation: " + className, cnfe);
	
					} catch (InstantiationException ie) {
						Log.w(TAG, "Unable to instantiate E2ETraceManager implementation: " + className, ie);
	
					} catch (IllegalAccessException iae) {
						Log.w(TAG, "Unable to access E2ETraceManager implementation for instantiation: " + className, iae);
					}
					
                    if(traceMan != null) {
                        Log.d(TAG, "Successfully loaded E2ETraceManager implementation: " + traceMan.getClass());
                    }
				}
			}
		}
		
		// Every call after a failed load throws here.
		if(traceMan == null) {
			throw new IllegalStateException(NO_ETM);
		}
		
		// init runs only once, even with concurrent callers.
		synchronized(this) {
		if(isTraceManInitialized.compareAndSet(false, true)) {
            traceMan.init(ctx);
		}
		}
	}
	
	/** Singleton holder for the facade instance */
    private static class SingletonHolder {
        private static final Supportability FACADE = new Supportability();
    }
}
