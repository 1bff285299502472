/*
 * Callback that reports a focus change for row pos, along with the hasDo flag.
 */
package com.selbelia.crm.workorder.adapter.material.interf;

public interface IFocusChangeCallBack {
    void onFocusChange(int pos, boolean hasDo);
}
