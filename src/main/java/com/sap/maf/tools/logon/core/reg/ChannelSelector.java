/*
 * Picks the logon channel, REST or GATEWAY, for a LogonCoreContext and stores it there.
 * selectChannel first applies a one-time channel saved in shared preferences. Otherwise it builds
 * a PingRequest whose ping sends one HTTP or HTTPS request to the context's host, port and
 * resource path and then blocks. The request listener passes the response headers and cookie
 * string to handleServerRequest, which matches product patterns to choose the channel and server
 * type, sets readyToGo and wakes the waiting ping. All state is static and shared between these
 * steps, so ctx, lCtx and pR must be set before the request is made, as selectChannel does.
 */
package com.sap.maf.tools.logon.core.reg;

import android.content.Context;
import android.content.SharedPreferences;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.LogonCoreContext;
import com.sap.maf.tools.logon.core.MAFLogonCoreSupportabilitySettings;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.mobile.lib.configuration.IPreferences;
import com.sap.mobile.lib.configuration.Preferences;
import com.sap.mobile.lib.configuration.PreferencesException;
import com.sap.mobile.lib.request.BaseRequest;
import com.sap.mobile.lib.request.ConnectivityParameters;
import com.sap.mobile.lib.request.HttpChannelListeners;
import com.sap.mobile.lib.request.IConnectivityParameters;
import com.sap.mobile.lib.request.INetListener;
import com.sap.mobile.lib.request.IRequest;
import com.sap.mobile.lib.request.IRequestStateElement;
import com.sap.mobile.lib.request.IResponse;
import com.sap.mobile.lib.request.RequestManager;
import com.sap.mobile.lib.supportability.Logger;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.Header;

public class ChannelSelector
{
  /**
   * Set by selectChannel only when no preferred channel is stored; ping passes it on to
   * makeServerRequest.
   */
  private static Context ctx;
  /**
   * Result of detection; written by handleServerRequest, and by ping for a relay farm id, and read
   * by ping after its wait ends.
   */
  private static LogonCore.Channel channel;
  /**
   * The waiting PingRequest; handleServerRequest synchronizes on it and notifies it, which is the
   * same monitor that ping waits on.
   */
  private static PingRequest pR;
  private static LogonCoreContext lCtx;
  /**
   * True only when a pattern matched or a preferred channel was read; the REST fallback leaves it
   * false.
   */
  private static boolean isChannelDetected;
  /**
   * Wait condition for ping; cleared before the request and set only by handleServerRequest.
   */
  private static boolean readyToGo;
  /**
   * IIS or Apache as found in response header values; stays null when neither matched, which leads
   * ping to the Apache relay suffix.
   */
  private static ServerType serverType;
  private static String LOG_TAG = "ChannelSelector";
  private static final String SLASH = "/";
  private static RequestManager sdmReqMan;
  private static BaseRequest sdmBaseRequest;
  private static ClientLogger smpLogger;
  /**
   * Used for both the connection timeout and the socket timeout preferences of the ping request.
   */
  private static final int PING_TIMEOUT = 10000;
  /**
   * All patterns are matched as case-insensitive substrings, so "x-sup" in a header value also
   * matches PATTERN_SUP.
   */
  private static String PATTERN_GW_NetWeaver = "SAP NetWeaver";
  private static String PATTERN_GW_J2EE = "SAP J2EE Engine";
  private static String PATTERN_SUP = "X-SUP";
  private static String PATTERN_UNWIRED = "Unwired";
  private static String PATTERN_SMP = "X-SMP";
  private static String PATTERN_IIS = "Microsoft";
  private static String PATTERN_APACHE = "Apache";
  /**
   * Resource paths given to a relay-server context whose path is empty, chosen by serverType.
   */
  private static String DEFAULT_SUFFIX_IIS = "ias_relay_server/client/rs_client.dll";
  private static String DEFAULT_SUFFIX_APACHE = "cli/iarelayserver";
  
  
  /**
   * Decides the channel before returning: a stored preferred channel is applied at once, otherwise
   * the call blocks inside ping until handleServerRequest has run. It must run before any other
   * method here because it creates smpLogger, which every supportability log call uses.
   */
  public static void selectChannel(Context ctx, LogonCoreContext context)
  {
    // Reset so that a detection from an earlier call doesn't count as a match for this one.
    isChannelDetected = false;
    smpLogger = Supportability.getInstance().getClientLogger(ctx, "com.sap.smp.logoncore");
    
    SharedPreferences sharedPreferences = ctx.getSharedPreferences("MAF_PREFERENCE_FILE", Context.MODE_PRIVATE);
    // When the key is missing, the literal "default" goes to valueOf; any string that names no
    // Channel constant ends in the catch below and leads to the ping.
    String preferredChannelStr = sharedPreferences.getString(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_PREFERRED_CHANNEL.toString(), "default");
    
    LogonCore.Channel channelFromPreference = null;
    try {
      channelFromPreference = LogonCore.Channel.valueOf(preferredChannelStr);
    } catch (IllegalArgumentException e) {
      String err = "Illegal value for a logon channel: " + preferredChannelStr;
      // Every log call here uses MAFLogger unless supportability is enabled, in which case it uses
      // smpLogger, created just above.
      if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
      {
        MAFLogger.e(LOG_TAG, err);
      }
      else
      {
        smpLogger.logError(err);
      }
      channelFromPreference = null;
    }
    
    if(channelFromPreference != null)
    {
      isChannelDetected = true;
      context.setChannel(channelFromPreference);
      
      // The stored preference is removed after use, so it applies to one selection only and later
      // calls fall back to pinging.
      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.remove(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_PREFERRED_CHANNEL.toString());
      editor.commit();
    }
    else
    {
      // Stored statically because makeServerRequest and handleServerRequest read them; they must
      // be set before ping runs.
      ChannelSelector.ctx = ctx;
      lCtx = context;
      pR = new PingRequest(context);
      pR.ping();
    }
  }
  
  /**
   * Sends one request through a new RequestManager, and its outcome reaches handleServerRequest
   * through the listener callbacks. With a null host or port, no request is made and
   * handleServerRequest runs at once with no data, which selects REST.
   */
  private static void makeServerRequest(Context ctx, String host, Integer port, String resourcePath)
  {
    if ((host != null) && (port != null))
    {
      Logger logger = new Logger();
      IPreferences preferences = new Preferences(ctx, logger);
      // A failure to set these preferences is only logged, and the request is still built and
      // sent.
      try
      {
        preferences.setIntPreference("CONNECTIVITY_CONNECTION_TIMEOUT", PING_TIMEOUT);
        preferences.setIntPreference("CONNECTIVITY_SOCKET_CONNECTION_TIMEOUT", PING_TIMEOUT);
        preferences.setStringPreference("CONNECTIVITY_HANDLER_CLASS_NAME", "com.sap.mobile.lib.request.SocketConnectionHandler");
      }
      catch (PreferencesException e)
      {
        if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
        {
          MAFLogger.e(LOG_TAG, "Unable to acquire preferences", e);
        }
        else
        {
          smpLogger.logError("Unable to acquire preferences", e);
        }
      }
      
      IConnectivityParameters params = new ConnectivityParameters();
      params.setLanguage("en");
      params.setUserName("test");
      params.setUserPassword("test");
      
      sdmReqMan = new RequestManager(logger, preferences, params, 1);
      
      sdmBaseRequest = new BaseRequest();
      StringBuilder sb = new StringBuilder();
      
      // lCtx must already be set by selectChannel; for https, the server chain is checked by
      // PingSSLChallangeListener against the platform trust store.
      if (lCtx.isHttps())
      {
        if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
        {
          MAFLogger.i(LOG_TAG, "https ping is used");
        }
        else
        {
          smpLogger.logInfo("https ping is used");
        }
        sb.append("https://");
        HttpChannelListeners.ISSLChallengeListener listener = new PingSSLChallangeListener();
        sdmReqMan.setSSLChallengeListener(listener);
      }
      else
      {
        if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
        {
          MAFLogger.i(LOG_TAG, "http ping is used");
        }
        else
        {
          smpLogger.logInfo("http ping is used");
        }
        sb.append("http://");
      }
      
      sb.append(host).append(":").append(port);
      if ((resourcePath != null) && resourcePath.length() > 0)
      {
        // A leading and a trailing slash are added only when missing, so "/a/b/" gives the same
        // URL as "a/b".
        if (!resourcePath.startsWith("/"))
        {
          sb.append("/");
        }
        
        sb.append(resourcePath);
        if (!resourcePath.endsWith("/")) {
          sb.append("/");
        }
      }
      sdmBaseRequest.setRequestUrl(sb.toString());
      
      String logMessage = "sending ping request to: " + sb.toString();
      if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
      {
        MAFLogger.i(LOG_TAG, logMessage);
      }
      else
      {
        smpLogger.logInfo(logMessage);
      }
      sdmBaseRequest.setRequestMethod(1);
      
      INetListener listener = new INetListener()
      {
        // Only a non-null response is passed on for pattern matching.
        public void onSuccess(IRequest iRequest, IResponse iResponse)
        {
          if (iResponse != null)
          {
            String logMessage = "got response from server: " + iResponse.getStatusLine();
            if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
            {
              MAFLogger.i(LOG_TAG, logMessage);
            }
            else
            {
              smpLogger.logInfo(logMessage);
            }
            ChannelSelector.handleServerRequest(iResponse.getAllHeaders(), iResponse.getCookie());
          }
          
         
        }
        
        // An error response is still matched, since its headers can name the server; with no
        // response at all, handleServerRequest gets nulls, falls back to REST and still wakes the
        // waiting ping.
        @Override
		public void onError(IRequest req, IResponse res, IRequestStateElement arg2)
        {
          if (res != null)
          {
            String logMessage = "got response from server: " + res.getStatusLine();
            if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
            {
              MAFLogger.i(LOG_TAG, logMessage);
            }
            else
            {
              smpLogger.logInfo(logMessage);
            }
            ChannelSelector.handleServerRequest(res.getAllHeaders(), res.getCookie());
          }
          else
          {
            String logMessage = "Response is null! Rest is selected";
            if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
            {
              MAFLogger.e(LOG_TAG, logMessage);
            }
            else
            {
              smpLogger.logInfo(logMessage);
            }
            ChannelSelector.handleServerRequest(null, null);
          }
          
         
        }
      };
      sdmBaseRequest.setListener(listener);
      
      sdmReqMan.makeRequest(sdmBaseRequest);
    }
    else
    {
      // Runs before ping reaches its wait, so readyToGo is already true and the wait loop is
      // skipped.
      handleServerRequest(null, null);
    }
  }
  
  /**
   * Chooses the channel from response header values and the cookie string in this order: a SUP,
   * Unwired or SMP header match gives REST; a NetWeaver or J2EE header match gives GATEWAY;
   * otherwise NetWeaver or X-SUP in the cookie string decides. The server type is matched
   * separately from the channel. Example: a header value "Microsoft-IIS" with no product pattern
   * gives serverType IIS and, if the cookie holds none either, channel REST with isChannelDetected
   * false.
   */
  private static void handleServerRequest(Header[] headers, String message)
  {
    if (headers != null)
    {
      // The SUP group is tested first, so a response carrying both an SMP value and a NetWeaver
      // value is treated as REST.
      if ((searchInRequest(headers, PATTERN_SUP)) || (searchInRequest(headers, PATTERN_UNWIRED)) || (searchInRequest(headers, PATTERN_SMP)))
      {
        isChannelDetected = true;
        channel = LogonCore.Channel.REST;
        
        if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
        {
          MAFLogger.i(LOG_TAG, "found SUP pattern");
        }
        else
        {
          smpLogger.logInfo("found SUP pattern");
        }
      }
      else if ((searchInRequest(headers, PATTERN_GW_NetWeaver)) || (searchInRequest(headers, PATTERN_GW_J2EE)))
      {
        isChannelDetected = true;
        channel = LogonCore.Channel.GATEWAY;
        
        if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
        {
          MAFLogger.i(LOG_TAG, "found gateway pattern");
        }
        else
        {
          smpLogger.logInfo("found gateway pattern");
        }
      }
      // Microsoft wins over Apache when both appear; with neither, serverType keeps the null set
      // by ping.
      if (searchInRequest(headers, PATTERN_IIS))
      {
        serverType = ServerType.SERVERTYPE_IIS;
        if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
        {
          MAFLogger.i(LOG_TAG, "found IIS pattern");
        }
        else
        {
          smpLogger.logInfo("found IIS pattern");
        }
      }
      else if (searchInRequest(headers, PATTERN_APACHE))
      {
        serverType = ServerType.SERVERTYPE_APACHE;
        if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
        {
          MAFLogger.i(LOG_TAG, "found Apache pattern");
        }
        else
        {
          smpLogger.logInfo("found Apache pattern");
        }
      }
      // Fallback on the cookie string passed as message, reached only when the headers named no
      // product.
      if (!isChannelDetected) {
        if ((searchInString(message, PATTERN_GW_NetWeaver)) || (searchInRequest(headers, PATTERN_GW_J2EE)))
        {
          isChannelDetected = true;
          channel = LogonCore.Channel.GATEWAY;
        }
        else if (searchInString(message, PATTERN_SUP))
        {
          isChannelDetected = true;
          channel = LogonCore.Channel.REST;
        }
      }
    }
    // Any response without a known pattern, and a missing response, end as REST without marking
    // the channel as detected.
    if (!isChannelDetected)
    {
      channel = LogonCore.Channel.REST;
    }
    // Wake up the ping thread waiting for the server response
    synchronized (pR)
    {
      // readyToGo is set while holding the monitor that ping waits on, so ping either sees it true
      // before waiting or is woken by notifyAll.
      readyToGo = true;
      pR.notifyAll();
    }
  }
  
  /**
   * Case-insensitive substring test over each header value; an empty array gives false.
   */
  private static boolean searchInRequest(Header[] headers, String pattern)
  {
    for (Header header : headers)
    {
      String value = header.getValue();
      if (value.toLowerCase().contains(pattern.toLowerCase())) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * A null target counts as no match.
   */
  private static boolean searchInString(String target, String pattern)
  {
    return (target != null) && (target.toLowerCase().contains(pattern.toLowerCase()));
  }
  
  /**
   * Its fields are static, so each new instance replaces the context and farm id of the previous
   * one.
   */
  private static class PingRequest
  {
    private static LogonCoreContext lc;
    private static String farmIDStr;
    
    public PingRequest(LogonCoreContext logonContext)
    {
      lc = logonContext;
      farmIDStr = logonContext.getFarmId();
    }
    
    /**
     * Blocks until the request callback sets readyToGo, then stores the detected channel in the
     * logon context. Returns early if the context is null, the wait is interrupted or no channel was set.
     */
    private void ping()
    {
      String logMessage = "channel selection started";
      if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
      {
        MAFLogger.i(ChannelSelector.LOG_TAG, logMessage);
      }
      else
      {
        smpLogger.logInfo(logMessage);
      }
      if (lc == null)
      {
        String logErrorMessage = "logonContext must not be null";
        if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
        {
          MAFLogger.e(ChannelSelector.LOG_TAG, logErrorMessage);
        }
        else
        {
          smpLogger.logError(logErrorMessage);
        }
        
        return;
      }
      String farmId = lc.getFarmId();
      // A farm id that is non-empty and not "0" marks relay-server use; the same test picks the
      // relay branch after the wait.
      if ((farmId != null) && (farmId.length() > 0) && (!farmId.equals("0")))
      {
        channel = LogonCore.Channel.REST;
        String logChannelMessage = "SUPHTTPREST channel is selected.";
        if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
        {
          MAFLogger.i(LOG_TAG, logChannelMessage);
        }
        else
        {
          smpLogger.logInfo(logChannelMessage);
        }
      }
      // Cleared before the request, so a readyToGo or serverType left from an earlier run can't
      // end the wait or pick the relay suffix.
      ChannelSelector.readyToGo = false;
      ChannelSelector.serverType = null;
      // handleServerRequest is the only code that sets readyToGo; it runs from the request
      // listener, or at once with no response when a null host or port sends no request.
      ChannelSelector.makeServerRequest(ctx, lc.getHost(), lc.getPort(), lc.getResourcePath());
      synchronized (this)
      {
        try
        {
          // The loop rechecks readyToGo after each wake-up, and doesn't wait at all when
          // handleServerRequest already ran during makeServerRequest.
          while (!ChannelSelector.readyToGo) {
            wait();
          }
        }
        catch (InterruptedException e)
        {
          
          // After an interrupt the interrupt status is kept and no channel is stored.
          Thread.currentThread().interrupt();
          if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
          {
            MAFLogger.e(LOG_TAG, e.getMessage());
          }
          else
          {
            smpLogger.logError(e.getMessage());
          }
          return;
        }
      }
      if (channel == null) {
        return;
      }
      if (channel.equals(LogonCore.Channel.REST))
      {
        boolean isRelayServer = isChannelDetected;
        if ((farmIDStr != null) && (farmIDStr.length() > 0) && (!farmIDStr.equals("0")))
        {
          logMessage = "using relay server";
          if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
          {
            MAFLogger.i(ChannelSelector.LOG_TAG, logMessage);
          }
          else
          {
            smpLogger.logInfo(logMessage);
          }
          // The ping itself used the original path; the default suffix is set only afterwards: the
          // IIS suffix when IIS was detected, the Apache suffix for Apache or an unknown server
          // type. Example: farm id "12", an empty path and a "Microsoft" header give
          // DEFAULT_SUFFIX_IIS.
          if (lc.getResourcePath().length() == 0) {
            if (ChannelSelector.ServerType.SERVERTYPE_IIS.equals(serverType)) {
              lc.setResourcePath(DEFAULT_SUFFIX_IIS);
            } else {
              lc.setResourcePath(DEFAULT_SUFFIX_APACHE);
            }
          }
        }
        else
        {
          logMessage = "using direct SUP";
          if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
          {
            MAFLogger.i(LOG_TAG, logMessage);
          }
          else
          {
            smpLogger.logInfo(logMessage);
          }
        }
      }
      // On the ping path the channel reaches the context only here, after a completed wait; the
      // preferred-channel path in selectChannel sets it directly.
      lc.setChannel(channel);
      logMessage = "selected channel: " + channel.toString();
      if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
      {
        MAFLogger.i(ChannelSelector.LOG_TAG, logMessage);
      }
      else
      {
        smpLogger.logInfo(logMessage);
      }
    }
  }
  
  /**
   * Decides only which relay resource-path suffix ping applies.
   */
  public static enum ServerType
  {
    SERVERTYPE_APACHE,  SERVERTYPE_IIS;
  }
  
  /**
   * Accepts the ping server's certificate chain only when the platform's default X509 trust
   * manager accepts it.
   */
  private static final class PingSSLChallangeListener
    implements HttpChannelListeners.ISSLChallengeListener
  {
    @Override
	public boolean isServerTrusted(X509Certificate[] x509Certificates)
    {
      boolean trusted = checkWithDefaultTrustManager(x509Certificates);
      String logMessage = "ping onisservertrusted - " + (trusted ? "YES" : "NO");
      if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
      {
        MAFLogger.i(ChannelSelector.LOG_TAG, logMessage);
      }
      else
      {
        smpLogger.logInfo(logMessage);
      }
      return trusted;
    }
    
    /**
     * Builds a TrustManagerFactory with the default algorithm; init with a null KeyStore makes it
     * use the system's default trust store. The auth type passed on is the first certificate's key
     * algorithm, such as "RSA". The first X509TrustManager decides: returning normally means
     * trusted, while a rejection throws and is logged. A null or empty chain, or no X509 manager,
     * gives false.
     */
    private static boolean checkWithDefaultTrustManager(X509Certificate[] chain)
    {
      if ((chain == null) || (chain.length == 0)) {
        return false;
      }
      try
      {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        String authType = chain[0].getPublicKey().getAlgorithm();
        for (TrustManager tm : tmf.getTrustManagers())
        {
          if (tm instanceof X509TrustManager)
          {
            ((X509TrustManager) tm).checkServerTrusted(chain, authType);
            return true;
          }
        }
      }
      catch (GeneralSecurityException e)
      {
        if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
        {
          MAFLogger.e(ChannelSelector.LOG_TAG, "server certificate not accepted", e);
        }
        else
        {
          smpLogger.logError("server certificate not accepted", e);
        }
      }
      return false;
    }
  }
}
