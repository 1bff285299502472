/*
 * Callback interface with one method that takes no arguments.
 */
package com.selbelia.crm.common.interfaces;

public interface IDialogDispatch {
    void dialogDispatch();
}
