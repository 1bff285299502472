/*
 * Single-method callback that both IRequestObserver.show overloads accept alongside the request's
 * Disposable.
 */
package com.selbelia.crm.transparentService.data.interf;

public interface CancelRequestCallback {

    void onCancel();

}
