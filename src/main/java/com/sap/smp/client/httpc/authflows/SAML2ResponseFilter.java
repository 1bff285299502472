package com.sap.smp.client.httpc.authflows;

import android.content.Context;
import android.content.Intent;

import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.filters.IResponseFilter;
import com.sap.smp.client.httpc.filters.IResponseFilterChain;
import com.sap.smp.client.httpc.utils.BoundedBufferedReader;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Response filter that detects and potentially responds to SAML2 challenges.
 */
class SAML2ResponseFilter implements IResponseFilter {
   /**
    * Only a suffix: the intent extra key is the application's package name followed by this value,
    * as built below.
    */
   static final String EXTRA_FINISH_ENDPOINT = ".FinishEndpoint";
   static final String EXTRA_FINISH_ENDPOINT_PARAM = ".FinishEndpointParam";
   /**
    * Marker in the conversation state map recording that a challenge was already answered, so a
    * second challenge after the restart cancels instead of showing the UI again.
    */
   private static final String SUCCESS_INDICATOR = "success_indicator";

   // The following static fields coordinate the SAML2 authentication UI flow between the requesting threads and the
   // activity showing it.

   // The following lock controls concurrent accesses to the currently displayed UI flow (if any).
   private static final ReentrantLock LOCK = new ReentrantLock();

   // The following field indicates the finish endpoint corresponding to the currently displayed UI flow (if any). It is
   // set under LOCK, and is read under LOCK.
   private static volatile String currentFinishEndpoint = null;

   // The following field is used to wait for the completion of the current UI flow. It is replaced (under LOCK) at
   // creation of a new UI flow, and each waiting thread reads it under LOCK before waiting on it.
   private static volatile CountDownLatch cdl;

   // The following field is used to store the success or failure of the SAML2 authentication UI flow (as value).
   // It is replaced (under LOCK) whenever a UI flow is created, and read after the corresponding CDL has been
   // counted down.
   static volatile boolean[] successHolder;

   private static final Pattern INPUT_PATTERN = Pattern.compile("<input\\s", Pattern.DOTALL
         | Pattern.CASE_INSENSITIVE);
   private static final Pattern INPUT_END_PATTERN = Pattern.compile("/?>", Pattern.DOTALL
         | Pattern.CASE_INSENSITIVE);
   private static final Pattern SAML_CHALLENGE_PATTERN = Pattern.compile("name=['\"]SAMLRequest['\"]", Pattern.DOTALL
         | Pattern.CASE_INSENSITIVE);

   private static final String SAMLREQUEST = "SAMLRequest";

   private final List<SAML2ConfigProvider> providers;
   private final Context appContext;
   private final ClientLogger logger;

   /**
    * Providers are asked in list order; the first one returning a non-null config wins.
    */
   SAML2ResponseFilter(List<SAML2ConfigProvider> providers, Context appContext) {
      this.providers = providers;
      this.appContext = appContext;
      Supportability supportability = Supportability.getInstance();
      this.logger = supportability.getClientLogger(appContext, "com.sap.smp.authflows");
   }

   /**
    * Starts {@link SAML2AuthActivity SAML2AuthActivity} to be able to process SAML2 challenges in a WebView.
    *
    * @param event
    *           Latest IReceiveEvent wrapping the incoming/current response
    * @param chain
    *           Response filter chain
    * @return a restart signal when an attempt of the authentication via
    *         {@link SAML2AuthActivity SAML2AuthActivity} was successful. Returns a
    *         {@link SAML2AuthCancellation SAML2AuthCancellation} when the challenge could not be answered, or the
    *         result of the chain if there is no challenge.
    */
   @Override
   public Object filter(IReceiveEvent event, IResponseFilterChain chain) throws IOException {
      if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
         logger.logDebug("Asking for SAML2 configuration from provider.");
      }
      SAML2Config config = null;
      // config stays null if every provider returns null or the list is empty.
      for (SAML2ConfigProvider provider : providers) {
         if ((config = provider.onSAML2Challenge(event)) != null) {
            break;
         }
      }
      // Fetched with create=false, so it may be null; it is fetched with true only when a success
      // has to be recorded.
      ConcurrentMap<String, Object> stateMap =
            event.getConversationContext().getStateMap("SAML2ResponseFilter", false);
      if (hasSAMLChallenge(event, config)) {
         // A challenge right after a successful flow means the restart did not authenticate;
         // cancelling here keeps the conversation from looping through the UI.
         if (stateMap != null && stateMap.containsKey(SUCCESS_INDICATOR)) {
            return SAML2AuthCancellation.DOUBLE_CHALLENGE;
         } else if (config == null) {
            if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
               logger.logDebug("No SAML2 config has been provided. Unable to respont to challenge. Cancelling conversation.");
            }
            return SAML2AuthCancellation.NO_CONFIG;
         } else if (performSaml2Authentication(logger, ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel()),
               ClientLogLevel.ERROR.isEnabled(logger.getLogLevel()),
               appContext,
               config.finishEndpoint, config.finishEndpointParam)) {
            if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
               logger.logDebug("SAML2 challenge has been successfully answered. Restarting conversation.");
            }
            if (stateMap == null) {
               stateMap = event.getConversationContext().getStateMap("SAML2ResponseFilter", true);
            }
            stateMap.put(SUCCESS_INDICATOR, true);
            return RESTART_SIGNAL;
         } else {
            if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
               logger.logDebug("Unable to answer SAML2 challenge successfully (most likely: authentication has failed" +
                     " in the WebView). Cancelling conversation.");
            }
            return SAML2AuthCancellation.UNSUCCESSFUL_AUTH;
         }
      }
      // A response without a challenge clears the marker, so a later challenge in the same
      // conversation can show the UI again.
      if (stateMap != null) {
         stateMap.remove(SUCCESS_INDICATOR);
      }
      return chain.filter();
   }

   /**
    * Returns FilterDescriptors.SAML2_RESPF.
    *
    * @return FilterDescriptors.SAML2_RESPF
    */
   @Override
   public Object getDescriptor() {
      return FilterDescriptors.SAML2_RESPF;
   }

   /**
    * (Potentially) provided config is used to check for header in response. Presence of header indicates SAML2
    * challenge.
    * Otherwise an HTML response is inspected for SAML parameters (e.g. "SAMLRequest") in its URL query or in its
    * input tags, which indicate a SAML2 challenge.
    */
   private boolean hasSAMLChallenge(IReceiveEvent event, SAML2Config config) {
      boolean result = false;
      // A matching configured header decides alone; the status, content type and body checks below
      // are skipped.
      if (config != null && config.header != null && config.header.length() > 0 &&
            event.getResponseHeaders().containsKey(config.header)) {
         if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
            logger.logDebug("SAML2 challenge detected using identifying header: " + config.header);
         }
         return true;
      } else {
         if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
            logger.logDebug("Inspecting response for SAML2 challenge.");
         }
      }
      // status code check
      int responseCode = event.getResponseStatusCode();
      // Error statuses are never treated as a challenge, even with an HTML body.
      if (responseCode >= 400) {
         if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
            logger.logDebug("Response status code is >= 400 --> no SAML2 challenge. Status code: "
                  + event.getResponseStatusCode());
         }
         return false;
      }

      List<String> contentTypeValue = event.getResponseHeaders().get("Content-Type");
      if (contentTypeValue == null || contentTypeValue.isEmpty()) {
         if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
            logger.logDebug("Response content type is not present --> no SAML2 challenge.");
         }
         return false;
      }
      // Only the first value counts, and the prefix test is case-sensitive: "text/html;
      // charset=UTF-8" passes, "Text/HTML" does not.
      String contentType = contentTypeValue.get(0);
      if (contentType == null || !contentType.startsWith("text/html")) {
         if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
            logger.logDebug("Response content type is not 'text/html' --> no SAML2 challenge. Content type: "
                  + contentType);
         }
         return false; // HTTP payload media type is different from "text/html" --> no SAML2 challenge
      }
      logger.logDebug("URL :" + event.getResponseURL().toExternalForm());
      // Plain substring test, so "SAMLRequest" anywhere in the query, even inside a value, counts
      // as a challenge.
      if (event.getResponseURL().getQuery() != null
            && event.getResponseURL().getQuery().indexOf(SAMLREQUEST) != -1) {
         if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
            logger.logDebug("Found SAMLRequest parameter in request query params. SAML2 challenge detected");
         }
         return true;
      }
      // The whole body is read into memory, with a '\n' after each line; a read error is reported
      // as no challenge.
      InputStreamReader isr = event.getReader();
      BoundedBufferedReader bbr = new BoundedBufferedReader(isr);

      StringBuilder response = new StringBuilder();
      String line = null;
      try {
         while ((line = bbr.readLine()) != null) {
            response.append(line);
            response.append('\n');
         }
      } catch (IOException e) {
         if (ClientLogLevel.ERROR.isEnabled(logger.getLogLevel())) {
            logger.logError("Error reading response body line-by-line. SAML2 challenge detection" +
                  " failed.", e);
         }
         return false;
      }

      Matcher inputBeginMatcher = INPUT_PATTERN.matcher(response);
      Matcher inputEndMatcher = INPUT_END_PATTERN.matcher(response);
      Matcher samlChallengeMatcher = SAML_CHALLENGE_PATTERN.matcher(response);
      // Stops at the first input tag that carries the name; a tag with no later ">" is skipped.
      while (!result && inputBeginMatcher.find()) {
         int startIdx = inputBeginMatcher.start();
         // look for the end of the input tag starting at that index
         if (inputEndMatcher.find(startIdx)) {
            // Restrict the region of the challenge matcher to the input tag, from its '<' up to just before its
            // closing "/>" or '>', so that the SAML challenge name is only searched within the same input tag.
            samlChallengeMatcher.region(startIdx, inputEndMatcher.start());
            // SAMLRequest name present in the input tag? Identify Challenge.
            if (samlChallengeMatcher.find()) {
               // Example: <input type="hidden" name="SAMLRequest" value="..."> matches;
               // name=SAMLRequest without quotes does not.
               result = true;
            }
         }
      }

      if (result) {
         logger.logDebug("SAML2 challenge was detected by inspection of the HTML response body.");
      } else {
         logger.logDebug("No SAML2 challenge was detected after inspecting the HTML response body.");
      }
      return result;
   }

   /**
    * Starts {@link SAML2AuthActivity SAML2AuthActivity} and blocks the calling thread until
    * an activity using the provided finish endpoint handles a SAML2 challenge by authenticating against the same
    * finish endpoint.
    * @param context
    *           Android Context used to start the Activity.
    * @param finishEndpoint
    *           The finish endpoint identifying the required configuration.
    * @param endpointParam
    *           Finish endpoint parameter (if any, otherwise null) passed to the Activity along with the finish
    *           endpoint.
    * @return true if and only if authentication has been performed against the finish endpoint.
    */
   private static boolean performSaml2Authentication(final ClientLogger logger, final boolean debug,
         boolean errorLogging, final Context context, final String finishEndpoint,
         final String endpointParam) {
      if (debug) {
         logger.logDebug("Attempting to acquire global lock for checking the current finish endpoint. " +
               "Targeted endpoint: " + finishEndpoint);
      }
      // Held while reading or changing currentFinishEndpoint, cdl and successHolder, and released
      // before any wait, so the exceptions thrown below leave it unlocked.
      LOCK.lock();
      if (debug) {
         logger.logDebug("Lock acquired. Checking whether current endpoint is the target endpoint.");
      }
      // A thread targeting the same endpoint joins the flow already shown instead of starting a
      // second activity. For a different endpoint it waits, then checks again, because another
      // thread may have started a new flow in between.
      while (currentFinishEndpoint != null && !currentFinishEndpoint.equals(finishEndpoint)) {
         if (debug) {
            logger.logDebug("Current endpoint differs from targeted one. Waiting for it's completion. " +
                  "Current endpoint: " + currentFinishEndpoint);
         }
         // A UI flow involving a different finish endpoint is currently in progress. Therefore, just
         // wait until it completes.
         final CountDownLatch tempCDL = cdl;
         // The latch is read while still locked, so it belongs to the flow being waited on.
         final ReentrantLock l = LOCK;
         l.unlock();
         try {
            tempCDL.await();
         } catch (InterruptedException e) {
            if (errorLogging) {
               logger.logError("Waiting on latch was interrupted when waiting for the completion of the " +
                     "previous UI flow", e);
            }
            throw new IllegalStateException("Waiting on latch was interrupted", e);
         }
         l.lock();
         if (debug) {
            logger.logDebug("Attempting to acquire global lock to retry checking the current finish endpoint." +
                  " Targeted endpoint: " + finishEndpoint);
         }
         if (debug) {
            logger.logDebug("Lock acquired. Retrying check whether current endpoint is the target endpoint.");
         }
      }
      // If no UI flow is currently shown (currentFinishEndpoint == null), start a new one.
      if (currentFinishEndpoint == null) {
         if (debug) {
            logger.logDebug("No WebView is being shown currently. Start the activity...");
         }
         // Latch, endpoint and holder are replaced before the activity starts and while locked, so
         // joining threads always see all three from the same flow.
         cdl = new CountDownLatch(1);
         currentFinishEndpoint = finishEndpoint;
         // Create success holder of successful authentication.
         successHolder = new boolean[1];
         Intent intent = new Intent(context, SAML2AuthActivity.class);
         intent.putExtra(context.getPackageName() + EXTRA_FINISH_ENDPOINT, finishEndpoint);
         intent.putExtra(context.getPackageName() + EXTRA_FINISH_ENDPOINT_PARAM, endpointParam);
         // Needed because the context may not be an Activity.
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         context.startActivity(intent);

         if (debug) {
            logger.logDebug("Activity started for authenticating against target finish endpoint: " + finishEndpoint);
         }
      }
      // Grab references to the current latch and success holder while still holding the lock, so that the result
      // read below belongs to this UI flow even if another UI flow is started afterwards.
      CountDownLatch tempCDL = cdl;
      boolean[] currentSuccessHolder = successHolder;
      LOCK.unlock();
      // From now on, the current thread waits for the result of the UI flow.
      if (debug) {
         logger.logDebug("Awaiting for UI flow to finish authentication to target finish endpoint: " +
               finishEndpoint);
      }
      try {
         // Waits without the lock, so other threads can join or queue meanwhile.
         tempCDL.await();
      } catch (InterruptedException e) {
         if (errorLogging) {
            logger.logError("Waiting on latch was interrupted when waiting for the UI flow of the target finish" +
                  " endpoint to complete: " + finishEndpoint, e);
         }
         throw new IllegalStateException("Waiting on latch was interrupted", e);
      }
      if (debug) {
         logger.logDebug("Target finish endpoint UI flow completed: " + finishEndpoint);
      }
      // A new boolean[1] starts false, so this is true only if the flow set it before the latch
      // was counted down.
      return currentSuccessHolder[0];
   }

   // Signals the termination of the SAML2 authentication UI flow: resets the current finish endpoint so that a new
   // UI flow can be started, and releases the threads waiting on the current latch.
   static void saml2AuthenticationCompleted() {
      // Runs without LOCK. The endpoint is cleared before the countdown, so woken threads see no
      // flow in progress. cdl is null until the first flow starts, so this must only follow a
      // started flow.
      CountDownLatch completedCDL = cdl;
      currentFinishEndpoint = null;
      completedCDL.countDown();
   }
}
