/*
 * Holds the outcome of one request: an error code, an HTTP status, an optional exception and the
 * raw HttpResponse. Every constructor chains through the one-argument form, so the error code is
 * always set first. Fields start at -1 or null, and the setters let a caller build an empty
 * instance and fill it in later. SocketConnectionHandler treats error code -1 as success.
 */
package com.sap.mobile.lib.sdmconnectivity;

import org.apache.http.HttpResponse;

/**
 * @deprecated This element is used inside <i>ConnectionHandler</i>
 */
@Deprecated
public class SDMRequestStateElement implements ISDMRequestStateElement{

	protected int mErrorCode = -1;
	protected int mHttpStatus = -1;
	protected Exception mException = null;
	protected HttpResponse mResponse;
	
	public SDMRequestStateElement (){}
	
	public SDMRequestStateElement (int errorCode){
		mErrorCode=errorCode;
	}
	public SDMRequestStateElement (int errorCode, HttpResponse res){
		this(errorCode);
		mResponse=res;
		try {
			// If the response is null, or its getStatusLine returns null, this throws
			// NullPointerException, and the catch keeps the status at -1.
			mHttpStatus=mResponse.getStatusLine().getStatusCode();
		} catch (NullPointerException e){
			mHttpStatus=-1;
		}
				
	}
	public SDMRequestStateElement (int errorCode, HttpResponse res, Exception e){
		this(errorCode, res);
		mException=e;
	}
	public SDMRequestStateElement (int errorCode, int httpStatus){
		this(errorCode);
		mHttpStatus=httpStatus;
	}
	public SDMRequestStateElement (int errorCode, int httpStatus, Exception e){
		this(errorCode,httpStatus);
		mException=e;
	}	
	public SDMRequestStateElement (int errorCode, Exception e){
		this(errorCode);
		mException=e;
	}	
	

	@Override
	public int getErrorCode() {
		return mErrorCode;
	}

	@Override
	public void setErrorCode(int errorCode) {
		mErrorCode=errorCode;
	}

	@Override
	public int getHttpStatusCode() {
		return mHttpStatus;
	}

	@Override
	public void setHttpStatusCode(int statusCode) {
		mHttpStatus=statusCode;
		
	}

	@Override
	public Exception getException() {
		return mException;
	}

	@Override
	public void setException(Exception exception) {
		mException=exception;
	}

	@Override
	public HttpResponse getHttpResponse() {
		return mResponse;
	}

	@Override
	public void setHttpResponse(HttpResponse httpResponse) {
		mResponse=httpResponse;
	}

}
