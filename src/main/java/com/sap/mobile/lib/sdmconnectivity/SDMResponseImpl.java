/*
 * Wraps a status line as a BasicHttpResponse so that it can be handed out as an ISDMResponse.
 * SocketConnectionHandler sets its headers and entity after construction and passes it to request
 * listeners.
 */
package com.sap.mobile.lib.sdmconnectivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpResponse;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

@Deprecated
public class SDMResponseImpl extends BasicHttpResponse implements ISDMResponse{
	
	HashMap<ISDMRequest,HttpResponse>batchResponseMap=new HashMap<ISDMRequest,HttpResponse>();	
	ArrayList<HttpResponse>batchResponses=new ArrayList<HttpResponse>(); 
	
	public SDMResponseImpl(BasicStatusLine statusLine) {
		super(statusLine);
	}

	@Override
	public void setCorelationId(String corlationId) {
		
	}

	@Override
	public boolean isDataAvailable() {
		return false;
	}

	@Override
	public int getCurrentOffset() {
		return 0;
	}

	@Override
	public Map<String, String> getHeadersMap() {
		// Builds a new map on each call, so changes to the returned map do not touch the
		// response's headers.
		Map<String, String> returnMap=new HashMap<String,String>();
		HeaderIterator it=super.headerIterator();
		// Repeated header names keep only the last value: two Set-Cookie headers give one entry,
		// holding the second value.
		while (it.hasNext()){
			Header h=it.nextHeader();
			returnMap.put(h.getName(), h.getValue());
		}
		return returnMap;
	}

	@Override
	public String getCookie() {
		return null;
	}

	@Override
	public int getDataStream(byte[] buffer, int offset, int length, String encoding) {
		return 0;
	}

	@Override
	public int getDataStream(byte[] buffer, int offset) {
		return 0;
	}

	@Override
	public String getCorelationId() {
		return null;
	}
}
