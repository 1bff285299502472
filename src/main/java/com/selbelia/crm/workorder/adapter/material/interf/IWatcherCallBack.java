/*
 * Callback for a changed attribute, taking the row position as a string and a source value.
 */
package com.selbelia.crm.workorder.adapter.material.interf;

public interface IWatcherCallBack {
    void modifyAttribute(String pos, String source);
}
