/*
 * Callback interface with one method taking an int.
 */
package com.selbelia.crm.common.interfaces;

public interface IAdapterParent {
    void onBtnClick(int pos);
}
