package com.sap.smp.client.odata.online;

import com.sap.smp.client.odata.ODataPayload;
import com.sap.smp.client.odata.exception.ODataContractViolationException;
import com.sap.smp.client.odata.exception.ODataException;
import com.sap.smp.client.odata.exception.ODataNetworkException;
import com.sap.smp.client.odata.exception.ODataParserException;
import com.sap.smp.client.odata.store.ODataRequestExecution;
import com.sap.smp.client.odata.store.ODataRequestListener;
import com.sap.smp.client.odata.store.ODataResponse;
import com.sap.smp.client.odata.store.ODataResponseSingle;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Callback implementation for submitting requests synchronously.
 * For most requests requestServerResponse or requestCacheResponse are called.
 * Exception is set if requests failed via requestFailed.
 *
 */
final class SyncODataRequestListener implements ODataRequestListener {

    /**
     * Response instance of responses.
     */
    private ODataResponse response;

    /**
     * Exception instance if operations failed.
     */
    private ODataException exception;

    /**
     * Latch for waiting for the results.
     */
    private final CountDownLatch latch = new CountDownLatch(1);

    /*
     * (non-Javadoc)
     * @see com.sap.smp.client.odata.store.ODataRequestListener#requestStarted(com.sap.smp.client.odata.store.ODataRequestExecution)
     */
    public void requestStarted(final ODataRequestExecution request) {
        //No-op
    }

    /*
     * (non-Javadoc)
     * @see com.sap.smp.client.odata.store.ODataRequestListener#
     * requestServerResponse(com.sap.smp.client.odata.store.ODataRequestExecution)
     */
    public void requestServerResponse(final ODataRequestExecution requestExecution) {
        // The response is kept even for a media resource, but the exception set below takes
        // precedence in getResults.
        response = requestExecution.getResponse();
        if(response instanceof ODataResponseSingle
                && ((ODataResponseSingle) response).getPayloadType() == ODataPayload.Type.MediaResource){
            exception = new ODataContractViolationException(ODataContractViolationException.ErrorCode.MediaResourceReadSynchronously);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.sap.smp.client.odata.store.ODataRequestListener#
     * requestCacheResponse(com.sap.smp.client.odata.store.ODataRequestExecution)
     */
    public void requestCacheResponse(final ODataRequestExecution requestExecution) {
       response = requestExecution.getResponse();
    }

    /*
     * (non-Javadoc)
     * @see com.sap.smp.client.odata.store.ODataRequestListener#requestFinished(com.sap.smp.client.odata.store.ODataRequestExecution)
     */
    public void requestFinished(final ODataRequestExecution requestExecution) {
        // Only this callback releases the latch. requestFailed does not, so waitForResults returns
        // only after requestFinished or the timeout.
        latch.countDown();
    }

    /*
     * (non-Javadoc)
     * @see com.sap.smp.client.odata.store.ODataRequestListener#requestFailed(com.sap.smp.client.odata.store.ODataRequestExecution ,
     *      com.sap.smp.client.odata.exception.ODataException)
     */
    public void requestFailed(final ODataRequestExecution requestExecution, final ODataException e) {
        response = requestExecution.getResponse();
        exception = e;
    }

    /**
     * Waits for the results for a specified timeout.
     * @param timeoutMilis  waiting timeout in milliseconds
     * @return true - latch count reached zero, false - otherwise
     * @throws InterruptedException
     */
    boolean waitForResults(final long timeoutMilis) throws InterruptedException {
        // False means the timeout elapsed. The response and exception may then still be unset.
        return latch.await(timeoutMilis, TimeUnit.MILLISECONDS);
    }

    /**
     * Gets the requests results or re-throws the exception occurred during a request processing.
     * @return the request results
     * @throws ODataParserException
     * @throws ODataNetworkException
     * @throws ODataContractViolationException
     */
    ODataResponse getResults() throws ODataNetworkException,
            ODataParserException, ODataContractViolationException {

        // A stored exception always takes precedence over a stored response.
        if (this.exception == null) {
            return this.response;
        } else if (this.exception instanceof ODataNetworkException) {
            // Without a response, the original network exception is rethrown unchanged.
            if (this.response == null) {
                throw (ODataNetworkException) this.exception;
            }
            String httpStatusCode = null;
            // Catch the case when all headers could not be read
            Map<ODataResponse.Headers, String> headers = this.response.getHeaders();
            if(headers != null) {
                // If the Code header is absent, String.valueOf yields the text "null", not a null
                // reference.
                httpStatusCode = String.valueOf(headers.get(ODataResponse.Headers.Code));
            }
            // Rewraps the exception with the same error code and the original as cause, adding the
            // HTTP status and response.
            throw new ODataNetworkException((ODataNetworkException.ErrorCode) this.exception.errorCode,
                    this.exception,
                    new ODataNetworkException.AdditionalNetworkExceptionInfo(httpStatusCode, "", response));
        } else if (this.exception instanceof ODataParserException) {
            throw (ODataParserException) this.exception;
        } else if (this.exception instanceof ODataContractViolationException) {
            throw (ODataContractViolationException) this.exception;
        }
        // An exception of any other ODataException type is reported as InternalError.
        throw new ODataNetworkException(ODataNetworkException.ErrorCode.InternalError);
    }
}
