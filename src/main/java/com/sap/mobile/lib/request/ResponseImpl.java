package com.sap.mobile.lib.request;

import com.sap.mobile.lib.sdmconnectivity.SDMResponseImpl;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * <tt>IResponse</tt> on the SDM generation's response; a $batch answer also carries the answer of each of
 * its requests.
 */
public class ResponseImpl extends SDMResponseImpl implements IResponse {
	public final Map<IRequest, HttpResponse> batchResponses = new LinkedHashMap<IRequest, HttpResponse>();

	public ResponseImpl(BasicStatusLine statusLine) {
		super(statusLine);
	}

	public void addBatchResponse(IRequest request, HttpResponse response) {
		batchResponses.put(request, response);
	}
}
