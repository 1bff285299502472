/*
 * Callback interface with two methods that take no arguments.
 */
package com.selbelia.crm.common.interfaces;

public interface IWaitParent {
    void waitDialogCanced();
    void activityFinish();
}
