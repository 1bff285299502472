/*
 * Adds an OAuth2 bearer token to outgoing requests and, when none is ready, runs a browser-based
 * login to get one. filter() asks each provider in list order for a ready token or, failing that,
 * a configuration; a bearer-token web-flow configuration is sent through a visitor to
 * performOAuth2Authentication. That method uses the static LOCK, currentEndpoint, cdl and
 * accessTokenHolder so that only one login activity runs at a time, and threads targeting the same
 * endpoint share its outcome. oAuth2AuthenticationCompleted releases the waiters, who then read
 * accessTokenHolder[0]. addAccessToken stores the token in conversation state, where
 * OAuth2ResponseFilter later reads it.
 */
package com.sap.smp.client.httpc.authflows;

import android.content.Context;
import android.content.Intent;

import com.sap.smp.client.httpc.authflows.oauth2.AbstractOAuth2BearerTokenWebFlowConfig;
import com.sap.smp.client.httpc.authflows.oauth2.OAuth2AccessTokenProxy;
import com.sap.smp.client.httpc.authflows.oauth2.OAuth2Config;
import com.sap.smp.client.httpc.authflows.oauth2.OAuth2ConfigVisitor;
import com.sap.smp.client.httpc.authflows.observers.IOAuth2AccessTokenObserver;
import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.httpc.filters.IRequestFilter;
import com.sap.smp.client.httpc.filters.IRequestFilterChain;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantLock;

final class OAuth2RequestFilter implements IRequestFilter {
  /**
   * The key is prefixed with the application's package name before use, so the full extra name is
   * package name plus this suffix.
   */
  static final String EXTRA_BEARERTOKEN_WEBFLOW_CONFIG = ".BearerTokenWebFlowConfig";
  private final List<OAuth2ConfigProvider> providers;
  
  private final Context appContext;
  private final ClientLogger logger;
  
  /**
   * LOCK guards changes to currentEndpoint, cdl and accessTokenHolder; while currentEndpoint is
   * non-null a login for that endpoint is in progress and cdl is released when it ends.
   */
  private static final ReentrantLock LOCK = new ReentrantLock();
  private static volatile String currentEndpoint = null;
  private static volatile CountDownLatch cdl;
  
  /**
   * Each new login gets a fresh one-slot array, so threads holding the array of an earlier login
   * keep reading that login's result.
   */
  static volatile String[] accessTokenHolder;
  
  // accessTokenHolder is published to the waiting thread by the thread that invokes countDown()
  private static String performOAuth2Authentication(ClientLogger logger, boolean debugEnabled, boolean isErrorEnabled, Context appContext, AbstractOAuth2BearerTokenWebFlowConfig botwfc) {
    String endpoint = botwfc.getAuthorizationEndpointUrl();
    
    if (debugEnabled) {
      logger.logDebug("Attempting to acquire global lock for checking the current authorization endpoint. Targeted endpoint: " + endpoint);
    }
    
    LOCK.lock();
    
    if (debugEnabled) {
      logger.logDebug("Lock acquired. Checking whether current endpoint is the target endpoint.");
    }
    
    // If another endpoint's login is running, this thread waits for it to end and checks again; if
    // the running login targets the same endpoint, it breaks out and joins that login.
    while (currentEndpoint != null) {
      if (currentEndpoint.equals(endpoint)) {
        break;
      } else {
        if (debugEnabled) {
          logger.logDebug("Current endpoint differs from targeted one. Waiting for it's completion. Current endpoint: " + currentEndpoint);
        }
        
        // The latch is copied while the lock is held, because a later login replaces the static
        // field.
        CountDownLatch cdl = OAuth2RequestFilter.cdl;
        
        // The lock is released before waiting so other callers can still check or join logins
        // while this thread blocks.
        LOCK.unlock();
        try {
          cdl.await(); // not forcing a timeout here
        } catch (InterruptedException e) {
          if (isErrorEnabled) {
            logger.logError("Waiting on latch was interrupted when waiting for the completion of the previous UI flow", e);
          }
          
          // LOCK is not held at this point, having been released before the wait, so the exception
          // leaves no lock behind.
          throw new IllegalStateException("Waiting on latch was interrupted", e);
        }
        LOCK.lock();
        
        if (debugEnabled) {
          logger.logDebug("Attempting to acquire global lock to retry checking the current authorization endpoint. Targeted endpoint: " + endpoint);
        }
        
        if (debugEnabled) {
          logger.logDebug("Lock acquired. Retrying check whether current endpoint is the target endpoint.");
        }
      }
    }
    
    // After the loop, currentEndpoint is either null or equal to endpoint; null means this thread
    // must start a new login.
    if (currentEndpoint == null) {
      if (debugEnabled) {
        logger.logDebug("No WebView is being shown currently. Start the activity...");
      }
      
      // we have no other thread requesting authentication
      // so we are now showing a WebView for this endpoint
      cdl = new CountDownLatch(1);
      
      currentEndpoint = endpoint;
      // The lock is still held from here until the copies below are made, so no other thread can
      // see the new latch before the activity has been started.
      accessTokenHolder = new String[1];
      
      try {
        Intent i = new Intent(appContext, OAuth2BearerTokenWebFlowActivity.class);
        i.putExtra(appContext.getPackageName() + EXTRA_BEARERTOKEN_WEBFLOW_CONFIG, botwfc.createWrapper());
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // because we will be outside an activity context
        
        appContext.startActivity(i);
      } catch (Throwable t) {
        // If the activity cannot be started, the idle state is restored and both the latch and the
        // lock are released before rethrowing, so later callers can start a new login.
        currentEndpoint = null;
        cdl.countDown();
        LOCK.unlock();
        throw t;
      }
      
      if (debugEnabled) {
        logger.logDebug("Activity started for authenticating against target authorization endpoint: " + endpoint);
      }
    }
    
    // Local copies tie this thread to the current login's latch and holder, even if a later login
    // replaces the static fields after the wait.
    CountDownLatch cdl = OAuth2RequestFilter.cdl;
    String[] accessTokenHolder = OAuth2RequestFilter.accessTokenHolder; // piggyback on the countdown latch
    
    LOCK.unlock();
    
    if (debugEnabled) {
      logger.logDebug("Awaiting for UI flow to finish authentication to target authorization endpoint: " + endpoint);
    }
    
    try {
      cdl.await(); // not forcing a timeout here
    } catch (InterruptedException e) {
      if (isErrorEnabled) {
        logger.logError("Waiting on latch was interrupted when waiting for the UI flow of the target authorization endpoint to complete: " + endpoint, e);
      }
      
      throw new IllegalStateException("Waiting on latch was interrupted", e);
    }
    
    if (debugEnabled) {
      logger.logDebug("Target authorization endpoint UI flow completed: " + endpoint);
    }
    
    // This is null if nothing was stored in the holder before the latch was released; the visitor
    // then cancels the request.
    return accessTokenHolder[0];
  }
  
  // this can be invoked without a lock by the UI thread of another web view
  static void oAuth2AuthenticationCompleted() {
    // The latch is read before currentEndpoint is cleared, and the endpoint is cleared before the
    // count-down, so a waiter that wakes in the loop above finds no login running and can start
    // its own.
    CountDownLatch completedCDL = cdl;
    currentEndpoint = null;
    completedCDL.countDown(); // piggyback on the countdown latch
  }
  
  OAuth2RequestFilter(List<OAuth2ConfigProvider> providers, Context appContext) {
    this.providers = providers;
    this.appContext = appContext;
    
    this.logger = Supportability.getInstance().getClientLogger(appContext, "com.sap.smp.authflows");
  }
  
  @Override
  public Object filter(final ISendEvent sendEvent, final IRequestFilterChain filterChain) {
    // The local class and the holder let the anonymous visitor and the provider loop both record
    // the value that filter() returns.
    if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
      logger.logDebug("Invoking OAuth2 config providers.");
    }
    
    // local class holding the result that the anonymous visitor below hands back
    class OAuth2Acquirer {
      class Holder {
        Object client;
        
        Object getClient() {
          return this.client;
        }
      }
      
      private final Holder oauth2Client = new Holder();
      
      /**
       * Providers are asked in list order, and the first one that has a ready token or a
       * configuration wins. For example, with providers A and B, if A returns neither and B
       * returns a token, B's token goes into the header and the chain continues. If A had returned
       * a configuration, B would never be asked.
       */
      Object acquireOauth2Client() {
        OAuth2ConfigProvider provider = null;
        OAuth2Config config = null;
        for (OAuth2ConfigProvider p : providers) {
          OAuth2AccessTokenProxy accessToken = p.provideAccessToken(sendEvent);
          if (accessToken == null) {
            config = p.provideConfiguration(sendEvent);
            if (config != null) {
              provider = p;
              break;
            }
          } else {
            provider = p;
            addAccessToken(sendEvent, provider, null, accessToken.getAccessToken());
            oauth2Client.client = filterChain.filter();
            return oauth2Client.getClient();
          }
        }
        
        // A configuration is present only when no earlier provider returned a token.
        if (config != null) {
          if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
            logger.logDebug("OAuth2 configuration was obtained. Processing it.");
          }
          
          final boolean[] invoked = new boolean[1]; // set by the visitor once it handles the configuration
          Object result;
          try {
            final OAuth2ConfigProvider winningProvider = provider;
            // The visitor defines only the bearer-token web-flow case; any other configuration
            // either throws from accept or returns without calling visit, and both cases are
            // reported as unsupported below.
            result = config.accept(new OAuth2ConfigVisitor<Object>() {
              @Override
              public Object visit(AbstractOAuth2BearerTokenWebFlowConfig botwfc) {
                if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
                  logger.logDebug("Processing OAuth2 bearer token + web flow configuration.");
                }
                
                invoked[0] = true;
                
                String accessToken = performOAuth2Authentication(logger, ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel()), ClientLogLevel.ERROR.isEnabled(logger.getLogLevel()), appContext, botwfc);
                if (accessToken != null) {
                  addAccessToken(sendEvent, winningProvider, botwfc, accessToken);
                  oauth2Client.client = filterChain.filter();
                } else {
                  if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
                    logger.logDebug("Authorization failed. Cancelling conversation.");
                  }
                  
                  // Without a token, the remaining chain is not run; a cancellation value is
                  // returned in place of a response.
                  oauth2Client.client = OAuth2Cancellation.OAUTH2_BEARERTOKEN_WEBFLOW_AUTH_FAILED;
                }
                
                return oauth2Client.getClient();
              }
            });
          } catch (Throwable t) {
            // Once the visitor has run, the failure came from the login or the downstream chain,
            // so it is passed on rather than reported as an unsupported configuration.
            if (invoked[0]) {
              throw t;
            }
            
            if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
              logger.logDebug("The provider '" + provider + "' returned an unsupported configuration object: " + config);
            }
            
            oauth2Client.client = OAuth2Cancellation.UNSUPPORTED_CONFIG;
            return oauth2Client.getClient();
          }
          
          // Here accept returned normally without calling visit, so the configuration type was not
          // handled.
          if (!invoked[0]) {
            if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
              logger.logDebug("The provider '" + provider + "' returned an unsupported configuration object: " + config);
            }
            
            oauth2Client.client = OAuth2Cancellation.UNSUPPORTED_CONFIG;
            return oauth2Client.getClient();
          }
          
          return result;
        } else {
          if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
            logger.logDebug("The OAuth2 config providers did not provide anything for this request. Continuing as usual.");
          }
          
          // When no provider returned a token or a configuration, the request passes through
          // unchanged.
          oauth2Client.client = filterChain.filter();
        }
        
        return oauth2Client.getClient();
      }
    }
    
    OAuth2Acquirer a = new OAuth2Acquirer();
    return a.acquireOauth2Client();
  }
  
  @Override
  public Object getDescriptor() {
    return FilterDescriptors.OAUTH2_REQF;
  }
  
  /**
   * config is null when the provider supplied the token directly and non-null when it came from a
   * web-flow login.
   */
  private void addAccessToken(ISendEvent sendEvent, OAuth2ConfigProvider provider, OAuth2Config config, String accessToken) {
    if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
      logger.logDebug("Access token was obtained with the help of the provider '" + provider + "'. Adding token to request.");
    }
    
    // The state map is created here if it is missing (second argument true); the response filter
    // reads this entry to let the same provider judge the response.
    sendEvent.getConversationContext().getStateMap("OAUTH2_STATE", true).put("OAUTH2_STATE", new OAuth2State(provider, accessToken));
    
    sendEvent.getRequestHeaders().put("Authorization", "Bearer " + accessToken);
    
    if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
      logger.logDebug("Invoking observers.");
    }
    
    // Each observer's exception is logged and swallowed, so one failing observer neither stops the
    // others nor fails the request.
    for (IOAuth2AccessTokenObserver observer : sendEvent.getObserversByType(IOAuth2AccessTokenObserver.class)) {
      try {
        observer.observeCredentials(sendEvent.getManagerContext().getName(), sendEvent.getConversationContext().getName(), sendEvent.getRequestURL(), config, accessToken);
      } catch (Exception e) {
        if (ClientLogLevel.ERROR.isEnabled(logger.getLogLevel())) {
          logger.logError("Error invoking observers", e);
        }
      }
    }
  }
}
