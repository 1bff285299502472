/*
 * Downloads a media resource with an HTTP GET and reports progress to a download listener.
 * scheduleReadMediaResource creates the execution object, marks it InProgress, tells the listener
 * the download started, and starts a conversation whose events go to one inner listener. That
 * listener records each outcome in the execution's status and in its stored message or exception.
 * onCompletion reads the last status, reports any failure, sets Complete and signals the finish.
 * Once Success is set, later cancellation and error callbacks leave it alone; once Canceled or
 * Error is set, a late response is ignored.
 */
package com.sap.smp.client.odata.online;

import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.HttpMethod;
import com.sap.smp.client.httpc.IHttpConversation;
import com.sap.smp.client.httpc.events.ICancellationEvent;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.listeners.IConversationFlowListener;
import com.sap.smp.client.httpc.listeners.IResponseListener;
import com.sap.smp.client.odata.exception.ODataException;
import com.sap.smp.client.odata.exception.ODataNetworkException;
import com.sap.smp.client.odata.store.ODataDownloadMediaExecution;
import com.sap.smp.client.odata.store.ODataDownloadMediaListener;
import com.sap.smp.client.odata.store.impl.ODataDownloadMediaResultDefaultImpl;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Objects;

class MediaResourceHandler {

	private HttpConversationManager conversationManager;

	public MediaResourceHandler(HttpConversationManager conversationManager) {
		this.conversationManager = conversationManager;
	}

	/**
	 * Both arguments are required: a null one throws NullPointerException before the listener
	 * hears of a start. mediaDownloadStarted is called synchronously here. The execution is
	 * returned while the request may still be running, and results arrive later through the
	 * listener.
	 */
	public ODataDownloadMediaExecution scheduleReadMediaResource(URL url, ODataDownloadMediaListener mediaRequestListener) {
		Objects.requireNonNull(url, "URL is null.");
		Objects.requireNonNull(mediaRequestListener, "ODataDownloadMediaListener is null.");
		
		// Create the media request execution object.
		ODataDownloadMediaExecutionImpl mediaRequestExecution = new ODataDownloadMediaExecutionImpl(url);
		
		
		// Configure execution status.
		mediaRequestExecution.setStatus(ODataDownloadMediaExecution.Status.InProgress);
				
		// Inform listener about start of execution.
		mediaRequestListener.mediaDownloadStarted(mediaRequestExecution);
		
		// Create HTTP conversation.
		IHttpConversation conversation = this.conversationManager.create(url);
		conversation.setMethod(HttpMethod.GET);
		
		// Create conversation flow listener.
		MediaCommunicationListener mediaCommuncationListener = new MediaCommunicationListener(mediaRequestExecution, mediaRequestListener);
		// The same object takes both roles, so response and flow callbacks share its status
		// checks, message and exception fields.
		conversation.setFlowListener(mediaCommuncationListener);
		conversation.setResponseListener(mediaCommuncationListener);
		
		// Trigger start of media request processing.
		conversation.start();
				
		// Attach HTTP conversation to media request execution
		mediaRequestExecution.setConversation(conversation);
						
		return mediaRequestExecution;
	}
	
	private class MediaCommunicationListener implements IConversationFlowListener, IResponseListener {

		private final ODataDownloadMediaExecutionImpl mediaRequestExecution;				
		private final ODataDownloadMediaListener mediaRequestListener;
		
		/**
		 * msg holds the reason text from a cancellation callback or from the InProgress branch of
		 * onCompletion; exception holds the error that onCompletion passes to mediaDownloadFailed.
		 */
		private String msg;
		private ODataException exception;
				
		public MediaCommunicationListener(ODataDownloadMediaExecutionImpl mediaRequestExecution, ODataDownloadMediaListener mediaRequestListener) {
			this.mediaRequestExecution = mediaRequestExecution;
			this.mediaRequestListener = mediaRequestListener;
			
		}
						
		@Override
		public void onResponseReceived(IReceiveEvent event) throws IOException {

			// A download already canceled or failed keeps that status, and no result reaches the
			// listener.
			if (this.mediaRequestExecution.getStatus() == ODataDownloadMediaExecution.Status.Canceled
					|| this.mediaRequestExecution.getStatus() == ODataDownloadMediaExecution.Status.Error) {
				return;
			}

			// Check server response status.
			int statusCode = event.getResponseStatusCode();
		
			// Get response headers.
			Map<String, List<String>> headers = event.getResponseHeaders();
		
			// Get content-type and content-length.
			String ctVal = null;
			// Both defaults stay unchanged for a 204 response, which carries no body, so that
			// result has a null stream, a null content type and a length of 0.
			long clVal = 0;

			
			if (statusCode == 204) {
				this.mediaRequestExecution.setStatus(ODataDownloadMediaExecution.Status.Success);

				ODataDownloadMediaResultDefaultImpl mediaResult = new ODataDownloadMediaResultDefaultImpl(null, ctVal, clVal);
				
				this.mediaRequestListener.mediaDownloadServerResponse(this.mediaRequestExecution, mediaResult);
			} else if (statusCode == 200
					||
					statusCode == 201  
					||
					statusCode == 202	)  {

				// Only the first value of each header is used. The content type is lower-cased,
				// e.g. "Image/PNG" becomes "image/png". A missing header leaves the default value.
				List<String> vals = headers.get(ODataOnlineStrategyAsync.CONTENT_TYPE);
				if (vals != null) {
					// TODO: parse and get main type/sub type only.
					ctVal = vals.get(0).toLowerCase();
				}

				vals = headers.get(ODataOnlineStrategyAsync.CONTENT_LENGTH);
				if (vals != null) {
					// A non-numeric Content-Length makes Long.valueOf throw NumberFormatException
					// out of this callback.
					clVal = Long.valueOf(vals.get(0));
				}

				// Success is set before the listener call, so any later cancellation or error
				// callback returns early and this outcome stands.
				this.mediaRequestExecution.setStatus(ODataDownloadMediaExecution.Status.Success);
				
				// The received input stream is wrapped to intercept close(), as it has to stay open until all media data has been consumed.
				ODataDownloadMediaResultDefaultImpl mediaResult = new ODataDownloadMediaResultDefaultImpl(new DecoratedFilterInputStream(event.getStream()), ctVal, clVal);
				
				this.mediaRequestListener.mediaDownloadServerResponse(this.mediaRequestExecution, mediaResult);
				
			} else {
				// Any other status, e.g. 404, becomes an Error carrying the status code and the
				// body text. The listener learns of it only in onCompletion.
				this.mediaRequestExecution.setStatus(ODataDownloadMediaExecution.Status.Error);

				String responseBody = event.getReader() != null ? IReceiveEvent.Util.getResponseBody(event.getReader()) : "";

				this.exception = new ODataNetworkException(
						ODataNetworkException.ErrorCode.ResponseError,
						new ODataNetworkException.AdditionalNetworkExceptionInfo(String.valueOf(statusCode), responseBody, null));
			}
			
		}

		@Override
		public void onCancellationByRequestFilter(ICancellationEvent event) {
			// Cancellation after a response was accepted is ignored. Otherwise the status becomes
			// Canceled and the reason text is kept for onCompletion. The other cancellation
			// callbacks below follow the same rule.
			if (this.mediaRequestExecution.getStatus() == ODataDownloadMediaExecution.Status.Success) {
				return;
			}

			this.mediaRequestExecution
					.setStatus(ODataDownloadMediaExecution.Status.Canceled);

			this.msg = "Cancellation by request filter.";
		}

		@Override
		public void onCancellationByRequestListener(ICancellationEvent event) {
			if (this.mediaRequestExecution.getStatus() == ODataDownloadMediaExecution.Status.Success) {
				return;
			}

			this.mediaRequestExecution
					.setStatus(ODataDownloadMediaExecution.Status.Canceled);

			this.msg = "Cancellation by request listener.";
		}

		@Override
		public void onCancellationByResponseFilter(ICancellationEvent event) {
			if (this.mediaRequestExecution.getStatus() == ODataDownloadMediaExecution.Status.Success) {
				return;
			}

			this.mediaRequestExecution.setStatus(ODataDownloadMediaExecution.Status.Canceled);					
			this.msg = "Cancellation by response filter.";
		}

		@Override
		public void onExternalCancellation(ICancellationEvent event) {
			if (this.mediaRequestExecution.getStatus() == ODataDownloadMediaExecution.Status.Success) {
				return;
			}

			this.mediaRequestExecution.setStatus(ODataDownloadMediaExecution.Status.Canceled);
			this.msg = "External cancellation.";
		}

		@Override
		public void onMaximumRestartsReached(ICancellationEvent event) {
			if (this.mediaRequestExecution.getStatus() == ODataDownloadMediaExecution.Status.Success) {
				return;
			}

			this.mediaRequestExecution.setStatus(ODataDownloadMediaExecution.Status.Canceled);					
			this.msg = "Maximum restarts reached.";
		}

		@Override
		public void onCommunicationError(IOException communicationError) {
			// An I/O failure after Success is ignored. Otherwise it is wrapped together with its
			// message, so that onCompletion can pass it on.
			if (this.mediaRequestExecution.getStatus() == ODataDownloadMediaExecution.Status.Success) {
				return;
			}

			this.mediaRequestExecution.setStatus(ODataDownloadMediaExecution.Status.Error);

			this.exception = new ODataNetworkException(
					ODataNetworkException.ErrorCode.ResponseError,
					communicationError, new ODataNetworkException.AdditionalNetworkExceptionInfo(null, communicationError.getMessage(), null));
		}

		
		@Override
		public void onCompletion() {

			// Check last execution status set from event listeners.
			switch (this.mediaRequestExecution.getStatus()) {
			// A cancellation is turned into an ODataNetworkException carrying the saved reason,
			// e.g. "External cancellation.".
			case Canceled:
				// Convert cancellation into error and pass it to listener.
				this.exception = new ODataNetworkException(
						ODataNetworkException.ErrorCode.ResponseError,
						new ODataNetworkException.AdditionalNetworkExceptionInfo(null, this.msg, null));

				this.mediaRequestListener.mediaDownloadFailed(this.mediaRequestExecution, this.exception);
				break;
			case Error:
				// Pass error to listener.
				this.mediaRequestListener.mediaDownloadFailed(this.mediaRequestExecution, this.exception);
				break;
			// InProgress at this point means no response, cancellation or error callback changed
			// the status.
			case InProgress:
				// Conversation finished and completion handler has not been called
				// -> Something went wrong. Abort and signal an error.
				this.mediaRequestExecution.setStatus(ODataDownloadMediaExecution.Status.Error);

				this.msg = "Conversation finished without any result or error.";
				this.exception = new ODataNetworkException(
						ODataNetworkException.ErrorCode.InternalError,
						new ODataNetworkException.AdditionalNetworkExceptionInfo(null, this.msg, null));
				this.mediaRequestListener.mediaDownloadFailed(this.mediaRequestExecution, this.exception);
				break;
			// Success needs no further call, as its result was already delivered in
			// onResponseReceived.
			default:
				break;
			}
			
			// Complete overwrites every earlier status, so mediaDownloadFinished is always the
			// last listener call, after any failure call.
			this.mediaRequestExecution.setStatus(ODataDownloadMediaExecution.Status.Complete);
			
			this.mediaRequestListener.mediaDownloadFinished(this.mediaRequestExecution);
		}
		

		/**
		 * Custom FilterInputStream implementation that intercepts the close
		 * operation, so that the media resource input stream stays open
		 * until the delegate has consumed the data.
		 * 
		 */
		private class DecoratedFilterInputStream extends FilterInputStream {

			protected DecoratedFilterInputStream(InputStream in) {
				super(in);
			}
			
			/**
			 * close() does nothing, so a consumer closing this stream leaves the underlying
			 * response stream open.
			 */
			@Override
			public void close() throws IOException {
				
			}
			
		}
	}	
}
