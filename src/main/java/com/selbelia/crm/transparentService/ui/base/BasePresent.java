/*
 * Presenter contract whose single method cancels outstanding requests.
 */
package com.selbelia.crm.transparentService.ui.base;

public interface BasePresent {

    void cancelRequest();

}
