package com.sap.mobile.lib.request;

import java.util.ArrayList;

/**
 * An OData $batch request: its items are requests, or change sets given as lists of requests, in the order
 * of the parts of the 202 multipart answer.
 */
public class BatchRequest extends BaseRequest {
	private static final long serialVersionUID = 1L;

	public ArrayList<Object> batchRequestList = new ArrayList<Object>();
}
