package com.sap.smp.client.mobileplace;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.IHttpConversation;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.listeners.IResponseListener;
import com.sap.smp.client.httpc.utils.EmptyFlowListener;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;
import com.sap.smp.client.version.mobileplace.ComponentVersion;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidParameterException;
import java.util.Properties;

import org.json.JSONException;

/**
 * This is the entry point for MobilePlace related operations.
 */
public final class ConfigurationController {

    /** MobilePlace test property to set an alternative destination location (e.g. MobilePlace proxy) */
    private static final String MOBILE_PLACE_HOST_FILE = "MobilePlaceTest.properties";
    /** Property key of the MobilePlace test property */
    private static final String MOBILE_PLACE_KEY = "host";

    /** MobilePlace endpoint host */
    private static final String SERVER_HOST = "discovery.sapmobilesecure.com/config-api.svc";
    /** Parameter template for MobilePlace endpoint */
    private static final String SERVER_PARAMS =
            "/ApplicationConfigurations/getApplicationConfiguration"
                    + "(AppConfigID=" + "'" + "%s" + "'" + "," + "EmailAddress=" + "'" + "%s" + "'" + ")";
    /**
     * Read chunk size in chars for the response body; it limits only the size of each read, not
     * the total response length.
     */
    private static final int BUF_SIZE = 1024;

    /** Logger identifier */
    static final String LOGGER_ID = "com.sap.smp.mobileplace";

    private final HttpConversationManager manager;
    private final Context context;
    private final ClientLogger logger;

    /**
     * Both flags are read once in the constructor, so a later change of the logger's level does
     * not affect this instance.
     */
    private final boolean logDebugEnabled;
    private final boolean logErrorEnabled;

    /**
     * Prepares the controller to perform MobilePlace operations. It instantiates
     * a {@link HttpConversationManager} for HTTP operations and obtains a {@link ClientLogger}.
     * @param context the current {@link Context} instance.
     */
    public ConfigurationController(final Context context) {
        this.context = context;
        manager = new HttpConversationManager(context);
        // The version banner is written exactly once: to the client logger when INFO is enabled,
        // otherwise to the Android log. The finally block still writes it if obtaining the logger
        // throws, and then the exception leaves the constructor.
        boolean isLevelInfoEnabled = false;
        try {
            logger = Supportability.getInstance().getClientLogger(context, LOGGER_ID);
            if (ClientLogLevel.INFO.isEnabled(logger.getLogLevel())) {
                logger.logInfo(ComponentVersion.getAllInfo());
                isLevelInfoEnabled = true;
            }
        } finally {
            if (!isLevelInfoEnabled) {
                Log.i(LOGGER_ID, ComponentVersion.getAllInfo());
            }
        }
        logDebugEnabled = ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel());
        logErrorEnabled = ClientLogLevel.ERROR.isEnabled(logger.getLogLevel());
    }

    /**
     * Returns the configuration parameters from SAP MobilePlace according to the specified
     * email address and application id. The methods starts an asynchronous HTTP connection
     * and eventually it calls {@code onSuccess()} on successful MobilePlace call or {@code onError()}
     * on failure.
     * @param emailAddress the email address to use with authentication.
     * @param applicationId the connection id of the application to retrieve the parameters.
     * @param applicationVersion the version of application.
     * @param listener is the callbacks object describing what to do on success or on error.
     */
    public void getConfigurationParameters(final String emailAddress, final String applicationId,
                                           final String applicationVersion, final CompletionListener listener) {
        // The URL is rebuilt on every call, so the host override asset is read again for each
        // request.
        final IHttpConversation conversation =
                manager.create(buildRequestUrl(emailAddress, applicationId, applicationVersion));
        conversation.addHeader("Accept", "application/json");
        conversation.setResponseListener(new IResponseListener() {
            @Override
            public void onResponseReceived(final IReceiveEvent response) throws IOException {
                // A null reader means the body is not textual. The exception is thrown out of the
                // response listener, and listener.onError is not called here.
                final InputStreamReader reader = response.getReader();
                if (reader == null) {
                    final IOException exception = new IOException("Response received is not textual.");
                    if (logErrorEnabled) {
                        logger.logError("Non-textual response received", exception);
                    }
                    throw exception;
                }
                final StringBuilder builder = new StringBuilder();
                final char[] cbuf = new char[BUF_SIZE];
                int cbytes;
                // Appends chunks until read() returns a value of zero or less, which is -1 at end
                // of stream.
                while ((cbytes = reader.read(cbuf)) > 0) {
                    builder.append(cbuf, 0, cbytes);
                }
                try {
                    listener.onSuccess(ConfigurationParametersFactory.getConfigurationParameters(builder.toString()));
                } catch (final JSONException exception) {
                    if (logErrorEnabled) {
                        logger.logError("Error while parsing reponse JSON", exception);
                    }
                    listener.onError(exception);
                }
            }
        });
        // Communication failures are only logged at DEBUG level, but they always reach
        // listener.onError.
        conversation.setFlowListener(new EmptyFlowListener() {

            @Override
            public void onCommunicationError(final IOException exception) {
                if (logDebugEnabled) {
                    logger.logDebug("Communication error while downloading configuration from MobilePlace", exception);
                }
                listener.onError(exception);
            }
        });
        if (logDebugEnabled) {
            logger.logDebug("Start downloading configuration");
        }
        conversation.start();
        // This runs only after start() has returned.
        listener.onStartDownloading();
    }

    /**
     * Returns the configuration parameters from SAP MobilePlace according to the specified
     * application id. A UI panel asking for the email address is shown to the user holding
     * the given activity context. The methods starts an asynchronous HTTP
     * connection and eventually it calls {@code onSuccess()} on successful MobilePlace call or
     * {@code onError()} on failure.
     * @param context the activity context.
     * @param applicationId the connection id of the application to retrieve the parameters.
     * @param applicationVersion the version of the application.
     * @param listener is the callbacks object describing what to do on success or on error.
     */
    public void getConfigurationParameters(final Context context, final String applicationId,
                                           final String applicationVersion, final CompletionListener listener) {
        if (logDebugEnabled) { logger.logDebug("Before showing dialog"); }
        final UserInteraction userInteraction = new UserInteraction();
        // Blocks until the dialog closes. The result is null for Cancel, back or a touch outside; OK with an
        // empty field gives an empty string.
        final String enteredEmail = userInteraction.askForEmailAddress(context);
        if (logDebugEnabled) { logger.logDebug("After showing dialog"); }
        if (enteredEmail == null) {
            if (logErrorEnabled) {
                logger.logError("User cancellation: no email address is provided at MobilePlace authentication");
            }
            listener.onError(new InvalidParameterException(
                    "User cancellation: no email address is provided at MobilePlace authentication"));
        } else {
            getConfigurationParameters(enteredEmail, applicationId, applicationVersion, listener);
        }
    }

    private URL buildRequestUrl(final String emailAddress, final String applicationId,
                                final String applicationVersion) {
        // Example: applicationId "app" and version "1.0" give AppConfigID 'app:1.0'.
        final String applicationConfigId = applicationId + ":" + applicationVersion;
        final String mobilePlaceHost = readServerHostFromAssets();
        // The config id is inserted as given; the email address is quote-escaped and URL-encoded. Example:
        // .../getApplicationConfiguration(AppConfigID='app:1.0',EmailAddress='<email>'). A host
        // override replaces the whole SERVER_HOST part, including its /config-api.svc path.
        final String url = String.format(mobilePlaceHost == null ?
                "https://" + SERVER_HOST + SERVER_PARAMS :
                "https://" + mobilePlaceHost + SERVER_PARAMS,
                applicationConfigId,
                encodeLiteral(emailAddress));
        try {
            return new URL(url);
        } catch (final MalformedURLException exception) {
            // A malformed URL, for example from a bad host override, surfaces as an unchecked
            // exception in the caller's thread rather than through the listener.
            throw new IllegalStateException("Error parsing raw URL: " + url, exception);
        }
    }

    private static String encodeLiteral(final String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value.replace("'", "''"), "UTF-8").replace("+", "%20");
        } catch (final UnsupportedEncodingException exception) {
            throw new IllegalStateException(exception);
        }
    }

    /**
     * Returns the "host" value from the asset file. It returns null when the file is absent or
     * unreadable, or when it has no such key; the default host is then used.
     */
    private String readServerHostFromAssets() {
        final AssetManager assetManager = context.getAssets();

        InputStream fileInputStream = null;
        try {
            fileInputStream = assetManager.open(MOBILE_PLACE_HOST_FILE);
            final Properties properties = new Properties();
            properties.load(fileInputStream);
            if (properties.containsKey(MOBILE_PLACE_KEY)) {
                return properties.getProperty(MOBILE_PLACE_KEY);
            }
        } catch (final IOException exception) {
            // A missing asset file is the normal case and ends up here.
            logger.logDebug("Error while reading mobile place host properties file: "
                    + MOBILE_PLACE_HOST_FILE, exception);
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (final IOException ignored) {
                    // nothing to do
                }
            }
        }

        return null;
    }

    /**
     * Callback object describing what to do on asynchronous operation success or failure.
     */
    public abstract static class CompletionListener {

        /**
         * Invoked when the asynchronous operation is about to start. This is like a
         * finer grained onStart, which could be used to start some eye candy, hence
         * the differentiation from {@link #onSuccess(IConfigurationParameters)}.
         */
        public void onStartDownloading() { }

        /**
         * Invoked when the asynchronous operation has successfully completed.
         * @param configurationParameters the configuration parameters
         */
        public abstract void onSuccess(IConfigurationParameters configurationParameters);

        /**
         * Invoked when the asynchronous operation has failed.
         * @param throwable the error occurred
         */
        public abstract void onError(Throwable throwable);
    }
}
