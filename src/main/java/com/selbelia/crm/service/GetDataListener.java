/*
 * Callback that receives one untyped result object; it has no failure path.
 */
package com.selbelia.crm.service;

public interface GetDataListener {
	void onSuccess(Object result);
}
