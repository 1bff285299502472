package com.sap.mobile.lib.request;

import java.io.Serializable;

/**
 * A request as it is kept in an offline queue table.
 */
public class SerializableOfflineObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private final BaseRequest request;

	public SerializableOfflineObject(BaseRequest request) {
		this.request = request;
	}

	public BaseRequest getRequest() {
		return request;
	}
}
