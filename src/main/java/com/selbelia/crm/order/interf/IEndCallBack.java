/*
 * Single no-argument callback, invoked when some operation finishes.
 */
package com.selbelia.crm.order.interf;

public interface IEndCallBack {
    void onEnd();
}
