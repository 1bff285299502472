/*
 * Callback pair for service calls: a result string on success, a message on failure.
 */
package com.selbelia.crm.service;

public interface RfcDataListener {
	void onSuccess(String result);
	void onFail(String errorMsg);
}
