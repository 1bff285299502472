package com.sap.smp.client.odata.online;

import com.sap.smp.client.httpc.events.ICancellationEvent;
import com.sap.smp.client.httpc.listeners.IConversationFlowListener;
import com.sap.smp.client.odata.exception.ODataException;
import com.sap.smp.client.odata.exception.ODataNetworkException;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

/**
 * Conversation flow listener implementation.
 * The exception is set if requests finished via conversation flow events.
 *
*/
class SyncConversationListener implements IConversationFlowListener {

    /**
     * Latch instance for waiting till synchronous conversation is finished.
     */
    private CountDownLatch doneSignal;

    /**
     * Flag that indicates whether a conversation is completed
     */
    private boolean completed;

    /**
     * Exception which occurred during a conversation
     */
    private ODataException exception;

    /**
     * Constructs the listener with a latch specified.
     *
     * @param doneSignal  synchronization latch instance
     */
    public SyncConversationListener(final CountDownLatch doneSignal) {
        // The latch is only counted down by onCompletion. No error or cancellation callback
        // releases a waiter.
        this.doneSignal = doneSignal;
        this.completed = false;
    }

    /**
     * Conversation cancellation callback. Called in case of conversation cancellation by one of the request filters.
     */
    @Override
    public void onCancellationByRequestFilter(ICancellationEvent cancellationEvent) {
        // Each cancellation or error callback overwrites any earlier exception, so only the last
        // one is kept. These callbacks do not count down the latch, so the waiter is still
        // released only by onCompletion.
        exception = new ODataNetworkException(ODataNetworkException.ErrorCode.NetworkError,
                                              new ODataNetworkException.AdditionalNetworkExceptionInfo(null,
                                                                                                       "Cancellation by request filter",
                                                                                                       null));
    }

    /**
     * Conversation cancellation callback. Called in case of conversation cancellation by one of the request listeners.
     */
    @Override
    public void onCancellationByRequestListener(ICancellationEvent cancellationEvent) {
        exception = new ODataNetworkException(ODataNetworkException.ErrorCode.NetworkError,
                                              new ODataNetworkException.AdditionalNetworkExceptionInfo(null,
                                                                                                       "Cancellation by request listener",
                                                                                                       null));
    }

    /**
     * Conversation cancellation callback. Called in case of conversation cancellation by one of the response filters.
     */
    @Override
    public void onCancellationByResponseFilter(ICancellationEvent cancellationEvent) {
        exception = new ODataNetworkException(ODataNetworkException.ErrorCode.NetworkError,
                                              new ODataNetworkException.AdditionalNetworkExceptionInfo(null,
                                                                                                       "Cancellation by response filter",
                                                                                                       null));
    }

    /**
     * Conversation cancellation callback. Called in case of external cancellation.
     */
    @Override
    public void onExternalCancellation (ICancellationEvent cancellationEvent){
        exception = new ODataNetworkException(ODataNetworkException.ErrorCode.NetworkError,
                                              new ODataNetworkException.AdditionalNetworkExceptionInfo(null,
                                                                                                       "External cancellation",
                                                                                                       null));
    }

    /**
     * Callback that indicates that the conversation was aborted after the maximum number of restarts.
     */
    @Override
    public void onMaximumRestartsReached(ICancellationEvent cancellationEvent) {
        // Reported as a network error, like the cancellations.
        exception = new ODataNetworkException(ODataNetworkException.ErrorCode.NetworkError,
                new ODataNetworkException.AdditionalNetworkExceptionInfo(null,
                        "Maximum restarts reached",
                        null));
    }

    /**
     * Callback that is triggered once a communication error occurred since the online client
     * was not able to communicate with the server.
     *
     * @param ioEx Exception causing this error
     */
    @Override
    public void onCommunicationError(IOException ioEx) {
        // Keeps the IOException as the cause, unlike the cancellation callbacks.
        exception = new ODataNetworkException(ODataNetworkException.ErrorCode.NetworkError,
                        ioEx,
                        new ODataNetworkException.AdditionalNetworkExceptionInfo(null,
                                "Communication error",
                                null));
    }

    /**
     * Completion callback that indicates the completion of a conversation.
     */
    @Override
    public void onCompletion() {
        // completed is set before countDown. The latch guarantees that a thread returning from
        // await sees true.
        this.completed = true;
        doneSignal.countDown();
    }

    /**
     * Indicates the completion of the conversation.
     *
     * @return true if conversation completed, false otherwise
     */
    public boolean isCompleted() {
        return this.completed;
    }

    /**
     * Returns the exception.
     *
     * @return exception which occurred during the conversation
     */
    public ODataException getException() {
        // Null when no error or cancellation callback has fired.
        return this.exception;
    }
}
