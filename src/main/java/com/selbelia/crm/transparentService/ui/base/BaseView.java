/*
 * Marker interface for views; it declares no methods.
 */
package com.selbelia.crm.transparentService.ui.base;

public interface BaseView {
}
