/*
 * Callback interface with one method taking a boolean.
 */
package com.selbelia.crm.common.interfaces;

public interface IButtonClick {
    void onBtnClick(boolean addememt);
}
