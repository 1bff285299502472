/*
 * Wraps another ODataRequestListener and forwards every callback to it unchanged, except server
 * responses, which are first checked against an expected payload type. A response that matches
 * goes on to requestServerResponse; a mismatch goes to requestFailed as a WrongResponseType
 * contract violation instead. Cache responses are forwarded without any check. A null expected
 * type turns the check off, and batch requests or batch responses always pass.
 */
package com.sap.smp.client.odata.online;

import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.ODataEntitySet;
import com.sap.smp.client.odata.ODataError;
import com.sap.smp.client.odata.ODataLink;
import com.sap.smp.client.odata.ODataLinkList;
import com.sap.smp.client.odata.ODataPayload;
import com.sap.smp.client.odata.ODataProperty;
import com.sap.smp.client.odata.ODataRawValue;
import com.sap.smp.client.odata.exception.ODataContractViolationException;
import com.sap.smp.client.odata.exception.ODataException;
import com.sap.smp.client.odata.metadata.ODataMetadata;
import com.sap.smp.client.odata.store.ODataRequestExecution;
import com.sap.smp.client.odata.store.ODataRequestListener;
import com.sap.smp.client.odata.store.ODataRequestParam;
import com.sap.smp.client.odata.store.ODataRequestParamBatch;
import com.sap.smp.client.odata.store.ODataRequestParamSingle;
import com.sap.smp.client.odata.store.ODataResponse;
import com.sap.smp.client.odata.store.ODataResponseSingle;

/**
 * <p>This class is a wrapper around an {@link com.sap.smp.client.odata.store.ODataRequestListener} and
 * allows for checking the types expected to be received from the server.</p>
 *
 */
class TypeCheckingRequestListener implements ODataRequestListener
{
  private final ODataRequestListener requestListener;
  private final ODataPayload.Type expectedType;

  public TypeCheckingRequestListener(final ODataRequestListener requestListener, final ODataPayload.Type expectedType)
  {
    this.requestListener = requestListener;
    this.expectedType = expectedType;
  }

  @Override
  public void requestStarted(final ODataRequestExecution requestExecution)
  {
    requestListener.requestStarted(requestExecution);
  }

  @Override
  public void requestServerResponse(final ODataRequestExecution requestExecution)
  {
    // Exactly one of the two wrapped callbacks runs per server response; requestFinished still
    // arrives through its own callback afterwards.
    if (isResponseTypeValid(requestExecution, expectedType)) {
      requestListener.requestServerResponse(requestExecution);
    } else { // report the unexpected response type as a failure
      requestListener.requestFailed(requestExecution,
          new ODataContractViolationException(ODataContractViolationException.ErrorCode.WrongResponseType));
    }
  }

  @Override
  public void requestFinished(final ODataRequestExecution requestExecution)
  {
    requestListener.requestFinished(requestExecution);
  }

  @Override
  public void requestFailed(final ODataRequestExecution requestExecution, final ODataException e)
  {
    requestListener.requestFailed(requestExecution, e);
  }

  @Override
  public void requestCacheResponse(final ODataRequestExecution requestExecution)
  {
    requestListener.requestCacheResponse(requestExecution);
  }

  /**
   * Returns true for a null expected type or any batch. For a single request, returns whether the
   * payload is an instance of the class matching the expected type. Any other request kind, or an
   * expected type not tested below, returns false.
   */
  private static boolean isResponseTypeValid(final ODataRequestExecution execution, final ODataPayload.Type expectedType)
  {
    final ODataRequestParam request = execution.getRequest();
    final ODataResponse response = execution.getResponse();

    if (expectedType == null) {
      return true; // don't worry about any types
    }

    // batch requests and responses are not checked
    if (request instanceof ODataRequestParamBatch
        || response.isBatch()) {
      return true;
    }

    if (request instanceof ODataRequestParamSingle) {
      // A non-batch response to a single request is cast to ODataResponseSingle; a response of
      // another class would throw ClassCastException.
      final ODataResponseSingle responseSingle = (ODataResponseSingle) response;
      if (expectedType == ODataPayload.Type.Raw) {
        return responseSingle.getPayload() instanceof ODataRawValue;
      }
      if (expectedType == ODataPayload.Type.Property) {
        return responseSingle.getPayload() instanceof ODataProperty;
      }
      if (expectedType == ODataPayload.Type.Entity) {
        return responseSingle.getPayload() instanceof ODataEntity;
      }
      if (expectedType == ODataPayload.Type.EntitySet) {
        return responseSingle.getPayload() instanceof ODataEntitySet;
      }
      if (expectedType == ODataPayload.Type.Link) {
        return responseSingle.getPayload() instanceof ODataLink;
      }
      if (expectedType == ODataPayload.Type.LinkList) {
        return responseSingle.getPayload() instanceof ODataLinkList;
      }
      if (expectedType == ODataPayload.Type.Metadata) {
        return responseSingle.getPayload() instanceof ODataMetadata;
      }
      if (expectedType == ODataPayload.Type.Error) {
        return responseSingle.getPayload() instanceof ODataError;
      }

      // None passes only when the response carries no payload at all.
      if (expectedType == ODataPayload.Type.None) {
        return responseSingle.getPayload() == null;
      }
    }
    return false;
  }
}
