package com.sap.smp.client.odata.online;

import android.content.Context;

import com.sap.smp.client.httpc.CompositeTextBasedResponseDetector;
import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.HttpMethod;
import com.sap.smp.client.httpc.IHttpConversation;
import com.sap.smp.client.httpc.ITextBasedResponseDetector;
import com.sap.smp.client.httpc.events.ICancellationEvent;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.utils.EmptyFlowListener;
import com.sap.smp.client.odata.exception.ODataException;
import com.sap.smp.client.odata.exception.ODataNetworkException;
import com.sap.smp.client.odata.exception.ODataParserException;
import com.sap.smp.client.odata.metadata.ODataMetadata;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.xscript.csdl.CsdlDocument;
import com.sap.xscript.csdl.CsdlParser;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Opens an online store on the opener pool: GETs {url}/$metadata, parses the CSDL, converts it into
 * the OData metadata and reports the new store, or the failure, to the open listener exactly once.
 */
class OpenExecution implements Runnable, OnlineODataStore.ODataStoreOpenExecution {

	/** OData payloads (XML, Atom, JSON, plain text) are text and may be logged. */
	static final ITextBasedResponseDetector ODATA_TBR_DETECTOR = new ITextBasedResponseDetector() {
		@Override
		public boolean isTextBased(String contentType) {
			String type = contentType == null ? "" : contentType.toLowerCase();
			return type.contains("xml") || type.contains("json") || type.startsWith("text/") || type.startsWith("multipart/");
		}
	};

	private final Context context;
	private final URL url;
	private final HttpConversationManager conversationManager;
	private final OnlineODataStore.OpenListener openListener;
	private final OnlineODataStore.OnlineStoreOptions options;
	private volatile IHttpConversation conversation;
	private boolean reported;
	private volatile boolean canceled;

	OpenExecution(Context context, URL url, HttpConversationManager conversationManager, OnlineODataStore.OpenListener openListener,
			OnlineODataStore.OnlineStoreOptions options) {
		this.context = context;
		this.url = url;
		this.conversationManager = conversationManager;
		this.openListener = openListener;
		this.options = options;
	}

	@Override
	public void run() {
		String base = url.toString();
		try {
			conversation = conversationManager.create(new URL(base + (base.endsWith("/") ? "" : "/") + "$metadata"));
		} catch (MalformedURLException e) {
			fail(new ODataNetworkException(ODataNetworkException.ErrorCode.InternalError, e));
			return;
		}
		conversation.setMethod(HttpMethod.GET);
		conversation.addHeader("Accept", "application/xml");
		conversation.setResponseListener(this::metadataReceived);
		conversation.setFlowListener(new EmptyFlowListener() {
			@Override
			public void onCancellationByRequestFilter(ICancellationEvent event) {
				fail(networkError("Cancellation by request filter."));
			}

			@Override
			public void onCancellationByRequestListener(ICancellationEvent event) {
				fail(networkError("Cancellation by request listener."));
			}

			@Override
			public void onCancellationByResponseFilter(ICancellationEvent event) {
				fail(networkError("Cancellation by response filter."));
			}

			@Override
			public void onExternalCancellation(ICancellationEvent event) {
				fail(networkError("External cancellation."));
			}

			@Override
			public void onMaximumRestartsReached(ICancellationEvent event) {
				fail(networkError("Maximum restarts reached."));
			}

			@Override
			public void onCommunicationError(IOException e) {
				fail(new ODataNetworkException(ODataNetworkException.ErrorCode.NetworkError, e,
						new ODataNetworkException.AdditionalNetworkExceptionInfo(null, "Communication error.", null)));
			}
		});
		CompositeTextBasedResponseDetector.appendDetector(conversation, ODATA_TBR_DETECTOR);
		conversation.start();
	}

	private void metadataReceived(IReceiveEvent event) throws IOException {
		int status = event.getResponseStatusCode();
		String body = IReceiveEvent.Util.getResponseBody(event.getReader());
		if (status != 200 || body == null) {
			fail(new ODataNetworkException(ODataNetworkException.ErrorCode.ResponseError,
					new ODataNetworkException.AdditionalNetworkExceptionInfo(String.valueOf(status), "The metadata can't be read.", null)));
			return;
		}
		OnlineODataStore store;
		try {
			CsdlDocument csdl = new CsdlParser().parse(body, url.toString());
			ODataMetadata metadata = ODataAPIBridge.inst.createMetadata(csdl, url.toString());
			store = new OnlineODataStore(context, conversationManager, url, metadata, csdl, options, null);
		} catch (RuntimeException e) {
			fail(new ODataParserException(ODataParserException.ErrorCode.MetadataDeserializationError, e));
			return;
		} catch (ODataException e) {
			fail(e);
			return;
		}
		synchronized (this) {
			if (reported || canceled) {
				return;
			}
			reported = true;
		}
		openListener.storeOpened(store);
	}

	private ODataNetworkException networkError(String message) {
		return new ODataNetworkException(ODataNetworkException.ErrorCode.NetworkError,
				new ODataNetworkException.AdditionalNetworkExceptionInfo(null, message, null));
	}

	private void fail(ODataException e) {
		synchronized (this) {
			if (reported) {
				return;
			}
			reported = true;
		}
		if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
			OnlineODataStore.getLogger().logError("Opening the online store at " + url + " failed.", e);
		}
		openListener.storeOpenError(e);
	}

	@Override
	public void cancel() {
		canceled = true;
		IHttpConversation running = conversation;
		if (running != null) {
			running.cancel();
		}
	}

}
